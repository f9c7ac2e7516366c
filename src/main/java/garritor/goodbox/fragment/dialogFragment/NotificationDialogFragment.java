/*
 * Shows one SpecialNotification as a title-less dialog with a title, summary text and an optional
 * large picture. newInstance stores the notification as a parcelable argument, onCreate unparcels
 * it, and onViewCreated fills the bound views from it. The picture comes from a local bitmap cache
 * when present, and otherwise from the network behind a progress overlay that hides when loading
 * ends either way.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.utility.BitmapCache;
import garritor.goodbox.view.AspectRatioImageView;

public class NotificationDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.image)
    AspectRatioImageView image;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.content)
    TextView content;

    /**
     * Set in onCreate and read in onViewCreated, which assumes it is non-null.
     */
    SpecialNotification notification;

    @InjectView(R.id.progress_layout)
    RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments from newInstance; a fragment built any other way has no arguments
        // and this line throws.
        notification = (SpecialNotification) getArguments().getParcelable("SpecialNotification");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notif_dialog, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature is requested on the dialog before it is returned, so it is in place before
        // any content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A picture is shown only for big-picture notifications that have a url; otherwise the
        // image view is hidden so it takes no space.
        if (notification.isBigPicture() && notification.getImageUrl() != null) {
            image.setVisibility(View.VISIBLE);
            // Use the cached image if present, otherwise download it while showing progress
            Bitmap largeIcon = BitmapCache.readBitmapFromCache(getActivity().getApplicationContext(), "notifimages", notification.getId());
            if (largeIcon != null) {
                image.setImageBitmap(largeIcon);
            }else {
                progressLayout.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(notification.getImageUrl())
                        .into(image, new Callback() {

                            @Override
                            public void onSuccess() {
                                // The null check covers a load that finishes after onDestroyView
                                // has reset the bound views.
                                if (progressLayout != null) {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError() {
                                if (progressLayout != null) {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        } else {
            image.setVisibility(View.GONE);
        }

        // The text is filled on every path, whether or not a picture is shown.
        title.setText(notification.getBigContentTitle());
        content.setText(notification.getBigSummaryText());
    }

    public static NotificationDialogFragment newInstance(SpecialNotification notif) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle extras = new Bundle();
        // This parcelable key must match the one onCreate reads.
        extras.putParcelable("SpecialNotification", notif);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
