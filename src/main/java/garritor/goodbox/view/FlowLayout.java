/*
 * Arranges children left to right and wraps onto a new row when the next child's width plus
 * horizontal margins would exceed the inner width. onMeasure measures each visible child and sums
 * row widths and heights to report a wrapped size. onLayout repeats the same wrapping on the
 * measured sizes, storing each row's views, height and start x in three parallel lists before
 * placing the children. Container gravity shifts each row horizontally and the whole block
 * vertically, while a child's layout gravity aligns it inside its row.
 */
package garritor.goodbox.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import in.goodbox.summerkingapp.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {
	/**
	 * Container gravity; the constructor and setGravity keep both a horizontal and a vertical part
	 * in it, defaulting to START (or LEFT) and TOP.
	 */
	private int gravity;

	/**
	 * Filled only by onLayout, one entry per row, with the same index order as rowHeights and
	 * rowStarts; cleared at the start of each layout pass.
	 */
	private final List<List<View>> rows;
	private final List<Integer> rowHeights;
	/**
	 * Left x of each row after left padding and horizontal gravity are applied.
	 */
	private final List<Integer> rowStarts;

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return convertLayoutParams(p);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.rows = new ArrayList();
		this.rowHeights = new ArrayList();
		this.rowStarts = new ArrayList();
		this.gravity = (supportsRtlGravity() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		try {
			// -1 marks an absent attribute; only positive values reach setGravity, so otherwise
			// the default set above stays.
			int gravity = array.getInt(R.styleable.FlowLayout_android_gravity, -1);
			if (gravity > 0)
				setGravity(gravity);
		} finally {
			array.recycle();
		}
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width available to children; a row overflows once its summed child widths with margins
		// exceed this.
		int iw = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int ih = MeasureSpec.getSize(heightMeasureSpec);
		int w = 0;
		int h = getPaddingTop() + getPaddingBottom();
		int rw = 0;
		int rh = 0;
		int wms = MeasureSpec.getMode(widthMeasureSpec);
		int hms = MeasureSpec.getMode(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Rows are closed only when a child overflows, so the last child, visible or GONE,
			// adds the still open row to the totals.
			boolean last = i == count - 1;
			if (child.getVisibility() == View.GONE) {
				if (last) {
					w = Math.max(w, rw);
					h += rh;
				}
			} else {
				measureChildWithMargins(child, widthMeasureSpec, rw, heightMeasureSpec, h);
				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

				int width;
				int widthMode;
				// MATCH_PARENT fills the inner width less margins exactly, a fixed width is used
				// exactly, and WRAP_CONTENT may take up to the inner width.
				if (lp.width == LayoutParams.MATCH_PARENT) {
					width = iw - (lp.leftMargin + lp.rightMargin);
					widthMode = MeasureSpec.EXACTLY;
				} else if (lp.width >= 0) {
					width = lp.width;
					widthMode = MeasureSpec.EXACTLY;
				} else {
					width = iw;
					widthMode = MeasureSpec.AT_MOST;
				}
				int height;
				int heightMode;
				if (lp.height >= 0) {
					height = lp.height;
					heightMode = MeasureSpec.EXACTLY;
				} else {
					// With an unspecified parent height the child is measured unbounded; otherwise
					// it may use up to the parent's height.
					if (hms == MeasureSpec.UNSPECIFIED) {
						height = 0;
						heightMode = MeasureSpec.UNSPECIFIED;
					} else {
						height = ih;
						heightMode = MeasureSpec.AT_MOST;
					}
				}
				child.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));

				int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				// Example: inner width 300 and three children 120 wide each; the first two make rw
				// 240, the third gives 360 > 300, so the 240-wide row is banked and the third
				// child starts a new row with rw 120.
				if (rw + cw > iw) {
					w = Math.max(w, rw);
					h += rh;
					rh = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
					rw = cw;
				} else {
					rw += cw;
					rh = Math.max(rh, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
				}

				if (last) {
					w = Math.max(w, rw);
					h += rh;
				}
			}
		}
		w += (getPaddingLeft() + getPaddingRight());
		// Exact specs report the spec width and ih; other modes report the wrapped content size plus padding.
		setMeasuredDimension(wms == MeasureSpec.EXACTLY ? iw + getPaddingLeft() + getPaddingRight() : w, hms == MeasureSpec.EXACTLY ? ih : h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int right, int b) {
		this.rows.clear();
		this.rowHeights.clear();
		this.rowStarts.clear();

		// Rows are rebuilt here from measured sizes with the same overflow test as onMeasure, now
		// against the laid-out inner width.
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight();

		int ph = getPaddingTop();

		int rw = 0;
		int rh = 0;

		List<View> r = new ArrayList();
		float position = 0;
		// Fraction of a row's free space placed before it; START and LEFT mask to LEFT and keep 0,
		// END masks to RIGHT and gives 1.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				position = 0.5f;
				break;
			case Gravity.RIGHT:
				position = 1;
				break;
		}

		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The test runs before the child is added, so a child wider than the row still lands
			// alone on a row; if the first child is that wide, an empty row is recorded before it.
			if (rw + cw > vw) {
				this.rowHeights.add(rh);
				this.rows.add(r);
				// Example: vw 400, row width 300, centered: start = 0.5 × 100 + left padding = 50
				// + left padding.
				this.rowStarts.add(((int) (position * (vw - rw))) + getPaddingLeft());
				ph += rh;
				r = new ArrayList();
				rw = rh = 0;
			}
			rw += cw;
			rh = Math.max(rh, ch);
			r.add(child);
		}
		// The loop never closes the last open row, so it is recorded here; with no visible
		// children this adds a single empty row of height 0.
		this.rowHeights.add(rh);
		this.rows.add(r);
		this.rowStarts.add(((int) (position * (vw - rw))) + getPaddingLeft());
		ph += rh;

		int gt = 0;
		// Offset for the whole block of rows; e.g. height 500 and ph 300 give gt 100 for
		// CENTER_VERTICAL and 200 for BOTTOM, while TOP keeps 0.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				gt = (vh - ph) / 2;
				break;
			case Gravity.BOTTOM:
				gt = vh - ph;
				break;
		}

		int top = getPaddingTop();
		for (int i = 0, count = this.rows.size(); i < count; ++i) {
			rh = this.rowHeights.get(i);
			r = this.rows.get(i);
			int x = this.rowStarts.get(i);
			// Row's full width with margins, used as the available width when a
			// MATCH_PARENT-height child is re-measured below.
			rw = 0;
			for (View v : r)
				rw += v.getMeasuredWidth() + ((FlowLayoutParams) v.getLayoutParams()).leftMargin + ((FlowLayoutParams) v.getLayoutParams()).rightMargin;
			for (int j = 0, rcount = r.size(); j < rcount; ++j) {
				View child = r.get(j);
				if (child.getVisibility() == View.GONE)
					continue;
				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

				// Children with MATCH_PARENT height are re-measured to exactly the row height less
				// vertical margins, so they stretch to the tallest sibling.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					int width;
					int widthMode;
					if (lp.width == LayoutParams.MATCH_PARENT) {
						width = rw;
						widthMode = MeasureSpec.EXACTLY;
					} else if (lp.width >= 0) {
						width = lp.width;
						widthMode = MeasureSpec.EXACTLY;
					} else {
						width = rw;
						widthMode = MeasureSpec.AT_MOST;
					}
					child.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(rh - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
				}
				int cw = child.getMeasuredWidth();
				int ch = child.getMeasuredHeight();

				int ct = 0;
				// Only an exact CENTER_VERTICAL, CENTER or BOTTOM shifts the child inside its row;
				// the default -1 fails isVertical and combined values such as BOTTOM|LEFT fall
				// through, leaving it at the row top.
				if (Gravity.isVertical(lp.gravity)) {
					switch (lp.gravity) {
						case Gravity.CENTER_VERTICAL:
						case Gravity.CENTER:
							ct = ((rh - ch - lp.topMargin - lp.bottomMargin) / 2);
							break;
						case Gravity.BOTTOM:
							ct = (rh - ch - lp.topMargin - lp.bottomMargin);
							break;
					}
				}
				child.layout((lp.leftMargin + x), lp.topMargin + top + ct + gt, (x + cw + lp.leftMargin), (ct + (ch + top + lp.topMargin)) + gt);
				// Advances by width plus both margins, matching the width summed while the row was
				// built.
				x += (cw + lp.leftMargin + lp.rightMargin);
			}
			top += rh;
		}
	}

	protected FlowLayoutParams convertLayoutParams(LayoutParams p) {
		return new FlowLayoutParams(p);
	}

	public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	protected FlowLayoutParams createDefaultLayoutParams() {
		return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes ViewGroup convert them through generateLayoutParams, so the
		// FlowLayoutParams casts in onMeasure and onLayout hold.
		return (super.checkLayoutParams(p)) && ((p instanceof FlowLayoutParams));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setGravity(int gravity) {
		// An unchanged value is a no-op; otherwise a missing horizontal or vertical part is filled
		// with START (or LEFT) and TOP before a new layout is requested.
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
				gravity |= (supportsRtlGravity() ? Gravity.START : Gravity.LEFT);

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
				gravity |= Gravity.TOP;

			this.gravity = gravity;

			requestLayout();
		}
	}

	public int getGravity() {
		return this.gravity;
	}

	private static boolean supportsRtlGravity() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static class FlowLayoutParams extends MarginLayoutParams {
		/**
		 * Child alignment within its row; -1 means none and is what a missing layout_gravity
		 * attribute yields.
		 */
		public int gravity = -1;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
			try {
				this.gravity = array.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
			} finally {
				array.recycle();
			}
		}

		public FlowLayoutParams(LayoutParams source) {
			super(source);
		}
	}
}
