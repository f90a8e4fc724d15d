/**
 * Stand-in for the billing service, which is not rebuilt here: every request is answered unpaid.
 * Only a test's own call may set paid.
 */
public final class Billing {

	static boolean paid;
	/** The item of the last request. */
	static String lastItem;

	static boolean request(String item) {
		lastItem = item;
		return paid;
	}
}
