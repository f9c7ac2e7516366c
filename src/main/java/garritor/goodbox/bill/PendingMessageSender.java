/*
 * Keeps outgoing MQTT jobs in outgoingJobDao and publishes them through MqttConnection.publish,
 * marking a job sent and saving it once its publish succeeds. queueMessage stores a job and
 * triggers a rescan of all inQueue jobs, while queueAndSendAsync stores one job and publishes only
 * that one. Before each publish, isStillQueued decides whether the job still goes out.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;
import rx.Subscriber;

import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.utility.BackgroundHandlers;
import garritor.goodbox.utility.MqttStatusListener;

/**
 * Persists outgoing jobs through outgoingJobDao and publishes them via MqttConnection.publish. The
 * job row decides whether a publish still goes ahead.
 */
public class PendingMessageSender extends RepositoryHolder {

	private static PendingMessageSender instance = null;
	/**
	 * Generation counter for resendQueuedJobs; volatile so the value raised on the caller's thread
	 * is visible on THREAD_PUBLISH_1.
	 */
	volatile int pendingCount = 0;

	public PendingMessageSender(Context c) {
		super(c);
	}

	public static PendingMessageSender getInstance(Context c) {
		if (instance == null) {
			instance = new PendingMessageSender(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Schedules a resend of every job still in state inQueue on THREAD_PUBLISH_1. This is the same
	 * thread that reserves queue slots in publish.
	 */
	public void resendQueuedJobs() {
		// Calls made before the handler runs collapse into one rescan. For example, three quick
		// calls post runnables holding 1, 2 and 3, and only the one holding 3 matches pendingCount
		// and sends.
		++pendingCount;
		final int lck = pendingCount;
		BackgroundHandlers.getInstance().post(
				"THREAD_PUBLISH_1", new Runnable() {
					@Override
					public void run() {
						if (lck == pendingCount) {
							sendQueuedMessages();
						}
					}
				});
	}

	private void sendQueuedMessages() {
		OutgoingJob query = new OutgoingJob();
		query.setState(OutgoingJob.JobState.inQueue);
		List<OutgoingJob> inQueue = outgoingJobDao.listByExample(query);
		for (OutgoingJob job : inQueue) {
			publishQueuedMessage(job);
		}
	}

	/**
	 * A job with no stored row counts as still queued, so it is published.
	 */
	private boolean isStillQueued(OutgoingJob job) {
		OutgoingJob storedJob = outgoingJobDao.get(job.getId());
		if (storedJob == null) {
			return true;
		} else {
			return storedJob.getState().equals(OutgoingJob.JobState.inQueue);
		}
	}

	private Long saveMessage(OutgoingJob m) {
		return outgoingJobDao.save(m);
	}

	public Observable<Long> queueMessageAsync(final OutgoingJob job) {
		return Observable.create(
				new Observable.OnSubscribe<Long>() {
					@Override
					public void call(Subscriber<? super Long> subscriber) {
						subscriber.onNext(queueMessage(job));
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * Stores the job and then rescans every inQueue job, not only this one.
	 */
	public Long queueMessage(OutgoingJob job) {
		Long id = insertMessage(job);
		resendQueuedJobs();
		return id;
	}

	public Long insertMessage(OutgoingJob job) {
		return outgoingJobDao.insert(job);
	}

	public Observable<Long> queueAndSendAsync(final OutgoingJob job) {
		return Observable.create(
				new Observable.OnSubscribe<Long>() {
					@Override
					public void call(Subscriber<? super Long> subscriber) {
						subscriber.onNext(insertAndSend(job));
						subscriber.onCompleted();
					}
				}).subscribeOn(rxScheduler);
	}

	/**
	 * Publishes only this job, right after inserting it, and returns the row id.
	 */
	private long insertAndSend(OutgoingJob job) {
		long id = insertMessage(job);
		publishQueuedMessage(job);
		return id;
	}

	private void publishQueuedMessage(final OutgoingJob m) {
		MqttMessage msg = new MqttMessage(m.getPayload().getBytes());
		// QoS defaults to 2; level one maps to 1 and level zero to 0.
		int qos = 2;
		switch (m.getLevel()) {
		case one:
			qos = 1;
			break;
		case zero:
			qos = 0;
			break;
		default:
			break;
		}
		msg.setQos(qos);
		msg.setRetained(m.isActive());
		MqttConnection.getInstance(context).publish(m.getEndpoint(), msg,
				new MqttStatusListener() {
					@Override
					public void onMqttToken(IMqttToken token) {
						// update timestamp for last update
						m.setRetries(System.currentTimeMillis());
						m.setState(OutgoingJob.JobState.sent);
						saveMessage(m);
					}

					@Override
					public boolean isMqttConnected() {
						// Checked through the singleton on THREAD_PUBLISH_2 just before the
						// publish.
						return getInstance(context).isStillQueued(m);
					}
				});
	}

}
