/*
 * Declares the single call that fills a CardDialogFragment's injected fields.
 */
package garritor.goodbox.nativepayment.cardentry2;

public interface CardDialogFragmentInjector {
  void injectMembers(CardDialogFragment instance);
}
