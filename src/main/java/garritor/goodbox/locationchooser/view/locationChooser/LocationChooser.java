/*
 * A container view that fills itself from the location_chooser layout when it is built from code
 * or from XML. It declares no injected fields, so the inject call at the end of init binds no
 * fields of its own.
 */
package garritor.goodbox.locationchooser.view.locationChooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LocationChooser  extends FrameLayout {
    
    public LocationChooser(Context context) {
        super(context);
        init();
    }

    public LocationChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.location_chooser, this);
        // Runs after inflation, so any injected views would already exist in this container.
        ButterKnife.inject(this);
    }
    
   
}
