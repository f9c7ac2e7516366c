package garritor.goodbox.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Only pages tagged Boolean true get the fade; untagged or false pages keep the
            // pager's slide. A tag of another type throws ClassCastException.
            if (page.getTag() == null || (boolean) page.getTag() == false) {
                return;
            }
            int pageWidth = page.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                page.setAlpha(1 - position);
                // Cancels the slide so the page fades in place; at position 0.5 it is shifted half
                // a width left with alpha 0.5.
                page.setTranslationX(pageWidth * -position);

            } else { // (1,+Infinity]
                page.setAlpha(0);
            }
        }
}
