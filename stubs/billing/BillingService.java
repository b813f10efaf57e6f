package billing;

/**
 * Stand-in for the payment service (not available here): every payment answers unpaid, unless a
 * test has set it to paid with its own call.
 */
public class BillingService {

	private static boolean paid = false;

	public static void setPaidForTest(boolean paid) {
		BillingService.paid = paid;
	}

	/** Asks the buyer to pay price yuan for subject; true once paid. */
	public static boolean pay(String notifyUrl, String backUrl, int price, String subject) {
		return paid;
	}
}
