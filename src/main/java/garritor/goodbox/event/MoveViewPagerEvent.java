package garritor.goodbox.event;

public class MoveViewPagerEvent {
    public int page;

    public MoveViewPagerEvent(int page) {
        this.page = page;
    }
}
