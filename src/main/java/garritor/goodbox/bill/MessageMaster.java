/*
 * Reads and writes TrackedEntry rows through trackedEntryDao, wrapping each database call in an
 * Observable that runs on rxScheduler. getLatestEntry emits the newest row or null. findMessage
 * emits the row whose key matches, creating that row first when none exists.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import garritor.goodbox.model.TrackedEntry;
import garritor.goodbox.model.db.ExploreMapper;

public class MessageMaster extends RepositoryHolder {

    private static MessageMaster instance = null;

    private MessageMaster(Context context) {
        super(context);
    }

    public static MessageMaster getInstance(Context context) {
        if (instance == null) {
            instance = new MessageMaster(context.getApplicationContext());
        }
        return instance;
    }

    public Observable<TrackedEntry> getLatestEntry() {
        return Observable.create(new Observable.OnSubscribe<TrackedEntry>() {
            @Override
            public void call(Subscriber<? super TrackedEntry> sub) {
                TrackedEntry result = null;
                // Sorts all rows by time in descending order, so the first row is the latest; an
                // empty table emits null.
                Cursor cursor = trackedEntryDao.query(null, null,
                        ExploreMapper.ExploreColumn.TIME.toDescSortClause());
                List<TrackedEntry> locations = trackedEntryDao.asList(cursor);
                if (locations != null && locations.size() > 0) {
                    result = locations.get(0);
                }
                sub.onNext(result);
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    public Observable<TrackedEntry> findMessage(final TrackedEntry trackedEntry) {
        return Observable.create(new Observable.OnSubscribe<TrackedEntry>() {
            @Override
            public void call(Subscriber<? super TrackedEntry> sub) {
                sub.onNext(queryMessage(trackedEntry));
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Matches on key alone; when several rows share a key, the first one listed is returned. With
     * no match, the given entry is inserted and read back by its new id, so the emitted row
     * reflects what the database stored.
     */
    private TrackedEntry queryMessage(TrackedEntry trackedEntry) {
        TrackedEntry result = null;
        TrackedEntry query = new TrackedEntry();
        query.setKey(trackedEntry.getKey());
        List<TrackedEntry> locations = trackedEntryDao.listByExample(query);
        if (locations.size() > 0) {
            result = locations.get(0);
        } else {
            Long id = trackedEntryDao.insert(trackedEntry);
            result = trackedEntryDao.get(id);
        }
        return result;
    }

}
