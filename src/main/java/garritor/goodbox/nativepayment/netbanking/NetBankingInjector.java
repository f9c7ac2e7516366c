/*
 * Injects dependencies into a NetBankingFragment through its single inject method.
 */
package garritor.goodbox.nativepayment.netbanking;

public interface NetBankingInjector {

    void inject(NetBankingFragment fragment);
}
