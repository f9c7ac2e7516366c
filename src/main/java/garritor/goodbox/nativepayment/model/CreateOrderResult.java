/*
 * Describes the result of creating an order: order details, saved cards, wallets, custom tabs,
 * loyalty points, COD, UPI and wallet-only flags, banner text and colour, and error fields. Nested
 * OrderEntity, WalletsEntity, CardsEntity with CardsItemEntity, and CustomTabEntity hold the
 * nested parts. The class never assigns its fields, so each getter returns false, 0 or null until
 * the object is populated from outside, and getters hand back the stored lists and arrays
 * themselves rather than copies.
 */
package garritor.goodbox.nativepayment.model;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.nativepayment.points.LoyaltyPointsEntity;
import garritor.goodbox.utility.GsonSerializable;

public class CreateOrderResult implements GsonSerializable {
  private boolean juspayBrowser;
  private String businessName;
  /**
   * error and errorCode are separate ints, read by getError and getErrorCode respectively,
   * alongside errorMessage and errorButtonText.
   */
  private int error;
  private int errorCode;
  private String errorMessage;
  private String errorButtonText;
  private String billId;
  private OrderEntity order;
  private String type;
  private CardsEntity cards;
  private List<WalletsEntity> wallets;
  private ArrayList<LoyaltyPointsEntity> loyaltyPoints;
  private String invoiceNo;
  /**
   * isCod and codOnly are two distinct flags with their own getters, isCod() and isCodOnly().
   */
  private boolean isCod;
  private String url;
  /**
   * This group, plus additionalComment and bannerColor, is package-private rather than private, so
   * other classes in this package can read or set these fields directly.
   */
  String message;
  boolean appliedLoyaltyPoints;
  long ptsUsed;
  String appliedCoupon;
  String bannerText;
  private boolean codOnly;
  private boolean shutShop;
  private String juspay_url;
  private boolean upiEnabled;
  private String customerId;
  private String serverAddress;
  String additionalComment;

  private boolean walletOnly;

  /**
   * Each CustomTabEntity groups WalletsEntity entries under a tab name, reusing the wallet shape
   * for its components.
   */
  private ArrayList<CustomTabEntity> customTabs;
  /**
   * getUnavailableItems returns this same array, so a caller that changes its elements changes
   * this object.
   */
  private MenuItem[] unavailableItems;
  String bannerColor;

  public String getBannerColor() {
    return bannerColor;
  }

  public boolean isCod() { return isCod; }

  public String getBillId() { return billId; }


  public CardsEntity getCards() {
    return cards;
  }

  public String getType() { return type; }



  public OrderEntity getOrder() {
    return order;
  }

  public String getInvoiceNo() { return invoiceNo; }

  public List<WalletsEntity> getWallets() {
    return wallets;
  }

  public ArrayList<LoyaltyPointsEntity> getLoyaltyPoints() { return loyaltyPoints; }


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorButtonText() {
        return errorButtonText;
    }

  public int getError() {
    return error;
  }

  public String getErrorMessage() { return errorMessage; }

  public boolean isShutShop() { return shutShop; }

  public boolean isCodOnly() { return codOnly; }

  public boolean isWalletOnly() { return walletOnly; }

  public MenuItem[] getUnavailableItems() { return unavailableItems; }

  public String getAdditionalComment() {
    return additionalComment;
  }

  public String getBannerText() {
    return bannerText;
  }

  public boolean isUpiEnabled() {
    return upiEnabled;
  }

  public boolean isAppliedLoyaltyPoints() {
    return appliedLoyaltyPoints;
  }

  public long getPtsUsed() {
    return ptsUsed;
  }

  public String getMessage() {
    return message;
  }

    public String getAppliedCoupon() {
        return appliedCoupon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isJuspayBrowser() {
        return juspayBrowser;
    }

    /**
     * Order details nested in the result; amount and oldAmount are doubles, and getOrderId and
     * getMerchantId read the snake_case fields order_id and merchant_id.
     */
    public static class OrderEntity implements GsonSerializable {
        private String order_id;
        private String merchant_id;
        private String customer_id;
        private double amount;
        private String status;

        private double oldAmount;
        private String appliedCoupon;
        private long ptsUsed;
        private String displayPoints;


        public double getAmount() {
            return amount;
        }

        public String getOrderId() {
            return order_id;
        }

        public String getMerchantId() {
            return merchant_id;
        }

        public double getOldAmount() {
            return oldAmount;
        }

        public String getAppliedCoupon() {
            return appliedCoupon;
        }
    }

    /**
     * One wallet entry with image URL, identifier, name and url, plus the gb_custom_schema flag
     * and gb_custom_schema_url, exposed as isGbCustomSchema and getGbCustomSchemaUrl.
     */
    public static class WalletsEntity implements GsonSerializable {
        private String imageUrl;
        private String identifier;
        private String name;
        private String url;
        private boolean gb_custom_schema;
        private String gb_custom_schema_url;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

      public String getUrl() {
        return url;
      }

        public boolean isGbCustomSchema() {
            return gb_custom_schema;
        }

        public String getGbCustomSchemaUrl() {
          return gb_custom_schema_url;
        }

      }

  /**
   * Wraps a list of CardsItemEntity under a customer id and merchant id; only the list has a
   * getter.
   */
  public static class CardsEntity implements GsonSerializable {
    private String customer_id;
    private String merchantId;
    private List<CardsItemEntity> cards;

    public List<CardsItemEntity> getCards() {
      return cards;
    }

        /**
         * One card entry with brand, token, number, expiry, name and more; the getters map
         * camelCase names onto snake_case fields such as card_token and name_on_card.
         */
        public static class CardsItemEntity implements GsonSerializable {
          private boolean expired;
          private String card_brand;
          private String card_token;
          private String card_number;
          private String card_exp_month;
          private String card_exp_year;
          private String name_on_card;
          private String card_reference;
          private String card_issuer;
          private String nickname;
          private String card_isin;
          private String card_fingerprint;
          private String card_type;

          public String getNameOnCard() {
            return name_on_card;
          }

          public String getCardExpYear() {
            return card_exp_year;
          }

          public String getCardReference() {
            return card_reference;
          }

          public String getCardExpMonth() {
            return card_exp_month;
          }

          public String getCardBrand() {
            return card_brand;
          }

          public String getCardToken() {
            return card_token;
          }

          public String getCardNumber() {
            return card_number;
          }

        }
    }

    public ArrayList<CustomTabEntity> getCustomTabs() {
        return customTabs;
    }

    /**
     * A named tab with a selected flag and its list of WalletsEntity components.
     */
    public static class CustomTabEntity implements GsonSerializable {
        private String name;
        private boolean selected;
        private ArrayList<WalletsEntity> components;

        public String getName() {
            return name;
        }

        public ArrayList<WalletsEntity> getComponents() {
            return components;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
