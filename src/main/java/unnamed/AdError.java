/*
 * Plain error value made of a code and a message; the no-argument constructor leaves the code at 0
 * and the message null until they are set.
 */
package unnamed;

public class AdError {

    private int errorCode;

    private String errorMessage;

    public AdError() {
    }

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Joins the two with a dash: code 3 and message "timeout" give "3-timeout", and a null
        // message prints as "null".
        return errorCode + "-" + errorMessage;
    }
}
