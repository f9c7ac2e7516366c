package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.Business;

/**
 * Data access for Business rows. Layout comes from BusinessTable, the tracker from
 * ChatTrackerConfig.
 */
public class BusinessDao extends b_2<Business> {

	public BusinessDao(Context context) {
		super(context);
	}

	@Override
	public a_2 a(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public c_2 a() {
		return new BusinessTable();
	}
	
}
