/*
 * Small string helpers for blank checks, token search, title casing and building reference codes.
 */
package garritor.goodbox.utility;

public final class StringUtils {

    public static boolean isBlank(String text) {
        // The literal text "null", after trimming, also counts as blank.
        if (text == null || text.trim().isEmpty() || text.trim().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Joins the upper-cased first letters of the first two space-separated words, then a day-month
     * string for the current time and a number from RandomRange(10000, 99999). Empty words from
     * repeated spaces add no letter but still count toward the two.
     */
    public static String createReferenceCode(String name) {
        StringBuilder str = new StringBuilder(100);
        String[] arr = name.split(" ");
        for(int i=0;i<arr.length;i++)
        {
            if(i == 2) break;
            String s=arr[i];
            if(s.length() >= 1){
                str.append(s.substring(0,1).toUpperCase());
            }
        }

        str.append(DateFormatter.formatDayMonth(System.currentTimeMillis()))
                .append(new RandomRange(10000, 99999).nextInRange());
        return str.toString();
    }

    public static boolean containsAny(String text, String[] tokens) {
        if (tokens != null && !isBlank(text)) {
            for (String token : tokens) {
                // Only the token is lower-cased, so the text must already be lower-case to match
                // mixed-case tokens.
                if (!isBlank(token) && text.contains(token.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toTitleCase(String givenString) {
        if (isBlank(givenString)) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        // Lower-cases everything, then title-cases the first character after each space character,
        // so "hELLO wORLD" becomes "Hello World"; tabs are not space characters and do not start a
        // new word.
        for (char cur : givenString.toLowerCase().toCharArray()) {
            if (Character.isSpaceChar(cur)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                cur = Character.toTitleCase(cur);
                capitalizeNext = false;
            }
            result.append(cur);
        }
        return result.toString();
    }
}
