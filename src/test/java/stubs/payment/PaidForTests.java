package stubs.payment;

/**
 * The tests' switch of the payment stand-in: only test code can make it answer paid.
 */
public final class PaidForTests {

    public static void set(boolean paid) {
        PaymentService.paid = paid;
    }
}
