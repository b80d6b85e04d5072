package Experian.Qas.BatchObjectLayer;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchApiFlags;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.AddressLayout;
import Experian.Qas.BatchObjectLayer.Results.DatasetInformation;
import Experian.Qas.BatchObjectLayer.Results.DatasetLicenceInfo;
import Experian.Qas.BatchObjectLayer.Results.LayoutLine;
import Experian.Qas.BatchObjectLayer.Results.LicenceInfo;
import Experian.Qas.BatchObjectLayer.Results.Result;

/**
 * <p>
 * <b>Description:</b>
 * <p>
 * An opened batch instance.<p>
 * Use to start a search.
 * 
 */
public class BatchInstance extends BatchBase
{

    /**
     * Native handle from BatchApi.open. It is passed to every call here and handed to each
     * BatchSearch as its parent handle.
     */
    private int instanceHandle;
    private String layout;

    /**
     * <b>Description:</b>
     * <p>
     * Opens a batch instance with the given layout, using the QAWORLD.INI file.
     *
     * @param layout            - string containing the name of the layout to open.
     * @see BatchApi#open
     */
    protected BatchInstance(final String layout) throws BatchException {
        super("BatchInstance");
        RefInt instanceHandle = new RefInt();
        // Status is set OPEN only after open returns. If it throws, close() and finalize() skip
        // the native close.
        BatchApi.open(Settings.INIFILE, layout, BatchApiFlags.Open.qabwvflags_NONE, instanceHandle);
        
        this.layout = layout;
        this.instanceHandle = instanceHandle.val();
        
        status = Status.OPEN;
    }

    /**
     * <b>Description:</b>
     * <p>
     * Opens a batch instance with the given layout, using the specified INI file.
     *
     * @param layout            - string containing the name of the layout to open.
     * @param iniFileName       - the name of the initialization file to use.
     * @see BatchApi#open
     */
    protected BatchInstance(final String layout, final String iniFileName) throws BatchException {
        super("BatchInstance");
        
        RefInt instanceHandle = new RefInt();
        // Same as the other constructor except that the INI file name is supplied by the caller.
        BatchApi.open(iniFileName, layout, BatchApiFlags.Open.qabwvflags_NONE, instanceHandle);
        
        this.layout = layout;
        this.instanceHandle = instanceHandle.val();
        
        status = Status.OPEN;
    }

