/*
 * Binds one chat message into a bubble row. bindMessage writes the time and, for outgoing
 * messages, picks the delivery icon from the send state, delivery state and seen flag. bindReply
 * looks at the previous and next messages to toggle the bottom gap and date header and to pick the
 * bubble background and dp margins. It then passes timeLayout's params to the applyIncomingLayout
 * and applyOutgoingLayout hooks that subclasses override. setSide sets the row's horizontal
 * gravity.
 */
package garritor.goodbox.adapter.viewHolder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

public class BaseChatViewHolder extends ChatMessageViewHolder {
    @InjectView(R.id.top_layout)
    LinearLayout linearLayout;

    @InjectView(R.id.date_header_layout)
    View dateHeaderLayout;

    @InjectView(R.id.message_container)
    LinearLayout messageContainer;

    @InjectView(R.id.time_layout)
    public View timeLayout;

    @InjectView(R.id.time_of_chat)
    TextView timeOfChat;

    @InjectView(R.id.date_header)
    TextView dateHeader;

    @InjectView(R.id.delivery_status)
    public ImageView deliveryStatus;

    @InjectView(R.id.bottom_space)
    View bottomSpace;

    /**
     * Read once from R.color.seenTick and tinted onto the delivery icon when a message is seen.
     */
    int seenColor;
    /**
     * Extra dp on the side a bubble does not hug: baseMargin + 8 gives 38dp on the left of
     * outgoing bubbles and on the right of incoming ones.
     */
    int baseMargin = 30;
    FontManager fonts;
    PrefManager preferences;

    Context context;

    public BaseChatViewHolder(View itemView, FontManager fontManager, PrefManager prefManager) {
        super(itemView, fontManager);
        ButterKnife.inject(this, itemView);
        seenColor = itemView.getContext().getResources().getColor(R.color.seenTick);

        context = itemView.getContext();
        fonts = fontManager;
        preferences = prefManager;
    }

