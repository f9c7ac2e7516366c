package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.model.Business;

/**
 * Shows where a business is: a map centred on its latitude and longitude with a marker titled
 * with its name, and its address below. Opened from a web page's Android.launchMap(businessId).
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String EXTRA_BUSINESS = "business";
    private static final String EXTRA_SHOW_MY_LOCATION = "showMyLocation";
    private static final float BUSINESS_ZOOM = 15f;

    Business business;
    boolean showMyLocation;

    /**
     * @param showMyLocation also show the device's own position on the map
     */
    public static void start(Activity activity, Business business, boolean showMyLocation) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(EXTRA_BUSINESS, business);
        intent.putExtra(EXTRA_SHOW_MY_LOCATION, showMyLocation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        business = getIntent().getParcelableExtra(EXTRA_BUSINESS);
        showMyLocation = getIntent().getBooleanExtra(EXTRA_SHOW_MY_LOCATION, false);
        if (business == null) {
            finish();
            return;
        }

        TextView addressView = (TextView) findViewById(R.id.address_text);
        addressView.setText(business.getBusinessAddress());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frame);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_frame, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLng position = new LatLng(business.getLatitude(), business.getLongitude());
        map.addMarker(new MarkerOptions().position(position).title(business.getBusinessName()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, BUSINESS_ZOOM));
        map.setMyLocationEnabled(showMyLocation);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (business != null) {
            applyActionBarConfig(new ActionBarTextChangeEvent(business.getBusinessName(), null, true, false, false));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
