/*
 * Reports payment events: each method adds fields to the caller's JSONObject and hands it off
 * without waiting for a result. Cancel and launch events become OutgoingJob messages on a
 * per-address "system/<address>/in/..." topic, queued through PendingMessageSender. A dump is
 * first stored in PaymentLogStore as a PendingRequest, and the store's pending logs are posted
 * once that save emits. On a JSONException the error is logged and the event is dropped.
 */
package garritor.goodbox.analytics2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import garritor.goodbox.bill.PaymentLogStore;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.PendingRequest;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.web.WebAppInterface;

final public class PaymentLogger {

      /**
       * Mutates paymentCancelled in place with action and code, then queues it; for address "a1"
       * the topic is "system/a1/in/paymentCancelled". Nothing is sent when context is null.
       */
      public static void trackPaymentCancelled( final Context context, final PrefManager result, JSONObject paymentCancelled, final String action, final String code) {
	    if(context  != null) {
		  try {
			paymentCancelled.put("action", action);
			paymentCancelled.put("code", code);
			final String topic = "system/" + result.getAddress() + "/in/paymentCancelled";
			final OutgoingJob job = new OutgoingJob(topic, paymentCancelled.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
			// The empty subscribe starts the queue-and-send without observing its outcome.
			PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
		  } catch (JSONException e) {
			Logger.logError("PaymentLogger", "JSONException " + e.getMessage());
		  }
	    }
      }

      public static void trackPaymentLaunch(final Context context, final PrefManager appSession, JSONObject makePayment) {
	    NetworkStatus networkStatus = new NetworkStatus(context);
	    Logger.logError("PaymentLogger", "Message " + "trackPaymentLaunch ");
	    try {
		  // Connectivity state and the current epoch milliseconds are written into the caller's
		  // object before it is serialized into the job payload.
		  makePayment.put("connected", networkStatus.isConnected());
		  makePayment.put("type", networkStatus.getNetworkTypeName());
		  makePayment.put("subType", networkStatus.getNetworkSubtypeName());
		  makePayment.put("time", System.currentTimeMillis());
		  final String topic = "system/" + appSession.getAddress() + "/in/makePayment";
		  final OutgoingJob job = new OutgoingJob(topic, makePayment.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
		  PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();

	    } catch (JSONException e) {
		  Logger.logError("PaymentLogger", "JSONException " + e.getMessage());
	    }
      }

      public static void trackPaymentDump(Context context, PrefManager result, JSONObject jsonObject, JSONArray urlDump, String af, String url) {


	    if(jsonObject != null) {
		  try {
			jsonObject.put("urlDump", urlDump);
			// User details come from WebAppInterface with af passed through; the stored request
			// targets url with the serialized object as its body.
			jsonObject.put("userDetails", WebAppInterface.getUserInfoJSON(context, false,af));
			PendingRequest pendingRequest = new PendingRequest(url,jsonObject.toString());
			// Pending logs are posted only after the save emits, so the new dump is already in the
			// store when posting starts.
			PaymentLogStore.getInstance(context).saveLog(pendingRequest).subscribe(new Action1() {
			      @Override
			      public void call(Object pendingRequest) {
				    logResult((PendingRequest) pendingRequest);
			      }

			      public void logResult(PendingRequest pendingRequest) {
				    Logger.logError("PaymentLogger", "Payment " + pendingRequest.toString());
				    PaymentLogStore.getInstance(context).postPendingLogs();
			      }
			});
		  }
		  catch (JSONException e) {
			Logger.logError("PaymentLogger", "Payment " + "JSONException " + e.getMessage());

		  }
	    }
      }
}
