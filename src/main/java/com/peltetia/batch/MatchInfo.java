package com.peltetia.batch;

import java.io.Serializable;

/**
 * The constants are public static final primitives, so callers compile them in. Changing a value
 * requires recompiling the callers.
 */
public final class MatchInfo implements Serializable
{
    /**
     * Defaults are empty strings and 0. The 0 values equal NO_CONFIDENCE, postcodeaction_NONE and
     * addressaction_NONE.
     */
    private String isoCode = "";
    private String matchType = "";
    private int confidence = 0;
    private int postcodeAction = 0;
    private int addressAction = 0;
    private long genericInfo = 0;
    private long countryInfo = 0;
    private long extendedCountryInfo = 0;

    /** Used by the getPostalCodeAction method. Indicates that the postal code was corrected. */
    public final static int postcodeaction_CORRECTED = 3;
    /** Used by the getPostalCodeAction method. Indicates that the postal code was added. */
    public final static int postcodeaction_ADDED = 2;
    /** Used by the getPostalCodeAction method. Indicates that the postal code was OK'ed. */
    public final static int postcodeaction_OK = 1;
    /** Used by the getPostalCodeAction method. Indicates that no postal code actions were taken. */
    public final static int postcodeaction_NONE = 0;


    /** Used by the getAddressAction method. Indicates that the address line was corrected. */
    public final static int addressaction_CORRECTED = 3;
    /** Used by the getAddressAction method. Indicates that the address line was enhanced. */
    public final static int addressaction_ENHANCED = 2;
    /** Used by the getAddressAction method. Indicates that the address line was reformatted. */
    public final static int addressaction_REFORMATTED = 1;
    /** Used by the getAddressAction method. Indicates that no address actions were taken. */
    public final static int addressaction_NONE = 0;

    /** Used by the getConfidence method. Indicates that no confidence value was returned. */
    public final static int NO_CONFIDENCE = 0;
    /** Used by the getConfidence method. Indicates an average confidence value. */
    public final static int AVERAGE_CONFIDENCE = 5;
    /** Used by the getConfidence method. Indicates a high confidence value. */
    public final static int HIGH_CONFIDENCE = 9;


    /**
     * Returns the ISO code to the search.
     */
    public String getIsoCode()
    {
        return isoCode;
    }

    /**
     * Returns the match type.
     */
    public String getMatchType()
    {
        return matchType;
    }

    /**
     * Returns the match confidence value.
     * One of the following values is returned:
     * <ul>
     * <li>NO_CONFIDENCE
     * <li>AVERAGE_CONFIDENCE
     * <li>HIGH_CONFIDENCE
     * </ul>
     */
    public int getConfidence()
    {
        // Returns the stored int as is. Nothing here limits it to the three listed constants, and
        // the same holds for the two action getters.
        return confidence;
    }

    /**
     * Returns the postal code action.
     * One of the following values is returned:
     * <ul>
     * <li>postcodeaction_NONE
     * <li>postcodeaction_OK
     * <li>postcodeaction_ADDED
     * <li>postcodeaction_CORRECTED
     * </ul>
     */
    public int getPostalCodeAction()
    {
        return postcodeAction;
    }

    /**
     * Returns the address action.
     * One of the following values is returned:
     * <ul>
     * <li>addressaction_NONE
     * <li>addressaction_REFORMATTED
     * <li>addressaction_ENHANCED
     * <li>addressaction_CORRECTED
     * </ul>
     */
    public int getAddressAction()
    {
        return addressAction;
    }

    /**
     * Returns the generic information.
     */
    public long getGenericInfo()
    {
        return genericInfo;
    }

    /**
     * Returns information specific to this country.
     */
    public long getCountryInfo()
    {
        return countryInfo;
    }

    /**
     * Returns additional information specific to this country.
     */
    public long getExtendedCountryInfo()
    {
        return extendedCountryInfo;
    }

    public String toString()
    {
        // Long.toHexString adds no padding and treats negatives as unsigned. For example, 255
        // gives "ff" and -1 gives sixteen "f" characters.
        return this.getClass().getName()+"@"+isoCode+","+matchType+","+confidence+","+postcodeAction+","+
            addressAction+","+Long.toHexString(genericInfo)+","+Long.toHexString(countryInfo)+","+Long.toHexString(extendedCountryInfo);
    }
}
