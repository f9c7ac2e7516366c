/*
 * Binds the business card views of a BusinessCardChatViewHolder on top of what the base chat
 * holder injector binds. inject first lets the parent bind the shared chat fields, then looks up
 * seven card views by id in source and casts each to its field type. reset clears the parent's
 * fields and then these seven.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BusinessCardChatViewHolder$$ViewInjector<T extends BusinessCardChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent fields are bound first, so a missing shared view fails before any card view is looked
    // up.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.business_card_rl, "field 'mBusinessCardRL'");
    target.mBusinessCardRL = (RelativeLayout) finder.castView(view, R.id.business_card_rl, "field 'mBusinessCardRL'");
    view = finder.findRequiredView(source, R.id.business_name, "field 'mBusinessName'");
    target.mBusinessName = (TextView) finder.castView(view, R.id.business_name, "field 'mBusinessName'");
    view = finder.findRequiredView(source, R.id.category_val, "field 'mCategory'");
    target.mCategory = (TextView) finder.castView(view, R.id.category_val, "field 'mCategory'");
    view = finder.findRequiredView(source, R.id.business_fav_count, "field 'mFavCount'");
    target.mFavCount = (TextView) finder.castView(view, R.id.business_fav_count, "field 'mFavCount'");
    view = finder.findRequiredView(source, R.id.business_fav_star, "field 'mFavStarIV'");
    target.mFavStarIV = (ImageView) finder.castView(view, R.id.business_fav_star, "field 'mFavStarIV'");
    view = finder.findRequiredView(source, R.id.business_chat_iv, "field 'mChatIV'");
    target.mChatIV = (ImageView) finder.castView(view, R.id.business_chat_iv, "field 'mChatIV'");
    view = finder.findRequiredView(source, R.id.business_profile_iv, "field 'mProfileIV'");
    target.mProfileIV = (ImageView) finder.castView(view, R.id.business_profile_iv, "field 'mProfileIV'");
  }

  @Override public void reset(T target) {
    // Also clears the parent's fields, so one reset call on this injector releases every injected
    // view of the holder.
    super.reset(target);

    target.mBusinessCardRL = null;
    target.mBusinessName = null;
    target.mCategory = null;
    target.mFavCount = null;
    target.mFavStarIV = null;
    target.mChatIV = null;
    target.mProfileIV = null;
  }
}
