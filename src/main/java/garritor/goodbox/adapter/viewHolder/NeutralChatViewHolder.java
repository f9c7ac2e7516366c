/*
 * Renders a neutral chat message whose text is a JSON payload: optional text, an icon loaded from
 * a URL, and up to three action buttons. bindMessage(OutgoingMessage, ...) parses the message and
 * hands it to the legacy or the new payload binder. Both binders set text and icon visibility,
 * then wire their buttons through createActionListener. Each listener does one of four things:
 * queues an outgoing job, opens the favourite flow, shows a message through the billing
 * controller, or follows a deeplink. Most paths also send an analytics hit. Because a holder is
 * reused across rows, the binders reset the visibilities, weights, drawables and listeners that an
 * earlier binding may have changed.
 */
package garritor.goodbox.adapter.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Bus;


import in.goodbox.summerkingapp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.BaseUserChatMessageActivity.Source;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.deeplink.DeepLink;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.HomeScreenFavorite;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class NeutralChatViewHolder extends BaseChatViewHolder {
    @InjectView(R.id.message_container)
    LinearLayout messageContainer;
    @InjectView(R.id.message_image)
    ImageView messageImage;
    @InjectView(R.id.message_text)
    TextView messageText;
    @InjectView(R.id.ll_message)
    LinearLayout llMessage;
    @InjectView(R.id.message_divider)
    View messageDivider;
    @InjectView(R.id.button_1)
    Button button1;
    @InjectView(R.id.divider_1)
    View divider1;
    @InjectView(R.id.button_2)
    Button button2;
    @InjectView(R.id.divider_2)
    View divider2;
    @InjectView(R.id.button3)
    Button button3;
    @InjectView(R.id.ll_actions)
    LinearLayout llActions;

    SubscriptionManager viewState = new SubscriptionManager();
    private final Context viewContext;
    /**
     * Compared with an action's "action" value to select the deeplink branch in
     * createActionListener.
     */
    private final String deeplinkType= "deeplink";
    private final String methodType= "method";
    FontManager fontProvider;
    String businessId;
    AnalyticsTracker eventTracker;
    Bus eventBus;
    BillingController billingController;
    /**
     * Holds the most recent analytics hit built by a click listener and is overwritten on each
     * tracked click.
     */
    AnalyticsHit actionMessage;

    /**
     * Besides the base-class arguments, keeps the business id, tracker, bus and billing controller
     * that the click listeners use later.
     */
    public NeutralChatViewHolder(View view,
                                 FontManager fontProvider,
                                 PrefManager preferences,
                                 String businessId,
                                 AnalyticsTracker eventTracker,
                                 Bus eventBus,
                                 BillingController billingController) {
        super(view, fontProvider, preferences);
        // Fills the @InjectView fields through the matching ViewInjector. Every bind method
        // dereferences them, so this must run before any bind.
        ButterKnife.inject(this, view);

        // This context is used for Picasso, toasts and dp conversion, and the deeplink listener
        // casts it to Activity.
        viewContext = view.getContext();
        this.fontProvider = fontProvider;
        this.businessId = businessId;
        this.eventTracker = eventTracker;
        this.eventBus = eventBus;
        this.billingController = billingController;
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    @Override
    public void bindMessage(OutgoingMessage message, OutgoingMessage rxMessagePrev, MessageSide side, boolean newDate) {
        super.bindMessage(message, rxMessagePrev, side, newDate);
        // Hidden after the base bind, and nothing in this class makes it visible again.
        messageContainer.setVisibility(View.GONE);
        messageText.setTypeface(fontProvider.getNormalTypefaceAlt());
        button1.setTypeface(fontProvider.getNormalTypefaceAlt());
        button2.setTypeface(fontProvider.getNormalTypefaceAlt());
        button3.setTypeface(fontProvider.getNormalTypefaceAlt());
        try {
            // The message string is expected to be a JSON object. A payload without a "messageNew"
            // key uses the legacy keys message/iconUrl/btnTitle/action/type. For example,
            // {"messageNew":"Hi","actions":[...]} goes to bindMessage(JSONObject).
            JSONObject payload = new JSONObject(message.getMessage());
            if (payload.optString("messageNew", null) == null) {
                bindLegacyMessage(payload);
            } else {
                bindMessage(payload);
            }
        } catch (JSONException e) {
            // Text that does not parse as a JSON object is shown as it is, with image, divider and
            // actions hidden.
            showText(message.getMessage());
            Logger.logError("NeutralChatHolder", "Exception - " + e.getMessage());
        }

    }

    /**
     * Fallback layout showing only trimmed text, with the icon, divider and action row all hidden.
     */
    private void showText(String text) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(text.trim());
        messageImage.setVisibility(View.GONE);
        llActions.setVisibility(View.GONE);
        messageDivider.setVisibility(View.GONE);
    }

    /**
     * Binds the older payload format, which carries a single action button.
     */
    private void bindLegacyMessage(JSONObject payload) {
        String message = payload.optString("message");
        String iconUrl = payload.optString("iconUrl");
        if (!StringUtils.isBlank(message)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message.trim());
        } else {
            messageText.setVisibility(View.GONE);
        }
        // The image stays hidden until Picasso reports a successful load, so an empty or failed
        // icon never takes up space.
        messageImage.setVisibility(View.GONE);
        if (!StringUtils.isBlank(iconUrl)) {
            com.squareup.picasso.Picasso.with(viewContext).load(iconUrl).into(messageImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // The callback runs after the load finishes, so the field is checked before
                    // use.
                    if (messageImage != null) messageImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    if (messageImage != null) messageImage.setVisibility(View.GONE);
                }
            });

        } else {
            // Cancels any load still pending from an earlier binding of this reused ImageView, so
            // an old icon cannot appear in this row.
            com.squareup.picasso.Picasso.with(viewContext).cancelRequest(messageImage);
            messageImage.setVisibility(View.GONE);
        }
        messageDivider.setVisibility(View.VISIBLE);
        llActions.setVisibility(View.VISIBLE);

        // Zero width with weight 3 lets the only button fill the whole action row. bindActions
        // uses the same value for a single action.
        LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3);
        button1.setVisibility(View.VISIBLE);
        button1.setLayoutParams(params1);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        button1.setText(payload.optString("btnTitle"));
        String action = payload.optString("action");
        String type = payload.optString("type");
        // The whole payload is passed as the action object, so orderData is read from the
        // payload's top level.
        button1.setOnClickListener(createActionListener(button1, action, type, payload));

    }
    /**
     * New payload format: text under "messageNew", icon under "iconUrlNew", and buttons described
     * by the "actions" array.
     */
    private void bindMessage(JSONObject payload) {
        String message = payload.optString("messageNew");
        String iconUrl = payload.optString("iconUrlNew");
        if (!StringUtils.isBlank(message)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message.trim());
        } else {
            messageText.setVisibility(View.GONE);
        }
        messageImage.setVisibility(View.GONE);
        if (!StringUtils.isBlank(iconUrl)) {
            com.squareup.picasso.Picasso.with(viewContext).load(iconUrl).into(messageImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (messageImage != null) messageImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    if (messageImage != null) messageImage.setVisibility(View.GONE);
                }
            });

        } else {
            com.squareup.picasso.Picasso.with(viewContext).cancelRequest(messageImage);
            messageImage.setVisibility(View.GONE);
        }

        // opt returns null when "actions" is absent, which leads to the no-actions branch below.
        JSONArray actions = (JSONArray) payload.opt("actions");

        if (actions != null && actions.length() > 0) {
            int len = actions.length();
            llActions.setVisibility(View.VISIBLE);
            bindActions(len, actions);
        } else {
            llActions.setVisibility(View.GONE);
            // Hidden together with the row. bindActions makes the divider visible again whenever
            // there are actions.
            messageDivider.setVisibility(View.GONE);

        }
    }

    /**
     * Shows one to three buttons, reading btnTitle, action and type from each element of actions.
     * Math.min caps the count, so len 5 is treated as 3 and elements 3 and 4 are ignored. In every
     * case the weights add up to 3: one button at 3, two at 1.5 each, or three at 1 each.
     */
    private void bindActions(int len, JSONArray actions) {
        // Clears any row-wide listener left from an earlier binding. createActionListener sets one
        // again for a fav or addContact action.
        llActions.setOnClickListener(null);
        switch (Math.min(len, 3)) {
            case 1:
                messageDivider.setVisibility(View.VISIBLE);
                LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3);
                button1.setVisibility(View.VISIBLE);
                button1.setLayoutParams(params1);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                JSONObject obj1 = (JSONObject) actions.opt(0);
                String btnTitle = obj1.optString("btnTitle");
                button1.setText(btnTitle);
                String action = obj1.optString("action");
                String type = obj1.optString("type");
                button1.setOnClickListener(createActionListener(button1, action, type, obj1));
                break;
            case 2:
                messageDivider.setVisibility(View.VISIBLE);
                // Weight 1.5 for both buttons splits the row in half.
                LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
                button1.setVisibility(View.VISIBLE);
                button1.setLayoutParams(params2);
                button2.setVisibility(View.VISIBLE);
                button2.setLayoutParams(params2);
                button3.setVisibility(View.GONE);
                // The divider is 1 dp wide, converted to pixels for the screen density.
                LayoutParams paramsDivider = new LayoutParams(FileResourceUtils.dpToPx(1, viewContext), LayoutParams.MATCH_PARENT);
                divider1.setVisibility(View.VISIBLE);
                divider1.setLayoutParams(paramsDivider);
                divider2.setVisibility(View.GONE);
                JSONObject obj2b1 = (JSONObject) actions.opt(0);
                String btnTitle1 = obj2b1.optString("btnTitle");
                button1.setText(btnTitle1);
                String action1 = obj2b1.optString("action");
                String type1 = obj2b1.optString("type");
                button1.setOnClickListener(createActionListener(button1, action1, type1, obj2b1));
                JSONObject obj2b2 = (JSONObject) actions.opt(1);
                String btnTitle2 = obj2b2.optString("btnTitle");
                button2.setText(btnTitle2);
                String action2 = obj2b2.optString("action");
                String type2 = obj2b2.optString("type");
                button2.setOnClickListener(createActionListener(button2, action2, type2, obj2b2));
                break;
            case 3:
                messageDivider.setVisibility(View.VISIBLE);
                llActions.setOnClickListener(null);

                // Weight 1 for each of the three buttons splits the row into thirds.
                LayoutParams params3b = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                button1.setVisibility(View.VISIBLE);
                button1.setLayoutParams(params3b);
                button2.setVisibility(View.VISIBLE);
                button2.setLayoutParams(params3b);
                button3.setVisibility(View.VISIBLE);
                button3.setLayoutParams(params3b);
                LayoutParams paramsDivider3 = new LayoutParams(FileResourceUtils.dpToPx(1, viewContext), LayoutParams.MATCH_PARENT);
                divider1.setVisibility(View.VISIBLE);
                divider1.setLayoutParams(paramsDivider3);
                divider2.setVisibility(View.VISIBLE);
                divider2.setLayoutParams(paramsDivider3);

                JSONObject obj3b1 = (JSONObject) actions.opt(0);
                String btnTitle31 = obj3b1.optString("btnTitle");
                button1.setText(btnTitle31);
                String action31 = obj3b1.optString("action");
                String type31 = obj3b1.optString("type");
                button1.setOnClickListener(createActionListener(button1, action31, type31, obj3b1));
                JSONObject obj3b2 = (JSONObject) actions.opt(1);
                String btnTitle32 = obj3b2.optString("btnTitle");
                button2.setText(btnTitle32);
                String action32 = obj3b2.optString("action");
                String type32 = obj3b2.optString("type");
                button2.setOnClickListener(createActionListener(button2, action32, type32, obj3b2));
                JSONObject obj3b3 = (JSONObject) actions.opt(2);
                String btnTitle33 = obj3b3.optString("btnTitle");
                button3.setText(btnTitle33);
                String action33 = obj3b3.optString("action");
                String type33 = obj3b3.optString("type");
                button3.setOnClickListener(createActionListener(button3, action33, type33, obj3b3));
        }
    }

    /**
     * Restores the button's default look, then builds the click listener for the given action and
     * type. The action value "method" selects a built-in behaviour by type; "deeplink" treats the
     * type string as the link itself. The result is null when neither action value matches or the
     * method type is not one of remind, fav, addContact, publish or feedback.
     */
    private View.OnClickListener createActionListener(final Button b, String strAction, final String strType, JSONObject obj) {

        OnClickListener onclickListener = null;
        // Taken from the action object, or from the legacy payload. optString returns an empty
        // string when the key is absent.
        final String orderData = obj.optString("orderData");
        // Gravity, padding and drawables are reset because the fav/addContact branch changes them,
        // and a reused button could otherwise keep that icon.
        b.setGravity(Gravity.CENTER);
        b.setPadding(0,0,0,0);
        b.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        b.setCompoundDrawablePadding(0);
        // Runs on every call, so a later call for another button clears a row listener set by an
        // earlier fav/addContact call.
        llActions.setOnClickListener(null);
        // Plain literal with the same value as methodType.
        if ("method".equals(strAction)) {
            switch (strType) {
                case "remind":
                    onclickListener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                JSONObject remindJson = new JSONObject();
                                // preferences and context are fields of the base class.
                                remindJson.put("userId", preferences.getAddress());
                                remindJson.put("businessId", businessId);
                                remindJson.put("orderData", orderData);
                                remindJson.put("time", System.currentTimeMillis());
                                OutgoingMessage outgoingMessageForQuickOrder = new OutgoingMessage();
                                outgoingMessageForQuickOrder.setChatType(ChatConstants.ChatKind.quickorder);
                                // Builds a job that sends the remind JSON to topic
                                // "system/<address>/in/remind".
                                OutgoingJob job = new OutgoingJob("system/" + preferences.getAddress() + "/in/remind", remindJson.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                                // subscribe() starts the asynchronous queue-and-send. Its result
                                // and any error are not observed here.
                                PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
                                Toast.makeText(viewContext, "Thanks! Request registered", Toast.LENGTH_SHORT).show();
                                // Records a "Remind" hit under the ActionableSystemMessage
                                // category, tagged with the business id.
                                actionMessage = new AnalyticsHit.AnalyticsHitBuilder("ActionableSystemMessage", "Remind", null).build();
                                actionMessage.setUserId(businessId);
                                eventTracker.sendHit(actionMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    break;

                case "fav":
                case "addContact":
                    {
                        // Puts the icon at the left of the text, 6 dp apart, centred vertically.
                        b.setGravity(Gravity.CENTER_VERTICAL);
                        b.setCompoundDrawablePadding(FileResourceUtils.dpToPx(6, viewContext));
                        // The 1.2 weight is applied to button1 whichever button b is.
                        LayoutParams paramsDivider4b = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2f);
                        button1.setLayoutParams(paramsDivider4b);
                        // The icon depends on billingController.hasPendingPayment():
                        // business_added when true, add_a_business otherwise.
                        if (billingController.hasPendingPayment()) {
                            b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_added, 0, 0, 0);
                        } else {
                            b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_a_business, 0, 0, 0);
                        }
                        onclickListener = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // HomeScreenFavorite is built with the billing controller's
                                // business and the NEUTRAL_MESSAGE source, then loadBusiness() is
                                // called on it.
                                HomeScreenFavorite homescreenFav = new HomeScreenFavorite(viewContext,
                                        eventTracker, businessId, eventBus, false, false, billingController.getBusiness(), Source.NEUTRAL_MESSAGE
                                );
                                homescreenFav.loadBusiness();
                                actionMessage = new AnalyticsHit.AnalyticsHitBuilder("ActionableSystemMessage", "Favorite", null).build();
                                actionMessage.setUserId(businessId);
                                eventTracker.sendHit(actionMessage);

                            }
                        };
                        // The whole action row also triggers the favourite action, not just this
                        // button.
                        llActions.setOnClickListener(onclickListener);
                    }
                    break;

                case "publish":
                    onclickListener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                JSONObject neutralJob = new JSONObject();
                                neutralJob.put("userId", preferences.getAddress());
                                neutralJob.put("businessId", businessId);
                                neutralJob.put("orderData", orderData);
                                // Records the button's text at click time as the user's chosen
                                // response.
                                neutralJob.put("userAction", b.getText());
                                neutralJob.put("time", System.currentTimeMillis());
                                // The topic ends with the current session id, so the session must
                                // exist when the button is clicked.
                                OutgoingJob job = new OutgoingJob("system/" + preferences.getAddress() + "/in/neutralMessageDump/"+ preferences.getSession().getId(), neutralJob.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                                Toast.makeText(viewContext, "Thanks for your response.", Toast.LENGTH_SHORT).show();
                                // Here the toast is shown before the job is queued, the reverse of
                                // the remind branch.
                                PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
                                // The hit label is the button text, or null when the button has no
                                // text.
                                actionMessage = new AnalyticsHit.AnalyticsHitBuilder("ActionableSystemMessage", "publish", !TextUtils.isEmpty(b.getText()) ? b.getText().toString() : null).build();
                                actionMessage.setUserId(businessId);
                                eventTracker.sendHit(actionMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    break;

                // Hands orderData to the billing controller's showMessage.
                case "feedback":
                    onclickListener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            billingController.showMessage(orderData);
                        }

                    };
                    break;

            }
        } else if (deeplinkType.equals(strAction)) {
            // For deeplink actions, strType is the link string that is tracked, checked and then
            // handled.
            onclickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHit i = new AnalyticsHit.AnalyticsHitBuilder("ActionableSystemMessage", "Deeplink", strType).build();
                    i.setUserId(businessId);
                    eventTracker.sendHit(i);
                    // The view's context must be an Activity here, or the cast fails.
                    final Activity currentActivity = (Activity)viewContext;
                    BaseApplication application = BaseApplication.from(context);
                    // Sets the application's isDebug flag on every deeplink click, before the link
                    // is handled.
                    application.isDebug = true;
                    // Close the chat screen when the deeplink leads away from it
                    if (strType.contains("expTab") || strType.contains("invite")) {
                        currentActivity.finish();
                    } else {
                        try {
                            // A link that parses to exactly one path segment equal to "e", in any
                            // case, also finishes the current screen.
                            DeepLink deepLink = DeepLink.parse(strType);
                            List<String> segments = deepLink.getPathSegments();
                            if (segments != null) {
                                if (segments.size() == 1) {
                                        if ("e".equalsIgnoreCase(segments.get(0))) {
                                            currentActivity.finish();
                                        }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; the deeplink is still handed on
                            // below.
                            Logger.logError("NeutralChatHolder", "Exception");
                        }
                    }
                    // The deeplink is handled after the finish decision, so a finished activity
                    // still starts the navigation.
                    DeeplinkMaster.getInstance(currentActivity).handleDeeplink(strType, false, true, Source.NEUTRAL_MESSAGE);
                }
            };
        }
        // A null result leaves the button with no click action.
        return onclickListener;
    }





}
