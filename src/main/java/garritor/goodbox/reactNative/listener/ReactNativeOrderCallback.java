/*
 * Receives an updated menu order together with its business, and sends chat info with text,
 * returning an Observable of the Boolean outcome.
 */
package garritor.goodbox.reactNative.listener;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderChatInfo;

public interface ReactNativeOrderCallback {
  void onMenuOrderUpdated(MenuOrder menuOrder, Business business);

  rx.Observable<Boolean> sendChatInfo(OrderChatInfo orderChatInfo, String text, boolean isSendingMessage);
}
