/*
 * For the supplier role only, each business emitted by BusinessManager triggers a refresh of that
 * supplier's business record through GoodBoxApi. The supplier id comes from the emitted business,
 * or from the saved session when the business is null and useSession is true. When neither gives
 * an id, no request is made.
 */
package garritor.goodbox.network;

import android.content.Context;
import android.text.TextUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.PrefManager;

public class BusinessSync {


    public static void validateAddress(Context context, LoginCredentials credentials){
        String username = credentials.getUsername();
        if(!TextUtils.isEmpty(username)){

        }

    }

    public static void syncBusiness(final Context context, final boolean useSession){
        // Non-supplier builds return at once without subscribing to anything.
        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)){
            BusinessManager bm = BusinessManager.getInstance(context);
            // The subscription runs on a new thread, and the callback fires once per emission, so
            // every change of the current business issues its own request.
            bm.observeCurrentBusiness().subscribeOn(Schedulers.newThread()).subscribe(new Action1<Business>() {
                @Override
                public void call(Business business) {
                    String supplierId = null;
                    // A business always wins over the session. Without useSession, a null business
                    // leaves supplierId null and the request is skipped.
                    if(business != null){
                        supplierId = business.getSupplierLoggedInId();
                    }else if(useSession){
                        PrefManager pm = new PrefManager(context);
                        supplierId = pm.getSession().getUserId();
                    }
                    if(!TextUtils.isEmpty(supplierId)) {
                        GoodBoxApi.getBusiness(context, supplierId).subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object result) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
                    }
                }
            });


        }
    }
}
