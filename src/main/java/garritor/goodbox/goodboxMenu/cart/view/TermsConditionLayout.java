/*
 * Shows a terms checkbox and a proceed button for the cart, and tracks whether the terms are
 * accepted. After inflation the fonts are set. setup then applies the starting state, image and
 * click handling. onClick either toggles acceptance or asks the listener to proceed. Callers read
 * the state with initialize and can force it with accept or clearAcceptance.
 */
package garritor.goodbox.goodboxMenu.cart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class TermsConditionLayout extends BaseFrameLayout implements View.OnClickListener {

	@InjectView(R.id.terms_checkbox)
	ImageView termsCheckBox;

	@InjectView(R.id.btn_view)
	TextView btnView;

	@InjectView(R.id.terms_condition)
	TextView termsText;

	private Context context;

	ProceedListener listener;
	boolean accepted;

	public TermsConditionLayout(Context context) {
		super(context);
	}

	public TermsConditionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAfterInflate() {
		super.onAfterInflate();
		FontManager manager = FontManager.getInstance(getContext());
		btnView.setTypeface(manager.getMediumTypefaceAlt());
		termsText.setTypeface(manager.getNormalTypefaceAlt());
	}

	@Override
	protected int getLayoutToInflate() {
		return R.layout.menu_cart_term_condition;
	}

	/**
	 * Must run after inflation because it uses the bound views. Until it runs, neither view
	 * responds to clicks.
	 */
	public void setup(boolean accepted, ProceedListener listener, Context context) {
		this.context = context;
		this.listener = listener;
		this.accepted = accepted;
		if(this.accepted){
			termsCheckBox.setImageResource(R.drawable.terms_accepted);
		}else{
			termsCheckBox.setImageResource(R.drawable.terms_not_accepted);
		}
		termsCheckBox.setOnClickListener(this);
		btnView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.terms_checkbox:
				if(accepted){
					termsCheckBox.setImageResource(R.drawable.terms_not_accepted);
					accepted = false;
				}else{
					termsCheckBox.setImageResource(R.drawable.terms_accepted);
					accepted = true;
				}
				break;
			// Proceed is reported whether or not the terms are accepted, since acceptance is not
			// checked here.
			case R.id.btn_view:
				if (listener != null) {
					listener.onProceed();
				}
				break;
		}
	}

	/**
	 * Returns the current acceptance state; it does not set anything up.
	 */
	public boolean initialize() {
		return accepted;
	}
	/**
	 * Sets the accepted state and image without notifying the listener.
	 */
	public void accept(){
		termsCheckBox.setImageResource(R.drawable.terms_accepted);
		accepted = true;
	}
	/**
	 * Forces the not-accepted state and image, the reverse of accept.
	 */
	public void clearAcceptance(){
		termsCheckBox.setImageResource(R.drawable.terms_not_accepted);
		accepted = false;
	}
	public interface ProceedListener {
		public void onProceed();
	}


}
