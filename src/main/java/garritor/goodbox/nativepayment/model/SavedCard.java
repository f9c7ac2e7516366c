package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Minimal details of a saved payment card (credit or debit).
 */
public class SavedCard implements Parcelable {

    long id;
    String maskedNumber;
    String cardToken;
    String expiryMonth;
    String expiryYear;
    String nameOnCard;
    String cardReference;
    long lastUsedTime;
    Card.CardType cardBrand;

    public SavedCard() {
    }

    /**
     * id and lastUsedTime are not set here and stay 0. A cardBrand name that is not a Card.CardType
     * constant falls back to UNKNOWN. A null cardBrand makes valueOf throw NullPointerException,
     * which this catch does not handle.
     */
    public SavedCard(String maskedNumber, String cardToken, String expiryMonth, String expiryYear, String nameOnCard, String cardReference, String cardBrand) {
        this.maskedNumber = maskedNumber;
        this.cardToken = cardToken;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.nameOnCard = nameOnCard;
        this.cardReference = cardReference;
        try {
            this.cardBrand = Card.CardType.valueOf(cardBrand);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            this.cardBrand = Card.CardType.UNKNOWN;
        }
    }

    /**
     * Required for parceling
     */
    protected SavedCard(Parcel in) {
        // Reads must follow the order used in writeToParcel: id, the six strings, lastUsedTime, then
        // the cardBrand ordinal.
        id = in.readLong();
        maskedNumber = in.readString();
        cardToken = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        nameOnCard = in.readString();
        cardReference = in.readString();
        lastUsedTime = in.readLong();
        // -1 stands for a null cardBrand. Other values index Card.CardType.values(), so reordering
        // that enum changes how previously parceled cards are read.
        int temp = in.readInt();
        this.cardBrand = temp == -1 ? null : Card.CardType.values()[temp];
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardReference() {
        return cardReference;
    }

    public void setCardReference(String cardReference) {
        this.cardReference = cardReference;
    }

    public Card.CardType getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(Card.CardType cardBrand) {
        this.cardBrand = cardBrand;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must mirror the Parcel constructor. cardBrand is written as its ordinal, or -1 when
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(maskedNumber);
        dest.writeString(cardToken);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(nameOnCard);
        dest.writeString(cardReference);
        dest.writeLong(lastUsedTime);
        dest.writeInt(this.cardBrand == null ? -1 : this.cardBrand.ordinal());
    }

    public static final transient Creator<SavedCard> CREATOR = new Creator<SavedCard>() {
        @Override
        public SavedCard createFromParcel(Parcel in) {
            return new SavedCard(in);
        }

        @Override
        public SavedCard[] newArray(int size) {
            return new SavedCard[size];
        }
    };

}
