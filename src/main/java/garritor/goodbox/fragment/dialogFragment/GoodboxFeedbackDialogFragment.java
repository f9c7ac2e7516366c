/*
 * Shows a dialog inviting the user to review the app, optionally branded with a business's icon
 * and name. newInstance packs the business id, icon url and name into arguments, and onCreate
 * reads them back into fields. onCreateView inflates and binds the views, and onViewCreated fills
 * the logo and message and wires both buttons. Each button sends an analytics hit tagged with the
 * business id and then dismisses the dialog; confirm also opens the market listing.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.CircleTransform;

/**
 * Dialog asking the user to review the app on the Play Store.
 */
public class GoodboxFeedbackDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.goodbox_feedback_cancel)
    TextView cancelButton;

    @InjectView(R.id.goodbox_feedback_confirm)
    TextView confirmButton;

    @InjectView(R.id.iv_logo)
    ImageView ivLogo;

    @InjectView(R.id.tv_message)
    TextView tvMessage;

    /**
     * Read from the arguments in onCreate; each stays null when no arguments were set, which sends
     * the dialog to its default logo and text.
     */
    String businessId;
    String iconUrl;
    String businessName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            businessId = getArguments().getString("businessId");
            iconUrl = getArguments().getString("icon");
            businessName = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goodbox_feedback_dialog, container, false);
        // Binding must follow inflation, because the injector looks up each required view inside
        // this view.
        ButterKnife.inject(this, view);

        FontManager fontManager = new FontManager(getActivity());
        cancelButton.setTypeface(fontManager.getMediumTypefaceAlt());
        confirmButton.setTypeface(fontManager.getMediumTypefaceAlt());

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The keys written here are the same ones onCreate reads, so changing only one side leaves the
     * fields null.
     */
    public static GoodboxFeedbackDialogFragment newInstance(String businessId, String icon, String name) {
        GoodboxFeedbackDialogFragment fragment = new GoodboxFeedbackDialogFragment();
        Bundle extras = new Bundle();
        extras.putString("businessId", businessId);
        extras.putString("icon", icon);
        extras.putString("name", name);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the image error callback checks ivLogo for null
        // before touching it.
        ButterKnife.reset(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the dialog's title bar; a window feature has to be requested before the dialog's
        // content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ConsumerVariant consumerVariant = ConsumerVariant.getInstance(getActivity().getApplicationContext());
        // The business icon loads only if the consumer variant is enabled and the url is not
        // blank; the placeholder shows the default logo until the circle-cropped icon arrives.
        if (consumerVariant.isEnabled() && !StringUtils.isBlank(iconUrl)) {
            Picasso.with(getActivity()).load(iconUrl)
                    .placeholder(R.drawable.gb_logo_large)
                    .transform(new CircleTransform())
                    .into(ivLogo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // Fall back to the default logo when the business icon fails to load
                            if (ivLogo != null) {
                                ivLogo.setImageResource(R.drawable.gb_logo_large);
                            }
                        }
                    });
        } else {
            // Every other case shows the default logo without any network load.
            ivLogo.setImageResource(R.drawable.gb_logo_large);
        }


        // Same condition applied to the name: with name "Cafe" the text reads "Happy with Cafe?
        // Show the love...", otherwise Goodbox is named.
        if (consumerVariant.isEnabled() && !StringUtils.isBlank(businessName)) {
            tvMessage.setText("Happy with " + businessName + "? Show the love by reviewing us on the Play Store.");
        } else {
            tvMessage.setText("Happy with Goodbox? Show the love by reviewing us on the Play Store.");
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("Goodbox Feedback", "Yes Continue Clicked", null));
                // businessId may be null when the dialog was made without arguments.
                builder.withUserId(businessId);
                // analyticsTracker is not declared here, so it comes from BaseDialogFragment.
                analyticsTracker.sendHit(builder.build());

                // The dialog closes first, then AppUtils is handed the activity to open the app's
                // market listing.
                dismiss();
                AppUtils.openMarketListing(getActivity());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hit as confirm but with a different action string, so reports can tell
                // "later" from "continue"; no listing is opened.
                AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("Goodbox Feedback", "Later Clicked", null));
                builder.withUserId(businessId);
                analyticsTracker.sendHit(builder.build());
                dismiss();
            }
        });
    }
}
