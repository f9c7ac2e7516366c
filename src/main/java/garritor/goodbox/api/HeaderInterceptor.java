/*
 * Attaches identifying headers to each request sent through an adapter that installs it. Most
 * values are read at call time from preferences, the account store and the injected application
 * instance, and the installation id and User-Agent are added only when present. The rest are
 * always sent: device id, client name, auth handle, version code, a fixed client type, a rooted
 * flag and the package name.
 */
package garritor.goodbox.api;

import io.fabric.sdk.android.services.common.CommonUtils;

import retrofit.RequestInterceptor;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.PrefManager;

public class HeaderInterceptor implements RequestInterceptor {

  @Override
  public void intercept (RequestFacade request)
  {
    PrefManager prefManager = new PrefManager(BaseApplication.getInjectedInstance());
    AccountStore accountStore = new AccountStore(BaseApplication.getInjectedInstance());

    // A null default means the installation id header is left out until an id has been stored.
    String instid = prefManager.getString(PrefManager.INSTALLATION_ID_KEY, null);
    if (instid != null)
      request.addHeader("X-GDBX-INSTID", instid);

    request.addHeader("X-GDBX-DEVICEID", GcmFcmUtils.getAndroidId(BaseApplication.getInjectedInstance()));
    request.addHeader("X-GDBX-CLIENTID", PrefManager.resolveName(prefManager, accountStore));
    request.addHeader("X-GDBX-AUTHTOKEN", PrefManager.resolveHandle(prefManager, accountStore));
    request.addHeader("X-GDBX-VER", Integer.toString(AppConfig2.getVersionCode()));
    request.addHeader("X-GDBX-CLIENT", "android-consumer");
    // The rooted check is sent as the literal strings "True" or "False".
    request.addHeader("X-GDBX-ROOTED", CommonUtils.isRooted(BaseApplication.getInjectedInstance()) ? "True" : "False");
    request.addHeader("X-GDBX-PACKAGE", BaseApplication.getInjectedInstance().getPackageName());

    // The system http.agent property can be unset, in which case no User-Agent header is added
    // here.
    String ua = System.getProperty("http.agent");
    if (ua != null)
      request.addHeader("User-Agent", ua);
  }

}
