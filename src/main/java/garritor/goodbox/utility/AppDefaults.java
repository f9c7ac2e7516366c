package garritor.goodbox.utility;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.EulaAgreedEvent;
import garritor.goodbox.service.connectionService.ChatConnectionService;

public class AppDefaults {
	public static void initDefaults(BaseApplication application, BaseActivity baseActivity){
		PrefManager prefManager = new PrefManager(baseActivity);
		// Runs only while isEulaAgreed() is false, and the flag is set before any default is
		// written.
		if (!prefManager.isEulaAgreed()) {
			prefManager.setEulaAgreed(true);
			prefManager.putBoolean2("searchHtmlLatest", true);
			prefManager.putString3("searchHtmlNew", "search");
			prefManager.putBoolean2("searchJSLatest", true);
			prefManager.putString3("searchJSNew", "searchlatest");
			prefManager.putBoolean2("businessProfileLatest", true);
			prefManager.putString3("businessProfileHtml", "businessProfile");
			prefManager.putBoolean2("businessEditLatest", true);
			prefManager.putString3("businessEditHtml", "businessEdit");
			prefManager.putBoolean2("supplierProfileLatest", true);
			prefManager.putString3("supplierProfileHtml", "businessProfile");

			prefManager.putBoolean2("supplierProfileJSLatest", true);
			prefManager.putString3("supplierProfileJS", "supplier_viewlatest");
			prefManager.putBoolean2("supplierEditLatest", true);
			prefManager.putString3("businessEditHtml", "businessEdit");
			prefManager.putBoolean2("supplierEditJSLatest", true);
			prefManager.putString3("supplierEditJS", "supplier_editlatest");
			application.reinitialize();
			// When baseActivity is null these UI steps are skipped, but the chat service below
			// still starts.
			if (baseActivity != null) {
				baseActivity.handleConnectivity();
				baseActivity.refreshNotifications();
				if (baseActivity.eventBus != null)
					baseActivity.eventBus.post(new EulaAgreedEvent());
			}
			// Started only on this first-acceptance path, tagged "accepted_eula".
			ChatConnectionService.start(application, "accepted_eula");
		}
	}
}
