/*
 * Shows up to three order type options and a header line for a cart, marks one option as chosen
 * and forwards taps to a listener. After inflation, the consumer variant decides whether the hint
 * area is shown. loadOrderTypes then builds the three items, hides the types not offered, and sets
 * borders, labels and click handlers before choosing the first offered type. It also loads the
 * business by id on an IO thread and, back on the main thread, reapplies the labels with its
 * restaurant and seat flags. updateLabels and setChosenOrderType both depend on items being built.
 */
package garritor.goodbox.goodboxMenu.cart.view.OrderTypeChooser;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.FontManager;

public class OrderTypeChooser extends BaseFrameLayout {

	@InjectView(R.id.top_text) TextView topText;

	@InjectView(R.id.order_type_item_image_1) ImageView orderTypeItemImage1;
	@InjectView(R.id.order_type_item_text_1) TextView orderTypeItemText1;
	@InjectView(R.id.order_type_item_layout_1) LinearLayout orderTypeItemLayout1;

	@InjectView(R.id.order_type_item_image_2) ImageView orderTypeItemImage2;
	@InjectView(R.id.order_type_item_text_2) TextView orderTypeItemText2;
	@InjectView(R.id.order_type_item_layout_2) LinearLayout orderTypeItemLayout2;

	@InjectView(R.id.order_type_item_image_3) ImageView orderTypeItemImage3;
	@InjectView(R.id.order_type_item_text_3) TextView orderTypeItemText3;
	@InjectView(R.id.order_type_item_layout_3) LinearLayout orderTypeItemLayout3;

	@InjectView(R.id.order_type_layout) LinearLayout orderTypeLayout;
	@InjectView(R.id.order_type_hint_layout) FrameLayout orderTypeHintLayout;
	@InjectView(R.id.order_type_list_card) LinearLayout orderTypeListCard;

	/**
	 * Three fixed entries in the order home delivery, take away, pre order. Index i is also the
	 * ordinal that setChosenOrderType compares against.
	 */
	OrderTypeItem[] items;
	/**
	 * True when the business category contains restaurant or canteen. It is passed to every
	 * getImage, getImageSelected and getText call to pick the artwork and wording.
	 */
	private boolean restaurant;
	/**
	 * Set to true once a loaded business has a seat selector. It switches the single-type header
	 * to the seat delivery wording.
	 */
	private boolean seatDelivery;

	/**
	 * Kept so that updateLabels can restore the highlight after it resets the item images.
	 */
	MenuOrderProps.OrderType chosenOrderType;

	OrderTypeCallbacks.OrderTypeListener listener;

	public void setActionListener(OrderTypeCallbacks.OrderTypeListener listener){
		this.listener = listener;
	}

	public OrderTypeChooser(Context context) {
		super(context);
	}

	public OrderTypeChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Override to provide an layout resource to be inflated.
	 */
	@Override
	protected int getLayoutToInflate() {
		return R.layout.order_type_chooser;
	}

