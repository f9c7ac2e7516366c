package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.nativepayment.model.SavedCard;

public class SavedCardDao extends b_2<SavedCard> {
    /**
     * Ties SavedCard to SavedCardTable. Each call to a() builds a new table object.
     */
    public SavedCardDao(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new SavedCardTable();
    }


}
