/*
 * Stores and retrieves bitmaps as PNG entries in per-directory disk LRU caches, each opened for a
 * single call and closed in a finally block. cacheBitmap and readBitmapFromCache lower-case both
 * directory and key, so "Icons"/"Home" and "icons"/"home" reach the same entry. writeBitmapToCache
 * does not lower-case anything, so direct callers must pass lower-case names to match. Reads are
 * one-shot, because a successful read removes the entry. Each cache lives under getCacheFile,
 * holds one value per key, is capped at 1 MiB and is opened with the app version code.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import garritor.goodbox.application.AppConfig2;

public class BitmapCache {
    public static void cacheBitmap(Context context, String dirName, String keyName, Bitmap bitmap) {
        if (dirName == null || keyName == null || bitmap == null)
            return;
        writeBitmapToCache(context, dirName.toLowerCase(), keyName.toLowerCase(), bitmap);
    }

    public static void writeBitmapToCache(Context context, String dirName, String keyName, Bitmap bitmap) {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = null;
        if (bitmap == null)
            return;


        com.jakewharton.disklrucache.DiskLruCache cache = null;
        try {
            cache = openDiskCache(context, dirName);
            // An existing entry is never overwritten: its snapshot is closed at once and the write
            // is skipped. The first bitmap cached under a key stays until it is read or evicted.
            com.jakewharton.disklrucache.DiskLruCache.Snapshot existing = cache != null ? cache.get(keyName) : null;
            if (existing != null)
                existing.close();
            if (cache != null && existing == null) {
                editor = cache.edit(keyName);
                // Value index 0 is the only slot, since the cache opens with one value per entry.
                // PNG is lossless, so the quality argument of 100 has no effect.
                OutputStream os = new BufferedOutputStream(editor.newOutputStream(0), 2048);
                boolean successfulWrited = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                // The entry is committed only on a successful compress; otherwise it is aborted so
                // no partial entry becomes visible.
                if (successfulWrited)
                    editor.commit();
                else
                    editor.abort();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // After an exception, an open editor is aborted so the entry is not left locked in
            // edit state.
            if (editor != null)
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        } finally {
            // Closing in finally releases the cache on every path, including the early skip when
            // the entry already exists.
            if (cache != null)
                try {
                    cache.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
        }

    }

    private static com.jakewharton.disklrucache.DiskLruCache openDiskCache(Context context, String dirName) throws IOException {
        return com.jakewharton.disklrucache.DiskLruCache.open(getCacheFile(context, dirName), AppConfig2.getVersionCode(), 1, 1024 * 1024);
    }

    public static Bitmap readBitmapFromCache(Context context, String dirName, String keyName) {
        if (dirName == null || keyName == null)
            return null;
        dirName = dirName.toLowerCase();
        keyName = keyName.toLowerCase();
        Bitmap finalCompressedBitmap = null;
        com.jakewharton.disklrucache.DiskLruCache cache = null;
        try {
            cache = openDiskCache(context, dirName);
            if (cache == null)
                return null;
            com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(keyName);
            if (snapshot == null)
                return null;
            InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                in = new BufferedInputStream(in, 2048);
                finalCompressedBitmap = BitmapFactory.decodeStream(in);
                // The entry is removed once a stream was obtained, whether or not decoding
                // produced a bitmap, so a second read of the same key returns null.
                cache.remove(keyName);
            }
            snapshot.close();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cache != null)
                try {
                    cache.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
        }


        return finalCompressedBitmap;
    }

    public static File getCacheFile(Context context, String name) {
        final String cachePath;
        // Uses the external cache directory when external storage is mounted or not removable,
        // falling back to internal cache when the external directory is null. The result is that
        // base plus the name, e.g. ".../cache/icons".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File cacheDir = context.getExternalCacheDir();
            cachePath = cacheDir != null ? cacheDir.getPath() :
                    context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + name);
    }
}
