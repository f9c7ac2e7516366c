package garritor.goodbox.goodboxMenu.cart;

import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;

/**
 * One channel per cart event kind. The handler posts order type, amount summary, screen action and
 * time slots here, and the screens read the matching stream getter.
 */
public class CartEvents
{
     rx.h.a_2<MenuOrderProps.OrderType> orderTypes = rx.h.a_2.d();

     public rx.a_2<MenuOrderProps.OrderType> orderTypeStream()
     {
          return orderTypes;
     }

     rx.h.a_2<String> messages = rx.h.a_2.d();

     public rx.a_2<String> messageStream()
     {
          return messages;
     }

     public void postMessage(String msg)
     {
          messages.a_(msg);
     }

     rx.h.a_2<OrderAmountSummaryActions.DataSource> amountSummaries = rx.h.a_2.d();

     public rx.a_2<OrderAmountSummaryActions.DataSource> amountSummaryStream()
     {
          return amountSummaries;
     }

     public void postOrderType(MenuOrderProps.OrderType orderType)
     {
          orderTypes.a_(orderType);
     }

     public void postAmountSummary(OrderAmountSummaryActions.DataSource summary)
     {
          amountSummaries.a_(summary);
     }

     public enum CartScreen
     {
          cart,
          timeSelector
     }


     rx.h.a_2<CartScreen> actions = rx.h.a_2.d();

     public rx.a_2<CartScreen> actionStream()
     {
          return actions;
     }

     public void postAction(CartScreen screen)
     {
          actions.a_(screen);
     }

     rx.h.a_2<TimeSlotSelection> timeSlots = rx.h.a_2.d();

     /**
      * A null value is posted when there are no per-item availability messages to show.
      */
     public void postTimeSlots(TimeSlotSelection slots)
     {
          timeSlots.a_(slots);
     }

     public rx.a_2<TimeSlotSelection> timeSlotStream()
     {
          return timeSlots;
     }
}
