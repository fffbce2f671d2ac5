/*
 * PaymentService: a stand-in for the card payment service that takes the payment for a
 * membership billing cycle (a billing service that cannot be had here). It answers unpaid; only
 * code among the tests can set it to paid (stubs.payment.PaidForTests in src/test).
 */
package stubs.payment;

public final class PaymentService {
    static boolean paid;

    /**
     * Sends the payment for the billing cycle; true when it was paid.
     */
    public static boolean pay(String cycleName) {
        return paid;
    }
}
