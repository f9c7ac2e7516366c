package garritor.goodbox.event;

public class BillDataUpdatedEvent {
    public String first, second, third;

    public BillDataUpdatedEvent(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
