package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.InboxItem;

/**
 * Maps InboxItem to the SystemMessage table. The enum order _id, TOPIC, MESSAGE is also the array
 * slot order, the cursor position in readRow, and the bind position minus one.
 */
public class SystemMessageTable extends com.f.a.c_2 {

    public enum SystemMessageColumn implements com.f.a.c_2.a_2 {
        _id,TOPIC,MESSAGE
    }

    @Override
    public long a(Object object) {
        return getId((InboxItem) object);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 updateBuilder, Object object) {
        return buildUpdate(updateBuilder, (InboxItem) object);
    }

    @Override
    public void a(Object object, long l) {
        setId((InboxItem)object, l);
    }

    @Override
    public ContentValues b(Object object) {
        return toContentValues((InboxItem)object);
    }

    @Override
    public Object b(Cursor cursor) {
        return readRow(cursor);
    }

    @Override
    public String b() {
        // Must match the table name used in the CREATE and DROP statements below.
        return "SystemMessage";
    }

    @Override
    public com.f.a.c_2.a_2[] a() {
        return SystemMessageColumn.values();
    }

    public long getId(InboxItem inboxItem){
        return inboxItem.getId();
    }
    public void setId(InboxItem inboxItem, long l){
        inboxItem.setId(l);
    }


    @Override
    public com.f.a.c_2.a_2 e() {
        return SystemMessageColumn._id;
    }

    @Override
    public String c() {
        return "CREATE TABLE IF NOT EXISTS SystemMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TOPIC TEXT,MESSAGE TEXT)";    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS SystemMessage";
    }

    @Override
    public String a(int i, int i2) {
        return null;
    }

    @Override
    public String[] a(Cursor cursor) {
        final String[] temp = new String[a().length];
        final String[] defVal = defaultValues();
        int index;
        index = cursor.getColumnIndex("_id");
        if (index == -1) { // Column not found
            temp[0] = defVal[0];//Default value;
        } else {
            temp[0] = com.f.a.e.e.a.a(d(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("TOPIC");
        if(index == -1) { // Column not found
            temp[1] = defVal[1];//Default value;
        }else{
            temp[1] = com.f.a.e.f.a.a(e(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("MESSAGE");
        if(index == -1) { // Column not found
            temp[2] = defVal[2];//Default value;
        }else{
            temp[2] = com.f.a.e.f.a.a(e(cursor, index));//Conversion
        }
        return temp;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] values) {
        if(values[0] == null){
            helper.bindNull(1);
        }else {
            helper.bind(1, com.f.a.e.e.a.a(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else {
            helper.bind(2, com.f.a.e.f.a.b(values[1]));
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else {
            helper.bind(3, com.f.a.e.f.a.b(values[2]));
        }
    }

    public String[] defaultValues(){
        String[] temp = new String[a().length];
        InboxItem inboxItem = new InboxItem();
        temp[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(inboxItem.getId())); //Conversion to String

        temp[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(inboxItem.getTopic())); //Conversion to String

        temp[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(inboxItem.getMessage())); //Conversion to String

        return temp;
    }
      
    public InboxItem readRow(Cursor cursor){
        InboxItem inboxItem = new InboxItem();//Default Constructor
        // Reads by position, so the cursor must hold _id, TOPIC and MESSAGE in that order, as
        // SELECT * on this table does.
        inboxItem.setId((long) cursor.getLong(0));
        inboxItem.setTopic((String) cursor.getString(1));
        inboxItem.setMessage((String) cursor.getString(2));
        return inboxItem;
    }

    public ContentValues toContentValues(InboxItem inboxItem){
        ContentValues content = new ContentValues();

        content.put("_id", inboxItem.getId());
        content.put("TOPIC", inboxItem.getTopic());
        content.put("MESSAGE", inboxItem.getMessage());

        return content;
    }

    // Adds only the fields that differ from a freshly constructed instance
    public com.f.a.d.c_2 buildUpdate(com.f.a.d.c_2 builder, InboxItem newVal) {
        InboxItem defaultValue = new InboxItem();
        // A field equal to a fresh InboxItem's value is left out, so this update cannot reset a
        // column to its default.
        if(newVal.getId() != defaultValue.getId()){
            builder = builder.a(SystemMessageColumn._id, com.f.a.e.e.a.a(newVal.getId()));
        }
        if(newVal.getTopic() != defaultValue.getTopic()){
            builder = builder.a(SystemMessageColumn.TOPIC, com.f.a.e.f.a.a(newVal.getTopic()));
        }
        if(newVal.getMessage() != defaultValue.getMessage()){
            builder = builder.a(SystemMessageColumn.MESSAGE, com.f.a.e.f.a.a(newVal.getMessage()));
        }
        return builder;
    }



}
