/*
 * Supplies the UPI launch for the parent payment screen and turns the returned UPI result into a
 * callback URL. onCreate builds a ParentComponent for this fragment and injects it. launchPayment
 * hands the transaction to ConsumerVariant, and onActivityResult saves the callback URL through
 * the repository so the attempt can continue.
 */
package garritor.goodbox.nativepayment.attempt2;

import android.content.Intent;
import android.os.Bundle;

import java.net.URLEncoder;

import org.json.JSONObject;

import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.model.TransactionData;
import garritor.goodbox.utility.Logger;

public class UpiPaymentFragment extends ParentPaymentFragment implements
		ParentPaymentView {


	TransactionData transactionData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate because ParentModule needs the attemptId and paymentAttempt
		// read there. Each fragment gets its own component, so scoped instances are not shared
		// between fragments. A null module from PaymentApplication makes its setter throw
		// NullPointerException.
		ParentComponent.builder()
				.setParentModule(new ParentModule(this,attemptId,paymentAttempt))
				.setApiModule(PaymentApplication.getInstance().apiModule)
				.setDataModule(PaymentApplication.getInstance().dataModule)
				.build().inject(this);
	}

	@Override
	protected void launchPayment(TransactionData transactionData) {
		this.transactionData = transactionData;
		// Skipped when the fragment is detached, but the transaction data is still kept.
		if(getActivity()!=null) {
			ConsumerVariant.getInstance(getActivity().getApplicationContext())
					.openPayment(getActivity(), this, transactionData, tracker, attemptId, transactionStore, transactionReference);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request UPI_REQUEST_CODE and extras, the extras become JSON, are URL-encoded and are appended
		// as resp: "cb?a=1" becomes "cb?a=1&resp=…" and "cb" becomes "cb?&resp=…". With UPI_REQUEST_CODE but
		// no extras nothing is saved. Every other result saves the URL unchanged.
		if (requestCode == ConsumerVariant.UPI_REQUEST_CODE && data!=null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Logger.logDebug("ParentFragment", "Response " + bundleToJson(extras));

				String resp = bundleToJson(extras);
				// URLEncoder.encode without a charset uses the platform default encoding.
				String uriString = URLEncoder.encode(resp);
				if(transactionReference.contains("?")){
					transactionReference = transactionReference+"&resp="+uriString;
				}else{
					transactionReference = transactionReference + "?"+ "&resp=" + uriString;
				}
				Logger.logDebug("ParentFragment", "UPICALLBACKURL: " + transactionReference);

				transactionStore.saveWebPayment(attemptId,transactionReference,true,null);
			}
		}else{
			Logger.logDebug("ParentFragment", "UPICALLBACKURL: " + transactionReference);
			transactionStore.saveWebPayment(attemptId,transactionReference,true,null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies every non-null extra into a JSON object; a value that put() rejects is logged and
	 * left out. For example, extras {status=SUCCESS, code=null} give {"status":"SUCCESS"}.
	 */
	private String bundleToJson(Bundle extras) {
		JSONObject bundleObject = new JSONObject();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value != null) {
				try {
					if (value.getClass().getName().contentEquals("int")) {
						bundleObject.put(key, extras.getInt(key));
					} else if (value.getClass().getName().contentEquals("boolean")) {
						bundleObject.put(key, extras.getBoolean(key));
					} else if (value.getClass().getName().contentEquals("String")) {
						bundleObject.put(key, extras.getString(key));
					} else {
						bundleObject.put(key, value);
					}
				} catch (Exception e) {
					Logger.logDebug("exception", e.getMessage() + "");
				}
			}
		}
		return bundleObject.toString();
	}
}
