package garritor.goodbox.event;

public class RefreshReactNativeFragmentEvent {
}
