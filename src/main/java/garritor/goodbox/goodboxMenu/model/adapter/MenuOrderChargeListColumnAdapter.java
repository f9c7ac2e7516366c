/*
 * Lets SQLDelight keep a list of menu order charges in one text column as JSON. map parses a
 * charge array with a default Gson, and marshal writes the charges alone.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.squareup.sqldelight.ColumnAdapter;

import garritor.goodbox.goodboxMenu.model.MenuOrderCharge;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;

public class MenuOrderChargeListColumnAdapter implements ColumnAdapter<MenuOrderChargeList> {
    @Override
    public MenuOrderChargeList map(Cursor cursor, int i) {
        MenuOrderChargeList menuOrderChargeList = null;
        // A SQL NULL, or JSON that fails to parse, yields null; the exception is only printed.
        String my_json = cursor.getString(i);
        if(my_json != null) {
            MenuOrderCharge[] array = null;
            try {
                Gson gson = new Gson();
                array = gson.fromJson(my_json, MenuOrderCharge[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                menuOrderChargeList = new MenuOrderChargeList(array);
            }
        }
        return menuOrderChargeList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, MenuOrderChargeList menuOrderChargeList) {
        // A null wrapper is stored as SQL NULL, so map returns null again when the row is read.
        if (menuOrderChargeList == null) {
            contentValues.putNull(s);
        }
        else {

            // Only the charges are serialized, not the wrapper, matching the array form that map
            // parses.
            contentValues.put(s, new Gson().toJson(menuOrderChargeList.getMenuOrderCharges()));
        }
    }
}
