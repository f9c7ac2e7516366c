/*
 * Shows a chat message whose text is a JSON location payload, with a title and a button reading
 * LIVE or Expired for live shares. bindMessage lets the base holder bind the common parts, then
 * reads the payload's type, title and optional validity in seconds, and checks the received time
 * against that validity. While the share is not expired, taps on the image or button open
 * LocationActivity with the raw payload. Once it has expired, the image stops responding and the
 * button gets a listener that shows an expiry dialog.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.LocationActivity;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class LocationChatViewHolder extends BaseChatViewHolder {

    @InjectView(R.id.location_image)
    ImageView locationImage;
    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.button)
    Button button;

    public LocationChatViewHolder(View itemView, FontManager fontManager, PrefManager prefManager) {
        super(itemView, fontManager, prefManager);
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    /**
     * Padding is 12 dp on each side except 8 dp at the bottom. With either arrow flag set, the
     * right side grows to 20 dp. The time row is aligned right.
     */
    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams layoutParams, boolean hasTripleArrow, boolean hasDoubleArrow) {
        if(hasTripleArrow || hasDoubleArrow){
            messageContainer.setPadding(dpToPx(12),dpToPx(12),dpToPx(20),dpToPx(8));
        }else {
            messageContainer.setPadding(dpToPx(12),dpToPx(12),dpToPx(12),dpToPx(8));
        }
        layoutParams.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of the outgoing case: the 20 dp goes on the left, and the time row aligns left.
     */
    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams layoutParams, boolean hasTripleArrow, boolean hasDoubleArrow) {
        if(hasTripleArrow || hasDoubleArrow){
            messageContainer.setPadding(dpToPx(20),dpToPx(12),dpToPx(12),dpToPx(8));
        }else {
            messageContainer.setPadding(dpToPx(12),dpToPx(12),dpToPx(12),dpToPx(8));
        }
        layoutParams.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void bindMessage(final OutgoingMessage message, OutgoingMessage previous,
                            MessageSide position, boolean showLoadMore) {
        super.bindMessage(message, previous, position, showLoadMore);

        // getString throws JSONException when type or title is absent; the rest of this binding is
        // then skipped and the error is only logged.
        try {
            JSONObject payLoad = new JSONObject(message.getMessage());
            boolean isExpired = false;
            if (payLoad.getString("type").equals("live")) {
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.button_background_green_small);
                // validity is in seconds, and 1000L makes the product a long so large values
                // cannot overflow an int. E.g. a validity of 900 gives 900000 ms, so a message
                // received 1200000 ms ago counts as expired.
                if(payLoad.has("validity") && (System.currentTimeMillis() - message.getReceivedTime() > payLoad.getInt("validity")*1000L)) {
                        isExpired = true;
                }
                button.setText(isExpired ? "Expired" : "LIVE");
            } else {
                button.setVisibility(View.GONE);
                button.setBackgroundResource(R.drawable.button_background_blue_small);
                button.setText("");
            }
            titleText.setText(payLoad.getString("title"));
            if (!isExpired) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDeliveryStatus(message);
                    }
                });
                locationImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDeliveryStatus(message);
                    }
                });

                // Replaces the background set above, for live and non-live messages alike,
                // whenever the share is not expired.
                button.setBackgroundResource(R.drawable.material_button_selector_green);
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
                locationImage.setOnClickListener(null);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDateHeader();
                    }
                });
            }

        } catch (JSONException e) {
            Logger.logDebug(this, "JSONException : " + e.getMessage());
        }

    }

    /**
     * Opens LocationActivity with the raw JSON payload, using the holder's context.
     */
    private void updateDeliveryStatus(OutgoingMessage message) {
        LocationActivity.start(context, message.getMessage());
    }

    /**
     * Shows a dialog saying the live location has expired; its OK button only closes it.
     */
    private void hideDateHeader() {
        new AlertDialog.Builder(context).setTitle("Expired Live Location")
                .setMessage("This LiveLocation message has expired and is not available anymore!")
                .setPositiveButton("OK",null).show();
    }

}
