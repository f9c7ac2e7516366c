/*
 * Pairs a CreateOrderResult with the id of the payment attempt it belongs to. The two-argument
 * constructor sets both, the no-arg constructor leaves them null, and neither field has a setter.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class PaymentOrderValidation implements GsonSerializable{
    String paymentAttemptId;
    CreateOrderResult createOrderResult;

    public PaymentOrderValidation() {
    }

    public PaymentOrderValidation(CreateOrderResult createOrderResult, String paymentAttemptId) {
        this.createOrderResult = createOrderResult;
        this.paymentAttemptId = paymentAttemptId;
    }

    public String getPaymentAttemptId() {
        return paymentAttemptId;
    }

    public CreateOrderResult getCreateOrderResult() {
        return createOrderResult;
    }
}
