/*
 * Shows the rows of a notifications cursor in a RecyclerView, using an image layout for type 1 and
 * a plain layout for every other type. Each bind reads its row through getNotification, which
 * moves the one shared cursor and maps the row with NotificationsTable, so positions hold only
 * while the cursor keeps the same rows. Both bind paths fill in the text, the icon, up to two
 * deep-link buttons and an expired look. They then set a row click that reads the notification
 * again at click time and opens an in-app screen through handleMarketingNotification, sometimes
 * after looking up a stored notification on a background thread.
 */
package garritor.goodbox.notification;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.db.NotificationsTable;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * Adapter for the notification list, backed by a cursor.
 */
class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Maps the row under the cursor to a Notifications object; one instance serves every bind.
   */
  private NotificationsTable notificationMapper = new NotificationsTable();

  private AppCompatActivity activity;
  private FontManager fontManager;
  private LayoutInflater inflater;

  /**
   * Shared by every lookup: getNotification moves it, so each read of its columns must follow a
   * moveToPosition in the same call.
   */
  private Cursor cursor;


  /**
   * The activity serves as the context for inflating, fonts, image loading and deep links, and it
   * is finished when a row cannot be read.
   */
  NotificationAdapter(Cursor cursor, AppCompatActivity activity) {
    this.cursor = cursor;
    this.activity = activity;

    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    fontManager = new FontManager(activity);
  }





  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // View type 1 gets the layout with a large image. Every other value, including the 0 used for
    // unreadable rows, gets the plain layout. This must match the switch in onBindViewHolder,
    // which casts the holder by the same type.
    switch (viewType) {
      case 1:
        viewHolder = new NotificationImageViewHolder(inflater.inflate(R.layout.notification_item_image, parent, false), fontManager);
        break;
      default:
        viewHolder = new NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false), fontManager);
        break;
    }


    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    final Notifications notifications = getNotification(position);
    // An unreadable row has already made getNotification finish the activity, so the view is left
    // unbound.
    if (notifications == null) {
      return;
    }


    switch (notifications.getType()) {


      case 1:

        bindNotificationImageViewHolder((NotificationImageViewHolder) holder, notifications, position);

        break;
      default:
        bindNotificationViewHolder((NotificationViewHolder) holder, notifications, position);
    }

  }

  @Override
  public int getItemViewType(int position) {
    Notifications notifications = getNotification(position);
    // Falls back to 0, the plain layout, when the row cannot be read.
    return notifications == null ? 0 : notifications.getType();
  }

  @Override
  public int getItemCount() {
    // The row count comes straight from the cursor, so it changes only when a new cursor is
    // swapped in.
    return cursor.getCount();
  }

  /**
   * Only replaces the reference; this method neither closes the old cursor nor notifies observers
   * of the change.
   */
  public void swapCursor(Cursor cursor) {
    this.cursor = cursor;
  }

  /**
   * Returns null when the cursor cannot reach the position, for example -1 from a holder with no
   * adapter position, or an index at or past the count. In that case it also logs the failure,
   * shows a toast and finishes the activity.
   */
  public Notifications getNotification(int position) {
    Notifications notifications = null;
    if (this.cursor.moveToPosition(position)) {
      notifications = notificationMapper.cursorToNotifications(cursor);
    } else {
      CrashlyticsManager.logException(new UnsupportedOperationException("Cursor did not move to position " + position + " size: "+cursor.getCount()));
      Toast.makeText(activity, "Something went wrong. Please retry", Toast.LENGTH_SHORT).show();
      activity.finish();
    }
    return notifications;
  }

  private void bindNotificationViewHolder(final NotificationViewHolder viewHolder, final Notifications notifications, int position) {

    viewHolder.titleTV.setText(notifications.getTitle());
    // applyExpiryState below overwrites this with either the same formatted time or EXPIRED.
    viewHolder.timeTV.setText(DateFormatter.formatSmart(notifications.getCreatedAt()));

    // A blank big summary falls back to the plain text.
    String summary = notifications.getBigSummary();
    if (StringUtils.isBlank(summary)) {
      summary = notifications.getText();
    }
    viewHolder.summaryTV.setText(summary);

    loadIcon(viewHolder.iconIV, notifications);

    // This layout has no large image, hence the null.
    applyExpiryState(notifications, viewHolder.baseRL, viewHolder.timeTV, viewHolder.iconIV, null, viewHolder.titleTV);


    viewHolder.baseRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the position at click time rather than the bound one, so a row that has moved
        // since binding still opens its current data.
        Notifications clickedNotification = getNotification(viewHolder.getAdapterPosition());
        handleMarketingNotification(clickedNotification);
      }
    });

    final String rightText = notifications.getRightBtn();
    final String rightDeepLink = notifications.getRightDL();

    // The right button needs both a label and a link, and the left button is checked only when the
    // right one is shown, so the left one never appears alone. Visibility is set on every path
    // because recycled holders keep whatever an earlier row set.
    if (!StringUtils.isBlank(rightText) && !StringUtils.isBlank(rightDeepLink)) {
      viewHolder.rightBtn.setVisibility(View.VISIBLE);
      viewHolder.rightBtn.setAllCaps(true);
      viewHolder.rightBtn.setText(rightText);
      viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DeeplinkMaster deeplinkMaster = DeeplinkMaster.getInstance(activity);
          deeplinkMaster.handleDeeplink(rightDeepLink, false, true, BaseUserChatMessageActivity.Source.NOTIFICATION);
        }
      });

      final String leftText = notifications.getLeftBtn();
      final String leftDeepLink = notifications.getLeftDL();

      if (!StringUtils.isBlank(leftText) && !StringUtils.isBlank(leftDeepLink)) {
        viewHolder.leftBtn.setVisibility(View.VISIBLE);
        viewHolder.leftBtn.setAllCaps(true);
        viewHolder.leftBtn.setText(leftText);
        viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DeeplinkMaster deeplinkMaster = DeeplinkMaster.getInstance(activity);
            deeplinkMaster.handleDeeplink(leftDeepLink, false, true, BaseUserChatMessageActivity.Source.NOTIFICATION);
          }
        });
      } else {
        viewHolder.leftBtn.setVisibility(View.GONE);
      }


    } else {
      viewHolder.rightBtn.setVisibility(View.GONE);
      viewHolder.leftBtn.setVisibility(View.GONE);
    }


  }

  private void loadIcon(final ImageView imageView, final Notifications notifications) {
    // A blank icon URL shows the app icon. Otherwise Picasso shows that icon as a placeholder and
    // on failure, so a recycled view does not keep an earlier row's icon while loading.
    if (StringUtils.isBlank(notifications.getIcon())) {
      imageView.setImageResource(R.drawable.app_icon);
    } else {
      Picasso.with(activity)
          .load(notifications.getIcon())
          .placeholder(R.drawable.app_icon)
          .error(R.drawable.app_icon)
          .into(imageView, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
          });

    }
  }

  /**
   * Dims a row whose expiry time has passed and undoes that for rows that have not expired, which
   * matters because holders are reused. Example: an expiresAt of 1000 with a current time of 2000
   * gives the grey background, EXPIRED and half alpha. An expiresAt of 0 is always in the past, so
   * such rows always show as expired.
   */
  private void applyExpiryState(Notifications notifications, RelativeLayout relativeLayout, TextView timeTV, ImageView iconIV, ImageView bigImg, TextView titleTV) {
    if (System.currentTimeMillis() > notifications.getExpiresAt()) {
      // The original background is saved in the tag only the first time this view turns grey, so
      // later expired binds do not save the grey one over it.
      if (relativeLayout.getTag() == null) {
        relativeLayout.setTag(new Drawable[]{relativeLayout.getBackground()});
      }
      relativeLayout.setBackgroundResource(R.drawable.bg_notification_grey);
      timeTV.setText("EXPIRED");
      iconIV.setAlpha(0.5f);
      if (bigImg != null) {
        bigImg.setAlpha(0.5f);
      }
      titleTV.setAlpha(0.5f);
    } else {
      // Restores the saved background only if this view was greyed at some point; views never
      // greyed keep their background untouched.
      if (relativeLayout.getTag() instanceof Drawable[]) {
        relativeLayout.setBackgroundDrawable(((Drawable[]) relativeLayout.getTag())[0]);
      }
      iconIV.setAlpha(1f);
      if (bigImg != null) {
        bigImg.setAlpha(1f);
      }
      titleTV.setAlpha(1f);
      // Puts the real time back, since a recycled view may still read EXPIRED.
      timeTV.setText(DateFormatter.formatSmart(notifications.getCreatedAt()));
    }
  }

  private void bindNotificationImageViewHolder(final NotificationImageViewHolder viewHolder, final Notifications notifications, int position) {

    viewHolder.titleTV.setText(notifications.getTitle());

    String summary = notifications.getBigSummary();
    if (StringUtils.isBlank(summary)) {
      summary = notifications.getText();
    }
    viewHolder.summaryTV.setText(summary);

    loadIcon(viewHolder.iconIV, notifications);

    if (StringUtils.isBlank(notifications.getImage())) {
      // A blank image URL shows only the placeholder.
      viewHolder.bigImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      viewHolder.bigImg.setImageResource(R.drawable.image_placeholder);
    } else {
      // Starts centred without cropping so the placeholder is not stretched. On success the scale
      // type switches to CENTER_CROP, and on failure it goes back to centring.
      viewHolder.bigImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      Picasso.with(activity)
          .load(notifications.getImage())
          .placeholder(R.drawable.image_placeholder)
          .error(R.drawable.image_placeholder)
          .into(viewHolder.bigImg, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {
              if (viewHolder.bigImg != null) {
                viewHolder.bigImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
              }
            }

            @Override
            public void onError() {
              if (viewHolder.bigImg != null) {
                viewHolder.bigImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
              }
            }
          });
    }


    viewHolder.baseRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Notifications clickedNotification = getNotification(viewHolder.getAdapterPosition());
        handleMarketingNotification(clickedNotification);
      }
    });


    final String rightText = notifications.getRightBtn();
    final String rightDeepLink = notifications.getRightDL();

    if (!StringUtils.isBlank(rightText) && !StringUtils.isBlank(rightDeepLink)) {
      viewHolder.rightBtn.setVisibility(View.VISIBLE);
      viewHolder.rightBtn.setAllCaps(true);
      viewHolder.rightBtn.setText(rightText);
      viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DeeplinkMaster deeplinkMaster = DeeplinkMaster.getInstance(activity);
          deeplinkMaster.handleDeeplink(rightDeepLink, false, true, BaseUserChatMessageActivity.Source.NOTIFICATION);
        }
      });

      final String leftText = notifications.getLeftBtn();
      final String leftDeepLink = notifications.getLeftDL();

      if (!StringUtils.isBlank(leftText) && !StringUtils.isBlank(leftDeepLink)) {
        viewHolder.leftBtn.setVisibility(View.VISIBLE);
        viewHolder.leftBtn.setAllCaps(true);
        viewHolder.leftBtn.setText(leftText);
        viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DeeplinkMaster deeplinkMaster = DeeplinkMaster.getInstance(activity);
            deeplinkMaster.handleDeeplink(leftDeepLink, false, true, BaseUserChatMessageActivity.Source.NOTIFICATION);
          }
        });
      } else {
        viewHolder.leftBtn.setVisibility(View.GONE);
      }


    } else {
      viewHolder.rightBtn.setVisibility(View.GONE);
      viewHolder.leftBtn.setVisibility(View.GONE);
    }

    // Passes the big image so that it is dimmed or restored along with the rest of the row.
    applyExpiryState(notifications, viewHolder.baseRL, viewHolder.timeTV, viewHolder.iconIV, viewHolder.bigImg, viewHolder.titleTV);

  }

  /**
   * Opens the in-app screen for a clicked row. If its deeplink carries an nid query parameter, the
   * stored notification with that target id is fetched on the io scheduler and delivered on the
   * main thread. The stored one opens if found; otherwise the clicked row opens. Example: a
   * deeplink ending in ?nid=42 looks up target 42. With no nid, a blank deeplink or a parse that
   * throws, the clicked row opens directly. A lookup error is only logged.
   */
  private void handleMarketingNotification(final Notifications notification) {

    if (notification == null) {
      return;
    }

    String deepLink = notification.getDeeplink();

    if (!StringUtils.isBlank(deepLink)) {
      try {
        Uri uri = Uri.parse(deepLink);
        String id = uri.getQueryParameter("nid");

        // With an nid but no activity, nothing is opened.
        if (!StringUtils.isBlank(id) && activity != null) {

          NotificationStore
              .getInstance(activity)
              .getNotificationByTarget(id)
              .subscribeOn(Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object notifications) {
                  handleNotification((Notifications) notifications);
                }

                public void handleNotification(Notifications notifications) {
                  if (notifications != null) {
                    openInAppNotification(notifications);
                  } else {
                    //handle it from marketing notificaiton
                    openInAppNotification(notification);
                  }
                }


              }, new rx.functions.Action1() {
                @Override
                public void call(Object throwable) {
                  handleError((Throwable) throwable);
                }

                public void handleError(Throwable throwable) {
                  Logger.logError("NotificationAdapter", "Clevertap Exception " + throwable.getMessage());
                }
              });
        } else if (StringUtils.isBlank(id)) {
          openInAppNotification(notification);
        }
      } catch (Exception e) {
        // Uri.getQueryParameter throws for non-hierarchical URIs such as a mailto: link, so such
        // links fall back to opening the clicked row.
        Logger.logError("NotificationAdapter", "CleverTap Exception handleMarketingNotif 7");
        openInAppNotification(notification);
      }
    } else {
      //handle it from marketing notificaiton
      openInAppNotification(notification);
    }
  }


  private void openInAppNotification(Notifications notification) {
    // Opens only when the notification carries HTML or JSON content to show; otherwise the click
    // does nothing.
    if (!StringUtils.isBlank(notification.getHtml()) || !StringUtils.isBlank(notification.getJson())) {
      NotificationInAppActivity.start(activity, notification);
    }
  }
}
