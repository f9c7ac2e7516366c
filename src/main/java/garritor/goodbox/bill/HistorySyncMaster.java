/*
 * Downloads gzip history files whose URLs arrive as topics, stores each URL and later its local
 * file path as a PushMessage row in HistorySyncLinkStore, and replays each JSON entry from those
 * files through a message dispatcher. processHistoryTopics records new URLs and downloads the
 * stored links. Only when every download succeeds does it set SHOULD_PROMPT_FOR_HISTORY_SYNC and
 * post a HistoryRequestEvent. importHistoryAsync performs the replay later as a separate step.
 * Progress and results go out as bus events posted on the main thread, appSession flags, and
 * receipt or status messages queued on MQTT system topics. Work behind the returned Observables
 * runs on the inherited rxScheduler.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.chat.DefaultChatHandler;
import garritor.goodbox.chat.MessageDispatcher;
import garritor.goodbox.event.HistoryProgressEvent;
import garritor.goodbox.event.HistoryRequestEvent;
import garritor.goodbox.event.HistorySyncStarted;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.PushMessage;
import garritor.goodbox.model.db.HistorySyncLinkStore;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;

public class HistorySyncMaster extends RepositoryHolder {

    private static HistorySyncMaster instance = null;
    /**
     * Each row holds the download URL in payload. Once the file is saved, it also holds the local
     * file path in sender.
     */
    HistorySyncLinkStore historyStore;
    MessageDispatcher mqttSender;

    public HistorySyncMaster(Context ctx) {
        super(ctx);
        historyStore = new HistorySyncLinkStore(ctx);
        // Every entry replayed from a history file goes through this dispatcher.
        mqttSender = new DefaultChatHandler(ctx);
    }

    public static HistorySyncMaster getInstance(Context ctx) {
        if (instance == null) {
            instance = new HistorySyncMaster(ctx.getApplicationContext());
        }
        return instance;
    }

    public Observable<Boolean> processHistoryTopics(final ArrayList<String> topics) {
        // queueTopics runs on rxScheduler once the returned observable is subscribed to.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(queueTopics(topics));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    private Boolean queueTopics(final ArrayList<String> topics) {
        // With no topics, the intermediate step is flagged complete and listeners are told at
        // once. The loop below then does nothing, so no receipt is sent.
        if (topics.size() == 0) {
            appSession.putBoolean("isInterMediateComplete", true);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bus.post(new HistorySyncStarted());
                }
            });
        }
        // On each topic, every stored link is downloaded again, not just this one. Two topics
        // therefore trigger two full download rounds, and each round ends with its own success or
        // failure receipt.
        for (String url : topics) {
            PushMessage sl = new PushMessage();
            sl.setPayload(url);
            // Links are looked up by payload, so a URL that is already stored is not inserted a
            // second time.
            List<PushMessage> links = historyStore.listByExample(sl);
            if (links.size() == 0) {
                sl = new PushMessage(url);
                historyStore.insert(sl);
            }
            // download gzip files
            if (downloadAllHistoryFiles()) {
                // don't start history sync unless we have successfully downloaded and saved history files
                appSession.putBoolean("SHOULD_PROMPT_FOR_HISTORY_SYNC", true);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new HistoryRequestEvent());
                    }
                });
                // The success receipt is sent after the prompt flag is set and the event is queued
                // for the main thread.
                sendReceipt(true, null);
            } else {
                sendReceipt(false, "Failed");
            }
        }
        return true;
    }


    /**
     * The links are downloaded in stored order and the loop stops at the first failure. Earlier
     * links keep their saved paths, and later links are not attempted.
     */
    private boolean downloadAllHistoryFiles() {
        List<PushMessage> links = historyStore.listAll();
        for (PushMessage sl : links) {
            if (!fetchHistoryFile(sl)) {
                sendReceipt(false, "Could not download " + sl);
                return false;
            }
        }
        return true;
    }

    private boolean fetchHistoryFile(PushMessage sl) {
        boolean success = false;
        String path;
        path = downloadToFile(sl);
        if (path != null) {
            // Saving the path into sender is what lets importHistory find the file. Links whose
            // download failed keep a null sender and are skipped there.
            sl.setSender(path);
            historyStore.update(sl);
            success = true;
        }
        return success;
    }

    /**
     * Returns the absolute path of the saved file, or null on any exception. Before it returns
     * null, it has already sent a failure receipt with the exception text and posted a completed
     * sync status.
     */
    private String downloadToFile(PushMessage sl) {
        try {
            String absPath;
            File fDir = new File(context.getFilesDir().getAbsolutePath());
            if (!fDir.exists()) {
                fDir.mkdirs();
            }
            // The name combines the URL's hashCode with a suffix from RandomStringGenerator, so
            // repeated downloads of the same URL can land in different files.
            File fLoc = new File(fDir, "h_" + sl.getPayload().hashCode() + "_" + new RandomStringGenerator(3).nextString());
            URL url = new URL(sl.getPayload());
            String protocol = url.getProtocol();
            // Any scheme other than http or https raises an IOException. The catch below turns it
            // into a failure receipt and a null result.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                throw new IOException("Unsupported protocol: " + protocol);
            }
            InputStream is = url.openConnection().getInputStream();
            try {
                FileOutputStream fos = new FileOutputStream(fLoc);
                try {
                    byte data[] = new byte[5000];
                    int count = 0;
                    // Data is copied in chunks of up to 5000 bytes until read returns 0 or -1.
                    while ((count = is.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                    fos.flush();
                } finally {
                    // The nested finally blocks close the output file before the network stream,
                    // and both are closed even when a write fails.
                    fos.close();
                }
            } finally {
                is.close();
            }
            absPath = fLoc.getAbsolutePath();
            return absPath;
        } catch (Exception e) {
            sendReceipt(false, e != null ? e.toString() : "Exception");
            postSyncStatus(true);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When links exist, this brackets the import with an in-progress status and a completed
     * status. The prompt flag is cleared and a HistoryRequestEvent is posted in every case, even
     * when there is nothing to import.
     */
    private Boolean importHistory() {
        List<PushMessage> links = historyStore.listAll();
        if (links.size() > 0) {
            postSyncStatus(false);
            for (PushMessage sl : links) {
                if (sl.getSender() == null) continue;
                importHistoryFile(sl);
            }
            postSyncStatus(true);
        }

        appSession.putBoolean("SHOULD_PROMPT_FOR_HISTORY_SYNC", false);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bus.post(new HistoryRequestEvent());
            }
        });
        return true;
    }

    /**
     * Decompresses the whole file into one string and parses it as a JSON array of objects
     * carrying topic and message. Each entry is dispatched in order, and a progress event is
     * posted after each one. A missing file, or any exception, leaves the file and its link in
     * place.
     */
    private void importHistoryFile(PushMessage sl) {
        File historyFile = new File(sl.getSender());
        FileInputStream ip = null;
        BufferedReader br = null;
        if (historyFile.exists()) {
            try {
                ip = new FileInputStream(historyFile);
                GZIPInputStream zip = new GZIPInputStream(new BufferedInputStream(ip));
                InputStreamReader isr = new InputStreamReader(zip);
                br = new BufferedReader(isr);
                String line, allText = "";
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with no separator before
                    // parsing.
                    allText += line;
                }
                Logger.logLongDebug("HistorySyncMaster", "gotHistory from file=: ");
                JSONArray arr = new JSONArray(allText);
                Logger.logDebug("HistorySyncMaster", "json len: " + arr.length());
                int len = arr.length();
                for (int j = 0; j < len; j++) {
                    JSONObject jo = arr.getJSONObject(j);
                    String topic = jo.optString("topic");
                    String message = jo.optString("message");
                    Logger.logDebug("HistorySyncMaster", "for: at " + j + " topic: " + topic + " message: " + message);
                    // dispatch the message
                    if (topic != null && message != null) {
                        mqttSender.dispatch(context, new MqttItem(topic, message), rxScheduler, appSession.getAddress(), true);
                    }
                    final int finalCount = j;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is computed with integer division before the entry count is
                            // known to be finished. With four entries the events carry 0, 25, 50
                            // and 75.
                            bus.post(new HistoryProgressEvent((finalCount * 100) / len));
                        }
                    });
                }
                // The file and its link are deleted only after every entry has been dispatched, so
                // a later sync does not fetch it again. After an exception both stay.
                historyFile.delete();
                historyStore.delete(sl.getId());
                notificationManager.showUnreadChatSummary();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the gzip and file streams beneath it. The
                    // file stream is closed directly only when setup failed before the reader was
                    // built.
                    if (br != null) {
                        br.close();
                    } else if (ip != null) {
                        ip.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The returned Observable emits true once the import has run.
     */
    public Observable<Boolean> importHistoryAsync() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(importHistory());
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * A completed call sends showingProgress false, and an in-progress call sends true. Each call
     * also updates isInterMediateComplete and posts HistorySyncStarted on the main thread.
     */
    private void postSyncStatus(boolean completed) {
        appSession.putBoolean("isInterMediateComplete", completed);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bus.post(new HistorySyncStarted());
            }
        });
        JSONObject obj = new JSONObject();
        try {
            // if completed, progress should not show ("false"):
            obj.put("showingProgress", completed ? false : true);
            obj.put("published", System.currentTimeMillis());
            String topic = MqttMessageFactory.buildSystemTopic(appSession, "chatHistorySyncStatus", true);
            // Subscribing here is what actually queues the status message; the result is not
            // awaited.
            MqttConnection.getInstance(context).queueMessage(topic, obj.toString()).subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array element is mapped to a Business with Gson, marked incomplete and saved. Elements
     * that fail to parse are logged and skipped. syncBusinesses runs once after the loop, even
     * when nothing was saved.
     */
    public void insertBusinesses(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj != null) {
                    Gson gson = new Gson();
                    try {
                        Business business = gson.fromJson(obj.toString(), Business.class);
                        business.setSyncStatus(Business.SyncStatus.incomplete);
                        BusinessManager.getInstance(context).saveBusiness(business).subscribe();
                        Logger.logDebug("HistorySyncMaster", "business inserted: " + business);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GoodBoxApi.syncBusinesses(context);
    }

    /**
     * The error text is added to the message only on failure. The analytics event still passes
     * error, which is null on success.
     */
    private void sendReceipt(boolean success, String error) {
        try {
            JSONObject obj = MqttMessageFactory.buildTimestamp();
            obj.put("type", "receipt");
            obj.put("isSuccess", success);
            if (!success && error != null) {
                obj.put("error", error);
            }
            MqttConnection.getInstance(context)
                    .queueMessage(MqttMessageFactory.buildSystemTopic(new PrefManager(context), "chatHistorySync", true), obj.toString())
                    .subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        analytics.trackEvent("history_sync", success ? "history_success" : "history_error", error);
    }

    /**
     * Sends a delivery report of type dr, naming the received item, on the chatHistorySync system
     * topic. It then asks the MQTT connection to sync history.
     */
    public static void sendDeliveryReport(Context ctx, String receivedItem) {
        try {
            JSONObject obj = MqttMessageFactory.buildTimestamp();
            obj.put("type", "dr");
            obj.put("receivedItem", receivedItem);
            MqttConnection.getInstance(ctx)
                    .queueMessage(MqttMessageFactory.buildSystemTopic(new PrefManager(ctx), "chatHistorySync", true), obj.toString())
                    .subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttConnection.getInstance(ctx).syncHistory();
    }
}
