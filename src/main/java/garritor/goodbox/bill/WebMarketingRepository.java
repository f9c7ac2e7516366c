/*
 * Stores WebMarketing records through webMarketingDao and reads them back by action URL or by
 * cycle status. A lookup for an unseen URL inserts the given record and emits the reloaded row.
 * Reads return cold Observables, while store writes in the background without reporting back.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.model.WebMarketing;
import garritor.goodbox.model.db.WebMarketingTable;

public class WebMarketingRepository extends RepositoryHolder {

      private static WebMarketingRepository instance = null;

      private WebMarketingRepository(Context appContext) {
	    super(appContext);
      }

      public static WebMarketingRepository getInstance(Context context)
      {
	    // Lazily created from the application context; later context arguments are ignored.
	    if (instance == null) {
		  instance = new WebMarketingRepository(context.getApplicationContext());
	    }
	    return instance;
      }

      public void store(final WebMarketing marketing) {
	    runInBackground(new Runnable() {
		  @Override
		  public void run() {
			// Fire-and-forget update; the caller gets no signal when, or whether, it completes.
			webMarketingDao.update(marketing);
		  }
	    });
      }

      public Observable<WebMarketing> findMarketing(final WebMarketing marketing) {
	    return Observable.create(new Observable.OnSubscribe<WebMarketing>() {
		  @Override
		  public void call(Subscriber<? super WebMarketing> subscriber) {
			subscriber.onNext(findMarketingNow(marketing));
			subscriber.onCompleted();
		  }

	    }).subscribeOn(rxScheduler);
      }

      private WebMarketing findMarketingNow(WebMarketing marketing) {
	    WebMarketing result = null;
	    WebMarketing filter = new WebMarketing();
	    filter.setActionUrl(marketing.getActionUrl());
	    List<WebMarketing> found = webMarketingDao.listByExample(filter);
	    // Matches on action URL alone. The first match is returned as stored, and the given
	    // object's other fields are not written to it.
	    if(found.size()>0) {
		  result = found.get(0);
	    } else {
		  result = webMarketingDao.get(webMarketingDao.insert(marketing));
	    }
	    return result;
      }

      public Observable<List<WebMarketing>> getCreated() {
	    return Observable.create(new Observable.OnSubscribe<List<WebMarketing>>() {
		  @Override
		  public void call(Subscriber<? super List<WebMarketing>> subscriber) {
			WebMarketing filter = new WebMarketing();
			filter.setStatus(WebMarketing.CycleStatus.created);
			subscriber.onNext(webMarketingDao.listByExample(filter));
			subscriber.onCompleted();
		  }

	    }).subscribeOn(Schedulers.io());
      }

      /**
       * Selection string with two placeholders: a cycle status and a lower bound on the expiry
       * date, so rows expiring before the bound are excluded.
       */
      final String activeWhereClause =  WebMarketingTable.WebMarketingColumn.CYCLESTATUS + " = ? AND " + WebMarketingTable.WebMarketingColumn.EXPIRYDATE +" >= ?";



      public Observable<List<WebMarketing>> getDownloaded() {
	    return Observable.create(new Observable.OnSubscribe<List<WebMarketing>>() {
		  @Override
		  public void call(Subscriber<? super List<WebMarketing>> subscriber) {
			WebMarketing filter = new WebMarketing();
			filter.setStatus(WebMarketing.CycleStatus.downloaded);
			subscriber.onNext(webMarketingDao.listByExample(filter));
			subscriber.onCompleted();
		  }

	    }).subscribeOn(Schedulers.io());
      }
}
