// Stand-in for SuperNova-Emoji's EmojIconActions (hani.momanii.supernova_emoji_library), which no registry serves.
// ShowEmojIcon makes the emoji button open and close a small popup of emoji above the root view; a tapped emoji is
// typed into the edit text at the cursor. The keyboard listener hears when the soft keyboard opens and closes
// (seen, as in the real one, from the root view's visible height) and when an emoji is tapped.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F"};

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();

        void onEmojiconClicked();
    }

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final PopupWindow popup;
    private KeyboardListener keyboardListener;
    private boolean useSystemEmoji;
    private boolean keyboardOpen;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.popup = new PopupWindow(buildPalette(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                EmojIconActions.this.rootView.getWindowVisibleDisplayFrame(visible);
                int hidden = EmojIconActions.this.rootView.getRootView().getHeight() - visible.bottom;
                boolean open = hidden > 100 * EmojIconActions.this.context.getResources().getDisplayMetrics().density;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    if (keyboardListener != null) {
                        if (open) {
                            keyboardListener.onKeyboardOpen();
                        } else {
                            keyboardListener.onKeyboardClose();
                        }
                    }
                }
            }
        });
    }

    private View buildPalette() {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.WHITE);
        for (final String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(26);
            key.setPadding(16, 16, 16, 16);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                    if (keyboardListener != null) {
                        keyboardListener.onEmojiconClicked();
                    }
                }
            });
            row.addView(key);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        return scroll;
    }

    public void setUseSystemEmoji(boolean useSystemEmoji) {
        this.useSystemEmoji = useSystemEmoji;
        editText.setUseSystemDefault(useSystemEmoji);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /** Makes the emoji button open and close the emoji popup. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                } else if (rootView.getWindowToken() != null) {
                    popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    public void closeEmojIcon() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
