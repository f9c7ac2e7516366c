/*
 * Lets a component fill an UpiPaymentFragment's injected fields.
 */
package garritor.goodbox.nativepayment.attempt2;

public interface ParentInjector {
  void inject(UpiPaymentFragment fragment);
}
