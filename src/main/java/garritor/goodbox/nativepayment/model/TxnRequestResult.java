/*
 * Holds the outcome of a transaction request: transaction and order ids, a status string, an error
 * code and a nested payment entity. PaymentEntity wraps an AuthenticationEntity carrying a method,
 * url and params, which callers reach through getPayment().getAuthentication(). Each nested level
 * stays null until its setter supplies it.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class TxnRequestResult implements GsonSerializable {
    private String txn_id;
    private String order_id;
    private String status;
    private int error;
    private PaymentEntity payment;

    public void setOrderId(String orderId) {
        this.order_id = orderId;
    }

    public void setTxnId(String txnId) {
        this.txn_id = txnId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayment(PaymentEntity payment) {
        this.payment = payment;
    }

    /**
     * Returns null until setPayment supplies a value, so check the result before calling
     * getAuthentication.
     */
    public PaymentEntity getPayment() {
        return payment;
    }

    public static class PaymentEntity implements GsonSerializable {
        private AuthenticationEntity authentication;

        public void setAuthentication(AuthenticationEntity authentication) {
            this.authentication = authentication;
        }

        public AuthenticationEntity getAuthentication() {
            return authentication;
        }

        /**
         * method, url and params are independent strings; setting one leaves the others unchanged
         * and possibly null.
         */
        public static class AuthenticationEntity implements GsonSerializable {
            private String method;
            private String params;
            private String url;

            public void setMethod(String method) {
                this.method = method;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getMethod() {
                return method;
            }

            public String getUrl() {
                return url;
            }

            public String getParams() {
                return params;
            }

            public void setParams(String params) {
                this.params = params;
            }

        }
    }
}
