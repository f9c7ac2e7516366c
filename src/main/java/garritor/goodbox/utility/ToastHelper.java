/*
 * Shows short or long toasts with the given message, using the context passed at construction.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
