/*
 * Saves an order item list to one JSON text column for SQLDelight and parses it back, using a
 * default Gson in both directions.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.squareup.sqldelight.ColumnAdapter;

import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.OrderItemList;

public class OrderItemListAdapter implements ColumnAdapter<OrderItemList> {
    @Override
    public OrderItemList map(Cursor cursor, int i) {
        OrderItemList orderItemList = null;
        String my_json = cursor.getString(i);
        // A null column gives null directly; a parse failure is logged and also gives null.
        if(my_json != null) {
            OrderItem[] array = null;
            try {
                Gson gson = new Gson();
                array = gson.fromJson(my_json, OrderItem[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                // The parsed array goes straight into the wrapper's constructor.
                orderItemList = new OrderItemList(array);
            }
        }
        return orderItemList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, OrderItemList orderItemList) {
        // Null maps to SQL NULL; otherwise only the items are written, as JSON.
        if (orderItemList == null) {
            contentValues.putNull(s);
        }
        else {
            contentValues.put(s, new Gson().toJson(orderItemList.getOrderItems()));
        }
    }
}
