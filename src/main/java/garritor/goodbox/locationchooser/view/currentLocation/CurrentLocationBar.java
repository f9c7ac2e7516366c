/*
 * A clickable bar that shows either a location icon or a spinner and reports taps to one listener.
 * The constructor inflates the layout and then injects the views, and clicks go through the held
 * ActionListener. Only setLoading swaps the icon and the spinner, and it can be called from any
 * thread.
 */
package garritor.goodbox.locationchooser.view.currentLocation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class CurrentLocationBar extends FrameLayout {

@InjectView(R.id.location_image)
ImageView locationImage;
@InjectView(R.id.progress_bar)
ProgressBar progressBar;
@InjectView(R.id.current_location_layout)
LinearLayout currentLocationLayout;


/**
 * Stays null until setActionListener is called, and taps that arrive before then are ignored.
 */
CurrentLocationCallbacks.ActionListener actionListener;

public CurrentLocationBar(Context context) {
    super(context);
    init();
}

public CurrentLocationBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
}

private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.current_location_bar, this);
    // This must follow the inflate call, because the injector looks the ids up inside this view
    // and throws if they are not there yet.
    ButterKnife.inject(this);
    currentLocationLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onLocationBarClicked();
            }
        }
    });
    // setElevation exists only from API 21, so older devices keep a flat bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        currentLocationLayout.setElevation(2.0f);
    }
}

public void setActionListener(CurrentLocationCallbacks.ActionListener actionListener) {
    this.actionListener = actionListener;
}

/**
 * Posts to the main looper so that background callers can toggle the views. For example,
 * setLoading(true) shows the spinner and removes the icon with GONE, and setLoading(false)
 * reverses this. Calls run in the order they were posted.
 */
public void setLoading(final boolean val) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(val ? View.VISIBLE : View.GONE);
            locationImage.setVisibility(val ? View.GONE : View.VISIBLE);
        }
    });

}


}
