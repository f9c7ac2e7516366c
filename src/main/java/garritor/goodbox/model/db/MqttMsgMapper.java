/*
 * Maps OutgoingJob objects to and from rows of the MqttMsg SQLite table for the storm TableHelper
 * framework. The job's endpoint, payload, active flag, level, state and retry count go to TOPIC,
 * MESSAGE, RETAINED, QOS, SENTSTATUS and PUBLISHEDTIME. The order of MqttMsgColumn, the CREATE
 * statement, the positional reads in toMessage and the 1-based binds in bindRowValues must all
 * stay the same. The Object-typed overrides cast to OutgoingJob and hand off to the typed methods.
 * getRowValues and bindRowValues move a row as strings, and getDefaultValues and
 * addNonDefaultFields compare against a freshly constructed OutgoingJob.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.OutgoingJob;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * This class will have the table structure.
 */

public class MqttMsgMapper extends com.turbomanage.storm.TableHelper {
    /**
     * Primary key column.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return MqttMsgColumn._id;
    }

    /**
     * All columns of the table.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return MqttMsgColumn.values();
    }

    public long getId(OutgoingJob message) {
        return message.getId();
    }

    public void setId(OutgoingJob message, long id) {
        message.setId(id);
    }

    /**
     * Statement that creates the table.
     */
    @Override
    public String createSql() {
        // RETAINED and PUBLISHEDTIME are NOT NULL, which convertToContentValues meets by always
        // writing 1 or 0 and a primitive long.
        return "CREATE TABLE IF NOT EXISTS MqttMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TOPIC TEXT,MESSAGE TEXT,RETAINED INTEGER NOT NULL,QOS TEXT,SENTSTATUS TEXT,PUBLISHEDTIME INTEGER NOT NULL)";
    }

