/*
 * Component contract that injects dependencies into a CustomTabFragment.
 */
package garritor.goodbox.nativepayment.customTab;

public interface CustomTabInjector {

    void inject(CustomTabFragment fragment);
}
