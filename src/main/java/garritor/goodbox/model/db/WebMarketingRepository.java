package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.WebMarketing;

/**
 * Repository for WebMarketing rows through WebMarketingTable, with the tracker ChatTrackerConfig
 * gives for the context.
 */
public class WebMarketingRepository extends SQLiteDao<WebMarketing> {

    public WebMarketingRepository(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context){return ChatTrackerConfig.getTracker(context);}

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper(){return new WebMarketingTable();}
}
