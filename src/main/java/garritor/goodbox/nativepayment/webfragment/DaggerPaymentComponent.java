/*
 * Dagger component that wires a PaymentIntermediateFragment. The builder requires a
 * di2.PaymentComponent data module. initialize wraps the AnalyticsProviderFactory provider for
 * that module in a ScopedProvider, so every get() from this component returns one
 * PaymentRepository. inject passes the fragment to PaymentFragmentMembersInjector with a no-op
 * supertype injector, so only paymentApi is set.
 */
package garritor.goodbox.nativepayment.webfragment;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;


public final class DaggerPaymentComponent implements PaymentComponent {
  private Provider<PaymentRepository> paymentApiProvider;
  private MembersInjector<PaymentIntermediateFragment> paymentIntermediateFragmentMembersInjector;

  private DaggerPaymentComponent(PaymentComponentBuilder builder) {  
    // assert runs only when assertions are enabled; build() already rejects a missing module.
    assert builder != null;
    initialize(builder);
  }

  public static PaymentComponentBuilder builder() {  
    return new PaymentComponentBuilder();
  }

  private void initialize(final PaymentComponentBuilder builder) {  
    this.paymentApiProvider = dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));
    this.paymentIntermediateFragmentMembersInjector = PaymentFragmentMembersInjector
        .create(MembersInjectors.noOp(),
            paymentApiProvider);
  }

  @Override
  public void inject(PaymentIntermediateFragment fragment) {  
    paymentIntermediateFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class PaymentComponentBuilder {
    private garritor.goodbox.nativepayment.di2.PaymentComponent dataModule;
    
    private PaymentComponentBuilder() {
    }
    
    public PaymentComponent build() {
      // build fails fast with IllegalStateException when setDataModule was never called.
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      return new DaggerPaymentComponent(this);
    }
    
    public PaymentComponentBuilder setDataModule(garritor.goodbox.nativepayment.di2.PaymentComponent dataModule) {
      // A null module is refused here with NullPointerException, so build's check only catches a
      // builder that was never given one.
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }
  }
}
