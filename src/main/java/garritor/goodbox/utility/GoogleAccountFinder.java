/*
 * Reads the device's Google accounts and returns the first account name that is a valid email
 * address, or null when none is.
 */
package garritor.goodbox.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class GoogleAccountFinder
{
    Context context;
    ArrayList<String> emails = new ArrayList<String>();
    String selectedEmail = null;

    public GoogleAccountFinder(Context context)
    {
        this.context = context;
    }

    /**
     * Matching names are appended to the emails field, which is never cleared, so each call adds
     * them again; the first entry stays the result.
     */
    public String findFirstEmail()
    {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        for (Account account : accounts)
        {
            if (emailPattern.matcher(account.name).matches())
            {
                String possibleEmail = account.name;
                emails.add(possibleEmail);
            }
        }
        return emails.size() > 0 ? emails.get(0) : null;
    }
}
