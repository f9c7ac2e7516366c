/*
 * Keeps the device's list of net banking banks in a local table and serves it as RxJava
 * observables that run on the io scheduler. getNetBankingOptions gives the short list for the
 * grid, and refreshNetBankingOptions gives every stored bank. Each falls back to a fixed list when
 * its query returns nothing. syncBanks seeds an empty table with the default banks, then fetches
 * the merchant's bank codes from the payment API and merges them in. Seeding and saving are
 * synchronized on the repository instance, so within one instance they do not interleave.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.model.NetBankingListResult;
import garritor.goodbox.nativepayment.model.NetBankingOption;
import garritor.goodbox.nativepayment.model.db.NetBankingOptionDao;
import garritor.goodbox.nativepayment.model.db.NetBankingOptionTable;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;

public class NetBankingRepositoryImpl implements NetBankingRepository {

    /**
     * Created with the application instance at construction, so PaymentApplication must already
     * exist.
     */
    NetBankingOptionDao netBankingDao = new NetBankingOptionDao(PaymentApplication.getInstance());

    @Override
    public Observable<List<NetBankingOption>> getNetBankingOptions() {
        // The query runs again for every subscriber on an io thread, so each subscription sees the
        // table as it is at that moment.
        return Observable.create(new Observable.OnSubscribe<List<NetBankingOption>>() {
            @Override
            public void call(Subscriber<? super List<NetBankingOption>> subscriber) {
                // Keeps banks used at least once or flagged with an icon, with the most recently
                // used first and ties ordered by name from A to Z.
                Cursor cursor = netBankingDao.query(NetBankingOptionTable.Column.LASTUSEDTIME + " > 0 OR " + NetBankingOptionTable.Column.HASICON + " = 1",
                        null,
                        NetBankingOptionTable.Column.LASTUSEDTIME.desc() + " , " + NetBankingOptionTable.Column.BANKNAME.asc());
                List<NetBankingOption> options = netBankingDao.asList(cursor);
                // An empty result yields the seven popular banks rather than an empty grid.
                if(options.size() > 0){
                    subscriber.onNext(options);
                }else{
                    subscriber.onNext(getPopularBanks());
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<NetBankingOption>> refreshNetBankingOptions() {
        return Observable.create(new Observable.OnSubscribe<List<NetBankingOption>>() {
            @Override
            public void call(Subscriber<? super List<NetBankingOption>> subscriber) {
                // No filter, so every stored bank is returned, ordered by name.
                Cursor cursor = netBankingDao.query(null,null,NetBankingOptionTable.Column.BANKNAME.asc());
                List<NetBankingOption> options = netBankingDao.asList(cursor);
                if(options.size() > 0){
                    subscriber.onNext(options);
                }else{
                    // With an empty table the default list is shown but not stored; only syncBanks
                    // stores it.
                    subscriber.onNext(getDefaultBanks());
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> syncBanks(final String last1, final String last2, final String last3, final String merchantId,final String admin) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                syncBanksAndEmit(subscriber, last1, last2, last3, merchantId, admin);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true as soon as the request has been started, without waiting for it, so true does not
     * mean the server list was saved.
     */
    private synchronized void syncBanksAndEmit(final Subscriber<? super Boolean> subscriber, String last1, String last2, String last3, String merchantId, String admin) {
        // Seeds the table only when it holds no rows, so stored banks keep their last used times.
        if(netBankingDao.listAll().size() <= 0){
            netBankingDao.insertMany(getDefaultBanks());
        }
        GoodBoxPaymentApi.getService().getNetBankingCodes(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<NetBankingListResult>>() {
                    @Override
                    public void call(List<NetBankingListResult> netBankingListResults) {
                        // An empty server list changes nothing, so it cannot delete every stored
                        // bank.
                        if(netBankingListResults.size() > 0){
                            saveServerBanks(netBankingListResults);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request leaves the stored list as it is.
                    }
                });
        subscriber.onNext(true);
        subscriber.onCompleted();
    }

    /**
     * Merges the server list into the table by code. Example: with A and B stored and B and C
     * returned by the server, C is inserted, B gets the server's name and logo, and A is deleted
     * because it was not updated.
     */
    private synchronized void saveServerBanks(List<NetBankingListResult> netBankingListResults) {
        // This snapshot is taken before any insert, so banks inserted below are never candidates
        // for deletion.
        List<NetBankingOption> dbNBs = netBankingDao.listAll();
        List<NetBankingOption> updatedNBs = new ArrayList<>();
        for(NetBankingListResult entry : netBankingListResults){
            NetBankingOption nb = new NetBankingOption();
            nb.setCode(entry.getCode());
            // Looks up stored rows with the same code, and only the first match is updated.
            List<NetBankingOption> dbEntries = netBankingDao.listByExample(nb);
            if(dbEntries.size() == 0){
                NetBankingOption newnb = new NetBankingOption(entry.getName(), entry.getCode(), entry.getImageUrl());
                netBankingDao.insert(newnb);
            }else{
                NetBankingOption tmp = dbEntries.get(0);
                tmp.setName(entry.getName());
                tmp.setLogoUrl(entry.getImageUrl());
                netBankingDao.update(tmp);
                updatedNBs.add(tmp);
            }
        }

        List<String> dbCodes = new ArrayList<>();
        List<String> updatedCodes = new ArrayList<>();
        for(NetBankingOption entry : dbNBs){
            dbCodes.add(entry.getCode());
        }
        for(NetBankingOption entry : updatedNBs){
            updatedCodes.add(entry.getCode());
        }

        // remove stored banks that the server no longer returns
        for(String code : dbCodes){
            if(!updatedCodes.contains(code)){
                // indexOf gives the first stored entry with this code, and that entry's id is
                // deleted.
                int idx = dbCodes.indexOf(code);
                netBankingDao.delete(Long.valueOf(dbNBs.get(idx).getId()));
            }
        }
    }

    /**
     * Used to seed an empty table and as the result of a refresh on an empty table; Arrays.asList
     * returns a fixed-size list.
     */
    private List<NetBankingOption> getDefaultBanks(){
        return Arrays.asList(
                new NetBankingOption("HDFC", "NB_HDFC", null),
                new NetBankingOption("ICICI", "NB_ICICI", null),
                new NetBankingOption("AXIS", "NB_AXIS", null),
                new NetBankingOption("CANARA", "NB_CANR", null),
                new NetBankingOption("SBI", "NB_SBI", null),
                new NetBankingOption("KOTAK", "NB_KOTAK", null),
                new NetBankingOption("Bank of India", "NB_BOI", null),
                new NetBankingOption("Bank of Maharashtra", "NB_BOM", null),
                new NetBankingOption("Central Bank Of India", "NB_CBI", null),
                new NetBankingOption("Corporation Bank", "NB_CORP", null),
                new NetBankingOption("Development Credit Bank", "NB_DCB", null),
                new NetBankingOption("Federal Bank", "NB_FED", null),
                new NetBankingOption("Industrial Development Bank of India", "NB_IDBI", null),
                new NetBankingOption("Indian Bank", "NB_INDB", null),
                new NetBankingOption("IndusInd Bank", "NB_INDUS", null),
                new NetBankingOption("Indian Overseas Bank", "NB_IOB", null),
                new NetBankingOption("Jammu and Kashmir Bank", "NB_JNK", null),
                new NetBankingOption("Karnataka Bank", "NB_KARN", null),
                new NetBankingOption("Karur Vysya", "NB_KVB", null),
                new NetBankingOption("State Bank of Bikaner and Jaipur", "NB_SBBJ", null),
                new NetBankingOption("State Bank of Hyderabad", "NB_SBH", null),
                new NetBankingOption("State Bank of Mysore", "NB_SBM", null),
                new NetBankingOption("State Bank of Travancore", "NB_SBT", null),
                new NetBankingOption("South Indian Bank", "NB_SOIB", null),
                new NetBankingOption("Union Bank of India", "NB_UBI", null),
                new NetBankingOption("United Bank Of India", "NB_UNIB", null),
                new NetBankingOption("Vijaya Bank", "NB_VJYB", null),
                new NetBankingOption("Yes Bank", "NB_YESB", null),
                new NetBankingOption("CityUnion", "NB_CUB", null),
                new NetBankingOption("State Bank of Patiala", "NB_SBP", null),
                new NetBankingOption("Citi Bank NetBanking", "NB_CITI", null),
                new NetBankingOption("Deutsche Bank", "NB_DEUT", null),
                new NetBankingOption("Dhanalaxmi Bank", "NB_DLS", null),
                new NetBankingOption("ING Vysya Bank", "NB_ING", null)
        );
    }

    /**
     * Shown on the grid when no stored bank has been used or has an icon.
     */
    private List<NetBankingOption> getPopularBanks(){
        return Arrays.asList(
                new NetBankingOption("AXIS", "NB_AXIS", null),
                new NetBankingOption("HDFC", "NB_HDFC", null),
                new NetBankingOption("ICICI", "NB_ICICI", null),
                new NetBankingOption("ING Vysya Bank", "NB_ING", null),
                new NetBankingOption("KOTAK", "NB_KOTAK", null),
                new NetBankingOption("SBI", "NB_SBI", null),
                new NetBankingOption("CANARA", "NB_CANR", null)
        );
    }
}
