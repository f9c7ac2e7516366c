package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.fragment.ExploreTabTest;
import garritor.goodbox.fragment.QuickOrderWebViewFragment;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.fragment.dialogFragment.PaymentEnableRequestDialogFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: a business's chat screen opens with the tabs the business offers (a menu tab only with quick order) and its
 * pay button opens the payment screen where the business takes payments, or asks the business to enable them where
 * it does not. The chat menu's "Share profile" sends the person's contact details with a saved address and its
 * location. A web menu's tab shows the business's quick-order page, whose bridge reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabsTest {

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
    public void chatTabsAndPayments() throws Exception {
        MainActivity home = Ui.signIn("9812345692");
        ChatStandIn.connect();

        ActivityController<UserChatMessageActivity> cafeScreen = openChat("biz-1");
        UserChatMessageActivity cafe = cafeScreen.get();
        assertEquals(Arrays.asList("Profile", "Chat", "Menu"), tabs(cafe));
        cafe.findViewById(R.id.iv_pay).performClick();
        Ui.settle();
        Intent pay = shadowOf(cafe).getNextStartedActivity();
        assertNotNull("the pay button opens a payment screen", pay);
        assertEquals(NativePaymentActivity.class.getName(), pay.getComponent().getClassName());

        cafeScreen.pause().stop().destroy();

        // a business found in explore (fetched from the server), which offers neither menu nor payments
        GoodBoxApi.getBusiness(home, "biz-4").toBlocking().first();
        UserChatMessageActivity books = openChat("biz-4").get();
        assertEquals(Arrays.asList("Profile", "Chat"), tabs(books));
        books.findViewById(R.id.iv_pay).performClick();
        Ui.settle();
        assertNull(shadowOf(books).getNextStartedActivity());
        boolean asked = false;
        for (android.app.Fragment shown : books.getFragmentManager().getFragments()) {
            asked |= shown instanceof PaymentEnableRequestDialogFragment;
        }
        assertTrue("asks the business to enable payments", asked);

        // a business whose menu is its quick-order web page: the Menu tab shows that page, and the page's bridge reaches the app
        GoodBoxApi.getBusiness(home, "biz-7").toBlocking().first();
        UserChatMessageActivity juices = openChat("biz-7").get();
        assertEquals(Arrays.asList("Profile", "Chat", "Menu"), tabs(juices));
        WebView page = find(juices.getSupportFragmentManager(), QuickOrderWebViewFragment.class).getWebView();
        assertEquals(StandIns.api.url() + "/qo/biz-7", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getLastAdditionalHttpHeaders().get("X-GDBX-AUTHTOKEN"));
        assertEquals(new PrefManager(home).getAddress(), ExploreTabTest.userInfo(page).getString("userId"));
    }

    @Test
    public void sharesContactAndAddressWithTheBusiness() throws Exception {
        Address saved = new Address();
        saved.setTag("Work");
        saved.setBuildingName("5 MG Road");
        saved.setLocality("Ashok Nagar");
        saved.setLatitude(12.975);
        saved.setLongitude(77.606);
        String uid = Screens.savedOnAnotherPhone("9812345695", saved);
        MainActivity home = Ui.signIn("9812345695");
        ChatStandIn.connect();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.requests().contains("POST /api/user_details/");
            }
        });
        Ui.settle();

        // the chat menu's "Share profile" opens the saved addresses to pick one
        UserChatMessageActivity chat = openChat("biz-1").get();
        chat.findViewById(R.id.iv_menu).performClick();
        Screens.tapPopupItem(R.id.share_profile);
        Ui.settle();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        final AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        // the only saved address comes preselected
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addresses.findViewById(R.id.btn_checkout).isEnabled();
            }
        });
        addresses.findViewById(R.id.btn_checkout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        assertEquals("5 MG Road", ((Address) shadowOf(addresses).getResultIntent().getParcelableExtra("address")).getBuildingName());

        // the chosen address goes back to the chat, which sends the contact details to the business
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        String sent = Screens.lastOn("chats/biz-1/" + uid, "5 MG Road");
        assertTrue(sent, sent.contains("9812345695"));
        assertTrue(sent, sent.contains("Ashok Nagar"));
        assertTrue(sent, sent.contains("Location shared") && sent.contains("12.975") && sent.contains("77.606"));
    }

    static ActivityController<UserChatMessageActivity> openChat(String businessId) throws Exception {
        ActivityController<UserChatMessageActivity> screen = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent(businessId, BaseUserChatMessageActivity.Tab.CHAT)).setup();
        final UserChatMessageActivity chat = screen.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPaymentFragment c = find(chat.getSupportFragmentManager(), ChatPaymentFragment.class);
                return c != null && c.getView() != null;
            }
        });
        Ui.settle();
        return screen;
    }

    /** The titles of the chat screen's tab strip. */
    static List<String> tabs(UserChatMessageActivity chat) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) chat.tabStrip).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            TextView text = (TextView) tab.findViewById(R.id.text);
            titles.add(text.getText().toString());
        }
        return titles;
    }
}
