package garritor.goodbox.chat;

/**
 * Kinds and states of chat messages, subscriptions and payments, stored by name in the database.
 */
public final class ChatConstants {

    private ChatConstants() {
    }

    /** What a chat message carries; the "type" of an incoming message names one. */
    public enum ChatKind {
        chat, quickorder, order, metachat, picture, receipt, bill, businessCard, location, welcome
    }

    /** Upload of a message's attachment. */
    public enum UploadState {
        notUploaded, uploading, uploaded, errorUploading
    }

    /** Download of a message's attachment. */
    public enum DownloadState {
        notDownloaded, downloading, downloaded, errorDownloading
    }

    /** Whether a topic is still to be subscribed, is subscribed, or is to be dropped. */
    public enum SubscriptionStatus {
        toBeSubscribed, subscribed, toBeUnSubscribed
    }

    /** Depth of a topic filter: one level, or a multi-level ("#") wildcard. */
    public enum ChatVisibility {
        none, multiLevel
    }

    /** State of a bill's payment. */
    public enum PaymentStatus {
        PENDING, SUCCESS, FAILED, CANCELLED
    }

    /** Ways a bill may be paid, by the value the server names them with. */
    public enum PaymentMethod {
        CASH("cash"), CREDIT("credit"), CASHANDONLINE("cashAndOnline");

        private final String value;

        PaymentMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
