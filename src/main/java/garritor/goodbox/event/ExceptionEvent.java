package garritor.goodbox.event;

public class ExceptionEvent {
}
