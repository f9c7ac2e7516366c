/*
 * Renders a chat message whose text is a JSON business card, and turns taps on the card into
 * navigation. bindMessage parses the payload, fills name, favourites count and category, and wires
 * listeners: four views call startChat, and the profile icon opens the business profile. startChat
 * records an analytics event and resolves the business through BusinessManager, then opens a chat
 * with it. When the resolved name is blank, it first fetches the business from GoodBoxApi under a
 * progress dialog.
 */
package garritor.goodbox.adapter.viewHolder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BusinessProfileViewActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * Chat item showing a shared business card.
 */
public class BusinessCardChatViewHolder extends BaseChatViewHolder {

    @InjectView(R.id.business_card_rl)
    RelativeLayout mBusinessCardRL;

    @InjectView(R.id.business_name)
    TextView mBusinessName;

    @InjectView(R.id.category_val)
    TextView mCategory;

    @InjectView(R.id.business_fav_count)
    TextView mFavCount;

    @InjectView(R.id.business_fav_star)
    ImageView mFavStarIV;

    @InjectView(R.id.business_chat_iv)
    ImageView mChatIV;

    @InjectView(R.id.business_profile_iv)
    ImageView mProfileIV;

    BillingController billingController;

    /**
     * Receives the chat-click and profile-click events fired from the card's listeners.
     */
    AnalyticsTracker analytics;

    public BusinessCardChatViewHolder(View itemView, FontManager fonts, BillingController billingController, AnalyticsTracker analytics, PrefManager preferences) {
        super(itemView, fonts, preferences);

        ButterKnife.inject(this, itemView);
        this.billingController = billingController;
        this.analytics = analytics;
    }

    @Override
    public void unbind() {
        // Runs the base cleanup first, then gives the three card text views the alternate normal
        // typeface from fonts.
        super.unbind();
        mBusinessName.setTypeface(fonts.getNormalTypefaceAlt());
        mCategory.setTypeface(fonts.getNormalTypefaceAlt());
        mFavCount.setTypeface(fonts.getNormalTypefaceAlt());
    }

