/*
 * Looks up the business tied to a user's phone number and shares a recommendation for it as plain
 * text. The lookup runs on the IO scheduler and its result arrives on the main thread. There the
 * message is built around the business name and its consumer invite link, or a fixed default link
 * when the invite link is blank, and a send intent is started. A null business shows an error
 * toast, and a stream error is only logged.
 */
package garritor.goodbox.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class BusinessActionUtils {

    public static void shareBusiness(final Context context, User user){
        // The user must be non-null because its phone is the lookup key; the result is delivered
        // on the main thread because starting an activity and showing a toast happen there.
        BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if (business != null) {
                            String shareLink = StringUtils.isBlank(business.getConsumerInviteLink()) ? "http://app.example/share" : business.getConsumerInviteLink();
                            String shareMessage = "Hey. You should check out "+business.getBusinessName()+" on the Example App. " +
                                    "I had a good experience! Recommending it to you. Try it out: " + shareLink;

                            // The message travels as EXTRA_TEXT with a text/plain type, and the
                            // intent is started directly rather than wrapped in a chooser.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            sendIntent.setType("text/plain");
                            if(context != null) {
                                context.startActivity(sendIntent);
                            }
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("BusinessActionUtils", "Exception "+throwable.getMessage());
                    }
                });
    }

}
