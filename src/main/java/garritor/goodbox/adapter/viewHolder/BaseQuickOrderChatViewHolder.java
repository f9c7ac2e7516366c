/*
 * Base for chat rows whose body is a JSON quick-order payload. bindMessage runs the base binding,
 * parses billId, displayMessage and the shown text, and copies the bill map reference from the
 * BillingController. It then passes isRecreateAllowed to the empty bindQuickOrder hook. bindReply
 * and the two layout hooks add side-dependent padding and time alignment on top of the base bubble
 * styling. billId, displayMessage and bills stay on the holder for code that runs after
 * bindMessage.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public abstract class BaseQuickOrderChatViewHolder extends BaseChatViewHolder {
    @InjectView(R.id.qo_message)
    TextView mQOMessage;

    @InjectView(R.id.qo_order_button)
    Button mQOButton;

    @InjectView(R.id.qo_expiry_time)
    TextView mQOExpiry;

    BillingController billManager;

    Map<String, Bill> bills;

    String displayMessage;

    AnalyticsTracker analyticsTracker;

    String billId;

    public BaseQuickOrderChatViewHolder(View itemView, FontManager fontManager, BillingController cartManager,
                                        AnalyticsTracker tracker,
                                        PrefManager prefManager) {
        super(itemView, fontManager, prefManager);

        ButterKnife.inject(this, itemView);

        billManager = cartManager;

        analyticsTracker = tracker;

    }

    /**
     * Reapplies the normal alternate typeface to the three quick-order views after the base
     * unbind, whose body is empty.
     */
    @Override
    public void unbind() {
        super.unbind();

        mQOMessage.setTypeface(fonts.getNormalTypefaceAlt());
        mQOButton.setTypeface(fonts.getNormalTypefaceAlt());
        mQOExpiry.setTypeface(fonts.getNormalTypefaceAlt());
    }

    @Override
    public void bindMessage(OutgoingMessage message, OutgoingMessage nextmessage, MessageSide side, boolean nonClickable) {
        super.bindMessage(message, nextmessage, side, nonClickable);

        // If the body is not valid JSON, the error is only logged. billId, displayMessage, bills
        // and the message text then keep values from this holder's previous bind, and
        // bindQuickOrder is not called.
        try {
            JSONObject payload = new JSONObject(message.getMessage());

            billId = payload.optString("billId", "");

            displayMessage = payload.optString("displayMessage", "");
            String msg = payload.optString("message", "");

            // Falls back to the raw "message" when blank: {"message":"Order
            // ready","displayMessage":" "} leaves displayMessage as "Order ready". The TextView
            // always shows the raw "message".
            if (displayMessage == null || displayMessage.trim().isEmpty()) {
                displayMessage = msg;

            }

            // INVISIBLE hides the expiry text but keeps its space in the layout.
            mQOExpiry.setVisibility(View.INVISIBLE);
            mQOMessage.setVisibility(View.VISIBLE);
            mQOMessage.setText(msg);

            // False when the key is absent.
            boolean allowRecreate = payload.optBoolean("isRecreateAllowed", false);

            bills = billManager.getBills();

            bindQuickOrder(message, allowRecreate);

        } catch (JSONException ex) {
            Logger.logError("BaseQuickOrderChatViewHolder", "JSONException " + ex.getMessage());
        }
    }

    /**
     * Empty here. Called only from bindMessage after a successful parse.
     */
    protected void bindQuickOrder(final OutgoingMessage outgoingMessage, boolean allowRecreate) {

    }

    @Override
    public void bindReply(OutgoingMessage previousMessage, OutgoingMessage currentMessage, OutgoingMessage nextMessage, MessageSide side) {
        // Base styling runs first, including the overridden layout hooks below; the switch then
        // sets padding again using FileResourceUtils.dpToPx.
        super.bindReply(previousMessage, currentMessage, nextMessage, side);
        boolean isFirstOfChat = false;

        if ((previousMessage != null) && !currentMessage.getFromUserId().equals(previousMessage.getFromUserId())) {
            isFirstOfChat = true;
        } else if (previousMessage == null) {
            isFirstOfChat = true;
        }

        LinearLayout.LayoutParams lpTimeText = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();

        // Incoming: padding is 20/12/12/8 dp (left/top/right/bottom) for the first of a group,
        // else 12/12/12/8, with the time left-aligned. Outgoing puts the 20dp on the right. Other
        // sides leave padding and visibility unchanged.
        switch (side) {
            case incoming:
                messageContainer.setVisibility(View.VISIBLE);
                if (isFirstOfChat) {
                    messageContainer.setPadding(FileResourceUtils.dpToPx(20.0F, context),
                            FileResourceUtils.dpToPx(12.0F, context),
                            FileResourceUtils.dpToPx(12.0F, context),
                            FileResourceUtils.dpToPx(8.0F, context)
                    );
                } else {
                    messageContainer.setPadding(FileResourceUtils.dpToPx(12.0F, context),
                            FileResourceUtils.dpToPx(12.0F, context),
                            FileResourceUtils.dpToPx(12.0F, context),
                            FileResourceUtils.dpToPx(8.0F, context));
                }
                lpTimeText.gravity = Gravity.LEFT;
                timeLayout.setLayoutParams(lpTimeText);
                break;
            case outgoing:
                messageContainer.setVisibility(View.VISIBLE);
                if (isFirstOfChat) {
                    messageContainer.setPadding(FileResourceUtils.dpToPx(12.0F, context), FileResourceUtils.dpToPx(12.0F, context), FileResourceUtils.dpToPx(20.0F, context), FileResourceUtils.dpToPx(8.0F, context));

                } else {
                    messageContainer.setPadding(FileResourceUtils.dpToPx(12.0F, context), FileResourceUtils.dpToPx(12.0F, context), FileResourceUtils.dpToPx(12.0F, context), FileResourceUtils.dpToPx(8.0F, context));
                }
                lpTimeText.gravity = Gravity.RIGHT;
                timeLayout.setLayoutParams(lpTimeText);
                break;
            default:
                break;
        }
    }

    /**
     * Only isFirst picks the 20dp side; hasDateHeader is not used. Padding is 12/12/20/8 for the
     * first bubble, else 12/12/12/8, with the time right-aligned.
     */
    @Override
    protected void applyOutgoingLayout(android.widget.LinearLayout.LayoutParams lpTimeText, boolean isFirst, boolean hasDateHeader) {
        if (isFirst) {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(20), dpToPx(8));

        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        }
        lpTimeText.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(lpTimeText);
    }

    /**
     * Mirror of the outgoing hook: 20/12/12/8 for the first bubble, else 12/12/12/8, with the time
     * left-aligned.
     */
    @Override
    protected void applyIncomingLayout(android.widget.LinearLayout.LayoutParams lpTimeText, boolean isFirst, boolean hasDateHeader) {
        if (isFirst) {
            messageContainer.setPadding(dpToPx(20), dpToPx(12), dpToPx(12), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        }
        lpTimeText.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(lpTimeText);
    }

}
