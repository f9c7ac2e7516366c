/*
 * Binds the chat's welcome row: a greeting, a faded business photo and at most one action button.
 * The message text is only parsed as JSON, so a message that fails to parse logs an error and
 * leaves the row as the base bind set it. Picasso loads the photo asynchronously, and its
 * callbacks show or hide the image container later. The button is chosen at once from the
 * business's quick-order flag, menu type and category. The two layout overrides set padding and
 * time alignment for each side.
 */
package garritor.goodbox.adapter.viewHolder;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;



import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Welcome row of the chat. The greeting, the business photo and an optional action button all come
 * from the billingController's Business, not from the message payload.
 */
public class WelcomeChatViewHolder extends BaseChatViewHolder {

    /**
     * These fields are filled by ButterKnife.inject in the constructor and set back to null by the
     * injector's reset.
     */
    @InjectView(in.goodbox.summerkingapp.R.id.image_rl) RelativeLayout mImageRL;
    @InjectView(in.goodbox.summerkingapp.R.id.welcome_message) TextView mMessageTV;
	@InjectView(in.goodbox.summerkingapp.R.id.optional_ll) LinearLayout mOptionalLL;
	@InjectView(R.id.image) ImageView mImageIV;
	@InjectView(in.goodbox.summerkingapp.R.id.button) Button mMenuBtn;
    /**
     * billingController supplies the Business for each bind and also receives the photo and button
     * clicks.
     */
    BillingController billingController;

	/**
	 * Set only when a business is present, so without one it keeps the value from an earlier bind.
	 */
	String businessName;
    AnalyticsTracker analytics;
    public WelcomeChatViewHolder(View view, FontManager fontManager, PrefManager prefManager, BillingController billingController, AnalyticsTracker analyticsTracker) {
        super(view, fontManager, prefManager);
        // context is an inherited field. It is needed later by Picasso and by the menu launch.
        context = view.getContext();
        this.billingController = billingController;
        // Injection must come before any bind, because bindMessage uses the injected views.
        ButterKnife.inject(this, view);
        analytics = analyticsTracker;
    }

    @Override
    public void bindMessage(final OutgoingMessage message, OutgoingMessage previousMessage,
			MessageSide side, boolean showTime) {
        super.bindMessage(message, previousMessage, side, showTime);
		try {

			// A message that is not a JSON object throws here, and the catch below then skips the
			// whole rest of the bind.
			JSONObject json = new JSONObject(message.getMessage());
			final Business business = billingController.getBusiness();
			String bizPic = null;
            String imageUrl = null;

			if(business!=null){
				this.businessName = business.getBusinessName();
				bizPic = business.getFirstPhoto();
				// imageUrl holds the business's welcome text, which becomes the greeting below.
				imageUrl = business.getWelcomeText();
			}
			if(!StringUtils.isBlank(this.businessName)){
				this.businessName = this.businessName;
			}
            // A blank or missing welcome text falls back to a default greeting, so the check below
            // always passes.
            if(StringUtils.isBlank(imageUrl)){
                imageUrl ="Welcome to our store. How may we help you? :)";
            }
			// for Welcome message
			if (!StringUtils.isBlank(imageUrl)) {
				mMessageTV.setText(imageUrl);
			}

			// Option Layout
			mImageRL.setVisibility(View.GONE);
			mImageIV.setVisibility(View.GONE);
			mImageIV.setBackgroundColor(Color.BLACK);
			Logger.logDebug("WelcomeViewHolder", "Welcome = "+ imageUrl + " : "+ bizPic);
			if (!StringUtils.isBlank(bizPic)) {
				// The callbacks may run after the end of this method has already decided
				// mOptionalLL's visibility, and onSuccess then shows it regardless.
				com.squareup.picasso.Picasso.with(context).load(bizPic)
				.resize(480, 600)
				.into(mImageIV, new com.squareup.picasso.Callback() {

					@Override
					public void onError() {
						// mImageIV is null after the injector's reset, so a late callback on a
						// reset holder does nothing.
						if(mImageIV!=null){
							mImageIV.setVisibility(View.GONE);
							mImageRL.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess() {
						if(mImageIV!=null){

			                // setImageAlpha takes 0–255, so 75 is about 29% opacity (75/255),
			                // close to the 0.30 given to setAlpha on older versions.
			                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			                    mImageIV.setImageAlpha(75);
			                } else {
			                    mImageIV.setAlpha(0.30f);
			                }

							mOptionalLL.setVisibility(View.VISIBLE);
							mImageIV.setVisibility(View.VISIBLE);
							mImageRL.setVisibility(View.VISIBLE);
                            mImageIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the loaded photo clears the billing controller's
                                    // state.
                                    billingController.clearState();
                                }
                            });
						}
					}
				});
			} else {
				mImageIV.setVisibility(View.GONE);
			}

            boolean hasMenu = false;
            boolean hasGrocery = false;
            boolean hasBill = false;

