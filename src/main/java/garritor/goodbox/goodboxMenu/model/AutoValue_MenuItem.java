/*
 * Holds one menu entry as a set of values fixed at construction. The constructor takes every value
 * at once, rejects a null itemId, name or businessId, and stores the rest as given, nulls
 * included. Each accessor overrides the MenuItem one and returns its stored field unchanged.
 * equals and hashCode cover every field in declaration order, treat two nulls as equal and compare
 * the double price by its bit pattern, so instances can serve as keys in hash-based collections.
 * Because equals accepts any MenuItem and reads it through accessors, an instance can equal
 * another MenuItem subtype holding the same values.
 */
package garritor.goodbox.goodboxMenu.model;

/**
 * Final and package-private, so code outside this package reaches it only as a MenuItem, and no
 * subclass can add state that equals and hashCode would ignore.
 */
final class AutoValue_MenuItem extends MenuItem {

  /**
   * Required: the constructor throws if it is null, so equals and hashCode dereference it without
   * a null check.
   */
  private final String itemId;
  /**
   * Boxed and optional. For equality, null is a value of its own, so an item with null and one
   * with 0 are unequal.
   */
  private final Integer selectedCount;
  private final String category;
  private final String subCategory;
  /**
   * Also required, so it is likewise compared and hashed without a null check.
   */
  private final String name;
  private final String shortDescription;
  private final String longDescription;
  private final Boolean disabled;
  private final Long productDetailAvailable;
  /**
   * Primitive int, so it is never null; equals compares it with == and hashCode mixes in the raw
   * value.
   */
  private final int sortKey;
  private final String picSmallUrl;
  private final String picLargeUrl;
  /**
   * Primitive double and never null, unlike the boxed sellingPrice below. Equality compares its
   * bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
   */
  private final double markedPrice;
  /**
   * Boxed and nullable. When both sides are present, Double.equals applies the same bit-pattern
   * rules as for markedPrice.
   */
  private final Double sellingPrice;
  private final String unitType;
  private final String unitValue;
  private final MenuItemProps.CardType cardType;
  private final MenuItemProps.DisplayTagList displayTagList;
  private final MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList;
  private final String discountTag;
  private final Double packagingCost;
  private final String counter;
  private final MenuItemProps.VegetarianMark vegetarianMark;
  /**
   * Third required value, checked in the constructor after itemId and name.
   */
  private final String businessId;
  private final Boolean outOfStock;
  private final String customizationId;
  private final Boolean isCustomizationMandatory;
  /**
   * List-like objects such as this one take part in equals and hashCode through their own equals
   * and hashCode methods. If a type does not override them, comparison falls back to object
   * identity.
   */
  private final CustomizationList selectedCustomizationList;
  private final AvailabilityTimeList availabilityTimeList;
  private final Boolean shortDescriptionExpanded;
  private final Boolean pricePrivate;
  private final String priceRange;
  private final TaxList taxes;

