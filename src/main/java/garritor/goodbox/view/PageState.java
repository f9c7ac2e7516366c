package garritor.goodbox.view;

/**
 * Scroll state of the chat pager, set as the pager's tag on every scroll step
 * (UserChatMessageActivity) and read by JazzyAppBarLayoutBehaviour: the left page's position, the
 * offset toward the next page and the page count the behaviour slides the bar from (the menu
 * position).
 */
public class PageState {

    private final int position;
    private final float positionOffset;
    private final int count;

    public PageState(int position, float positionOffset, int count) {
        this.position = position;
        this.positionOffset = positionOffset;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public int getCount() {
        return count;
    }
}
