/*
 * Wraps an order's items as one array so the list can go through a single column adapter, and
 * collects the item ids into a JSONArray.
 */
package garritor.goodbox.goodboxMenu.model;

import org.json.JSONArray;

public class OrderItemList {
    OrderItem[] orderItems;

    public OrderItemList(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }

    public OrderItem[] getOrderItems() {
        return orderItems;
    }

    /**
     * Adds each item's id in array order, duplicates included, so the result has one entry per
     * item. Both the list and its array must be non-null, since both are dereferenced.
     */
    public static JSONArray getItemIdList(OrderItemList orderItemList) {
        OrderItem[] orderItems = orderItemList.getOrderItems();
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<orderItems.length; i++) jsonArray.put(orderItems[i].getItemId());

        return jsonArray;
    }
}
