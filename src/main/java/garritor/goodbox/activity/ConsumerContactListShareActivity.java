/*
 * Share screen that lists contacts in a two-column grid with a live search filter. It reuses the
 * parent share activity's search box and share click handler. Each time the parent reports a
 * loaded list through onBusinessListLoaded, a fresh adapter and spacing decoration are built for
 * that list.
 */
package garritor.goodbox.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.List;

import garritor.goodbox.adapter.ContactAdapter;
import garritor.goodbox.adapter.MainGridLayoutManager;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.view.SpacingItemDecoration;

public class ConsumerContactListShareActivity extends ImageShareMainActivity {

	@InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
	
	ContactAdapter adapter;
	SpacingItemDecoration itemDecoration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection binds recyclerView and the parent's fields; the padding and listener calls
		// below need them bound first.
		ButterKnife.inject(getActivity());
		recyclerView.setPadding(0, FileResourceUtils.dpToPx(10, getActivity()), 0, 0);
		searchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Until the first list arrives, adapter is null, so anything typed before then
				// filters nothing.
				if(adapter != null) adapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onBusinessListLoaded(final List<User> businessList) {
		
		final MainGridLayoutManager layoutManager = new MainGridLayoutManager(getActivity(), 2);
		int spaceItem = getResources().getDimensionPixelSize(R.dimen.consumer_main_grid_spacing);
		// Removes the previous decoration first. Without this, each reload would add another
		// spacing pass and the gaps would grow.
		if(itemDecoration != null) recyclerView.removeItemDecoration(itemDecoration);
		adapter = new ContactAdapter(this, this, businessList, shareBtnClick);
		// The decoration is given the new adapter, so it is rebuilt together with the adapter
		// rather than reused.
		itemDecoration = new SpacingItemDecoration(spaceItem, ContextCompat.getColor(getActivity(), R.color.white_smoke), adapter);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

}
