package Experian.Qas.BatchAPIWrapper.Ref;

/**
 * <b>Description:</b>
 * <p>
 * Use to pass integer values by reference.
 *
 */
public class RefInt 
{
   /**
    * A one-element array lets a native call holding wrap() write the value that val() then reads.
    */
   private int[] value = new int[1];
   
   /**
    * Returns its single value.
    * @return int - the integer value.
    */
   public int val() {
      return value[0];
   }
   /**
    * Returns the internal representation which is an array of 1 integer.
    * @return int[] - array of 1 integer.
    */
   public int[] wrap() {
      return value;
   }
   
   
    @Override
    public String toString(){
        return "" + value[0];
    }
}
