/*
 * Shows one business's menu image, an empty-menu message, and the order options it accepts: home
 * delivery, parcel, and eat-in or pre-order. onAfterInflate hides every option section and
 * emptyView. bindBusiness then parses the business's menu JSON and reveals the section for each
 * supported order type; if none ends up visible, it shows emptyView instead. For home delivery,
 * showMinOrderAndAreas fills the minimum order and splits the delivery area names into a collapsed
 * list and an expanded list, and onClick toggles the expanded list.
 */
package garritor.goodbox.goodboxMenu.order.view.orderEmpty;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.MenuBusinessData;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderEmptyLayout extends BaseFrameLayout implements View.OnClickListener{



	@InjectView(R.id.home_delivery_layout) RelativeLayout homeDeliveryLayout;
	@InjectView(R.id.text_home_delivery) TextView homeDeliveryText;
	@InjectView(R.id.menu_order_layout) RelativeLayout menuOrderLayout;
    @InjectView(R.id.eat_in_layout) RelativeLayout eatInLayout;
    @InjectView(R.id.text_eat_in) TextView eatInText;
    @InjectView(R.id.text_parcel) TextView parcel;
    @InjectView(R.id.parcel_descrip) TextView parcelDescription;
    @InjectView(R.id.parcel_layout) RelativeLayout parcelLayout;
	@InjectView(R.id.divider_delivery) View homeDeliveryDivider;
	@InjectView(R.id.divider_eat_in) View eatInDivider;
	@InjectView(R.id.min_order_value) TextView minOrderValue;
    @InjectView(R.id.eat_in_descrip) TextView eatInDesc;
	@InjectView(R.id.min_order) TextView minValueHeader;
	@InjectView(R.id.delivery_area_value_initial) TextView deliveryAreaValueCollapsed;
	@InjectView(R.id.delivery_area_value_final) TextView deliveryAreaValueExpanded;
	@InjectView(R.id.delivery_area) TextView deliveryAreaHeader;
	@InjectView(R.id.view_more_option) TextView viewMoreOption;
	@InjectView(R.id.home_delivery_icon) ImageView homeDeliveryIcon;
    @InjectView(R.id.eat_in_icon) ImageView eatInIcon;
    @InjectView(R.id.parcel_icon) ImageView parcelIcon;

	@InjectView(R.id.empty_view_layout) View emptyView;
	@InjectView(R.id.iv_menu_image) ImageView mStoreMenuIV;

	@InjectView(R.id.tv_empty_layout) TextView mEmptyTV;

	/**
	 * Built by showMinOrderAndAreas and read by onClick. Until showMinOrderAndAreas has run, both
	 * stay null.
	 */
	private StringBuilder collapsedAreas;
	private StringBuilder expandedAreas;
	/**
	 * onClick tells the toggle's state by checking whether the button text contains one of these
	 * two words. The button text comes from R.string.view_more_option and
	 * R.string.view_less_option, so those strings must contain them.
	 */
	public static String moreLabel = "more";
	public static String lessLabel = "less";

	public OrderEmptyLayout(Context context) {
		super(context);
	}

	public OrderEmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutToInflate() {
		return R.layout.order_menu_business_layout;
	}

	@Override
	protected void onAfterInflate() {
		super.onAfterInflate();

		FontManager fontManager = FontManager.getInstance(getContext());

		minOrderValue.setTypeface(fontManager.getNormalTypefaceAlt());
		minValueHeader.setTypeface(fontManager.getNormalTypefaceAlt());
		deliveryAreaValueCollapsed.setTypeface(fontManager.getNormalTypefaceAlt());
		deliveryAreaValueExpanded.setTypeface(fontManager.getNormalTypefaceAlt());
		deliveryAreaHeader.setTypeface(fontManager.getNormalTypefaceAlt());
		mEmptyTV.setTypeface(fontManager.getNormalTypefaceAlt());
		viewMoreOption.setTypeface(fontManager.getMediumTypeface());
		eatInText.setTypeface(fontManager.getNormalTypefaceAlt());
        eatInDesc.setTypeface(fontManager.getNormalTypefaceAlt());
		fontManager.applyTypeface(fontManager.getNormalTypefaceAlt(), homeDeliveryText,parcel,parcelDescription);
		homeDeliveryLayout.setVisibility(View.GONE);
        eatInLayout.setVisibility(View.GONE);
        parcelLayout.setVisibility(View.GONE);
		homeDeliveryDivider.setVisibility(View.GONE);
		eatInDivider.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		deliveryAreaValueExpanded.setVisibility(View.GONE);
		viewMoreOption.setOnClickListener(this);
	}



	/**
	 * isR picks the restaurant or non-restaurant artwork and the eat-in label and icon. Nothing
	 * here hides a section that an earlier call revealed, so each call adds to what is already
	 * visible.
	 */
	public void bindBusiness(Business business, String emptyMessage, boolean isR) {

		MenuOrderProps.OrderType orderType=null;
		int drawable;
		if(isR) {
			 drawable= R.drawable.menu_restaurant_empty;
			eatInText.setText(MenuOrderProps.EAT_IN_REST);
			eatInIcon.setImageResource(R.drawable.eat_in);

		}else{
			 drawable = R.drawable.menu_non_restaurant_empty;
			eatInText.setText(MenuOrderProps.EAT_IN_OTHERS);
			eatInIcon.setImageResource(R.drawable.pre_order);
		}
		String url = business.getMenuUrl();
		int size = business.getMenuSize();
		// Picasso loads the URL resized to a square of getMenuSize pixels. The chosen drawable
		// serves as both the placeholder and the fallback on error, and a blank URL shows that
		// drawable directly.
		if (!StringUtils.isBlank(url)) {
			Picasso.
					with(getContext()).
					load(url).
					resize(size,size).
					placeholder(drawable).
					error(drawable).
					into(mStoreMenuIV);
		} else {
			mStoreMenuIV.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
		}

		// A blank message leaves the layout's default text in place.
		if (!StringUtils.isBlank(emptyMessage)) {
			mEmptyTV.setText(emptyMessage);
		}

		MenuBusinessData data = null;
		// Any failure while parsing the JSON is caught and leaves data null. No order sections are
		// shown then, so emptyView appears.
		try {
			data = GsonFactory.
					createGson().
					fromJson(business.getMenuData(), MenuBusinessData.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Order types are only read when the business has no menu sections of its own and the
		// parsed data holds businessData.
		if ((business.getMenuSections() == null || business.getMenuSections().size() <= 0) && data != null && data.businessData != null) {
			ArrayList<String> orderTypes = data.businessData.getSupportedOrderTypes();
			if (orderTypes != null && orderTypes.size() > 0) {
				for (String order : orderTypes) {
					if(!TextUtils.isEmpty(order)) {
						try {
							// valueOf needs the exact enum constant name, for example
							// "homeDelivery"; any other spelling throws and is caught.
							orderType = MenuOrderProps.OrderType.valueOf(order);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						if (orderType != null) {
						    if (orderType.equals(MenuOrderProps.OrderType.homeDelivery)) {
								homeDeliveryLayout.setVisibility(View.VISIBLE);
								homeDeliveryDivider.setVisibility(View.VISIBLE);
								showMinOrderAndAreas(business, data);
							}else if (orderType.equals(MenuOrderProps.OrderType.takeAway)) {
                                parcelLayout.setVisibility(View.VISIBLE);
							}else if (orderType.equals(MenuOrderProps.OrderType.preOrder)) {
                                eatInLayout.setVisibility(View.VISIBLE);
								eatInDivider.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		// emptyView is shown only when none of the three option sections was revealed.
		if((homeDeliveryLayout.getVisibility() == View.GONE &&
                parcelLayout.getVisibility() == View.GONE
                && eatInLayout.getVisibility() == View.GONE)) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects data.businessData to be non-null; bindBusiness checks this before calling. The
	 * prefixed amount is shown only when it is above zero, so an amount of 0 hides both the value
	 * and its header.
	 */
	public void showMinOrderAndAreas(Business business, MenuBusinessData data) {
		String minOrder = "\u20b9 " + data.businessData.getMinimumOrderAmount();
		minOrderValue.setText(minOrder);

		if(data.businessData.getMinimumOrderAmount() > 0) {
			minOrderValue.setText(minOrder);
			minOrderValue.setVisibility(View.VISIBLE);
			minValueHeader.setVisibility(View.VISIBLE);
		}else{
			minOrderValue.setVisibility(View.GONE);
			minValueHeader.setVisibility(View.GONE);
		}

		collapsedAreas=new StringBuilder();
		expandedAreas=new StringBuilder();
		ServiceAreaEntity serviceAreaEntity = data.businessData.getServiceAreas();
		// When the menu data carries no service areas, the business's own service-area field is
		// parsed instead.
		if(business!=null && serviceAreaEntity==null)
		serviceAreaEntity = Business.parseServiceAreas(business.getServiceAreas());
		try {
			if (serviceAreaEntity != null && serviceAreaEntity.getAreas() != null && serviceAreaEntity.getAreas().size() > 0 ) {
				// the first three named areas are always shown, the rest only when expanded
				int pos = 0 ;
				for (AreaEntity areaEntity : serviceAreaEntity.getAreas()) {
					if (!TextUtils.isEmpty(areaEntity.getName())) {
						if (pos < 3) {
							collapsedAreas.append(areaEntity.getName() + "\n");

						} else {
							expandedAreas.append(areaEntity.getName() + "\n");
						}
						pos++;
					}
				}
				// Only named areas are counted. For names A, empty, B, C, D, the collapsed list
				// gets A, B and C, the expanded list gets D, and pos reaches 4, so the toggle is
				// shown and the header is plural.
				viewMoreOption.setVisibility(pos > 3 ? View.VISIBLE : View.GONE);
				deliveryAreaHeader.setText(pos > 1?" Delivery Areas:":"Delivery Area:");
				if (collapsedAreas.length() > 0) {
					deliveryAreaValueCollapsed.setVisibility(View.VISIBLE);
					deliveryAreaHeader.setVisibility(View.VISIBLE);
					deliveryAreaValueCollapsed.setText(collapsedAreas.toString().trim());
					deliveryAreaValueExpanded.setText(expandedAreas.toString().trim());
				}else {
					// INVISIBLE rather than GONE, so the header keeps its space when every area
					// name is empty.
					deliveryAreaValueCollapsed.setVisibility(View.INVISIBLE);
					deliveryAreaHeader.setVisibility(View.INVISIBLE);
				}
			}else{
				deliveryAreaValueCollapsed.setVisibility(View.INVISIBLE);
				deliveryAreaHeader.setVisibility(View.INVISIBLE);
				viewMoreOption.setVisibility(View.GONE);
			}
		}catch (Exception e){

		}


	}

	@Override
	public void onClick(View v) {
	 switch (v.getId()){

		 case R.id.view_more_option:
			 if(viewMoreOption.getText().toString().contains(moreLabel)) {
				 // Expanding shows the extra list only if it holds at least one name. Either way
				 // the label flips to the "less" text.
				 deliveryAreaValueExpanded.setVisibility(expandedAreas.length() > 0 ? View.VISIBLE : View.GONE);
				 viewMoreOption.setText(getContext().getText(R.string.view_less_option));
			 }else if(viewMoreOption.getText().toString().contains(lessLabel)){
				 deliveryAreaValueExpanded.setVisibility(View.GONE);
				 viewMoreOption.setText(getContext().getText(R.string.view_more_option));
			 }
			break;
	 }
	}

	/**
	 * Exposes emptyView so callers can test or change whether it is showing.
	 */
	public View getEmptyView() {
		return emptyView;
	}

	public View getMenuOrderLayout() {
		return menuOrderLayout;
	}
}
