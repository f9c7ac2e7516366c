package garritor.goodbox.utility;

import android.app.Activity;
import android.graphics.Color;

import de.a.a.a.a.b_2;
import de.a.a.a.a.f;

/**
 * Both helpers return null when showing fails, so callers must check the result.
 */
public class SnackbarUtils {

    public static b_2 showPersistent(Activity activity, String customMessage, f style) {
        b_2 croton = null;

        try {
            b_2.a();
            // showPersistent and showTimed differ only in the value passed here: -1 versus 1000.
            croton = b_2.a(activity, customMessage, styleFor(style)).a(new de.a.a.a.a.a_2.a_3().a(-1).a());
            croton.b();
        }catch (Exception ex) {
            ex.printStackTrace();
            croton = null;
        }

        return croton;
    }

    public static b_2 showTimed(Activity activity, String customMessage, f style) {
        b_2 croton = null;

        try {
            b_2.a();
            croton = b_2.a(activity, customMessage, styleFor(style)).a(new de.a.a.a.a.a_2.a_3().a(1000).a());
            croton.b();
        }catch (Exception ex) {
            ex.printStackTrace();
            croton = null;
        }

        return croton;
    }

    /**
     * Colours are ARGB with the same "AA" alpha. An unmatched style returns null. A null style
     * throws here, which the callers' catch turns into a null result.
     */
    private static f styleFor(f style) {
        if(style.equals(f.a)) {
            return new f.a_2().a(Color.parseColor("#AAFF413C")).a();
        }
        if(style.equals(f.c)) {
            return new f.a_2().a(Color.parseColor("#AA00DCFF")).a();
        }
        if(style.equals(f.b)) {
            return new f.a_2().a(Color.parseColor("#AA98CE00")).a();
        }

        return null;
    }
}
