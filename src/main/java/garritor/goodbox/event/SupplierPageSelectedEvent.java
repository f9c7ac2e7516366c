package garritor.goodbox.event;

public class SupplierPageSelectedEvent {

  public SupplierPageSelectedEvent() {

  }
}
