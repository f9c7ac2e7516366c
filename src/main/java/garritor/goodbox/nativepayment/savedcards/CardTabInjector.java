/*
 * Injection entry point; CardTabFragment calls inject with itself during onCreate.
 */
package garritor.goodbox.nativepayment.savedcards;

public interface CardTabInjector {
  void inject(CardTabFragment cardTabFragment);
}
