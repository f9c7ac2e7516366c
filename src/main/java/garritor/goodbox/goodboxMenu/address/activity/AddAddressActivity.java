package garritor.goodbox.goodboxMenu.address.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.goodboxMenu.address.LocalitySearchResult;
import garritor.goodbox.goodboxMenu.address.view.CustomAutoCompleteTextView;
import garritor.goodbox.goodboxMenu.address.view.addressLocality.AddressLocalityLayout;
import garritor.goodbox.goodboxMenu.address.view.addressLocality.LocalityEvents;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.GeometryEntity;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.StringUtils;

/**
 * Adds a delivery address, or edits one, for AddressActivity. The locality is picked from the
 * business's service areas (the SERVICE_AREAS suggestions), or typed where there are none (from
 * Profile); building, landmark and a label (the address tag, "Home", "Work" or a name of the
 * user's own) are typed. On save the address is stored through AddressRepository as pending, to be
 * posted to the server, and returned as the "address" extra with "finish" false.
 */
public class AddAddressActivity extends AppCompatActivity {

    AddressLocalityLayout localityLayout;
    CustomAutoCompleteTextView localitySearch;
    EditText buildingEditText;
    EditText landmarkEditText;
    EditText tagEditText;
    Button saveButton;

    boolean shareMode;
    String screenTitle;
    Address address;
    Business business;
    StoreSelectorResult storeSelectorResult;
    ServiceAreaEntity serviceArea;
    AddressActivity.LaunchType launchType;

    /**
     * The picked locality; null until one is chosen (for an edited address, its stored point).
     */
    LocalitySearchResult pickedLocality;

