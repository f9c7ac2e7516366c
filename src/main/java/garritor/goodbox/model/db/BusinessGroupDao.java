package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.BusinessGroup;

/**
 * Data access for BusinessGroup rows. Layout comes from BusinessGroupTable, the tracker from
 * ChatTrackerConfig.
 */
public class BusinessGroupDao extends b_2<BusinessGroup> {

	public BusinessGroupDao(Context context) {
		super(context);
	}

	@Override
	public a_2 a(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public c_2 a() {
		return new BusinessGroupTable();
	}

}
