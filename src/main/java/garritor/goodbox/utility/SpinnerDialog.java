/*
 * Builds a frameless dialog that holds only a ProgressBar, used as a loading spinner over an
 * Activity. createProgress sets the cancel behaviour, can take over the back key, and shows the
 * dialog on the Activity's UI thread; show is a shortcut with no cancel listener. When the back
 * key is taken over, back either closes the dialog and resets DeepLinkMaster2, or, on a fixed set
 * of screens, goes back in the Activity and closes the dialog.
 */
package garritor.goodbox.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BusinessProfileViewActivity;
import garritor.goodbox.bill.DeepLinkMaster2;

public class SpinnerDialog extends Dialog {

    public SpinnerDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * finishMasterAgentOnBack is passed through as createProgress's resetOnBack.
     */
    public static SpinnerDialog show(Activity activity, CharSequence title,
                                       CharSequence message, boolean indeterminate, boolean cancelable, boolean canceledOnTouchOutside, boolean finishMasterAgentOnBack) {
        return createProgress(activity, title, message, indeterminate, cancelable,
                null, canceledOnTouchOutside, finishMasterAgentOnBack);
    }

    public static SpinnerDialog createProgress(final Activity activity, CharSequence title,
                                                 CharSequence message, boolean indeterminate,
                                                 boolean cancelable, OnCancelListener cancelListener, boolean canceledOnTouchOutside, final boolean resetOnBack) {
        final SpinnerDialog dialog = new SpinnerDialog(activity);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.addContentView(new ProgressBar(activity), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A ColorDrawable of 0 is fully transparent, so only the ProgressBar shows and no dialog
        // frame is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The custom back handling is installed only when touching outside does not cancel;
        // otherwise the dialog keeps the platform's default back behaviour.
        if (!canceledOnTouchOutside) {
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    try {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // Without resetOnBack, back is honoured only on the listed
                                    // screens, matched by class or by component name. On any other
                                    // screen back is swallowed and the dialog stays.
                                    if (!resetOnBack) {
                                        if (activity.getClass().equals(BusinessProfileViewActivity.class) || activity.getComponentName().getClassName().equals("garritor.goodbox.activity.BusinessProfileEditActivity") || activity.getComponentName().getClassName().equals("garritor.goodbox.activity.SupplierDeepLinkActivity") || activity.getComponentName().getClassName().equals("garritor.goodbox.activity.ConsumerDeepLinkActivity")) {
                                            activity.onBackPressed();
                                            dialog.cancel();
                                        }
                                    } else {
                                        // With resetOnBack, the dialog closes first and then the
                                        // deep-link state is reset, whatever the screen.
                                        dialog.cancel();
                                        DeepLinkMaster2.getInstance(activity).reset();
                                    }
                                }
                                // Returning true consumes both the down and the up back events, so
                                // the dialog's own cancel-on-back never runs.
                                return true;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Logger.logDebug("CustomProgressBar", "Exception : " + e.getMessage());
                        // An exception while handling the key is logged, and the key is still
                        // consumed.
                        return true;
                    }
                    // Keys other than back fall through to the default dialog handling.
                    return false;
                }
            });
        }

        if (activity != null) {
            try {
                // runOnUiThread runs the show at once when already on the UI thread and otherwise
                // queues it, so from a worker thread the returned dialog may not be showing yet.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                Logger.logDebug("CustomProgressBar", "Exception : " + e.getMessage());
            }
        }
        return dialog;
    }
}
