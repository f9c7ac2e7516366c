package garritor.goodbox.event;

/**
 * Posted when the stored quick responses (auto texts) changed.
 */
public class AutoTextChangedEvent {
}
