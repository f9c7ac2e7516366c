/*
 * Drives the reorder flow for a past menu order. reorder parses the stored menu JSON and collects
 * out-of-stock items, then takes one of three paths: it shows a removal dialog, opens the cart
 * through MenuCartActivity.startWithMenuFetch, or, for a plain restaurant or canteen reorder,
 * saves the menu selection, checks opening hours and the total, and goes straight to native
 * payment. Each MenuDbHelper observable is observed on the Android main thread before any UI is
 * touched. Session ids are the business id plus a random suffix, unless the past order is still
 * pending, in which case its own session id is reused. addToCart separately builds and upserts a
 * new order from a cart cursor.
 */
package garritor.goodbox.goodboxMenu.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.annotation.AvailabilityChecker;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.cart.MenuCartActionHandler;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.AdditionalChargeEntity;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderCharge;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps.OrderType;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.OrderItemList;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.fragment.OrderTabFragment;
import garritor.goodbox.goodboxMenu.order.view.orderValidation.OrderValidationLayout;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Holds only static helpers, so no state is kept between calls and each method gets its activity
 * or context as an argument.
 */
public final class ReorderHelper {

	/**
	 * Lists the out-of-stock items in an OrderValidationLayout and lets the user either open the
	 * cart for the old order or cancel. Nothing happens when activity is null. The dialog is built
	 * and shown inside runOnUiThread, which posts the work to the UI thread when this is called
	 * from another thread.
	 */
	public static void showRemoveItemsDialog(final Activity activity, final String businessId,
			final String menuId, ArrayList<MenuItem> outOfStockList,
			final StoreSelectorResult res, final MenuOrder order) {
		if (null != activity) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
			OrderValidationLayout orderValidationLayout = new OrderValidationLayout(activity);
			orderValidationLayout.setItems(outOfStockList, null);
			builder.setView(orderValidationLayout);
			
			builder.setPositiveButton("REMOVE THESE ITEMS & PROCEED",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Example: business id "b1" gives "b1_" followed by a generated random
							// string; this is replaced by the order's stored session id when the
							// order is pending.
							String sessionId = businessId
									+ "_"
									+ new RandomStringGenerator(9)
											.nextString();
							Boolean isPending = order.isPending();
							// isPending is a Boolean, so null is treated the same as false.
							if (isPending != null && isPending) {
								sessionId = order.sessionId();
							}
							// This is the same call as the direct cart path in reorder, with the
							// last flag false, unlike the fallback after failed payment checks,
							// which passes true.
							MenuCartActivity.startWithMenuFetch(activity, businessId,
									menuId, res, order.menuOrderId(), sessionId, MenuAnalytics.CartSource.reOrder, 
									order.orderType(), false);
						}
					})
					.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final AlertDialog dialog = builder.create();
					// Back cancels the dialog. Because the listener returns true for every key, no
					// key event reaches the dialog's default handling.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {							
								dialog.cancel();								
							}
							return true;
						}
					});
					// Showing a dialog on a finishing activity can fail for lack of a valid
					// window, so it is skipped then.
					if (!activity.isFinishing()) {
						dialog.show();
					}					
				}
			});
		}
	}
	
	/**
	 * Entry point for an action on a past order. menu holds the menu as JSON, and blank JSON stops
	 * with a toast. The parsed result is stamped with the current time as its reference time,
	 * which isWithinOpeningHours later reads.
	 */
	public static void reorder(final Activity activity, final Business business,
			final String menu, final StoreSelectorResult res,
			final MenuOrder order, final OrderTabFragment.OrderAction action) {
		if (null != activity) {
			// business must be non-null, because it is dereferenced before any other check.
			final String businessId = business.getSupplierLoggedInId();
			if(StringUtils.isBlank(menu)) {
				Toast.makeText(activity, "Reorder failed. Please make a new order", Toast.LENGTH_SHORT).show();
				return;
			}
			// The parsed result r is captured by the later callbacks and passed to
			// isWithinOpeningHours. getResult() and its business data are used without null
			// checks.
			final MenuResult r = GsonFactory.createGson().fromJson(menu, MenuResult.class);
			MenuItem[] menuItems = r.getResult().getItems();
			r.getResult().getBusinessData().setReferenceTime(System.currentTimeMillis());
			
			// The list is created lazily, so null and empty both mean every item is in stock.
			ArrayList<MenuItem> outOfStockList = null;
			for (MenuItem eachItem : menuItems) {
				if (eachItem.outOfStock()) {
					if (outOfStockList == null) {
						outOfStockList = new ArrayList<>();
					}
					outOfStockList.add(eachItem);
				}
			}
			
			if (outOfStockList == null || outOfStockList.size() == 0) {
				String sessionId = businessId + "_" + new RandomStringGenerator(9).nextString();
				Boolean isPending = order.isPending();
				if (isPending != null && isPending) {
					sessionId = order.sessionId();
				}
				
				final BusinessDataEntity businessData = r.getResult().getBusinessData();
				// Any one of these sends the user to the cart instead of direct payment: an action
				// other than REORDER, any delivery, pre-order or pickup time slot, a home-delivery
				// order, a category that is neither restaurant nor canteen, or a business with
				// menu sections. Only a REORDER with none of these reaches the payment path below.
				if (!OrderTabFragment.OrderAction.REORDER.equals(action) || hasTimeSlots(businessData) || 
						MenuOrderProps.OrderType.homeDelivery.equals(order.orderType())
						|| !isRestaurantOrCanteen(business) || (business.getMenuSections() != null && business.getMenuSections().size() != 0)) {
					MenuCartActivity.startWithMenuFetch(activity, businessId, menu, res, order.menuOrderId(), sessionId, 
							MenuAnalytics.CartSource.reOrder, order.orderType(), false);
					return;	
				}
				
				// Copied into a final local so the anonymous callbacks can capture it.
				final String finalSessionId = sessionId;
				final MenuDbHelper menuDbHelper = MenuDbHelper.getInstance(activity);
				// Reading the selected-items cursor is nested inside this save's callback, so it
				// runs only after the save emits. The emitted Boolean itself is not checked.
				menuDbHelper.saveMenuSelection(businessId, r, res, order.menuOrderId(), sessionId, r.getResult().getCurrentTime())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<Boolean>() {
					
					@Override
					public void call(Boolean aBoolean) {
						menuDbHelper.getSelectedMenuItemsCursor(businessId)
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new rx.functions.Action1<MenuItemsCursor>() {
							@Override
							public void call(MenuItemsCursor menuItemsCursor) {
								// Direct payment needs both the business to be open now and the
								// recomputed total to equal the old order's grand total. Otherwise
								// the cart opens with the last flag true.
								boolean hasProperties = isWithinOpeningHours(order, r)
										&& isOrderTotalValid(menuItemsCursor, order, businessData);
								if (hasProperties) {
									startPaymentForReorder(activity, business, order, menuItemsCursor);
								} else {
									MenuCartActivity.startWithMenuFetch(activity, businessId, menu, res, 
				        					  order.menuOrderId(), finalSessionId, MenuAnalytics.CartSource.reOrder,
											order.orderType(),
				        					  true);
								}
							}
						}, new rx.functions.Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// Errors are only logged, and the screen does not change.
								Logger.logWarning("reorder", throwable);
							}
						});
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A failed save is only logged, so neither the cart nor payment is opened.
						Logger.logWarning("reorder", throwable);
					}
				});
			} else {
				// If any item is out of stock, the user must confirm in the dialog before going
				// on.
				showRemoveItemsDialog(activity, businessId, menu,
						outOfStockList, res, order);
			}
		}
	}

	/**
	 * Returns true only when the computed time lies between opening and closing time (when both
	 * are positive) and the first menu item's availability check passes. A first item with no
	 * availability list counts as available. An empty item array or a ParseException gives false.
	 */
	private static boolean isWithinOpeningHours(MenuOrder order, MenuResult r) {
		BusinessDataEntity refTimeData = r.getResult().getBusinessData();
		long epochTime = System.currentTimeMillis();
		long deviceTimeMillis = System.currentTimeMillis();
		// The value is deviceTimeMillis minus the reference time stored by reorder, plus
		// epochTime. For example, reference 1000 with both clock reads at 5000 gives 9000. The
		// availability check below uses epochTime directly.
		long currentTimeMillis = deviceTimeMillis - refTimeData.getReferenceTime() + epochTime;
		
		boolean hasCorrectOpenTime = true;
		// Zero or negative opening or closing times mean no hours are set, and this check is
		// passed.
		if (refTimeData.getOpeningTime() > 0 && refTimeData.getClosingTime() > 0) {
			//open and close time available
			if (currentTimeMillis < refTimeData.getOpeningTime() || currentTimeMillis > refTimeData.getClosingTime()) {
				//not within open close
				hasCorrectOpenTime = false;
			}
		}
		
		if (!hasCorrectOpenTime) {
			return false;
		}
		
		MenuItem[] menuItems = r.getResult().getItems();
		if (0 < menuItems.length) {
			MenuItem firstItem = menuItems[0];

			if (firstItem.availabilityTimeList() == null || firstItem.availabilityTimeList().getAvailabilityTimes() == null) {
				return true;
			}
			
			try {
				// Home-delivery orders pass 0 as the third argument, and other types pass the
				// business's pre-buffer minutes. order.orderType() must be non-null here, since
				// equals is called on it.
				return !AvailabilityChecker.checkAvailability(
						epochTime,
						firstItem.availabilityTimeList().getAvailabilityTimes(),
						order.orderType().equals(OrderType.homeDelivery) ? 0 : refTimeData.getPreBufferMinutes())
						.isUnavailable();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Rebuilds the grand total from the cursor's items and compares it with the old order's stored
	 * grand total. Starting from the item price P, it adds each applicable additional charge, the
	 * flat delivery charge when applicable, packaging for home delivery or take-away, and every
	 * positive tax.
	 */
	public static boolean isOrderTotalValid(MenuItemsCursor menuItemsCursor,
			MenuOrder order, BusinessDataEntity businessDataEntity) {
		CartSummationDetails totalAmounDetails = MenuCartActionHandler.buildSummation(menuItemsCursor, order.orderType());
		OrderType orderType = order.orderType();
		double amount = totalAmounDetails.getPriceOfItemList();
		ArrayList<AdditionalChargeEntity> additionalChargeList = businessDataEntity.getAdditionalCharges();
		if (additionalChargeList != null) {
			for (AdditionalChargeEntity entity : additionalChargeList) {
				//see if it is valid for the order type specified
				boolean validType = true;
				// A null appliedFor applies the charge to every order type.
				if (entity.getAppliedFor() != null && !entity.getAppliedFor().equals(order.orderType())) {
					validType = false;
				}
				
				if (validType) {
					// Percentage wins over a fixed value when both are set. The percentage is
					// divided by 100 and applied to P, the item price before any charges, not to
					// the running amount.
					if (entity.getPercentage() > 0) {
						double percentage = entity.getPercentage() / 100;
						amount += percentage * totalAmounDetails.getPriceOfItemList();
					} else if (entity.getValue() > 0) {
						amount += entity.getValue();
					}
				}
			}
		}
		// The cart handler decides delivery eligibility from P, the order type and the business
		// data, and only a positive flat charge is added.
		if (MenuCartActionHandler.isDeliveryChargeApplicable(totalAmounDetails.getPriceOfItemList(), orderType, businessDataEntity)
				&& businessDataEntity.getFlatDeliveryCharge() > 0) {
			amount += businessDataEntity.getFlatDeliveryCharge();
		}
		
		if (orderType != null && (orderType.equals(OrderType.homeDelivery) || orderType.equals(OrderType.takeAway))) {
			// Packaging combines the per-item packaging cost from the summation with the
			// business-level charge.
			double packagingCharges =  totalAmounDetails.getPackagingCost() + 
					businessDataEntity.getPackagingCharges();
			if (packagingCharges > 0) {
				amount += packagingCharges;
			}
		}
		// Taxes, as the cart adds them to its grand total
		if (totalAmounDetails.getTaxes() != null) {
			// Null and non-positive tax entries are skipped.
			for (Double taxPrice : totalAmounDetails.getTaxes().values()) {
				if (taxPrice != null && taxPrice > 0) {
					amount += taxPrice;
				}
			}
		}
		// This is an exact double comparison, so any difference at all sends the reorder to the
		// cart.
		return amount == order.grandTotal();
	}

	/**
	 * Returns an observable that, on an IO thread, turns the cursor's items into a new MenuOrder
	 * and upserts it. It then emits the upsert result and completes. A failed upsert emits false
	 * rather than an error.
	 */
	public static rx.Observable<Boolean> addToCart(final Context context, final String businessId, 
			final MenuItemsCursor menuItemsCursor, final OrderAmountSummaryActions.DataSource dataSourceOfCharges,
            final String orderSpecialInstruction, final String orderLocation, final Double finalAmount,
			final String sessionId, final OrderType orderType, final String freetext, final boolean writeToDb) {
		return  rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				if(menuItemsCursor.getSize() > 0) {
					MenuOrderChargeList chargeListItem = null;
					// finalAmount is unboxed here, so it must be non-null. It is the order amount
					// used when no charge data source is given.
					double orderAmount = finalAmount;
					OrderItem[] items = new OrderItem[menuItemsCursor.getSize()];
					StringBuilder sb = new StringBuilder(256);
					StringBuilder ids = new StringBuilder();
					for (int i = 0; i < menuItemsCursor.getSize(); i++) {
						MenuItem menuItem = menuItemsCursor.getItem(i);
						items[i] = new OrderItem(menuItem.itemId(), menuItem.name(), menuItem.getSelectedCount(),
								menuItem.getPriceToCalculate(), menuItem.selectedCustomizationList(), menuItem.counter(), null);
						// ids ends with a trailing comma, for example "a1,b2,". sb reads like "Tea
						// (2), Toast (1)", with separators only between items.
						ids.append(menuItem.itemId()+",");
						sb.append(menuItem.name()).append(" ").append("(").append(menuItem.getSelectedCount()).append(")");
						if (i != menuItemsCursor.getSize() - 1) {
							sb.append(',').append(' ');
						}
					}
					
					OrderItemList orderItemList = new OrderItemList(items);
					//calculate grand total
					if (dataSourceOfCharges != null) {
						// Each data source row becomes a named charge, and the data source's grand
						// total overrides finalAmount.
						MenuOrderCharge[] charges = new MenuOrderCharge[dataSourceOfCharges.getCount()];
						for (int i = 0; i < dataSourceOfCharges.getCount(); i++) {
							charges[i] = new MenuOrderCharge(dataSourceOfCharges.getRowName(i), dataSourceOfCharges.getRowAmount(i));
						}
						chargeListItem = new MenuOrderChargeList(charges);
						orderAmount = dataSourceOfCharges.getGrandTotal();
					}
					try {
						// Any failure while sending analytics is caught, so it cannot stop the
						// order from being saved.
						JSONObject jsonObject = new JSONObject();
                        jsonObject.put("businessId", businessId);
						jsonObject.put("menuId", ids);
						MqttMessageFactory.sendAnalyticsEvent("added product in cart", jsonObject.toString(), BaseApplication.getInjectedInstance());
					} catch (Throwable t) {
						//ignored
					}
                    String address = new PrefManager(context).getAddress();
                    // The order id is the stored address, an underscore, then the business id
                    // joined directly to a random string with no separator.
                    String orderId = address + "_" + businessId + new RandomStringGenerator(9).nextString();
					// writeToDb is passed through to the upsert, and the result is observed on the
					// main thread before being forwarded to the subscriber.
					MenuDbHelper.getInstance(context.getApplicationContext()).upsertOrder(
							MenuOrder.CREATE(orderId, businessId,
                                StringUtils.createReferenceCode(orderLocation), System.currentTimeMillis(),
								true, orderItemList, null, orderType, chargeListItem, orderAmount, null, null,
									freetext, sb.toString(), null, orderSpecialInstruction, sessionId,
									null), writeToDb)
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(new rx.functions.Action1<Boolean>() {
								@Override
								public void call(Boolean inserted) {
									subscriber.onNext(inserted);
									subscriber.onCompleted();
								}
							}, new rx.functions.Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									subscriber.onNext(false);
									subscriber.onCompleted();
								}
							});
				}

			}
		}).subscribeOn(Schedulers.io());
	}
	
	/**
	 * Copies the old order's items, order type, charges, grand total, free text and special
	 * instructions into a new order with a fresh id and session id. It upserts that order with
	 * false as the second argument, then opens NativePaymentActivity for it when online.
	 */
	private static void startPaymentForReorder(final Activity activity, final Business business, MenuOrder order, MenuItemsCursor menuItemsCursor) {
		String orderLocation = StringUtils.createReferenceCode(business.getBusinessName());
		final BillingController.PaymentMode paymentMode = BillingController.PaymentMode.NATIVE_MENU;
		String address = new PrefManager(activity).getAddress();
		// Here the id has underscores on both sides of the business id: address, underscore,
		// business id, underscore, random text.
		final String orderId = address + "_" + business.getSupplierLoggedInId() + "_" + new RandomStringGenerator(10).nextString();
		final MenuOrder newOrder = MenuOrder.CREATE(orderId, business.getSupplierLoggedInId(), orderLocation, System.currentTimeMillis(),
				true, order.orderItemList(), null, order.orderType(), order.menuOrderChargeList(),
				order.grandTotal(), null, null, null, order.orderFreeText(), null, 
				order.specialInstructions(), new RandomStringGenerator(9).nextString(), null);
		
		final MenuDbHelper menuDbHelper = MenuDbHelper.getInstance(activity);
		menuDbHelper.upsertOrder(newOrder, false)
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new rx.functions.Action1<Boolean>() {
			@Override
			public void call(Boolean inserted) {
				// The network check happens only after the upsert emits, so when offline the new
				// order has already been upserted but the user only sees a toast.
				boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
				if (isNetworkConnected) {
					// The attempt is tied to the new order through orderId, and it records the
					// payment mode as its ordinal, which the intent also carries as paymentType.
					PaymentAttempt currentAttempt = new PaymentAttempt(
							new RandomStringGenerator(9).nextString(), true, 0.0, "",
							new PrefManager(BaseApplication.getInjectedInstance()).getAddress(),
							business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(), PaymentAttempt.PaymentStep.init, "",
							new RandomStringGenerator(9).nextString(),
							paymentMode.ordinal(), business.getCategory(), orderId, business.isWalletPaymentOnly());
					Intent paymentIntent = NativePaymentActivity.createIntent(activity, currentAttempt);
					paymentIntent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
					activity.startActivity(paymentIntent);
				} else {
					Toast.makeText(activity, "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
				}
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Logger.logWarning("reorder", throwable);
			}
		});
	}
	
	/**
	 * True when any of the three time slot lists is non-empty; null lists count as empty.
	 */
	private static boolean hasTimeSlots(BusinessDataEntity businessData) {
		return (businessData.getTimeSlotHomeDelivery() != null && businessData.getTimeSlotHomeDelivery().size() > 0) || 
				(businessData.getTimeSlotPreOrder() != null && businessData.getTimeSlotPreOrder().size() > 0) ||
				(businessData.getTimeSlotPickup() != null && businessData.getTimeSlotPickup().size() > 0);
	}

	/**
	 * This is a case-insensitive substring match, so a category such as "Fast Food Restaurant"
	 * also counts. A null category gives false.
	 */
	private static boolean isRestaurantOrCanteen(Business business) {
		return business.getCategory() != null && 
				(business.getCategory().toLowerCase().contains("restaurant")
				|| business.getCategory().toLowerCase().contains("canteen")
				);
	}
}
