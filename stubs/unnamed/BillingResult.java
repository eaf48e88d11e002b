// Stand-in for the store billing helper's result value (IabResult shape): a response code and a
// message; response 0 is success.
package unnamed;

public class BillingResult {

	private final int response;
	private final String message;

	/**
	 * Keeps message as given; IabResult appends the response's description.
	 */
	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
