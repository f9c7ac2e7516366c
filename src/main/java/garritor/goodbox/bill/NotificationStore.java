/*
 * Saves and queries notification rows, building each query as SQL text from NotificationsTable
 * column names. Saving skips any notification whose id is already stored. Lookups by id or for the
 * active notification emit null when nothing matches. Two queries use the same unseen rule: seenAt
 * at most zero, not temporary and not yet expired.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.db.NotificationsTable;

/**
 * Notification persistence through notificationsDao. Every public operation is an Observable that emits
 * once on rxScheduler.
 */
public class NotificationStore extends RepositoryHolder {

	/**
	 * Singleton created on first use from the application context.
	 */
	private static NotificationStore instance = null;

	private NotificationStore(Context c) {
		super(c);
	}

	public static NotificationStore getInstance(Context c) {
		if (instance == null) {
			instance = new NotificationStore(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * If a row with the same notificationId already exists, that stored row is emitted and the
	 * incoming object is neither stored nor merged. Otherwise the notification is inserted and
	 * reloaded by the returned row id, so the emitted object is what the database holds.
	 */
	public Observable<Notifications> saveNotification(
			final Notifications notification) {
		return Observable.create(
				new Observable.OnSubscribe<Notifications>() {
					@Override
					public void call(Subscriber<? super Notifications> subscriber) {
						Notifications map = new Notifications();
						map.setNotificationId(notification.getNotificationId());
						List<Notifications> result = notificationsDao
								.listByExample(map);
						if (result.size() > 0) {// return existing
							subscriber.onNext(result.get(0));
						} else {
							long nid = notificationsDao
									.insert(notification);
							subscriber.onNext(notificationsDao.get(nid));
						}
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * The target is matched against the notificationId field; null is emitted when no row matches.
	 */
	public Observable<Notifications> getNotificationByTarget(
			final String target) {
		return Observable.create(
				new Observable.OnSubscribe<Notifications>() {
					@Override
					public void call(Subscriber<? super Notifications> subscriber) {
						subscriber.onNext(findNotificationByTarget(target));
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	private Notifications findNotificationByTarget(String target) {
		Notifications map = new Notifications();
		map.setNotificationId(target);
		List<Notifications> queryResult = notificationsDao.listByExample(map);
		if (queryResult.size() > 0) {// fetch existing
			return queryResult.get(0);
		} else {
			return null;
		}
	}

	public Observable<Notifications> observeActiveNotification() {
		return Observable.create(
				new Observable.OnSubscribe<Notifications>() {
					@Override
					public void call(Subscriber<? super Notifications> subscriber) {
						subscriber.onNext(queryActiveNotification());
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * A notification is active when its type and open type both equal 2, it expires after the
	 * current moment and its frequency is above zero. The newest such row by creation time is
	 * returned, or null if there is none.
	 */
	private Notifications queryActiveNotification() {
		String q = NotificationsTable.NotificationColumns.TYPE.toString()
				+ " = 2";
		q += " AND ";
		q += NotificationsTable.NotificationColumns.OPENTYPE.toString()
				+ " = 2";
		q += " AND ";
		q += NotificationsTable.NotificationColumns.EXPIRESAT.toString()
				+ " > " + System.currentTimeMillis();
		q += " AND ";
		q += NotificationsTable.NotificationColumns.FREQUENCY.toString()
				+ " > 0";
		q += " ORDER BY ";
		q += NotificationsTable.NotificationColumns.CREATEDAT.toString()
				+ " DESC LIMIT 1";
		Cursor cursor = notificationsDao.query(q, null);
		List<Notifications> result = notificationsDao.asList(cursor);
		if (result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * Stamps seenAt with the current time on every row whose seenAt is zero or below, with one
	 * update per row; expired and temporary rows are included. Always emits true.
	 */
	public Observable<Boolean> markNotificationsSeen() {
		return Observable.create(
				new Observable.OnSubscribe<Boolean>() {
					@Override
					public void call(Subscriber<? super Boolean> subscriber) {
						List<Notifications> unseenNotifications = notificationsDao
								.listAll();
						if (unseenNotifications != null) {
							for (Notifications notification : unseenNotifications) {
								if (notification.getSeenAt() <= 0) {
									notification.setSeenAt(System
											.currentTimeMillis());
									notificationsDao.update(notification);
								}
							}
						}
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * Writes the object as given and emits that same instance.
	 */
	public Observable<Notifications> updateNotification(
			final Notifications notifications) {
		return Observable.create(
				new Observable.OnSubscribe<Notifications>() {
					@Override
					public void call(Subscriber<? super Notifications> subscriber) {
						notificationsDao.update(notifications);
						subscriber.onNext(notifications);
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * Emits an open cursor over non-temporary rows, newest first; the subscriber owns it and must
	 * close it.
	 */
	public Observable<Cursor> getNonTempCursor() {
		return Observable.create(
				new Observable.OnSubscribe<Cursor>() {
					@Override
					public void call(Subscriber<? super Cursor> subscriber) {
						String q = NotificationsTable.NotificationColumns.TEMP
								.toString() + " != 1";
						q += " ORDER BY " + NotificationsTable.NotificationColumns.CREATEDAT.toString() + " DESC";
						Cursor result = notificationsDao.query(q, null);
						subscriber.onNext(result);
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	public Observable<Integer> countUnseenNotifications() {
		return Observable.create(
				new Observable.OnSubscribe<Integer>() {
					@Override
					public void call(Subscriber<? super Integer> subscriber) {
						// The ORDER BY does not change the count. The cursor is closed here, and a
						// null cursor counts as 0.
						String q = NotificationsTable.NotificationColumns.EXPIRESAT.toString() + " > " + System.currentTimeMillis();
						q += " AND " + NotificationsTable.NotificationColumns.SEENAT.toString() + " <= 0";
						q += " AND " + NotificationsTable.NotificationColumns.TEMP.toString() + " != 1";
						q += " ORDER BY " + NotificationsTable.NotificationColumns.CREATEDAT.toString() + " DESC";
						Cursor cursor = notificationsDao.query(q, null);
						int count = cursor != null ? cursor.getCount() : 0;
						if (cursor != null) {
							cursor.close();
						}
						subscriber.onNext(count);
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

}
