package garritor.goodbox.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.fragment.PaymentsHistoryWebViewFragment;
import garritor.goodbox.fragment.WalletManagementFragment;
import garritor.goodbox.goodboxMenu.address.activity.AddAddressActivity;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: from the home drawer, the profile shows the signed-in phone and the addresses saved on the server, one of
 * which is edited and stored, and a new one added; both reach the server; purchase history (payments and points) and the wallet open as web pages on the
 * server, sent with the user's credentials, which show the user's points and wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerProfileTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void profileHistoryAndWallet() throws Exception {
        // this user signed in on another phone earlier and saved an address there
        Address saved = new Address();
        saved.setTag("Home");
        saved.setBuildingName("12 Lake View");
        saved.setLocality("Koramangala");
        saved.setLatitude(12.93);
        saved.setLongitude(77.62);
        String userId = Screens.savedOnAnotherPhone("9812345693", saved);

        final MainActivity home = Ui.signIn("9812345693");
        assertEquals(userId, new PrefManager(home).getAddress());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainFragment main = find(home.getSupportFragmentManager(), MainFragment.class);
                return main != null && main.getView() != null;
            }
        });
        RecyclerView drawer = (RecyclerView) find(home.getSupportFragmentManager(), MainFragment.class).getView()
                .findViewById(R.id.nav_recycler_view);

        // profile: the phone, and the saved addresses fetched from the server
        Screens.tapDrawerItem(drawer, "Profile");
        final ConsumerProfileViewActivity profile = Screens.started(home, ConsumerProfileViewActivity.class);
        assertEquals("9812345693", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedBuilding(profile, "Home") != null;
            }
        });
        assertEquals("12 Lake View", storedBuilding(profile, "Home"));
        profile.findViewById(R.id.tv_address_label).performClick();
        Ui.settle();
        final AddressActivity addresses = Screens.started(profile, AddressActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(addresses.findViewById(android.R.id.content)).contains("12 Lake View");
            }
        });
        // edit it: a new building
        final View row = findWithText(addresses.findViewById(android.R.id.content), "12 Lake View");
        View item = row;
        while (item.findViewById(R.id.btn_edit) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.btn_edit).performClick();
        AddAddressActivity edit = Screens.started(addresses, AddAddressActivity.class);
        EditText building = (EditText) edit.findViewById(R.id.add_address_building);
        assertEquals("12 Lake View", building.getText().toString());
        building.setText("14 Lake View, 2nd floor");
        edit.findViewById(R.id.add_address_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "14 Lake View, 2nd floor".equals(storedBuilding(profile, "Home"));
            }
        });
        // add one: no business, so no service areas to pick from; the locality is typed
        addresses.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity add = Screens.started(addresses, AddAddressActivity.class);
        add.findViewById(R.id.empty_view_ll).performClick();
        ((EditText) add.findViewById(R.id.add_address_locality_search)).setText("Indiranagar");
        ((EditText) add.findViewById(R.id.add_address_building)).setText("3 Park Lane");
        ((EditText) add.findViewById(R.id.add_address_tag)).setText("Work");
        add.findViewById(R.id.add_address_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3 Park Lane".equals(storedBuilding(profile, "Work"));
            }
        });
        // the chat connection posts both to the server
        ChatStandIn.connect();
        final JSONObject fetch = new JSONObject().put("userId", userId).put("requestType", "fetch");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String onServer = Screens.post("/api/user_details/", fetch).toString();
                return onServer.contains("14 Lake View, 2nd floor") && onServer.contains("Indiranagar");
            }
        });

        // purchase history: payments and points pages
        Screens.tapDrawerItem(drawer, "Purchase history");
        ConsumerPaymentHistoryActivity history = Screens.started(home, ConsumerPaymentHistoryActivity.class);
        Ui.settle();
        String paymentsPage = null, pointsPage = null;
        for (Fragment page : history.getSupportFragmentManager().getFragments()) {
            if (page instanceof PaymentsHistoryWebViewFragment) {
                String url = loadedWithCredentials(page.getView());
                if (url.equals(StandIns.api.url() + "/payments/history")) {
                    paymentsPage = shownPage(page.getView());
                } else if (url.equals(StandIns.api.url() + "/payments/points")) {
                    pointsPage = shownPage(page.getView());
                }
            }
        }
        assertTrue(paymentsPage, paymentsPage.contains("<h3>Payments</h3>"));
        // a new user's welcome points at Summer King Cafe
        assertTrue(pointsPage, pointsPage.contains("Summer King Cafe: 50 points"));

        // wallet
        Screens.tapDrawerItem(drawer, "Wallet / UPI");
        WalletManagementActivity wallet = Screens.started(home, WalletManagementActivity.class);
        Ui.settle();
        WalletManagementFragment walletPage = find(wallet.getSupportFragmentManager(), WalletManagementFragment.class);
        assertEquals(StandIns.api.url() + "/payments/wallets", loadedWithCredentials(walletPage.getView()));
        assertTrue(shownPage(walletPage.getView()).contains("GBWALLET: 0.00"));
    }

    private static String storedBuilding(ConsumerProfileViewActivity context, String tag) {
        for (Address a : AddressRepository.getInstance(context).getAddressesByLastShared().toBlocking().first()) {
            if (tag.equals(a.getTag())) {
                return a.getBuildingName();
            }
        }
        return null;
    }

    /** The URL the page's web view loaded, checking it was sent with the signed-in user's token. */
    private static String loadedWithCredentials(View page) {
        WebView web = findWebView(page);
        assertNotNull(web);
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(Ui.credentials().getAuthToken(), headers.get("X-GDBX-AUTHTOKEN"));
        assertTrue(headers.get("X-GDBX-AUTHTOKEN").length() > 0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the server answers the page's web view with the URL and headers it loaded. */
    private static String shownPage(View page) throws Exception {
        WebView web = findWebView(page);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private static View findWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return findWithText(view, "") == null ? "" : String.valueOf(collect(view, new StringBuilder()));
    }

    private static StringBuilder collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
