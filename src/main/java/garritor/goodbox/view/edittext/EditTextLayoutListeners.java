/*
 * Callback carrying the edited text and the field's label to a listener.
 */
package garritor.goodbox.view.edittext;

import android.text.Editable;

public class EditTextLayoutListeners {
    public interface TextChangeListener {
        void onTextEdited(Editable editable, String label);
    }
}