	@Override
	protected void onAfterInflate() {
		super.onAfterInflate();

		// The hint click is forwarded only if a listener is set when the tap happens, so
		// setActionListener may be called after inflation.
		if (!ConsumerVariant.getInstance(getContext().getApplicationContext()).isOrderTypeHintHidden()) {
			orderTypeHintLayout.setVisibility(VISIBLE);
			orderTypeHintLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null) {
						listener.onHintClicked();
					}
				}
			});
		} else {
			orderTypeHintLayout.setVisibility(GONE);
		}
	}

	/**
	 * With an empty array, item visibility is left as it was, no type is chosen, and both the
	 * option row and the list card are hidden.
	 */
	public void loadOrderTypes(final MenuOrderProps.OrderType[] orderTypes, String businessId, Context context){
		BusinessManager.getInstance(context).observeBusinessByUserId(businessId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((new Action1() {
					@Override
					public void call(Object o) {
						applyBusiness((Business)o);
					}

					public void applyBusiness(Business business){

						if(business!=null){
							// The match ignores case and looks for a substring, so a category such
							// as Campus Canteen counts as a restaurant.
							if(business.getCategory()!=null&&(business.getCategory().toLowerCase().contains("restaurant")||business.getCategory().toLowerCase().contains("canteen"))) {
								restaurant = true;
							} else {
								restaurant = false;
							}
							if(business.getSeatSelector()!=null){
								seatDelivery = true;
							}
							// Run again because the flags above can change which images and texts
							// the labels use.
							updateLabels(orderTypes);
						}
					}
				}));

		// Built after subscribing. The subscription's updateLabels call reads items as well.
		items = new OrderTypeItem[]{new OrderTypeItem(MenuOrderProps.OrderType.homeDelivery, orderTypeItemImage1, orderTypeItemText1, orderTypeItemLayout1),
					new OrderTypeItem(MenuOrderProps.OrderType.takeAway, orderTypeItemImage2, orderTypeItemText2, orderTypeItemLayout2),
					new OrderTypeItem(MenuOrderProps.OrderType.preOrder, orderTypeItemImage3, orderTypeItemText3, orderTypeItemLayout3)};

		if (orderTypes.length>0){
			List<MenuOrderProps.OrderType> validOrderTypes= Arrays.asList(orderTypes);
			int i=0;
			for(OrderTypeItem item : items){
				// Example: for {takeAway, preOrder}, home delivery is hidden. Take away is the
				// first visible item and gets the complete border, and pre order gets the no-left
				// border.
				item.layout.setVisibility(validOrderTypes.contains(item.orderType)?VISIBLE:GONE);
				if(item.layout.getVisibility() == View.VISIBLE) {
					if(i == 0) {
						item.layout.setBackgroundResource(R.drawable.order_type_border_complete_df);
						i++;
					} else {
						item.layout.setBackgroundResource(R.drawable.order_type_border_no_left_df);
					}
				}
			}
		}
		// The option row and the card below use the same threshold of at least two types. A single
		// type appears only through the header text.
		orderTypeLayout.setVisibility(orderTypes.length >= 2 ? VISIBLE : GONE);

		updateLabels(orderTypes);

		// Click handlers go on all three items, hidden or not. i1 is a final copy of the loop
		// index for the anonymous listener. A tap only reports the type; the highlight changes
		// only through setChosenOrderType.
		for (int i = 0; i < 3; i++) {
			final int i1 = i;
			items[i].layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener!=null){

						listener.onOrderTypeSelected(items[i1].orderType);
					}
				}
			});
		}

		if(orderTypes != null && orderTypes.length > 0) {
			setChosenOrderType(orderTypes[0]);
		}

		orderTypeListCard.setVisibility(orderTypes != null && orderTypes.length > 1 ? VISIBLE : GONE);
	}

	private void updateLabels(MenuOrderProps.OrderType[] validOrderTypes) {
		// Item images and labels are refreshed only when there is a choice to show. The image null
		// check skips items whose views are not bound.
		if(validOrderTypes.length>1){
			for (int i = 0; i < 3; i++) {
				if(items[i].image != null) {
					items[i].image.setImageResource(items[i].orderType.getImage(restaurant));
					items[i].text.setText(items[i].orderType.getText(restaurant));
				}
			}
		}
		if(topText!=null) {
			if (validOrderTypes.length == 1) {
				topText.setTypeface(FontManager.getInstance(getContext()).getMediumTypefaceAlt());
				// Example: a single take away type with no seat selector gives THIS ORDER IS FOR
				// followed by that type's text in upper case.
				String text = seatDelivery ? "THIS ORDER IS FOR SEAT DELIVERY"
						: "THIS ORDER IS FOR "+ validOrderTypes[0].getText(restaurant).toUpperCase();
				topText.setText(text);
			} else if (validOrderTypes.length > 1) {
				topText.setTypeface(FontManager.getInstance(getContext()).getMediumTypefaceAlt());
				topText.setText("THIS ORDER IS FOR");
			}

			// Needed because the label loop above reset every item to its unselected image.
			if (chosenOrderType !=null) {
				setChosenOrderType(chosenOrderType);
			}
		}
	}

	public void setChosenOrderType(MenuOrderProps.OrderType orderType){
		this.chosenOrderType = orderType;
		// Relies on the enum ordinal matching the item index. Ordinal 0 highlights items[0] and
		// every other item gets the plain image and grey text. An ordinal of 3 or more highlights
		// nothing.
		int type=orderType.ordinal();
		for(int i=0;i<3;i++) {
			if(type==i){
				items[i].image.setImageResource(items[i].orderType.getImageSelected(restaurant));
				items[i].text.setTextColor(ContextCompat.getColor(getContext(),R.color.order_orange));
			}else{
				items[i].image.setImageResource(items[i].orderType.getImage(restaurant));
				items[i].text.setTextColor(ContextCompat.getColor(getContext(),R.color.grey_text));
			}
		}
	}

	/**
	 * Groups one option's type with its image, label and clickable layout.
	 */
	static class OrderTypeItem{
		MenuOrderProps.OrderType orderType;
		ImageView image;
		TextView text;
		LinearLayout layout;

		public OrderTypeItem(MenuOrderProps.OrderType orderType, ImageView image, TextView text, LinearLayout layout) {
			this.orderType = orderType;
			this.image = image;
			this.text = text;
			this.layout = layout;
		}
	}
}