  /**
   * Checks the required values in parameter order, so when both itemId and name are null the
   * exception message names itemId. A failed check throws NullPointerException and the new
   * expression yields no object. All other arguments, including the list-typed ones, are stored as
   * the references passed in, not copies, so the caller and this item share those objects.
   */
  AutoValue_MenuItem(
      String itemId,
      Integer selectedCount,
      String category,
      String subCategory,
      String name,
      String shortDescription,
      String longDescription,
      Boolean disabled,
      Long productDetailAvailable,
      int sortKey,
      String picSmallUrl,
      String picLargeUrl,
      double markedPrice,
      Double sellingPrice,
      String unitType,
      String unitValue,
      MenuItemProps.CardType cardType,
      MenuItemProps.DisplayTagList displayTagList,
      MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList,
      String discountTag,
      Double packagingCost,
      String counter,
      MenuItemProps.VegetarianMark vegetarianMark,
      String businessId,
      Boolean outOfStock,
      String customizationId,
      Boolean isCustomizationMandatory,
      CustomizationList selectedCustomizationList,
      AvailabilityTimeList availabilityTimeList,
      Boolean shortDescriptionExpanded,
      Boolean pricePrivate,
      String priceRange,
      TaxList taxes) {
    if (itemId == null) {
      throw new NullPointerException("Null itemId");
    }
    this.itemId = itemId;
    this.selectedCount = selectedCount;
    this.category = category;
    this.subCategory = subCategory;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.shortDescription = shortDescription;
    this.longDescription = longDescription;
    this.disabled = disabled;
    this.productDetailAvailable = productDetailAvailable;
    this.sortKey = sortKey;
    this.picSmallUrl = picSmallUrl;
    this.picLargeUrl = picLargeUrl;
    this.markedPrice = markedPrice;
    this.sellingPrice = sellingPrice;
    this.unitType = unitType;
    this.unitValue = unitValue;
    this.cardType = cardType;
    this.displayTagList = displayTagList;
    this.unavailableForOrderTypeList = unavailableForOrderTypeList;
    this.discountTag = discountTag;
    this.packagingCost = packagingCost;
    this.counter = counter;
    this.vegetarianMark = vegetarianMark;
    if (businessId == null) {
      throw new NullPointerException("Null businessId");
    }
    this.businessId = businessId;
    this.outOfStock = outOfStock;
    this.customizationId = customizationId;
    this.isCustomizationMandatory = isCustomizationMandatory;
    this.selectedCustomizationList = selectedCustomizationList;
    this.availabilityTimeList = availabilityTimeList;
    this.shortDescriptionExpanded = shortDescriptionExpanded;
    this.pricePrivate = pricePrivate;
    this.priceRange = priceRange;
    this.taxes = taxes;
  }

  /**
   * Accessors like this one return the stored field itself. Object fields such as taxes or
   * availabilityTimeList hand back the same reference the constructor received.
   */
  @Override
  public String itemId() {
    return itemId;
  }

  @Override
  public Integer selectedCount() {
    return selectedCount;
  }

  @Override
  public String category() {
    return category;
  }

