/*
 * Stores a customization list in one text column as a JSON array for SQLDelight and rebuilds it on
 * read. Reading uses the Gson from GsonFactory, while writing uses a plain Gson instance.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.squareup.sqldelight.ColumnAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.CustomizationList;

public class CustomizationListAdapter implements ColumnAdapter<CustomizationList> {
    @Override
    public CustomizationList map(Cursor cursor, int i) {
        CustomizationList customizationList = null;
        // A null column, or JSON that fails to parse, gives null; parse errors are only logged.
        String my_json = cursor.getString(i);
        if(my_json != null) {
            Customization[] array = null;
            try {
                Gson gson = GsonFactory.createGson();
                array = gson.fromJson(my_json, Customization[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                // Copied into a new ArrayList because Arrays.asList returns a fixed-size view.
                customizationList = new CustomizationList(new ArrayList<>(Arrays.asList(array)));
            }
        }
        return customizationList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, CustomizationList customizationList) {
        if (customizationList == null) {
            contentValues.putNull(s);
        }
        else {
            // The customizations are copied one by one into an array of the same size, so the
            // column holds a plain JSON array. When the list's contents are null, SQL NULL is
            // stored, just as for a null list.
            Customization[] customizationsArr = null;
            if(customizationList.getCustomizations() != null) {
                customizationsArr = new Customization[customizationList.getCustomizations().size()];
                for (int i = 0; i < customizationList.getCustomizations().size(); i++) {
                    customizationsArr[i] = customizationList.getCustomizations().get(i);
                }
            }

            if(customizationsArr != null) {
                contentValues.put(s, new Gson().toJson(customizationsArr));
            } else {
                contentValues.putNull(s);
            }
        }
    }
}
