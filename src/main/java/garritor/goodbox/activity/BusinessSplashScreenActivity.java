/*
 * Shows a business's name for a short time and then moves into the chat with that business.
 * Callers build the intent through start or putLaunchExtras, and onCreate reads the same extra
 * keys back. A main-thread handler posts a runnable two seconds after each resume. That runnable
 * opens the chat screen and closes this one. onPause cancels the pending runnable, so leaving the
 * screen stops the navigation.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BaseUserChatMessageActivity.Source;
import garritor.goodbox.activity.BaseUserChatMessageActivity.Tab;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class BusinessSplashScreenActivity extends android.support.v7.app.AppCompatActivity {

	@InjectView(R.id.business_name)
	TextView			businessName;
	@InjectView(R.id.business_icon)
	ImageView			businessIcon;
	@InjectView(R.id.splash_image)
	ImageView			splashScreen;
	PrefManager			userSession;
	String targetUserId;

	String fromUserId;
	Business business;
	Source source;
	
	/**
	 * From a non-activity context, such as a service or the application, the intent gets
	 * FLAG_ACTIVITY_NEW_TASK, because there is no existing task to start into.
	 */
	public static void start(Context context, Business business, final String fromUserId, Source source) {
		Intent starter = new Intent(context, BusinessSplashScreenActivity.class);
		putLaunchExtras(starter, fromUserId, business, source);
		if (!(context instanceof Activity)) {
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(starter);
	}

	public BusinessSplashScreenActivity() {
		targetUserId = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busines_splash_screen);
		ButterKnife.inject(this);
		userSession = new PrefManager(getActivity());
		final Intent intent = getIntent();
		fromUserId = intent.getStringExtra("garritor.chatclient.activity.extra.FROM_USER");
		targetUserId = intent.getStringExtra("targetUserId");
		business = intent.getParcelableExtra("TARGET_BUSINESS");
		final String sourceString = intent.getStringExtra("source");

		// When the source extra is missing, the screen falls back to TEST. Enum.valueOf throws
		// IllegalArgumentException for a string that names no Source constant.
		if (sourceString != null) {
			source = Source.valueOf(sourceString);
		} else {
			source = BaseUserChatMessageActivity.Source.TEST;
		}
		
		// The name is set only when it is non-blank; otherwise the layout's text stays as it is.
		if(business != null && !StringUtils.isBlank(business.getBusinessName())) {
			businessName.setText(business.getBusinessName());
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Writes the keys that onCreate reads back. Source travels as its enum name and is left out
	 * when null, which is why onCreate checks for a missing value.
	 */
	public static void putLaunchExtras(Intent intent, final String fromUserId, final Business business, final Source source) {
		intent.putExtra("garritor.chatclient.activity.extra.FROM_USER", fromUserId);
		intent.putExtra("TARGET_BUSINESS", business);
		if(source != null)
		intent.putExtra("source", source.name());
	}
	public BusinessSplashScreenActivity getActivity() {
		return this;
	}
	
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable navigateRunnable = new Runnable() {

		@Override
		public void run() {
			// With no business there is no supplier id to chat with, so the screen just closes.
			if (business == null) {
				finish();
				return;
			}
			Intent intent = null;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            intent = UserChatMessageActivity.createChatIntentForUser(getActivity(), userSession.getAddress(), business.getSupplierLoggedInId(), null, Tab.CHAT, Source.HOME);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        }
	        else {
	            intent = UserChatMessageActivity.createChatIntentForUser(getActivity(), userSession.getAddress(), business.getSupplierLoggedInId(), null, Tab.CHAT,Source.HOME);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        }
	        // Opens the chat for the business's supplier login id, using the stored address.
	        // CLEAR_TOP and NEW_TASK make it the top of the task, and finish removes the splash
	        // from the back stack.
	        startActivity(intent);
	        finish();
		}
	};
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The delay restarts on every resume. If the user leaves after 1.5 s and comes back, a
		// fresh 2 s wait begins.
		handler.postDelayed(navigateRunnable, 2000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callback stops a paused screen from launching the chat in the background.
		if (handler != null) handler.removeCallbacks(navigateRunnable);
	}
}
