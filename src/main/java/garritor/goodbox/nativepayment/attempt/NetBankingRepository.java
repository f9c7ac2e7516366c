/*
 * Contract that exposes net-banking options as RxJava Observables of lists, with separate read and
 * refresh calls.
 */
package garritor.goodbox.nativepayment.attempt;

import java.util.List;

import rx.Observable;

import garritor.goodbox.nativepayment.model.NetBankingOption;

public interface NetBankingRepository {

    Observable<List<NetBankingOption>> getNetBankingOptions();

    Observable<List<NetBankingOption>> refreshNetBankingOptions();
}
