/*
 * Immutable holder for an order failure's message, set once in the constructor.
 */
package unnamed;

/**
 * 下单失败信息
 */
public class BillingError {

    private final String errorMessage;

    public BillingError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
