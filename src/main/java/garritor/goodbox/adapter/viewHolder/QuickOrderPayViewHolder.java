/*
 * Shows the pay button and expiry line of a quick-order chat row. It looks up the row's bill with
 * the inherited billId and shows one of three states: paid, payable or expired. Clicking the
 * payable button logs a Payments entry, then passes the bill and the displayed message to the
 * billing controller to start a QO_BIP payment.
 */
package garritor.goodbox.adapter.viewHolder;

import android.graphics.Color;
import android.view.View;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

public class QuickOrderPayViewHolder extends BaseQuickOrderChatViewHolder {

	public QuickOrderPayViewHolder(View view, FontManager fontManager, BillingController billManager, AnalyticsTracker analyticsTracker, PrefManager prefManager) {
		super(view, fontManager, billManager, analyticsTracker, prefManager);
	}
	@Override
	protected void bindQuickOrder(final OutgoingMessage message, boolean isNeutralMessage) {
		// With no bill id or no bills, both views are GONE, so they take no layout space.
		if (billId==null || billId.trim().isEmpty() || bills == null) {
			mQOButton.setVisibility(View.GONE);
			mQOExpiry.setVisibility(View.GONE);
			return;
		}

		final Bill bill = bills.get(billId);
		// A missing, untitled or zero-amount bill hides both views but keeps their space
		// (INVISIBLE), unlike the GONE case above.
		if(bill==null || bill.getBillTitle()==null || bill.getAmount().doubleValue()==0) {
			mQOButton.setVisibility(View.INVISIBLE);
			mQOExpiry.setVisibility(View.INVISIBLE);
			return;
		}

		View.OnClickListener buttonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEntry paymentsTracker = new LogEntry("Payments", "QuickOrder Pay Button Clicked",
						new Attribute("businessId", bill.getBusinessId()),
						new Attribute("Origin", "QO Pay button"),
						new Attribute("bill", bill.toString()));
				analyticsTracker.trackRequest(paymentsTracker);
				billManager.startPayment(bill, displayMessage, BillingController.PaymentMode.QO_BIP);
			}
		};
		// Holders are recycled, so each bind sets the button clickable and visible again, and the
		// paid and expired branches below turn clickability back off.
		mQOButton.setClickable(true);
		mQOButton.setVisibility(View.VISIBLE);
		mQOButton.setOnClickListener(buttonClickListener);

		// The status is compared without case against the SUCCESS constant's name, so "success"
		// also counts as paid.
		if (ChatConstants.PaymentStatus.SUCCESS.toString().equalsIgnoreCase(bill.getPaymentStatus())){
			mQOButton.setClickable(false);

			mQOButton.setTextColor(Color.BLACK);
			mQOButton.setBackgroundColor(Color.TRANSPARENT);
			mQOButton.setTextSize(15);
			mQOButton.setTypeface(fonts.getMediumTypeface());
			mQOButton.setText("PAID");
			mQOExpiry.setVisibility(View.INVISIBLE);
		}else if(bill.isValid()) {
			//Valid Bill
			mQOButton.setTextColor(Color.WHITE);
			mQOButton.setBackgroundResource(R.drawable.material_button_selector_green);
			mQOButton.setTextSize(17);
			mQOButton.setText("PAY ONLINE");
			long createdMilsiSeconds = bill.getCreatedAt();
			// 86400000 ms is 24 hours (24 × 60 × 60 × 1000).
			long validityPeriod = 86400000;

			// When the creation time is above 86400000, the expiry line is shown in red with the
			// formatted creation time. Otherwise it is hidden and keeps its space.
			if (createdMilsiSeconds > validityPeriod) {
				mQOExpiry.setVisibility(View.VISIBLE);
				mQOExpiry.setTextSize(13);
				mQOExpiry.setTextColor(Color.RED);
				mQOExpiry.setText("expires at " + DateFormatter.formatTimeAndDate(bill.getCreatedAt()));
			} else {
				mQOExpiry.setVisibility(View.INVISIBLE);
			}
		} else {
			// A bill that is neither paid nor valid leaves a flat, unclickable label in place of
			// the button.
			mQOButton.setTextColor(Color.BLACK);
			mQOButton.setBackgroundColor(Color.TRANSPARENT);
			mQOButton.setClickable(false);
			mQOButton.setTextSize(15);
			mQOButton.setText("PAYMENT LINK EXPIRED");
			mQOExpiry.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void bindReply(OutgoingMessage reply, OutgoingMessage message, OutgoingMessage previousMessage, MessageSide side) {
		super.bindReply(reply, message, previousMessage, side);

	}
}
