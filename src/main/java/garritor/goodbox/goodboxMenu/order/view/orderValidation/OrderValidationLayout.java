/*
 * Custom frame layout that shows a message above a vertical list built by a ValidationItemAdapter
 * from menu items and a list of error request ids. getLayoutToInflate tells BaseFrameLayout which
 * layout to use, and onAfterInflate sets the font and list settings on the bound views. setItems
 * and setDisplayMessage write straight into those views, so they depend on the injected fields
 * already being set.
 */
package garritor.goodbox.goodboxMenu.order.view.orderValidation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.order.adapter.ValidationItemAdapter;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class OrderValidationLayout extends BaseFrameLayout {
    /**
     * Filled by the matching ViewInjector through ButterKnife, so the id here must match the id
     * used there.
     */
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.tv_message)
    TextView mMessageTV;

    /**
     * Stays null until the first setItems call, and after that holds the adapter currently
     * attached to mRecyclerView.
     */
    ValidationItemAdapter adapter;

    public OrderValidationLayout(Context context) {
        super(context);
    }

    public OrderValidationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_validation_layout;
    }

    @Override
    protected void onAfterInflate() {
        // super runs first; the lines below dereference mMessageTV and mRecyclerView directly, so
        // those views must be bound by this point.
        super.onAfterInflate();
        FontManager fontProvider = FontManager.getInstance(getContext());
        mMessageTV.setTypeface(fontProvider.getNormalTypefaceAlt());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off and a fixed size set, the list does not scroll on its own
        // inside a scrolling parent, and changes to adapter content do not make the RecyclerView
        // re-measure itself.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * The first call creates the adapter with both lists. Later calls replace it with a new
     * adapter built from both lists, which redraws every row.
     */
    public void setItems(ArrayList<MenuItem> items, ArrayList<String> errorRequestIds){
        if(adapter == null){
            adapter = new ValidationItemAdapter(getContext(), items, errorRequestIds);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter = new ValidationItemAdapter(getContext(), items, errorRequestIds);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Only replaces the text of the message view; it does not touch the list or its adapter.
     */
    public void setDisplayMessage(String message){
        mMessageTV.setText(message);
    }
}
