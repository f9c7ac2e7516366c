/*
 * Declares what every chat row holder in the RecyclerView must do: bind a message or a reply next
 * to its previous message, set an incoming, outgoing or neutral side, and release its state in
 * unbind.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.FontManager;

public abstract class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    public enum MessageSide {
        incoming, outgoing, neutral
    }

    public ChatMessageViewHolder(View itemView, FontManager fontManager) {
        super(itemView);
    }

    abstract public void unbind();
    abstract public void setSide(MessageSide side);
    /**
     * previousMessage is passed so a holder can compare a row with the one before it, and showTime
     * decides whether the time is shown.
     */
    abstract public void bindMessage(OutgoingMessage outgoingMessage, OutgoingMessage previousMessage, MessageSide side, boolean showTime);
    abstract public void bindReply(OutgoingMessage reply, OutgoingMessage message, OutgoingMessage previousMessage, MessageSide side);
}
