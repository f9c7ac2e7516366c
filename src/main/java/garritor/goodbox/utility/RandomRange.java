/*
 * Returns a fresh random int from min to max inclusive; for example, min 3 and max 5 gives
 * nextInt(3) + 3, which is 3, 4 or 5.
 */
package garritor.goodbox.utility;

import java.util.Random;

public class RandomRange {
    int min, max;

    public RandomRange(int min, int max) {
        this.min=min;
        this.max=max;
    }

    public int nextInRange() {
        return new Random().nextInt((max - min) + 1) + min;
    }
}
