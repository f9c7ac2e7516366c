/*
 * Builds a DataComponent through a builder that requires a module to be set first; the component
 * holds no state of its own.
 */
package garritor.goodbox.nativepayment.di;



public final class DaggerDataComponent implements DataComponent {
  private DaggerDataComponent(DaggerDataComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static DaggerDataComponentBuilder builder() {  
    return new DaggerDataComponentBuilder();
  }
  
  /**
   * Nothing is set up here, as DataComponent declares no members.
   */
  private void initialize(final DaggerDataComponentBuilder builder) {  
  
  }
  
  public static final class DaggerDataComponentBuilder {
    private garritor.goodbox.nativepayment.di2.PaymentComponent dataModule;
    
    private DaggerDataComponentBuilder() {
      
    }
    
    /**
     * build throws IllegalStateException unless setDataModule has been called. setDataModule
     * throws NullPointerException on null, so a set module is never null.
     */
    public DataComponent build() {
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      return new DaggerDataComponent(this);
    }
    
    public DaggerDataComponentBuilder setDataModule(garritor.goodbox.nativepayment.di2.PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }
  }
}
