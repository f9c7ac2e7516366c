/*
 * Binds the seven views that AddressLocalityLayout declares with @InjectView, and clears them
 * again in reset. For each one it looks the view up by id in the given source and casts it to the
 * field's type. ButterKnife calls inject and reset with the layout as target.
 */
package garritor.goodbox.goodboxMenu.address.view.addressLocality;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class AddressLocalityLayout$$ViewInjector<T extends AddressLocalityLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error that names the field when the id is absent, so
        // every id here must exist in the inflated layout; the description string is used only in
        // that message.
        target.mEmptyLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.empty_view_ll, "field 'mEmptyLL'"), R.id.empty_view_ll, "field 'mEmptyLL'");
        target.mLocalityHeader = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.locality_header, "field 'mLocalityHeader'"), R.id.locality_header, "field 'mLocalityHeader'");
        target.mChooseTView = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.empty_view_tv, "field 'mChooseTView'"), R.id.empty_view_tv, "field 'mChooseTView'");
        target.mPopulatedLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.populated_view_ll, "field 'mPopulatedLL'"), R.id.populated_view_ll, "field 'mPopulatedLL'");
        target.mLocalityTV = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.locality_tv, "field 'mLocalityTV'"), R.id.locality_tv, "field 'mLocalityTV'");
        target.mServiceableTV = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.locality_serviceable_tv, "field 'mServiceableTV'"), R.id.locality_serviceable_tv, "field 'mServiceableTV'");
        target.mChangeTV = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.change_tv, "field 'mChangeTV'"), R.id.change_tv, "field 'mChangeTV'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields makes the target drop its references to the views, and any use of
        // them after reset throws a NullPointerException.
        target.mEmptyLL = null;
        target.mLocalityHeader = null;
        target.mChooseTView = null;
        target.mPopulatedLL = null;
        target.mLocalityTV = null;
        target.mServiceableTV = null;
        target.mChangeTV = null;
    }
}
