package com.peltetia.batch;

import java.io.Serializable;

/**
 * This class stores information about data sets.
 */
public final class DataSetInfo implements Serializable
{
    private String isoCode = "";
    private String version = "";
    private String copyright = "";
    /**
     * The day counts default to 0, so an instance nobody has filled in reports zero days left.
     */
    private int daysLeft = 0;
    private int dataDaysLeft = 0;
    private int licenceDaysLeft = 0;

    /**
     * Returns the ISO code for this data set.
     */
    public String getIsoCode()
    {
        return isoCode;
    }

    /**
     * Returns the version number of this data set.
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Returns the copyright details of this data set.
     */
    public String getCopyright()
    {
        return copyright;
    }

    /**
     * Returns the number of days left.
     */
    public int getDaysLeft()
    {
        return daysLeft;
    }

    /**
     * Returns the number of days left for the data set.
     */
    public int getDataDaysLeft()
    {
        return dataDaysLeft;
    }

    /**
     * Returns how many days left for the licence of the data set.
     */
    public int getLicenceDaysLeft()
    {
        return licenceDaysLeft;
    }

    /**
     * Unlike DatasetInformation.toString, this is a single comma-separated line where only the day
     * counts are labelled.
     */
    public String toString()
    {
        return this.getClass().getName()+"@"+isoCode+","+version+","+copyright+",Days left: "+daysLeft+",Data days left: "+dataDaysLeft+",Licence days left: "+licenceDaysLeft;
    }
}
