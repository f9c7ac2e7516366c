/*
 * Plain key and value pair collected into a LogEntry's detail list.
 */
package garritor.goodbox.analytics2;

public class Attribute {
    String key;
    Object value;

    public Attribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
