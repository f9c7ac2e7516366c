package garritor.goodbox.event;

public class MakePaymentMenuClickedEvent {
}