    /**
     * Only outgoing messages go through updateDeliveryStatus; every other side hides the icon.
     * nextmessage and nonClickable are not used here.
     */
    @Override
    public void bindMessage(OutgoingMessage message, OutgoingMessage nextmessage, MessageSide side, boolean nonClickable) {
        timeOfChat.setText(DateFormatter.formatTime(message.getPublishedTime()));
        switch (side) {
            case incoming:
                deliveryStatus.setVisibility(View.GONE);
                break;
            case outgoing:
                updateDeliveryStatus(message);
                break;
            default:
                deliveryStatus.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void bindReply(OutgoingMessage previousMessage, OutgoingMessage currentMessage, OutgoingMessage nextMessage, MessageSide side) {
        // The gap appears only at the end of a sender's run, when a next message exists from
        // another sender. The last message in the list (nextMessage null) never gets it.
        boolean stopped = false;
        if ((nextMessage != null) && !currentMessage.getFromUserId().equals(nextMessage.getFromUserId())) {
            stopped = true;
        }
        if (stopped) {
            bottomSpace.setVisibility(View.VISIBLE);
        } else {
            bottomSpace.setVisibility(View.GONE);
        }

        // True for the first message overall or when the sender changes. It selects the
        // start-of-group background and margins.
        boolean isFirstOfChat = false;
        boolean isDateHeader = false;
        if ((previousMessage != null) && !currentMessage.getFromUserId().equals(previousMessage.getFromUserId())) {
            isFirstOfChat = true;
        } else if (previousMessage == null) {
            isFirstOfChat = true;
        }
        // This is timeLayout's own params object, which the layout hooks mutate before setting it
        // back.
        LinearLayout.LayoutParams lpTimeText = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();

        // With a previous message, the header shows only when the calendar day changes. For the
        // first message, it shows unless the chat type is welcome. isDateHeader is set only in the
        // first case, but a first message already has isFirstOfChat true.
        if (previousMessage != null) {
            if (isDifferentDay(previousMessage, currentMessage)) {
                showDateHeader(currentMessage.getPublishedTime());
                isDateHeader = true;
            } else {
                hideDateHeader();
            }
        } else if (!ChatConstants.ChatKind.welcome.equals(currentMessage.getChatType())) {
            showDateHeader(currentMessage.getPublishedTime());
        } else {
            hideDateHeader();
        }

        // A system message just before is treated like a date header, so the next bubble restarts
        // group styling even from the same sender.
        boolean afterDateHeader = (previousMessage != null && previousMessage.isSystemMessage()) || isDateHeader;

        applyBubbleStyle(side, isFirstOfChat, afterDateHeader, lpTimeText);
    }

    @Override
    public void unbind() {

    }

    /**
     * Incoming and outgoing set the background, then margins on fresh WRAP_CONTENT params, then
     * the subclass hook. Neutral gets neutral_bg and zero margins. Any other side only swaps the
     * background and keeps the old margins. Either flag alone triggers start-of-group styling.
     */
    protected void applyBubbleStyle(MessageSide side, boolean newGroup, boolean afterDateHeader, android.widget.LinearLayout.LayoutParams headerLayoutParams) {
        switch (side) {
            case incoming: {
                setReceivedBackground(newGroup, afterDateHeader);
                setIncomingMargins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), newGroup, afterDateHeader);
                applyIncomingLayout(headerLayoutParams, newGroup, afterDateHeader);
                break;
            }
            case outgoing: {
                setSentBackground(newGroup, afterDateHeader);
                setOutgoingMargins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), newGroup, afterDateHeader);
                applyOutgoingLayout(headerLayoutParams, newGroup, afterDateHeader);
                break;
            }
            case neutral:
                messageContainer.setBackgroundResource(R.drawable.neutral_bg);
                resetMargins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                messageContainer.setBackgroundResource(R.drawable.message_neutral);
                break;
        }
    }

    /**
     * Empty here. Receives timeLayout's params and the same group flags.
     */
    protected void applyOutgoingLayout(android.widget.LinearLayout.LayoutParams lpTimeText, boolean isFirst, boolean hasDateHeader) {
    }

    protected void applyIncomingLayout(android.widget.LinearLayout.LayoutParams lpTimeText, boolean isFirst, boolean hasDateHeader) {
    }

    /**
     * Margins in dp (left/top/right/bottom): the first or post-header bubble gets 38/8/8/0, and a
     * continuation gets 38/4/16/0. A continuation therefore sits 8dp further from the right edge
     * and 4dp closer to the bubble above.
     */
    void setOutgoingMargins(LinearLayout.LayoutParams lp, boolean isFirst, boolean hasDateHeader) {
        if (isFirst || hasDateHeader) {
            applyMargins(lp, baseMargin + 8, 8, 8, 0);
        } else {
            applyMargins(lp, baseMargin + 8, 4, 16, 0);
        }
    }

    /**
     * Mirror of the outgoing case: 8/8/38/0 for the first, 16/4/38/0 for a continuation.
     */
    void setIncomingMargins(LinearLayout.LayoutParams lp, boolean isFirst, boolean hasDateHeader) {
        if (isFirst || hasDateHeader) {
            applyMargins(lp, 8, 8, baseMargin + 8, 0);
        } else {
            applyMargins(lp, 16, 4, baseMargin + 8, 0);
        }
    }

    void resetMargins(LinearLayout.LayoutParams lp) {
        applyMargins(lp, 0, 0, 0, 0);
    }

    /**
     * The passed params replace messageContainer's params entirely. Any other layout settings it
     * had are dropped.
     */
    void applyMargins(LinearLayout.LayoutParams lp, int left, int top, int right, int bottom) {
        lp.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        messageContainer.setLayoutParams(lp);
    }

    void setSentBackground(boolean isFirst, boolean hasDateHeader) {
        if (isFirst || hasDateHeader) {
            messageContainer.setBackgroundResource(R.drawable.message_sent);
        } else {
            messageContainer.setBackgroundResource(R.drawable.message_neutral_sent);
        }
    }

    void setReceivedBackground(boolean isFirst, boolean hasDateHeader) {
        if (isFirst || hasDateHeader) {
            messageContainer.setBackgroundResource(R.drawable.message_received);
        } else {
            messageContainer.setBackgroundResource(R.drawable.message_neutral);
        }
    }

    /**
     * The value is scaled by display density and the cast truncates: 4dp at density 2.625 is 10.5,
     * giving 10px.
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void showDateHeader(long time) {
        dateHeaderLayout.setVisibility(View.VISIBLE);
        dateHeader.setVisibility(View.VISIBLE);
        dateHeader.setTypeface(fonts.getMediumTypefaceAlt());
        String currentDate = DateFormatter.formatDayMonthName(time);
        dateHeader.setText(currentDate);
    }

    /**
     * GONE on both views means a hidden header takes no space.
     */
    private void hideDateHeader() {
        dateHeaderLayout.setVisibility(View.GONE);
        dateHeader.setVisibility(View.GONE);
    }

    /**
     * Left for incoming, right for outgoing, centred for neutral or any other value.
     */
    @Override
    public void setSide(MessageSide side) {
        switch (side) {
            case incoming:
                linearLayout.setGravity(Gravity.LEFT);
                break;
            case outgoing:
                linearLayout.setGravity(Gravity.RIGHT);
                break;
            case neutral:
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    /**
     * The icon is shown first; the switch may hide it again. In-queue and error hide the time,
     * sent shows it, and any other state hides both. A null send state hides the icon but leaves
     * timeOfChat as the previous bind set it.
     */
    private void updateDeliveryStatus(OutgoingMessage outgoingMessage) {
        deliveryStatus.setVisibility(View.VISIBLE);
        OutgoingMessage.MessageSendState messageStatus = outgoingMessage.getSentStatus();
        OutgoingMessage.DeliveryStatus myDeliveryStatus = outgoingMessage.getDeliveredStatus();

        if (messageStatus != null) {
            switch (messageStatus) {
                case inQueue:
                    deliveryStatus.setContentDescription("inQueue");
                    deliveryStatus.setImageResource(R.drawable.sending);
                    timeOfChat.setVisibility(View.GONE);
                    break;
                case errorSending:
                    deliveryStatus.setContentDescription("errorSending");
                    deliveryStatus.setImageResource(R.drawable.error);
                    timeOfChat.setVisibility(View.GONE);
                    break;
                case sent:
                    deliveryStatus.setContentDescription("sent");
                    deliveryStatus.setImageResource(R.drawable.sent);
                    timeOfChat.setVisibility(View.VISIBLE);
                    break;
                default:
                    deliveryStatus.setContentDescription("");
                    deliveryStatus.setVisibility(View.GONE);
                    timeOfChat.setVisibility(View.GONE);
                    break;
            }
        } else {
            deliveryStatus.setVisibility(View.GONE);
        }

        // A delivered status swaps the image chosen above without touching visibility, so an
        // already hidden icon stays hidden.
        if (myDeliveryStatus != null) {
            switch (myDeliveryStatus) {
                case delivered:
                    deliveryStatus.setContentDescription("delivered");
                    deliveryStatus.setImageResource(R.drawable.delivered);
                    break;

                default:
                    break;
            }
        }
        // Runs last, so "seen" replaces any content description set above.
        updateSeenStatus(outgoingMessage);
    }

    /**
     * Compares year and day-of-year in the default time zone. 23:59 and 00:01 the next day differ
     * by minutes yet return true. The same day-of-year in two years also returns true.
     */
    protected boolean isDifferentDay(OutgoingMessage previousMessage, OutgoingMessage outgoingMessage) {
        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTime(new Date(previousMessage.getPublishedTime()));

        Calendar messageCalendar = new GregorianCalendar();
        messageCalendar.setTime(new Date(outgoingMessage.getPublishedTime()));

        int curYear = currentCalendar.get(Calendar.YEAR);
        int curDay = currentCalendar.get(Calendar.DAY_OF_YEAR);

        int msgYear = messageCalendar.get(Calendar.YEAR);
        int msgDay = messageCalendar.get(Calendar.DAY_OF_YEAR);
        return curYear != msgYear || curDay != msgDay;
    }

    /**
     * The filter is cleared when unseen because a reused ImageView keeps its previous tint.
     */
    void updateSeenStatus(OutgoingMessage outgoingMessage) {
        boolean isUrgent = outgoingMessage.isSeen();
        if (isUrgent) {
            deliveryStatus.setContentDescription("seen");
            deliveryStatus.setColorFilter(seenColor);
        } else {
            deliveryStatus.setColorFilter(null);
        }
    }
}
