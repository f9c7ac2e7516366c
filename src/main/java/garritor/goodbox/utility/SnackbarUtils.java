/*
 * Shows Crouton banners on an Activity with one of three custom background colors. Any Crouton
 * already queued is cancelled before the new one is shown. showPersistent leaves its banner up
 * with DURATION_INFINITE, and showTimed keeps it for 1000 ms. Both return the shown Crouton, or
 * null if anything throws.
 */
package garritor.goodbox.utility;

import android.app.Activity;
import android.graphics.Color;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SnackbarUtils {

    public static Crouton showPersistent(Activity activity, String customMessage, Style style) {
        Crouton croton = null;

        try {
            // Cancelling first means only the newest message stays on screen.
            Crouton.cancelAllCroutons();
            croton = Crouton.makeText(activity, customMessage, styleFor(style)).setConfiguration(new de.keyboardsurfer.android.widget.crouton.Configuration.Builder().setDuration(de.keyboardsurfer.android.widget.crouton.Configuration.DURATION_INFINITE).build());
            croton.show();
        }catch (Exception ex) {
            ex.printStackTrace();
            croton = null;
        }

        return croton;
    }

    public static Crouton showTimed(Activity activity, String customMessage, Style style) {
        Crouton croton = null;

        try {
            Crouton.cancelAllCroutons();
            croton = Crouton.makeText(activity, customMessage, styleFor(style)).setConfiguration(new de.keyboardsurfer.android.widget.crouton.Configuration.Builder().setDuration(1000).build());
            croton.show();
        }catch (Exception ex) {
            ex.printStackTrace();
            croton = null;
        }

        return croton;
    }

    /**
     * Maps ALERT, INFO and CONFIRM to new Styles that set only a background color, and returns
     * null for any other style. A null argument throws NullPointerException, which the callers'
     * catch turns into a null return.
     */
    private static Style styleFor(Style style) {
        if(style.equals(Style.ALERT)) {
            return new Style.Builder().setBackgroundColorValue(Color.parseColor("#AAFF413C")).build();
        }
        if(style.equals(Style.INFO)) {
            return new Style.Builder().setBackgroundColorValue(Color.parseColor("#AA00DCFF")).build();
        }
        if(style.equals(Style.CONFIRM)) {
            return new Style.Builder().setBackgroundColorValue(Color.parseColor("#AA98CE00")).build();
        }

        return null;
    }
}
