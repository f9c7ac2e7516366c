// Stand-in for Juspay Godel's JuspayBrowserFragment (in.juspay.godel), which no registry serves. It shows the payment
// page in a JuspayWebView: loads the "url" argument (POSTing the "postData" argument when given), tells the host when
// the web view is ready, and reports a back-press cancel. It never reports a payment by itself: the gateway's page does,
// through the "PaymentAndroid" bridge the app adds; here only a test may play that page's part, by calling
// simulateGatewayResponse. Until then every payment stays unpaid.
package in.juspay.godel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class JuspayBrowserFragment extends Fragment {

    /** Read by the app under this (obfuscated) name; the stand-in keeps it false. */
    public static boolean f = false;

    private static WeakReference<JuspayBrowserFragment> current = new WeakReference<>(null);

    private JuspayWebView webView;
    private JuspayWebviewCallback webviewCallback;
    private JuspayBackButtonCallback backButtonCallback;

    public interface JuspayWebviewCallback {
        void webviewReady();
    }

    public interface JuspayBackButtonCallback {
        void transactionCancelled();

        void transactionCancelled(JSONObject metadata) throws JSONException;
    }

    public void setupJuspayWebviewCallbackInterface(JuspayWebviewCallback callback) {
        this.webviewCallback = callback;
    }

    public void setupJuspayBackButtonCallbackInterface(JuspayBackButtonCallback callback) {
        this.backButtonCallback = callback;
    }

    public JuspayWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        webView = new JuspayWebView(inflater.getContext());
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = new WeakReference<>(this);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webviewCallback != null) {
            webviewCallback.webviewReady();
        }
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (url != null && savedInstanceState == null) {
            String postData = args.getString("postData");
            if (postData != null) {
                webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        super.onDestroyView();
    }

    /** Back on the payment page: asks first when showDialog is set, then reports the cancel to the host. */
    public void juspayBackPressedHandler(boolean showDialog) {
        if (showDialog && getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Do you want to cancel this payment?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelTransaction();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            cancelTransaction();
        }
    }

    private void cancelTransaction() {
        if (backButtonCallback == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        try {
            JSONObject metadata = new JSONObject();
            if (webView != null && webView.getUrl() != null) {
                metadata.put("url", webView.getUrl());
            }
            backButtonCallback.transactionCancelled(metadata);
        } catch (JSONException e) {
            backButtonCallback.transactionCancelled();
        }
    }

    /**
     * For tests only: plays the gateway page's part, calling handlePaymentResponse(status, reference) on the
     * "PaymentAndroid" bridge of the payment page now shown, on the main thread. Returns false when no page or
     * bridge is there.
     */
    public static boolean simulateGatewayResponse(final String status, final String reference) {
        JuspayBrowserFragment fragment = current.get();
        if (fragment == null || fragment.webView == null) {
            return false;
        }
        final Object bridge = fragment.webView.getJavascriptInterface("PaymentAndroid");
        if (bridge == null) {
            return false;
        }
        final Method method;
        try {
            method = bridge.getClass().getMethod("handlePaymentResponse", String.class, String.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.setAccessible(true);
                    method.invoke(bridge, status, reference);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return true;
    }
}
