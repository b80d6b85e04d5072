package com.peltetia.batch;

import java.io.Serializable;

/**
 * This class stores details about a layout line.
 */
public final class LayoutLineElements implements Serializable
{
    private String lineLabel = "";
    private long flags = 0;

    /** Used by the getLineFlags method. */
    public final static long element_ADDRESS = 0;
    /** Used by the getLineFlags method. */
    public final static long element_NAME = 1;
    /** Used by the getLineFlags method. */
    public final static long element_DATAPLUS = 2;
    /** Used by the getLineFlags method. */
    public final static long element_ANCILLARY = 3;


    /**
     * Returns the label of this layout line.
     */
    public String getLineLabel()
    {
        return lineLabel;
    }

    /**
     * Returns the flags of this layout line.
     */
    public long getLineFlags()
    {
        // Compare the result against the element_ constants with ==. element_ADDRESS is 0, so it
        // cannot be detected by masking bits.
        return flags;
    }

    public String toString()
    {
        // The flags print as a decimal number, not as a constant name.
        return this.getClass().getName()+"@"+lineLabel+","+flags;
    }
}
