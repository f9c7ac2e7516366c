/*
 * Shares cart state between the cart handler and the views through five RxJava BehaviorSubjects:
 * order type, text messages, the amount summary, the visible cart screen and the time slot
 * selection. Each post method pushes a value into one subject, and the matching stream method
 * hands out that same subject as an Observable. A BehaviorSubject replays its latest value, so a
 * view that subscribes after a post still receives the current state.
 */
package garritor.goodbox.goodboxMenu.cart;

import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;

public class CartEvents
{
     rx.subjects.BehaviorSubject<MenuOrderProps.OrderType> orderTypes = rx.subjects.BehaviorSubject.create();

     public rx.Observable<MenuOrderProps.OrderType> orderTypeStream()
     {
          return orderTypes;
     }

     rx.subjects.BehaviorSubject<String> messages = rx.subjects.BehaviorSubject.create();

     public rx.Observable<String> messageStream()
     {
          return messages;
     }

     public void postMessage(String msg)
     {
          messages.onNext(msg);
     }

     rx.subjects.BehaviorSubject<OrderAmountSummaryActions.DataSource> amountSummaries = rx.subjects.BehaviorSubject.create();

     public rx.Observable<OrderAmountSummaryActions.DataSource> amountSummaryStream()
     {
          return amountSummaries;
     }

     public void postOrderType(MenuOrderProps.OrderType orderType)
     {
          orderTypes.onNext(orderType);
     }

     public void postAmountSummary(OrderAmountSummaryActions.DataSource summary)
     {
          amountSummaries.onNext(summary);
     }

     public enum CartScreen
     {
          cart,
          timeSelector
     }


     rx.subjects.BehaviorSubject<CartScreen> actions = rx.subjects.BehaviorSubject.create();

     public rx.Observable<CartScreen> actionStream()
     {
          return actions;
     }

     public void postAction(CartScreen screen)
     {
          actions.onNext(screen);
     }

     /**
      * The handler posts null here when the time selector opens without a pre-ordered item list,
      * so subscribers must accept null.
      */
     rx.subjects.BehaviorSubject<TimeSlotSelection> timeSlots = rx.subjects.BehaviorSubject.create();

     public void postTimeSlots(TimeSlotSelection slots)
     {
          timeSlots.onNext(slots);
     }

     public rx.Observable<TimeSlotSelection> timeSlotStream()
     {
          return timeSlots;
     }
}
