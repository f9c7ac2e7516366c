/*
 * Shows a rating dialog for a business, with one bar for response time, one for product quality
 * and a free-text box, and queues the result as a feedback job. newInstance packs the business and
 * any non-blank order data into arguments, which onCreate reads back. onCreateView binds the
 * views, and onViewCreated wires up the bars and buttons. The OK button calls sendFeedback, which
 * validates the ratings, builds the JSON payload, records an analytics event and queues the job,
 * dismissing the dialog once the queue reports back. When both ratings are at least 4, it also
 * opens GoodboxFeedbackDialogFragment.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class FeedbackDialogFragmentNew extends BaseDialogFragment implements RatingBar.OnRatingBarChangeListener {

    @InjectView(R.id.feedback_edit_text) EditText feedbackEditText;
    @InjectView(R.id.cancel) Button cancel;
    @InjectView(R.id.ok_button) Button okButton;
    @InjectView(R.id.response_rating_bar) RatingBar responseRatingBar;
    @InjectView(R.id.quality_rating_bar) RatingBar qualityRatingBar;
    @InjectView(R.id.response_time_rated) ImageView responseRated;
    @InjectView(R.id.product_quality_rated) ImageView qualityRated;
    @InjectView(R.id.response_time_text) TextView responseTimeText;
    @InjectView(R.id.product_quality_text) TextView productQualityText;
    /**
     * business and orderData are read from the arguments in onCreate and stay null without them.
     * orderData is present only when newInstance received a non-blank string.
     */
    Business business;
    /**
     * Set in onCreateView, before onViewCreated attaches the rating listeners that use it to hide
     * the keyboard.
     */
    InputMethodManager inputMethodManager;
    String orderData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            business = getArguments().getParcelable("business");
            orderData = getArguments().getString("orderData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_dialog_new, container, false);
        ButterKnife.inject(this, view);
        inputMethodManager = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);



        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FontManager fontHelper = new FontManager(getContext());
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        responseTimeText.setTypeface(fontHelper.getMediumTypefaceAlt());
        productQualityText.setTypeface(fontHelper.getMediumTypefaceAlt());
        // Both bars share this fragment as their listener, and onRatingChanged tells them apart by
        // view id.
        responseRatingBar.setOnRatingBarChangeListener(this);
        qualityRatingBar.setOnRatingBarChangeListener(this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is sent on every tap, whether or not the follow-up dialog opens.
                // sendFeedback itself only shows a toast when both bars are empty.
                sendFeedback(orderData);
                // The follow-up opens only when both bars read 4 or more. For example, 4 and 5
                // opens it, but 5 and 3 does not. This check uses getRating, while sendFeedback
                // uses getProgress.
                if (qualityRatingBar.getRating() >= 4 && responseRatingBar.getRating() >= 4) {
                    String userId = null;
                    AnalyticsHit.AnalyticsHitBuilder analyticsHitBuilder = new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("Goodbox Feedback", "Dialog Shown", null));
                    // Without a business, userId stays null, the hit goes out without a user id,
                    // and the same nulls reach the follow-up dialog.
                    if (business != null) {
                        userId = String.valueOf(business.getId());
                        analyticsHitBuilder.withUserId(String.valueOf(business.getId()));
                    }
                    analyticsTracker.sendHit(analyticsHitBuilder.build());
                    // This dialog is dismissed first, and the follow-up is shown through the
                    // activity's fragment manager.
                    dismiss();
                    GoodboxFeedbackDialogFragment goodboxFeedbackDialogFragment = GoodboxFeedbackDialogFragment.newInstance(userId,
                            business != null ? business.getProfileIconUrl() : null,
                            business != null ? business.getBusinessName() : null);
                    goodboxFeedbackDialogFragment.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
                }
            }
        });
    }

    private void sendFeedback(final String orderData) {
        final boolean validationSuccess;
        final boolean showToastForm;
        // Validation fails only when both bars are at zero. One rated bar is enough to send, and
        // the other goes out as 0.
        if (qualityRatingBar.getProgress() <= 0 && responseRatingBar.getProgress() <= 0) {
            validationSuccess = false;
        } else {
            validationSuccess = true;
        }

        // Either bar at 2 or below marks a low rating. For example, quality 2 with response 5
        // gives true, and quality 3 with response 4 gives false. Quality 0 with response 3 also
        // gives true, but the later non-zero checks keep that case from showing the toast.
        if (qualityRatingBar.getProgress() <= 2 || responseRatingBar.getProgress() <= 2) {
            showToastForm = true;
        } else {
            showToastForm = false;
        }

        if (validationSuccess) {
            // The text is sent as typed, even if it is empty, since only the ratings are
            // validated.
            final String feedback = feedbackEditText.getText().toString();
            final int responseRating = responseRatingBar.getProgress();
            final int qualityRating = qualityRatingBar.getProgress();
            try {
                JSONObject object = new JSONObject();
                object.put("feedback", feedback);
                object.put("responseRating", responseRating);
                object.put("qualityRating", qualityRating);

                if (business != null) {
                    object.put("targetBusiness", business.getId());
                }

                // published is the device's current time in epoch milliseconds.
                object.put("published", System.currentTimeMillis());

                // newInstance already drops blank strings, and this check keeps a blank orderData
                // key out of the payload either way.
                if (orderData != null && !orderData.trim().isEmpty()) {
                    object.put("orderData", orderData);
                }

                // The event carries the business id and, if it is non-blank, the category. Quality
                // goes under Rating and response time under Response.
                HashMap<String, Object> cleverTapProps = new HashMap<>();
                if (business != null) {
                    cleverTapProps.put("Id", business.getId());
                    if (!StringUtils.isBlank(business.getCategory())) {
                        cleverTapProps.put("Category", business.getCategory());
                    }
                }
                cleverTapProps.put("Rating", qualityRating);
                cleverTapProps.put("Response", responseRating);
                CleverTapUtils.pushEvent(getActivity(), "Feedback", cleverTapProps);
                // The sorry toast needs a low rating and both bars non-zero. This is exactly the
                // case in which the completion action below skips notifying the target fragment.
                if (showToastForm == true && qualityRatingBar.getProgress() != 0 && responseRatingBar.getProgress() !=0) {
                    Toast.makeText(getActivity(), "Sorry to hear. We will put our best effort to improve", Toast.LENGTH_LONG).show();
                }
                // The topic is built from the stored address, so an address A gives
                // system/A/in/feedback, and the JSON text is the job's body.
                OutgoingJob job = new OutgoingJob("system/" + preferences.getAddress() + "/in/feedback", object.toString(),
                        false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                // Only a value emitted by the returned observable triggers the dismiss and the
                // notification. The target receives request code 29082 with RESULT_OK and no data.
                PendingMessageSender.getInstance(getActivity().getApplicationContext()).queueAndSendAsync(
                        job).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismiss();
                        // tell the target fragment the feedback went out, unless the low-rating toast was shown
                        if (showToastForm == false || qualityRating == 0 || responseRating == 0) {
                            getTargetFragment().onActivityResult(
                                    29082, Activity.RESULT_OK,
                                    null);
                        }
                    }
                });

            } catch (JSONException e) {
                // On a JSONException nothing is queued and the dialog stays open.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please give some feedback about the partner", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * business is stored even when it is null, while orderData is stored only when non-blank, so
     * onCreate otherwise reads null.
     */
    public static FeedbackDialogFragmentNew newInstance(Business business, String orderData) {
        FeedbackDialogFragmentNew dialogFragmentNew = new FeedbackDialogFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putParcelable("business", business);
        if (orderData != null && !orderData.trim().isEmpty()) {
            bundle.putString("orderData", orderData);
        }
        dialogFragmentNew.setArguments(bundle);
        return dialogFragmentNew;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so the fragment does not keep them after its view is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Every rating change, whether from the user or not, first hides the keyboard opened for
        // the feedback text.
        inputMethodManager.hideSoftInputFromWindow(feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // A rating of 0 leaves the icon as it was. Ratings are compared exactly with 1 to 5, so a
        // value such as 2.5 keeps the previous icon but still makes it visible.
        if (ratingBar.getRating() > 0) {
            if (ratingBar.getId() == R.id.response_rating_bar) {
                // selected response rating
                if (ratingBar.getRating() == 1) {
                    responseRated.setImageResource(R.drawable.icon_rated_1_coloured);
                } else if (ratingBar.getRating() == 2) {
                    responseRated.setImageResource(R.drawable.icon_rated_2_coloured);
                } else if (ratingBar.getRating() == 3) {
                    responseRated.setImageResource(R.drawable.icon_rated_3_coloured);
                } else if (ratingBar.getRating() == 4) {
                    responseRated.setImageResource(R.drawable.icon_rated_4_coloured);
                } else if (ratingBar.getRating() == 5) {
                    responseRated.setImageResource(R.drawable.icon_rated_5_coloured);
                }
                responseRated.setVisibility(View.VISIBLE);
            } else if (ratingBar.getId() == R.id.quality_rating_bar) {
                // selected quality rating
                if (ratingBar.getRating() == 1) {
                    qualityRated.setImageResource(R.drawable.icon_rated_1_coloured);
                } else if (ratingBar.getRating() == 2) {
                    qualityRated.setImageResource(R.drawable.icon_rated_2_coloured);
                } else if (ratingBar.getRating() == 3) {
                    qualityRated.setImageResource(R.drawable.icon_rated_3_coloured);
                } else if (ratingBar.getRating() == 4) {
                    qualityRated.setImageResource(R.drawable.icon_rated_4_coloured);
                } else if (ratingBar.getRating() == 5) {
                    qualityRated.setImageResource(R.drawable.icon_rated_5_coloured);
                }
                qualityRated.setVisibility(View.VISIBLE);
            }
        }
    }
}
