/*
 * Holds one match result: dataset, match type, confidence, the postcode and address action codes
 * and three info fields. Hex renderings of the info fields are used by toString.
 */
package Experian.Qas.BatchObjectLayer.Results;

public class MatchInfo
{

    private String dataset;
    private String matchType;
    private int confidence;
    private int postcodeAction;
    private int addressAction;
    private int genericInfo;
    private int datasetInfo;
    private int datasetInfo2;

    /**
     * The flag fields are int here but long in com.peltetia.batch.MatchInfo, which prints them
     * unpadded.
     */
    public MatchInfo(String dataset, String matchType, int confidence, int postcodeAction, int addressAction, int genericInfo, int datasetInfo, int datasetInfo2)
    {
        this.dataset = dataset;
        this.matchType = matchType;
        this.confidence = confidence;
        this.postcodeAction = postcodeAction;
        this.addressAction = addressAction;
        this.genericInfo = genericInfo;
        this.datasetInfo = datasetInfo;
        this.datasetInfo2 = datasetInfo2;
    }

    public String getDataset()
    {
        return dataset;
    }

    public String getMatchType()
    {
        return matchType;
    }

    public int getConfidence()
    {
        return confidence;
    }

    public int getPostcodeAction()
    {
        return postcodeAction;
    }

    public int getAddressAction()
    {
        return addressAction;
    }

    public int getGenericInfo()
    {
        return genericInfo;
    }

    /**
     * %08x pads to eight lowercase hex digits, so 255 gives "000000ff". A negative value prints
     * its 32-bit two's-complement form, so -1 gives "ffffffff".
     */
    public String getGenericInfoHex()
    {
        return String.format("%08x", genericInfo);
    }

    public int getDatasetInfo()
    {
        return datasetInfo;
    }

    /**
     * Same eight-digit lowercase padding as getGenericInfoHex.
     */
    public String getDatasetInfoHex()
    {
        return String.format("%08x", datasetInfo);
    }

    public int getDatasetInfo2()
    {
        return datasetInfo2;
    }

    /**
     * Same eight-digit padding; the three hex getters differ only in the field they read.
     */
    public String getDatasetInfo2Hex()
    {
        return String.format("%08x", datasetInfo2);
    }

    @Override
    public String toString()
    {
        // One label:value pair per line. Confidence and the two action codes print as plain
        // decimals, while the three info fields go through the hex getters so they always show
        // eight digits.
        return "Dataset:" + dataset
                + "\nMatchType:" + matchType
                + "\nConfidence:" + confidence
                + "\nPostcodeAction:" + postcodeAction
                + "\nAddressAction:" + addressAction
                + "\nGenericInfo:" + getGenericInfoHex()
                + "\nDatasetInfo:" + getDatasetInfoHex()
                + "\nDatasetInfo2:" + getDatasetInfo2Hex();
    }
}
