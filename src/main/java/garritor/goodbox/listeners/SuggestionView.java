/*
 * View that shows one suggestion at a position or a whole list.
 */
package garritor.goodbox.listeners;

import java.util.List;

public interface SuggestionView {
    void showSuggestion(int position, CharSequence string);
    void showSuggestions(List<String> list);
}
