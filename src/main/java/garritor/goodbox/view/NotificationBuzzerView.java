/*
 * A buzzer card that shows a business name, an icon and a counter to collect from, with a ripple
 * around the large icon. It reports dismissal over MQTT. The one-argument constructor inflates the
 * layout. bindBusiness then fills it from a JSON string and starts the ripple. Volume and power
 * keys call dismissAndStop, which cancels the app's notifications, sends a buzzer message carrying
 * notificationId with action true, and stops the ripple. Call setNotificationId before any key
 * arrives, or the message carries a null id.
 */
package garritor.goodbox.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.skyfishjy.library.RippleBackground;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.service.NotificationBuzzerService;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class NotificationBuzzerView extends RelativeLayout {

    TextView businessNameView;
    ImageView businessIconView;
    TextView titleView;
    ImageView largeIconView;
    public CardView cardView;
    private TextView buttonTextView;
    ColorGenerator colorGenerator;
    Context context;
    String notificationId;
    /**
     * Assigned by startRipple, so stopRipple has something to stop only after a ripple has
     * started.
     */
    private RippleBackground rippleBackground;
    /**
     * The 40 dp letter-icon size in pixels, computed in bindBusiness.
     */
    private int iconSize;
    private NotificationManager notificationManager;

    /**
     * Only this constructor inflates the layout and sets context and colorGenerator. The attribute
     * constructors leave them null, and bindBusiness and dismissAndStop need them.
     */
    public NotificationBuzzerView(Context context) {
        super(context);
        this.context = context;
        // initViews reads this.context for the inflater and fonts, so context has to be assigned
        // before this call.
        this.initViews();
        colorGenerator = ColorGenerator.MATERIAL;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public NotificationBuzzerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationBuzzerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNotificationId(String notificationId){
        this.notificationId = notificationId;
    }

    /**
     * Handled keys return true and so never reach super. Volume keys dismiss only on ACTION_DOWN,
     * so one press sends one message. The power key dismisses on every event it delivers, whether
     * down or up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Get the action
        final int action = event.getAction();

        boolean eventHandled = true;

        // Get the pressed key
        final int keycode = event.getKeyCode();
        switch (keycode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN)
                    dismissAndStop(notificationId);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN)
                    dismissAndStop(notificationId);
                break;
            case KeyEvent.KEYCODE_POWER:
                dismissAndStop(notificationId);
                break;
            default:
                eventHandled = super.dispatchKeyEvent(event);
        }
        return eventHandled;
    }

    public void initViews() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children and returns this view, so the
        // lookups below search this view's own children.
        View view = inflater.inflate(R.layout.notification_buzzer_layout, this);

        businessNameView = (TextView) view.findViewById(R.id.business_name);
        businessIconView = (ImageView) view.findViewById(R.id.business_icon);
        titleView = (TextView) view.findViewById(R.id.title);
        largeIconView = (ImageView) view.findViewById(R.id.large_icon);
        cardView = (CardView) view.findViewById(R.id.card_view);
        buttonTextView = (TextView) view.findViewById(R.id.button_text);

        FontManager fontManager = new FontManager(context);
        businessNameView.setTypeface(fontManager.getNormalTypefaceAlt());
        titleView.setTypeface(fontManager.getNormalTypefaceAlt());
        buttonTextView.setTypeface(fontManager.getMediumTypefaceAlt());
    }

    /**
     * A static variant that uses the application instance as its context: it sends the same buzzer
     * message and also stops NotificationBuzzerService. If put throws, the error is printed and
     * the partly filled message is still sent.
     */
    public static void dismissNotification(String notificationId){

        JSONObject buzzerMessage = new JSONObject();
        try {
            buzzerMessage.put("notificationId", notificationId);
            buzzerMessage.put("action", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttMessageFactory.sendBuzzer(BaseApplication.getInjectedInstance(), buzzerMessage);


        Intent notificationIntent = new Intent(BaseApplication.getInjectedInstance(), NotificationBuzzerService.class);
        BaseApplication.getInjectedInstance().stopService(notificationIntent);
    }

    /**
     * Invalid JSON falls back to an empty object, so optString yields empty strings, the name view
     * is hidden and the title keeps its layout text.
     */
    public void bindBusiness(String customerSideBrandImageUrl, String businessJsonResponse){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(businessJsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        String businessName =  jsonObject.optString("businessName");
        iconSize = FileResourceUtils.dpToPx(40.0f, context);

        PrefManager prefManager = new PrefManager(context);
        // The colour comes from the saved address, so the letter icon keeps the same colour as
        // long as that address is unchanged.
        int color = colorGenerator.getColor(prefManager.getAddress());

        // A non-blank URL shows app_icon at once while Picasso loads a circle-cropped image, and
        // on error it falls back to app_icon. Otherwise a round drawable is drawn with the name's
        // first letter upper-cased: "bakery" gives "B".
        if (!StringUtils.isBlank(customerSideBrandImageUrl)) {
            businessIconView.setImageResource(R.drawable.app_icon);
            Picasso
                    .with(context).load(customerSideBrandImageUrl)
                    .placeholder(R.drawable.app_icon)
                    .transform(new CircleTransform())
                    .into(businessIconView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            if (businessIconView != null) {
                                businessIconView.setImageResource(R.drawable.app_icon);
                            }
                        }
                    });
        } else {
            String letter = "";

            if (businessName != null && businessName.length() >= 1) {
                letter = businessName.substring(0, 1);
            }

            TextDrawable letterDrawable = TextDrawable.builder().beginConfig()
                    .bold().toUpperCase().width(iconSize).height(iconSize).endConfig().buildRound(letter, color);

            businessIconView.setImageDrawable(letterDrawable);
        }

        String counterName = jsonObject.optString("counterName");
        businessNameView.setVisibility(StringUtils.isBlank(businessName) ? GONE : VISIBLE);
        businessNameView.setText(jsonObject.optString("businessName"));
        if(!StringUtils.isBlank(counterName)) {
            titleView.setText("Please come and collect now at : " + "\n" + counterName);
        }

        // Greys the text from the colon to the end: in "Please come and collect now at : \nA3",
        // the span covers ": \nA3".
        int index = titleView.getText().toString().indexOf(":");
        Logger.logDebug("NotificationBuzzerView", ""+index);
        Spannable WordtoSpan = new SpannableString(titleView.getText());
        WordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_700)), index, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(WordtoSpan);

        startRipple();

    }

    /**
     * Uses the context field, so the view must come from the one-argument constructor. Unlike
     * dismissNotification, this method leaves NotificationBuzzerService running.
     */
    public void dismissAndStop(String notificationId) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        JSONObject buzzerMessage = new JSONObject();
        try {
            buzzerMessage.put("notificationId", notificationId);
            buzzerMessage.put("action", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MqttMessageFactory.sendBuzzer(BaseApplication.getInjectedInstance(), buzzerMessage);

        stopRipple();
    }


    /**
     * Looks up large_icon_bg on every call and stores it so that stopRipple can reach the same
     * view.
     */
    public void startRipple(){
        rippleBackground = (RippleBackground) findViewById(R.id.large_icon_bg);
        rippleBackground.startRippleAnimation();
    }

    public void stopRipple(){
        if(rippleBackground!=null){
            rippleBackground.stopRippleAnimation();
        }
    }
}
