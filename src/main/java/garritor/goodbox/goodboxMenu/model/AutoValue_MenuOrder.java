/*
 * Holds one order as a set of values fixed at construction. The constructor rejects a null
 * menuOrderId, businessId, displayOrderId or orderFreeText and stores every other value as given,
 * nulls included. Accessors return the stored fields unchanged, and toString lists all of them by
 * name. equals and hashCode cover the same fields in declaration order, compare optional ones
 * null-safely and compare the double grandTotal by bit pattern. equals accepts any MenuOrder, so a
 * different MenuOrder subtype with identical values counts as equal.
 */
package garritor.goodbox.goodboxMenu.model;

/**
 * Final and package-private, so callers outside the package see it only through MenuOrder, and no
 * subclass can add state that the equality methods ignore.
 */
final class AutoValue_MenuOrder extends MenuOrder {

  private final String menuOrderId;
  private final String businessId;
  private final String displayOrderId;
  /**
   * Boxed and optional, so null and any number are distinct values for equals and hashCode.
   */
  private final Long orderTime;
  private final Boolean isPending;
  private final OrderItemList orderItemList;
  private final String modeOfPayment;
  private final MenuOrderProps.OrderType orderType;
  private final MenuOrderChargeList menuOrderChargeList;
  /**
   * Primitive double, so it is never null. It is compared and hashed by its bit pattern, which
   * makes 0.0 and -0.0 unequal.
   */
  private final double grandTotal;
  private final String preOrderTimeSlot;
  private final String pickUpTimeSlot;
  private final String selectedStore;
  /**
   * Required like the three identifier fields above, even though it sits among optional text
   * fields, so it is compared and hashed without a null check.
   */
  private final String orderFreeText;
  private final String address;
  private final String specialInstructions;
  private final String sessionId;
  private final String homeDeliveryTimeSlot;

  /**
   * Checks the four required values in the order menuOrderId, businessId, displayOrderId,
   * orderFreeText, so the exception names the first null among them. orderItemList and
   * menuOrderChargeList are stored as the references passed in, not copies.
   */
  AutoValue_MenuOrder(
      String menuOrderId,
      String businessId,
      String displayOrderId,
      Long orderTime,
      Boolean isPending,
      OrderItemList orderItemList,
      String modeOfPayment,
      MenuOrderProps.OrderType orderType,
      MenuOrderChargeList menuOrderChargeList,
      double grandTotal,
      String preOrderTimeSlot,
      String pickUpTimeSlot,
      String selectedStore,
      String orderFreeText,
      String address,
      String specialInstructions,
      String sessionId,
      String homeDeliveryTimeSlot) {
    if (menuOrderId == null) {
      throw new NullPointerException("Null menuOrderId");
    }
    this.menuOrderId = menuOrderId;
    if (businessId == null) {
      throw new NullPointerException("Null businessId");
    }
    this.businessId = businessId;
    if (displayOrderId == null) {
      throw new NullPointerException("Null displayOrderId");
    }
    this.displayOrderId = displayOrderId;
    this.orderTime = orderTime;
    this.isPending = isPending;
    this.orderItemList = orderItemList;
    this.modeOfPayment = modeOfPayment;
    this.orderType = orderType;
    this.menuOrderChargeList = menuOrderChargeList;
    this.grandTotal = grandTotal;
    this.preOrderTimeSlot = preOrderTimeSlot;
    this.pickUpTimeSlot = pickUpTimeSlot;
    this.selectedStore = selectedStore;
    if (orderFreeText == null) {
      throw new NullPointerException("Null orderFreeText");
    }
    this.orderFreeText = orderFreeText;
    this.address = address;
    this.specialInstructions = specialInstructions;
    this.sessionId = sessionId;
    this.homeDeliveryTimeSlot = homeDeliveryTimeSlot;
  }

