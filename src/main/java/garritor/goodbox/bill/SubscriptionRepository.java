/*
 * Stores MQTT topic filters through topicFilterDao and drives the broker subscriptions from that
 * table. Rows waiting to be subscribed carry the toBeSubscribed status; subscribePending reads
 * every such row and passes the list to MqttConnection.subscribeTopics, so callers first write
 * rows and then trigger that step. subscribeDefaults seeds the per-user topics, saveSubscription
 * writes one row and triggers subscription itself, and unsubscribe removes stored rows. Work runs
 * on the holder's rxScheduler, except in resetSubscriptions.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.TopicFilter;

public class SubscriptionRepository extends RepositoryHolder {

      public SubscriptionRepository(Context appContext) {
	    super(appContext);
      }

      private static SubscriptionRepository instance = null;

      /**
       * Built on the first call from the application context; the same instance is returned
       * afterwards.
       */
      public static SubscriptionRepository getInstance(Context context) {
	    if(instance == null) {
		  instance = new SubscriptionRepository(context.getApplicationContext());
	    }
	    return instance;
      }


      public Observable<Boolean> subscribePending() {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(final Subscriber<? super Boolean> subscriber) {
			TopicFilter subscriptionsFilter = new TopicFilter();
			subscriptionsFilter.setSubscriptionStatus(ChatConstants.SubscriptionStatus.toBeSubscribed);
			List<TopicFilter> subscriptions = topicFilterDao.listByExample(subscriptionsFilter);
			// The outer observable forwards the result of subscribeTopics and completes as soon as
			// that result arrives.
			MqttConnection
			      .getInstance(context)
			      .subscribeTopics(subscriptions)
			.subscribe(new Action1<Boolean>() {
			      @Override
			      public void call(Boolean aBoolean) {
				    handleSubscribed(aBoolean);
			      }
				public void handleSubscribed(Boolean result)
			{
			      subscriber.onNext(result);
			      subscriber.onCompleted();
			}
			});
		  }
	    }).subscribeOn(rxScheduler);
      }

      /**
       * When withDefaults is set, the default topics are written first, then everything pending is
       * re-subscribed. There is no subscribeOn, so this runs on the subscribing thread.
       */
      public Observable<Boolean> resetSubscriptions(final boolean withDefaults) {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(final Subscriber<? super Boolean> subscriber) {
			if(withDefaults) {
			      subscribeDefaults();
			}
			subscribePending().subscribe(new Action1<Boolean>() {
			      @Override
			      public void call(Boolean aBoolean) {
				    handleResult(aBoolean);
			      }

			      public void handleResult(Boolean result)
			      {
				    subscriber.onNext(result);
				    subscriber.onCompleted();
			      }

			});
		  }
	    });
      }

      public void subscribeDefaults() {
	    ArrayList<TopicFilter> list = new ArrayList<TopicFilter>();
	    // Six topics are derived from the session's user id, plus the client id for one; e.g. user
	    // "u1" and client "c1" give "chats/u1", "system/u1/out/#", "system/u1/c1/out/#",
	    // "chats/+/u1", "dr/u1/#" and "sr/u1/#". Only the first is given multiLevel visibility.
	    list.add( new TopicFilter("chats/" + appSession.getSession().getUserId(), ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.multiLevel));
	    list.add( new TopicFilter("system/" +appSession.getSession().getUserId()+ "/out/#", ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.none));
	    list.add( new TopicFilter("system/" +appSession.getSession().getUserId()+"/"+appSession.getSession().getClientId()+ "/out/#", ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.none));
	    list.add( new TopicFilter("chats/+/" + appSession.getSession().getUserId(), ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.none));
	    list.add( new TopicFilter("dr/" + appSession.getSession().getUserId()+"/#", ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.none));
	    list.add( new TopicFilter("sr/" + appSession.getSession().getUserId()+"/#", ChatConstants.SubscriptionStatus.toBeSubscribed, ChatConstants.ChatVisibility.none));

	    // Runs synchronously on the calling thread and only writes rows; the actual subscribing
	    // happens when subscribePending runs afterwards.
	    for(TopicFilter topic : list) {
		  upsertSubscription(topic);
	    }
      }

      /**
       * Matches rows by topic only. The first match is updated under its own id, otherwise a new
       * row is inserted. Both paths re-run subscribePending, and the row id is emitted.
       */
      public Observable<Long> saveSubscription(final TopicFilter topic) {
	    return Observable.create(new Observable.OnSubscribe<Long>() {
		  @Override
		  public void call(Subscriber<? super Long> subscriber) {
			Long id;

			TopicFilter subscription = new TopicFilter();
			subscription.setTopicName(topic.getTopicName());
			List<TopicFilter> found = topicFilterDao.listByExample(subscription);
			if(found.size() > 0) {
			      id = found.get(0).getId();
			      // Copying the found id makes update overwrite that row with every field of the
			      // given filter.
			      topic.setId(id);
			      topicFilterDao.update(topic);
			      subscribePending().subscribe();
			} else {
			      id = topicFilterDao.insert(topic);
			      subscribePending().subscribe();
			}
			subscriber.onNext(id);
			subscriber.onCompleted();
		  }
	    }).subscribeOn(rxScheduler);
      }

      public long insertSubscription(final TopicFilter subscription) {
	    // Writes through topicFilterDao.update and returns whatever the dao returns.
	    return topicFilterDao.update(subscription);
      }


      private void upsertSubscription(final TopicFilter newSubscription)
      {
	    TopicFilter subscription = new TopicFilter();
	    subscription.setTopicName(newSubscription.getTopicName());
	    // Unlike saveSubscription, the match uses both topic name and hierarchy. A matched row
	    // keeps its stored fields and only has its status reset to toBeSubscribed, so the next
	    // pending run subscribes it again.
	    subscription.setSubscriptionHierarchy(newSubscription.getSubscriptionHierarchy());
	    List<TopicFilter> found = topicFilterDao.listByExample(subscription);
	    if (found.size() > 0) {
		  TopicFilter result = found.get(0);
		  result.setSubscriptionStatus(ChatConstants.SubscriptionStatus.toBeSubscribed);
		  insertSubscription(result);
	    } else {
		  newSubscription.setSubscriptionStatus(ChatConstants.SubscriptionStatus.toBeSubscribed);
		  topicFilterDao.insert(newSubscription);
	    }
      }

      public Observable<Boolean> unsubscribe(final TopicFilter topicFilter) {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(Subscriber<? super Boolean> subscriber) {
			TopicFilter subscription = new TopicFilter();
			subscription.setTopicName(topicFilter.getTopicName());
			// Every row with the topic name is deleted, whatever its hierarchy or status, and true
			// is emitted even when none matched.
			List<TopicFilter> found = topicFilterDao.listByExample(subscription);
			if(found.size()>0) {
			      for(TopicFilter topic : found) {
				    topicFilterDao.delete(topic.getId());
			      }
			}
			subscriber.onNext(true);
			subscriber.onCompleted();


		  }
	    }).subscribeOn(rxScheduler);
      }
}
