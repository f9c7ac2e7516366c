/*
 * Moves chat image attachments between the device and the server, and saves each change of the
 * message's upload or download state through UserChatListData. Upload reads the content URI held
 * in the message text, shrinks and recompresses the picture, writes it to a cache file and posts
 * it with GoodBoxApi.uploadImage, then swaps the URI for the returned URL. Download splits the
 * stored URL into scheme and path, fetches it through RestClientFactory, saves it under external
 * storage, registers it with MediaStore and puts the resulting content URI back in the message.
 * The static decode helpers all pick their sample size through calculateInSampleSize, and this
 * class's callers request 720 by 1024.
 */
package garritor.goodbox.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.api.RestClientFactory;
import garritor.goodbox.bill.BaseController;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class ImageUploadManager extends BaseController{
    private static ImageUploadManager instance = null;
    /**
     * Replaced by whatever context the latest getInstance call passed, and used by the upload,
     * download and decode paths, while the instance itself is built once from the application
     * context.
     */
    private static Context appContext = null;

    private ImageUploadManager(Context context) {
        super(context);
    }
    /**
     * The first call creates the instance. Later calls only refresh appContext, so the context
     * passed most recently is the one the shared instance works with.
     */
    public static ImageUploadManager getInstance(Context context){
        appContext = context;
        if(instance==null){
            instance = new ImageUploadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void upload(final OutgoingMessage message) {
        // Returning early for uploading or uploaded keeps a repeated call from starting a second
        // upload of the same message. notUploaded and any other state go ahead, so a failed upload
        // can be retried by calling again.
        if (message.getAttachmentUploadStatus() == ChatConstants.UploadState.uploading || message.getAttachmentUploadStatus() == ChatConstants.UploadState.uploaded) {
            return;
        }
        // The state is saved before the background work starts, so readers of the stored message
        // already see the upload in progress.
        message.setAttachmentUploadStatus(ChatConstants.UploadState.uploading);
        UserChatListData.getInstance(appContext).updateMessage(message);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // A null bitmap, for example when the path cannot be decoded, falls to the outer
                // else branch and marks the message notUploaded.
                Bitmap b = decodeSampledBitmap(appContext, Uri.parse(message.getMessage()), 720, 1024);
                if (b != null) {
                    // JPEG quality 50 keeps the upload small. The bitmap is recycled straight
                    // after, since only the compressed bytes are needed from here on.
                    b.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    b.recycle();
                    final byte[] data = byteArrayOutputStream.toByteArray();
                    // The millisecond suffix keeps file names in the cache directory distinct
                    // between uploads.
                    String fileName = "imageFile" + String.valueOf(System.currentTimeMillis());
                    try {
                        final File imageFile = new File(appContext.getCacheDir(), fileName);
                        FileOutputStream stream = new FileOutputStream(imageFile);
                        stream.write(data);
                        stream.flush();
                        stream.close();
                        TypedFile typedFile = new TypedFile("image/*", imageFile);
                        Observable<GoodBoxApi.ImageResponse> rx = GoodBoxApi.uploadImage(typedFile);
                        rx.subscribeOn(Schedulers.io())
                                .subscribe(new Action1<GoodBoxApi.ImageResponse>() {
                                    @Override
                                    public void call(GoodBoxApi.ImageResponse imageResponse) {
                                        if (imageResponse != null) {
                                            // A status of 0 counts as success. The message is
                                            // saved with the remote URL and the uploaded state
                                            // before resendQueuedMessages runs, so that call
                                            // already sees both.
                                            if (imageResponse.getStatus() == 0) {
                                                String url = imageResponse.getUrl();
                                                message.setMessage(url);
                                                message.setAttachmentUploadStatus(ChatConstants.UploadState.uploaded);
                                                UserChatListData.getInstance(appContext).updateMessage(message);
                                                UserChatListData.getInstance(appContext).resendQueuedMessages();
                                                // The cache file is deleted on success, on a
                                                // non-zero status, on a null response and on a
                                                // request error alike.
                                                imageFile.delete();

                                            } else {
                                                imageFile.delete();
                                                message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
                                                UserChatListData.getInstance(appContext).updateMessage(message);
                                            }
                                        } else {
                                            imageFile.delete();
                                            message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
                                            UserChatListData.getInstance(appContext).updateMessage(message);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        imageFile.delete();
                                        message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
                                        UserChatListData.getInstance(appContext).updateMessage(message);
                                    }
                                });

                    } catch (Exception e) {
                        // Reached when writing the cache file or starting the request throws. The
                        // state goes back to notUploaded so a later upload call can retry.
                        e.printStackTrace();
                        message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
                        UserChatListData.getInstance(appContext).updateMessage(message);
                    }
                } else {
                    message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
                    UserChatListData.getInstance(appContext).updateMessage(message);
                }
            }
        });
    }

    public void download(final OutgoingMessage message){
        // Only downloading and downloaded are skipped. notDownloaded and errorDownloading both let
        // a later call retry.
        if (message.getAttachmentDownloadStatus() == ChatConstants.DownloadState.downloading || message.getAttachmentDownloadStatus() == ChatConstants.DownloadState.downloaded) {
            return;
        }
        message.setAttachmentDownloadStatus(ChatConstants.DownloadState.downloading);
        UserChatListData.getInstance(appContext).updateMessage(message);
        // fetchRemoteImage updates the message itself, so the emitted path is not needed here and
        // the error action only logs.
        Observable<String> result = fetchRemoteImage(message);
        result.subscribe( new Action1<String>() {
            @Override
            public void call(String url) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logDebug("ImageUploadManager", "" + throwable.getMessage());
            }
        });

    }
    /**
     * Wraps the callback-style fetch in an Observable that emits the saved path, or null when the
     * request fails, and then completes. Request failures therefore reach the subscriber as a null
     * value rather than through onError.
     */
    private Observable<String> fetchRemoteImage(final OutgoingMessage message) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                String payload = message.getMessage();
                String arr[] = payload.split("://");

                Logger.logDebug("ImageUploadManager", arr[1]);
                Observable<Response> rx = RestClientFactory.createService(arr[0]).fetchPath(arr[1]);
                rx.subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Response>() {
                            @Override
                            public void call(Response response) {

                                String path = saveResponseImage(response);
                                // A blank path means saving failed, and the message becomes
                                // errorDownloading. A failed request, handled below, sets
                                // notDownloaded instead.
                                if (!StringUtils.isBlank(path)) {
                                    // Registering the saved file with MediaStore yields a content
                                    // URI. That URI replaces the remote URL as the message text,
                                    // so the message now points at the local copy.
                                    android.net.Uri localUri = insertImageIntoMediaStore(appContext, path, "", "");
                                    if (localUri != null) {
                                        String uri = localUri.toString();
                                        message.setMessage(uri);
                                        message.setAttachmentDownloadStatus(ChatConstants.DownloadState.downloaded);
                                        UserChatListData.getInstance(appContext).updateMessage(message);
                                    } else {
                                        message.setAttachmentDownloadStatus(ChatConstants.DownloadState.errorDownloading);
                                        UserChatListData.getInstance(appContext).updateMessage(message);
                                    }
                                } else {
                                    message.setAttachmentDownloadStatus(ChatConstants.DownloadState.errorDownloading);
                                    UserChatListData.getInstance(appContext).updateMessage(message);
                                }
                                subscriber.onNext(path);
                                subscriber.onCompleted();

                            }
                        }, new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                message.setAttachmentDownloadStatus(ChatConstants.DownloadState.notDownloaded);
                                UserChatListData.getInstance(appContext).updateMessage(message);
                                Logger.logDebug("ImageUploadManager", "" + throwable.getMessage());
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }
    /**
     * Decodes the response body at reduced size, re-encodes it as full-quality JPEG and writes it
     * to GoodBoxImages under external storage as <millis>.jpg. Returns that path, or null when an
     * IOException occurs while reading or writing.
     */
    private String saveResponseImage(Response response){

        String fileName = null;
        InputStream is = null;
        FileOutputStream out = null;

        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/GoodBoxImages");

            String imagename = String.format( file + "/%d.jpg", System.currentTimeMillis());
            fileName = String.valueOf(imagename);


            // mkdirs also creates any missing parent folders the first time an image is saved.
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                is = response.getBody().in();
                Bitmap b = decodeSampledBitmapFromStream( is, 720, 1024);
                out = new FileOutputStream(fileName);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                out.write(baos.toByteArray());
                out.close();
                out.flush();
            }
            catch(IOException e){
                return null;
            }
            finally {
                if(is != null)
                {
                    is.close();
                }
                if(out!=null){
                    out.close();
                }
            }
        } catch(IOException e){

        }
        return fileName;
    }



    /**
     * MediaStore's DATA column holds the file-system path behind a content URI, and it is read
     * from the first row. The cursor is closed in finally even when the lookup throws.
     */
    public static String getRealPathFromUri(Context context, android.net.Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Registers an existing file by its path in the external images table rather than copying its
     * bytes. insert returns the new row's content URI, or null when the provider rejects it, which
     * fetchRemoteImage checks.
     */
    public static android.net.Uri insertImageIntoMediaStore(Context context, String file, String title, String description){

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA,  file);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }



    // Doubles the sample size while both half dimensions stay above 80% of the requested size
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image no larger than the request in both dimensions keeps a sample size of 1. Example
        // with 720 by 1024 requested and a 3000 by 4000 image: the halves 1500 and 2000 beat 576
        // and 819.2, so the size becomes 2. At 2 they are 750 and 1000, still above, so it becomes
        // 4. At 4, 500 is not above 819.2, so 4 is returned and the image decodes at 750 by 1000.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > (reqHeight*0.8)
                    && (halfWidth / inSampleSize) > (reqWidth*0.8)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {

        String filePath = getRealPathFromUri(context, uri);
        return decodeSampledBitmapFromFile(filePath, reqWidth, reqHeight);
    }


    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // ARGB_8888 takes four bytes per pixel, so a 750 by 1000 result needs about 3,000,000
        // bytes.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeSampledBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {

        Bitmap b = null;
        byte[] inputData = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // The whole stream is buffered because it is decoded twice, once for bounds and once
            // for pixels. A fresh ByteArrayInputStream over the same bytes serves each pass.
            while ((nRead = in.read(data)) >= 0) {
                buffer.write(data, 0, nRead);
            }
            inputData = buffer.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        if (inputData != null) {
            InputStream is = new ByteArrayInputStream(inputData);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = new ByteArrayInputStream(inputData);

            b = BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }

        return b;
    }


    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Uses the same two-pass scheme as the file and stream variants, reading the resource once
        // for bounds and again for pixels.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Accepts whatever Long.parseLong accepts: an optional sign followed by decimal digits within
     * long range. For example, "-42" gives true, while "1.5", " 7", "" and values beyond
     * 9223372036854775807 give false. null also gives false, because parseLong throws
     * NumberFormatException for it.
     */
    public boolean isNumeric(String s) {
        boolean retVal = false;
        try {
            Long.parseLong(s);
            retVal = true;
        } catch (NumberFormatException nfe) {
            retVal = false;
        }

        return retVal;
    }

}
