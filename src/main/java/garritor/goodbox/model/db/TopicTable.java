package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.TopicFilter;

/**
 * Maps TopicFilter to the Topic table. Column order is kept by hand in the TopicColumn enum, the
 * CREATE TABLE text, fromCursor's positional reads, and the array slots and bind positions.
 * Reordering one without the others mixes up columns.
 */
public class TopicTable extends c_2 {

  @Override public String b() {
    return "Topic";
  }

  /**
   * Constant names double as SQL column names, so they must match the CREATE TABLE text.
   */
  public enum TopicColumn implements c_2.a_2 {
    _id, TOPICNAME, SUBSCRIPTIONSTATUS, SUBSCRIPTIONHIERARCHY, LASTSUBSCRIBEDTIME;
  }

  /**
   * IF NOT EXISTS makes this do nothing on an existing table, so a changed schema only takes
   * effect once the table has been dropped.
   */
  @Override public String c() {
    return "CREATE TABLE IF NOT EXISTS Topic(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "TOPICNAME TEXT,SUBSCRIPTIONSTATUS TEXT,SUBSCRIPTIONHIERARCHY TEXT,"
        + "LASTSUBSCRIBEDTIME INTEGER NOT NULL)";
  }

  @Override public c_2.a_2[] a() {
    return TopicColumn.values();
  }

  @Override public String d() {
    return "DROP TABLE IF EXISTS Topic";
  }

  @Override public c_2.a_2 e() {
    return TopicColumn._id;
  }

  @Override public long a(Object obj) {
    return getId((TopicFilter) obj);
  }

  @Override public void a(Object obj, long id) {
    setId((TopicFilter) obj, id);
  }

  public long getId(TopicFilter topicfilter) {
    return topicfilter.getId();
  }

  public void setId(TopicFilter topicfilter, long id) {
    topicfilter.setId(id);
  }

  @Override public ContentValues b(Object obj) {
    return toContentValues((TopicFilter) obj);
  }

  /**
   * Reads by position, so the cursor must list all five columns in table order. The enum columns
   * hold constant names. valueOf throws IllegalArgumentException if a stored name no longer
   * matches a constant, for example after a rename.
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
   * Enums are stored by name() so fromCursor can rebuild them with valueOf, and null stays SQL
   * NULL.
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
   * Only fields that differ (by !=) from a new TopicFilter are added. A field set back to that
   * default value is not written by this update.
   */
  public com.f.a.d.c_2 updateChanged(com.f.a.d.c_2 builder, TopicFilter topicfilter) {
    TopicFilter probe = new TopicFilter();
    if (topicfilter.getId() != probe.getId()) {
      builder = builder.a(TopicColumn._id, com.f.a.e.e.a.a(topicfilter.getId()));
    }
    if (topicfilter.getTopicName() != probe.getTopicName()) {
      builder = builder.a(TopicColumn.TOPICNAME, com.f.a.e.f.a.a(topicfilter.getTopicName()));
    }
    if (topicfilter.getSubscriptionStatus() != probe.getSubscriptionStatus()) {
      builder = builder.a(TopicColumn.SUBSCRIPTIONSTATUS,
          (topicfilter.getSubscriptionStatus() == null ? null : topicfilter.getSubscriptionStatus().name()));
    }
    if (topicfilter.getSubscriptionHierarchy() != probe.getSubscriptionHierarchy()) {
      builder = builder.a(TopicColumn.SUBSCRIPTIONHIERARCHY,
          (topicfilter.getSubscriptionHierarchy() == null ? null : topicfilter.getSubscriptionHierarchy().name()));
    }
    if (topicfilter.getLastSubscribedTime() != probe.getLastSubscribedTime()) {
      builder = builder.a(TopicColumn.LASTSUBSCRIBEDTIME,
          com.f.a.e.e.a.a(topicfilter.getLastSubscribedTime()));
    }
    return builder;
  }


  @Override public String a(int paramInt1, int paramInt2) {
    return null;
  }

  @Override public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, Object obj) {
    return updateChanged(builder, (TopicFilter) obj);
  }

  @Override public Object b(Cursor cursor) {
    return fromCursor(cursor);
  }

  /**
   * Looks columns up by name, so a partial projection still works. A missing column takes the
   * value a new TopicFilter would give. Array slots follow TopicColumn order.
   */
  @Override public String[] a(Cursor cursor) {
    String[] columns = new String[a().length];
    String[] googleDef = defaultValues();
    int columnIndex;
    columnIndex = cursor.getColumnIndex("_id");
    columns[0] =
        (columnIndex < 0) ? googleDef[0] : com.f.a.e.e.a.a(d(cursor, columnIndex));
    columnIndex = cursor.getColumnIndex("TOPICNAME");
    columns[1] =
        (columnIndex < 0) ? googleDef[1] : com.f.a.e.f.a.a(e(cursor, columnIndex));
    columnIndex = cursor.getColumnIndex("SUBSCRIPTIONSTATUS");
    columns[2] = (columnIndex < 0) ? googleDef[2] : e(cursor, columnIndex);
    columnIndex = cursor.getColumnIndex("SUBSCRIPTIONHIERARCHY");
    columns[3] = (columnIndex < 0) ? googleDef[3] : e(cursor, columnIndex);
    columnIndex = cursor.getColumnIndex("LASTSUBSCRIBEDTIME");
    columns[4] =
        (columnIndex < 0) ? googleDef[4] : com.f.a.e.e.a.a(d(cursor, columnIndex));
    return columns;
  }

  // Column values of a new TopicFilter, used for columns missing from a cursor.
  public String[] defaultValues() {
    String[] googleDef = new String[a().length];
    TopicFilter topicfilter = new TopicFilter();
    googleDef[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(topicfilter.getId()));
    googleDef[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(topicfilter.getTopicName()));
    googleDef[2] = topicfilter.getSubscriptionStatus() == null ? null : topicfilter.getSubscriptionStatus().name();
    googleDef[3] = topicfilter.getSubscriptionHierarchy() == null ? null : topicfilter.getSubscriptionHierarchy().name();
    googleDef[4] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(topicfilter.getLastSubscribedTime()));
    return googleDef;
  }

  @Override
  public void a(DatabaseUtils.InsertHelper helper, String[] values) {
    if (values[0] == null) {
      helper.bindNull(1);
    } else {
      helper.bind(1, com.f.a.e.e.a.a(values[0]));
    }
    if (values[1] == null) {
      helper.bindNull(2);
    } else {
      helper.bind(2, com.f.a.e.f.a.b(values[1]));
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
      helper.bind(5, com.f.a.e.e.a.a(values[4]));
    }
  }
}
