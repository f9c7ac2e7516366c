/*
 * Stores contact entries through the inherited contactInfoDao. Adds, updates and removals go
 * through runInBackground, so they return before the DAO call runs, while the lookup by name reads
 * the whole list on the calling thread. One shared instance is built lazily from the application
 * context.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.ArrayList;

import garritor.goodbox.model.ContactInfo;

public class EntryStore extends RepositoryHolder {

	private static EntryStore instance = null;

	public static EntryStore getInstance(Context context) {
		if (instance == null)
			instance = new EntryStore(context.getApplicationContext());
		return instance;
	}

	public EntryStore(Context context) {
		super(context);
	}

	public void addEntry(final ContactInfo contact) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				contactInfoDao.insert(contact);
			}
		});
	}

	public void updateEntry(final ContactInfo contact) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				contactInfoDao.update(contact);
			}
		});
	}

	public void removeEntryByKey(final String key) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				// The entry is found by name and then deleted by its user id, and the lookup runs
				// inside the background task.
				contactInfoDao.delete(Long.valueOf(findEntryByKey(key).getUserId()));
			}
		});
	}

	// returns an empty entry when no stored entry has the key
	public ContactInfo findEntryByKey(String key) {
		ArrayList<ContactInfo> items = (ArrayList) contactInfoDao.listAll();
		for (ContactInfo item : contactInfoDao.listAll()) {
			if (item.getName().equals(key)) {
				return item;
			}
		}
		return new ContactInfo();
	}

}
