/*
 * A login input built on layout_login_edittext, with a floating label that appears only while the
 * field has text. setupInput shows the field and attaches a watcher: errors are suppressed until
 * the first text change, and after that emptying the field shows "Please enter " plus the hint.
 * Each change is also forwarded to an optional TextChangeListener with the label. Error and label
 * hide as INVISIBLE, so their space stays reserved.
 */
package garritor.goodbox.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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

public class LoginEditTextLayout extends BaseFrameLayout {

    @InjectView(R.id.ll_base)
    LinearLayout mBaseLL;

    @InjectView(R.id.tv_hint)
    TextView mHintTV;

    @InjectView(R.id.et_text)
    EditText mEditText;

    @InjectView(R.id.tv_error)
    TextView mErrorTV;

    /**
     * Starts true; the first text change always takes the else branch below and clears it, so that
     * change never shows an error.
     */
    boolean pristine = true;

    /**
     * Optional; when null, edits are not forwarded.
     */
    EditTextLayoutListeners.TextChangeListener listener;

    public LoginEditTextLayout(Context context) {
        super(context);
    }

    public LoginEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.layout_login_edittext;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = new FontManager(getContext());

        mHintTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mEditText.setTypeface(fontManager.getNormalTypefaceAlt());

        mHintTV.setVisibility(GONE);
    }

    public void setActionListener(EditTextLayoutListeners.TextChangeListener listenerArg) {
        listener = listenerArg;
    }

    public void setupInput(final String label, final String hint) {
        mBaseLL.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the error row's height, so the field does not jump when an error
        // appears.
        mErrorTV.setVisibility(INVISIBLE);

        if(!StringUtils.isBlank(hint)) mEditText.setHint(hint);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only changes after the first can raise an error, and only when the trimmed text
                // is empty.
                if(!pristine && (charSequence == null || charSequence.toString().trim().isEmpty())) {
                    showError("Please enter " + hint);
                } else {
                    pristine = false;
                    hideError();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label acts as a floating title, shown while the field holds non-blank text.
                if(editable == null || StringUtils.isBlank(editable.toString())) {
                    hideHint();
                } else {
                    showHint(label);
                }
                // Runs after every edit, after the label has been updated.
                if(listener != null) listener.onTextEdited(editable, label);

            }
        });


    }

    private void showHint(String text) {
        // A blank label is never shown.
        if(!StringUtils.isBlank(text)) {
            mHintTV.setVisibility(VISIBLE);
            mHintTV.setText(text);
        }
    }

    private void hideHint() {
        mHintTV.setVisibility(INVISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getmErrorTV() {
        return this.mErrorTV;
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    /**
     * Only moves focus to the field; unlike EditTextLayout, nothing is hidden.
     */
    public void initialize() {
        mEditText.requestFocus();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void showError(String errorMessage) {
        mErrorTV.setVisibility(VISIBLE);
        mErrorTV.setText(errorMessage);
    }

    public void hideError() {
        mErrorTV.setVisibility(INVISIBLE);
    }


    /**
     * Replaces all existing input filters with a single length limit and returns the EditText for
     * further setup.
     */
    public EditText setMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        mEditText.setFilters(filterArray);

        return mEditText;

    }
}
