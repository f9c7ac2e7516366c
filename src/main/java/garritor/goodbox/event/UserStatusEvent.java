package garritor.goodbox.event;

/**
 * Posted when the presence of the user with phone changed: whether it is visible and its unlock
 * count.
 */
public class UserStatusEvent {
    private String phone;
    private Integer visible;
    private int unlockCount;

    public UserStatusEvent(String phone, Integer visible, int unlockCount) {
        this.phone = phone;
        this.visible = visible;
        this.unlockCount = unlockCount;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getVisible() {
        return visible;
    }

    public int getUnlockCount() {
        return unlockCount;
    }
}
