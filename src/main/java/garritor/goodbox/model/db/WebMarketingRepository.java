package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.WebMarketing;

/**
 * Repository for WebMarketing rows through WebMarketingTable, with the tracker ChatTrackerConfig
 * gives for the context.
 */
public class WebMarketingRepository extends b_2<WebMarketing> {

    public WebMarketingRepository(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context){return ChatTrackerConfig.getTracker(context);}

    @Override
    public c_2 a(){return new WebMarketingTable();}
}
