package Experian.Qas.BatchObjectLayer;

/**
 * <b>Description:</b>
 * <p>
 * Status of the current instance.
 * <p>
 * Used to keep track of the instance's state, when OPEN it means it's ready for use.
 *
 */
public enum Status
{
    /**
     * Status is unknown, the initial value of each class. Your program
     * should use isActive method for validation.
     */
    UNKNOWN,
    
    /**
     * Status is active, initialized and is ready for use.
     */
    OPEN,
    
    /**
     * Status is closed, this class is not ready for use.
     */
    CLOSED
}
