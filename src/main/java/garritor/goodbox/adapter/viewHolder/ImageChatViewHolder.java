/*
 * Shows a chat message whose attachment is an image, and wires its taps to viewing, uploading or
 * downloading. bindMessage lets the base holder bind the common parts, then takes one of two
 * paths. If the message has any of the four upload states, it is shown from a media store
 * thumbnail as a sent image. Otherwise a known download state decides between that thumbnail and a
 * coloured box with a spinner or retry row. roundCorners clips each thumbnail before display, and
 * the two layout hooks set padding and the side the time row sits on.
 */
package garritor.goodbox.adapter.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.chat.ChatConstants.DownloadState;
import garritor.goodbox.chat.ChatConstants.UploadState;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class ImageChatViewHolder extends BaseChatViewHolder {
    /**
     * Context of the row view, used for the content resolver, colours, starting viewer activities
     * and reaching the ImageUploadManager singleton.
     */
    Context itemContext;
    @InjectView(R.id.top_layout)LinearLayout linearLayout;
    @InjectView(R.id.progress_bar)ProgressBar mProgressBar;
    @InjectView(R.id.image)ImageView chatBubbleImage;
    @InjectView(R.id.image_base_rl) RelativeLayout mBaseImageRL;
    @InjectView(R.id.image_retry_layout)LinearLayout mRetryLL;
    @InjectView(R.id.image_fail_message)TextView mFailMessageTV;
    @InjectView(R.id.image_retry_tv)TextView mRetryTV;
    @InjectView(R.id.image_retry_iv)ImageView mRetryIV;

    public ImageChatViewHolder(View itemView, FontManager fontManager, PrefManager prefManager) {
        super(itemView, fontManager, prefManager);
        itemContext = itemView.getContext();
        // Fills the annotated fields above from the row view; bindMessage needs all of them.
        ButterKnife.inject(this,itemView);
    }

    /**
     * With either arrow flag set, the right padding grows from 4 dp to 12 dp; the other sides stay
     * at 4, 4 and 2 dp. The time row is aligned right.
     */
    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams layoutParams, boolean hasTripleArrow, boolean hasDoubleArrow) {
        if(hasTripleArrow || hasDoubleArrow){
            messageContainer.setPadding(dpToPx(4),dpToPx(4),dpToPx(12),dpToPx(2));
        }else {
            messageContainer.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(2));
        }
        layoutParams.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of the outgoing case: the extra 12 dp goes on the left, and the time row is aligned
     * left.
     */
    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams layoutParams, boolean hasTripleArrow, boolean hasDoubleArrow) {
        if(hasTripleArrow || hasDoubleArrow){
            messageContainer.setPadding(dpToPx(12),dpToPx(4),dpToPx(4),dpToPx(2));
        }else {
            messageContainer.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(2));
        }
        layoutParams.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(layoutParams);
    }

    /**
     * The upload check comes first, so a message with any listed upload state never reaches the
     * download branch. A message with neither a listed upload state nor a listed download state
     * keeps only what the base holder and the next line set.
     */
    @Override
    public void bindMessage(final OutgoingMessage message, OutgoingMessage previous, MessageSide position, boolean showLoadMore) {
        super.bindMessage(message, previous, position, showLoadMore);
        // Shown by default; the branches below hide it again in the states where no transfer is
        // running.
        mProgressBar.setVisibility(View.VISIBLE);
        if(message.getAttachmentUploadStatus() == UploadState.uploaded || message.getAttachmentUploadStatus() == UploadState.errorUploading || message.getAttachmentUploadStatus() == UploadState.notUploaded || message.getAttachmentUploadStatus() == UploadState.uploading){
            long imageID = 0;
            try{
            imageID = Long.parseLong(Uri.parse(message.getMessage()).getLastPathSegment());
            }catch(Throwable e){
                // not a media store uri; fall back to id 0
            }
            // getThumbnail may give null. That null reaches roundCorners, and the
            // NullPointerException it throws is caught below so a grey placeholder is shown
            // instead.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(itemContext.getContentResolver(), imageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
            Logger.logDebug("ImageChatViewHolder", message.getMessage());
            // Clears the solid colour the download-pending branch may have left on this layout.
            mBaseImageRL.setBackgroundColor(0);
            chatBubbleImage.setVisibility(View.VISIBLE);
            try {
                if(message.getAttachmentUploadStatus() != UploadState.uploaded)
                    chatBubbleImage.setBackgroundColor(Color.BLACK);
                else
                    chatBubbleImage.setBackgroundColor(Color.TRANSPARENT);
                chatBubbleImage.setImageBitmap(roundCorners(bm, dpToPx(4)));
            } catch (NullPointerException e) {
                chatBubbleImage.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.grey_e3e3e3));
                chatBubbleImage.setImageResource(R.drawable.image_placeholder);
            }
            chatBubbleImage.setAdjustViewBounds(true);
            chatBubbleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(message.getAttachmentUploadStatus()==UploadState.uploaded) {
                mRetryLL.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // setImageAlpha takes 0 to 255 and exists from Jelly Bean on. Older versions set
                // the whole view's alpha on a 0.0 to 1.0 scale, so 255 and 1.0f are the same full
                // opacity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    chatBubbleImage.setImageAlpha(255);
                else
                    chatBubbleImage.setAlpha(1.0f);
                chatBubbleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(message.getMessage()), "image/*");
                        itemContext.startActivity(intent);

                    }
                });
            }else{
                // Unsent images are half transparent: 127 of 255 matches the 0.5f used below Jelly
                // Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    chatBubbleImage.setImageAlpha(127);
                else
                    chatBubbleImage.setAlpha(0.5f);
                // errorUploading is handled together with notUploaded below, so it shows the retry
                // row.
                if (message.getAttachmentUploadStatus() == UploadState.uploading) {
                    mRetryLL.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    chatBubbleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageUploadManager.getInstance(itemContext).upload(message);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(message.getMessage()), "image/*");
                            itemContext.startActivity(intent);

                        }
                    });
                }
                else if(message.getAttachmentUploadStatus()==UploadState.notUploaded || message.getAttachmentUploadStatus()==UploadState.errorUploading) {
                    // Failed or never-started uploads show the retry row with sending-failed text
                    // and the upload retry icon. The spinner stays hidden until retry is tapped.
                    mRetryLL.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mFailMessageTV.setText("sending failed");
                    mRetryTV.setText("Retry");
                    mRetryIV.setImageResource(R.drawable.retry);
                    // Tapping the retry row shows the spinner at once and hands the same captured
                    // message to the upload manager.
                    mRetryLL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mProgressBar.setVisibility(View.VISIBLE);
                                ImageUploadManager.getInstance(itemContext).upload(message);
                            }
                        });
                    chatBubbleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUploadManager.getInstance(itemContext).upload(message);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(message.getMessage()), "image/*");
                            itemContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        else if(message.getAttachmentDownloadStatus() == DownloadState.downloaded || message.getAttachmentDownloadStatus() == DownloadState.downloading || message.getAttachmentDownloadStatus() == DownloadState.errorDownloading || message.getAttachmentDownloadStatus() == DownloadState.notDownloaded){
            Bitmap bm;
            if(message.getAttachmentDownloadStatus() == DownloadState.downloaded) {
                // A downloaded image is read back from the media store by the numeric last path
                // segment of its URI.
                bm = MediaStore.Images.Thumbnails.getThumbnail(itemContext.getContentResolver(), Long.parseLong(Uri.parse(message.getMessage()).getLastPathSegment()), MediaStore.Images.Thumbnails.MINI_KIND, null);
                mBaseImageRL.setBackgroundColor(0);
                mProgressBar.setVisibility(View.GONE);
                chatBubbleImage.setVisibility(View.VISIBLE);
                chatBubbleImage.setAdjustViewBounds(true);
                chatBubbleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {
                    // Colour 0 is fully transparent, so nothing shows behind the rounded corners.
                    chatBubbleImage.setBackgroundColor(0);
                    chatBubbleImage.setImageBitmap(roundCorners(bm, dpToPx(4)));
                } catch (NullPointerException e) {
                    Logger.logDebug(this,"Exception : "+e.getMessage());
                    chatBubbleImage.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.grey_e3e3e3));
                    chatBubbleImage.setImageResource(R.drawable.image_placeholder);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    chatBubbleImage.setImageAlpha(255);
                else
                    chatBubbleImage.setAlpha(1.0f);
                mRetryLL.setVisibility(View.GONE);
                chatBubbleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(message.getMessage()), "image/*");
                        itemContext.startActivity(intent);
                    }
                });
            }
            else {
                // While the file is not on the device, the image is hidden and this layout shows a
                // solid colour as the box for the spinner or retry row.
                mBaseImageRL.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.blue_7c8791));
                chatBubbleImage.setAdjustViewBounds(true);
                chatBubbleImage.setVisibility(View.GONE);
                if (message.getAttachmentDownloadStatus() == DownloadState.downloading) {
                    mRetryLL.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (message.getAttachmentDownloadStatus() == DownloadState.notDownloaded || message.getAttachmentDownloadStatus() == DownloadState.errorDownloading) {
                    mProgressBar.setVisibility(View.GONE);
                    mRetryLL.setVisibility(View.VISIBLE);
                    mFailMessageTV.setText("download failed");
                    mRetryTV.setText("Retry");
                    mRetryIV.setImageResource(R.drawable.retry_download);
                    // One listener serves both the retry row and the hidden image. It shows the
                    // spinner and asks the upload manager to download the message's attachment.
                    View.OnClickListener retryListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            Logger.logDebug("ImageChatViewHolder","Image url to download - "+message.getMessage());
                            ImageUploadManager.getInstance(itemContext).download(message);
                        }
                    };
                    mRetryLL.setOnClickListener(retryListener);
                    chatBubbleImage.setOnClickListener(retryListener);

                }
            }

        }

    }
     /**
      * Returns a new ARGB_8888 bitmap the size of image, with its corners cut to cornerRadius
      * pixels and left transparent. An opaque rounded rectangle is drawn first, then the image is
      * drawn with SRC_IN, which keeps image pixels only where the rectangle has alpha. A null
      * image throws at getWidth, and bindMessage relies on that to show its placeholder. For
      * example, a 96 by 96 thumbnail with radius 4 gives a 96 by 96 result with a 4 pixel arc cut
      * from each corner.
      */
     public static Bitmap roundCorners(Bitmap image, int cornerRadius) throws NullPointerException{
        Bitmap  temp = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        Paint paint = new Paint();
        int color = Color.parseColor("#000000");
        Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        RectF rectf = new RectF(rect);
        float roundPx = cornerRadius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
        // Set only after the rectangle is drawn, so the mask applies to the image draw alone.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, rect, rect, paint);
        return temp;
    }
}
