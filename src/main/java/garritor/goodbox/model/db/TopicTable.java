/*
 * Maps TopicFilter objects to and from rows of the Topic table for the Storm ORM. The column enum
 * fixes the column order, and createSql, fromCursor's positional reads, getRowValues' array slots
 * and bindRowValues' bind positions all follow it. Writes go from object to ContentValues, reads
 * go from cursor to object, and updateChanged turns a filled-in TopicFilter into equality
 * conditions on a query. getRowValues and bindRowValues move a whole row as strings, taking a
 * fresh TopicFilter's values for any column the cursor lacks.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.TopicFilter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class TopicTable extends TableHelper {

  @Override public String getTableName() {
    return "Topic";
  }

  /**
   * Declaration order is the column order, with _id at index 0 and LASTSUBSCRIBEDTIME at index 4,
   * so reordering these constants breaks every positional read and bind in this class.
   */
  public enum TopicColumn implements TableHelper.Column {
    _id, TOPICNAME, SUBSCRIPTIONSTATUS, SUBSCRIPTIONHIERARCHY, LASTSUBSCRIBEDTIME;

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
   * LASTSUBSCRIBEDTIME is NOT NULL, so an insert without it fails; the two enum-backed columns are
   * TEXT holding the constant's name.
   */
  @Override public String createSql() {
    return "CREATE TABLE IF NOT EXISTS Topic(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "TOPICNAME TEXT,SUBSCRIPTIONSTATUS TEXT,SUBSCRIPTIONHIERARCHY TEXT,"
        + "LASTSUBSCRIBEDTIME INTEGER NOT NULL)";
  }

  @Override public TableHelper.Column[] getColumns() {
    return TopicColumn.values();
  }

  @Override public String dropSql() {
    return "DROP TABLE IF EXISTS Topic";
  }

  @Override public TableHelper.Column getIdCol() {
    return TopicColumn._id;
  }

  /**
   * The Object overloads cast and delegate to the typed ones below, so any other type throws
   * ClassCastException.
   */
  @Override public long getId(Object obj) {
    return getId((TopicFilter) obj);
  }

  @Override public void setId(Object obj, long id) {
    setId((TopicFilter) obj, id);
  }

  public long getId(TopicFilter topicfilter) {
    return topicfilter.getId();
  }

  public void setId(TopicFilter topicfilter, long id) {
    topicfilter.setId(id);
  }

  @Override public ContentValues getEditableValues(Object obj) {
    return toContentValues((TopicFilter) obj);
  }

  /**
   * Reads by position, so the cursor must list the columns in enum order, as a select over the
   * whole table does. A null status or hierarchy column becomes null, but a stored name that
   * matches no constant makes valueOf throw IllegalArgumentException.
   */
  public TopicFilter fromCursor(Cursor cursor) {
    TopicFilter  topicfilter = new TopicFilter();
    topicfilter.setId(cursor.getLong(0));
    topicfilter.setTopicName(cursor.getString(1));
    topicfilter.setSubscriptionStatus((cursor.isNull(2) ? null : ChatConstants.SubscriptionStatus.valueOf(cursor.getString(2))));
    topicfilter.setSubscriptionHierarchy(
        (cursor.isNull(3) ? null : ChatConstants.ChatVisibility.valueOf(cursor.getString(3))));
    topicfilter.setLastSubscribedTime(cursor.getLong(4));
    return topicfilter;
  }

  /**
   * Includes _id, so the values carry whatever id the object holds; enums are stored by name, and
   * null stays null.
   */
  public ContentValues toContentValues(TopicFilter topicfilter) {
    ContentValues values = new ContentValues();
    values.put("_id", topicfilter.getId());
    values.put("TOPICNAME", topicfilter.getTopicName());
    values.put("SUBSCRIPTIONSTATUS",
        (topicfilter.getSubscriptionStatus() == null ? null : topicfilter.getSubscriptionStatus().name()));
    values.put("SUBSCRIPTIONHIERARCHY",
        (topicfilter.getSubscriptionHierarchy() == null ? null : topicfilter.getSubscriptionHierarchy().name()));
    values.put("LASTSUBSCRIBEDTIME", topicfilter.getLastSubscribedTime());
    return values;
  }


  /**
   * Builds a query-by-example filter: a fresh TopicFilter is the probe of default values, and each
   * field that differs from it by != adds an equality condition. For example, a TopicFilter
   * changed only by setTopicName("news") yields just TOPICNAME = 'news'. Strings and enums are
   * compared with !=, so by reference.
   */
  public com.turbomanage.storm.query.Query updateChanged(com.turbomanage.storm.query.Query builder, TopicFilter topicfilter) {
    TopicFilter probe = new TopicFilter();
    if (topicfilter.getId() != probe.getId()) {
      builder = builder.eq(TopicColumn._id, LongConverter.GET.toSql(topicfilter.getId()));
    }
    if (topicfilter.getTopicName() != probe.getTopicName()) {
      builder = builder.eq(TopicColumn.TOPICNAME, StringConverter.GET.toSql(topicfilter.getTopicName()));
    }
    if (topicfilter.getSubscriptionStatus() != probe.getSubscriptionStatus()) {
      builder = builder.eq(TopicColumn.SUBSCRIPTIONSTATUS,
          (topicfilter.getSubscriptionStatus() == null ? null : topicfilter.getSubscriptionStatus().name()));
    }
    if (topicfilter.getSubscriptionHierarchy() != probe.getSubscriptionHierarchy()) {
      builder = builder.eq(TopicColumn.SUBSCRIPTIONHIERARCHY,
          (topicfilter.getSubscriptionHierarchy() == null ? null : topicfilter.getSubscriptionHierarchy().name()));
    }
    if (topicfilter.getLastSubscribedTime() != probe.getLastSubscribedTime()) {
      builder = builder.eq(TopicColumn.LASTSUBSCRIBEDTIME,
          LongConverter.GET.toSql(topicfilter.getLastSubscribedTime()));
    }
    return builder;
  }


  /**
   * No upgrade statements are given for any version change.
   */
  @Override public String upgradeSql(int oldVersion, int newVersion) {
    return null;
  }

  /**
   * The TableHelper filter hook for an Object; it forwards to updateChanged.
   */
  @Override public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Object obj) {
    return updateChanged(builder, (TopicFilter) obj);
  }

  @Override public Object newInstance(Cursor cursor) {
    return fromCursor(cursor);
  }

  /**
   * Copies one row as strings in enum order, looking each column up by name so that a cursor with
   * fewer or reordered columns still works. A column the cursor lacks (index -1) takes the value a
   * new TopicFilter would have.
   */
  @Override public String[] getRowValues(Cursor cursor) {
    String[] columns = new String[getColumns().length];
    String[] googleDef = getDefaultValues();
    int columnIndex;
    columnIndex = cursor.getColumnIndex("_id");
    columns[0] =
        (columnIndex < 0) ? googleDef[0] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
    columnIndex = cursor.getColumnIndex("TOPICNAME");
    columns[1] =
        (columnIndex < 0) ? googleDef[1] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
    columnIndex = cursor.getColumnIndex("SUBSCRIPTIONSTATUS");
    // Enum columns already hold names, so the raw string is kept without a converter.
    columns[2] = (columnIndex < 0) ? googleDef[2] : getStringOrNull(cursor, columnIndex);
    columnIndex = cursor.getColumnIndex("SUBSCRIPTIONHIERARCHY");
    columns[3] = (columnIndex < 0) ? googleDef[3] : getStringOrNull(cursor, columnIndex);
    columnIndex = cursor.getColumnIndex("LASTSUBSCRIBEDTIME");
    columns[4] =
        (columnIndex < 0) ? googleDef[4] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
    return columns;
  }

  // Column values of a new TopicFilter, used for columns missing from a cursor.
  public String[] getDefaultValues() {
    String[] googleDef = new String[getColumns().length];
    TopicFilter topicfilter = new TopicFilter();
    googleDef[0] = LongConverter.GET.toString(LongConverter.GET.toSql(topicfilter.getId()));
    googleDef[1] = StringConverter.GET.toString(StringConverter.GET.toSql(topicfilter.getTopicName()));
    googleDef[2] = topicfilter.getSubscriptionStatus() == null ? null : topicfilter.getSubscriptionStatus().name();
    googleDef[3] = topicfilter.getSubscriptionHierarchy() == null ? null : topicfilter.getSubscriptionHierarchy().name();
    googleDef[4] = LongConverter.GET.toString(LongConverter.GET.toSql(topicfilter.getLastSubscribedTime()));
    return googleDef;
  }

  /**
   * Reverses getRowValues: InsertHelper slots are 1-based, so array index i binds to slot i+1. A
   * null string binds SQL NULL instead of going through a converter.
   */
  @Override
  public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
    if (values[0] == null) {
      helper.bindNull(1);
    } else {
      helper.bind(1, LongConverter.GET.fromString(values[0]));
    }
    if (values[1] == null) {
      helper.bindNull(2);
    } else {
      helper.bind(2, StringConverter.GET.fromString(values[1]));
    }
    if (values[2] == null) {
      helper.bindNull(3);
    } else {
      helper.bind(3, values[2]);
    }
    if (values[3] == null) {
      helper.bindNull(4);
    } else {
      helper.bind(4, values[3]);
    }
    if (values[4] == null) {
      helper.bindNull(5);
    } else {
      helper.bind(5, LongConverter.GET.fromString(values[4]));
    }
  }
}
