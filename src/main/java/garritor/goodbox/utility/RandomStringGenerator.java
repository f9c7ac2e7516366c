/*
 * Builds random alphanumeric strings of one fixed length, drawing each character uniformly from a
 * 62-entry table of digits, lowercase letters and uppercase letters that is built once when the
 * class loads.
 */
package garritor.goodbox.utility;

import java.util.Random;

public class RandomStringGenerator {

    private static final char[] CHARS;

    static {
        StringBuilder tmp = new StringBuilder();
        for (char ch = '0'; ch <= '9'; ++ch)
            tmp.append(ch);
        for (char ch = 'a'; ch <= 'z'; ++ch)
            tmp.append(ch);
        for (char ch = 'A'; ch <= 'Z'; ++ch)
            tmp.append(ch);
        CHARS = tmp.toString().toCharArray();
    }

    private final Random random = new Random();

    /**
     * The same buffer is refilled on every call, and new String copies it, so strings already
     * returned never change.
     */
    private final char[] buffer;

    public RandomStringGenerator(int length) {
        // A length of 0 or less is rejected at construction, so nextString never returns an empty
        // string.
        if (length < 1) {
            throw new IllegalArgumentException("length < 1: " + length);
        }
        buffer = new char[length];
    }

    public String nextString() {
        for (int idx = 0; idx < buffer.length; ++idx)
            buffer[idx] = CHARS[random.nextInt(CHARS.length)];
        return new String(buffer);
    }

}
