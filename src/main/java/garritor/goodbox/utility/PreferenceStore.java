/*
 * Stores string and long values in a private SharedPreferences file named "dumppref", and each
 * write is committed at once.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceStore {

	Context context;
	SharedPreferences prefs;
	public PreferenceStore(Context context){
		this.context= context;
		this.prefs = context.getSharedPreferences("dumppref",
				Context.MODE_PRIVATE);
	}
	
	public String getString(String key, String  defaultValue){
		return prefs.getString(key,defaultValue);
	}
	public void putString(String key, String  value){
		Editor edito=prefs.edit();
		// commit() writes synchronously, so the caller waits until the value is saved.
		edito.putString(key, value).commit();	}
	
	/**
	 * A missing key reads as 0, returned boxed as a Long.
	 */
	public Long getLong(String key){
		return prefs.getLong(key,0);
	}
	public void putLong(String key, long value){
		Editor edito=prefs.edit();
		edito.putLong(key, value).commit();	
	}
}
