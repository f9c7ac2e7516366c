package garritor.goodbox.reactNative.reactNativeModule;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * react-native-sound's native module (JS name RNSound), kept in the app's package. JS prepares a
 * sound under a numeric key and then plays, pauses, stops or releases it by that key. A file name
 * is looked up as a raw resource first (name without extension), then as a URL or file path.
 */
public class RNSoundModule extends ReactContextBaseJavaModule {

    private final Map<Integer, MediaPlayer> playerPool = new HashMap<>();
    private final Context context;

    public RNSoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "RNSound";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("IsAndroid", true);
        return constants;
    }

    /**
     * Calls back (null, {duration}) in seconds, or ({code, message}) when the sound can't be loaded.
     */
    @ReactMethod
    public void prepare(String fileName, Integer key, Callback callback) {
        MediaPlayer player = createMediaPlayer(fileName);
        if (player == null) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -1);
            error.putString("message", "resource not found");
            callback.invoke(error);
            return;
        }
        MediaPlayer old = playerPool.put(key, player);
        if (old != null) {
            old.release();
        }
        WritableMap props = Arguments.createMap();
        props.putDouble("duration", player.getDuration() * .001);
        callback.invoke(null, props);
    }

    private MediaPlayer createMediaPlayer(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String resourceName = (dot > 0 ? fileName.substring(0, dot) : fileName).toLowerCase();
        int resId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        if (resId != 0) {
            return MediaPlayer.create(context, resId);
        }
        Uri uri = null;
        if (fileName.startsWith("http://") || fileName.startsWith("https://")
                || fileName.startsWith("content://") || fileName.startsWith("file://")) {
            uri = Uri.parse(fileName);
        } else if (new File(fileName).exists()) {
            uri = Uri.fromFile(new File(fileName));
        }
        if (uri == null) {
            return null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            return null;
        }
        return player;
    }

    /**
     * Calls back (true) when the sound plays to its end, (false) on a playback error.
     */
    @ReactMethod
    public void play(final Integer key, final Callback callback) {
        MediaPlayer player = playerPool.get(key);
        if (player == null) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        if (player.isPlaying()) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            boolean callbackWasCalled = false;

            @Override
            public synchronized void onCompletion(MediaPlayer mp) {
                if (!mp.isLooping() && !callbackWasCalled && callback != null) {
                    callbackWasCalled = true;
                    callback.invoke(true);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            boolean callbackWasCalled = false;

            @Override
            public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
                if (!callbackWasCalled && callback != null) {
                    callbackWasCalled = true;
                    callback.invoke(false);
                }
                return true;
            }
        });
        player.start();
    }

    @ReactMethod
    public void pause(Integer key) {
        MediaPlayer player = playerPool.get(key);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and rewinds, so the next play starts from the beginning.
     */
    @ReactMethod
    public void stop(Integer key) {
        MediaPlayer player = playerPool.get(key);
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
        }
    }

    @ReactMethod
    public void release(Integer key) {
        MediaPlayer player = playerPool.remove(key);
        if (player != null) {
            player.release();
        }
    }

    @ReactMethod
    public void setVolume(Integer key, Float left, Float right) {
        MediaPlayer player = playerPool.get(key);
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @ReactMethod
    public void setLooping(Integer key, Boolean looping) {
        MediaPlayer player = playerPool.get(key);
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @ReactMethod
    public void setCurrentTime(Integer key, Float sec) {
        MediaPlayer player = playerPool.get(key);
        if (player != null) {
            player.seekTo(Math.round(sec * 1000));
        }
    }

    /**
     * Calls back (seconds, isPlaying); (-1, false) for an unknown key.
     */
    @ReactMethod
    public void getCurrentTime(Integer key, Callback callback) {
        MediaPlayer player = playerPool.get(key);
        if (player == null) {
            callback.invoke(-1, false);
            return;
        }
        callback.invoke(player.getCurrentPosition() * .001, player.isPlaying());
    }

    /**
     * Kept for the JS API shared with iOS, where it switches the audio session; nothing to do here.
     */
    @ReactMethod
    public void enable(Boolean enabled) {
    }
}
