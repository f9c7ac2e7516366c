package garritor.goodbox.nativepayment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.nativepayment.points.LoyaltyPointsDialogFragment;
import garritor.goodbox.nativepayment.skeleton.SkeletonFragment;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Redeeming a new user's 50 biz-1 points on the pay screen lowers the amount; removing them restores it. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyPointsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void redeemingPointsLowersTheAmountAndRemovingRestoresIt() throws Exception {
        NativePaymentTest screen = new NativePaymentTest();
        final NativePaymentActivity pay = screen.openPayScreen("9876500021", 120.0);
        String orderId = StandIns.api.lastOrderId(screen.customer);

        LoyaltyPointsDialogFragment first = openPointsDialog(pay, null);
        // the system rebuilds the dialog (as after a rotation) from its class and arguments; it opens and still redeems
        first.dismiss();
        final LoyaltyPointsDialogFragment dialog = (LoyaltyPointsDialogFragment) android.support.v4.app.Fragment.instantiate(pay, LoyaltyPointsDialogFragment.class.getName(), first.getArguments());
        dialog.show(first.getParentFragment().getChildFragmentManager(), "lp");
        Ui.idle();
        RecyclerView rows = (RecyclerView) dialog.getView().findViewById(R.id.recycler_view);
        Ui.idle();
        if (rows.getChildCount() == 0) {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 1000);
        }
        rows.getChildAt(0).findViewById(R.id.points_base_layout).performClick();
        dialog.getView().findViewById(R.id.btn_redeem).performClick();
        waitForText(pay, "\u20b9 70.00");
        assertTrue(StandIns.api.requests().contains("POST /store/verify-loyalty-points"));
        assertEquals(70.0, StandIns.api.order(orderId).get("amount").getAsDouble(), 0.001);

        final LoyaltyPointsDialogFragment again = openPointsDialog(pay, dialog);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "REMOVE POINTS".equals(((Button) again.getView().findViewById(R.id.btn_redeem)).getText().toString());
            }
        });
        again.getView().findViewById(R.id.btn_redeem).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = NativePaymentTest.texts(pay.getWindow().getDecorView());
                return shown.contains("\u20b9 120.00") && !shown.contains("\u20b9 70.00");
            }
        });
        assertTrue(StandIns.api.requests().contains("POST /store/remove-loyalty-points"));
        assertEquals(120.0, StandIns.api.order(orderId).get("amount").getAsDouble(), 0.001);
    }

    private LoyaltyPointsDialogFragment openPointsDialog(final NativePaymentActivity pay, final LoyaltyPointsDialogFragment before) throws Exception {
        final SkeletonFragment skeleton = Ui.find(pay.getSupportFragmentManager(), SkeletonFragment.class);
        pay.findViewById(R.id.loyalty_points_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LoyaltyPointsDialogFragment d = (LoyaltyPointsDialogFragment) skeleton.getChildFragmentManager().findFragmentByTag("lp");
                return d != null && d != before && d.isResumed() && d.getView() != null;
            }
        });
        return (LoyaltyPointsDialogFragment) skeleton.getChildFragmentManager().findFragmentByTag("lp");
    }

    private void waitForText(final NativePaymentActivity pay, final String text) throws Exception {
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NativePaymentTest.texts(pay.getWindow().getDecorView()).contains(text);
            }
        });
    }
}
