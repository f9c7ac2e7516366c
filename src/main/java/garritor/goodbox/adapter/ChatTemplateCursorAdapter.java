/*
 * Lists saved chat text templates from a Cursor, one single-line row per template. Column indexes
 * are looked up once when the adapter is built, and bindView shows the template column. getItem
 * turns the row at a position into a SyncState through AutoTextDao.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.model.SyncState;
import garritor.goodbox.model.db.AutoTextDao;

public class ChatTemplateCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    Context context;

    int idColumn;
    int userDefinedColumn;
    int templateColumn;

    /**
     * Overrides CursorAdapter's getItem so callers get the parsed template instead of the
     * positioned Cursor.
     */
    @Override
    public Object getItem(int position) {
        SyncState template = getTemplate(position);
        return template;
    }
    public ChatTemplateCursorAdapter(Context context, Cursor c)
    {
        super(context,c);

        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // c must be non-null. getColumnIndex returns -1 for a missing column, and templateColumn
        // is the one bindView reads.
        idColumn = c.getColumnIndex(AutoTextDao.AutoTextColumn._id.toString());
        userDefinedColumn = c.getColumnIndex(AutoTextDao.AutoTextColumn.ISUSERDEFINED.toString());
        templateColumn = c.getColumnIndex(AutoTextDao.AutoTextColumn.TEMPLATE.toString());
    }

    /**
     * The cursor is moved to pos and the template is read from that row, and
     * getItem inherits this.
     */
    public SyncState getTemplate(int pos){
        return new AutoTextDao().fromCursor((Cursor) super.getItem(pos));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.chat_template_single_line,parent,false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView =(TextView)view.findViewById(R.id.chat_template_single_line);
        textView.setText(cursor.getString(templateColumn));
        // The selected state is set on every bind, whichever row the view showed before.
        textView.setSelected(true);
    }
}
