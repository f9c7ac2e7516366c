/*
 * Holds shared character constants; here only a boxed space.
 */
package garritor.goodbox.utility;

public final class CharConstants {
    public static final Character SPACE =  ' ';
}