    @Override
    public void bindMessage(final OutgoingMessage message, OutgoingMessage nextMsg,
                            MessageSide side, boolean defaultColor) {
        // The base holder binds the shared message parts first; everything below touches only the
        // card's own views.
        super.bindMessage(message, nextMsg, side, defaultColor);

        String payload = message.getMessage();
        // An empty or null payload leaves the card views and listeners exactly as they were before
        // this call.
        if (!TextUtils.isEmpty(payload)) {
            final JSONObject json;
            try {
                json = new JSONObject(payload);
            } catch (JSONException e) {
                Logger.logDebug("ContactShareChatViewHolder", "JSONException : " + e.getMessage());
                return;
            }

            if (null != json) {
                try {
                    // supplierLoggedInId is optional. When it is missing the id stays empty, which
                    // makes the profile tap do nothing; the empty id is still put into the
                    // Business.
                    String supplierId = "";
                    try {
                        supplierId = json.getString("supplierLoggedInId");
                    } catch (JSONException e) {
                        Logger.logDebug("ContactShareChatViewHolder", "Exception : " + e.getMessage());
                    }
                    final String clickSupplierId = supplierId;
                    // Business is the only required key. If it is absent, getString throws and the
                    // outer catch logs it, so no text, visibility or listener below is set.
                    String businessName = json.getString("Business");
                    mBusinessName.setText(businessName);
                    // A missing favorites count shows as 0; for example, {"Business":"X"} displays
                    // "0".
                    int favCount = 0;
                    try {
                        favCount = json.getInt("favorites");
                    } catch (JSONException e) {
                        Logger.logDebug("ContactShareChatViewHolder", "Exception : " + e.getMessage());
                    }
                    mFavCount.setText(String.valueOf(favCount));

                    String category = "";
                    try {
                        category = json.getString("Category");
                    } catch (JSONException e) {
                        Logger.logDebug("ContactShareChatViewHolder", "Exception : " + e.getMessage());
                    }

                    // A missing or empty category hides the row and clears its text; for example,
                    // {"Business":"X","Category":""} ends with mCategory GONE.
                    if (!TextUtils.isEmpty(category)) {
                        mCategory.setVisibility(View.VISIBLE);
                        mCategory.setText(category);
                    } else {
                        mCategory.setText("");
                        mCategory.setVisibility(View.GONE);
                    }

                    // Holds only the three parsed fields. startChat hands it to BusinessManager to
                    // be found or created, so any other business data comes from that lookup.
                    final Business business = new Business();
                    business.setBusinessName(businessName);
                    business.setSupplierLoggedInId(supplierId);
                    business.setCategory(category);

                    // The card body, name, star and chat icon share one action, and each captures
                    // this message and business.
                    mBusinessCardRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startChat(business, message);
                        }
                    });

                    mBusinessName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startChat(business, message);
                        }
                    });

                    mFavStarIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startChat(business, message);
                        }
                    });

                    mChatIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startChat(business, message);
                        }
                    });

                    mProfileIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a supplier id there is no profile to open, so the tap does
                            // nothing.
                            if (!TextUtils.isEmpty(clickSupplierId)) {
                                analytics.trackEvent("Chat - BusinessCard", "1.2 BusinessCard ProfileClicked", clickSupplierId, 1);

                                Intent intent = BusinessProfileViewActivity.createIntent(context, clickSupplierId);
                                // REORDER_TO_FRONT brings an already running profile activity
                                // forward instead of stacking a new copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                            }
                        }
                    });

                } catch (JSONException e) {
                    Logger.logDebug("ContactShareChatViewHolder", "Exception : " + e.getMessage());
                }
            }
        }

    }

    /**
     * Logs a chat-click event whose label joins the supplier id with the milliseconds since the
     * message was received. For example, id "s1" received at 1000 and tapped at 6000 gives
     * "s1-timetaken(in ms)-5000".
     */
    private void startChat(final Business business, final OutgoingMessage message) {
        long expiry = message.getReceivedTime();
        long timetaken = System.currentTimeMillis() - expiry;
        analytics.trackEvent("Chat - BusinessCard", "1.1 BusinessCard ChatClicked", business.getSupplierLoggedInId() + "-timetaken(in ms)-" + timetaken, 1);

        // The resolved business is delivered on the main thread, because the handler shows a
        // dialog and starts an activity.
        BusinessManager.getInstance(context).findOrCreateBusiness(business).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object result) {
                handleBusiness((Business) result);
            }

            public void handleBusiness(Business resolvedBusiness) {
                // The chat partner is a User keyed by the supplier id, with the business name as
                // its display name and the category stored in its refresh token field.
                final User user = new User(resolvedBusiness.getSupplierLoggedInId());
                user.setDisplayName(resolvedBusiness.getBusinessName());
                user.setRefreshToken(resolvedBusiness.getCategory());
                if (StringUtils.isBlank(resolvedBusiness.getBusinessName())) {
                    // Business details are incomplete, fetch them before opening the chat
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    // The request runs on a new thread, and its result comes back on the main
                    // thread so it can touch the dialog.
                    GoodBoxApi.getBusiness(context, resolvedBusiness.getSupplierLoggedInId()).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object result) {
                            handleBusiness((Business) result);
                        }

                        public void handleBusiness(Business fetchedBusiness) {
                            // The chat opens only if the dialog is still showing, so a result
                            // arriving after the dialog has gone is dropped. A null business
                            // closes the dialog without opening anything.
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                if (null != fetchedBusiness) {
                                    UserChatMessageActivity.startChat(context, preferences.getAddress(), user, fetchedBusiness, null, BaseUserChatMessageActivity.Source.BUSINESSCARD);
                                }
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.logDebug("BusinessCardChatViewHolder", "Exception : " + throwable.getMessage());
                            // A failure only closes the dialog; no chat is opened and the user
                            // stays on the current screen.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // A business that already has a name opens the chat at once, with no network
                    // call.
                    UserChatMessageActivity.startChat(context, preferences.getAddress(), user, resolvedBusiness, null, BaseUserChatMessageActivity.Source.BUSINESSCARD);
                }
            }
        });
    }

}
