package Experian.Qas.BatchObjectLayer.Results;

public class DatasetInformation
{

    private int daysLeft;
    private int dataDaysLeft;
    private int licenceDaysLeft;
    private String version;
    private String copyright;
    private String datasetName;

    /**
     * Arguments are stored as given; a null string is kept and prints as "null" in toString.
     */
    public DatasetInformation(int daysLeft, int dataDaysLeft, int licenceDaysLeft, String version, String copyright, String datasetName)
    {
        this.daysLeft = daysLeft;
        this.dataDaysLeft = dataDaysLeft;
        this.licenceDaysLeft = licenceDaysLeft;
        this.version = version;
        this.copyright = copyright;
        this.datasetName = datasetName;
    }

    public int getDaysLeft()
    {
        return daysLeft;
    }

    public int getDataDaysLeft()
    {
        return dataDaysLeft;
    }

    public int getLicenceDaysLeft()
    {
        return licenceDaysLeft;
    }

    public String getVersion()
    {
        return version;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public String getDatasetName()
    {
        return datasetName;
    }

    @Override
    public String toString()
    {
        // Each field goes on its own line, indented by three spaces under the dataset header, with
        // no trailing newline. For example, dataset X with 30 days gives "-Dataset Name(X)" then "
        // Days Remaining(30)" and so on.
        return "-Dataset Name(" + datasetName + ")\n   "
                + "Days Remaining(" + daysLeft + ")\n   "
                + "Data Days Remaining(" + dataDaysLeft + ")\n   "
                + "Licence Days Remaining(" + licenceDaysLeft + ")\n   "
                + "Version(" + version + ")\n   "
                + "Copyright(" + copyright + ")";
    }
}
