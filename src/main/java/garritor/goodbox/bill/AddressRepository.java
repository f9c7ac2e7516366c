/*
 * Keeps a local table of addresses, matched by tag, and mirrors it with the server through
 * GoodBoxApi.getAddressDetails using the actions "create", "delete" and "fetch". Each public
 * method returns a cold Observable that does its work on subscribe, on the holder's rxScheduler or
 * on the io scheduler. Local changes are posted in the background; on a status-0 reply the address
 * is marked success and rewritten through updateAddress, and rows still marked pending are
 * re-posted by postPendingAddresses. Fetched addresses go through saveAddress and then
 * updateAddress, so a row that already exists for a tag still receives the server's values.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.AddressModel;
import garritor.goodbox.model.db.AddressTable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class AddressRepository extends RepositoryHolder {


      private AddressRepository(Context appContext) {
	    super(appContext);
      }

      private static AddressRepository instance = null;

      /**
       * Created on the first call from the application context; later calls return the same
       * instance and ignore their context argument.
       */
      public static AddressRepository getInstance(Context context) {
	    if (instance == null) {
		  instance = new AddressRepository(context.getApplicationContext());
	    }
	    return instance;
      }


      public Observable<Address> deleteAddresses(final String tag) {
	    return Observable.create(new Observable.OnSubscribe<Address>() {
		  @Override
		  public void call(Subscriber<? super Address> subscriber) {
			Address delete = new Address();
			delete.setTag(tag);
			// Query by example with only the tag set, so every row sharing that tag is matched.
			List<Address> found = addressDao.listByExample(delete);

			Logger.logDebug("AddressData", "Deleting Address : " + found.size());

			for (Address temp : found) {
			      // Each removal is announced to the server with action "delete" and the row is
			      // deleted in the background; neither is awaited, so the null emission below can
			      // arrive before the rows are gone.
			      postAddress(temp, "delete").subscribe();
			      deleteById(temp.getId());
			}

			subscriber.onNext(null);
			subscriber.onCompleted();
		  }
	    }).subscribeOn(rxScheduler);
      }

      private void deleteById(final long id) {
	    runInBackground(new Runnable() {
		  @Override
		  public void run() {
			addressDao.delete(id);
		  }
	    });

      }

      public Observable<Address> saveAddress(final Address address) {
	    return Observable.create(new Observable.OnSubscribe<Address>() {
		  @Override
		  public void call(Subscriber<? super Address> subscriber) {
			Address delete = new Address();
			delete.setTag(address.getTag());
			List<Address> found = addressDao.listByExample(delete);
			// An existing tag means nothing is written and the given object is emitted unchanged;
			// otherwise the inserted row is reloaded so the emitted address carries its new id.
			if (found.size() > 0) {
			      subscriber.onNext(address);
			} else {
			      long id = addressDao.insert(address);
			      subscriber.onNext(addressDao.get(id));
			}
			subscriber.onCompleted();

		  }


	    }).subscribeOn(rxScheduler);

      }

      public Observable<Address> updateAddress(final Address address) {
	    return Observable.create(new Observable.OnSubscribe<Address>() {
		  @Override
		  public void call(Subscriber<? super Address> subscriber) {
			Address delete = new Address();
			delete.setTag(address.getTag());
			List<Address> found = addressDao.listByExample(delete);
			// Only the first row with the tag is updated, under its id, and every field of the
			// given address overwrites it. With no matching row, null is emitted and nothing is
			// inserted.
			if (found.size() > 0) {
			      address.setId(found.get(0).getId());
			      addressDao.update(address);
			      subscriber.onNext(address);
			} else {
			      subscriber.onNext(null);
			}
			subscriber.onCompleted();

		  }
	    }).subscribeOn(rxScheduler);
      }

      public Observable<Boolean> postPendingAddresses() {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(Subscriber<? super Boolean> subscriber) {
			List<Address> pendingAddresses = getPendingAddresses();
			if (pendingAddresses != null) {
			      for (Address address : pendingAddresses) {

				    // Re-posted with action "create"; a status-0 reply flips the row from pending
				    // to success, so later runs do not pick it up again.
				    postAddress(address, "create").subscribe();
			      }
			}
			subscriber.onNext(true);
			subscriber.onCompleted();

		  }
	    }).subscribeOn(rxScheduler);
      }

      private List<Address> getPendingAddresses() {
	    Address address = new Address();
	    address.setPostStatus(Address.PostStatus.pending);
	    return addressDao.listByExample(address);
      }

      public Observable<Cursor> getAllCursor() {
	    return Observable.create(new Observable.OnSubscribe<Cursor>() {
		  @Override
		  public void call(Subscriber<? super Cursor> subscriber) {
			// The cursor is emitted open and is not closed here, so the subscriber has to close
			// it.
			Cursor cursor = addressDao.query(null, null);
			subscriber.onNext(cursor);
			subscriber.onCompleted();

		  }
	    }).subscribeOn(rxScheduler);
      }




      private List<String> readTags() {
	    List<String> tags = null;
	    Cursor cursor = addressDao.query(null, null);
	    try {
		  if (cursor != null && cursor.moveToFirst()) {
			do {
			      // The list is created lazily, so an empty table yields null rather than an empty
			      // list; tags are lowercased, e.g. "Home" becomes "home".
			      if (tags == null) {
				    tags = new ArrayList<String>();
			      }
			      tags.add(cursor.getString(cursor.getColumnIndex(AddressTable.AddressColumn.TAG.name())).toLowerCase());
			} while (cursor.moveToNext());
		  }
	    } finally {
		  if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		  }
	    }
	    return tags;
      }

      public Observable<List<String>> observeTags() {
	    return Observable.create(new Observable.OnSubscribe<List<String>>() {
		  @Override
		  public void call(Subscriber<? super List<String>> subscriber) {
			subscriber.onNext(readTags());
			subscriber.onCompleted();
		  }
	    }).subscribeOn(rxScheduler);
      }

      public Observable<Boolean> postAddress(final Address address, final String action) {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(Subscriber<? super Boolean> subscriber) {
			subscriber.onNext(postAddressRemote(address, action));
			subscriber.onCompleted();
		  }
	    }).subscribeOn(Schedulers.io());
      }

      private boolean postAddressRemote(final Address address, final String action) {

	  // The request is only started here; true is returned straight away, so the emitted value
	  // says nothing about the server's reply.
	  GoodBoxApi.getAddressDetails(appSession.getAddress(), action, address, 0L).subscribe(new Action1<AddressModel>() {
		      @Override
		      public void call(AddressModel addressModel) {
			    handlePostResult(addressModel);
		      }

		      public void handlePostResult(AddressModel addressModel) {
			    // Only a non-null reply with status 0 counts as success; any other reply leaves
			    // the address pending, and errors are only logged.
			    if (addressModel != null && addressModel.getStatus() == 0) {
				  Logger.logDebug("AddressData", "Post Success: " + addressModel.getStatus() + " : " + action);
				  address.setPostStatus(Address.PostStatus.success);
				  updateAddress(address).subscribe();
			    }
		      }
		}, new Action1<Throwable>() {
		      @Override
		      public void call(Throwable throwable) {
			    handleError(throwable);
		      }

		      public void handleError(Throwable e) {
			    Logger.logDebug("AddressData", e.getMessage());
		      }
		});

	    return true;
      }

      public Observable<List<Address>> getAddressesByLastShared() {
	    return Observable.create(new Observable.OnSubscribe<List<Address>>() {
		  @Override
		  public void call(Subscriber<? super List<Address>> subscriber) {
			// Sorted by last shared time, newest first; the cursor is closed here once copied into
			// a list.
			Cursor temp = addressDao.query(null, null, AddressTable.AddressColumn.LASTSHAREDTIME.desc());
			List<Address> address = addressDao.asList(temp);
			temp.close();

			subscriber.onNext(address);
			subscriber.onCompleted();
		  }
	    }).subscribeOn(Schedulers.io());
      }

      public Observable<Boolean> fetchAddresses() {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(Subscriber<? super Boolean> subscriber) {
			subscriber.onNext(fetchFromServer(false));
			subscriber.onCompleted();
		  }
	    }).subscribeOn(Schedulers.io());
      }
      public Observable<Boolean> fetchAddressesSince() {
	    return Observable.create(new Observable.OnSubscribe<Boolean>() {
		  @Override
		  public void call(Subscriber<? super Boolean> subscriber) {
			subscriber.onNext(fetchFromServer(true));
			subscriber.onCompleted();
		  }
	    }).subscribeOn(Schedulers.io());
      }

      private boolean fetchFromServer(final boolean onlyLatest) {

	  // A full fetch passes 0 as onlyAfter; with onlyLatest it passes the current time in
	  // milliseconds.
	  long onlyAfter=0;
	  if(onlyLatest) {
		onlyAfter=System.currentTimeMillis();
	  }

	  GoodBoxApi.getAddressDetails(appSession.getAddress(), "fetch",null, onlyAfter).subscribeOn(Schedulers.io()).subscribe(new Action1<AddressModel>() {
		      @Override
		      public void call(AddressModel addressModel) {
			    handleFetchResult(addressModel);
		      }

		      public void handleFetchResult(AddressModel addressModel) {
			    if (addressModel != null && addressModel.getStatus() == 0) {
				  // The fetched flag is set on any status-0 reply, even one carrying no addresses.
				  appSession.putBoolean( PrefManager.ADDRESS_FETCHED_KEY, true);
				  List<Address> addresses = addressModel.getAddresses();
				  if (addresses != null && addresses.size() > 0) {
					for (final Address temp : addresses) {
					      // Addresses without a tag are skipped, since rows are matched by tag.
					      // Each kept address is marked success with its shared time set to now,
					      // then saved; once the save emits, it is written again through
					      // updateAddress so an existing row for that tag takes the fetched
					      // values.
					      if(!StringUtils.isBlank(temp.getTag())) {
						    temp.setPostStatus(Address.PostStatus.success);
						    temp.setLastSharedTime(System.currentTimeMillis());
						    saveAddress(temp).subscribeOn(rxScheduler).subscribe(new Action1<Address>() {
							  @Override
							  public void call(Address address) {
								onSaved(address);
							  }

							  public void onSaved(Address savedAddress) {
								updateAddress(temp).subscribe();
							  }
						    });
						    Logger.logDebug("AddressData", "Address :  : " + temp.toDisplayAddress());
					      }
					}
				  }
			    }
		      }
		}, new Action1<Throwable>() {
		      @Override
		      public void call(Throwable throwable) {
			    handleError(throwable);
		      }

		      public void handleError(Throwable e) {
			    Logger.logDebug("AddressData", e.getMessage());
		      }
		});

	    // Returns true as soon as the request is started; the stored data changes later, in the
	    // callbacks.
	    return true;
      }


}
