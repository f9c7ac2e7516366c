/*
 * Loads the app's normal and medium typefaces from assets and applies them to TextViews. Each
 * construction, including each getInstance call, reloads both fonts into static fields shared by
 * every instance. The Alt getters return the same two typefaces as the plain getters.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Loads and manages the fonts
 */
public class FontManager {

    Context context;
    private static Typeface normalTypeface;
    private static Typeface mediumTypeface;


    public FontManager(Context context) {

        // Only the application context is kept, so this instance does not hold an Activity.
        this.context = context.getApplicationContext();
        mediumTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/FaktSoftPro-Medium.ttf");
        normalTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/FaktSoftPro-Normal.ttf");

    }

    /**
     * Creates a new instance on every call, and each one reloads both fonts from assets.
     */
    public static FontManager getInstance(Context context) {
        return new FontManager(context.getApplicationContext());
    }

    public Typeface getNormalTypeface() {

        return normalTypeface;
    }

    public Typeface getMediumTypeface() {

        return mediumTypeface;
    }

    public Typeface getNormalTypefaceAlt() {

        return normalTypeface;
    }

    public Typeface getMediumTypefaceAlt() {

        return mediumTypeface;
    }



//Applies Typeface to all given views
    public void applyTypefaceToAll(TextView[] views, Typeface typeface){
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Varargs form of applyTypefaceToAll with the arguments in the other order: the typeface comes
     * first.
     */
    public void applyTypeface(Typeface face, TextView... textViews) {
        for (TextView textView : textViews)
            textView.setTypeface(face);
    }




}
