/*
 * Read-only contact details for the signed-in user. Phone, name and email come from stored
 * preferences, and blank name and email rows are hidden. Saved addresses are fetched once in the
 * background if they have not been fetched yet. Tapping the address label loads the address cursor
 * off the main thread and then opens the address list. Each posted action-bar event re-reads and
 * redraws the fields.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.model.Address;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class ConsumerProfileViewActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.tv_phone)
    TextView mTVPhone;

    @InjectView(R.id.tv_name)
    TextView mTVName;

    @InjectView(R.id.tv_email)
    TextView mTvEmail;

    @InjectView(R.id.tv_address_label)
    TextView mTVAddressSaved;

    @InjectView(R.id.rl_phone)
    RelativeLayout mRLPhone;

    @InjectView(R.id.rl_name)
    RelativeLayout mRLName;

    @InjectView(R.id.rl_email)
    RelativeLayout mRLEmail;

    @InjectView(R.id.rl_address)
    RelativeLayout mRLAddress;

    Address address;
    String phone;
    String displayName;
    String userEmail;
    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_view_profile);
        ButterKnife.inject(this);
        resources = getResources();
        address = new Address();
        handleBackNavigation();
        // The fetch is started only when the fetched flag is still false. The subscribe call
        // passes no handlers, so nothing here reacts to its result.
        final boolean addressesFetched = preferences.getBoolean(PrefManager.ADDRESS_FETCHED_KEY, false);
        if (!addressesFetched) {
            AddressRepository.getInstance(getApplicationContext()).fetchAddresses().subscribe();
        }
        fontManager.applyTypeface(fontManager.getNormalTypefaceAlt(), mTvEmail, mTVAddressSaved, mTvEmail, mTVName, mTVPhone);
    }

    private void handleBackNavigation() {
        // The phone comes from the preference session first. The account store's session is the
        // fallback when that phone is null or blank.
        phone = preferences.getSession().getPhone();
        if(phone == null || phone.trim().isEmpty()) {
        	phone = accountStore.getSession().getPhone();
        }
        // Both strings default to "", so the trim checks below never see null from a missing key.
        displayName = preferences.getString("myDisplayName", "");
        userEmail = preferences.getString("entered_email_1", "");

        mTVPhone.setText(phone);
        // A blank name hides the whole row, label included, rather than showing an empty value.
        if(displayName.trim().isEmpty())
            mRLName.setVisibility(View.GONE);
        else {
            mRLName.setVisibility(View.VISIBLE);
            mTVName.setText(displayName);
        }
        if(userEmail.trim().isEmpty())
            mRLEmail.setVisibility(View.GONE);
        else {
            mRLEmail.setVisibility(View.VISIBLE);
            mTvEmail.setText(userEmail);
        }
        mTVAddressSaved.setClickable(true);
        // setOnClickListener replaces any earlier listener, so running this method again on each
        // event does not stack click handlers.
        mTVAddressSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address query runs on the activity's scheduler, and the result is delivered
                // on the main thread. bindActivity ties delivery to this activity.
                rx.android.app.AppObservable.bindActivity(getActivity(), AddressRepository.getInstance(getActivity()).getAllCursor().subscribeOn(scheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new rx.functions.Action1<Cursor>() {
                    @Override
                    public void call(final Cursor cursor) {
                        // The cursor is never read and is closed at once. A successful load only opens
                        // the address list with FROM_PROFILE and null for the other arguments.
                        if (cursor != null) {
                            cursor.close();
                        }
                        AddressActivity.LaunchType launchType = AddressActivity.LaunchType.FROM_PROFILE;
                        Intent wholesellerAddressIntent = AddressActivity.createIntent(getActivity(), null, "Address List", launchType, null, null, null, null, null);
                        startActivity(wholesellerAddressIntent);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // A failed load is only logged; the user sees nothing and can tap again.
                        Logger.logDebug("ProfileViewActivity", "Couldn't fetch addresses.\n Please retry");
                    }
                });
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the flag under "openShareView", whatever the parameter is named.
     */
    public static Intent createIntent(Context ctx, boolean openSphareView) {
        Intent intent = new Intent(ctx, ConsumerProfileViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("openShareView", openSphareView);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is switched on here, when an options item is selected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber below handles this title event too, which refreshes the fields on every
        // resume.
        eventBus.post(new ActionBarTextChangeEvent("Contact Details", null, true, false, true));
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe

    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {
        // Applies the action-bar config, then re-reads phone, name and email from preferences and
        // redraws them.
        applyActionBarConfig(event);
        handleBackNavigation();
    }

    @Subscribe

    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        // A GPS-provider-enabled event only clears the notification badge.
        clearNotificationBadge();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
