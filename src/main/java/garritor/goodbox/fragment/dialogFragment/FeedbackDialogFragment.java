/*
 * Collects a response-time rating, a quality rating and a free-text comment, then sends them as a
 * queued feedback job. Both rating bars report to onRatingChanged, which shows an icon for each
 * whole star value. OK calls submitFeedback, which builds a JSON body and a CleverTap event from
 * the bars' progress and queues an OutgoingJob. When the job call emits, it dismisses the dialog
 * and may notify the target fragment. Separately, if both ratings are at least 4, OK logs a hit
 * and opens GoodboxFeedbackDialogFragment.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.AnalyticsHit.AnalyticsHitBuilder;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class FeedbackDialogFragment extends BaseDialogFragment implements RatingBar.OnRatingBarChangeListener {

    @InjectView(R.id.feedback_edit_text)
    EditText feedbackEditText;

    @InjectView(R.id.cancel)
    Button cancel;
    @InjectView(R.id.ok_button)
    Button okButton;

    @InjectView(R.id.response_rating_bar)
    RatingBar responseRatingBar;
    @InjectView(R.id.quality_rating_bar)
    RatingBar qualityRatingBar;

    @InjectView(R.id.response_time_rated)
    ImageView responseRated;
    @InjectView(R.id.product_quality_rated)
    ImageView qualityRated;

    @InjectView(R.id.response_time_text)
    TextView responseTimeText;
    @InjectView(R.id.product_quality_text)
    TextView productQualityText;


    /**
     * Null when the arguments lack it; then no target id, category or user id is sent.
     */
    Business business;
    /**
     * Order details from the caller, added to the JSON only when not blank.
     */
    String orderData;

    /**
     * Set in onCreateView and used to hide the keyboard whenever a rating changes.
     */
    InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments both fields stay null and feedback is still sent, just with no target
        // business or order.
        if (getArguments() != null) {
            this.business = getArguments().getParcelable("business");
            this.orderData = getArguments().getString("orderData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.feedback_dialog, container, false);
        ButterKnife.inject(this,view);
        this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        FontManager fontManager = new FontManager(getContext());
        Window window = this.getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        this.responseTimeText.setTypeface(fontManager.getMediumTypefaceAlt());
        this.productQualityText.setTypeface(fontManager.getMediumTypefaceAlt());

        // This fragment listens to both bars, and onRatingChanged tells them apart by view id.
        responseRatingBar.setOnRatingBarChangeListener(this);
        qualityRatingBar.setOnRatingBarChangeListener(this);
        this.feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
            });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs first and shows its own toast if nothing was rated; the check
                // below uses getRating and runs either way.
                submitFeedback(orderData);

                // The extra dialog opens only when both bars show 4 or more, e.g. 4 and 5 qualify,
                // while 5 and 3 do not.
                if(qualityRatingBar.getRating() >= 4 && responseRatingBar.getRating() >= 4 ) {
                    AnalyticsHitBuilder analyticsBuilder  = new AnalyticsHitBuilder(new AnalyticsHit("Acme Feedback",
                            "Dialog Shown", null));
                    // businessId stays null without a business, and the profile icon and name
                    // passed on are then null too.
                    String businessId = null;
                    if(business != null) {
                        businessId = business.getSupplierLoggedInId();
                        analyticsBuilder.withUserId(business.getSupplierLoggedInId());
                    }
                    analyticsTracker.sendHit(analyticsBuilder.build());

                    GoodboxFeedbackDialogFragment.newInstance(businessId,
                            business != null ? business.getProfileIconUrl() : null,
                            business != null ? business.getBusinessName() : null)
                            .show(getActivity().getSupportFragmentManager(), "feedback_dialog");
                }
            }
        });


    }

    private void submitFeedback(final String order) {

        boolean shouldShowRating = false;
        boolean ratingGivenLess = false;
        // Feedback is sent if either bar has progress above zero; with both at zero only the
        // reminder toast appears.
        if (qualityRatingBar.getProgress() > 0 || responseRatingBar.getProgress() > 0) {
            shouldShowRating = true;
        }
        // ratingGivenLess is false only when both progress values exceed 2, so quality 3 with
        // response 2 counts as low.
        if(qualityRatingBar.getProgress() > 2 && responseRatingBar.getProgress() > 2) {
            ratingGivenLess = false;
        } else {
            ratingGivenLess = true;
        }


        if (shouldShowRating) {

            String feedback = feedbackEditText.getText().toString();
            final int responseRating = responseRatingBar.getProgress();
            final int qualityRating = qualityRatingBar.getProgress();

            try {
                JSONObject feedbackJson = new JSONObject();
                feedbackJson.put("feedback", feedback);
                feedbackJson.put("responseRating", responseRating);
                feedbackJson.put("qualityRating", qualityRating);
                if(this.business != null) {
                    feedbackJson.put("targetBusiness", this.business.getSupplierLoggedInId());
                }
                feedbackJson.put("published", System.currentTimeMillis());
                // Null, empty or whitespace-only order data is left out of the JSON.
                if(order != null && !order.trim().isEmpty()) {
                    feedbackJson.put("orderData", order);
                }

                HashMap<String, Object> eventMap = new HashMap<>();

                if(this.business != null) {
                    eventMap.put("Id", this.business.getSupplierLoggedInId());
                    // Category is added only when not blank, while Rating and Response always
                    // carry the quality and response progress.
                    if(!StringUtils.isBlank(this.business.getCategory())) {
                        eventMap.put("Category", this.business.getCategory());
                    }
                }

                eventMap.put("Rating", qualityRating);
                eventMap.put("Response", responseRating);


                CleverTapUtils.pushEvent(getActivity(), "Feedback", eventMap);

                // The apology shows only for a low rating where both bars were set, so quality 4
                // with response 0 is low but gets no toast.
                if(ratingGivenLess && qualityRatingBar.getProgress() != 0 && responseRatingBar.getProgress() != 0 ) {
                    Toast.makeText(getActivity(), "Sorry to hear. We will put our best effort to improve", Toast.LENGTH_LONG).show();
                }

                // The job address is built from the stored address, e.g. "system/abc/in/feedback",
                // and the JSON text is the body.
                OutgoingJob job = new OutgoingJob("system/" +preferences.getAddress() + "/in/feedback",
                        feedbackJson.toString(),false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);

                // Copied into a final local because ratingGivenLess is reassigned above, and the
                // anonymous callback can capture only effectively final values.
                final boolean lowRatingCaptured = ratingGivenLess;

                PendingMessageSender.getInstance(getActivity().getApplicationContext()).queueAndSendAsync(job)
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long result) {
                                dismiss();
                                // Result code 29082 goes to the target fragment unless the rating
                                // was low with both bars set: quality 4 with response 0 still
                                // reports, while 3 and 2 does not. A target fragment must be set
                                // for this path.
                                if(!lowRatingCaptured || qualityRating == 0 || responseRating == 0) {
                                    getTargetFragment().onActivityResult(29082, Activity.RESULT_OK, null);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The keyboard is hidden on any rating change, including one made from code.
        this.inputMethodManager.hideSoftInputFromWindow(this.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // A rating of 0 changes nothing here and leaves any earlier icon as it was.
        if(ratingBar.getRating() > 0) {
            if(ratingBar.getId() == R.id.response_rating_bar) {
                // Only whole values 1 to 5 pick an icon; a half value such as 2.5 matches no
                // branch, so the earlier icon stays but is still made visible.
                if(ratingBar.getRating() == 1) {
                    this.responseRated.setImageResource(R.drawable.icon_rated_1);
                } else if (ratingBar.getRating() == 2) {
                    this.responseRated.setImageResource(R.drawable.icon_rated_2);
                } else if (ratingBar.getRating() == 3) {
                    this.responseRated.setImageResource(R.drawable.icon_rated_3);
                } else if (ratingBar.getRating() == 4) {
                    this.responseRated.setImageResource(R.drawable.icon_rated_4);
                } else if (ratingBar.getRating() == 5) {
                    this.responseRated.setImageResource(R.drawable.icon_rated_5);
                }
                this.responseRated.setVisibility(View.VISIBLE);
            } else if (ratingBar.getId() == R.id.quality_rating_bar) {
                if(ratingBar.getRating() == 1) {
                    this.qualityRated.setImageResource(R.drawable.icon_rated_1);
                } else if (ratingBar.getRating() == 2) {
                    this.qualityRated.setImageResource(R.drawable.icon_rated_2);
                } else if (ratingBar.getRating() == 3) {
                    this.qualityRated.setImageResource(R.drawable.icon_rated_3);
                } else if (ratingBar.getRating() == 4) {
                    this.qualityRated.setImageResource(R.drawable.icon_rated_4);
                } else if (ratingBar.getRating() == 5) {
                    this.qualityRated.setImageResource(R.drawable.icon_rated_5);
                }
                this.qualityRated.setVisibility(View.VISIBLE);
            }

        }
    }
}
