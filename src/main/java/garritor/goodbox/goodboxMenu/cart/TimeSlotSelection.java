/*
 * Pairs the cart items needing a later slot with their availability messages, index by index, for
 * the time selector; only items have a getter.
 */
package garritor.goodbox.goodboxMenu.cart;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItem;

public class TimeSlotSelection
{
     ArrayList<MenuItem> items = new ArrayList<>();
     ArrayList<String> msg = new ArrayList<>();

     public TimeSlotSelection(ArrayList<MenuItem> items, ArrayList<String> msg)
     {

          this.items = items;
          this.msg = msg;
     }

     public ArrayList<MenuItem> getItems()
     {
          return items;
     }
}