    /**
     * address is null to add a new one. serviceArea may be null: the locality is then not checked.
     */
    public static Intent createIntent(Context context, boolean shareMode, String title, Address address,
                                      Business business, StoreSelectorResult storeSelectorResult,
                                      ServiceAreaEntity serviceArea, AddressActivity.LaunchType launchType) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("shareMode", shareMode);
        extras.putString("title", title);
        extras.putParcelable("address", address);
        extras.putParcelable("business", business);
        extras.putParcelable("storeSelectorResult", storeSelectorResult);
        extras.putParcelable("serviceArea", serviceArea);
        extras.putInt("ordinal", launchType != null ? launchType.ordinal() : AddressActivity.LaunchType.FROM_PROFILE.ordinal());
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shareMode = extras.getBoolean("shareMode", false);
            screenTitle = extras.getString("title");
            address = extras.getParcelable("address");
            business = extras.getParcelable("business");
            storeSelectorResult = extras.getParcelable("storeSelectorResult");
            serviceArea = extras.getParcelable("serviceArea");
            launchType = AddressActivity.LaunchType.values()[extras.getInt("ordinal", 0)];
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(StringUtils.isBlank(screenTitle) ? "Address" : screenTitle);
        }

        localityLayout = (AddressLocalityLayout) findViewById(R.id.add_address_locality);
        localitySearch = (CustomAutoCompleteTextView) findViewById(R.id.add_address_locality_search);
        buildingEditText = (EditText) findViewById(R.id.add_address_building);
        landmarkEditText = (EditText) findViewById(R.id.add_address_landmark);
        tagEditText = (EditText) findViewById(R.id.add_address_tag);
        saveButton = (Button) findViewById(R.id.add_address_save);

        localitySearch.setAdapter(new ArrayAdapter<LocalitySearchResult>(this,
                android.R.layout.simple_dropdown_item_1line, serviceAreaSuggestions()));
        localitySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocalityPicked((LocalitySearchResult) parent.getItemAtPosition(position));
            }
        });
        localityLayout.setActionListener(new LocalityEvents.ActionListener() {
            @Override
            public void onClick() {
                localitySearch.setVisibility(View.VISIBLE);
                localitySearch.setText("");
                localitySearch.requestFocus();
                localitySearch.showDropDown();
            }
        });
        localityLayout.initialize();

        if (address != null) {
            bindAddress(address);
        }
        saveButton.setText(shareMode ? "SAVE AND CONTINUE" : "SAVE");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * One suggestion per service area that has a geocoded point.
     */
    ArrayList<LocalitySearchResult> serviceAreaSuggestions() {
        ArrayList<LocalitySearchResult> results = new ArrayList<>();
        if (serviceArea != null && serviceArea.getAreas() != null) {
            for (AreaEntity area : serviceArea.getAreas()) {
                if (area.getGeocode_output() != null && area.getGeocode_output().getGeometry() != null) {
                    results.add(new LocalitySearchResult(area.getPlaceId(), area.getName(),
                            area.getGeocode_output().getGeometry(), LocalitySearchResult.ResultSource.SERVICE_AREAS));
                }
            }
        }
        return results;
    }

    void bindAddress(Address address) {
        buildingEditText.setText(address.getBuildingName());
        landmarkEditText.setText(address.getLandmark());
        tagEditText.setText(address.getTag());
        if (!StringUtils.isBlank(address.getLocality())) {
            localitySearch.setVisibility(View.GONE);
            localityLayout.showLocality(serviceArea != null ? serviceArea.getAreas() : null, address.getLocality(),
                    "Delivers here", "Does not deliver here",
                    new LatLng(address.getLatitude(), address.getLongitude()));
        }
    }

    void onLocalityPicked(LocalitySearchResult result) {
        pickedLocality = result;
        localitySearch.setVisibility(View.GONE);
        localityLayout.showLocality(serviceArea != null ? serviceArea.getAreas() : null, result.name,
                "Delivers here", "Does not deliver here", pointOf(result.geometry));
    }

    static LatLng pointOf(GeometryEntity geometry) {
        if (geometry == null || geometry.getLocation() == null) {
            return null;
        }
        return new LatLng(geometry.getLocation().getLat(), geometry.getLocation().getLng());
    }

    /**
     * Needs a locality, a building and a label. The label is the address's key, so a new address
     * may not reuse the label of a stored one; that is left to the repository's rules.
     */
    void save() {
        final String building = buildingEditText.getText().toString().trim();
        final String landmark = landmarkEditText.getText().toString().trim();
        final String tag = tagEditText.getText().toString().trim();
        final String typed = localitySearch.getText().toString().trim();
        if (serviceArea == null && localitySearch.getVisibility() == View.VISIBLE && !StringUtils.isBlank(typed)) {
            localityLayout.showLocality(null, typed, null, null, null);
        }
        if (!localityLayout.isPopulated()) {
            Toast.makeText(this, "Please choose your locality", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isBlank(building)) {
            Toast.makeText(this, "Please enter your flat or building", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isBlank(tag)) {
            Toast.makeText(this, "Please name this address", Toast.LENGTH_SHORT).show();
            return;
        }

        final boolean isNew = address == null;
        final Address toSave = isNew ? new Address() : address;
        final String oldTag = isNew ? null : address.getTag();
        toSave.setTag(tag);
        toSave.setBuildingName(building);
        toSave.setLandmark(landmark);
        toSave.setLocality(localityLayout.getLocality());
        toSave.setPostStatus(Address.PostStatus.pending);
        if (pickedLocality != null && pickedLocality.geometry != null) {
            GeometryEntity geometry = pickedLocality.geometry;
            if (geometry.getLocation() != null) {
                toSave.setLatitude(geometry.getLocation().getLat());
                toSave.setLongitude(geometry.getLocation().getLng());
            }
            if (geometry.getViewport() != null) {
                toSave.setNorthEastLat(geometry.getViewport().getNorth());
                toSave.setNorthEastLng(geometry.getViewport().getEast());
                toSave.setSouthWestLat(geometry.getViewport().getSouth());
                toSave.setSouthWestLng(geometry.getViewport().getWest());
            }
        }

        final AddressRepository repository = AddressRepository.getInstance(getApplicationContext());
        Observable<Address> saving;
        if (isNew) {
            saving = repository.saveAddress(toSave);
        } else if (tag.equals(oldTag)) {
            saving = repository.updateAddress(toSave);
        } else {
            // The tag is the stored key: a renamed address replaces the row of its old tag
            saving = repository.deleteAddresses(oldTag).toList().flatMap(new Func1<List<Address>, Observable<Address>>() {
                @Override
                public Observable<Address> call(List<Address> deleted) {
                    toSave.setId(0);
                    return repository.saveAddress(toSave);
                }
            });
        }
        saving
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Address>() {
                    @Override
                    public void call(Address saved) {
                        Intent data = new Intent();
                        data.putExtra("address", saved != null ? saved : toSave);
                        data.putExtra("finish", false);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "Could not save the address", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
