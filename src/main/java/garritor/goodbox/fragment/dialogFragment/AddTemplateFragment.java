/*
 * Shows a title-less dialog where the user types a quick-response text. OK saves the text through
 * AutoTextStore on a background task, then hands the entered text to an OnTemplateAddedListener;
 * Cancel only closes the dialog. In edit mode the dialog opens pre-filled with an existing
 * SyncState. On OK that record is marked completed and updated, and the new text is then saved as
 * a fresh entry. setEditTemplate must be called before the view is created, and setListener before
 * a save finishes.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.model.SyncState;
import garritor.goodbox.model.db.AutoTextStore;

public class AddTemplateFragment extends BaseDialogFragment {
    private EditText templateInput;
    private Button cancelButton, okButton;
    private OnTemplateAddedListener listener;

    private boolean editMode;
    private SyncState template;

    /**
     * Must be called before onCreateView reads these fields. With editMode true, template must be
     * non-null, or the pre-fill throws a NullPointerException.
     */
    public void setEditTemplate(boolean editMode, SyncState template) {
        this.editMode = editMode;
        this.template = template;
    }

    /**
     * Needed before any save completes, because onSaveComplete calls the listener without a null
     * check.
     */
    public void setListener(OnTemplateAddedListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.add_chat_template, container, false);
        templateInput = (EditText) view.findViewById(R.id.type_template_bar);
        okButton = (Button) view.findViewById(R.id.okButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);

        // Pre-fills the existing name and raises the soft keyboard so the user can edit straight
        // away.
        if (editMode) {
            templateInput.setText("");
            templateInput.append(template.getName());
            templateInput.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The existing entry is updated here on the UI thread, before the background task
                // inserts the new text.
                if (editMode) {
                    template.setCompleted(true);
                    new AutoTextStore(getActivity()).update(template);

                }

                // Only spaces are stripped before the check. Input of only spaces is therefore not
                // saved, while text made only of tabs or line breaks is saved.
                if (!templateInput.getText().toString().replaceAll(" ", "").matches("")) {
                    // Call process task async to allow for UI thread to close dialog.
                    new SaveTemplateTask().execute(templateInput.getText().toString());
                }
                // The analytics hit and the dismiss run whether or not anything was saved.
                AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("QuickResponse", "Quick Response Added", null).build();
                analyticsTracker.sendHit(analyticsHit);

                getDialog().dismiss();


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    /**
     * Operation in background to avoid processing on the UI thread.
     */
    private class SaveTemplateTask extends AsyncTask<String, Void, String> {
        // Taken on the UI thread when the task is created, while the fragment is still attached.
        private final Activity activity = getActivity();

        @Override
        protected String doInBackground(String... params) {
            return saveTemplate(params);
        }

        @Override
        protected void onPostExecute(String value) {
            onSaveComplete(value);
        }

        /**
         * Stores a new template and clears the running flag on the stored ones.
         *
         * @param params the template text at index 0.
         * @return the text of the stored template.
         */
        protected String saveTemplate(String... params) {
            AutoTextStore entriesDS = new AutoTextStore(activity);

            // Every stored entry is loaded, and any entry with the running flag has it cleared and
            // is written back. After the insert below, the new entry is the only running one.
            List<SyncState> syncstates = entriesDS.listAll();

            for (SyncState syncstate : syncstates) {
                if (syncstate.isRunning()) {
                    syncstate.setRunning(false);
                    entriesDS.update(syncstate);
                }
            }

            // The new entry starts running, with a retry count of 2 and its name set to the typed
            // text; that name is returned to onPostExecute.
            SyncState entry = new SyncState(true, params[0]);
            entry.setRunning(true);
            entry.setRetryCount(2L);
            entriesDS.insert(entry);

            return entry.getName();

        }

        /**
         * Passes the entered text on to the listener.
         *
         * @param result the text of the stored template.
         */
        protected void onSaveComplete(String result) {
            // Runs on the UI thread after the insert and hands the listener the text currently in
            // the input field.
            listener.onTemplateAdded(templateInput.getText().toString());

        }
    }


    /**
     * Implemented by the host to receive the text of a template once it has been stored.
     */
    public interface OnTemplateAddedListener {
        void onTemplateAdded(String template);
    }
}