  /**
   * Each accessor returns its stored field as is, including the shared list references and any
   * null optional value.
   */
  @Override
  public String menuOrderId() {
    return menuOrderId;
  }

  @Override
  public String businessId() {
    return businessId;
  }

  @Override
  public String displayOrderId() {
    return displayOrderId;
  }

  @Override
  public Long orderTime() {
    return orderTime;
  }

  @Override
  public Boolean isPending() {
    return isPending;
  }

  @Override
  public OrderItemList orderItemList() {
    return orderItemList;
  }

  @Override
  public String modeOfPayment() {
    return modeOfPayment;
  }

  @Override
  public MenuOrderProps.OrderType orderType() {
    return orderType;
  }

  @Override
  public MenuOrderChargeList menuOrderChargeList() {
    return menuOrderChargeList;
  }

  @Override
  public double grandTotal() {
    return grandTotal;
  }

  @Override
  public String preOrderTimeSlot() {
    return preOrderTimeSlot;
  }

  @Override
  public String pickUpTimeSlot() {
    return pickUpTimeSlot;
  }

  @Override
  public String selectedStore() {
    return selectedStore;
  }

  @Override
  public String orderFreeText() {
    return orderFreeText;
  }

  @Override
  public String address() {
    return address;
  }

  @Override
  public String specialInstructions() {
    return specialInstructions;
  }

  @Override
  public String sessionId() {
    return sessionId;
  }

  @Override
  public String homeDeliveryTimeSlot() {
    return homeDeliveryTimeSlot;
  }

  /**
   * Joins every field as name=value in declaration order, separated by ", " and wrapped in
   * MenuOrder{...}. Null fields print as null and list fields use their own toString; with
   * grandTotal 12.5, that part reads grandTotal=12.5.
   */
  @Override
  public String toString() {
    return "MenuOrder{"
        + "menuOrderId=" + menuOrderId + ", "
        + "businessId=" + businessId + ", "
        + "displayOrderId=" + displayOrderId + ", "
        + "orderTime=" + orderTime + ", "
        + "isPending=" + isPending + ", "
        + "orderItemList=" + orderItemList + ", "
        + "modeOfPayment=" + modeOfPayment + ", "
        + "orderType=" + orderType + ", "
        + "menuOrderChargeList=" + menuOrderChargeList + ", "
        + "grandTotal=" + grandTotal + ", "
        + "preOrderTimeSlot=" + preOrderTimeSlot + ", "
        + "pickUpTimeSlot=" + pickUpTimeSlot + ", "
        + "selectedStore=" + selectedStore + ", "
        + "orderFreeText=" + orderFreeText + ", "
        + "address=" + address + ", "
        + "specialInstructions=" + specialInstructions + ", "
        + "sessionId=" + sessionId + ", "
        + "homeDeliveryTimeSlot=" + homeDeliveryTimeSlot
        + "}";
  }

