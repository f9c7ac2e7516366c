package garritor.goodbox.model;

/**
 * An entry of the brands list on the explore screen: businessId holds the title shown, name the
 * icon url, imageUrl the data (JSON) its click acts on, and type what that click opens.
 */
public class BusinessInfo {
    private String businessId;
    private String name;
    private String imageUrl;
    private BusinessType type;

    /** What a brands list entry opens: a brand's business list or one business. */
    public enum BusinessType {
        BRAND, BUSINESS, OTHER
    }

    public BusinessInfo(String businessId, String name, String imageUrl, BusinessType type) {
        this.businessId = businessId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * The type named by the "type" value of an explore entry ("brand", "business"), in any case;
     * OTHER for anything else.
     */
    public static BusinessType parseType(String type) {
        if ("brand".equalsIgnoreCase(type)) {
            return BusinessType.BRAND;
        }
        if ("business".equalsIgnoreCase(type)) {
            return BusinessType.BUSINESS;
        }
        return BusinessType.OTHER;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BusinessType getType() {
        return type;
    }
}
