/*
 * sqldelight column adapter that stores the order types an item is unavailable for as a JSON array
 * of strings. marshal writes the toString of each OrderType. map parses the strings and turns each
 * back into an OrderType with valueOf, so a round trip depends on toString giving the constant
 * name.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.google.gson.Gson;

import garritor.goodbox.goodboxMenu.model.MenuItemProps;

public class UnavailableForOrderTypeListAdapter implements ColumnAdapter<MenuItemProps.UnavailableForOrderTypeList> {

    public UnavailableForOrderTypeListAdapter(){}



    @Override
    public MenuItemProps.UnavailableForOrderTypeList map(Cursor cursor, int columnIndex) {
        String nonSellableJSONStr = cursor.getString(columnIndex);

        // A null column, an empty array, or any name that is not an OrderType constant leads to
        // null. valueOf throws for an unknown name, and the catch turns that into the null return.
        if(nonSellableJSONStr != null){
            try {
                String[] nonSellable = new Gson().fromJson(nonSellableJSONStr, String[].class);
                if (nonSellable != null && nonSellable.length > 0) {
                    MenuItemProps.OrderType[] orderTypes = new MenuItemProps.OrderType[nonSellable.length];
                    for (int i = 0; i < nonSellable.length; i++) {
                        orderTypes[i] = MenuItemProps.OrderType.valueOf(nonSellable[i]);
                    }
                    // Order is kept, so stored entry i becomes orderTypes[i].
                    return new MenuItemProps.UnavailableForOrderTypeList(orderTypes);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void marshal(ContentValues cv, String key, MenuItemProps.UnavailableForOrderTypeList data) {
        if(data == null){
            cv.putNull(key);
        }else {
            // An empty order-type array is written as [], which map reads back as null.
            String[] modifierMenuIds = new String[ data.getOrderTypes().length];
            for(int i=0; i< data.getOrderTypes().length; i++){
                modifierMenuIds[i] = data.getOrderTypes()[i].toString();
            }
            if (modifierMenuIds != null) {
                String json = new Gson().toJson(modifierMenuIds);
                cv.put(key, json);
            } else {
                cv.putNull(key);
            }
        }
    }
}
