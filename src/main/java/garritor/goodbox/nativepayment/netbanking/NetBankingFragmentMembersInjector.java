/*
 * Fills the four injectable fields of NetBankingFragment from providers, after the parent injector
 * has handled the PaymentBaseFragment part. The providers are fixed at construction. Each
 * injectMembers call takes one value from each provider, so whether instances are shared between
 * fragments depends on the providers passed in.
 */
package garritor.goodbox.nativepayment.netbanking;

import dagger.MembersInjector;
import javax.inject.Provider;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class NetBankingFragmentMembersInjector implements MembersInjector<NetBankingFragment> {
  private final MembersInjector<PaymentBaseFragment> parentInjector;
  private final Provider<PaymentRepository> netBankingRepositoryProvider;
  private final Provider<NetBankingOptionListener> presenterProvider;
  private final Provider<NetBankingRepository> netBankingSourceProvider;
  private final Provider<PaymentListener> analyticsProvider;

  public NetBankingFragmentMembersInjector(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<PaymentRepository> netBankingRepositoryProvider,
      Provider<NetBankingOptionListener> presenterProvider,
      Provider<NetBankingRepository> netBankingSourceProvider,
      Provider<PaymentListener> analyticsProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert netBankingRepositoryProvider != null;
    this.netBankingRepositoryProvider = netBankingRepositoryProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert netBankingSourceProvider != null;
    this.netBankingSourceProvider = netBankingSourceProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(NetBankingFragment instance) {
    // A null target fails at once instead of part-way through the field assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class fields go in first, then this class's own four fields.
    parentInjector.injectMembers(instance);
    instance.netBankingRepository = netBankingRepositoryProvider.get();
    instance.presenter = presenterProvider.get();
    instance.netBankingSource = netBankingSourceProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Static entry point that only wraps the constructor.
   */
  public static MembersInjector<NetBankingFragment> create(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<PaymentRepository> netBankingRepositoryProvider,
      Provider<NetBankingOptionListener> presenterProvider,
      Provider<NetBankingRepository> netBankingSourceProvider,
      Provider<PaymentListener> analyticsProvider) {  
      return new NetBankingFragmentMembersInjector(
          parentInjector,
          netBankingRepositoryProvider,
          presenterProvider,
          netBankingSourceProvider,
          analyticsProvider);
  }
}
