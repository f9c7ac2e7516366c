/*
 * Keeps order records tied to chat messages and updates them from the order API. An incoming
 * message goes to handleOrderMessage, which uses getOrCreateOrderChatInfo to make an inQueue
 * record for a new message id. requestOrder then calls the API on the io scheduler, and
 * fetchOrderFromApi writes the result into the matching records, marks them downloaded or error,
 * and posts a ChatStateEvent on the main thread. The lookup and create methods are synchronized on
 * the one shared instance, so the check-then-insert for a message id is not interleaved. Most
 * public methods return Observables that do nothing until subscribed.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.event.ChatRefreshEvent;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.OrderChatInfoCacheFactory;
import garritor.goodbox.model.db.OrderChatInfoTable;
import garritor.goodbox.model.db.UserChatMessageTable;
import garritor.goodbox.utility.StringUtils;

public class OrderChatStore extends RepositoryHolder {

	/**
	 * The page size is 40 when the build's default role is consumer and 34 for any other role, and
	 * it is fixed when the class loads.
	 */
	public final static int DEFAULT_PAGE_SIZE = ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) ? 40 : 34;
	private static OrderChatStore instance = null;
	/**
	 * This DAO holds the order records and is built in the constructor, unlike the other DAOs used
	 * here, which are inherited.
	 */
	private OrderChatInfoCacheFactory orderChatDao;

	public static OrderChatStore getInstance(Context context) {
		if (instance == null)
			instance = new OrderChatStore(context.getApplicationContext());
		return instance;
	}

	public OrderChatStore(Context context) {
		super(context);
		this.orderChatDao = new OrderChatInfoCacheFactory(context);
	}

	/**
	 * Emits true after applyChatInfoUpdate has run, even when no stored record matches the order
	 * id.
	 */
	public Observable<Boolean> updateOrderChatInfo(final OrderChatInfo info, final String imageUrl, final boolean receivedByMe) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> sub) {
				applyChatInfoUpdate(info, imageUrl, receivedByMe);
				sub.onNext(true);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

	/**
	 * Only the image url is replaced, and it is set on the record read back from the DAO, not on
	 * the passed info. The refresh event is posted on the main looper in every case, keyed by the
	 * passed info's sender name.
	 */
	private synchronized void applyChatInfoUpdate(final OrderChatInfo info, final String imageUrl, final boolean receivedByMe) {
		OrderChatInfo chatInfo = findOrderChatInfo(info.getOrderId());
		if (chatInfo != null) {
			chatInfo.setImageUrl(imageUrl);
			this.orderChatDao.update(chatInfo);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				bus.post(new ChatRefreshEvent(info.getSenderName()));
			}
		});
	}

	/**
	 * When no message has the id, an empty map is emitted rather than an error. Statuses are
	 * written as strings or null, and both times are put as doubles because a React Native map has
	 * no long type.
	 */
	public Observable<ReadableMap> loadMessageMap(final String messageId) {
		return Observable.create(new Observable.OnSubscribe<ReadableMap>() {
			@Override
			public void call(final Subscriber<? super ReadableMap> sub) {

				final WritableMap writableMap = Arguments.createMap();
				OutgoingMessage message = UserChatListData.getInstance(context).queryMessageForUser(messageId);
				if (message != null) {
					writableMap.putString("deliveredStatus", message.getDeliveredStatus() != null ? message.getDeliveredStatus().toString() : null);
					writableMap.putString("sentStatus", message.getSentStatus() != null ? message.getSentStatus().toString() : null);
					writableMap.putDouble("publishedTime", message.getPublishedTime());
					writableMap.putDouble("receivedTime", message.getReceivedTime());
					writableMap.putString("chatMessageId", message.getChatMessageId());
					writableMap.putString("message", message.getMessage());
					writableMap.putBoolean("seen", message.isSeen());
					writableMap.putString("extraParams", message.getExtraParams());
				}
				sub.onNext(writableMap);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

	/**
	 * The probe has only the chat title set, so the argument is compared with each record's chat
	 * title, not its order id.
	 */
	public synchronized List<OrderChatInfo> findOrderChatInfos(String orderId) {
		OrderChatInfo dummyInfo = new OrderChatInfo();
		dummyInfo.setChatTitle(orderId);
		return this.orderChatDao.listByExample(dummyInfo);
	}

	/**
	 * Matches the argument against the order id field. It returns the first match, or null when
	 * the DAO returns null or an empty list.
	 */
	public synchronized OrderChatInfo findOrderChatInfo(String orderChatId) {
		OrderChatInfo dummyInfo = new OrderChatInfo();
		dummyInfo.setOrderId(orderChatId);
		List<OrderChatInfo> it = this.orderChatDao.listByExample(dummyInfo);
		return it != null && it.size() > 0 ? it.get(0) : null;
	}

	/**
	 * No target user is passed on creation. The fetch is subscribed with no observer, and true is
	 * emitted without waiting for it.
	 */
	public Observable<Boolean> handleOrderMessage(final OutgoingMessage message, final String fromUserId, final boolean myMessage) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> sub) {
				OrderChatInfo orderChatInfo = getOrCreateOrderChatInfo(message, fromUserId, null);
				// only orders received from others are fetched right away
				if (orderChatInfo != null && orderChatInfo.getStatus().equals(OrderChatInfo.DownloadState.inQueue) && !myMessage) {
					requestOrder(orderChatInfo).subscribe();
				}
				sub.onNext(true);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

	/**
	 * Runs on Schedulers.io instead of rxScheduler because it starts a network call, and the
	 * subscriber is completed later from the API callbacks.
	 */
	public Observable<Boolean> requestOrder(final OrderChatInfo orderChatInfo) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> sub) {
				fetchOrderFromApi(orderChatInfo, sub);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * The start time is taken before the call, so both callbacks can report how long the API took.
	 * The order is requested by the record's chat title.
	 */
	private void fetchOrderFromApi(final OrderChatInfo orderChatInfo, final Subscriber<? super Boolean> sub) {
		final long startTime = System.currentTimeMillis();
		GoodBoxApi.getService().getOrder(orderChatInfo.getChatTitle())
				.subscribeOn(Schedulers.io())
				.subscribe(new Action1<GoodBoxApi.OrderResult>() {
					@Override
					public void call(final GoodBoxApi.OrderResult result) {
						long endTime = System.currentTimeMillis();
						analytics.sendHit(new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("OrderTaking", "Get order api", "Success")).withDuration(endTime - startTime).build());
						// A null result, or one without an order dump, emits false and leaves the
						// database as it is. Otherwise every record sharing the chat title gets
						// the dump, the menu order id as its new chat title and the token as its
						// image url.
						if (result != null && result.getOrderDump() != null) {
							List<OrderChatInfo> orderInfos = findOrderChatInfos(orderChatInfo.getChatTitle());
							for (OrderChatInfo infoUser : orderInfos) {
								infoUser.setMessage(result.getOrderDump());
								// Only the record with the same order id takes the height scale
								// factor as its unread count, and only when it is positive: 3 sets
								// the count to 3, while 0 keeps the old count.
								if (infoUser.getOrderId().equals(orderChatInfo.getOrderId()) && result.getHeightScaleFactor() > 0) {
									infoUser.setUnreadCount(result.getHeightScaleFactor());
								}
								infoUser.setChatTitle(result.getMenuOrderId());
								infoUser.setImageUrl(result.getToken());
								infoUser.setStatus(OrderChatInfo.DownloadState.downloaded);
								orderChatDao.update(infoUser);
							}
							notifyOrderChanged(orderChatInfo.getSenderName());
							sub.onNext(true);
							sub.onCompleted();
						} else {
							sub.onNext(false);
							sub.onCompleted();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(final Throwable throwable) {
						long endTime = System.currentTimeMillis();
						analytics.sendHit(new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("OrderTaking", "Get order api", "Failure")).withDuration(endTime - startTime).build());
						// On failure only the record with the same order id is marked error, while
						// the success path updates every record that shares the chat title.
						OrderChatInfo dbInfo = findOrderChatInfo(orderChatInfo.getOrderId());
						dbInfo.setStatus(OrderChatInfo.DownloadState.error);
						orderChatDao.update(dbInfo);
						notifyOrderChanged(orderChatInfo.getSenderName());
						sub.onNext(false);
						sub.onCompleted();
					}
				});

	}

	private void notifyOrderChanged(final String userId) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				bus.post(new ChatStateEvent(userId, false));
			}
		});
	}

	/**
	 * The other party is whichever of the message's from and to ids is not the session address:
	 * with address A, both A to B and B to A give B. props comes from the extraParams JSON and
	 * stays null when the extras are missing or unparsable. An existing record is returned
	 * unchanged, so the other arguments only apply when a new inQueue record is inserted, with the
	 * value returned by insert kept as its timestamp.
	 */
	public synchronized OrderChatInfo getOrCreateOrderChatInfo(final OutgoingMessage message, final String fromUserId, final String toUserId) {
		String otherPersonId = appSession.getAddress();
		String userId = message.getFromUserId().equals(otherPersonId) ? message.getToUserId() : message.getFromUserId();
		String extraParams = message.getExtraParams();
		String props = null;
		try {
			if (extraParams != null) {
				props = new JSONObject(extraParams).optString("props", null);
			}
		} catch (JSONException exc) {
			exc.printStackTrace();
		}

		OrderChatInfo orderChatInfo = findOrderChatInfo(message.getChatMessageId());
		if (orderChatInfo == null) {
			orderChatInfo = new OrderChatInfo(message.getChatMessageId(), fromUserId, userId, null, null, OrderChatInfo.DownloadState.inQueue, 0, toUserId, props);
			orderChatInfo.setTimestamp(orderChatDao.insert(orderChatInfo));
		}
		return orderChatInfo;
	}

	/**
	 * Runs on the caller's thread. Each message sent by or to the user adds a key, its message id,
	 * mapped to its order record or to null when it has none.
	 */
	public Map<String, OrderChatInfo> getChatInfosByUser(String userId) {
		Cursor data = chatMessageDao.query(UserChatMessageTable.Column.FROMUSERID + " = ? OR " + UserChatMessageTable.Column.TOUSERID + " = ?", new String[]{userId, userId});
		Map<String, OrderChatInfo> orderChatInfoMap = new HashMap<>();
		List<OutgoingMessage> messages = chatMessageDao.asList(data);
		if (messages != null && messages.size() > 0) {
			for (OutgoingMessage message : messages) {
				orderChatInfoMap.put(message.getChatMessageId(), findOrderChatInfo(message.getChatMessageId()));
			}
		}
		return orderChatInfoMap;
	}

	public Observable<Boolean> clearOrderChats(final String userId) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> sub) {
				cancelDownloads(userId);
				sub.onNext(true);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

	// requests again every order of the user that is not downloaded yet
	private void cancelDownloads(String userId) {
		// Selects the user's records whose status is anything but downloaded, so inQueue and error
		// records are both requested again.
		Cursor cursor = orderChatDao.query(OrderChatInfoTable.OrderChatInfoColumn.TARGETUSERID + " = ? AND " + OrderChatInfoTable.OrderChatInfoColumn.DOWNLOADSTATUS + " != ? ", new String[]{userId, OrderChatInfo.DownloadState.downloaded.toString()});
		if (cursor != null && cursor.getCount() > 0) {
			List<OrderChatInfo> infos = orderChatDao.asList(cursor);
			for (OrderChatInfo info : infos) {
				requestOrder(info).subscribe();
			}
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * For each id, records are found by chat title. Those whose status string differs from status
	 * are reset to inQueue with unread count 0 and requested again, and the rest are skipped. The
	 * outer Observable emits true without waiting for these requests.
	 */
	public Observable<Boolean> updateUsersOrders(final ArrayList<String> userIds, final String status, final String imageUrl) {

		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> sub) {
				for (String userId : userIds) {
					List<OrderChatInfo> chatInfos = findOrderChatInfos(userId);
					for (final OrderChatInfo info : chatInfos) {
						if (info == null || status.equals(String.valueOf(info.getStatus()))) {
							continue;
						}
						info.setStatus(OrderChatInfo.DownloadState.inQueue);
						info.setUnreadCount(0);
						orderChatDao.update(info);
						// The callback runs on rxScheduler for both true and false results. It
						// updates the user only when the record's message and sender user both
						// exist.
						requestOrder(info).observeOn(rxScheduler).subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (info.getOrderId() == null) {
									return;
								}
								OutgoingMessage message = UserChatListData.getInstance(context).queryMessageForUser(info.getOrderId());
								User user = UserRepository.getInstance(context).findUserById(info.getSenderName());
								if (message == null || user == null) {
									return;
								}
								// The account type value is incremented unless the user's phone
								// equals the app's token, compared ignoring case.
								if (!user.getPhone().equalsIgnoreCase(BaseApplication.getInjectedInstance().token)) {
									user.setAccountType(user.getAccountType() + 1);
								}
								if (!StringUtils.isBlank(imageUrl)) {
									user.setPhotoUrl(imageUrl);
									user.setAvatarUrl(imageUrl);
									user.setLastUpdated(System.currentTimeMillis());
								}
								user.setCountryCode(message.getChatMessageId());
								UserRepository.getInstance(context).updateUser(user);
								runOnMainThread(new Runnable() {
									@Override
									public void run() {
										bus.post(new RefreshEvent());
									}
								});
								if (!TextUtils.isEmpty(imageUrl)) {
									UserChatListData.getInstance(context).notifyNewMessage(message);
								}
							}
						});
					}
				}
				sub.onNext(true);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

	/**
	 * Records are matched on chat title, which fetchOrderFromApi sets to the menu order id. Each
	 * match gets the token as its image url, and true is emitted even when nothing matched.
	 */
	public Observable<Boolean> applyPutOrderResult(final GoodBoxApi.PutOrderResult result) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> sub) {
				List<OrderChatInfo> infos = findOrderChatInfos(result.getMenuOrderId());
				for (OrderChatInfo info : infos) {
					info.setImageUrl(result.getToken());
					orderChatDao.update(info);
				}
				sub.onNext(true);
				sub.onCompleted();
			}
		}).subscribeOn(rxScheduler);
	}

}
