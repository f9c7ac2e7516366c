/*
 * Watches incoming SMS for a debit that matches the application's pending payment amount. Both the
 * amount pattern and the pattern for messages to skip have defaults that settings can override.
 * Each message in the broadcast is decoded, and amounts are pulled out and parsed. The first
 * amount close enough to the pending amount queues a "debitSmsTrigger" job through
 * PendingMessageSender, unregisters the SMS listener and ends handling.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import org.json.JSONObject;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;

public class PaymentDebitSmsReceiver extends BaseBroadCastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            String ignoreregex = "(otp|password|passwd)";
            // Default pattern: the currency marker RS, INR or MRP, an optional dot and space, then
            // digits with optional comma groups and up to four decimals, followed by a dot, comma
            // or space.
            String regex = "(?:(?:RS|INR|MRP)\\.?\\s?)(\\d+(:?\\,\\d+)?(\\,\\d+)?(\\.\\d{1,4})?)[., ]";
            if (!StringUtils.isBlank(settings.getString("ignoreMatchRegex", null)))
                ignoreregex = settings.getString("ignoreMatchRegex", null);
            if (!StringUtils.isBlank(settings.getString("regexExpression", null)))
                regex = settings.getString("regexExpression", null);

            // Without a positive pending amount there is nothing to match; the check !(amount > 0)
            // also rejects NaN.
            double amount = BaseApplication.from(context).getPendingAmount();
            Bundle extras = intent.getExtras();
            if (extras == null || !(amount > 0))
                return;

            // The SMS broadcast carries its raw PDUs under "pdus", and each one is decoded as a
            // separate message.
            Object[] pdus = (Object[]) extras.get("pdus");
            for (int i = 0; i < pdus.length; i++) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String smsBody = message.getDisplayMessageBody();
                // Messages matching the ignore pattern (e.g. OTPs) are skipped
                ArrayList<String> result = SmsHelper.findAllMatches(smsBody, ignoreregex);
                // A message is searched for amounts only when the ignore pattern found no match in
                // it.
                if (result == null || result.size() <= 0) {
                    ArrayList<String> all = SmsHelper.findAllMatches(smsBody, regex);
                    for (String match : all) {
                        if (match == null)
                            continue;
                        double parsedAmount = SmsHelper.parsePrice(match);
                        Logger.logDebug("amount", DoubleFormatter.format(parsedAmount) + "," + DoubleFormatter.format(amount));
                        // Accept a debit within one unit of the pending amount
                        if (parsedAmount >= amount - 1 && parsedAmount <= amount + 1) {
                            String target = MqttMessageFactory.buildSystemTopic(settings, "debitSmsTrigger", true);
                            JSONObject obj = new JSONObject();
                            obj.put("orderId", BaseApplication.from(context).getSmsSender());
                            obj.put("published", System.currentTimeMillis());
                            OutgoingJob job = new OutgoingJob(target, obj.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                            PendingMessageSender.getInstance(BaseApplication.getInjectedInstance()).queueAndSendAsync(job).subscribe();
                            // Only the first matching amount in a broadcast queues a job.
                            BaseApplication.getInjectedInstance().unregisterSmsListener();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged by its message only, and the rest of the broadcast is not
            // processed.
            Logger.logError("PaymentDebitSmsReceiver", e.getMessage());
        }
    }
}
