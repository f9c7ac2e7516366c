/*
 * Renders a chat message that either asks the user to share contact details or carries the shared
 * details back. bindMessage lets the base class bind the bubble, parses the message text as JSON
 * and branches on its metaType. An addrRequest shows the request layout with a share button. An
 * addrResponse shows name, number, address and a location note, each row only when its value is
 * present. The overridden margin and padding methods and the two background methods change the
 * bubble by side, by whether it starts a group or a new day, and by the app's default role read
 * from ConsumerVariant.
 */
package garritor.goodbox.adapter.viewHolder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.AppVariant.UserRole;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class ContactShareChatViewHolder extends BaseChatViewHolder
{

    @InjectView(R.id.share_request_rl)
    RelativeLayout mShareRequestRL;

    @InjectView(R.id.request_message)
    TextView mRequestMessage;

    @InjectView(R.id.share_button)
    Button mShareButton;

    /**
     * Used only by the share button's click listener; kept from the constructor.
     */
    BillingController billingController;

    AnalyticsTracker analytics;

    @InjectView(R.id.share_response_rl)
    RelativeLayout mShareResponseRL;

    @InjectView(R.id.name_ll)
    LinearLayout mNameLL;

    @InjectView(R.id.name_val)
    TextView mNameVal;

    @InjectView(R.id.number_ll)
    LinearLayout mNumberLL;

    @InjectView(R.id.number_val)
    TextView mNumberVal;

    @InjectView(R.id.address_ll)
    LinearLayout mAddressLL;

    @InjectView(R.id.address_val)
    TextView mAddressVal;

    @InjectView(R.id.location_shared_message)
    TextView mLocationSharedMessage;

    public ContactShareChatViewHolder(View convertView, FontManager fonts, BillingController billingController, AnalyticsTracker analytics,
                                      PrefManager pref)
    {
        super(convertView, fonts , pref);
        // Fills this class's @InjectView fields together with the base ones, since the injector
        // calls its base inject first.
        ButterKnife.inject(this, convertView);
        this.billingController = billingController;
        this.analytics = analytics;
    }

    /**
     * Runs the base unbind and then sets the typefaces of this holder's text views and button from
     * the base class's fonts, which must be non-null by then.
     */
    @Override
    public void unbind()
    {
        super.unbind();
        mRequestMessage.setTypeface(fonts.getNormalTypefaceAlt());
        mShareButton.setTypeface(fonts.getMediumTypeface());
        mNameVal.setTypeface(fonts.getNormalTypefaceAlt());
        mNumberVal.setTypeface(fonts.getNormalTypefaceAlt());
        mAddressVal.setTypeface(fonts.getNormalTypefaceAlt());
        mLocationSharedMessage.setTypeface(fonts.getNormalTypefaceAlt());
    }

    @Override
    public void bindMessage(final OutgoingMessage message, OutgoingMessage previous, MessageSide side, boolean isGroupStarter)
    {
        // The base class binds the common parts first; everything below only changes the
        // contact-share views and the bubble background.
        super.bindMessage(message, previous, side, isGroupStarter);

        try
        {
            // Both flags stay false when previous is null, so the first message counts as neither
            // a new day nor following a system message.
            boolean sameDay = false, messagePaused = false;
            if(previous != null)
            {
                sameDay = isDifferentDay(previous, message);
                messagePaused = previous.isSystemMessage();
            }

            // True when isDifferentDay reports true for the pair or the previous message is a
            // system message; e.g. a system message earlier the same day still gives true.
            boolean isNewDay = sameDay || messagePaused;

            // The body must be a JSON object string with a metaType; otherwise the outer catch
            // logs the error and neither share layout is changed.
            JSONObject payloadOBJ = new JSONObject(message.getMessage());

            String metaType = payloadOBJ.getString("metaType");

            // Only addrRequest and addrResponse are handled; any other metaType leaves both
            // layouts as they were.
            if ("addrRequest".equals(metaType))
            {
                /* We need to share address/number/etc */

                setRequestBackground(isGroupStarter, isNewDay);

                mShareResponseRL.setVisibility(View.GONE);
                mShareRequestRL.setVisibility(View.VISIBLE);

                // Defaults for a failed inner parse: text stays empty and supplierLoggedInId stays
                // null, which skips the block below. If message is missing, supplierLoggedInId is
                // never read, because getString throws on the first missing key.
                String text = "";
                String supplierLoggedInId = null;

                try
                {
                    text = payloadOBJ.getString("message");
                    supplierLoggedInId = payloadOBJ.getString("supplierLoggedInId");
                }
                catch (JSONException e)
                {
                    Logger.logError("ContactShareChatViewHolder", "JSONException " + e.getMessage());
                }

                // The button and request text are set only for a non-empty supplier id; the
                // Business instance carries that id into the listener's analytics label.
                if (!TextUtils.isEmpty(supplierLoggedInId))
                {
                    final Business business = new Business();
                    business.setSupplierLoggedInId(supplierLoggedInId);

                    mShareButton.setVisibility(View.VISIBLE);
                    mShareButton.setTextColor(Color.WHITE);

                    mShareButton.setBackgroundResource(R.drawable.material_button_selector_green);

                    // Only for the consumer default role is the button clickable with a listener;
                    // for any other role it is hidden again right after being shown above.
                    if (ConsumerVariant.defaultRole.equals(UserRole.consumer))
                    {
                        mShareButton.setClickable(true);

                        View.OnClickListener buttonListener = new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // The label joins the sender's user id and the supplier id with a
                                // dash, e.g. 42-77, with event value 1.
                                analytics.trackEvent("Chat - ShareProfile",
                                        "2.1.1 Share Button (in Chat) Clicked",
                                        message.getFromUserId() + "-" + business.getSupplierLoggedInId(), 1);
                                // Then reports to the billing controller with false, null and 1; a
                                // tap does nothing else.
                                billingController.onPaymentResult(false, null, 1);
                            }
                        };

                        mShareButton.setOnClickListener(buttonListener);
                    }
                    else
                    {
                        mShareButton.setClickable(false);
                        mShareButton.setVisibility(View.GONE);
                    }

                    mRequestMessage.setVisibility(View.VISIBLE);
                    mRequestMessage.setText(text);
                    mShareButton.setText("Tap To Share");
                }
            }
            else if ("addrResponse".equals(metaType))
            {
                // A response uses the opposite background pair from a request for the same role.
                setResponseBackground(isGroupStarter, isNewDay);

                mShareRequestRL.setVisibility(View.GONE);
                mShareResponseRL.setVisibility(View.VISIBLE);

                // Preprocess
                payloadOBJ.optString("message", "Please check the user profile");
                // optString and optDouble do not throw on a missing key, so absent fields fall
                // back to empty strings and 0, which the checks below treat as not shared.
                String contactName = payloadOBJ.optString("contactName", "");
                String userNo = payloadOBJ.optString("userNo", "");
                String userAddress = payloadOBJ.optString("userAddress", "");
                double userLatitude = payloadOBJ.optDouble("userLatitude", 0);
                double userLongitude = payloadOBJ.optDouble("userLongitude", 0);

                // Fill params
                // Contact Name
                if (contactName != null && !contactName.trim().isEmpty())
                {
                    mNameLL.setVisibility(View.VISIBLE);
                    mNameVal.setText(contactName.trim());
                }
                else
                {
                    mNameLL.setVisibility(View.GONE);
                }

                // Number
                if (userNo != null && !userNo.trim().isEmpty())
                {
                    mNumberLL.setVisibility(View.VISIBLE);
                    mNumberVal.setText(userNo);
                }
                else
                {
                    mNumberLL.setVisibility(View.GONE);
                }

                // Address
                String addrLine1, addrLine2;
                // The address holds up to two parts joined by #-#, the second shown as a landmark
                // line.
                if (userAddress != null && !userAddress.trim().isEmpty())
                {
                    // E.g. A#-#B splits into A and B and is shown as A, a new line, then Landmark
                    // : B; A alone gives a one-element array.
                    String _addr[] = userAddress.split("#-#");
                    addrLine1 = "";
                    addrLine2 = "";
                    try
                    {
                        addrLine1 = _addr[0];
                        // With no separator _addr[1] is out of bounds; the catch keeps the
                        // addrLine1 already set and leaves addrLine2 empty, so a one-part address
                        // still shows.
                        addrLine2 = _addr[1];
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        Logger.logError("ContactShareChatViewHolder", "ArrayIndexOutOfBounds - Ignore" + e.getMessage());
                    }

                    // If the part before the separator is blank, e.g. for #-#B, the whole address
                    // row is hidden even though a landmark exists.
                    if (!StringUtils.isBlank(addrLine1))
                    {
                        mAddressLL.setVisibility(View.VISIBLE);
                        mAddressVal.setVisibility(View.VISIBLE);
                        String addrString = addrLine1.trim();
                        if (!StringUtils.isBlank(addrLine2))
                        {
                            addrString += "\nLandmark : " + addrLine2;
                        }
                        mAddressVal.setText(addrString.trim());
                    }
                    else
                    {
                        mAddressLL.setVisibility(View.GONE);
                    }

                }
                else
                {
                    mAddressLL.setVisibility(View.GONE);
                }

                // Missing coordinates default to 0 and hide the note; so does a real coordinate of
                // exactly 0.
                if (userLatitude != 0 && userLongitude != 0)
                {
                    mLocationSharedMessage.setVisibility(View.VISIBLE);
                }
                else
                {
                    mLocationSharedMessage.setVisibility(View.GONE);
                }

            }
        }
        catch (JSONException e)
        {
            // Catches a body that is not JSON or lacks metaType; the base binding from the call
            // above stays in place.
            Logger.logError("ContactShareChatViewHolder", "JSONException " + e.getMessage());
        }
    }

    /**
     * The first applyMargins value is baseMargin + 8 and the third is 8 for a group or day
     * starter, else 16; e.g. with baseMargin 40 a continuing message gets 48, 2, 16, 2.
     */
    @Override
    void setOutgoingMargins(LinearLayout.LayoutParams lp, boolean newGroup, boolean isNewDay)
    {
        if (newGroup || isNewDay)
        {
            applyMargins(lp, baseMargin + 4 + 4, 2, 8, 2);
        }
        else
        {
            applyMargins(lp, baseMargin + 4 + 4, 2, 16, 2);
        }
    }

    /**
     * Mirror of setOutgoingMargins: the 8 or 16 choice moves to the first value and baseMargin + 8
     * to the third, e.g. 8, 2, 48, 2 for a group starter with baseMargin 40.
     */
    @Override
    void setIncomingMargins(LinearLayout.LayoutParams lp, boolean newGroup, boolean isNewDay)
    {
        if (newGroup || isNewDay)
        {
            applyMargins(lp, 8, 2, baseMargin + 4 + 4, 2);
        }
        else
        {
            applyMargins(lp, 16, 2, baseMargin + 4 + 4, 2);
        }
    }


    /**
     * setPadding takes left, top, right, bottom, so only the right padding changes: dpToPx(16) for
     * a group or day starter, dpToPx(8) otherwise. The right gravity goes into containerParams,
     * which is then applied to timeLayout.
     */
    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams containerParams,
                                       boolean isNewGroup, boolean isSameDay)
    {
        if (isNewGroup || isSameDay)
        {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(16), dpToPx(8));
        }
        else
        {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        }

        containerParams.gravity = (Gravity.RIGHT);

        timeLayout.setLayoutParams(containerParams);
    }

    /**
     * Same as applyOutgoingLayout with sides swapped: the left padding grows to dpToPx(16) for a
     * group or day starter and timeLayout is aligned left.
     */
    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams containerParams,
                                       boolean isNewGroup, boolean isSameDay)
    {
        if (isNewGroup || isSameDay)
        {
            messageContainer.setPadding(dpToPx(16), dpToPx(8), dpToPx(8), dpToPx(8));
        }
        else
        {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        }

        containerParams.gravity = (Gravity.LEFT);

        timeLayout.setLayoutParams(containerParams);
    }

    /**
     * The role picks the drawable pair and a group or day starter takes the first of it:
     * message_received or message_neutral for the supplier role, message_sent or
     * message_neutral_sent for any other role.
     */
    void setResponseBackground(boolean isGroupStarter, boolean isNewDay)
    {
        int res;
        if (UserRole.supplier.equals(ConsumerVariant.defaultRole))
        {
            if (isGroupStarter || isNewDay)
            {
                res = R.drawable.message_received;
            }
            else
            {
                res = R.drawable.message_neutral;
            }
        }
        else
        {
            if (isGroupStarter || isNewDay)
            {
                res = R.drawable.message_sent;
            }
            else
            {
                res = R.drawable.message_neutral_sent;
            }
        }

        messageContainer.setBackgroundResource(res);
    }

    /*
    Remember that the logic for request is exactly opposite
     */
    void setRequestBackground(boolean isGroupStarter, boolean isNewDay)
    {
        // For the supplier role a request is drawn with message_sent or message_neutral_sent;
        // every other role gets message_received or message_neutral.
        int res;
        if (UserRole.supplier.equals(ConsumerVariant.defaultRole))
        {
            if (isGroupStarter || isNewDay)
            {
                res = R.drawable.message_sent;
            }
            else
            {
                res = R.drawable.message_neutral_sent;
            }
        }
        else
        {
            if (isGroupStarter || isNewDay)
            {
                res = R.drawable.message_received;
            }
            else
            {
                res = R.drawable.message_neutral;
            }
        }

        messageContainer.setBackgroundResource(res);
    }
}
