/*
 * Lets the user pick contacts and send them one or more images that another app shared through
 * ACTION_SEND or ACTION_SEND_MULTIPLE. onCreate stores the shared content in shareUri or
 * shareUris, with each URI converted by AppUtils.toMediaStoreUri, and starts an asynchronous load
 * of users sorted by last message time. A selection arrives through showSuggestions, which records
 * selectedUserIds and opens a confirm dialog. On SEND, each selected user is fetched and
 * sendImageToUser queues one outgoing picture message per image; with a single recipient, the chat
 * screen opens first. onClick switches the search bar between a collapsed and an open state, and
 * onBackPressed collapses it before leaving.
 */
package garritor.goodbox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.GregorianCalendar;
import java.util.List;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.listeners.SuggestionView;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Implements SuggestionView so a caller can report chosen user ids (showSuggestions) and result
 * counts (showSuggestion).
 */
public class ImageShareMainActivity extends BaseActivity implements View.OnClickListener , SuggestionView {

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.search_edit_text)
    EditText searchView;

    @InjectView(R.id.back_button)
    ImageView backButton;

    @InjectView(R.id.share_button)
    LinearLayout shareBtnClick;

    @InjectView(R.id.share_button_text)
    TextView shareButtonText;

    @InjectView(R.id.clear_search)
    ImageView clearSearch;

    @InjectView(R.id.search_layout)
    RelativeLayout searchLayout;

    @InjectView(R.id.search_button)
    ImageView searchButtn;

    @InjectView(R.id.share_text)
    TextView shareText;

    @InjectView(R.id.error_text)
    TextView errorText;

    /**
     * Set only in showSuggestions. Both dialogs read it on SEND, and both dialogs are opened from
     * showSuggestions after the assignment.
     */
    List<String> selectedUserIds;

    /**
     * Filled only for a single-item send; may be null when the intent had no stream or conversion
     * failed.
     */
    private Uri shareUri;

    /**
     * Filled only for a multi-item send. Its entries are replaced in place by their converted form
     * in onCreate.
     */
    List<Uri> shareUris;

    FontManager fontProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_share_list);
        fontProvider = new FontManager(getActivity());
        // Must come after setContentView so the ids exist; the listener and typeface calls below
        // dereference the injected fields.
        ButterKnife.inject(getActivity());
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The result arrives later on the main thread, so the listeners set below are already in
        // place when the callback touches the views.
        loadBusinessList();
        shareButtonText.setTypeface(fontProvider.getMediumTypefaceAlt());
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            searchView.setHint("Search for customer...");
        } else {
            searchView.setHint("Search for business...");
        }
        backButton.setOnClickListener(this);
        searchButtn.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
        // Starts hidden; the empty-list branch of loadBusinessList hides it again, and no shown
        // path makes it visible.
        shareBtnClick.setVisibility(View.GONE);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A send intent without a MIME type, or any other action, leaves both shareUri and
        // shareUris null. A later selection then opens no dialog.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            shareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The received stream is replaced by its media-store form. The id parsing in
            // showSendImageDialog works on this converted URI.
            shareUri = AppUtils.toMediaStoreUri(getActivity(), shareUri);
            Logger.logDebug("uri", String.valueOf(shareUri));

            // The activity stays open after this toast. showSuggestions will skip the single-image
            // dialog because shareUri is null.
            if (shareUri == null) {
                Toast.makeText(this, "Error occurred, URI is invalid", Toast.LENGTH_LONG).show();
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            shareUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (shareUris != null && shareUris.size() > 0) {
                // Converts by index and writes back with set, so order and size are kept. An entry
                // that converts to null stays in the list as null.
                for (int i = 0; i < shareUris.size(); i++) {
                    Uri tempUri = shareUris.get(i);
                    tempUri = AppUtils.toMediaStoreUri(getActivity(), tempUri);
                    Logger.logDebug("uri", String.valueOf(tempUri));
                    shareUris.set(i, tempUri);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // This id comes from the app's R, the same R the searchButtn field is bound
            // with, so this case matches that view.
            case R.id.search_button:
                // Open state: white bar, text field shown in place of the share title, clear icon
                // instead of search icon, dark back icon, and the keyboard raised.
                searchLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                clearSearch.setVisibility(View.VISIBLE);
                searchButtn.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.GONE);
                searchView.setText("");
                backButton.setImageResource(R.drawable.back_icon_47556c);
                showKeyboard();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.clear_search:
                // Collapsed state: the reverse of the search case, with the grey bar, white back
                // icon and emptied text. handleBackNavigation is called only to hide the keyboard.
                searchLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_394355));
                clearSearch.setVisibility(View.GONE);
                searchButtn.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                shareText.setVisibility(View.VISIBLE);
                backButton.setImageResource(R.drawable.back_icon_white);
                searchView.setText("");
                handleBackNavigation();
                break;

        }
        // the search and clear words sit with their icons in the layout and show with them
        ((View) searchButtn.getParent()).setVisibility(searchButtn.getVisibility());
        ((View) clearSearch.getParent()).setVisibility(clearSearch.getVisibility());

    }

    @Override
    public void showSuggestions(final List<String> userIds) {
        // userIds must hold at least one id, because get(0) is read before anything else.
        Logger.logDebug("users_share", "" + userIds.get(0));
        selectedUserIds = userIds;

        // Hides any open keyboard so it does not sit over the confirm dialog.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // Multiple images take precedence over the single one. If neither is set, the selection is
        // stored but nothing else happens.
        if(shareUris != null && shareUris.size() > 0){
            showSendImagesDialog();
        }else if(shareUri != null){
            showSendImageDialog();
        }
    }

    @Override
    public void showSuggestion(int disPlayCount, CharSequence count) {

        if (disPlayCount <= 0) {
            recyclerView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("No Results found for '" + count + "'");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Shows a thumbnail preview and confirm dialog for shareUri, but only when its parsed id is
     * numeric.
     */
    private void showSendImageDialog() {

        // The last path segment without its extension is taken as the media store id
        String id = null;
        try{
            // For example, a last segment of 42 gives id 42, and photo.jpg gives photo, which
            // fails the numeric check below. Every occurrence of the two suffixes is removed, not
            // just a trailing one. Any exception, such as a null segment, leaves id null.
            id = shareUri.getLastPathSegment().replace(".jpg", "").replace(".png", "");
        }catch(Throwable t){

        }


        if (!StringUtils.isBlank(id)) {

            Logger.logDebug("uri",id);
            // Only numeric ids go on, because the thumbnail lookup below passes Long.parseLong(id)
            // to MediaStore.
            if (ImageUploadManager.getInstance(getActivity()).isNumeric(id)) {

                View view = getLayoutInflater().inflate(R.layout.preview_share_layout, null);
                ImageView mImageView = (ImageView) view.findViewById(R.id.share_image);
                try{
                    // If the thumbnail cannot be loaded, the preview stays empty and the dialog
                    // still opens.
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), Long.parseLong(id), MediaStore.Images.Thumbnails.MINI_KIND, (BitmapFactory.Options) null);
                    mImageView.setImageBitmap(bitmap);
                }catch(Throwable t){}

                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                        .setTitle("Send this image?")
                        .setPositiveButton("SEND", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // With one recipient, SEND fetches the user, opens that user's
                                // chat, queues the image and closes this screen. With more
                                // recipients, every fetch is subscribed, then the toast shows and
                                // finish runs without waiting for the fetches to complete.
                                if (selectedUserIds.size() == 1) {
                                    UserRepository.getInstance(getActivity()).fetchUser(selectedUserIds.get(0)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<User>() {
                                        @Override
                                        public void call(User user) {
                                            Logger.logDebug("business", "" + user.getPhone());
                                            Intent intent = UserChatMessageActivity.createChatIntentForUser(getActivity(), preferences.getSession().getId(), user.getPhone(),null,
                                                    BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.IMAGE_SHARE);
                                            // The intent is started with FLAG_ACTIVITY_NEW_TASK,
                                            // so it opens in a new task when needed.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            // The image is queued only after the chat screen has
                                            // been started, and then this activity finishes.
                                            sendImageToUser(user, shareUri);
                                            finish();
                                        }
                                    });
                                } else {
                                    for (String userId : selectedUserIds) {
                                        UserRepository.getInstance(getActivity()).fetchUser(userId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<User>() {
                                            @Override
                                            public void call(User user) {
                                                Logger.logDebug("business", "" + user.getPhone());
                                                sendImageToUser(user, shareUri);
                                            }
                                        });
                                    }
                                    Toast.makeText(getApplicationContext(), "Sending.......", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        })
                        .setView(view)
                        .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();


            } else {
                Toast.makeText(getApplicationContext(), "Sorry, it is not a valid image path", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds an outgoing picture message whose body is the URI string and inserts it into chat
     * storage. A null URI does nothing. The id is a random nine-character string, and the
     * timestamp is the current time in milliseconds. The message starts as not delivered, in queue
     * and not uploaded.
     */
    private void sendImageToUser(final User user, Uri shareUri) {
        if (shareUri != null) {
            String img = shareUri.toString();
            int msgLength = 9;
            RandomStringGenerator randomStringGenerator = new RandomStringGenerator(
                    msgLength);
            String messageId = randomStringGenerator.nextString();
            final OutgoingMessage message = new OutgoingMessage(
                    preferences.getAddress(), user.getPhone(),
                    new GregorianCalendar().getTimeInMillis(), 0L, "",
                    OutgoingMessage.DeliveryStatus.notDelivered,
                    OutgoingMessage.MessageSendState.inQueue, messageId, ChatConstants.ChatKind.picture);
            // Only the supplier role attaches a source nick to the message.
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                message.setSourceNick(preferences.getSourceNick());
            }
            message.setMessage(img);
            message.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);
            // The insert runs on scheduler. Once the row is stored, a ChatStateEvent
            // for the recipient's phone is posted.
            UserChatListData.getInstance(getActivity()).observeReceivedMessage(message, false).subscribeOn(scheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long row) {
                    // The event carries the recipient's phone so listeners can refresh that chat.
                    eventBus.post(new ChatStateEvent(user.getPhone(), true));
                }


            });
        }
    }

    /**
     * Loads users sorted by last known message time, newest first. A non-empty result shows the
     * search icon. An empty result hides search, list and share button and shows a role-specific
     * message. Errors are only logged, and the views keep their current state.
     */
    private void loadBusinessList() {
        UserRepository.getInstance(getActivity()).getUsersSorted(UserTable.Column.LASTKNOWNMESSAGETIME.descending()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<List<User>>() {
            @Override
            public void call(List<User> userList) {

                Logger.logDebug("list-business", "" + userList.size());
                if (userList.size() > 0) {
                    // Called only with a non-empty list; the method has no body in this class.
                    onBusinessListLoaded(userList);
                    searchButtn.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    searchButtn.setVisibility(View.GONE);
                    if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)){
                        errorText.setText("Sorry, you don't have any customers");
                    }else{
                        errorText.setText("Sorry, you don't have any businesses \n added to home");
                    }
                    shareBtnClick.setVisibility(View.GONE);
                }
                ((View) searchButtn.getParent()).setVisibility(searchButtn.getVisibility());
                ((View) clearSearch.getParent()).setVisibility(clearSearch.getVisibility());
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logStackTrace(throwable);
            }
        });
    }

    /**
     * Hook receiving the sorted, non-empty user list; its empty body does nothing here.
     */
    public void onBusinessListLoaded(List<User> list) {
    }

    private void showKeyboard() {
        if (getActivity() != null) {

            // Focus is requested first, and the forced show runs only if some view actually holds
            // focus afterwards.
            searchView.requestFocus();

            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
            }

        }
    }

    public void handleBackNavigation() {

        // Hides the keyboard using searchView's window token, and only when a view currently has
        // focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

    }

    /**
     * Confirms sending every URI in shareUris to every selected user; for example, 3 images gives
     * the title Send 3 images?. Unlike the single-image dialog, it shows no preview and checks no
     * ids. Two recipients and three images queue six messages.
     */
    public void showSendImagesDialog() {

        new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Send " + shareUris.size() + " images?")
                .setPositiveButton("SEND", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (selectedUserIds.size() == 1) {
                            UserRepository.getInstance(getActivity()).fetchUser(selectedUserIds.get(0)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<User>() {
                                @Override
                                public void call(User user) {
                                    Logger.logDebug("business", "" + user.getPhone());
                                    Intent intent = UserChatMessageActivity.createChatIntentForUser(getActivity(), preferences.getSession().getId(), user.getPhone(),null,
                                            BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.IMAGE_SHARE);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // Each image is queued after the chat screen is started, all
                                    // for the same fetched user.
                                    for(Uri uri: shareUris){
                                        sendImageToUser(user, uri);
                                    }
                                    finish();
                                }
                            });
                        } else {
                            for (String userId : selectedUserIds) {
                                UserRepository.getInstance(getActivity()).fetchUser(userId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<User>() {
                                    @Override
                                    public void call(User user) {
                                        Logger.logDebug("business", "" + user.getPhone());
                                        for(Uri uri: shareUris){
                                            sendImageToUser(user, uri);
                                        }
                                    }
                                });
                            }
                            Toast.makeText(getApplicationContext(), "Sending.......", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                })
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // While search is open, back collapses it through the clear_search case of onClick instead
        // of leaving. A second press hides the keyboard and closes the screen.
        if(clearSearch.getVisibility() == View.VISIBLE){
            clearSearch.performClick();
        }else{
            handleBackNavigation();
            super.onBackPressed();
        }
    }
}
