/*
 * Builds the home screen's chrome on top of BaseMainFragment: an app bar whose tab strip changes
 * colour as the toolbar scrolls away, a navigation drawer, a location bar, and search,
 * notification and QR scan icons. Views are bound in onCreateView, wired in onViewCreated and
 * released in onDestroyView. onResume then subscribes to location, search visibility and unseen
 * notification counts, and updates the bar and the bell on the main thread. Drawer actions and
 * icon clicks send an analytics hit and a CleverTap event. MainActivity's drawerCloseListener is
 * set whenever the drawer opens and cleared on close, on item choice and on destroy.
 */
package garritor.goodbox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.ConsumerPaymentHistoryActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.activity.SettingsActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.activity.WalletManagementActivity;
import garritor.goodbox.adapter.NavDrawerAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.event.MoveViewPagerEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.model.User;
import garritor.goodbox.network.BusinessSync;
import garritor.goodbox.notification.NotificationListActivity;
import garritor.goodbox.searchLocation.view.actionBarView.ActionBarContract;
import garritor.goodbox.searchLocation.view.actionBarView.ActionBarView;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.SlidingTabLayout;

public class MainFragment extends BaseMainFragment implements BaseMainFragment.OnPageSelectedListener{

	@InjectView(R.id.app_bar_layout)
	AppBarLayout appBarLayout;

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.tab_strip_layout)
	View tabStripLayout;

	@InjectView(R.id.toolbar_drop_shadow)
	View toolbarDropShadow;

	@InjectView(R.id.nav_recycler_view)
	RecyclerView navRecyclerView;

	@InjectView(R.id.location_bar_layout)
	FrameLayout locationBarLayout;

	@InjectView(R.id.nav_button_layout)
	ImageView navButtonLayout;

	@InjectView(R.id.main_icons_layout)
	LinearLayout mainIconsLayout;

	@InjectView(R.id.ic_qr_code)
	ImageView qrCodeIV;

	@InjectView(R.id.ic_notification)
	ImageView notificationIV;

	@InjectView(R.id.ic_search)
	ImageView searchIV;

	@InjectView(R.id.navigation_view)
	NavigationView navigationView;

	@InjectView(R.id.drawer_layout)
	DrawerLayout drawerLayout;

	/**
	 * Resolved once in onViewCreated and read by the app bar offset listener to colour the tab
	 * strip.
	 */
	int whiteColor, primaryColor;
	NavDrawerAdapter navAdapter;
	ActionBarView actionBarView;
	/**
	 * Last location shown in the action bar; a new emission redraws the bar only when
	 * GeocodingUtils judges it different from this one.
	 */
	LocationResult currentLocation;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this fragment, so a
	 * replacement created earlier is not wiped.
	 */
	static MainFragment instance;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
		primaryColor = ContextCompat.getColor(getActivity(), R.color.primary_color_500_a);

		// Older platforms show a separate shadow view, and newer ones get elevation through
		// ViewCompat instead; the elevation is 4dp converted to pixels.
		final boolean preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
		final int dropShadowElevation = FileResourceUtils.dpToPx(4.0F, getContext());
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int i){
				// Skips the update whenever the toolbar field is null, as it is after
				// ButterKnife.reset.
				if(toolbar != null){
					// The offset is zero when the app bar is fully expanded and reaches minus the
					// toolbar height once the toolbar has scrolled away. With a 168px toolbar, an
					// offset of -168 gives white tabs plus the shadow; any smaller scroll gives
					// primary-coloured tabs with no shadow.
					boolean tabsFullyVisible = i * -1 == toolbar.getHeight();
					tabStripLayout.setBackgroundColor(tabsFullyVisible ? whiteColor : primaryColor);
					if(preLollipop){
						toolbarDropShadow.setVisibility(tabsFullyVisible ? View.VISIBLE : View.GONE);
					}else{
						ViewCompat.setElevation(appBarLayout, tabsFullyVisible ? dropShadowElevation : 0);
					}
				}
			}
		});

		LayoutInflater.from(getActivity());
		navAdapter = new NavDrawerAdapter(getActivity(), new NavDrawerAdapter.OnNavItemSelectedListener(){
			@Override
			public void onNavItemSelected(int position){
				// Every choice closes the drawer and drops the activity's close hook before
				// acting. action holds the label sent to analytics after the switch, and a
				// position outside 0 to 6 sends it as null.
				drawerLayout.closeDrawers();
				((MainActivity)getActivity()).drawerCloseListener = null;
				String action = null;
				switch(position){
					case 0:{
						action = "Home";
						// Home and Explore reuse the handler the event bus calls, moving the pager
						// to tab 0 or 1.
						onMoveViewPagerEvent(new MoveViewPagerEvent(0));
						break;
					}
					case 1:{
						action = "Explore business";
						onMoveViewPagerEvent(new MoveViewPagerEvent(1));
						break;
					}
					case 2:{
						action = "Profile";
						// The profile screen opens only with a signed-in session. It is started by
						// class name, with its share view turned off.
						if(session.getSession() != null){
							Intent intent = new Intent();
							intent.setClassName(getActivity(), "garritor.goodbox.activity.ConsumerProfileViewActivity");
							Bundle bundle = new Bundle();
							bundle.putBoolean("openShareView", false);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
						break;
					}
					case 3:{
						action = "Purchase history";
						// Purchase history and the wallet screen need a connection; without one, a
						// short toast asks the user to retry.
						if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())){
							ConsumerPaymentHistoryActivity.start(getActivity(), null);
						}else{
							Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case 4:{
						action = "Wallet/UPI";
						if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())){
							WalletManagementActivity.start(getActivity());
						}else{
							Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case 5:{
						action = "Help";
						// A stored help deeplink wins. A missing or blank one falls back to a
						// support chat when someone is signed in.
						String helpDeeplink = session.getString("helpDeeplink", null);
						if(!StringUtils.isBlank(helpDeeplink)){
							DeeplinkMaster.getInstance(getActivity()).handleDeeplink(helpDeeplink, false, false, BaseUserChatMessageActivity.Source.HOME);
						}else if(session.getSession() != null){
							// The support user is fetched or created off the main thread, then the
							// chat opens on the main thread with the signed-in user's id.
							UserRepository.getInstance(getActivity().getApplicationContext())
							.getOrCreateUser("Goodbox-team", "Acme Support")
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<User>(){
								@Override
								public void call(User user){
									Toast.makeText(getActivity().getApplicationContext(), "Chat with Acme Support if you have any queries or issues", Toast.LENGTH_LONG).show();
									UserChatMessageActivity.startChat(getActivity(), session.getSession().getUserId(), user, null, null, BaseUserChatMessageActivity.Source.HOME);
								}
							});
						}
						break;
					}
					case 6:{
						action = "Settins";
						Intent intent = new Intent(getActivity(), SettingsActivity.class);
						getActivity().startActivity(intent);
						// Opening settings also starts a business sync when this build's default
						// role is supplier.
						if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)){
							BusinessSync.syncBusiness(getActivity(), false);
						}
						break;
					}
				}
				analyticsTracker.sendHit(new AnalyticsHit("NavDrawer", "Clicked Nav Item", action));
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
				.withAttribute("Action", action)
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
			}
		}, session, analyticsTracker);
		navRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		navRecyclerView.setAdapter(navAdapter);

		actionBarView = new ActionBarView(getActivity(), new ActionBarContract.ActionListener(){
			@Override
			public void onChangeLocationClicked(){
				AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Change Location", "Action Bar - Main").build();
				analyticsTracker.sendHit(hit);
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Location Chooser Open")
				.withAttribute("Origin", "Home")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
				// Started from the activity, so the chooser's result reaches the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(new Intent(getActivity(), LocationChooserActivity.class), LocationChooserActivity.locationRequestCode);
			}

			@Override
			public void onBackClicked(){
				getActivity().onBackPressed();
			}
		}, false);
		locationBarLayout.removeAllViews();
		locationBarLayout.addView(actionBarView);
		navButtonLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Opening from the icon also prepares the activity's drawer and installs a close
				// hook that shuts the drawer and then clears itself.
				drawerLayout.openDrawer(Gravity.START);
				analyticsTracker.sendHit(new AnalyticsHit("NavDrawer", "Opened Drawer", "Clicked icon"));
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
				.withAttribute("Action", "Opened Drawer")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
				((MainActivity)getActivity()).prepareDrawer();
				((MainActivity)getActivity()).drawerCloseListener = new MainActivity.DrawerCloseListener(){
					@Override
					public void onDrawerCloseRequested(){
						drawerLayout.closeDrawers();
						((MainActivity)getActivity()).drawerCloseListener = null;
					}
				};
			}
		});
		searchIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Opens search with an empty query.
				SearchActivity.start(getActivity(), "");
				AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Search", "Search Open", "Icon - Home Screen").build();
				analyticsTracker.sendHit(hit);
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Search Open")
				.withAttribute("Origin", "Home")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
			}
		});

		notificationIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				NotificationListActivity.start(getActivity());
				AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Notification", "Bell Rung", "Icon - Home Screen").build();
				analyticsTracker.sendHit(hit);
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
				.withAttribute("Action", "Notification")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
			}
		});

		qrCodeIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Created for this fragment, so the scan result comes back through this fragment's
				// onActivityResult.
				com.google.zxing.integration.android.IntentIntegrator integrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(MainFragment.this);
				integrator.setPrompt("Place a QR Code inside the viewfinder rectangle to scan it");
				AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("QR Code", "Clicked", "Icon - Home Screen").build();
				analyticsTracker.sendHit(hit);
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
				.withAttribute("Action", "QR Code")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);

				DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;
				// Size the scan frame as if the screen were in portrait orientation
				int temp;
				// Makes height the longer side. For example, a 1920x1080 landscape screen becomes
				// height 1920 and width 1080.
				if(height <= width){
					temp = height;
					height = width;
					width = temp;
				}
				// width ends up as the smallest of 80% of the short side, 650, and the short side
				// minus 100. Continuing the example, height becomes 1728 and width goes from 864
				// to the cap of 650.
				int maxWidth = width - 100;
				height = 9 * height / 10;
				width = 8 * width / 10;
				int scanFrameSize = 650;
				width = Math.min(width, Math.min(scanFrameSize, maxWidth));
				integrator.setScanningRectangle(height, width);
				integrator.initiateScan();
			}
		});

		// A drawer opened by sliding installs the same close hook as the icon path. Any close
		// clears the hook.
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener(){
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset){}

			@Override
			public void onDrawerOpened(View drawerView){
				analyticsTracker.sendHit(new AnalyticsHit("NavDrawer", "Opened Drawer", "Slide Drawer"));
				AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
				.withAttribute("Action", "Opened Drawer")
				.build();
				CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
				((MainActivity)getActivity()).drawerCloseListener = new MainActivity.DrawerCloseListener(){
					@Override
					public void onDrawerCloseRequested(){
						drawerLayout.closeDrawers();
						((MainActivity)getActivity()).drawerCloseListener = null;
					}
				};
			}

			@Override
			public void onDrawerClosed(View drawerView){
				((MainActivity)getActivity()).drawerCloseListener = null;
			}

			@Override
			public void onDrawerStateChanged(int newState){}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		instance = this;
		// Registers this fragment for page changes from the base class, which arrive in
		// onTabChanged.
		tabListener = this;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Subscribes again on every resume, adding each subscription to requestTracker.
		subscribeToData();
	}

	@Override
	@Subscribe
	public void onMoveViewPagerEvent(MoveViewPagerEvent moveEvent){
		super.onMoveViewPagerEvent(moveEvent);
	}

	@Override
	@Subscribe
	public void onContactListChangedEvent(RefreshEvent refreshEvent){
		super.onContactListChangedEvent(refreshEvent);
	}

	@Override
	protected void setupTabColors(){
		// Every tab gets the same red indicator and a transparent divider, whatever its position.
		tabsStrip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
			@Override
			public int getIndicatorColor(int position){
				return getActivity().getResources().getColor(R.color.red_e55d5d);
			}

			@Override
			public int getDividerColor(int position){
				return getActivity().getResources().getColor(android.R.color.transparent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds the views after the base class inflates the layout; onDestroyView resets them.
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		return super.onOptionsItemSelected(item);
	}

	private void subscribeToData(){
		requestTracker.addSubscription(searchLocationManager.observeLocation().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<LocationResult>(){
			@Override
			public void call(LocationResult locationResult){
				// Redraws the location bar only for a changed location, and switches it to showing
				// a location.
				if(GeocodingUtils.isDifferentLocation(currentLocation, locationResult)){
					currentLocation = locationResult;
					actionBarView.setLocationLayout(true);
					actionBarView.setLocation(locationResult);
				}
			}
		}));

		requestTracker.addSubscription(searchLocationManager.observeSearchVisibility().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Boolean>(){
			@Override
			public void call(Boolean show){
				// Hides the whole action bar view while search visibility is false.
				actionBarView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}));

		requestTracker.addSubscription(NotificationStore
		.getInstance(getActivity())
		.countUnseenNotifications()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeOn(Schedulers.io())
		.subscribe(new Action1<Integer>(){
			@Override
			public void call(Integer count){
				// Any positive unseen count shows the unread bell, and zero shows the plain one.
				// Errors are only logged, leaving the icon as it was.
				if(count > 0){
					notificationIV.setImageResource(R.drawable.ic_notifications_unread);
				}else{
					notificationIV.setImageResource(R.drawable.ic_notifications);
				}
			}
		}, new Action1<Throwable>(){
			@Override
			public void call(Throwable throwable){
				Logger.logDebug("MainFragment", "Exception " + throwable.getMessage());
			}
		}));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// parseActivityResult returns null for results that are not scans, and those go on to the
		// base class.
		com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if(scanResult != null){
			// Null contents mean the scan was cancelled. A non-blank result is handled as a
			// deeplink, but only while the fragment is still attached.
			if(scanResult.getContents() == null){
				Logger.logDebug("MainFragment", "QRCode Cancelled scan");
			}else{
				Logger.logDebug("MainFragment", "QRCode Scanned");
				String result = scanResult.getContents();
				if(!StringUtils.isBlank(result)){
					if(getActivity() != null){
						DeeplinkMaster.getInstance(getActivity()).handleDeeplink(result, false, true, BaseUserChatMessageActivity.Source.QRCODE);
					}
				}
			}
		}else{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Clears the bound views so the fragment holds none of them once its view is gone.
		ButterKnife.reset(this);
	}

	@Override
	public void onTabChanged(int position){
		// navAdapter exists only after onViewCreated, so tab changes before then are ignored. Tab
		// 0 also resets the activity title.
		if(navAdapter != null){
			navAdapter.setSelectedPosition(position);
			navAdapter.notifyDataSetChanged();
			if(position == 0){
				((MainActivity)getActivity()).resetTitle();
			}
		}
	}

	@Override
	public void onDestroy(){
		// Drops the activity's drawer close hook, which holds a reference to this fragment, then
		// clears instance if it is still this fragment.
		super.onDestroy();
		((MainActivity)getActivity()).drawerCloseListener = null;
		if(instance == this){
			instance = null;
		}
	}
}
