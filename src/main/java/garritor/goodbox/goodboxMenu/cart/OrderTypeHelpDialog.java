/*
 * A dialog with no title bar that shows one section for each order type a business supports.
 * newInstance puts the business data and a restaurant flag into the fragment arguments, and
 * onCreate reads them back. onCreateView inflates the layout and binds the views, and
 * onViewCreated sets the eat-in text and icon, shows the matching sections and makes the okay
 * button dismiss the dialog. The bound views are released again in onDestroyView.
 */
package garritor.goodbox.goodboxMenu.cart;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps.OrderType;

public class OrderTypeHelpDialog extends DialogFragment {

  @InjectView(R.id.okay_button_layout) FrameLayout okayButtonLayout;
  @InjectView(R.id.home_delivery_layout)
  LinearLayout homeDelivery;
  @InjectView(R.id.pre_order_layout)
  LinearLayout preOrder;
  @InjectView(R.id.eat_in_layout)
  LinearLayout eatInLayout;
  @InjectView(R.id.eat_in_text)
  TextView eatInTxt;
  @InjectView(R.id.eat_in_img)
  ImageView eatInImg;
  /**
   * Set from the "businessData" argument in onCreate and read in onViewCreated for its list of
   * supported order types.
   */
  BusinessDataEntity businessData;
  private boolean restaurant;

   /**
    * The keys "businessData" and "isRestaurant" must match the ones read in onCreate; keeping the
    * values in the arguments lets the fragment get them back when it is recreated.
    */
   public static OrderTypeHelpDialog newInstance(BusinessDataEntity businessDataEntity, boolean isRestaturant){
    OrderTypeHelpDialog orderTypeHelpDialog = new OrderTypeHelpDialog();
    Bundle args = new Bundle();
    args.putParcelable("businessData", businessDataEntity);
    args.putBoolean("isRestaurant",isRestaturant);
    orderTypeHelpDialog.setArguments(args);
    return orderTypeHelpDialog;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // With no arguments, businessData stays null and restaurant stays false.
    if(bundle != null) {
      businessData = bundle.getParcelable("businessData");
      restaurant = bundle.getBoolean("isRestaurant");
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestFeature only takes effect before the dialog's content is set, so it runs here, before
    // the layout from onCreateView is attached.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.order_type_help, container, false);
    ButterKnife.inject(this, v);
    return v;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    okayButtonLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        OrderTypeHelpDialog.this.dismiss();
      }
    });
    // The restaurant flag chooses both the eat-in label and its icon, so the text and the image
    // always change together.
    eatInTxt.setText(restaurant ?MenuOrderProps.EAT_IN_REST :MenuOrderProps.EAT_IN_OTHERS);
    eatInImg.setImageResource(restaurant? R.drawable.eat_in : R.drawable.pre_order);
    ArrayList<String> supportedOrderTypes = businessData.getSupportedOrderTypes();
    OrderType orderType = null;
    // For example, the list ["homeDelivery", "", "preOrder"] shows homeDelivery and eatInLayout,
    // and the empty entry is skipped.
    if (supportedOrderTypes != null && supportedOrderTypes.size() > 0) {
      for (String orderTypeString : supportedOrderTypes) {
        if (!TextUtils.isEmpty(orderTypeString)) {
          try {
            // valueOf needs the exact name of an enum constant, including case; an unknown name
            // throws IllegalArgumentException, which is only printed.
            orderType = OrderType.valueOf(orderTypeString);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          }
          if(orderType != null) {
            if (orderType.equals(OrderType.homeDelivery)) {
              homeDelivery.setVisibility(View.VISIBLE);
            } else if (orderType.equals(OrderType.takeAway)) {
              preOrder.setVisibility(View.VISIBLE);
            } else if (orderType.equals(OrderType.preOrder)) {
              eatInLayout.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields so the fragment does not keep references to the destroyed view
    // hierarchy.
    ButterKnife.reset(this);
  }
}
