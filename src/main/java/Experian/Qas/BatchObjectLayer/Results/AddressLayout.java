/*
 * Keeps a dataset name alongside the inherited Result of LayoutLine entries, printed as a header
 * line over the inherited listing.
 */
package Experian.Qas.BatchObjectLayer.Results;

public class AddressLayout extends Result<LayoutLine>
{

    private String datasetName;

    public AddressLayout(String datasetName, int size)
    {
        super(size);
        this.datasetName = datasetName;
    }

    public String getDatasetName()
    {
        return datasetName;
    }

    public String getLayout()
    {
        // Gives the inherited toString text, without the dataset header.
        return super.toString();
    }

    @Override
    public String toString()
    {
        return "-Dataset Name(" + datasetName + ")\n" + super.printOutFormatted("   ");
    }

}
