/*
 * A demo screen that launches LocationChooserActivity for a result and prints what comes back.
 * onCreate sets the layout, binds the views and wires the button. The chosen location arrives in
 * onActivityResult under the extra key "locationChooserResult".
 */
package garritor.goodbox.locationchooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;

public class SampleLocationChooserActivity extends Activity {

    @InjectView(R.id.text_view)
    TextView textView;
    @InjectView(R.id.button)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_location_chooser);
        // Binding must follow setContentView, since the views are looked up in that layout. The
        // click listener below needs button to be bound already.
        ButterKnife.inject(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationChooser();
            }
        });
    }

    private void openLocationChooser() {
        Intent locationIntent = new Intent(this, LocationChooserActivity.class);
        // The request code is the chooser's own constant, so onActivityResult can tell this result
        // apart from others.
        startActivityForResult(locationIntent, LocationChooserActivity.locationRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LocationChooserActivity.locationRequestCode && resultCode == RESULT_OK) {
            LocationResult result = data.getParcelableExtra("locationChooserResult");
            if(result != null) {
                // Shows the JSON, then the same JSON after a round trip through
                // LocationResult.fromJson. Any field lost in parsing appears as a difference
                // between the two blocks.
                textView.setText(result.toJson().toString()+"\n\nTranscribed location: \n" + LocationResult.fromJson(result.toJson().toString()).toJson().toString());
            }
        }
    }

}
