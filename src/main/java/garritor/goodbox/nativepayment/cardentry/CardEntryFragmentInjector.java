/*
 * Declares the single inject entry point that fills a CardEntryFragment's injected fields.
 */
package garritor.goodbox.nativepayment.cardentry;

public interface CardEntryFragmentInjector {
    void inject(CardEntryFragment cardEntryFragment);
}
