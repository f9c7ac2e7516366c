/*
 * Binds DialogItemViewHolder's item and tag text views from a row view by resource id when inject
 * is called, and sets both fields to null in reset.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class DialogItemViewHolder$$ViewInjector<T extends DialogItemViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field names appear only in the failure message when tv_item or tv_tag is
        // missing from source or is not a TextView.
        target.mItemTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_item, "field 'mItemTV'"), R.id.tv_item, "field 'mItemTV'");
        target.mTagTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_tag, "field 'mTagTV'"), R.id.tv_tag, "field 'mTagTV'");
    }

    @Override
    public void reset(T target) {
        target.mItemTV = null;
        target.mTagTV = null;
    }
}
