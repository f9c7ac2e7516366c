/*
 * Creates the PaymentComponent from a builder that must first receive a non-null ConfigHolder. The
 * component itself has no state, since PaymentComponent declares no members.
 */
package garritor.goodbox.nativepayment.di;

import garritor.goodbox.nativepayment.di2.ConfigHolder;

public final class DaggerPaymentComponent implements PaymentComponent {
  private DaggerPaymentComponent(DaggerPaymentComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static DaggerPaymentComponentBuilder builder() {  
    return new DaggerPaymentComponentBuilder();
  }
  
  private void initialize(final DaggerPaymentComponentBuilder builder) {  
  
  }
  
  public static final class DaggerPaymentComponentBuilder {
    private ConfigHolder paymentApplicationModule;
    
    private DaggerPaymentComponentBuilder() {
      
    }
    
    /**
     * Calling build before setPaymentApplicationModule fails with IllegalStateException. Passing
     * null to the setter fails earlier, with a NullPointerException naming the module.
     */
    public PaymentComponent build() {
      if (paymentApplicationModule == null) {
        throw new IllegalStateException("paymentApplicationModule must be set");
      }
      return new DaggerPaymentComponent(this);
    }
    
    /**
     * Returns the same builder so calls can be chained.
     */
    public DaggerPaymentComponentBuilder setPaymentApplicationModule(ConfigHolder paymentApplicationModule) {
      if (paymentApplicationModule == null) {
        throw new NullPointerException("paymentApplicationModule");
      }
      this.paymentApplicationModule = paymentApplicationModule;
      return this;
    }
  }
}
