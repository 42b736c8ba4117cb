/*
 * Stores a response code and debug message; only the code is exposed through a getter.
 */
package billing.core;

public final class ServiceResult {

    private final int responseCode;
    private final String debugMessage;

    public ServiceResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return this.responseCode;
    }
}
