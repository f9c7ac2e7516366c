/*
 * Shows one onboarding page. newInstance packs a title, description, drawable resource id,
 * background colour and start-screen flag into the argument bundle, and onCreate copies them into
 * fields. onCreateView then inflates one of two layouts and fills its image, title text and
 * background from those fields. The start-screen layout gets white medium-weight text, and on
 * displays narrower than 800 pixels it gets a bitmap decoded at the screen width. Other pages get
 * dark normal-weight text and the drawable as it is.
 */
package garritor.goodbox.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;

public class OnboardingScreenFragment extends BaseFragment {
    private int drawableRes;
    private int backgroundColour;
    private String title;
    private String description;
    private boolean isStartScreen;

    /**
     * The keys written here must match the keys read in onCreate. The boolean parameter named
     * contains becomes isStartScreen.
     */
    public static OnboardingScreenFragment newInstance(String title, String description, int resource, int colour, boolean contains) {
        OnboardingScreenFragment fragment = new OnboardingScreenFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", description);
        args.putInt("drawable", resource);
        args.putInt("colour", colour);
        args.putBoolean("isStartScreen", contains);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or an empty bundle the fields keep their defaults: drawable 0, colour
        // 0 (fully transparent ARGB), a null title and a false flag.
        if (getArguments() != null && getArguments().size() != 0) {
            this.drawableRes = getArguments().getInt("drawable");
            this.title = getArguments().getString("title");
            this.description = getArguments().getString("desc");
            this.backgroundColour = getArguments().getInt("colour");
            // The false default makes a bundle without this key produce an ordinary, non-start
            // page.
            isStartScreen = getArguments().getBoolean("isStartScreen", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int size;
        View view;
        TextView textView;
        // size is the display width in pixels and is used only to choose how the start-screen
        // image is loaded; getActivity() must be non-null, which holds while the view is being
        // created.
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Both branches yield the width in pixels: Display.getSize on newer releases, and the
        // deprecated getWidth on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point p = new Point();
            display.getSize(p);
            size = p.x;
        } else {
            size = display.getWidth(); // deprecated
        }

        if (isStartScreen) {

            view = inflater.inflate(R.layout.fragment_app_onboard_screen_first, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            textView = (TextView) view.findViewById(R.id.title);

            textView.setTextColor(Color.WHITE);
            textView.setTypeface(FontManager.getInstance(getActivity()).getMediumTypefaceAlt());

            // Example: on a 720-pixel-wide display the image is decoded with a requested size of
            // 720 by 720; on a 1080-pixel display the drawable is set directly.
            if (size < 800) {
                imageView.
                        setImageBitmap(ImageUploadManager.decodeSampledBitmapFromResource(getActivity().getResources(), drawableRes, size, size));
            } else {
                imageView.setImageDrawable(FileResourceUtils.getDrawableCompat(getActivity(), drawableRes));
            }

        } else {
            view = inflater.inflate(R.layout.fragment_app_onboard_screen_others, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageDrawable(FileResourceUtils.getDrawableCompat(getActivity(), drawableRes));
            textView = (TextView) view.findViewById(R.id.title);

            // Non-start pages use a fixed dark text colour and the normal typeface, instead of
            // white text with the medium alternate typeface.
            textView.setTextColor(Color.parseColor("#292929"));
            textView.setTypeface(FontManager.getInstance(getActivity()).getNormalTypeface());
        }

        // Both layouts must contain views with the ids image, title and main, and main must be a
        // LinearLayout, or the casts and calls here fail.
        LinearLayout main = (LinearLayout) view.findViewById(R.id.main);

        // The single-argument setTextSize treats 20 as scaled pixels (sp).
        textView.setTextSize(20);
        textView.setText(title);

        // backgroundColour is applied as an ARGB int, exactly as passed to newInstance.
        main.setBackgroundColor(backgroundColour);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
