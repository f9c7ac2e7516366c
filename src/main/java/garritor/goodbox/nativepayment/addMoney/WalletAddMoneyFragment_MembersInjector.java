/*
 * Fills the fragment's three injected fields from Providers. injectMembers first runs the
 * PaymentBaseFragment injector, then sets presenter, dataManager and paymentApi, each from a fresh
 * get() on its Provider. The fields are package-private so that this class can write them.
 */
package garritor.goodbox.nativepayment.addMoney;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

public final class WalletAddMoneyFragment_MembersInjector implements MembersInjector<WalletAddMoneyFragment> {
  private final MembersInjector<PaymentBaseFragment> baseInjector;
  private final Provider<AddMoneyPresenter> presenterProvider;
  private final Provider<PaymentRepository> dataManagerProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

  public WalletAddMoneyFragment_MembersInjector(MembersInjector<PaymentBaseFragment> baseInjector,
      Provider<AddMoneyPresenter> presenterProvider,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
    // As in the presenter factory, these checks run only when the JVM has assertions enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(WalletAddMoneyFragment instance) {
    // A null fragment fails before any Provider is asked, so no presenter is built for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's own fields; with the noOp base injector
    // this step does nothing.
    baseInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    instance.dataManager = dataManagerProvider.get();
    instance.paymentApi = apiProvider.get();
  }

  /**
   * Called by DaggerAddMoneyComponent.initialize.
   */
  public static MembersInjector<WalletAddMoneyFragment> create(
      MembersInjector<PaymentBaseFragment> baseInjector,
      Provider<AddMoneyPresenter> presenterProvider,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
    return new WalletAddMoneyFragment_MembersInjector(
        baseInjector, presenterProvider, dataManagerProvider, apiProvider);
  }
}
