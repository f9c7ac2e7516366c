/*
 * Base for custom frame-layout widgets: each constructor runs one sequence that calls
 * onBeforeInflate, inflates the subclass's layout into this view, binds annotated view fields with
 * ButterKnife, then calls onAfterInflate. As a result, subclasses can use their bound views from
 * onAfterInflate onward.
 */
package garritor.goodbox.goodboxMenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import android.support.annotation.LayoutRes;

public abstract class BaseFrameLayout extends FrameLayout {

	public BaseFrameLayout(Context context) {
		super(context);
		initialize();
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * The hooks run inside the superclass constructor, before subclass field initializers, so an
	 * explicit initializer in a subclass would overwrite anything a hook assigned.
	 */
	private void initialize() {
		onBeforeInflate();
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutToInflate(), this);
		ButterKnife.inject(this);
		
		onAfterInflate();
	}
	
	/**
	 * Called by {@link #initialize()} before the layout is inflated
	 */
	protected void onBeforeInflate(){
		
	}
	
	/**
	 * Called by {@link #initialize()} after the layout is inflated
	 */
	protected void onAfterInflate() {

	}

	@LayoutRes
	protected abstract int getLayoutToInflate();

}