            // The native-menu button needs quick order on, a menu type that resolves to
            // NATIVE_MENU, and menu sections that are null or empty.
            if(business!=null
                    && business.isQuickOrderEnabled()
                    && Business.MenuType.NATIVE_MENU.equals(business.resolveMenuType())
                    && (business.getMenuSections()==null || business.getMenuSections().size()==0)) {
                hasMenu = true;
            }

            if(business!=null
                    && business.isQuickOrderEnabled()
                    && Business.MenuType.QO_WEB.equals(business.resolveMenuType())
                    && business.getCategory()!=null) {
                // The lower-cased category is matched by substring, and grocery is checked first,
                // e.g. "Grocery Bill Store" gives hasGrocery and the text "Create List".
                String category = business.getCategory().toLowerCase();
                if(category.contains("grocery") || category.contains("supermarket")) {
                    hasGrocery = true;
                    mMenuBtn.setText("Create List");
                } else if(category.contains("bill") || category.contains("cable")) {
                    hasBill = true;
                    mMenuBtn.setText("Pay Bill / Recharge");
                }
            }
                // menuSource labels the click analytics, with hasMenu taking priority. "Unknown"
                // is never sent, because a click listener is set only when one of the flags is
                // true.
                String menuSource = "Unknown";
                if(hasMenu) {
                    menuSource = "Native Menu";
                } else if(hasGrocery) {
                    menuSource = "Grocery";
                } else if(hasBill) {
                    menuSource = "Bill";
                }

                if(hasMenu) {
                mOptionalLL.setVisibility(View.VISIBLE);
                mMenuBtn.setVisibility(View.VISIBLE);
                    ViewCompat.setElevation(mMenuBtn,8.0f);
                    final String finalMenuSource = menuSource;
                // The hit carries the supplier's logged-in id as its user id before it is sent.
                mMenuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHit menuButtonClick = new AnalyticsHit("Welcome Chat", "Menu Button Clicked", finalMenuSource);
                        AnalyticsHit.AnalyticsHitBuilder hitBuilder = new AnalyticsHit.AnalyticsHitBuilder(menuButtonClick);
                        hitBuilder = hitBuilder.withUserId(business.getSupplierLoggedInId());
                        analytics.sendHit(hitBuilder.build());
                        // The fifth argument joins the supplier id, an underscore and a
                        // 9-character string from RandomStringGenerator, so each click produces a
                        // new value.
                        GoodboxMenuActivity.start(context, business.getSupplierLoggedInId(), null, true, business.getSupplierLoggedInId()+"_"+new RandomStringGenerator(9).nextString(), MenuAnalytics.MenuOpenSource.welcomeMessage, null);
                    }
                });
            } else if(hasGrocery || hasBill) {
                mOptionalLL.setVisibility(View.VISIBLE);
                mMenuBtn.setVisibility(View.VISIBLE);
                    ViewCompat.setElevation(mMenuBtn,8.0f);
                    final String finalMenuSource = menuSource;
                    mMenuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHit menuButtonClick = new AnalyticsHit("Welcome Chat", "Menu Button Clicked", finalMenuSource);
                        AnalyticsHit.AnalyticsHitBuilder hitBuilder = new AnalyticsHit.AnalyticsHitBuilder(menuButtonClick);
                        hitBuilder = hitBuilder.withUserId(business.getSupplierLoggedInId());
                        analytics.sendHit(hitBuilder.build());
                        // Grocery and bill businesses do not open the menu screen; the click only
                        // asks the billingController to show its loader.
                        billingController.showLoader();
                    }
                });
            }
            else {
                // The button is hidden but keeps any listener from an earlier bind, since it is
                // not cleared here.
                mMenuBtn.setVisibility(View.GONE);
            }

            // This reads the visibility just set in this bind, so the optional block is hidden
            // only when both the image container and the button are GONE.
            if(mImageRL.getVisibility() == View.GONE && mMenuBtn.getVisibility() == View.GONE){
                mOptionalLL.setVisibility(View.GONE);
            }else{
                mOptionalLL.setVisibility(View.VISIBLE);
            }
		} catch (JSONException e) {
			// Only the error message is logged, and the views keep whatever this bind had set
			// before the throw.
			Logger.logError("WelcomeViewHolder", "Exception "+e.getMessage());
		}
    }

    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams params, boolean top, boolean bottom) {
        if (top || bottom) {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(20), dpToPx(8));	
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));	
       }

       params.gravity = Gravity.RIGHT;
       timeLayout.setLayoutParams(params);
    }

    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams params, boolean top, boolean bottom) {
        if (top || bottom) {
            messageContainer.setPadding(dpToPx(20), dpToPx(12), dpToPx(12), dpToPx(8));	
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));	
       }

       params.gravity = Gravity.LEFT;
       timeLayout.setLayoutParams(params);
    }
}
