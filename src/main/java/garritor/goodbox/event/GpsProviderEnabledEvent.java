package garritor.goodbox.event;

public class GpsProviderEnabledEvent {
}
