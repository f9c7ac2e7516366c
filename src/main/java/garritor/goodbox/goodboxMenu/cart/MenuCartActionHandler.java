/*
 * Prices the cart and drives it toward a saved order. updateCart turns a cursor of selected items
 * into charge rows (item subtotal, business charges, delivery, packaging, taxes) and publishes
 * them through CartEvents as amountSummary. onNextClicked then checks opening hours, the minimum
 * order, per-item availability times and order-type restrictions. It either asks the view or
 * CartEvents for a time slot, or calls persistOrder, which writes a MenuOrder through
 * MenuOrderStore and opens the next screen for the order type. The fields orderType,
 * amountSummary, cartItems and timeSlot are shared by these steps. updateCart must run before
 * anything can be saved, because persistOrder returns early without a summary or cursor.
 */
package garritor.goodbox.goodboxMenu.cart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import in.goodbox.summerkingapp.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.annotation.AvailabilityChecker;
import garritor.goodbox.goodboxMenu.annotation.AvailabilityResult;
import garritor.goodbox.goodboxMenu.cart.view.OrderTypeChooser.OrderTypeCallbacks;
import garritor.goodbox.goodboxMenu.cart.view.nextLayout.NextLayoutActions;
import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.cart.view.orderSummary.OrderSummaryCallbacks;
import garritor.goodbox.goodboxMenu.model.AdditionalChargeEntity;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemProps;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderCharge;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.Option;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.OrderItemList;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.model.Tax;
import garritor.goodbox.goodboxMenu.order.view.orderValidation.OrderValidationLayout;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * One instance receives the cart screen's quantity, order type, submit and customization callbacks
 * and sends results back through MenuCartCallbacks and CartEvents.
 */
