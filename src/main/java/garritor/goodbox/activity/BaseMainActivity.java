package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.gate.Gate;
import garritor.goodbox.gate.GateProvider;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;

/**
 * The home screen's base: how it is started ("fromBack", "firstTab"), the navigation drawer hooks
 * its fragments use, the sign-in gate of the login fragments and the location chosen on it.
 */
public abstract class BaseMainActivity extends BaseActivity implements GateProvider {

    public static final String EXTRA_FROM_BACK = "fromBack";
    public static final String EXTRA_FIRST_TAB = "firstTab";

    /**
     * Set by the home fragment while its drawer is open; back closes the drawer through it.
     */
    public interface DrawerCloseListener {
        void onDrawerCloseRequested();
    }

    public DrawerCloseListener drawerCloseListener;

    LocationResult chosenLocation;

    /**
     * The home screen, brought to the front of a (new) task: usable from any context, notifications
     * included.
     */
    public static Intent createMainIntent(Context context, boolean fromBack, int firstTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_FROM_BACK, fromBack);
        intent.putExtra(EXTRA_FIRST_TAB, firstTab);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void startMainActivity(Activity activity, boolean fromBack, int firstTab) {
        activity.startActivity(createMainIntent(activity, fromBack, firstTab));
    }

    /**
     * Tab the screen opens on, from the start intent.
     */
    int getFirstTab() {
        return getIntent().getIntExtra(EXTRA_FIRST_TAB, 0);
    }

    boolean isFromBack() {
        return getIntent().getBooleanExtra(EXTRA_FROM_BACK, false);
    }

    /**
     * Called before the drawer opens: the keyboard is put away so the drawer is not covered.
     */
    public void prepareDrawer() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Back on the first tab shows the app's own name again.
     */
    public void resetTitle() {
        setTitle(R.string.app_name);
    }

    /**
     * Feature flags the tabs read.
     */
    public Map<String, Boolean> getFlags() {
        return BaseApplication.from(this).getFeatureFlags();
    }

    /**
     * The location last picked with LocationChooserActivity from this screen, or null.
     */
    public LocationResult getChosenLocation() {
        return chosenLocation;
    }

    @Override
    public Gate getGate() {
        return BaseApplication.from(this).getGate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LocationChooserActivity.locationRequestCode && resultCode == RESULT_OK && data != null) {
            chosenLocation = data.getParcelableExtra("locationChooserResult");
            // The picked place becomes the search location the home tabs (explore, location bar) follow.
            if (chosenLocation != null) {
                chosenLocation.setFromLocationChooser(true);
                locationHelper.setDetectedLocation(chosenLocation);
                locationHelper.setSelectedLocation(chosenLocation);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (drawerCloseListener != null) {
            drawerCloseListener.onDrawerCloseRequested();
        } else {
            super.onBackPressed();
        }
    }
}
