/*
 * A search bar view that, after its layout inflates, turns typing into debounced queries for a
 * listener and forwards dismiss and back clicks. Text changes go into a PublishSubject, and only a
 * value that stays unchanged for 600 ms reaches onQueryChanged. Every listener call checks for
 * null, so events arriving before setActionListener are dropped. The view fields are filled by the
 * matching view injector.
 */
package garritor.goodbox.goodboxMenu.search.view.searchBar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FileResourceUtils;

public class SearchBar extends BaseFrameLayout {
    /**
     * Null until setActionListener is called. Debounced queries and clicks that arrive while it is
     * null are ignored.
     */
    SearchBarCallbacks.SearchBarListener listener;
    /**
     * Created in onAfterInflate. It carries the full current text on every change.
     */
    PublishSubject<String> queryRelay;
    @InjectView(R.id.back_button_layout)
    LinearLayout backButtonLayout;
    @InjectView(R.id.search_edit_text)
    EditText searchEditText;
    @InjectView(R.id.dismiss)
    ImageView dismiss;
    @InjectView(R.id.dismiss_layout)
    RelativeLayout dismissLayout;
    @InjectView(R.id.parent_layout)
    View parentLayout;
    @InjectView(R.id.drop_shadow)
    View dropShadow;

    public void setActionListener(SearchBarCallbacks.SearchBarListener listener) {
        this.listener = listener;
    }

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.search_menu_bar;
    }

    /**
     * queryRelay is created and subscribed before the TextWatcher is added, because the watcher
     * pushes into it on the first keystroke.
     */
    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        queryRelay = PublishSubject.create();
        // debounce typing before notifying the listener
        queryRelay.debounce(600L, TimeUnit.MILLISECONDS)
                  .subscribe(
                          new rx.functions.Action1<String>() {
                              @Override
                              public void call(String query) {
                                  onQueryDebounced(query);
                              }
                              public void onQueryDebounced(String query) {
                                  if (listener != null) {
                                      listener.onQueryChanged(query);
                                  }
                              }
                          }
                  );
        searchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Pushes the whole current text, not just the changed range.
                        queryRelay.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );
        dismissLayout.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDismissPressed();
                        }
                        // Clearing the text fires onTextChanged, so an empty query reaches the
                        // listener 600 ms later.
                        searchEditText.setText("");
                    }
                }
        );
        backButtonLayout.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBackPressed();
                        }
                    }
                }
        );
        FileResourceUtils.dpToPx(4.0F, getContext());
        dropShadow.setVisibility(VISIBLE);
    }

    /**
     * Returns the query field typed as View.
     */
    public View getEditText() {
        return searchEditText;
    }
}
