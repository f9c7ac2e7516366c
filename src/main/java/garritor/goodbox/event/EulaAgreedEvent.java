package garritor.goodbox.event;

public class EulaAgreedEvent {
}
