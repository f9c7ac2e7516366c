/*
 * Shows plain text chat messages, with optional translation in supplier builds. bindMessage lets
 * the base class bind first, then picks the text. Silent messages in a supplier build, with a
 * business and a target language other than "None", show their translated text with the translate
 * views visible. Every other message shows its original text with those views hidden. The layout
 * hooks set padding, time alignment and text colour for each side, and unbind restores the text
 * typeface.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.TranslationHelper;

public class TextChatViewHolder extends BaseChatViewHolder {

    @InjectView(R.id.text)
    public TextView text;

    @InjectView(in.goodbox.summerkingapp.R.id.translate_button)
    Button translateButton;

    @InjectView(in.goodbox.summerkingapp.R.id.translate_layout)
    View translateLayout;

    @InjectView(in.goodbox.summerkingapp.R.id.translate_attribution)
    View translateAttribution;

    private final Business business;
    /**
     * "None" turns translation off. In a supplier build with a business set, this must not be
     * null, because bindMessage calls equals on it.
     */
    private final String translateTargetLanguage;

    public TextChatViewHolder(View view, FontManager fonts, Business business, PrefManager prefManager, String translateTargetLanguage) {
        super(view, fonts, prefManager);
        this.business = business;
        this.translateTargetLanguage = translateTargetLanguage;
        ButterKnife.inject(this, view);
    }

    @Override
    public void unbind() {
        super.unbind();
        text.setTypeface(fonts.getNormalTypefaceAlt());
    }

    @Override
    public void bindMessage(final OutgoingMessage current, OutgoingMessage adjacent,
                            MessageSide side, boolean multiMessage) {
        super.bindMessage(current, adjacent, side, multiMessage);

        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && current.isSilent() && business != null && !getTargetLanguage().equals("None")) {
            text.setText(current.getTranslatedMessage());
            translateLayout.setVisibility(View.VISIBLE);
            translateAttribution.setVisibility(View.VISIBLE);
        } else {
            text.setText(current.getMessage());
            translateLayout.setVisibility(View.GONE);
            translateAttribution.setVisibility(View.GONE);
        }

        // For a non-silent message this makes the translate layout visible again after the branch
        // above hid it, while the attribution stays hidden. The button is then tied to the current
        // message.
        if(business != null && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && !getTargetLanguage().equals("None")) {
            translateLayout.setVisibility(View.VISIBLE);
            translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the current message to TranslationHelper; this holder does not change
                    // its own text in response.
                    new TranslationHelper(context).translate(current, getTargetLanguage());
                }
            });
        }
    }

    private String getTargetLanguage() {
        return translateTargetLanguage;
    }

    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams constraints, boolean multiMessage, boolean follow) {
        // A multi-message or follow bubble gets 20dp of right padding instead of 12dp; the
        // incoming hook mirrors this on the left.
        if (multiMessage || follow) {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(20), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        }

        // Sets gravity on the params object passed in, then gives it to timeLayout, so an outgoing
        // message's time is aligned right.
        constraints.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(constraints);

        text.setTextColor(ContextCompat.getColor(context, in.goodbox.summerkingapp.R.color.message_sent));
    }

    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams constraints, boolean multiMessage, boolean follow) {
        if (multiMessage || follow) {
            messageContainer.setPadding(dpToPx(20), dpToPx(12), dpToPx(12), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        }

        constraints.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(constraints);

        text.setTextColor(ContextCompat.getColor(context, in.goodbox.summerkingapp.R.color.message_received));
    }
}
