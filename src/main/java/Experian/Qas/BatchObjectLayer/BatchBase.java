package Experian.Qas.BatchObjectLayer;

/**
 * <b>Description:</b>
 * <p>
 * To be extended by all classes in this API.
 *
 */
public abstract class BatchBase {
    /**
     * Stays UNKNOWN until a subclass constructor finishes its native open call.
     */
    protected Status status = Status.UNKNOWN;
    
    private String className;
    
    protected BatchBase(final String className) {
        this.className = className;
    }
    
    /**
     * Indicates if the current object has been successfully opened, is active and is ready
     * for use.
     * @return boolean - true when active, false otherwise.
     */
    public boolean isActive() {
        return status == Status.OPEN;
    }
    
    /**
     * Use to ensure current object is ready for use.
     * @param action - String description of the action you are trying to perform, the action
     * you attempted to perform when you get a NotOpenedException.
     * @throws NotOpenedException when object is not ready for use.
     */
    protected void mustBeOpen(final String action) throws NotOpenedException {
        // Tests for OPEN rather than against CLOSED, so UNKNOWN objects are rejected here too.
        if (status != Status.OPEN) {
            throw new NotOpenedException(action, className, status);
        }
    }
}
