/*
 * Binds and unbinds the nine views of an image notification row through ButterKnife. inject looks
 * up each view id in the source, casts the view to the field's type and stores it on the holder.
 * reset nulls every field so the holder no longer keeps references to the views. Each lookup
 * stands alone, so their order only follows the field list.
 */
package garritor.goodbox.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Target : class garritor.goodbox.notification.NotificationImageViewHolder.

public class NotificationImageViewHolder$$ViewInjector<T extends NotificationImageViewHolder> implements ButterKnife.Injector<T> {

    /**
     * findRequiredView fails with a message naming the field when the id is absent from the
     * source. castView then checks the view's type, so a layout holding, say, a TextView at
     * big_img fails here rather than later in binding code.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.baseRL = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.base_rl, "field 'baseRL'"), R.id.base_rl, "field 'baseRL'");
        target.iconIV = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_iv, "field 'iconIV'"), R.id.icon_iv, "field 'iconIV'");
        target.textBaseRL = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.text_base_rl, "field 'textBaseRL'"), R.id.text_base_rl, "field 'textBaseRL'");
        target.titleTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTV'"), R.id.title_tv, "field 'titleTV'");
        target.timeTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.time_tv, "field 'timeTV'"), R.id.time_tv, "field 'timeTV'");
        target.summaryTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.summary_tv, "field 'summaryTV'"), R.id.summary_tv, "field 'summaryTV'");
        target.rightBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'"), R.id.right_btn, "field 'rightBtn'");
        target.bigImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.big_img, "field 'bigImg'"), R.id.big_img, "field 'bigImg'");
        target.leftBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'"), R.id.left_btn, "field 'leftBtn'");
    }

    /**
     * Clears all nine references; the holder's fields stay null and must not be used until inject
     * runs again.
     */
    @Override
    public void reset(T target) {
        target.baseRL = null;
        target.iconIV = null;
        target.textBaseRL = null;
        target.titleTV = null;
        target.timeTV = null;
        target.summaryTV = null;
        target.rightBtn = null;
        target.bigImg = null;
        target.leftBtn = null;
    }
}
