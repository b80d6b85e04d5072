package com.peltetia.batch;

import java.io.Serializable;

/**
 * This class stores information about unused input.
 */
public final class UnusedInput implements Serializable
{
    private String unusedLine = "";
    /**
     * The numeric fields default to 0, which matches unusedcompleteness_NONE and
     * unusedstreet_NONE. lineType 0 has no constant, so a default instance reports a type outside
     * the documented list.
     */
    private long lineCompleteness = 0;
    private long lineType = 0;
    private long linePosition = 0;
    /**
     * These are booleans here, whereas Experian's UnusedLine uses int flags that count only when
     * equal to 1.
     */
    private boolean careOf = false;
    private boolean premiseSuffix = false;

    /** Used by the getLineCompleteness method. Indicates that no unused input was returned. */
    public final static long unusedcompleteness_NONE = 0;

    /** Used by the getLineCompleteness method. Indicates that the whole input line was unused. */
    public final static long unusedcompleteness_COMPLETE = 1;

    /** Used by the getLineCompleteness method. Indicates that only a portion of the input line was used. */
    public final static long unusedcompleteness_PARTIAL = 2;




    /** Used by the getLineType method. Indicates that the line contains address data. */
    public final static long unusedtype_ADDRESS = 1;

    /** Used by the getLineType method. Indicates that the line contains name data. */
    public final static long unusedtype_NAME = 2;




    /** Used by the getLinePosition method. Indicates that no position relative to the street was returned. */
    public final static long unusedstreet_NONE = 0;

    /** Used by the getLinePosition method. Indicates that the line is located before the street. */
    public final static long unusedstreet_PRESTREET = 1;

    /** Used by the getLinePosition method. Indicates that the line is located after the street. */
    public final static long unusedstreet_POSTSTREET = 2;

    /**
     * Returns the unused line.
     */
    public String getUnusedLine()
    {
        return unusedLine;
    }

    /**
     * Returns the completeness of the unused line.
     * One of the following values is returned:
     * <ul>
     * <li>unusedcompleteness_NONE
     * <li>unusedcompleteness_COMPLETE
     * <li>unusedcompleteness_PARTIAL
     * </ul>
     */
    public long getLineCompleteness()
    {
        // unusedcompleteness_COMPLETE (1) means the whole line went unused, not that it was fully
        // used.
        return lineCompleteness;
    }

    /**
     * Returns the type of unused line.
     * One of the following values is returned:
     * <ul>
     * <li>unusedtype_ADDRESS
     * <li>unusedtype_NAME
     * </ul>
     */
    public long getLineType()
    {
        return lineType;
    }

    /**
     * Returns the location of the unused line in relation to the street.
     * One of the following values is returned:
     * <ul>
     * <li>unusedstreet_NONE
     * <li>unusedstreet_PRESTREET
     * <li>unusedstreet_POSTSTREET
     * </ul>
     */
    public long getLinePosition()
    {
        // The position is relative to the street only, and 0 means no position was returned.
        return linePosition;
    }

    /**
     * Indicates whether the line begins with a care of prefix.
     */
    public boolean isCareOf()
    {
        return careOf;
    }

    /**
     * Indicates whether the line ends with a premise suffix.
     */
    public boolean isPremiseSuffix()
    {
        return premiseSuffix;
    }

    public String toString()
    {
        // Prints the raw numbers and true/false rather than constant names, e.g.
        // "com.peltetia.batch.UnusedInput@text,2,1,0,false,false".
        return this.getClass().getName()+"@"+unusedLine+","+lineCompleteness+","+lineType+","+
            linePosition+","+careOf+","+premiseSuffix;
    }
}