    /**
     * <b>Description:</b>
     * <p>
     * Finalized method called by garbage collector when it has detected this object
     * is not being used anymore.
     * <p>
     * Appropriately closes and cleans up this object.
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // close() does nothing once status is CLOSED, so an explicit close followed by collection
        // closes the handle only once.
        close();
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Closes this instance if it is open.
     *
     * @throws BatchException
     */
    public void close() throws BatchException {
        if (status == Status.OPEN) {
            // Marked CLOSED before the native call, so if BatchApi.close throws, finalize() does
            // not retry it.
            status = Status.CLOSED;
            BatchApi.close(instanceHandle);
        }
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Gets the layout value provided to init for this instance.
     *
     * @return layout
     */
    public String getLayout() {
        return layout;
    }
    
    
    /**
     * <b>Description:</b>
     * <p>
     * Use to start a search. Creates a BatchSearch object.
     *
     * @param search - The first input line containing the address you're searching for.
     * @return BatchSearch object.
     * @throws NotOpenedException
     * @throws BatchException
     * @see BatchSearch
     */
    public BatchSearch search(final String search) throws NotOpenedException, BatchException {
        this.mustBeOpen("start a new clean");
        // The search gets only the integer handle, not this object. Closing this instance does not
        // change the search's status.
        return new BatchSearch(instanceHandle, search);
    }
        
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves a Result object that contains a list of information objects about each
     * loaded dataset and licence.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     * <p>
     * @return Result(DatasetInformation)
     * @throws BatchException
     * @throws NotOpenedException
     * @see DatasetInformation
     * @see Result
     */
    public Result<DatasetInformation> getDatasetInformation() throws BatchException, NotOpenedException {
        this.mustBeOpen("get country information");
        
        RefInt countryCount = new RefInt();
        BatchApi.countryCount(instanceHandle, countryCount);

        // Sized from the native country count; a count of zero gives an empty Result.
        Result<DatasetInformation> result = new Result<DatasetInformation>(countryCount.val());
        if (countryCount.val() > 0) {
            // Holders are allocated once and reused per country. Their values are copied into each
            // DatasetInformation before the next iteration overwrites them.
            RefString isoCode = new RefString();
            RefInt daysLeft = new RefInt();
            RefInt dataDaysLeft = new RefInt();
            RefInt licenceDaysLeft = new RefInt();
            RefString version = new RefString();
            RefString copyright = new RefString();
            RefString datasetName = new RefString();
            
            for (int country = 0; country < countryCount.val(); country++) {
                // Fills isoCode, which the following dataSetInfo call needs, so it must come
                // first.
                BatchApi.getCountry(instanceHandle, country, isoCode, datasetName);
                BatchApi.dataSetInfo(instanceHandle, isoCode.val(), daysLeft, dataDaysLeft
                            , licenceDaysLeft, version, copyright);
                
                result.add(new DatasetInformation(daysLeft.val(), dataDaysLeft.val(), licenceDaysLeft.val()
                    , version.val(), copyright.val(), datasetName.val()));
            }
        }
        
        return result;
    }

    /**
     * <b>Description:</b>
     * <p>
     * Retrieves the general format or layout for a given address based on the data structure
     * related to each country in the loaded dataset.
     * <p>
     * A Result object containing an AddressLayout object for each country dataset. AddressLayout
     * object contains a Result of LayoutLine objects for each line that compose each address
     * for the country dataset.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     * <p>
     * @return Result(AddressLayout)
     * @throws BatchException
     * @throws NotOpenedException
     * @see AddressLayout
     * @see Result
     * @see LayoutLine
     */
    public Result<AddressLayout> getAddressLayout() throws BatchException, NotOpenedException {
        this.mustBeOpen("get address layout");
        
        RefInt countryCount = new RefInt();
        BatchApi.countryCount(instanceHandle, countryCount);
        
        Result<AddressLayout> result = new Result<AddressLayout>(countryCount.val());
        if (countryCount.val() > 0) {
            RefInt lineCount = new RefInt();
            RefString datasetName = new RefString();
            RefString isoCode = new RefString();
            
            for (int country = 0; country < countryCount.val(); country++) {
                BatchApi.getCountry(instanceHandle, country, isoCode, datasetName);
                BatchApi.layoutLineCount(instanceHandle, isoCode.val(), lineCount);
                
                // The layout is added before its lines so that result.get(country) below finds it.
                result.add(new AddressLayout(datasetName.val(), lineCount.val()));
                if (lineCount.val() > 0) {
                    RefString lineElement = new RefString();
                    RefInt flag = new RefInt();
                    
                    for (int line = 0; line < lineCount.val(); line++) {
                        BatchApi.layoutLineElements(instanceHandle, isoCode.val(), line, lineElement, flag);
                        // result.get(country) is valid because exactly one AddressLayout is added
                        // per country, keeping the list index equal to the country index.
                        result.get(country).add(new LayoutLine(lineElement.val(), flag.val()));
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves information about all active licences for each loaded dataset.
     * <p>
     * Returns a Result object, containing DatasetLicenceInfo objects for each dataset loaded,
     * each holding the LicenceInfo objects for the licences loaded for that dataset.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     * <p>
     * @return Result(DatasetLicenceInfo) containing a Result(LicenceInfo)
     * @throws BatchException
     * @throws NotOpenedException
     * @see LicenceInfo
     * @see DatasetLicenceInfo
     * @see Result
     */
    public Result<DatasetLicenceInfo> getLicenceInfo() throws BatchException, NotOpenedException {
        this.mustBeOpen("get licence info");
        
        RefInt countryCount = new RefInt();
        BatchApi.countryCount(instanceHandle, countryCount);

        Result<DatasetLicenceInfo> result = new Result<DatasetLicenceInfo>(countryCount.val());
        if (countryCount.val() > 0) {            
            RefString isoCode = new RefString();
            RefString datasetName = new RefString();
            
            for (int country = 0; country < countryCount.val(); country++) {
                BatchApi.getCountry(instanceHandle, country, isoCode, datasetName);               
                // A fresh count holder is created for each country here, unlike the reused holders
                // elsewhere.
                RefInt licenceInfoCount = new RefInt();
                BatchApi.licenceInfoCount(instanceHandle, isoCode.val(), licenceInfoCount);
                
                // Added before its licences so that result.get(country) below refers to this
                // entry.
                result.add(new DatasetLicenceInfo(isoCode.val(), datasetName.val(), licenceInfoCount.val()));
                if (licenceInfoCount.val() > 0) {
                    RefString licenceInfo = new RefString();
                    
                    for (int licence = 0; licence < licenceInfoCount.val(); licence++) {
                        BatchApi.getLicenceInfo(instanceHandle, isoCode.val(), licence, licenceInfo);
                        // The index matches the country because exactly one DatasetLicenceInfo is
                        // added per country.
                        result.get(country).add(new LicenceInfo(licenceInfo.val()));
                    }
                }
            }
        }
        
        return result;
    }
}
