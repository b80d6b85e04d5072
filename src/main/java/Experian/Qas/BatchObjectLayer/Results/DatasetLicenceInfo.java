/*
 * Pairs a country ISO code and dataset name with the inherited Result of LicenceInfo entries, each
 * entry being one parsed licence line.
 */
package Experian.Qas.BatchObjectLayer.Results;

public class DatasetLicenceInfo extends Result<LicenceInfo>
{

    private String countryIso;
    private String datasetName;

    public DatasetLicenceInfo(String countryIso, String datasetName, int size)
    {
        super(size);
        this.countryIso = countryIso;
        this.datasetName = datasetName;
    }

    public String getCountryIso()
    {
        return countryIso;
    }

    public String getDatasetName()
    {
        return datasetName;
    }

    /**
     * Returns the inherited toString text without the country and dataset header.
     */
    public String getLicences()
    {
        return super.toString();
    }

    @Override
    public String toString()
    {
        return "-Country ISO(" + countryIso + ") Dataset Name(" + datasetName + "):\n" + super.printOutFormatted("   ");
    }

}
