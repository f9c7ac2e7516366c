/*
 * Shows a notification's title, summary and optional picture in a dialog and, on confirm, marks
 * the related business as a favourite. newInstance stores both parcelables in the arguments,
 * onCreate reads them back, and onViewCreated fills the injected views and wires the buttons. The
 * confirm path saves the business off the main thread, then syncs favourites and posts
 * RefreshBusinessScreenEvent. The analytics event and the dismiss run straight away, without
 * waiting for the save.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.view.AspectRatioImageView;

public class FavDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.image)
    AspectRatioImageView image;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.content)
    TextView content;
    @InjectView(R.id.cancel)
    Button cancel;
    @InjectView(R.id.ok_button)
    Button okButton;
    Business business;

    SpecialNotification notification;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, whose keys these reads match; a fragment built
        // without arguments fails at this line.
        notification = getArguments().getParcelable("SpecialNotification");
        business = getArguments().getParcelable("business");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fav_dialog, container, false);
        ButterKnife.inject(this,view);


        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here, before the dialog's content is set, which the
        // window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static FavDialogFragment newInstance(SpecialNotification notification, Business business) {
        FavDialogFragment fragment = new FavDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("SpecialNotification", notification);
        args.putParcelable("business", business);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The image shows only for a big-picture notification with a non-null URL; otherwise GONE
        // removes it from the layout so no blank space remains.
        if(this.notification.isBigPicture() && notification.getImageUrl() != null) {
            image.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(notification.getImageUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        title.setText(notification.getBigContentTitle());
        content.setText(notification.getBigSummaryText());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                business.setFavourite(true);
                BusinessManager.getInstance(getActivity()).saveBusinessRecord(business)
                        .subscribeOn(scheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                BusinessManager.getInstance(getActivity()).syncFavorites(null);
                                bus.post(new RefreshBusinessScreenEvent(business.getSupplierLoggedInId()));
                            }

                        });

                // The label joins the session id and the supplier id with a hyphen, e.g. "s1-42".
                Map<String,String> event = new com.google.android.gms.analytics.HitBuilders.EventBuilder("VendorInteraction",
                        "FavoriteFromNotificationDialog")
                        .setLabel(preferences.getSession().getId()+"-"+business.getSupplierLoggedInId() ).build();
                analyticsTracker.trackProperties(event);
                // Dismiss runs right after the save starts, so the dialog closes before the save
                // completes.
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset nulls all five bound views after the base class has torn down the view.
        ButterKnife.reset(this);
    }
}
