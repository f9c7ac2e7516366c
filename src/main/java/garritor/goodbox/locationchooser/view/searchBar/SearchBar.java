/*
 * A search input view that turns typing into debounced query callbacks and turns taps on its back,
 * dismiss and text views into listener calls. Each text change is pushed into a PublishSubject.
 * One subscription debounces these changes, moves them to the main thread and forwards them to the
 * listener. The window attach and detach hooks cancel this subscription and subscribe again, so
 * the stream only runs while the view is attached.
 */
package garritor.goodbox.locationchooser.view.searchBar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class SearchBar extends FrameLayout {

    @InjectView(R.id.back_button_layout)
    LinearLayout backButtonLayout;

    @InjectView(R.id.search_edit_text)
    EditText searchEditText;

    @InjectView(R.id.dismiss_layout)
    View dismissLayout;

    /**
     * The subject emits only to current subscribers, so text typed while the view is detached and
     * unsubscribed is dropped, not queued.
     */
    PublishSubject<CharSequence> querysubject = PublishSubject.create();

    SearchBarCallbacks.ActionListener actionListener;

    public SearchBar(Context context) {
        super(context);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_bar_view, this);
        ButterKnife.inject(this);
        backButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClicked();
                }
            }
        });
        // Only onTextChanged does any work. The before and after hooks are required by TextWatcher
        // and are left empty.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Fires for every edit, including programmatic ones such as clearSearchText.
                // Typing "a", "ab" and "abc" within 500 ms yields one callback with "abc".
                querysubject.onNext(text.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" goes through the watcher, so the listener first gets
                // onDismissClicked right away and then onQueryChanged("") about 500 ms later.
                clearSearchText();
                if (actionListener != null) {
                    actionListener.onDismissClicked();
                }
            }
        });


        // The field initializers, including subscription = null, have already run before init, so
        // this assignment is not overwritten.
        subscribeToQueries();

        searchEditText
        .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onSearchClicked();
                }
            }
        });
            
    }

    private void subscribeToQueries() {
        // Query changes are passed on to the listener, on the main thread, 500 ms after typing settles
        subscription = querysubject.debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object value) {
                        // The Action1 here is a raw type, so each value arrives as Object and is
                        // cast back to CharSequence. The values pushed in are Strings made from
                        // the edited text.
                        notifyQuery((CharSequence) value);
                    }

                    public void notifyQuery(CharSequence text) {
                        if (actionListener != null) {
                            actionListener.onQueryChanged(text);
                        }
                    }
                });
    }
    
    
    /**
     * Holds the single live query subscription. It is null only until init runs
     * subscribeToQueries.
     */
    Subscription subscription = null;
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach unsubscribed the query stream, so a later attach subscribes it again.
        if(subscription != null && subscription.isUnsubscribed()) {
            subscribeToQueries();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach. onAttachedToWindow subscribes again after a later re-attach.
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }
    

    public void setActionListener(SearchBarCallbacks.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
     */
    public void setDismissVisible(boolean val) {
        dismissLayout.setVisibility(val ? View.VISIBLE : View.GONE);
    }

    public void clearSearchText() {
        searchEditText.setText("");
    }
}