public class MenuCartActionHandler implements OrderTypeCallbacks.OrderTypeListener,
                                              NextLayoutActions.SubmitListener,
                                              OrderSummaryCallbacks.OrderSummaryListener,
                                              OptionListeners.CustomizationCallback
{

     /**
      * SAVE only writes the order; CONTINUE also navigates onward once the store emits its result.
      */
     public enum SaveMode
     {
          SAVE, CONTINUE
     }

     private MenuCartCallbacks view;
     /**
      * Combined with the business reference time and the device clock in onNextClicked, and passed
      * to AvailabilityChecker as the time to check.
      */
     private long clientTime;

     /**
      * orderCode stays null until the first persist, then is generated once from the business name
      * and reused by every later save from this handler.
      */
     String orderCode, businessId, menuId, referralCode;

     /**
      * The cursor last passed to updateCart; the handler closes it when a newer one arrives.
      */
     private MenuItemsCursor cartItems;

     /**
      * Never null after the constructor or onOrderTypeSelected, because both default null to
      * homeDelivery; many methods call orderType.equals without a null check.
      */
     MenuOrderProps.OrderType orderType;

     MenuItemStore cartController;
     CartEvents cartEvents;
     MenuOrderStore orderService;

     private BusinessDataEntity businessData;

     /**
      * Null until the first updateCart; isOrderAllowed and persistOrder both read it.
      */
     OrderAmountSummaryActions.DataSource amountSummary;

     /**
      * Last slot given to onNextClicked, reused by onSave; it can be null.
      */
     private String timeSlot;

     private MenuAnalytics analytics;

     /**
      * Set by hasUnavailableItems from the business category and used only to word the order type
      * in its dialog.
      */
     private boolean isRestaurant;

     public MenuCartActionHandler(long clientTime, MenuItemStore controller, CartEvents events, MenuOrderStore orderService, BusinessDataEntity businessData, String bizId, MenuCartCallbacks view, String referralCode, MenuOrderProps.OrderType orderType, StoreSelectorResult store, MenuAnalytics analytics)
     {
          this.clientTime = clientTime;
          cartController = controller;
          cartEvents = events;
          this.orderService = orderService;

          this.businessData = businessData;
          this.businessId = bizId;
          this.referralCode = referralCode;
          this.view = view;

          this.orderType = orderType;
          if (this.orderType == null) this.orderType = MenuOrderProps.OrderType.homeDelivery;

          this.analytics = analytics;

          this.storeSelection = store;

          // The menu id is read from the view once, here, so the view must already supply its
          // reference code when the handler is built.
          this.menuId = view.getReferenceCode();
     }

     /**
      * Only the store changes here; totals are recomputed when updateCart receives a new cursor.
      */
     @Override
     public void onItemIncremented(String itemId)
     {
          cartController.incrementItem(itemId);
     }

     @Override
     public void onItemDecremented(String itemId)
     {
          cartController.decrementItem(itemId);
     }

     @Override
     public void onAddMoreItems()
     {
          view.addMoreItems();
     }

     /**
      * Subscribers see the value exactly as passed, even null, while the handler stores
      * homeDelivery in that case; the reload follows because summation, charges and availability
      * all depend on orderType.
      */
     @Override
     public void onOrderTypeSelected(MenuOrderProps.OrderType orderType)
     {
          cartEvents.postOrderType(orderType);
          this.orderType = orderType;
          if (this.orderType == null) this.orderType = MenuOrderProps.OrderType.homeDelivery;
          cartController.reloadMenu();
     }

     @Override
     public void onHintClicked()
     {
          view.showOrderTypeHelp();
     }

     /**
      * Worked example for homeDelivery: items 200, a 10% business charge 20, flat delivery 30 with
      * free delivery above 500, packaging 5 from items plus 10 from the business, and a tax label
      * totalling 10. The rows are Sub Total 200, the charge 20, Delivery Charges 30, Packaging
      * Charges 15 and the tax 10, giving a grand total of 275. The new summary is posted to
      * CartEvents and the cursor is kept for onNextClicked and persistOrder.
      */
     public void updateCart(MenuItemsCursor cursor)
     {
          //1. get all items, taxes and food packaging charges.
          //2. get all entered charges (percentage and flat value)
          final List<MenuOrderCharge> charges = new ArrayList<>();
          CartSummationDetails summationDetails = buildSummation(cursor, orderType);

          final double subTotal = summationDetails.getPriceOfItemList();
          double grandTotal = summationDetails.getPriceOfItemList();

          // The subtotal row is always first; persistOrder copies rows in this order into the
          // saved order.
          charges.add(new MenuOrderCharge("Sub Total (" + summationDetails.getTotalItems() + " items)", grandTotal));

          //additional business charges
          List<AdditionalChargeEntity> businessCharge = businessData.getAdditionalCharges();
          if (businessCharge != null)
          {
               for (AdditionalChargeEntity entity : businessCharge)
               {
                    boolean ignore = false;

                    //charges bound to another order type are skipped
                    if (entity.getAppliedFor() != null && !entity.getAppliedFor().equals(orderType)) ignore = true;

                    if (ignore) continue;

                    // A positive percentage takes precedence and its flat value is ignored; an
                    // entry with neither value positive adds no row.
                    if (entity.getPercentage() > 0d)
                    {
                         // Based on the item subtotal, not the running total, so charges never
                         // compound: 10% of 200 is 20 whatever rows came before.
                         double percentageCharge = (entity.getPercentage() / 100d) * subTotal;
                         charges.add(new MenuOrderCharge(entity.getName(), percentageCharge));
                         grandTotal += percentageCharge;
                    } else if (entity.getValue() > 0d)
                    {
                         charges.add(new MenuOrderCharge(entity.getName(), entity.getValue()));
                         grandTotal += entity.getValue();
                    }
               }
          }

          //delivery charge - based on constraints
          boolean deliveryChargeApplicable = isDeliveryChargeApplicable(summationDetails.getPriceOfItemList(), orderType, businessData);
          if (deliveryChargeApplicable && businessData.getFlatDeliveryCharge() > 0d)
          {
               charges.add(new MenuOrderCharge("Delivery Charges", businessData.getFlatDeliveryCharge()));
               grandTotal += businessData.getFlatDeliveryCharge();
          }

          //packaging charges
          if (orderType != null && (orderType.equals(MenuOrderProps.OrderType.homeDelivery) || orderType.equals(MenuOrderProps.OrderType.takeAway)))
          {
               // Item packaging from buildSummation is already zero for other order types; the
               // business packaging charge is added per order, not per item.
               double packagingCharges = summationDetails.getPackagingCost() + businessData.getPackagingCharges();
               if (packagingCharges > 0)
               {
                    charges.add(new MenuOrderCharge("Packaging Charges", packagingCharges));
                    grandTotal += packagingCharges;
               }
          }

          //taxes
          if (summationDetails.getTaxes() != null)
          {
               // Entries come from a HashMap, so tax rows appear in no defined order.
               for (Map.Entry<String, Double> taxEntry : summationDetails.getTaxes().entrySet())
               {
                    // Labels whose total is zero or negative, such as taxes of an unknown type,
                    // get no row.
                    if (taxEntry.getValue() != null && taxEntry.getValue() > 0)
                    {
                         double taxPrice = taxEntry.getValue();
                         charges.add(new MenuOrderCharge(taxEntry.getKey(), taxPrice));
                         grandTotal += taxPrice;
                    }
               }
          }

          final double total = grandTotal;

          // The summary is a fixed snapshot over this call's rows and totals; a later updateCart
          // replaces it with a new object instead of changing this one.
          amountSummary = new OrderAmountSummaryActions.DataSource()
          {
               @Override
               public int getCount()
               {
                    return charges.size();
               }

               @Override
               public String getRowName(int position)
               {
                    return charges.get(position).getChargeName();
               }

               @Override
               public double getRowAmount(int position)
               {
                    return charges.get(position).getAmount();
               }

               @Override
               public double getGrandTotal()
               {
                    return total;
               }

               @Override
               public double getSubtotal()
               {
                    return subTotal;
               }
          };

          cartEvents.postAmountSummary(amountSummary);
          // The previous cursor is closed only after the new summary is posted; from here on the
          // handler owns the new cursor and closes it on the next update.
          if (cartItems != null) cartItems.closeCursor();
          cartItems = cursor;
     }

     /**
      * Sums one cart cursor into item count, price, packaging and per-label taxes. Items with a
      * customization id and a selected customization list count one unit per customization entry.
      * Each unit is priced from its selected size plus the extras of the other selected options.
      * Other items are priced as price times selected count. orderType must be non-null whenever
      * the cursor has items, because it is compared with equals.
      */
     public static CartSummationDetails buildSummation(MenuItemsCursor cursor, MenuOrderProps.OrderType orderType)
     {
          double subTotal = 0d, packagingTotal = 0d;
          int totalItems = 0;

          HashMap<String, Double> taxCharges = new HashMap<>();

          for (int i = 0; i < cursor.getSize(); i++)
          {
               MenuItem menuItem = cursor.getItem(i);

               if (menuItem.taxes() != null && menuItem.taxes().getTaxes() != null && menuItem.taxes().getTaxes().size() > 0)
               {
                    for (Tax tax : menuItem.taxes().getTaxes())
                    {
                         // Taxes are keyed by label, so an unlabelled tax could not be shown or
                         // merged and is dropped.
                         if (StringUtils.isBlank(tax.getLabel()))
                         {
                              //skip taxes without a label
                              continue;
                         }
                         double taxCalculatedAmount = 0d;
                         double taxValue = tax.getValue();
                         // A type other than percentage or flat adds 0 but still creates the label
                         // entry, which updateCart later hides.
                         switch (tax.getType())
                         {
                              case "percentage":
                                   // Example: price 200, tax 5, two units: 200 × 0.05 × 2 = 20.
                                   // Taxes use the base price even for customized items.
                                   taxCalculatedAmount = (menuItem.getPriceToCalculate() * (taxValue / (double) 100)) * (double) menuItem.selectedCount();
                                   break;

                              case "flat":
                                   // Flat taxes are per unit: two units at 10 give 20.
                                   taxCalculatedAmount = menuItem.selectedCount() * taxValue;
                                   break;

                              default:
                                   break;
                         }

                         // The same label from several items accumulates: two items each giving 5
                         // under one label total 10.
                         if (taxCharges.containsKey(tax.getLabel()))
                         {
                              double accumulatedAmount = taxCharges.get(tax.getLabel());
                              taxCharges.put(tax.getLabel(), taxCalculatedAmount + accumulatedAmount);
                         } else taxCharges.put(tax.getLabel(), taxCalculatedAmount);
                    }
               }

               if (menuItem.customizationId() != null && menuItem.selectedCustomizationList() != null && menuItem.selectedCustomizationList().getCustomizations() != null)
               {
                    //customize options
                    for (int j = 0; j < menuItem.selectedCustomizationList().getCustomizations().size(); j++)
                    {
                         Customization customization = menuItem.selectedCustomizationList().getCustomizations().get(j);

                         // A null entry counts as one plain unit at the base price.
                         if (customization == null)
                         {
                              subTotal += menuItem.getPriceToCalculate();

                              if (orderType.equals(MenuOrderProps.OrderType.homeDelivery) || orderType.equals(MenuOrderProps.OrderType.takeAway))
                                   packagingTotal += menuItem.getPackagingCost();

                              totalItems++;
                         } else
                         {
                              double mainPrice = menuItem.getPriceToCalculate();
                              double optionPlus = 0d;

                              //if size is there, consider the selected size as main price
                              CustomizationOption sizeOption = findSizeOption(customization.customizationOptionsList().getCustomizationOptions());

                              if (sizeOption != null)
                              {
                                   mainPrice = getSelectedOptionPrice(sizeOption);
                              }

                              //add the extra price of the selected non-size options
                              for (CustomizationOption option : customization.customizationOptionsList().getCustomizationOptions())
                              {
                                   // The size group is skipped because it already set the main
                                   // price; every selected option in other groups adds its extra
                                   // price.
                                   if (option.getType().equals(CustomizationOption.Type.size))
                                        continue;
                                   else
                                        for (Option optionValue : option.getOptions())
                                        {
                                             if (optionValue.isSelected())
                                             {
                                                  optionPlus += optionValue.getExtraPrice();
                                             }
                                        }
                              }

                              // Example: base 100, selected size at 150, one extra at 20: this
                              // unit adds 170 to the subtotal.
                              subTotal += mainPrice + optionPlus;
                              if (orderType.equals(MenuOrderProps.OrderType.homeDelivery) || orderType.equals(MenuOrderProps.OrderType.takeAway))
                                   packagingTotal += menuItem.getPackagingCost();

                              totalItems++;
                         }
                    }
               } else
               {
                    // Uncustomized items are priced as unit price times count: 3 × 40 adds 120 and
                    // three items to the count.
                    subTotal += menuItem.getPriceToCalculate() * menuItem.getSelectedCount();
                    if (orderType.equals(MenuOrderProps.OrderType.homeDelivery) || orderType.equals(MenuOrderProps.OrderType.takeAway))
                         packagingTotal += menuItem.getPackagingCost() * menuItem.selectedCount();

                    totalItems += menuItem.getSelectedCount();
               }

          }
          return new CartSummationDetails(totalItems, subTotal, packagingTotal, taxCharges);
     }

     /**
      * Returns the extra price of the first selected option, or 0 when none is selected.
      */
     public static double getSelectedOptionPrice(CustomizationOption sizeOption)
     {
          for (Option option : sizeOption.getOptions())
          {
               if (option.isSelected()) return option.getExtraPrice();
          }
          return 0d;
     }

     /**
      * Returns the first group of size type, or null if there is none; the array itself must not
      * be null.
      */
     public static CustomizationOption findSizeOption(CustomizationOption[] options)
     {
          for (CustomizationOption option : options)
          {
               if (option.getType().equals(CustomizationOption.Type.size))
                    return option;
          }
          return null;
     }


     /**
      * Runs the checks before saving, in order: opening hours (skipped when forced), the view's
      * pre-order flag, the minimum order, item availability times and items barred for this order
      * type. It then either requests a business time slot or persists with CONTINUE. forced is
      * true only when called through proceedWithCode.
      */
     @Override
     public void onNextClicked(String timeSlot, boolean forced)
     {
          this.timeSlot = timeSlot;

          //check whether the business is open at the client's current time
          long businessTimeToClient = clientTime - businessData.getReferenceTime() + System.currentTimeMillis();
          boolean availableTimeChecked = false;

          // The hours check runs only when both opening and closing times are positive; otherwise
          // the business counts as open.
          if (businessData.getOpeningTime() > 0l && businessData.getClosingTime() > 0l)
          {
               availableTimeChecked = true;
          }

          boolean canAvailableToday;
          // Open means opening ≤ t ≤ closing: with opening 1000 and closing 5000, t = 3100 is open
          // and t = 6000 is closed.
          canAvailableToday = !(availableTimeChecked && (businessData.getOpeningTime() > businessTimeToClient || businessTimeToClient > businessData.getClosingTime()));

          // When the view disallows pre-orders, the method returns here and nothing below runs.
          if (view.isPreOrderAllowed())
          {
               if (!canAvailableToday && !forced)
               {
                    //business is closed now, let the user enter a time slot
                    view.onTimeSlotRequired();
                    return;
               }
          } else return;

          // Stops when the home-delivery minimum isn't met.
          if (!isReadyToOrder()) return;

          //collect the items that have availability times and show their time slots

          boolean needTimeSlotInput = true;

          ArrayList<MenuItem> preOrderedItems = new ArrayList<>();
          ArrayList<String> preOrderItemNames = new ArrayList<>();


          if (cartItems != null)
          {
               for (int i = 0; i < cartItems.getSize(); i++)
               {
                    MenuItem menuItem = cartItems.getItem(i);
                    if (menuItem.availabilityTimeList() != null && menuItem.availabilityTimeList().getAvailabilityTimes() != null)
                    {
                         try
                         {
                              // Home delivery is checked with no buffer; other order types use the
                              // business pre-buffer minutes. Items whose times fail to parse are
                              // treated as available.
                              AvailabilityResult result = AvailabilityChecker.checkAvailability(clientTime, menuItem.availabilityTimeList().getAvailabilityTimes(), orderType.equals(MenuOrderProps.OrderType.homeDelivery) ? 0 : businessData.getPreBufferMinutes());
                              if (result.isUnavailable())
                              {
                                   preOrderedItems.add(menuItem);
                                   preOrderItemNames.add(result.getMessage());
                              }
                         } catch (ParseException e)
                         {
                              e.printStackTrace();
                         }
                    }
               }
          }

          if (preOrderedItems.size() > 0)
          {
               // The picker is shown for home delivery in every case, and for other order types
               // unless the business ignores pre-order availability. Either way, unavailable items
               // mean the business slot step below is skipped.
               if (orderType.equals(MenuOrderProps.OrderType.homeDelivery) || !orderType.equals(MenuOrderProps.OrderType.homeDelivery) && !businessData.isIgnorePreOrderAvailability())
               {
                    //show the time slot
                    view.showTimeSlotPicker(preOrderItemNames, preOrderedItems);
               }
               needTimeSlotInput = false;
          }

          // The order-type check runs even after the picker has been shown; any barred item shows
          // a dialog and stops the order.
          if (hasUnavailableItems()) return;

          //if time slots are there, select the time slot
          if (needTimeSlotInput)
          {
               // Each of the three order types reads its own slot list; any other order type has
               // no slots and is saved directly.
               boolean hasTimeSlots = false;
               if (orderType.equals(MenuOrderProps.OrderType.homeDelivery))
               {
                    hasTimeSlots = businessData.getTimeSlotHomeDelivery() != null && businessData.getTimeSlotHomeDelivery().size() > 0;
               }
               if (orderType.equals(MenuOrderProps.OrderType.takeAway))
               {
                    hasTimeSlots = businessData.getTimeSlotPickup() != null && businessData.getTimeSlotPickup().size() > 0;
               }
               if (orderType.equals(MenuOrderProps.OrderType.preOrder))
               {
                    hasTimeSlots = businessData.getTimeSlotPreOrder() != null && businessData.getTimeSlotPreOrder().size() > 0;
               }

               // Slots are requested through the timeSelector screen only when the business has
               // slots and none was supplied; a slot passed through proceedWithCode goes straight
               // to saving.
               if (hasTimeSlots && timeSlot == null)
               {
                    //show time slot input for the businessdataentity time slots
                    cartEvents.postAction(CartEvents.CartScreen.timeSelector);
                    if (preOrderedItems.size() > 0)
                         cartEvents.postTimeSlots(new TimeSlotSelection(preOrderedItems, preOrderItemNames));
                    else
                         cartEvents.postTimeSlots(null);

               } else
               {
                    if (cartItems != null)
                    {
                         // persistOrder also returns early on an empty cursor or a missing
                         // summary.
                         persistOrder(SaveMode.CONTINUE, timeSlot);
                    }
               }
          }
     }

     /**
      * Returns true and shows a dialog when any cart item lists the current order type among the
      * types it is unavailable for. The business lookup is blocking, so isRestaurant is set before
      * the dialog text uses it.
      */
     private boolean hasUnavailableItems()
     {
          final boolean[] hasUnavailable = {false};
          BusinessManager.getInstance(view.getContext())
                   .observeBusinessByUserId(businessId)
                   .toBlocking()
                   .forEach(new Action1<Business>()
                   {
                        @Override
                        public void call(Business business)
                        {
                             // The match is a substring test on the lowercased category, so a
                             // category such as "Fast Food Restaurant" also counts.
                             if (business.getCategory() != null && (business.getCategory().toLowerCase().contains("restaurant") || business.getCategory().toLowerCase().contains("canteen")))
                                  isRestaurant = true;
                             else
                                  isRestaurant = false;
                        }
                   });


          //collect the items unavailable for the current order type
          ArrayList<MenuItem> itemsList = new ArrayList<>();
          final Context context = view.getContext();
          if (cartItems != null)
          {
               for (int i = 0; i < cartItems.getSize(); i++)
               {
                    MenuItem menuItem = cartItems.getItem(i);
                    MenuItemProps.UnavailableForOrderTypeList orderTypeList = menuItem.unavailableForOrderTypeList();
                    if (orderTypeList != null)
                    {
                         MenuItemProps.OrderType[] orderTypes = orderTypeList.getOrderTypes();

                         if (orderTypes != null)
                         {
                              for (int l = 0; l < orderTypes.length; l++)
                              {
                                   MenuItemProps.OrderType itemOrderType = orderTypes[l];
                                   // Items use a different OrderType enum than the cart, so the
                                   // two are matched by name, ignoring case; each item is added at
                                   // most once.
                                   if (itemOrderType != null && orderType.name().equalsIgnoreCase(itemOrderType.name()))
                                   {
                                        itemsList.add(menuItem);
                                        break;
                                   }
                              }
                         }
                    }
               }
          }

          Logger.logDebug("MenuCartActionHandler", "Invalid Item List by OrderType  Size: " + itemsList.size());

          if (itemsList.size() > 0)
          {
               AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
               OrderValidationLayout validationLayout = new OrderValidationLayout(context);
               validationLayout.setItems(itemsList, null);

               validationLayout.setDisplayMessage("Sorry! The following items are not available for " + orderType.getText(isRestaurant));
               alertBuilder.setView(validationLayout);
               alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
               {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                         dialog.cancel();
                    }
               });

               // The context is cast to Activity, so getContext must return an Activity whenever
               // unavailable items exist.
               if (context != null && !((Activity) context).isFinishing())
               {
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
               }

               // The order is stopped even when the dialog was not shown because the activity is
               // finishing.
               hasUnavailable[0] = true;
          }
          return hasUnavailable[0];
     }

     public void showCart()
     {
          cartEvents.postAction(CartEvents.CartScreen.cart);
     }

     /**
      * Passing forced = true skips only the closed-hours check; every other check still runs with
      * the supplied slot.
      */
     public void proceedWithCode(String timeSlot)
     {
          onNextClicked(timeSlot, true);
     }

     public boolean isReadyToOrder()
     {
          return isOrderAllowed();
     }

     public boolean isOrderAllowed()
     {
          // Parsed as (non-home-delivery order type) OR (summary exists AND item subtotal ≥
          // minimum). Example: minimum 150 and subtotal 120 blocks home delivery, while take-away
          // passes. The minimum is compared with the item subtotal, not the grand total.
          return orderType != null && !orderType.equals(MenuOrderProps.OrderType.homeDelivery) || amountSummary != null && amountSummary.getSubtotal() >= businessData.getMinimumOrderAmount();
     }

     public void onSave()
     {
          // Saves with the last time slot, which may be null, and without navigating.
          persistOrder(SaveMode.SAVE, timeSlot);
     }

     /**
      * After order getting saved, the ui will navigate to next screen.
      * In case of saving it in background, do not bother about the success/fail results.
      */
     private void persistOrder(SaveMode saveMode, String timeSlot)
     {
          // Nothing is saved before updateCart has produced a summary and a non-empty cursor.
          if (amountSummary == null) return;
          if (cartItems == null || cartItems.getSize() <= 0) return;

          OrderItem[] orderedItems = new OrderItem[cartItems.getSize()];

          StringBuilder itemNamesBuilder = new StringBuilder(256);
          StringBuilder itemMenuBuilder = new StringBuilder();

          for (int i = 0; i < cartItems.getSize(); i++)
          {
               MenuItem srcItem = cartItems.getItem(i);
               OrderItem item = new OrderItem(srcItem.itemId(), srcItem.name(), srcItem.getSelectedCount(), srcItem.getPriceToCalculate(), srcItem.selectedCustomizationList(), srcItem.counter(), null);
               orderedItems[i] = item;

               itemMenuBuilder.append(srcItem.itemId() + ",");

               // Builds a readable list such as "Pizza (2), Coke (1)" with no trailing separator;
               // the id list, by contrast, ends with a comma, as in "a,b,".
               itemNamesBuilder.append(srcItem.name()).append(" ").append('(').append(srcItem.getSelectedCount()).append(')');
               if (i != cartItems.getSize() - 1) itemNamesBuilder.append(',').append(' ');
          }

          // Analytics failures are swallowed so they never block saving.
          try
          {
               JSONObject jsonObject = new JSONObject();
               jsonObject.put("businessId", businessId);
               jsonObject.put("menuId", itemMenuBuilder);

               MqttMessageFactory
                        .sendAnalyticsEvent("entered the cart", jsonObject.toString(), BaseApplication.getInjectedInstance());
          } catch (Throwable t)
          {
               //Ignore
          }
          OrderItemList orderItems = new OrderItemList(orderedItems);

          // Charge rows are copied from the summary in display order, subtotal first.
          MenuOrderCharge[] chargesList = new MenuOrderCharge[amountSummary.getCount()];
          for (int i = 0; i < amountSummary.getCount(); i++)
          {
               chargesList[i] = new MenuOrderCharge(amountSummary.getRowName(i), amountSummary.getRowAmount(i));
          }
          MenuOrderChargeList chargeList = new MenuOrderChargeList(chargesList);

          //final order processing.
          String storineString = null;
          if (storeSelection != null) storineString = storeSelection.toJsonString();

          final String storineFinalString = storineString;

          final String menuIdValue = this.menuId;

          // Unlike hasUnavailableItems, this subscribes without blocking, so persistOrder can
          // return before the order is written. orderType and amountSummary are read inside the
          // callback, so their values at that moment are used.
          BusinessManager.getInstance(view.getContext())
                   .observeBusinessByUserId(businessId)
                   .subscribe(new Action1<Business>()
                   {
                        @Override
                        public void call(Business business)
                        {
                             if (business == null)
                             {
                                  return;
                             }

                             // The code is generated once and then kept in the field for later
                             // saves.
                             if (orderCode == null) orderCode = StringUtils.createReferenceCode(business.getBusinessName());

                             //prepare the variables to persist
                             String deliverySlot = null, pickupslot = null, pre_order_slot = null;

                             // The slot goes only into the field matching the order type; other
                             // types store no slot.
                             if (orderType.equals(MenuOrderProps.OrderType.homeDelivery))
                             {
                                  deliverySlot = timeSlot;
                             } else if (orderType.equals(MenuOrderProps.OrderType.takeAway))
                             {
                                  pickupslot = timeSlot;
                             } else if (orderType.equals(MenuOrderProps.OrderType.preOrder))
                             {
                                  pre_order_slot = timeSlot;
                             }

                             final MenuOrder order = MenuOrder
                                      .CREATE(menuIdValue, businessId, orderCode, System.currentTimeMillis(), true, orderItems, null,
                                              orderType, chargeList, amountSummary.getGrandTotal(), pre_order_slot,
                                              pickupslot, storineFinalString, itemNamesBuilder.toString(), null,
                                              view.getSpecialInstructions(),
                                              referralCode, deliverySlot);

                             // Results are moved to the main thread before the view navigates;
                             // failures are only logged and the view is not told.
                             orderService
                                      .upsertOrder(order, false)
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new Action1<Boolean>()
                                      {
                                           @Override
                                           public void call(Boolean aBoolean)
                                           {
                                                if (SaveMode.CONTINUE.equals(saveMode))
                                                {
                                                     // Pre-order and take-away both open the pre-order
                                                     // screen with the new order id; home delivery and
                                                     // any other type go through navigateToPayment.
                                                     switch (orderType)
                                                     {
                                                          case preOrder:
                                                               //navigate to pre order screen.
                                                               view.openPreOrder(business, order.menuOrderId());
                                                               break;

                                                          case takeAway:
                                                               view.openPreOrder(business, order.menuOrderId());
                                                               break;

                                                          default:
                                                               navigateToPayment(business, order);
                                                               break;
                                                     }

                                                     analytics.trackCartNext(orderType, businessId);
                                                }
                                           }
                                      }, new Action1<Throwable>()
                                      {
                                           @Override
                                           public void call(Throwable throwable)
                                           {
                                                Logger.logWarning("MenuCartActionHandler", throwable);
                                           }
                                      });
                        }
                   });
     }

     /**
      * Businesses without a seat selector go through the address screen first; the others open the
      * seat selector.
      */
     private void navigateToPayment(Business business, final MenuOrder order)
     {
          if (business.getSeatSelector() == null)
          {
               AddressActivity.LaunchType launchType = AddressActivity.LaunchType.FROM_CART_TO_PAYMENT;
               // When delivery charges depend on the address, the address screen is told to run
               // that check.
               if (businessData != null && businessData.isDeliveryChargeByAddress())
                    launchType = AddressActivity.LaunchType.DELIVERY_CHECK_REQUIRED;

               view.openAddress(business, order.menuOrderId(), launchType);
          } else
          {
               view.openSeatSelector(business, order.menuOrderId());
          }
     }

     @Override
     public void onCustomizationDone()
     {
          // Customizations change unit prices, so the menu is reloaded.
          cartController.reloadMenu();
     }

     public static boolean isDeliveryChargeApplicable(double itemTotal, MenuOrderProps.OrderType orderType, BusinessDataEntity businessData)
     {
          // Charged only for home delivery, and only when the item total is below the
          // free-delivery threshold or no positive threshold is set. With a threshold of 500, 499
          // is charged and 500 is free; with a threshold of 0, every delivery order is charged.
          return orderType != null && orderType.equals(MenuOrderProps.OrderType.homeDelivery) && (!(itemTotal >= businessData.getFreeDeliveryAbove()) || businessData.getFreeDeliveryAbove() <= 0);

     }

     /**
      * May be null; when set, it is serialized to JSON and stored with the order.
      */
     StoreSelectorResult storeSelection;
}
