/*
 * Moves an AppBarLayout up and down in step with any ViewPager in the same CoordinatorLayout,
 * using the PageState the pager carries as its tag to turn page position and scroll offset into a
 * vertical translation.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class JazzyAppBarLayoutBehaviour extends CoordinatorLayout.Behavior<AppBarLayout> {
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
		return dependsOnViewPager(parent, child, dependency);
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, AppBarLayout child, View dependency) {
		return updateTranslation(parent, child, dependency);
	}

	public JazzyAppBarLayoutBehaviour(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean dependsOnViewPager(CoordinatorLayout parent, AppBarLayout child, View dependency) {
		if (dependency instanceof ViewPager) return true;
		return false;
	}

	// Slides the app bar up while the pager scrolls from page count - 1 onwards
	public boolean updateTranslation(CoordinatorLayout parent, AppBarLayout child, View dependency) {
		float translation = 0;
		// Without a PageState tag the translation stays 0, which resets the bar.
		PageState pageState = (PageState) dependency.getTag();
		if (pageState != null) {
			int position = pageState.getPosition();
			float offset = pageState.getPositionOffset();
			int count = pageState.getCount();

			// Example with count 3: position 2 at offset 0.4 gives -0.4 × height; position 3 at
			// offset 0 hides the full height; position 3 at offset 0.25 gives -0.75 × height,
			// sliding back down. Any other position gives 0.
			if (position == count - 1) {
				translation = child.getHeight() * offset * -1.f;
			} else if (position == count && offset == 0) {
				translation = child.getHeight() * -1;
			} else if (position >= count && position < count + 1) {
				translation = child.getHeight() * (1.f - offset) * -1.f;
			} else {
				translation = 0;
			}
		}

		child.setTranslationY(translation);
		return false;
	}

}
