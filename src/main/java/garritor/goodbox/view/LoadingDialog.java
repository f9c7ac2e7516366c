/*
 * Builds and shows a modal progress dialog: a transparent vertical layout holds a LoadingView and
 * a centred black message line, inside a custom-themed dialog with no title and a transparent
 * window. The factory method configures the dialog and shows it, then also posts a show onto the
 * activity's UI thread, and returns it. When outside touches do not cancel it, a key listener
 * takes over the back key. Depending on resetOnBack, that listener either cancels and resets
 * deep-link state, or lets back through only on two named screens.
 */
package garritor.goodbox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class LoadingDialog extends Dialog {

    /**
     * Private, so every instance comes from createLoadingDialog with the CustomDialog theme.
     */
    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * cancelable and touchOutSide feed the matching Dialog settings, and cancelListener runs on
     * every cancel, including cancels from the back-key handler below.
     */
    public static LoadingDialog createLoadingDialog(final Activity activity, CharSequence title, CharSequence message,
                                                    boolean indeterminate, boolean cancelable, OnCancelListener cancelListener,
                                                    boolean touchOutSide, final boolean resetOnBack) {
        final LinearLayout contentLL = new LinearLayout(activity);
        contentLL.setOrientation(LinearLayout.VERTICAL);

        contentLL.setGravity(Gravity.CENTER);
        contentLL.setBackgroundColor(Color.TRANSPARENT);

        LoadingView loadingView = new LoadingView(activity);

        TextView messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.BLACK);
        messageView.setText(message);
        // Converts 4 dp to pixels for the screen density, so the message padding looks the same on
        // every screen.
        int textPaddingPX = FileResourceUtils.dpToPx(4, activity);
        messageView.setPadding(textPaddingPX, textPaddingPX, textPaddingPX, textPaddingPX);

        FontManager fontManager = new FontManager(activity);
        messageView.setTypeface(fontManager.getNormalTypefaceAlt());

        contentLL.addView(loadingView);
        contentLL.addView(messageView);

        final LoadingDialog dialog = new LoadingDialog(activity, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentLL);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutSide);
        dialog.setOnCancelListener(cancelListener);
        Window dialogWindow = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the spinner and text show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // The back-key override is installed only when touching outside does not cancel.
        if (!touchOutSide) {
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                    try {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        // Acts only on ACTION_DOWN; the matching ACTION_UP still reaches the
                        // return true below and is consumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Without resetOnBack, back closes the dialog and leaves the screen
                            // only on the two listed activities. On any other activity, back does
                            // nothing while the dialog is up.
                            if (!resetOnBack) {
                                if (activity.getComponentName().getClassName().equals("garritor.goodbox.activity.ExploreCategoryActivity") ||
                                        activity.getComponentName().getClassName().equals("garritor.goodbox.activity.SearchActivity")) {
                                    activity.onBackPressed();
                                    dialog.cancel();
                                }
                            } else {
                                // The cancel fires cancelListener before the deep-link singleton
                                // is reset.
                                dialog.cancel();
                                garritor.goodbox.bill.DeepLinkMaster2.getInstance(activity).reset();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logDebug("SearchProgressDialog", "Exception : " + e.getMessage());
                    }
                    // Returning true consumes every back event, so Dialog's own back handling
                    // never runs, even when cancelable is true.
                    return true;
                }
            });
        }
        if (activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                Logger.logDebug("SearchProgressDialog", "Exception : " + e.getMessage());
            }
        }
        return dialog;
    }
}
