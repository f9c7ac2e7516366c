/*
 * Shows a brand or business-group listing by hosting a SearchWebViewFragment in a frame layout,
 * configured from intent extras that createIntent writes. The extras are read before both onCreate
 * and onNewIntent, and handleBackNavigation then replaces the fragment, logging an analytics event
 * for group views. On back, group views first ask BusinessGroupStore whether the group is visible;
 * if not, a one-time dialog offers to add it to Home, and every branch ends with a slide-out
 * transition.
 */
package garritor.goodbox.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.ResumeOperationsEvent;
import garritor.goodbox.fragment.SearchWebViewFragment;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.BusinessGroupFavUtils;

public class BrandsListActivity extends BaseActivity {

	SearchWebViewFragment contentFragment;
	@InjectView(R.id.frame_layout)
	FrameLayout  mFrameLayout;
	String query;
	String intentUri;
	boolean viewMore;
	String viewTitle;
	int viewType;
	long deepLinkStartTime;
	/**
	 * Set before the add-to-home dialog is shown so later back presses finish directly instead of
	 * showing it again.
	 */
	boolean dialogShown;
	/**
	 * -1 matches the default used by readIntentExtras and by launch, so a missing extra and a
	 * plain launch give the same value.
	 */
	int groupType=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so the fields are set before any base-class setup
		// runs.
		readIntentExtras(getIntent());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.inject(this);
		handleBackNavigation();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent re-reads the extras and rebuilds the fragment, so the same instance can
		// switch to another query.
		readIntentExtras(intent);
		super.onNewIntent(intent);
		ButterKnife.inject(this);
		handleBackNavigation();
	}

	private void readIntentExtras(Intent intent)
	{
		query =  intent.getStringExtra("query");
		deepLinkStartTime = intent.getLongExtra("deepLinkStartTime", 0);
		intentUri = intent.getStringExtra("intentUri");
		viewMore = intent.getBooleanExtra("viewMore", false);
		viewTitle = intent.getStringExtra("viewTitle");
		viewType  = intent.getIntExtra("type",0);
		groupType = intent.getIntExtra("groupType",-1);
	}

	/**
	 * viewType 1 or 2 selects a business-group query, with "Business Group" as the default title
	 * and a "Group Open" event carrying the query as Id; any other viewType is a brand query
	 * titled "Brands" when no title was given.
	 */
	protected void handleBackNavigation() {
		mFrameLayout.setVisibility(View.VISIBLE);
		SearchWebViewFragment.QueryType queryType= SearchWebViewFragment.QueryType.BRAND;
		if(viewType==1 || viewType==2){
			queryType= SearchWebViewFragment.QueryType.BUSINESSGROUP;
			if(StringUtils.isBlank(viewTitle))
				viewTitle="Business Group";
			AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Group Open").withAttribute("Id", query).build();
			if(!StringUtils.isBlank(viewTitle))
				event.putAttribute("Name",viewTitle);
			CleverTapUtils.pushAnalyticsEvent(getActivity().getApplicationContext(),event);
		}else if(StringUtils.isBlank(viewTitle))
			viewTitle="Brands";

		contentFragment = SearchWebViewFragment.newInstance(
				viewTitle, query, queryType, true,
				viewMore, viewTitle,0, intentUri,groupType);

		// commitAllowingStateLoss lets the replacement go through even when it happens after state
		// was saved, as can be the case in onNewIntent.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_layout, contentFragment)
				.commitAllowingStateLoss();
		// Only viewType 2 toggles the group favorite as the view opens, tagged with the "Brand
		// List" source and the groupType.
		if(viewType==2){
			BusinessGroupFavUtils businessGroupFavUtils=new BusinessGroupFavUtils(this,query,viewTitle,null,"Brand List");
			businessGroupFavUtils.setSource(groupType);
			businessGroupFavUtils.toggleFavorite(false, true);
		}
	}

	/**
	 * The context must be a BaseActivity, since it is cast to apply the slide-in animation;
	 * groupType is always -1 on this path.
	 */
	public static void launch(Context context, String query, boolean viewMore, String title, int viewType){
		context.startActivity(createIntent(context, query, viewMore, title, viewType,-1));
		((BaseActivity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
	}

	public static Intent createIntent(Context context, String query, boolean viewMore, String viewTitle, int viewType,int groupType){
		Intent intent = new Intent(context, BrandsListActivity.class);
		intent.putExtra("query", query);
		intent.putExtra("viewMore", viewMore);
		intent.putExtra("viewTitle", viewTitle);
		intent.putExtra("type", viewType);
		intent.putExtra("groupType", groupType);
		return intent;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts the title on each resume; onRequestActionBarTextChangeEvent receives such events
		// and applies them.
		eventBus.post(new ActionBarTextChangeEvent(viewTitle, null, true, false, true));
	}

	@Override
	public void onBackPressed()
	{
		// Group views check visibility off the main thread and handle the answer on it; if the
		// lookup fails the activity still finishes, so back is never blocked.
		if(viewType ==1 ||viewType ==2){
			AppObservable.bindActivity(this, BusinessGroupStore.getInstance(getApplicationContext())
					.hasVisibleGroup(query))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean visible) {
							onVisibleGroupChecked(visible);
						}

						public void onVisibleGroupChecked(Boolean visible) {
							handleBackResult(visible);
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							onLookupFailed(throwable);
						}

						public void onLookupFailed(Throwable throwable) {
							finishWithTransition();
						}

					});
		}else {
			finishWithTransition();
		}
	}

	/**
	 * Calls the base back handling directly, skipping this class's override, so no visibility
	 * check runs again.
	 */
	private void finishWithTransition(){
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.slide_right_out);
	}

	/**
	 * A visible group finishes at once; otherwise the user is asked about adding it to Home.
	 */
	private void handleBackResult(boolean visible){
		if(visible)
			finishWithTransition();
		else
			showAddToHomeDialog();
	}

	private void showAddToHomeDialog(){
		// When finishing or already asked once, it finishes without asking.
		if(!isFinishing() && !dialogShown) {
			dialogShown = true;
			new AlertDialog.Builder(this)
					.setMessage("Add " + viewTitle + " to Home?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// YES toggles the group favorite with the "Group Exit Dialog" source
							// before finishing; NO just cancels the dialog and finishes.
							BusinessGroupFavUtils businessGroupFavUtils=new BusinessGroupFavUtils(getActivity(),query,viewTitle,null,"Group Exit Dialog");
							businessGroupFavUtils.setSource(groupType);
							businessGroupFavUtils.toggleFavorite(false,false);
							finishWithTransition();
						}

					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finishWithTransition();
						}
					})
					.show();
		}else
			finishWithTransition();
	}

	@Subscribe
	public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {
		applyActionBarConfig(event);
	}

	@Subscribe
	public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
		clearNotificationBadge();
	}

	@Subscribe
	public void onResumeOperationsEvent(ResumeOperationsEvent event){
		handlePendingOperations();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
