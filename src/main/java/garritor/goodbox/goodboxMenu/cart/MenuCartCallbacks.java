package garritor.goodbox.goodboxMenu.cart;

import android.content.Context;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.model.Business;

/**
 * Implemented by the cart screen. The handler calls it for navigation and dialogs, and to read the
 * special instructions, reference code and context.
 */
public interface MenuCartCallbacks
{
     void showTimeSlotPicker(ArrayList<String> messages, ArrayList<MenuItem> items);

     void openSeatSelector(Business business, String menuOrderId);

     void openAddress(Business business, String refCode, AddressActivity.LaunchType launchType);

     void openPreOrder(Business business, String menuOrderId);

     String getSpecialInstructions();

     Context getContext();

     void addMoreItems();

     void showOrderTypeHelp();

     void onTimeSlotRequired();

     boolean isPreOrderAllowed();

     String getReferenceCode();
}
