/*
 * Asks the user for a star rating, then shows either an offer to open the store listing or a box
 * for written feedback, depending on that rating. One layout holds three sections and a title, and
 * showStep makes one section visible, starting with the question. Each rating change calls
 * submitRating, which stores the rating, switches the step at 4 stars and queues the rating over
 * MQTT to a topic built in onCreate. The bad-feedback submit later sends the typed text with that
 * stored rating to the same topic.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.bill.MqttConnection;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.ToastHelper;

public class FeedbackRatingDialogFragment extends BaseDialogFragment implements RatingBar.OnRatingBarChangeListener {

    @InjectView(R.id.rating_bar) RatingBar ratingBar;
    @InjectView(R.id.ok_button_1) Button okButton1;
    @InjectView(R.id.rate_qn_layout) LinearLayout rateQnLayout;
    @InjectView(R.id.cancel_play_store_redirect) Button cancelPlayStoreRedirect;
    @InjectView(R.id.ok_play_store_redirect) Button okPlayStoreRedirect;
    @InjectView(R.id.redirect_playstore_layout) LinearLayout redirectPlaystoreLayout;
    @InjectView(R.id.bad_feedback_edit_text) EditText badFeedbackEditText;
    @InjectView(R.id.bad_feedback_submit) Button badFeedbackSubmit;
    @InjectView(R.id.bad_feedback_layout) LinearLayout badFeedbackLayout;
    @InjectView(R.id.title) TextView title;
    /**
     * fontHelper and ratingFeedbackKey are set in onCreate, which runs before onViewCreated and
     * the handlers that use them.
     */
    FontManager fontHelper;
    /**
     * Holds the last progress read by submitRating. The bad-feedback submit reuses it, so the text
     * goes out with the rating that led to that step.
     */
    int rating;
    String ratingFeedbackKey;

    /**
     * question shows the rating bar, redirect shows the store offer for high ratings, and bad
     * shows the text box for low ones.
     */
    private enum DialogStep {
        question,
        redirect,
        bad
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontHelper = new FontManager(getActivity());
        ratingFeedbackKey = MqttMessageFactory.buildSystemTopic(preferences, "ratingFeedback", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_rating_dialog, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No-title is requested here, before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fontHelper.applyTypeface(fontHelper.getNormalTypeface(), badFeedbackEditText);
        fontHelper.applyTypeface(fontHelper.getMediumTypeface(), okButton1, cancelPlayStoreRedirect, okPlayStoreRedirect, badFeedbackSubmit, title);
        ratingBar.setOnRatingBarChangeListener(this);
        showStep(DialogStep.question);
        badFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast and keeps the dialog open. Any non-empty text,
                // even spaces alone, is sent.
                if (TextUtils.isEmpty(badFeedbackEditText.getText())) {
                    new ToastHelper(getActivity()).showShortToast("Please give us some feedback");
                } else {
                    try {
                        JSONObject object = MqttMessageFactory.buildTimestamp();
                        object.put("message", badFeedbackEditText.getText());
                        object.put("rating", rating);
                        // The send is subscribed with no actions, so the dialog closes and thanks
                        // the user without waiting for the result.
                        MqttConnection.getInstance(getActivity().getApplicationContext()).queueMessage(ratingFeedbackKey, object.toString()).subscribe();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dismiss and the thank-you toast run even when building the JSON failed.
                    dismiss();
                    new ToastHelper(getActivity()).showShortToast("Thanks for your feedback! We value it a lot");
                }
            }
        });
        cancelPlayStoreRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okPlayStoreRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the store listing through the activity and records
                // the click.
                dismiss();
                AppUtils.openMarketListing(getActivity());
                analyticsTracker.trackEvent("feedback_dialog", "play_store_button_clicked");
            }
        });
    }

    /**
     * Each case sets all three sections, so no earlier step stays visible. The title shows only at
     * the redirect step, reading Thanks!.
     */
    private void showStep(DialogStep dialogStep) {
        switch (dialogStep) {
            case question:
                rateQnLayout.setVisibility(View.VISIBLE);
                redirectPlaystoreLayout.setVisibility(View.GONE);
                badFeedbackLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                title.setText("Feedback");
                break;
            case redirect:
                title.setVisibility(View.VISIBLE);
                rateQnLayout.setVisibility(View.GONE);
                redirectPlaystoreLayout.setVisibility(View.VISIBLE);
                badFeedbackLayout.setVisibility(View.GONE);
                title.setText("Thanks!");
                break;
            case bad:
                title.setVisibility(View.GONE);
                rateQnLayout.setVisibility(View.GONE);
                redirectPlaystoreLayout.setVisibility(View.GONE);
                badFeedbackLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public static FeedbackRatingDialogFragment newInstance() {
        return new FeedbackRatingDialogFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so every change submits again, and moving the bar several times
        // sends several messages.
        submitRating();
    }

    private void submitRating() {
        rating = ratingBar.getProgress();
        // Zero, as after clearing the bar, only asks for a rating. The step stays the same and
        // nothing is sent.
        if (rating <= 0) {
            new ToastHelper(getActivity()).showShortToast("Please select a rating");
        } else {
            // A rating of 4 or 5 goes to the store offer, and 1 to 3 goes to the text box.
            if (rating >= 4) {
                showStep(DialogStep.redirect);
            } else {
                showStep(DialogStep.bad);
            }

            try {
                JSONObject object = MqttMessageFactory.buildTimestamp();
                object.put("rating", rating);
                // The message is the timestamp object from buildTimestamp plus the rating, sent to
                // the topic the bad-feedback text also uses.
                MqttConnection.getInstance(getActivity().getApplicationContext()).queueMessage(ratingFeedbackKey, object.toString()).subscribe();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label includes the rating, so a rating of 3 gives Rating_3.
            analyticsTracker.trackEvent("feedback_dialog", "rating", "Rating_" + rating);
        }
    }
}
