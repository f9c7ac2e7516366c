/*
 * Wraps a single PaymentApplication reference in a package-private field for code in this package.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.application.PaymentApplication;

public class ConfigHolder {
    PaymentApplication config;
    public ConfigHolder(PaymentApplication config) {
        this.config = config;
    }
}
