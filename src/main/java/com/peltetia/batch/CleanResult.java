package com.peltetia.batch;

import java.io.Serializable;

/**
 * This class is used to store results of a CleanAddress call.
 */
public final class CleanResult implements Serializable
{
    /**
     * Defaults: the handle is -1 and the strings start empty rather than null.
     */
    private int searchHandle = -1;
    private String searchString = "";
    private String postcode = "";
    private String isoCode = "";
    private String returnCode = "";

    /**
     * Returns the search handle used by this batch search.
     */
    public int getSearchHandle()
    {
        return searchHandle;
    }

    /**
     * Returns the search string used in the batch search.
     */
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * Returns the postal code for the search string.
     */
    public String getPostalCode()
    {
        return postcode;
    }

    /**
     * Returns the ISO code for the batch search.
     */
    public String getIsoCode()
    {
        return isoCode;
    }

    /**
     * Returns the return code for the batch search.
     */
    public String getReturnCode()
    {
        return returnCode;
    }

    /**
     * Output is the class name, then the fields joined by commas with only the handle labelled,
     * e.g. "com.peltetia.batch.CleanResult@text,Search handle: 3,pc,iso,rc".
     */
    public String toString()
    {
        return this.getClass().getName()+"@"+searchString+",Search handle: "+searchHandle+","+postcode+","+isoCode+","+returnCode;
    }
}
