package garritor.goodbox.event;

public class RefreshEvent2 {
}
