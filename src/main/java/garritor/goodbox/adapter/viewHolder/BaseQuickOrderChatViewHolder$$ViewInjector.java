/*
 * Extends the base chat injector. inject first fills the base fields through super.inject, then
 * binds the quick-order message text, order button and expiry text with casts. reset clears the
 * base fields, then these three. A missing id or wrong view type fails with the quoted field
 * description.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class BaseQuickOrderChatViewHolder$$ViewInjector<T extends BaseQuickOrderChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.qo_message, "field 'mQOMessage'");
    target.mQOMessage = (TextView) finder.castView(view, R.id.qo_message, "field 'mQOMessage'");
    view = finder.findRequiredView(source, R.id.qo_order_button, "field 'mQOButton'");
    target.mQOButton = (Button) finder.castView(view, R.id.qo_order_button, "field 'mQOButton'");
    view = finder.findRequiredView(source, R.id.qo_expiry_time, "field 'mQOExpiry'");
    target.mQOExpiry = (TextView) finder.castView(view, R.id.qo_expiry_time, "field 'mQOExpiry'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mQOMessage = null;
    target.mQOButton = null;
    target.mQOExpiry = null;
  }
}
