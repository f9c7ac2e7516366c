/*
 * Sends chat messages and system events over an MQTT client and manages topic subscriptions,
 * returning most results as RxJava Observables. Chat messages enter through sendMessage or
 * sendMessages, which hold back pictures until their attachment is uploaded, and then reach
 * publishMessage, which builds the topic and payload. Every outgoing message then goes through
 * publish. publish reserves a slot in the application-wide blocking queue on THREAD_PUBLISH_1 and
 * publishes on THREAD_PUBLISH_2 if its listener still wants the message. It frees the slot through
 * drainPublishQueue once the result is known. The client is fetched from ChatConnectionService on
 * every use, so most methods first check that it is present and connected.
 */
package garritor.goodbox.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.android.gms.analytics.HitBuilders;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.analytics.ChatTracker;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.TopicFilter;
import garritor.goodbox.model.User;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.BackgroundHandlers;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.JsonUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.MqttStatusListener;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;

public class MqttConnection extends BaseController {

	/**
	 * Process-wide singleton, created on the first getInstance call from the application context
	 * so it never keeps an Activity alive.
	 */
	private static MqttConnection instance = null;

	/**
	 * Supplies a fresh tracking id on each publish call, so a retried message is logged under a
	 * new id.
	 */
	RandomStringGenerator messageIdGenerator = new RandomStringGenerator(5);
	/**
	 * Raised by drainPublishQueue on each removal attempt, including a ten-second poll that
	 * returns nothing.
	 */
	int sentCount = 0;

	/**
	 * Receives subscription and publish events; publish reports each stage of one message under
	 * the same tracking id.
	 */
	ChatTracker messageLog;

	public MqttConnection(Context c) {
		super(c);
		messageLog = new ChatTracker(c);
	}

