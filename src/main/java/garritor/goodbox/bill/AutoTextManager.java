/*
 * Stores SyncState rows in the AutoTextStore from RepositoryHolder, one per name, and refreshes
 * their flags from the server. Writes go through addItem and updateItem. Each queues its database
 * work on this controller's single worker thread and then posts a TemplateListChangedEvent on the
 * main thread. Reads through findItem and getAllItems run on the caller's thread. syncWithServer
 * asks the server for its list of names and flags each of them as cancelled, adding any name not
 * yet stored. It then sends one status request for each local item that is neither completed nor
 * cancelled.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.event.TemplateListChangedEvent;
import garritor.goodbox.model.SyncState;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

/**
 * Keeps SyncState entries keyed by name in syncStateDao and reconciles them with the server.
 */
public class AutoTextManager extends RepositoryHolder{
    /**
     * Set by the first getInstance call; the context passed on any later call is ignored.
     */
    private static AutoTextManager instance = null;

    public AutoTextManager(Context context) {
        super(context);
    }

    public static AutoTextManager getInstance(Context context) {
        if(instance == null) {
            instance = new AutoTextManager(context);
        }
        return instance;
    }

    /**
     * Inserts only when no stored row has the same name, so a repeated name is dropped rather than
     * updated. The list-changed event is posted on the main thread in both cases.
     */
    public void addItem(SyncState item) {
        runInBackground(new Runnable() {
            @Override
            public void run() {

                // A probe that carries only the name, used as a query by example.
                SyncState state = new SyncState();
                state.setName(item.getName());

                List<SyncState> items = syncStateDao.listByExample(state);
                if(items.size() == 0) {
                    syncStateDao.insert(item);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new TemplateListChangedEvent());
                        }
                    });
                } else {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new TemplateListChangedEvent());
                        }
                    });
                }
            }
        });
    }

    public void updateItem(SyncState item) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                syncStateDao.update(item);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new TemplateListChangedEvent());
                    }
                });
            }
        });
    }

    /**
     * Runs the same name lookup as addItem, but on the caller's thread. With several rows of one
     * name the first one listed is returned, and null is returned when there is none.
     */
    public SyncState findItem(String name) {
        SyncState item = new SyncState();
        item.setName(name);
        List<SyncState> items = syncStateDao.listByExample(item);
        if(items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }

    public List<SyncState> getAllItems() {
        return syncStateDao.listAll();
    }


    /**
     * Both requests are subscribed on the io scheduler, so this method returns before either one
     * answers. The local items for the second step are read at once, before the quick-response
     * results are written, so the second step does not see rows that the first step adds or
     * updates.
     */
    public void syncWithServer(PrefManager appSession) {
        GoodBoxApi.getQuickResponseOptions(appSession.getAddress(), PrefManager.resolveInstallationId(appSession, null)).subscribeOn(Schedulers.io())
                .subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((String[])o);
            }

            public void handleResponse(String[]  response) {
                if (response != null) {
                    if(appSession.getAddress() != null && !appSession.getAddress().isEmpty()) {
                        // The sync time is recorded only when a non-empty address is set.
                        appSession.putLong("quickResponseTimestamp", System.currentTimeMillis());
                    }
                    List<SyncState> items =  getAllItems();
                    List<String> newItems = new ArrayList<>();
                    for(SyncState item : items) {
                        newItems.add(item.getName());
                    }
                    // Example: with stored names [a, b] and a response of [b, c], b is updated
                    // with cancelled set and its completed flag kept, and c is added as cancelled
                    // and not completed. newItems is built before the loop, so both copies of a
                    // name repeated in the response go to addItem, and its own name check decides
                    // on the second.
                    for (int quickIndex = 0; quickIndex < response.length; quickIndex++) {
                        if (newItems.contains(response[quickIndex])) {
                            SyncState searchItem = findItem(response[quickIndex]);
                            if(!searchItem.isCompleted()) {
                                searchItem.setCompleted(false);
                            }
                            searchItem.setCancelled(true);
                            updateItem(searchItem);
                        } else {
                            SyncState searchItem = new SyncState(false, response[quickIndex]);
                            searchItem.setCompleted(false);
                            searchItem.setCancelled(true);
                            addItem(searchItem);

                        }

                    }
                } else {
                    Logger.logError("AutoTextData", "Response from server is null");
                }

            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable)o);
            }

            public void handleError(Throwable throwable) {
                Logger.logError("AutoTextData", "Failed to fetch quick response options: " + throwable);
            }
        });
        List<SyncState> items = getAllItems();
        List<SyncState> cancelledItems = new ArrayList<>();
        for(SyncState item : items) {
            // Only items that are neither completed nor cancelled get a status request of their
            // own.
            if(!item.isCompleted() && !item.isCancelled()) {
                cancelledItems.add(item);
            }
        }
        for(SyncState item : cancelledItems) {

            GoodBoxApi.getAutoText(appSession.getAddress(), item.getName(), PrefManager.resolveInstallationId(appSession, null)).subscribeOn(Schedulers.io())
                    .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleStatus((JSONObject)o);
                    }

                    public void handleStatus(JSONObject object) {
                        if(object != null) {
                            // A status whose string form is "1" sets the cancelled flag. A
                            // different status, a null reply or an error clears it. Each result is
                            // written back through updateItem.
                            if(object.opt("status").toString().equals("1")) {
                                item.setCancelled(true);
                                updateItem(item);
                            } else {
                                item.setCancelled(false);
                                updateItem(item);
                            }
                        } else {
                            item.setCancelled(false);
                            updateItem(item);
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e) {
                        item.setCancelled(false);
                        updateItem(item);
                    }
                });
        }

    }
}
