package Experian.Qas.BatchObjectLayer;

/**
 * <b>Description:</b>
 * <p>
 * Exception that  notifies user when the instance is not ready to perform
 * requested operation.
 * 
 */
public class NotOpenedException extends Exception
{  
    protected NotOpenedException(final String action, final String instanceName, final Status status) {
        // For example: "ERROR: Failed to read layouts, BatchEngine is not opened. Current status
        // is:CLOSED".
        super("ERROR: Failed to " + action + ", " + instanceName + " is not opened."
               + " Current status is:" + status);
    }
}
