/*
 * Splits one fixed-column licence line into code, expiry and status text.
 */
package Experian.Qas.BatchObjectLayer.Results;

public class LicenceInfo
{

    private String code;
    private String expiry;
    private String information;

    /**
     * Reads columns 0-6 as code, 8-15 as expiry and 24 onward as information, each trimmed.
     * Columns 7 and 16-23 are dropped, and a line under 24 characters throws
     * StringIndexOutOfBoundsException.
     */
    public LicenceInfo(String line)
    {
        this.code = line.substring(0, 7).trim();
        this.expiry = line.substring(8, 16).trim();
        this.information = line.substring(24).trim();
    }

    public String getCode()
    {
        return code;
    }

    public String getExpiry()
    {
        return expiry;
    }

    public String getInformation()
    {
        return information;
    }

    @Override
    public String toString()
    {
        return code + " expires in " + expiry + " - Status: " + information;
    }

}
