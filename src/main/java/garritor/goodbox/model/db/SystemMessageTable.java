/*
 * Maps InboxItem objects to a three-column SQLite table named SystemMessage (_id, TOPIC, MESSAGE)
 * for the Storm DAO layer. The Object-typed TableHelper overrides cast their argument and forward
 * it to the InboxItem-typed methods. Those methods turn items into ContentValues, read them back
 * by position, render rows as strings and bind such strings to an insert. SystemMessageColumn
 * order, the createSql column order and the indices 0 to 2 used throughout must stay in step.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.InboxItem;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class SystemMessageTable extends com.turbomanage.storm.TableHelper {

    /**
     * Constant names double as SQL column names, and ordinal order 0 to 2 matches createSql.
     */
    public enum SystemMessageColumn implements com.turbomanage.storm.TableHelper.Column {
        _id,TOPIC,MESSAGE
        ;

        /**
         * E.g. TOPIC.asc() gives "TOPIC ASC", ready for an ORDER BY clause.
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }

    }

    /**
     * Casts to InboxItem, as the other Object-typed overrides do, so any other type throws
     * ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getId((InboxItem) object);
    }

    /**
     * Builds an equality filter through buildUpdate from the fields that differ from a new
     * InboxItem.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query updateBuilder, Object object) {
        return buildUpdate(updateBuilder, (InboxItem) object);
    }

    @Override
    public void setId(Object object, long l) {
        setId((InboxItem)object, l);
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((InboxItem)object);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return readRow(cursor);
    }

    @Override
    public String getTableName() {
        return "SystemMessage";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return SystemMessageColumn.values();
    }

    public long getId(InboxItem inboxItem){
        return inboxItem.getId();
    }
    public void setId(InboxItem inboxItem, long l){
        inboxItem.setId(l);
    }


    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return SystemMessageColumn._id;
    }

    @Override
    public String createSql() {
        // _id is an autoincrementing key, while TOPIC and MESSAGE are nullable TEXT.
        return "CREATE TABLE IF NOT EXISTS SystemMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TOPIC TEXT,MESSAGE TEXT)";    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS SystemMessage";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Looks columns up by name, so a cursor holding only some of the columns still yields three
     * slots, with absent ones filled from getDefaultValues. E.g. a cursor with just MESSAGE yields
     * the default id and topic strings plus the stored message.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        final String[] temp = new String[getColumns().length];
        final String[] defVal = getDefaultValues();
        int index;
        index = cursor.getColumnIndex("_id");
        if (index == -1) { // Column not found
            temp[0] = defVal[0];//Default value;
        } else {
            temp[0] = LongConverter.GET.toString(getLongOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("TOPIC");
        if(index == -1) { // Column not found
            temp[1] = defVal[1];//Default value;
        }else{
            temp[1] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("MESSAGE");
        if(index == -1) { // Column not found
            temp[2] = defVal[2];//Default value;
        }else{
            temp[2] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }
        return temp;
    }

    /**
     * Binds values[i] to the 1-based parameter i+1, and null strings are bound as SQL NULL.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        if(values[0] == null){
            helper.bindNull(1);
        }else {
            helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else {
            helper.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else {
            helper.bind(3, StringConverter.GET.fromString(values[2]));
        }
    }

    /**
     * Slot values come from a new InboxItem, converted through toSql and then toString, the same
     * converter classes getRowValues uses.
     */
    public String[] getDefaultValues(){
        String[] temp = new String[getColumns().length];
        InboxItem inboxItem = new InboxItem();
        temp[0] = LongConverter.GET.toString(LongConverter.GET.toSql(inboxItem.getId())); //Conversion to String

        temp[1] = StringConverter.GET.toString(StringConverter.GET.toSql(inboxItem.getTopic())); //Conversion to String

        temp[2] = StringConverter.GET.toString(StringConverter.GET.toSql(inboxItem.getMessage())); //Conversion to String

        return temp;
    }
      
    /**
     * Reads by position, so the cursor needs _id, TOPIC and MESSAGE at indices 0, 1 and 2.
     */
    public InboxItem readRow(Cursor cursor){
        InboxItem inboxItem = new InboxItem();//Default Constructor
        inboxItem.setId(cursor.getLong(0));
        inboxItem.setTopic(cursor.getString(1));
        inboxItem.setMessage(cursor.getString(2));
        return inboxItem;
    }

    /**
     * Puts _id as well as the two text columns, so the item's current id is always included.
     */
    public ContentValues toContentValues(InboxItem inboxItem){
        ContentValues content = new ContentValues();

        content.put("_id", inboxItem.getId());
        content.put("TOPIC", inboxItem.getTopic());
        content.put("MESSAGE", inboxItem.getMessage());

        return content;
    }

    // Adds only the fields that differ from a freshly constructed instance
    public com.turbomanage.storm.query.Query buildUpdate(com.turbomanage.storm.query.Query builder, InboxItem newVal) {
        // Each field that differs, by !=, from a fresh InboxItem adds an eq condition. E.g. an
        // item whose topic alone differs gets a single TOPIC condition, and an item with no
        // differences returns the builder as it was passed in.
        InboxItem defaultValue = new InboxItem();
        if(newVal.getId() != defaultValue.getId()){
            builder = builder.eq(SystemMessageColumn._id, LongConverter.GET.toSql(newVal.getId()));
        }
        if(newVal.getTopic() != defaultValue.getTopic()){
            builder = builder.eq(SystemMessageColumn.TOPIC, StringConverter.GET.toSql(newVal.getTopic()));
        }
        if(newVal.getMessage() != defaultValue.getMessage()){
            builder = builder.eq(SystemMessageColumn.MESSAGE, StringConverter.GET.toSql(newVal.getMessage()));
        }
        return builder;
    }



}
