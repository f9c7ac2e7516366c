package garritor.goodbox.event;

/**
 * Posted when the server asks for an app update: active tells whether the update is forced, name
 * and id describe it.
 */
public class UpdateStrategyEvent extends ChatInfo {
}
