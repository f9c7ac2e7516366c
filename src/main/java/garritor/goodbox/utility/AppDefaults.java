/*
 * Runs first-launch setup once the EULA is accepted. While the stored EULA flag is not yet agreed,
 * it marks it agreed, writes the default page and script name preferences, reinitializes the
 * application, refreshes the given activity and starts the chat connection service.
 */
package garritor.goodbox.utility;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.EulaAgreedEvent;
import garritor.goodbox.service.connectionService.ChatConnectionService;

public class AppDefaults {
	public static void initDefaults(BaseApplication application, BaseActivity baseActivity){
		PrefManager prefManager = new PrefManager(baseActivity);
		// The flag is set first, so any later call that reads it back as agreed skips the whole
		// block.
		if (!prefManager.isEulaAgreed()) {
			prefManager.setEulaAgreed(true);
			// Each boolean "Latest" key is paired with a string key that holds a page or script
			// name.
			prefManager.putBoolean("searchHtmlLatest", true);
			prefManager.putString("searchHtmlNew", "search");
			prefManager.putBoolean("searchJSLatest", true);
			prefManager.putString("searchJSNew", "searchlatest");
			prefManager.putBoolean("businessProfileLatest", true);
			prefManager.putString("businessProfileHtml", "businessProfile");
			prefManager.putBoolean("businessEditLatest", true);
			prefManager.putString("businessEditHtml", "businessEdit");
			prefManager.putBoolean("supplierProfileLatest", true);
			prefManager.putString("supplierProfileHtml", "businessProfile");

			prefManager.putBoolean("supplierProfileJSLatest", true);
			prefManager.putString("supplierProfileJS", "supplier_viewlatest");
			prefManager.putBoolean("supplierEditLatest", true);
			prefManager.putString("supplierEditHtml", "businessEdit");
			prefManager.putBoolean("supplierEditJSLatest", true);
			prefManager.putString("supplierEditJS", "supplier_editlatest");
			application.reinitialize();
			// Activity work is skipped when there is no activity, but the service below still
			// starts.
			if (baseActivity != null) {
				baseActivity.handleConnectivity();
				baseActivity.refreshNotifications();
				// The event is only posted when the activity has an event bus.
				if (baseActivity.eventBus != null)
					baseActivity.eventBus.post(new EulaAgreedEvent());
			}
			ChatConnectionService.start(application, "accepted_eula");
		}
	}
}
