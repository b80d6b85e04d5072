package Experian.Qas.BatchAPIWrapper.Ref;

/**
 * <b>Description:</b>
 * <p>
 * Use to pass String values by reference.
 *
 */
public class RefString
{   
    /**
     * Starts as a single null, so val() and toString() return null until a callee fills index 0
     * through wrap().
     */
    private String[] value = new String[1];
        
    /**
     * Returns its single value.
     * @return String - the String value.
     */
    public String val() {
        return value[0];
    }

    /**
     * Returns the internal representation which is an array of 1 String.
     * @return String[] - the array of 1 String.
     */
    public String[] wrap() {
        return value;
    }
    

    @Override
    public String toString(){
        return value[0];
    }
}
