/*
 * Holds one immutable order, built by AutoValue on top of the MenuOrderModel SQL contract. FACTORY
 * pairs the Creator with the column adapters for the item list, order type and charge list, and
 * MAPPER uses it to rebuild orders from cursor rows. CREATE builds an order directly from values
 * given in the same column order.
 */
package garritor.goodbox.goodboxMenu.model;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.EnumColumnAdapter;
import com.google.auto.value.AutoValue;

import garritor.goodbox.goodboxMenu.model.adapter.MenuOrderChargeListColumnAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.OrderItemListAdapter;
import garritor.goodbox.goodboxMenu.annotation.AdapterFor;

@AutoValue
@AdapterFor(AutoValue_MenuOrder.class)
public abstract class MenuOrder implements MenuOrderModel {
    /**
     * Stores the order type by its enum constant name.
     */
    public static final ColumnAdapter<MenuOrderProps.OrderType> ORDER_TYPE_COLUMN_ADAPTER = EnumColumnAdapter.create(MenuOrderProps.OrderType.class);
    /**
     * Adapters are passed in the Factory constructor's order: item list, order type, then charge
     * list. ORDER_TYPE_COLUMN_ADAPTER must be initialized above this line, since static fields
     * initialize in order.
     */
    public static final Factory<MenuOrder> FACTORY = new Factory<>(MenuOrder.getCreator(), new OrderItemListAdapter(), ORDER_TYPE_COLUMN_ADAPTER, new MenuOrderChargeListColumnAdapter());
    /**
     * All three mapper methods on Factory build an identical Mapper, so this one also reads rows
     * from the other two queries.
     */
    public static final Mapper<MenuOrder> MAPPER = FACTORY.select_by_menuOrderIdMapper();
    public MenuOrder() {
    }

    /**
     * Takes the same argument order as the Creator below.
     */
    public static MenuOrder CREATE(String menuOrderId, String businessId, String displayOrderId, Long orderTime, Boolean isPending, OrderItemList orderItemList, String modeOfPayment, MenuOrderProps.OrderType orderType, MenuOrderChargeList menuOrderChargeList, Double grandTotal, String preOrderTimeSlot, String pickUpTimeSlot, String selectedStore, String orderFreeText,String address, String specialInstructions, String sessionId, String homeDeliveryTimeSlot) {
        return new AutoValue_MenuOrder(menuOrderId, businessId, displayOrderId, orderTime, isPending, orderItemList, modeOfPayment, orderType, menuOrderChargeList, grandTotal, preOrderTimeSlot, pickUpTimeSlot, selectedStore, orderFreeText,address, specialInstructions, sessionId, homeDeliveryTimeSlot);
    }

    /**
     * Each create call makes a new AutoValue_MenuOrder, and Mapper.map calls it once per row.
     */
    public static Creator<MenuOrder> getCreator() {
        return new Creator<MenuOrder>() {
            @Override
            public MenuOrder create(String menuOrderId, String businessId, String displayOrderId, Long orderTime, Boolean isPending, OrderItemList orderItemList, String modeOfPayment, MenuOrderProps.OrderType orderType, MenuOrderChargeList menuOrderChargeList, double grandTotal, String preOrderTimeSlot, String pickUpTimeSlot, String selectedStore, String orderFreeText, String address, String specialInstructions, String sessionId, String homeDeliveryTimeSlot) {
                return new AutoValue_MenuOrder(menuOrderId, businessId, displayOrderId, orderTime, isPending, orderItemList, modeOfPayment, orderType, menuOrderChargeList, grandTotal, preOrderTimeSlot, pickUpTimeSlot, selectedStore, orderFreeText, address, specialInstructions, sessionId, homeDeliveryTimeSlot);
            }
        };
    }


}
