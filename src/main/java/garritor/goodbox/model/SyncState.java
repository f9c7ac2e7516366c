/*
 * Mutable status record for one named sync task: whether it is enabled, running, completed or
 * cancelled, how many bytes it covers, how often it was retried and when it was last tried. Every
 * value is read and written through plain getters and setters with no locking, so threads sharing
 * an instance must coordinate access themselves.
 */
package garritor.goodbox.model;

public class SyncState {
    /**
     * Sets only enabled and name; the status flags start false and the counters and times start at
     * 0.
     */
    public SyncState(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public SyncState() {
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }


    private boolean completed = false;
    private boolean running = false;
    private String name;
    private boolean enabled;
    long totalBytes;
    private long retryCount = 0;
    private long lastAttemptTime = 0;
    private boolean cancelled = false;

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setLastAttemptTime(long lastAttemptTime) {
        this.lastAttemptTime = lastAttemptTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getRetryCount() {
        return retryCount;
    }

    /**
     * Adds one with no upper bound; setRetryCount resets or replaces the count.
     */
    public void incrementRetryCount() {
        retryCount++;
    }

    public long getLastAttemptTime() {
        return lastAttemptTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
