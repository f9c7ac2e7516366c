/*
 * Looks up each view of the base chat bubble layout by id in the source and assigns it to the
 * matching BaseChatViewHolder field. Fields typed LinearLayout, TextView or ImageView are cast;
 * plain View fields are stored as found. reset nulls the same eight fields, so the holder drops
 * its view references. findRequiredView reports the quoted field when an id is absent, and
 * castView does the same when the view has another type. BaseQuickOrderChatViewHolder's injector
 * extends this class and calls its inject and reset first.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class BaseChatViewHolder$$ViewInjector<T extends BaseChatViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_layout, "field 'linearLayout'");
    target.linearLayout = (LinearLayout) finder.castView(view, R.id.top_layout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.date_header_layout, "field 'dateHeaderLayout'");
    target.dateHeaderLayout = view;
    view = finder.findRequiredView(source, R.id.message_container, "field 'messageContainer'");
    target.messageContainer = (LinearLayout) finder.castView(view, R.id.message_container, "field 'messageContainer'");
    view = finder.findRequiredView(source, R.id.time_of_chat, "field 'timeOfChat'");
    target.timeOfChat = (TextView) finder.castView(view, R.id.time_of_chat, "field 'timeOfChat'");
    view = finder.findRequiredView(source, R.id.delivery_status, "field 'deliveryStatus'");
    target.deliveryStatus = (ImageView) finder.castView(view, R.id.delivery_status, "field 'deliveryStatus'");
    view = finder.findRequiredView(source, R.id.date_header, "field 'dateHeader'");
    target.dateHeader = (TextView) finder.castView(view, R.id.date_header, "field 'dateHeader'");
    view = finder.findRequiredView(source, R.id.bottom_space, "field 'bottomSpace'");
    target.bottomSpace = view;
    view = finder.findRequiredView(source, R.id.time_layout, "field 'timeLayout'");
    target.timeLayout = view;
  }

  @Override public void reset(T target) {
    target.linearLayout = null;
    target.dateHeaderLayout = null;
    target.messageContainer = null;
    target.timeOfChat = null;
    target.deliveryStatus = null;
    target.dateHeader = null;
    target.bottomSpace = null;
    target.timeLayout = null;
  }
}
