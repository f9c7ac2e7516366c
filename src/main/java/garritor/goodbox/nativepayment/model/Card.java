/*
 * Models a payment card and helps classify and check card numbers: CardType.fromNumber picks a
 * brand by prefix pattern, isValidLuhn checks the checksum, getCardLogo maps a brand to a
 * drawable, and supportsCvvLength tells which code lengths a brand allows. Card is Parcelable,
 * writing its five fields in a fixed order that the Parcel constructor reads back.
 */
package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Card implements Parcelable {
    private String number;
    private String expiryMonth;
    private String expiryYear;
    private CardType type;
    private String nameOnCard;

    public Card(String number, String expiryMonth, String expiryYear, CardType type, String nameOnCard) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.type = type;
        this.nameOnCard = nameOnCard;
    }

    public String getNumber() {
        return number;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public CardType getType() {
        return type;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    /**
     * Each known brand maps to its own drawable and UNKNOWN falls to the default logo; a null type
     * throws NullPointerException because a Java switch on an enum rejects null.
     */
    public static int getCardLogo(CardType type) {
        switch (type) {
            case MAESTRO:
                return R.drawable.maestro_card_logo;
            case VISA:
                return R.drawable.visa_logo;
            case MASTERCARD:
                return R.drawable.master_card_logo;
            case DINERSCLUB:
                return R.drawable.diners_club_card_logo;
            case JCB:
                return R.drawable.jcb_card_logo;
            case DISCOVER:
                return R.drawable.discover_card_logo;
            case AMEX:
                return R.drawable.amex_card_logo;
            default:
                return R.drawable.unknown_card_logo;
        }
    }

    /**
     * Applies the Luhn checksum after removing whitespace: walking from the rightmost digit,
     * digits at even positions are added as they are and those at odd positions are doubled, with
     * 9 taken off when the doubled value reaches 10 (digit 5 or above). For "59", reversed "95",
     * the sum is 9 + (10 - 9) = 10, so it passes; value must not be null.
     */
    public static boolean isValidLuhn(final String value) {
        String val = value.replaceAll("\\s", "");

        String reverse = new StringBuffer(val).reverse().toString();
        int sum = 0;
        for (int i = 0; i < reverse.length(); i++) {
            int digit = Character.digit(reverse.charAt(i), 10);
            if (i % 2 == 0) {
                sum += digit;
            } else {
                sum += digit * 2;
                if (digit >= 5) {
                    sum -= 9;
                }
            }
        }
        return (sum % 10 == 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeString(this.expiryMonth);
        dest.writeString(this.expiryYear);
        // Stores the enum by ordinal, with -1 for null, so the reading side must see the same
        // CardType constant order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.nameOnCard);
    }

    protected Card(Parcel in) {
        this.number = in.readString();
        this.expiryMonth = in.readString();
        this.expiryYear = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : CardType.values()[tmpType];
        this.nameOnCard = in.readString();
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public enum CardType {
        /**
         * Patterns are tested whole-string with String.matches, so the trailing .* turns each into
         * a prefix test; for example "4111..." first matches at VISA because no earlier pattern
         * fits it.
         */
        MAESTRO("^(5018|5020|5038|6304|6759|676[1-3]|6220).*", 12, 19, new Integer[]{0, 3}),
        VISA("^4.*", 13, 16, new Integer[]{3}),
        MASTERCARD("^5[1-5].*", 16, 16, new Integer[]{3}),
        DINERSCLUB("^(36|38|30[0-5]).*", 14, 14, new Integer[]{3}),
        JCB("^35.*", 16, 16, new Integer[]{3}),
        DISCOVER("^(6011|65|64[4-9]|622[1-9]).*", 16, 16, new Integer[]{3}),
        AMEX("^3[47].*", 15, 15, new Integer[]{4}),
        /**
         * UNKNOWN matches anything, so fromNumber skips it in the loop and uses it only as the
         * fallback.
         */
        UNKNOWN(".*", 1, 100, new Integer[]{0, 1, 2, 3, 4});

        private final String pattern;
        private final int minLength;
        private final int maxLength;
        private Integer[] cvvLengths;

        /**
         * Strips whitespace, then returns the first constant in declaration order whose pattern
         * matches, so reordering constants changes the result wherever patterns overlap; with no
         * match it returns UNKNOWN, and num must not be null.
         */
        public static CardType fromNumber(String num) {
            num = num.replaceAll("\\s", "");
            List<CardType> cardTypeList = new ArrayList<>();
            for (CardType cardType : values()) {
                if (cardType != UNKNOWN) {
                    if (cardType.matchesPattern(num)) {
                        return cardType;
                    }
                }
            }
            return UNKNOWN;
        }

        CardType(String pattern, int minLength, int maxLength, Integer[] cvvLengths) {
            this.pattern = pattern;
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.cvvLengths = cvvLengths;
        }

        public boolean matchesPattern(String num) {
            return num.matches(pattern);
        }


        /**
         * Autoboxes length and searches the brand's list; for example AMEX accepts only 4, VISA
         * only 3, and UNKNOWN any value from 0 to 4.
         */
        public boolean supportsCvvLength(int length) {
            return Arrays.asList(cvvLengths).contains(length);
        }


    }
}