    /**
     * Statement that drops the table.
     */
    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS MqttMsg";
    }

    /**
     * Upgrade statement; there is none.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Builds the complete row, _id included, and is what getEditableValues returns; enum fields
     * are stored by name() so toMessage can restore them with valueOf.
     */
    public ContentValues convertToContentValues(OutgoingJob message) {
        ContentValues values = new ContentValues();
        values.put(MqttMsgColumn._id.name(), message.getId());
        values.put(MqttMsgColumn.TOPIC.name(), message.getEndpoint());
        values.put(MqttMsgColumn.MESSAGE.name(), message.getPayload());
        // Only 1 or 0 is written, and toMessage treats exactly 1 as true.
        values.put(MqttMsgColumn.RETAINED.name(), message.isActive() ? 1 : 0);
        values.put(MqttMsgColumn.QOS.name(), message.getLevel() == null ? null : message.getLevel().name());
        values.put(MqttMsgColumn.SENTSTATUS.name(), message.getState() != null ? message.getState().name() : null);
        // The job's retry count is what fills PUBLISHEDTIME, and toMessage reads that column back
        // into setRetries.
        values.put(MqttMsgColumn.PUBLISHEDTIME.name(), message.getRetries());
        return values;
    }

    /**
     * Reads by position, so the cursor must hold all seven columns in table order. SQL NULL in QOS
     * or SENTSTATUS becomes null, while text that names no constant of its enum makes valueOf
     * throw IllegalArgumentException.
     */
    public OutgoingJob toMessage(Cursor cursor) {
        OutgoingJob job = new OutgoingJob();
        job.setId(cursor.getLong(0));
        job.setEndpoint(cursor.getString(1));
        job.setPayload(cursor.getString(2));
        job.setActive((cursor.getInt(3) == 1));
        job.setLevel(cursor.isNull(4) ? null : OutgoingJob.JobLevel.valueOf(cursor.getString(4)));
        job.setState(cursor.isNull(5) ? null : OutgoingJob.JobState.valueOf(cursor.getString(5)));
        job.setRetries(cursor.getLong(6));

        return job;
    }

    /**
     * Table name.
     */
    @Override
    public String getTableName() {
        return "MqttMsg";
    }

    @Override
    public long getId(Object message) {
        // Each Object-typed callback casts to OutgoingJob, so an object of any other type throws
        // ClassCastException.
        return getId((OutgoingJob) message);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query query, Object message) {
        return addNonDefaultFields(query, (OutgoingJob) message);
    }

    @Override
    public void setId(Object message, long id) {
        setId((OutgoingJob) message, id);
    }

    @Override
    public ContentValues getEditableValues(Object message) {
        return convertToContentValues((OutgoingJob) message);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return toMessage(cursor);
    }

    /**
     * Reads the row as strings; columns missing from the cursor take the default values.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        // Looks columns up by name, so the cursor may hold a subset in any order. getColumnIndex
        // returns -1 for an absent column, and that slot then takes the fresh-instance value; slot
        // i always matches MqttMsgColumn ordinal i.
        String[] values = new String[getColumns().length];
        String[] defaults = getDefaultValues();
        int idIndex = cursor.getColumnIndex("_id");
        values[0] = idIndex < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, idIndex));
        int topicIndex = cursor.getColumnIndex("TOPIC");
        values[1] = topicIndex < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, topicIndex));
        int messageIndex = cursor.getColumnIndex("MESSAGE");
        values[2] = messageIndex < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(cursor, messageIndex));
        int retainedIndex = cursor.getColumnIndex("RETAINED");
        values[3] = retainedIndex < 0 ? defaults[3] : BooleanConverter.GET.toString(getIntOrNull(cursor, retainedIndex));
        int qosIndex = cursor.getColumnIndex("QOS");
        // QOS and SENTSTATUS already hold enum names as text, so they are copied without a
        // converter.
        values[4] = qosIndex < 0 ? defaults[4] : getStringOrNull(cursor, qosIndex);
        int sentStatusIndex = cursor.getColumnIndex("SENTSTATUS");
        values[5] = sentStatusIndex < 0 ? defaults[5] : getStringOrNull(cursor, sentStatusIndex);
        int publishedTimeIndex = cursor.getColumnIndex("PUBLISHEDTIME");
        values[6] = publishedTimeIndex < 0 ? defaults[6] : LongConverter.GET.toString(getLongOrNull(cursor, publishedTimeIndex));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        // InsertHelper parameters are 1-based, so values[i] binds to parameter i+1; a null string
        // binds SQL NULL rather than a default.
        if (values[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if (values[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if (values[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, StringConverter.GET.fromString(values[2]));
        }
        if (values[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, BooleanConverter.GET.fromString(values[3]).intValue());
        }
        if (values[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, values[4]);
        }
        if (values[5] == null) {
            helper.bindNull(6);
        } else {
            helper.bind(6, values[5]);
        }
        if (values[6] == null) {
            helper.bindNull(7);
        } else {
            helper.bind(7, LongConverter.GET.fromString(values[6]).longValue());
        }
    }

    /**
     * Column values of a freshly created message, as strings.
     */
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        // Values follow whatever the OutgoingJob no-argument constructor sets, so changing that
        // constructor changes both the fill-ins of getRowValues and the filter of
        // addNonDefaultFields.
        OutgoingJob job = new OutgoingJob();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(job.getId())));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(job.getEndpoint()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(job.getPayload()));
        values[3] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(job.isActive())));
        values[4] = job.getLevel() == null ? null : job.getLevel().name();
        values[5] = job.getState() != null ? job.getState().name() : null;
        values[6] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(job.getRetries())));
        return values;
    }

    /**
     * Adds to the query every field whose value differs from that of a freshly created message.
     */
    public com.turbomanage.storm.query.Query addNonDefaultFields(com.turbomanage.storm.query.Query query, OutgoingJob job) {
        // Query by example: a field equal to its fresh-instance value adds no condition. A job
        // that differs from a new one only in its endpoint adds just TOPIC equal to that endpoint,
        // and a job with no differences returns the query unchanged.
        OutgoingJob defaults = new OutgoingJob();
        if (job.getId() != defaults.getId()) {
            query = query.eq(MqttMsgColumn._id, LongConverter.GET.toSql(Long.valueOf(job.getId())));
        }
        if (job.getEndpoint() != defaults.getEndpoint()) {
            query = query.eq(MqttMsgColumn.TOPIC, StringConverter.GET.toSql(job.getEndpoint()));
        }
        if (job.getPayload() != defaults.getPayload()) {
            query = query.eq(MqttMsgColumn.MESSAGE, StringConverter.GET.toSql(job.getPayload()));
        }
        if (job.isActive() != defaults.isActive()) {
            query = query.eq(MqttMsgColumn.RETAINED, BooleanConverter.GET.toSql(Boolean.valueOf(job.isActive())));
        }
        if (job.getLevel() != defaults.getLevel()) {
            query = query.eq(MqttMsgColumn.QOS, job.getLevel() == null ? null : job.getLevel().name());
        }
        if (job.getState() != defaults.getState()) {
            query = query.eq(MqttMsgColumn.SENTSTATUS, job.getState() != null ? job.getState().name() : null);
        }
        // The retry count is checked last, and the query is returned with or without its
        // PUBLISHEDTIME condition.
        return job.getRetries() != defaults.getRetries() ? query.eq(MqttMsgColumn.PUBLISHEDTIME, LongConverter.GET.toSql(Long.valueOf(job.getRetries()))) : query;
    }

    /**
     * Columns of the MqttMsg table.
     */
    public enum MqttMsgColumn implements com.turbomanage.storm.TableHelper.Column {
        _id,
        TOPIC,
        MESSAGE,
        RETAINED,
        QOS,
        SENTSTATUS,
        PUBLISHEDTIME
        ;

        /**
         * Yields an ORDER BY fragment such as "TOPIC ASC"; desc does the same with DESC.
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
}
