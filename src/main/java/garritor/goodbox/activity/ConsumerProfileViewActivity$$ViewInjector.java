/*
 * Binds the profile screen's four text fields (phone, name, email, address label) and four row
 * layouts onto the activity. Each lookup is required, and each view is cast to its field's type.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ConsumerProfileViewActivity$$ViewInjector<T extends ConsumerProfileViewActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every view lookup is paired with a cast. The description string is used only in the
        // error raised when the view is missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTVPhone'");
        target.mTVPhone = finder.castView(view, R.id.tv_phone, "field 'mTVPhone'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTVName'");
        target.mTVName = finder.castView(view, R.id.tv_name, "field 'mTVName'");
        view = finder.findRequiredView(source, R.id.tv_email, "field 'mTvEmail'");
        target.mTvEmail = finder.castView(view, R.id.tv_email, "field 'mTvEmail'");
        view = finder.findRequiredView(source, R.id.tv_address_label, "field 'mTVAddressSaved'");
        target.mTVAddressSaved = finder.castView(view, R.id.tv_address_label, "field 'mTVAddressSaved'");
        // The row layouts are bound apart from their text views so the activity can hide a whole
        // row, label included.
        view = finder.findRequiredView(source, R.id.rl_phone, "field 'mRLPhone'");
        target.mRLPhone = finder.castView(view, R.id.rl_phone, "field 'mRLPhone'");
        view = finder.findRequiredView(source, R.id.rl_name, "field 'mRLName'");
        target.mRLName = finder.castView(view, R.id.rl_name, "field 'mRLName'");
        view = finder.findRequiredView(source, R.id.rl_email, "field 'mRLEmail'");
        target.mRLEmail = finder.castView(view, R.id.rl_email, "field 'mRLEmail'");
        view = finder.findRequiredView(source, R.id.rl_address, "field 'mRLAddress'");
        target.mRLAddress = finder.castView(view, R.id.rl_address, "field 'mRLAddress'");
    }

    @Override
    public void reset(T target) {
        // All eight fields are nulled so no view references outlive the reset.
        target.mTVPhone = null;
        target.mTVName = null;
        target.mTvEmail = null;
        target.mTVAddressSaved = null;
        target.mRLPhone = null;
        target.mRLName = null;
        target.mRLEmail = null;
        target.mRLAddress = null;
    }
}
