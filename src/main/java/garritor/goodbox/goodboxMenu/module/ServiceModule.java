/*
 * Holds an Android Context and builds menu services from it. Each provide method returns a new
 * instance on every call, so a caller that needs one shared object must cache it.
 */
package garritor.goodbox.goodboxMenu.module;

import android.content.Context;

import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.api.NativeMenuApi;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalyticsImpl;

public class ServiceModule {

    Context context;

    public ServiceModule(Context c) {
        context = c;
    }

    MenuApi provideMenuApi() {
        return new NativeMenuApi(context);
    }

    MenuAnalytics provideMenuAnalytics() {
        return new MenuAnalyticsImpl(context);
    }

}