  /**
   * The same instance gives true, and null or a non-MenuOrder gives false. Otherwise every field
   * must match: the four required ones are compared directly, and optional ones match when both
   * are null or equals holds.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MenuOrder) {
      MenuOrder that = (MenuOrder) o;
      // && stops at the first mismatch. Nested lists compare through their own equals, which is
      // identity unless their types override it.
      return (this.menuOrderId.equals(that.menuOrderId()))
           && (this.businessId.equals(that.businessId()))
           && (this.displayOrderId.equals(that.displayOrderId()))
           && ((this.orderTime == null) ? (that.orderTime() == null) : this.orderTime.equals(that.orderTime()))
           && ((this.isPending == null) ? (that.isPending() == null) : this.isPending.equals(that.isPending()))
           && ((this.orderItemList == null) ? (that.orderItemList() == null) : this.orderItemList.equals(that.orderItemList()))
           && ((this.modeOfPayment == null) ? (that.modeOfPayment() == null) : this.modeOfPayment.equals(that.modeOfPayment()))
           && ((this.orderType == null) ? (that.orderType() == null) : this.orderType.equals(that.orderType()))
           && ((this.menuOrderChargeList == null) ? (that.menuOrderChargeList() == null) : this.menuOrderChargeList.equals(that.menuOrderChargeList()))
           && (Double.doubleToLongBits(this.grandTotal) == Double.doubleToLongBits(that.grandTotal()))
           && ((this.preOrderTimeSlot == null) ? (that.preOrderTimeSlot() == null) : this.preOrderTimeSlot.equals(that.preOrderTimeSlot()))
           && ((this.pickUpTimeSlot == null) ? (that.pickUpTimeSlot() == null) : this.pickUpTimeSlot.equals(that.pickUpTimeSlot()))
           && ((this.selectedStore == null) ? (that.selectedStore() == null) : this.selectedStore.equals(that.selectedStore()))
           && (this.orderFreeText.equals(that.orderFreeText()))
           && ((this.address == null) ? (that.address() == null) : this.address.equals(that.address()))
           && ((this.specialInstructions == null) ? (that.specialInstructions() == null) : this.specialInstructions.equals(that.specialInstructions()))
           && ((this.sessionId == null) ? (that.sessionId() == null) : this.sessionId.equals(that.sessionId()))
           && ((this.homeDeliveryTimeSlot == null) ? (that.homeDeliveryTimeSlot() == null) : this.homeDeliveryTimeSlot.equals(that.homeDeliveryTimeSlot()));
    }
    return false;
  }

  /**
   * Starts at 1 and for each field multiplies by 1000003, then XORs in the field's hash, or 0 for
   * null. Fields go in the same order equals compares them, so equal orders always hash equally,
   * and int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.menuOrderId.hashCode();
    h *= 1000003;
    h ^= this.businessId.hashCode();
    h *= 1000003;
    h ^= this.displayOrderId.hashCode();
    h *= 1000003;
    h ^= (orderTime == null) ? 0 : this.orderTime.hashCode();
    h *= 1000003;
    h ^= (isPending == null) ? 0 : this.isPending.hashCode();
    h *= 1000003;
    h ^= (orderItemList == null) ? 0 : this.orderItemList.hashCode();
    h *= 1000003;
    h ^= (modeOfPayment == null) ? 0 : this.modeOfPayment.hashCode();
    h *= 1000003;
    h ^= (orderType == null) ? 0 : this.orderType.hashCode();
    h *= 1000003;
    h ^= (menuOrderChargeList == null) ? 0 : this.menuOrderChargeList.hashCode();
    h *= 1000003;
    // Folds grandTotal's 64-bit pattern into an int by XORing its high and low 32 bits, the same
    // value Double.hashCode returns. 0.0 gives 0 while -0.0 gives 0x80000000, consistent with
    // equals treating them as different.
    h ^= (int) ((Double.doubleToLongBits(this.grandTotal) >>> 32) ^ Double.doubleToLongBits(this.grandTotal));
    h *= 1000003;
    h ^= (preOrderTimeSlot == null) ? 0 : this.preOrderTimeSlot.hashCode();
    h *= 1000003;
    h ^= (pickUpTimeSlot == null) ? 0 : this.pickUpTimeSlot.hashCode();
    h *= 1000003;
    h ^= (selectedStore == null) ? 0 : this.selectedStore.hashCode();
    h *= 1000003;
    h ^= this.orderFreeText.hashCode();
    h *= 1000003;
    h ^= (address == null) ? 0 : this.address.hashCode();
    h *= 1000003;
    h ^= (specialInstructions == null) ? 0 : this.specialInstructions.hashCode();
    h *= 1000003;
    h ^= (sessionId == null) ? 0 : this.sessionId.hashCode();
    h *= 1000003;
    h ^= (homeDeliveryTimeSlot == null) ? 0 : this.homeDeliveryTimeSlot.hashCode();
    return h;
  }

}
