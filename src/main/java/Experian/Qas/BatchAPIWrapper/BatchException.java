/*
 * Records which native function failed and its status code, and at construction asks the library
 * for that code's description and its error history, so getMessage can report them without further
 * native calls.
 */
package Experian.Qas.BatchAPIWrapper;

import Experian.Qas.BatchAPIWrapper.Ref.RefString;

@SuppressWarnings("serial")
public class BatchException extends Exception {
    private int eCode;
    private String functionName;
    private String errorDescription;
    private String errorHistory;

    protected BatchException(String functionName, int eCode) {
        this.eCode = eCode;
        this.functionName = functionName;
        this.errorDescription = retrieveErrorDescription(eCode);
        this.errorHistory = retrieveErrorHistory();
    }

    private static String retrieveErrorDescription(int eCode) {
        RefString errorMessage = new RefString();
        BatchApi.qAErrorMessage(eCode, errorMessage);
        return errorMessage.val();
    }

    private static String retrieveErrorHistory() {
        int code = 0;
        int lineNumber = 0;
        RefString errorMessage = new RefString();
        String result = "";

        // Items 0, 1, 2 and so on are requested until one returns a non-zero status; two successes
        // give two entries joined by one newline, and none leaves the result empty.
        do {
            code = BatchApi.qAErrorHistory(0, lineNumber, errorMessage);
            if (code == 0) {
                if (lineNumber > 0) {
                    result += "\n";
                }
                result += errorMessage;
                lineNumber++;
            }
        } while (code == 0);
        return result;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorHistory() {
        return errorHistory;
    }

    public int getErrorCode() {
        return eCode;
    }

    @Override
    public String getMessage() {
        // An empty history falls back to the single description.
        String error = errorHistory.length() > 0 ? errorHistory : errorDescription;
        return "Error:" + functionName + " failed [" + eCode + "]\n" + error;
    }
}
