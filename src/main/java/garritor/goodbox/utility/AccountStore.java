/*
 * Keeps account values in the private "accountDetails" preferences file, offering typed string and
 * boolean reads and writes, and passes itself to LoginCredentials.load and save so credentials are
 * read and written through these same methods.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.content.SharedPreferences;

import garritor.goodbox.chat.LoginCredentials;

public class AccountStore {

    Context context;
    SharedPreferences prefs;

    public AccountStore(Context context){
        this.context = context;
        prefs  = context.getSharedPreferences("accountDetails", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value){
        // commit() writes synchronously on the calling thread before returning, and its success
        // flag is ignored here.
        prefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue){
        return prefs.getBoolean(key, defValue);
    }
    public void putBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).commit();
    }

    public LoginCredentials getSession() {
        return LoginCredentials.load(this);
    }

    public void saveSession(LoginCredentials loginCredentials) {
        loginCredentials.save(this);
    }
}
