package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.Address;

/**
 * Supplies AddressTable as the table and the tracker from ChatTrackerConfig for Address records.
 */
public class AddressCacheFactory extends b_2<Address> {

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new AddressTable();
    }

    public AddressCacheFactory(Context context) {
        super(context);
    }
}
