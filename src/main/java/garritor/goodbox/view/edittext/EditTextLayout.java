/*
 * A labelled text input built on layout_edittext. Once inflated, it applies the normal alternate
 * font and hides the label. setupInput reveals the input, sets the hint and label, and attaches a
 * watcher that shows a "Please enter …" error whenever the text is empty or whitespace and clears
 * it otherwise. initialize hides every part, and hasValidText and getText read the current input.
 */
package garritor.goodbox.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class EditTextLayout extends BaseFrameLayout {

    @InjectView(R.id.ll_base)
    LinearLayout mBaseLL;

    @InjectView(R.id.tv_hint)
    TextView mHintTV;

    @InjectView(R.id.et_text)
    EditText mEditText;

    @InjectView(R.id.tv_error)
    TextView mErrorTV;

    public EditTextLayout(Context context) {
        super(context);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.layout_edittext;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = new FontManager(getContext());

        mHintTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mEditText.setTypeface(fontManager.getNormalTypefaceAlt());

        // The label stays hidden until setupInput receives a non-blank label.
        mHintTV.setVisibility(GONE);

    }

    /**
     * Each call attaches another TextWatcher to the same EditText.
     */
    public void setupInput(final String label, final String hint) {
        mBaseLL.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.VISIBLE);
        // GONE collapses the error row, so the layout shrinks when no error is shown.
        mErrorTV.setVisibility(GONE);

        if(!StringUtils.isBlank(hint)) mEditText.setHint(hint);
        if(!StringUtils.isBlank(label)) {
            mHintTV.setVisibility(VISIBLE);
            mHintTV.setText(label);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimming means input of only spaces counts as empty.
                if(charSequence != null && !charSequence.toString().trim().isEmpty()) {
                    hideError();
                } else {
                    // The message prefers the hint and falls back to the label. For example, a
                    // blank hint with label "Name" gives "Please enter Name".
                    showError("Please enter " + (StringUtils.isBlank(hint) ? label : hint));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Collapses every part, including the container, until setupInput shows them again.
     */
    public void initialize() {
        mBaseLL.setVisibility(GONE);
        mEditText.setVisibility(GONE);
        mHintTV.setVisibility(GONE);
        mErrorTV.setVisibility(GONE);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Uses StringUtils.isBlank on the raw text.
     */
    public boolean hasValidText() {
        return !StringUtils.isBlank(mEditText.getText().toString());
    }

    public void showError(String errorMessage) {
        mErrorTV.setVisibility(VISIBLE);
        mErrorTV.setText(errorMessage);
    }

    public void hideError() {
        mErrorTV.setVisibility(GONE);
    }
}
