package garritor.goodbox.config;

import android.content.Context;

/**
 * Database Manager for a single DB
 *
 */
 public class ChatDatabaseHelper extends DatabaseMigration {
  /**
   * Passes the context and config straight to DatabaseMigration and adds no behaviour of its own.
   */
  public ChatDatabaseHelper(Context context, com.turbomanage.storm.api.DatabaseFactory config) {
    super(context, config);
  }
}
