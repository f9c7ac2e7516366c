/*
 * Maps a customization options list to a JSON text column and back for SQLDelight. Reading parses
 * an option array with the GsonFactory Gson; writing serializes the options with a default Gson.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.squareup.sqldelight.ColumnAdapter;

import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.CustomizationOptionsList;

public class CustomizationOptionsListAdapter implements ColumnAdapter<CustomizationOptionsList> {
    @Override
    public CustomizationOptionsList map(Cursor cursor, int i) {
        CustomizationOptionsList customizationOptionsList = null;
        // Null or unparseable column content returns null instead of failing the row read.
        String my_json = cursor.getString(i);
        if(my_json != null) {
            CustomizationOption[] array = null;
            try {
                Gson gson = GsonFactory.createGson();
                array = gson.fromJson(my_json, CustomizationOption[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                // The parsed array is passed directly to the list's constructor.
                customizationOptionsList = new CustomizationOptionsList(array);
            }
        }
        return customizationOptionsList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, CustomizationOptionsList customizationOptionsList) {
        if (customizationOptionsList == null) {
            contentValues.putNull(s);
        }
        else {

            // Only the options are stored, not the wrapper object, so map can parse them back as
            // an option array.
            contentValues.put(s, new Gson().toJson(customizationOptionsList.getCustomizationOptions()));
        }
    }
}
