package garritor.goodbox.event;

/**
 * Posted when an order has been placed.
 */
public class OrderPlacedEvent {
}
