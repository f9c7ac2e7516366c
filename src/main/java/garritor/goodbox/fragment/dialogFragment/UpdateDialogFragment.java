/*
 * Shows an update notice. The HTML message passed to newInstance is rendered in a transparent
 * WebView while a spinner runs; once the page finishes, the spinner is hidden and the OK button is
 * shown. OK closes the dialog, opens the store listing through AppUtils and records an analytics
 * event tagged with the update id. Cancel only closes. The message and id live in the fragment
 * arguments and are read in onCreate, which also builds the FontManager that onViewCreated uses.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;

public class UpdateDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.content)
    WebView content;

    @InjectView(R.id.cancel)
    Button cancel;

    @InjectView(R.id.ok_button)
    Button okButton;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    String message;
    FontManager styler;
    String updateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments set in newInstance, so they survive the fragment
        // being recreated.
        this.message = getArguments().getString("message");
        this.updateId = getArguments().getString("id");
        this.styler = new FontManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_dialog, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog= super.onCreateDialog(savedInstanceState);
        // Must come before the dialog's content is set, so it is done while the dialog is being
        // created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        styler.applyTypeface(styler.getMediumTypeface(), okButton, cancel);

        // A transparent background lets the dialog's own background show behind the HTML.
        content.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.VISIBLE);

        content.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page can finish after onDestroyView has reset the fields, so both views are
                // checked before use.
                if (progressBar != null && okButton != null) {
                    progressBar.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The message is treated as a complete HTML document in UTF-8, and onPageFinished fires
        // when it has rendered.
        content.loadData(message, "text/html", "utf-8");

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUtils.openMarketListing(getActivity());
                // The event is sent after dismiss and after the store listing is opened, with
                // updateId as its last argument so clicks can be grouped by update.
                analyticsTracker.trackEvent("update_dialog", "update_button_clicked", null, updateId);
            }
        });
    }

    /**
     * The message and id are stored in the arguments rather than in fields, so onCreate can read
     * them again after recreation.
     */
    public static UpdateDialogFragment newInstance(String message, String id) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