  @Override
  public String subCategory() {
    return subCategory;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String shortDescription() {
    return shortDescription;
  }

  @Override
  public String longDescription() {
    return longDescription;
  }

  @Override
  public Boolean disabled() {
    return disabled;
  }

  @Override
  public Long productDetailAvailable() {
    return productDetailAvailable;
  }

  @Override
  public int sortKey() {
    return sortKey;
  }

  @Override
  public String picSmallUrl() {
    return picSmallUrl;
  }

  @Override
  public String picLargeUrl() {
    return picLargeUrl;
  }

  @Override
  public double markedPrice() {
    return markedPrice;
  }

  @Override
  public Double sellingPrice() {
    return sellingPrice;
  }

  @Override
  public String unitType() {
    return unitType;
  }

  @Override
  public String unitValue() {
    return unitValue;
  }

  @Override
  public MenuItemProps.CardType cardType() {
    return cardType;
  }

  @Override
  public MenuItemProps.DisplayTagList displayTagList() {
    return displayTagList;
  }

  @Override
  public MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList() {
    return unavailableForOrderTypeList;
  }

  @Override
  public String discountTag() {
    return discountTag;
  }

  @Override
  public Double packagingCost() {
    return packagingCost;
  }

  @Override
  public String counter() {
    return counter;
  }

  @Override
  public MenuItemProps.VegetarianMark vegetarianMark() {
    return vegetarianMark;
  }

  @Override
  public String businessId() {
    return businessId;
  }

  @Override
  public Boolean outOfStock() {
    return outOfStock;
  }

  @Override
  public String customizationId() {
    return customizationId;
  }

  @Override
  public Boolean isCustomizationMandatory() {
    return isCustomizationMandatory;
  }

  @Override
  public CustomizationList selectedCustomizationList() {
    return selectedCustomizationList;
  }

  @Override
  public AvailabilityTimeList availabilityTimeList() {
    return availabilityTimeList;
  }

  @Override
  public Boolean shortDescriptionExpanded() {
    return shortDescriptionExpanded;
  }

  @Override
  public Boolean pricePrivate() {
    return pricePrivate;
  }

  @Override
  public String priceRange() {
    return priceRange;
  }

  @Override
  public TaxList taxes() {
    return taxes;
  }

  /**
   * Returns true for the same instance and false for null or any non-MenuItem. Otherwise it
   * compares every field in declaration order, and && stops at the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to false. The test is against
    // MenuItem rather than this class, so values from another MenuItem implementation are read
    // through its accessors.
    if (o instanceof MenuItem) {
      MenuItem that = (MenuItem) o;
      // Required fields call equals directly because they are never null here. Each nullable field
      // matches only when both sides are null or its equals returns true. For example, two items
      // that differ only in category, one null and one "Snacks", are unequal.
      return (this.itemId.equals(that.itemId()))
           && ((this.selectedCount == null) ? (that.selectedCount() == null) : this.selectedCount.equals(that.selectedCount()))
           && ((this.category == null) ? (that.category() == null) : this.category.equals(that.category()))
           && ((this.subCategory == null) ? (that.subCategory() == null) : this.subCategory.equals(that.subCategory()))
           && (this.name.equals(that.name()))
           && ((this.shortDescription == null) ? (that.shortDescription() == null) : this.shortDescription.equals(that.shortDescription()))
           && ((this.longDescription == null) ? (that.longDescription() == null) : this.longDescription.equals(that.longDescription()))
           && ((this.disabled == null) ? (that.disabled() == null) : this.disabled.equals(that.disabled()))
           && ((this.productDetailAvailable == null) ? (that.productDetailAvailable() == null) : this.productDetailAvailable.equals(that.productDetailAvailable()))
           && (this.sortKey == that.sortKey())
           && ((this.picSmallUrl == null) ? (that.picSmallUrl() == null) : this.picSmallUrl.equals(that.picSmallUrl()))
           && ((this.picLargeUrl == null) ? (that.picLargeUrl() == null) : this.picLargeUrl.equals(that.picLargeUrl()))
           && (Double.doubleToLongBits(this.markedPrice) == Double.doubleToLongBits(that.markedPrice()))
           && ((this.sellingPrice == null) ? (that.sellingPrice() == null) : this.sellingPrice.equals(that.sellingPrice()))
           && ((this.unitType == null) ? (that.unitType() == null) : this.unitType.equals(that.unitType()))
           && ((this.unitValue == null) ? (that.unitValue() == null) : this.unitValue.equals(that.unitValue()))
           && ((this.cardType == null) ? (that.cardType() == null) : this.cardType.equals(that.cardType()))
           && ((this.displayTagList == null) ? (that.displayTagList() == null) : this.displayTagList.equals(that.displayTagList()))
           && ((this.unavailableForOrderTypeList == null) ? (that.unavailableForOrderTypeList() == null) : this.unavailableForOrderTypeList.equals(that.unavailableForOrderTypeList()))
           && ((this.discountTag == null) ? (that.discountTag() == null) : this.discountTag.equals(that.discountTag()))
           && ((this.packagingCost == null) ? (that.packagingCost() == null) : this.packagingCost.equals(that.packagingCost()))
           && ((this.counter == null) ? (that.counter() == null) : this.counter.equals(that.counter()))
           && ((this.vegetarianMark == null) ? (that.vegetarianMark() == null) : this.vegetarianMark.equals(that.vegetarianMark()))
           && (this.businessId.equals(that.businessId()))
           && ((this.outOfStock == null) ? (that.outOfStock() == null) : this.outOfStock.equals(that.outOfStock()))
           && ((this.customizationId == null) ? (that.customizationId() == null) : this.customizationId.equals(that.customizationId()))
           && ((this.isCustomizationMandatory == null) ? (that.isCustomizationMandatory() == null) : this.isCustomizationMandatory.equals(that.isCustomizationMandatory()))
           && ((this.selectedCustomizationList == null) ? (that.selectedCustomizationList() == null) : this.selectedCustomizationList.equals(that.selectedCustomizationList()))
           && ((this.availabilityTimeList == null) ? (that.availabilityTimeList() == null) : this.availabilityTimeList.equals(that.availabilityTimeList()))
           && ((this.shortDescriptionExpanded == null) ? (that.shortDescriptionExpanded() == null) : this.shortDescriptionExpanded.equals(that.shortDescriptionExpanded()))
           && ((this.pricePrivate == null) ? (that.pricePrivate() == null) : this.pricePrivate.equals(that.pricePrivate()))
           && ((this.priceRange == null) ? (that.priceRange() == null) : this.priceRange.equals(that.priceRange()))
           && ((this.taxes == null) ? (that.taxes() == null) : this.taxes.equals(that.taxes()));
    }
    // Reached for null and for objects that are not MenuItems.
    return false;
  }

  /**
   * Mixes in every field that equals compares, in the same order, so equal items get equal hashes.
   * A change to either method needs the matching change in the other.
   */
  @Override
  public int hashCode() {
    // Starts at 1, and before each field multiplies by 1000003 and then XORs in the field's hash.
    // Field order therefore affects the result, and a null field contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= this.itemId.hashCode();
    h *= 1000003;
    h ^= (selectedCount == null) ? 0 : this.selectedCount.hashCode();
    h *= 1000003;
    h ^= (category == null) ? 0 : this.category.hashCode();
    h *= 1000003;
    h ^= (subCategory == null) ? 0 : this.subCategory.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (shortDescription == null) ? 0 : this.shortDescription.hashCode();
    h *= 1000003;
    h ^= (longDescription == null) ? 0 : this.longDescription.hashCode();
    h *= 1000003;
    h ^= (disabled == null) ? 0 : this.disabled.hashCode();
    h *= 1000003;
    h ^= (productDetailAvailable == null) ? 0 : this.productDetailAvailable.hashCode();
    h *= 1000003;
    // sortKey is XORed in as its own int value, which equals Integer.hashCode for it.
    h ^= this.sortKey;
    h *= 1000003;
    h ^= (picSmallUrl == null) ? 0 : this.picSmallUrl.hashCode();
    h *= 1000003;
    h ^= (picLargeUrl == null) ? 0 : this.picLargeUrl.hashCode();
    h *= 1000003;
    // Folds the 64-bit pattern of markedPrice into an int by XORing its upper and lower halves,
    // matching Double.hashCode. For 1.0 the bits are 0x3FF0000000000000, so the halves give
    // 0x3FF00000 XOR 0 = 0x3FF00000.
    h ^= (int) ((Double.doubleToLongBits(this.markedPrice) >>> 32) ^ Double.doubleToLongBits(this.markedPrice));
    h *= 1000003;
    h ^= (sellingPrice == null) ? 0 : this.sellingPrice.hashCode();
    h *= 1000003;
    h ^= (unitType == null) ? 0 : this.unitType.hashCode();
    h *= 1000003;
    h ^= (unitValue == null) ? 0 : this.unitValue.hashCode();
    h *= 1000003;
    h ^= (cardType == null) ? 0 : this.cardType.hashCode();
    h *= 1000003;
    h ^= (displayTagList == null) ? 0 : this.displayTagList.hashCode();
    h *= 1000003;
    h ^= (unavailableForOrderTypeList == null) ? 0 : this.unavailableForOrderTypeList.hashCode();
    h *= 1000003;
    h ^= (discountTag == null) ? 0 : this.discountTag.hashCode();
    h *= 1000003;
    h ^= (packagingCost == null) ? 0 : this.packagingCost.hashCode();
    h *= 1000003;
    h ^= (counter == null) ? 0 : this.counter.hashCode();
    h *= 1000003;
    h ^= (vegetarianMark == null) ? 0 : this.vegetarianMark.hashCode();
    h *= 1000003;
    h ^= this.businessId.hashCode();
    h *= 1000003;
    h ^= (outOfStock == null) ? 0 : this.outOfStock.hashCode();
    h *= 1000003;
    h ^= (customizationId == null) ? 0 : this.customizationId.hashCode();
    h *= 1000003;
    h ^= (isCustomizationMandatory == null) ? 0 : this.isCustomizationMandatory.hashCode();
    h *= 1000003;
    h ^= (selectedCustomizationList == null) ? 0 : this.selectedCustomizationList.hashCode();
    h *= 1000003;
    h ^= (availabilityTimeList == null) ? 0 : this.availabilityTimeList.hashCode();
    h *= 1000003;
    h ^= (shortDescriptionExpanded == null) ? 0 : this.shortDescriptionExpanded.hashCode();
    h *= 1000003;
    h ^= (pricePrivate == null) ? 0 : this.pricePrivate.hashCode();
    h *= 1000003;
    h ^= (priceRange == null) ? 0 : this.priceRange.hashCode();
    h *= 1000003;
    h ^= (taxes == null) ? 0 : this.taxes.hashCode();
    // The int multiplications overflow and wrap without error, which does not break the rule that
    // equal items hash equally.
    return h;
  }

}
