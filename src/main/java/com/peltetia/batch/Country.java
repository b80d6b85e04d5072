package com.peltetia.batch;

import java.io.Serializable;

/**
 * This class is used to store information about installed countries.
 */
public final class Country implements Serializable
{
    private String isoCode = "";
    private String countryDescription = "";

    /**
     * Returns the ISO code for this installed country.
     */
    public String getIsoCode()
    {
        return isoCode;
    }

    /**
     * Returns the description for this installed country.
     */
    public String getCountryDescription()
    {
        return countryDescription;
    }

    /**
     * Output is the class name, "@", then the ISO code and description separated by a comma, e.g.
     * "com.peltetia.batch.Country@GBR,United Kingdom".
     */
    public String toString()
    {
        return this.getClass().getName()+"@"+isoCode+","+countryDescription;
    }
}
