package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.InboxItem;

public class SystemMessageManager extends com.f.a.b_2<InboxItem> {

	/**
	 * Ties InboxItem to SystemMessageTable and takes the tracker from ChatTrackerConfig for the
	 * given context.
	 */
	public SystemMessageManager(Context context) {
		super(context);
	}

	@Override
	public com.f.a.a_2 a(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public com.f.a.c_2 a() {
		return new SystemMessageTable();
	}
}
