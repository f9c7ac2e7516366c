/*
 * Shows stored quick-response templates in a dialog list and hands the tapped text to an
 * OnTemplateSelectedListener. Each load queries AutoTextStore for rows not flagged deleted, wraps
 * the cursor in ChatTemplateCursorAdapter and closes the cursor it replaces. loadTemplates runs on
 * resume and again after a delete, an add or edit reported through onTemplateAdded, or a
 * TemplateListChangedEvent. A tap updates the running flag and retry count of the stored
 * templates. A long press offers delete or edit, and editing opens AddTemplateFragment with this
 * fragment as its listener.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.List;
import java.util.Map;

import garritor.goodbox.adapter.ChatTemplateCursorAdapter;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.bill.AutoTextManager;
import garritor.goodbox.analytics2.AnalyticsHit.AnalyticsHitBuilder;
import garritor.goodbox.event.TemplateListChangedEvent;
import garritor.goodbox.model.SyncState;
import garritor.goodbox.model.db.AutoTextStore;
import garritor.goodbox.model.db.AutoTextDao.AutoTextColumn;

public class ChatTemplateFragment extends BaseDialogFragment implements AddTemplateFragment.OnTemplateAddedListener {

    @InjectView(R.id.template_list)
    ListView templateList;
    @InjectView(R.id.add_template_button)
    ImageButton addTemplateButton;

    /**
     * Used by every load and update; onViewCreated creates it, and each loadTemplates call
     * replaces it with a fresh instance.
     */
    AutoTextStore templateRepository;

    /**
     * Must be set through setListener before the user taps a row, because the click handler calls
     * it without a null check.
     */
    private OnTemplateSelectedListener templateSelectedListener;

    /**
     * The cursor now backing the list adapter, kept so the next load can close it once the adapter
     * has switched to the new one.
     */
    private Cursor templateCursor;

    public void setListener(OnTemplateSelectedListener listener) {
        this.templateSelectedListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        final Dialog dialog = this.getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        templateRepository = new AutoTextStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.chat_template_fragment, container, false);
    }

    private void deleteTemplate(SyncState template) {
        // The label joins the session id and the template name with an underscore, e.g. session
        // "s1" and template "Thanks" give "s1_Thanks".
        Map<String, String> event = new com.google.android.gms.analytics.HitBuilders.EventBuilder("QuickResponse", "LongPress_Delete_OK")
                .setLabel(preferences.getSession().getId() + "_" + template.getName())
                .setValue(1l)
                .build();

        analyticsTracker.trackProperties(event);
        // The template is flagged and saved, then the list is rebuilt from the store so the dialog
        // shows the change at once.
        template.setCompleted(true);
        templateRepository.update(template);
        this.loadTemplates();
    }

    private void editTemplate(SyncState template) {
        AddTemplateFragment templateFragment = new AddTemplateFragment();
        templateFragment.setListener(this);
        // Edit mode hands over the existing template, and this fragment registers as listener so
        // onTemplateAdded can reload the list.
        templateFragment.setEditTemplate(true,template);
        templateFragment.show(getFragmentManager(), "editTemplate");
    }
    @Override
    public void onResume() {
        super.onResume();


        loadTemplates();
        // The server sync starts only when more than an hour has passed since the stored
        // quickResponseTimestamp; a stamp 90 minutes old gives 5,400,000 ms, above 3,600,000, so
        // it syncs, while one 30 minutes old does not.
        if (System.currentTimeMillis() - preferences.getLong("quickResponseTimestamp") > DateUtils.HOUR_IN_MILLIS) {
            AutoTextManager.getInstance(getActivity()).syncWithServer(preferences);
        }

        // Listeners are attached on every resume, and each set call replaces the previous one, so
        // handlers are never doubled.
        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                // first close dialog and send template
                final Dialog dialog = getDialog();
                dialog.dismiss();

                // The text is read from the row's view rather than from the cursor, so the
                // listener gets exactly what the row shows.
                TextView templateText = (TextView) view.findViewById(R.id.chat_template_single_line);
                String text = templateText.getText().toString();

                templateSelectedListener.onTemplateSelected(text);

                // Every running flag is cleared before the match is set; in the reverse order the
                // first pass would reset the template just chosen. With A running and B not,
                // tapping B leaves A not running and B running, with B's retry count raised by
                // one.
                List<SyncState> allTemplates = templateRepository.listAll();
                for (SyncState template : allTemplates) {
                    if (template.isRunning()) {
                        template.setRunning(false);
                        templateRepository.update(template);
                    }
                }
                AutoTextStore addressStore = new AutoTextStore(getActivity());

                // A second store instance reads the rows again after the clearing pass, and every
                // row whose name equals the text is updated, so templates that share a name are
                // all counted.
                List<SyncState> allTemplatesStored = addressStore.listAll();

                for (SyncState template : allTemplatesStored) {
                    if (template.getName().equals(text)) {
                        template.incrementRetryCount();
                        template.setRunning(true);
                        addressStore.update(template);
                    }
                }

                AnalyticsHit analyticsHit = new AnalyticsHitBuilder("QuickResponse", "Quick Response Selected", null).build();

                analyticsTracker.sendHit(analyticsHit);

            }
        });

        templateList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The parent's adapter is cast, so the list must hold a ChatTemplateCursorAdapter,
                // which loadTemplates ensures.
                final SyncState template = ((ChatTemplateCursorAdapter) parent.getAdapter()).getTemplate(position);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_multichoice);
                arrayAdapter.add("Delete");
                arrayAdapter.add("Edit");

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder  .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index in arrayAdapter, so 0 is "Delete" and 1 is
                        // "Edit", in the order they were added.
                        if(which == 0) {
                            deleteTemplate(template);
                        } else if(which == 1) {
                            editTemplate(template);
                        }
                    }
                }).show();

                // Returning true consumes the long press, so the click handler does not also fire
                // and send the template.
                return true;
            }
        });

        addTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTemplateDialog();
            }
        });
    }

    public void loadTemplates() {
        templateRepository = new AutoTextStore(getActivity());
        // Sorts by WASLASTSELECTED descending and breaks ties by CLICKEDCOUNT descending, giving
        // text of the form "<col> DESC , <col> DESC ".
        String orderToFetch = AutoTextColumn.WASLASTSELECTED + " " + "DESC" + " , " + AutoTextColumn.CLICKEDCOUNT + " " + "DESC ";
        // Only rows whose DELETEDBYUSER is NULL or 0 are listed. No selection args are used. The
        // cursor goes to the adapter; the one it replaces is closed here.
        Cursor cursor = templateRepository.query(
                AutoTextColumn.DELETEDBYUSER.toString() + " IS NULL " + " OR " +
                        AutoTextColumn.DELETEDBYUSER.toString() + " = 0 ",null,orderToFetch);
        ChatTemplateCursorAdapter templateCursorAdapter = new ChatTemplateCursorAdapter(getActivity(),cursor);
        templateList.setAdapter(templateCursorAdapter);
        // The old cursor is closed only if it exists, differs from the new one and is still open,
        // so a reload never closes the cursor the new adapter reads.
        if (templateCursor != null && templateCursor != cursor && !templateCursor.isClosed()) {
            templateCursor.close();
        }
        templateCursor = cursor;
    }

    @Override
    public void onTemplateAdded(String template) {
        // Any add or save reported by AddTemplateFragment reloads the whole list; the passed text
        // itself is not used.
        this.loadTemplates();
    }

    private void showAddTemplateDialog() {

        AddTemplateFragment templateFragment = new AddTemplateFragment();
        templateFragment.setListener(this);
        templateFragment.show(getActivity().getSupportFragmentManager(), "add_template_fragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset nulls templateList and addTemplateButton, so nothing may touch them after the view
        // is destroyed.
        ButterKnife.reset(this);
    }

    @Subscribe
    public void onTemplateListChangedEvent(TemplateListChangedEvent event) {
        this.loadTemplates();
    }

    /**
     * Receives the tapped row's displayed text after the dialog has been dismissed.
     */
    public interface OnTemplateSelectedListener {
        public void onTemplateSelected(String text);
    }
}
