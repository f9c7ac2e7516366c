package garritor.goodbox.model;

/**
 * A value that is shown only for timeout ms, such as a chat image pushed by the server.
 */
public class ExpiringValue<T> {
    private T value;
    private long timeout;

    public ExpiringValue(T value, long timeout) {
        this.value = value;
        this.timeout = timeout;
    }

    public T getValue() {
        return value;
    }

    public long getTimeout() {
        return timeout;
    }

}
