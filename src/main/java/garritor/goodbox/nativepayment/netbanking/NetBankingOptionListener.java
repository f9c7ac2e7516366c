/*
 * Callback told which net banking option was chosen for a given attempt.
 */
package garritor.goodbox.nativepayment.netbanking;

import garritor.goodbox.nativepayment.model.NetBankingOption;

public interface NetBankingOptionListener {
    void onOptionSelected(String attemptId, NetBankingOption option);
}
