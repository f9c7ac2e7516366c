/*
 * Declares an empty class with no fields, constructors or methods, so instances carry no data.
 */
package garritor.goodbox.event;

public class BusinessSavedEvent {
}
