package garritor.goodbox.searchLocation.view.actionBarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;

/**
 * Action bar row showing the search location; tapping it asks the host to change it. The back
 * area is shown only when backEnabled is given.
 */
public class ActionBarView extends FrameLayout {

    private final ActionBarContract.ActionListener actionListener;
    private final View backLayout;
    private final View locationLayout;
    private final TextView locationText;

    public ActionBarView(Context context, ActionBarContract.ActionListener actionListener, boolean backEnabled) {
        super(context);
        this.actionListener = actionListener;
        LayoutInflater.from(context).inflate(R.layout.action_bar_location_view, this);
        backLayout = findViewById(R.id.action_bar_back_layout);
        locationLayout = findViewById(R.id.action_bar_location_layout);
        locationText = (TextView) findViewById(R.id.action_bar_location_text);
        backLayout.setVisibility(backEnabled ? View.VISIBLE : View.GONE);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionBarView.this.actionListener != null) {
                    ActionBarView.this.actionListener.onBackClicked();
                }
            }
        });
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionBarView.this.actionListener != null) {
                    ActionBarView.this.actionListener.onChangeLocationClicked();
                }
            }
        });
        // Hidden until a location is known.
        locationLayout.setVisibility(View.GONE);
    }

    public void setLocationLayout(boolean visible) {
        locationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the place's display address; a place without one shows "Near me".
     */
    public void setLocation(LocationResult location) {
        String address = location != null ? location.getLocationDisplayAddress() : null;
        locationText.setText(address != null && !address.trim().isEmpty() ? address : getContext().getString(R.string.search_location_near_me));
    }
}