	/**
	 * Any Context may be passed; only its application context is kept.
	 */
	public static MqttConnection getInstance(Context c) {
		if (instance == null) {
			instance = new MqttConnection(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Looked up on each call rather than cached, so the result can change between calls and can be
	 * null.
	 */
	public MqttAsyncClient getClient() {
		return ChatConnectionService.getSharedClient(context);
	}

	/**
	 * Wraps a raw payload as a persisted job at level one, which PendingMessageSender maps to QoS
	 * 1, not retained and starting inQueue. The Observable emits the new row id after the job is
	 * saved and its publish has been scheduled.
	 */
	public Observable<Long> queueMessage(String endpoint, String payload) {
		OutgoingJob job = new OutgoingJob(endpoint, payload, false,
				OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
		return PendingMessageSender.getInstance(context).queueAndSendAsync(job);
	}

	/**
	 * Applies the same routing as sendMessage to each element; a picture whose attachment is not
	 * yet uploaded goes to ImageUploadManager instead of being published. An empty list does
	 * nothing.
	 */
	public void sendMessages(List<OutgoingMessage> msgs) {
		for (final OutgoingMessage m : msgs) {
			if (m.getChatType() == ChatConstants.ChatKind.picture) {
				if (m.getAttachmentUploadStatus() == ChatConstants.UploadState.uploaded) {
					sendMessage(m);
				} else {
					ImageUploadManager.getInstance(context).upload(m);
				}
			} else {
				sendMessage(m);
			}
		}
	}

	/**
	 * A picture is published only when its attachment status is uploaded, otherwise the upload
	 * manager takes it; every other chat kind goes straight to publishMessage.
	 */
	public void sendMessage(final OutgoingMessage m) {
		if (m.getChatType() == ChatConstants.ChatKind.picture) {
			if (m.getAttachmentUploadStatus() == ChatConstants.UploadState.uploaded) {
				publishMessage(m);
			} else {
				ImageUploadManager.getInstance(context).upload(m);
			}
		} else {
			publishMessage(m);
		}
	}

	private void publishMessage(final OutgoingMessage m) {
		// With no client or a disconnected one, the message is not published and its sent status
		// and publish time stay unchanged.
		if (getClient() != null && getClient().isConnected()) {
			try {
				// save delivery time
				m.setPublishedTime(System.currentTimeMillis());
				// The topic is chats/<recipient>/<sender>, so toUserId 42 and fromUserId 7 give
				// chats/42/7.
				String topic = "chats/" + m.getToUserId() + "/"
						+ m.getFromUserId();
				// publish chat
				String rawMessage = MqttMessageFactory.serializeMessage(m,
						appSession);
				MqttMessage msg = new MqttMessage(rawMessage.getBytes());
				// QoS 1 is MQTT at-least-once delivery, so the receiver can get the same message
				// more than once.
				msg.setQos(1);
				msg.setRetained(m.isRetained());
				// publish asks isMqttConnected() whether to publish at all. Here it answers with
				// whether the message is still queued in UserChatListData, so a message removed
				// meanwhile is skipped. onMqttToken runs only after a successful publish.
				publish(topic, msg, new MqttStatusListener() {
					@Override
					public void onMqttToken(IMqttToken token) {
						// Runs on THREAD_PUBLISH_2 after a successful publish. It marks the
						// message sent, stores that state and logs it, then sends an analytics
						// event labelled sender-recipient, for example 7-42, with value 1.
						m.setSentStatus(OutgoingMessage.MessageSendState.sent);
						UserChatListData.getInstance(context).updateMessage(m);
						messageLog.trackUserChatPublished(m);
						analytics
								.trackProperties(new HitBuilders.EventBuilder("Chat",
										"ChatSent")
										.setLabel(
												m.getFromUserId() + "-"
														+ m.getToUserId())
										.setValue(1).build());
					}

					@Override
					public boolean isMqttConnected() {
						return UserChatListData.getInstance(context)
								.isMessageQueued(m);
					}
				});
			} catch (JSONException e) {
				// If serialization fails, nothing is published and the message keeps its earlier
				// status.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Subscribes to all filters in one client call at QoS 1 and emits a single boolean. On success
	 * each filter is marked subscribed, timestamped and stored through SubscriptionRepository. An
	 * empty list emits true without contacting the broker. When the client is absent or
	 * disconnected at subscription time, the Observable emits nothing and does not complete.
	 */
	public Observable<Boolean> subscribeTopics(
			final List<TopicFilter> topicFilters) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				if (getClient() != null
						&& getClient().isConnected()) {
					ArrayList<String> filters = new ArrayList();
					for (TopicFilter filter : topicFilters) {
						// a multi-level filter covers the topic's sub-levels: chats/<uid>/# takes chats/<uid>/<sender>
						filters.add(filter.getSubscriptionHierarchy() == ChatConstants.ChatVisibility.multiLevel ? filter.getTopicName() + "/#" : filter.getTopicName());
					}
					String[] topics = filters.toArray(new String[filters
							.size()]);
					// The client expects one QoS entry per topic, so this array is sized to match
					// topics.
					int[] qos = new int[filters.size()];
					for (int i = 0; i < qos.length; i++) {
						qos[i] = 1;
					}
					if (topics.length > 0) {
						try {
							getClient().subscribe(topics, qos, context,
									new IMqttActionListener() {
										@Override
										public void onSuccess(
												IMqttToken iMqttToken) {
											Logger.logDebug(
													"MqttConnection",
													"subscribed to topics "
															+ Arrays.toString(iMqttToken
																	.getTopics()));
											// Every filter in the input list is marked and stored,
											// whatever token.getTopics reports.
											for (TopicFilter filter : topicFilters) {
												filter.setSubscriptionStatus(ChatConstants.SubscriptionStatus.subscribed);
												// update ttl
												filter.setLastSubscribedTime(new GregorianCalendar()
														.getTimeInMillis());
												SubscriptionRepository
														.getInstance(context)
														.insertSubscription(
																filter);
											}
											subscriber.onNext(true);
											subscriber.onCompleted();
										}

										@Override
										public void onFailure(
												IMqttToken iMqttToken,
												Throwable throwable) {
											// On failure the error goes to crash logging, false is
											// emitted and no filter is stored.
											CrashlyticsManager
													.logException(new Exception(
															"Topic subscription failed",
															throwable));
											subscriber.onNext(false);
											subscriber.onCompleted();
										}
									});
						} catch (MqttException e) {
							// An MqttException thrown by the subscribe call itself, before any
							// callback, also yields false.
							e.printStackTrace();
							subscriber.onNext(false);
							subscriber.onCompleted();
						}
					} else {
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}
			}
		}).subscribeOn(rxScheduler);
	}

	/**
	 * Connection state is logged first and checked at call time, not on subscription. A missing or
	 * disconnected client makes this return null instead of an Observable, so callers must check
	 * for null. Results are delivered on the main thread.
	 */
	public Observable<Boolean> subscribeTopic(final String topic) {
		messageLog.trackChatFlag(topic, getClient() != null && getClient().isConnected());
		if (getClient() == null || !getClient().isConnected()) {
			return null;
		}
		Logger.logDebug("MqttConnection", "Trying to subscribe to " + topic);
		return Observable
						.create(new Observable.OnSubscribe<Boolean>() {
							@Override
							public void call(
									final Subscriber<? super Boolean> subscriber) {
								try {
									// Subscribes at QoS 1.
									getClient().subscribe(topic, 1,
											context, new IMqttActionListener() {
												@Override
												public void onSuccess(
														IMqttToken iMqttToken) {
													messageLog
															.trackMqttToken(iMqttToken);
													Logger.logDebug(
															"MqttConnection",
															"subscribed to : "
																	+ topic);
													subscriber.onNext(true);
													subscriber.onCompleted();
												}

												@Override
												public void onFailure(
														IMqttToken iMqttToken,
														Throwable throwable) {
													Logger.logDebug(
															"MqttConnection",
															"Failed to subscribe to "
																	+ topic
																	+ " reason: "
																	+ (throwable != null ? throwable
																	.toString()
																	: null));
													// The failing token and cause are recorded, then
													// false is emitted.
													messageLog
															.trackMqttTokenFailure(
																	iMqttToken,
																	throwable);
													subscriber.onNext(false);
													subscriber.onCompleted();
												}
											});
								} catch (MqttException e) {
									e.printStackTrace();
									subscriber.onNext(false);
									subscriber.onCompleted();
								}
							}
						}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same single-boolean contract as subscribeTopic, but there is no connection check first.
	 */
	public Observable<Boolean> unsubscribeTopic(final String topic) {
		return Observable
				.create(new Observable.OnSubscribe<Boolean>() {
					@Override
					public void call(final Subscriber<? super Boolean> subscriber) {
						try {
							getClient().unsubscribe(topic, context,
									new IMqttActionListener() {
										@Override
										public void onSuccess(
												IMqttToken iMqttToken) {
											Logger.logDebug("aaa",
													"unSubscribed to : " + topic);
											subscriber.onNext(true);
											subscriber.onCompleted();
										}

										@Override
										public void onFailure(
												IMqttToken iMqttToken,
												Throwable throwable) {
											subscriber.onNext(false);
											subscriber.onCompleted();
										}
									});
						} catch (MqttException e) {
							e.printStackTrace();
							subscriber.onNext(false);
							subscriber.onCompleted();
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Returns true at once, whatever the connection state or publish outcome; the real work runs
	 * later on two named handler threads. If the client is missing or disconnected at call time,
	 * the message is only logged and then dropped. listener may be null, in which case the message
	 * is always published and no success callback runs.
	 */
	public boolean publish(final String topic, final MqttMessage message,
			final MqttStatusListener listener) {

		final String trackingId = messageIdGenerator.nextString();

		messageLog.trackMqttMessage(topic, message, getClient(),
				trackingId);

		if (getClient() != null && getClient().isConnected()) {
			// THREAD_PUBLISH_1 reserves a slot. put blocks this thread while the shared queue is
			// full, which limits how many publishes are outstanding, and only then is the publish
			// step posted to THREAD_PUBLISH_2.
			BackgroundHandlers.getInstance().post("THREAD_PUBLISH_1",
					new Runnable() {
						@Override
						public void run() {

							try {
								Logger.logDebug(
										"alexmb",
										"Adding....Remaining capacity: "
												+ getPublishQueue().remainingCapacity());
								// drainPublishQueue removes the head rather than this message, so
								// the queue counts outstanding publishes instead of tracking which
								// one finished.
								getPublishQueue().put(message);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							BackgroundHandlers.getInstance().post(
									"THREAD_PUBLISH_2",
									new Runnable() {
										@Override
										public void run() {

											try {

												// The listener's isMqttConnected acts as a go-ahead
												// check. For chat messages it asks whether the
												// message is still queued, and for jobs whether the
												// stored row is still inQueue. A false answer skips
												// the publish and frees the slot.
												final boolean isPending = listener == null ? true
														: listener
																.isMqttConnected();
												messageLog
														.trackMqttMessageFlag(
																topic, message,
																isPending,
																trackingId);
												if (isPending) {
													// attach installation id,
													// version and package name
													// to JSON payloads
													if (message != null
															&& message != null
															&& message
																	.getPayload() != null) {
														String payloadString = new String(
																message.getPayload());
														// Only a valid JSON payload is rewritten; any other
														// payload is published unchanged. For example,
														// {"a":1} gains instId, ver and package keys, and
														// same-named keys are overwritten. The payload is
														// replaced inside the message object, so a retry
														// adds the same keys again.
														if (payloadString != null
																&& JsonUtils.isValidJson(payloadString)) {
															try {
																JSONObject jsonObject = new JSONObject(
																		payloadString);
																jsonObject.put(
																		"instId",
																		appSession
																				.getString(
																						PrefManager.INSTALLATION_ID_KEY,
																						null));
																jsonObject.put(
																		"ver",
																		AppConfig2.getVersionCode());
																jsonObject
																		.put("package",
																				BaseApplication
																						.getInjectedInstance()
																						.getPackageName());
																message.setPayload(jsonObject
																		.toString()
																		.getBytes());
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}

													// The client publishes with the message's own QoS
													// and retained flag.
													getClient()
															.publish(
																	topic,
																	message,
																	context,
																	new IMqttActionListener() {
																		// Lets only the first of the success and failure
																		// callbacks act, so the slot is freed once per
																		// attempt.
																		boolean[] responded = new boolean[] { false };

																		@Override
																		public void onSuccess(
																				final IMqttToken iMqttToken) {
																			messageLog
																					.trackMqttMessageToken(
																							topic,
																							message,
																							iMqttToken,
																							trackingId);
																			if (!responded[0]) {
																				responded[0] = true;
																				// The callback arrives on the client's thread. The
																				// follow-up work is moved to THREAD_PUBLISH_2, so
																				// the listener and the slot release run on the same
																				// thread as the publish steps.
																				BackgroundHandlers
																						.getInstance()
																						.post("THREAD_PUBLISH_2",
																								new Runnable() {
																									@Override
																									public void run() {
																										Logger.logDebug(
																												"ggg",
																												"successfully publish at: "
																														+ System.currentTimeMillis()
																														+ " Msg: "
																														+ message);
																										Logger.logDebug(
																												"aaa",
																												"sent-> Topic:"
																														+ topic
																														+ " Message: "
																														+ message);
																										if (listener != null) {
																											listener.onMqttToken(iMqttToken);
																										}
																										// The slot is freed only after the listener has run.
																										drainPublishQueue();
																									}
																								});
																			}
																		}

																		@Override
																		public void onFailure(
																				final IMqttToken token,
																				final Throwable throwable) {
																			if (!responded[0]) {
																				responded[0] = true;
																				BackgroundHandlers
																						.getInstance()
																						.post("THREAD_PUBLISH_2",
																								new Runnable() {
																									@Override
																									public void run() {
																										try {
																											messageLog
																													.trackMqttMessageFailure(
																															topic,
																															message,
																															token,
																															throwable,
																															trackingId);
																											Logger.logDebug(
																													"alexmf",
																													"failuure  "
																															+ throwable
																																.toString()
																															+ "for: "
																															+ message);
																											// Only the client's in-flight limit error is
																											// retried. The retry runs 20000 ms later, only if
																											// still connected, and goes back through publish
																											// with a new tracking id. All other failures are
																											// dropped after logging.
																											if (throwable != null
																													&& "Too many publishes in progress"
																													.equals(throwable
																															.getLocalizedMessage())) {
																												runDelayed(
																														new Runnable() {
																															@Override
																															public void run() {
																																if (getClient() != null
																																		&& getClient()
																																		.isConnected()) {
																																	messageLog
																																			.trackMqttMessageError(
																																					topic,
																																					message,
																																					token,
																																					throwable);
																																	publish(
																																			topic,
																																			message,
																																			listener);
																																}
																															}
																														},
																														20000L);
																											}
																										} catch (NullPointerException e) {
																											e.printStackTrace();
																										}
																										// The slot is freed even when a retry is scheduled,
																										// because the retry goes through publish again and
																										// reserves a new one.
																										drainPublishQueue();
																									}
																								});
																			}
																		}
																	});
												} else {
													// A message that is no longer wanted still releases
													// the slot reserved for it.
													drainPublishQueue();
												}

											} catch (MqttException e) {
												// If the publish call itself throws, the slot is
												// freed, and there is no listener call and no retry.
												e.printStackTrace();
												drainPublishQueue();
											}
										}
									});
						}
					});

		}

		return true;
	}

	/**
	 * The queue is held by the application object, so all callers and both handler threads share
	 * it.
	 */
	private BlockingQueue<MqttMessage> getPublishQueue() {
		return BaseApplication.from(context).mqttMessageQueue;
	}

	// removes one finished message from the shared publish queue
	private void drainPublishQueue() {
		try {
			// With remainingCapacity exactly 6, nothing is removed. Above 2, for example 4, take
			// removes the head and waits only if the queue is empty. At 2 or fewer, for example 1,
			// poll waits up to 10 seconds and may return nothing.
			if (getPublishQueue().remainingCapacity() != 6) {
				if (getPublishQueue().remainingCapacity() > 2) {
					getPublishQueue().take();
					sentCount++;
				} else {
					getPublishQueue().poll(10, TimeUnit.SECONDS);
					sentCount++;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publishes a screen open or pause event at QoS 0 with no listener, so the go-ahead check
	 * always passes, and then sends a buzzer. The intent key is added only when the Activity's
	 * intent carries a data URI. The topic has the form
	 * system/<address>/in/onChatScreenOpen/<userId>.
	 */
	public Observable<Boolean> sendChatScreenState(
			final BaseUserChatMessageActivity.Source source, final String screen,
			final Activity activity, final boolean onResume,
			final String targetUserName) {
		return Observable.create(
				new Observable.OnSubscribe<Boolean>() {
					@Override
					public void call(Subscriber<? super Boolean> subscriber) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("screen", screen);
							jsonObject.put("targetUserName", targetUserName);
							Intent newIntent = activity.getIntent();
							String uriStr = null;
							if (newIntent != null) {
								Uri uri = newIntent.getData();
								if (uri != null) {
									uriStr = uri.toString();
								}
							}
							if (uriStr != null) {
								jsonObject.put("intent", uriStr);
							}
							jsonObject
									.put("published",
											new GregorianCalendar().getTimeInMillis());
							jsonObject.put("origin", source.toString());
							jsonObject.put("action", onResume ? "onResume"
									: "onPause");
							jsonObject.put(
									"instId",
									appSession.getString(PrefManager.INSTALLATION_ID_KEY, null));
							jsonObject.put("package", BaseApplication
									.getInjectedInstance().getPackageName());
							// publish adds instId, ver and package again with the same values,
							// since this payload is valid JSON.
							jsonObject.put("ver", AppConfig2.getVersionCode());
							MqttMessage msg = new MqttMessage(jsonObject.toString()
									.getBytes());
							msg.setQos(0);
							publish("system/" + appSession.getAddress()
									+ "/in/onChatScreenOpen/"
									+ appSession.getSession().getUserId(), msg,
									null);
							// now send buzzer
							JSONObject buzzerObject = new JSONObject();
							buzzerObject.put("action", true);
							// The buzzer goes out once the publish has been scheduled, without
							// waiting for it to finish.
							MqttMessageFactory.sendBuzzer(context, buzzerObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// true is emitted even when building the JSON failed and nothing was
						// published.
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * Publishes a typing event for the user's phone to system/<address>/in/status/<userId> at QoS
	 * 0 with no listener, and runs on Schedulers.io rather than rxScheduler. publish adds ver and
	 * package, since the payload is JSON. Always emits true.
	 */
	public Observable<Boolean> sendTypingStatus(final User user) {
		return Observable.create(
				new Observable.OnSubscribe<Boolean>() {
					@Override
					public void call(Subscriber<? super Boolean> subscriber) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("targetUserName", user.getPhone());
							jsonObject.put("action", "typing");
							jsonObject.put("instId",
									appSession.getString(PrefManager.INSTALLATION_ID_KEY, null));
							jsonObject
									.put("published",
											new GregorianCalendar().getTimeInMillis());
							MqttMessage message = new MqttMessage(jsonObject
									.toString().getBytes());
							message.setQos(0);
							publish("system/" + appSession.getAddress()
									+ "/in/status/"
									+ appSession.getSession().getUserId(),
									message, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io());
	}

	public void syncHistory() {
		// Only an analytics event is recorded here.
		analytics.trackEvent("history_sync", "history_dr");
	}

}
