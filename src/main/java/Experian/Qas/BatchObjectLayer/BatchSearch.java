package Experian.Qas.BatchObjectLayer;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.MatchInfo;
import Experian.Qas.BatchObjectLayer.Results.Result;
import Experian.Qas.BatchObjectLayer.Results.UnusedLine;

/**
 * <p>
 * <b>Description:</b>
 * <p>
 * Find the search string.
 *
 */
public class BatchSearch extends BatchBase
{    
    private int parentHandle;
    private int searchHandle;
    private String search;
    private String postcode;
    private String dataset;
    private String returnCode;
    
    /**
     * <b>Description:</b>
     * <p>
     * Runs a clean of the search string, used when instantiated by a BatchInstance.search(String).
     *
     * @param parentHandle  - handle of the BatchInstance that starts the search.
     * @param search        - String search to be done on selected instance.
     * @see BatchInstance#search(java.lang.String)
     */
    protected BatchSearch(final int parentHandle, final String search) throws BatchException {
        super("BatchSearch");
        
        this.parentHandle = parentHandle;
        this.search = search;
        
        RefInt searchHandle = new RefInt();
        RefString postcode = new RefString();
        RefString dataset = new RefString();
        RefString returnCode = new RefString();
        
        // The clean runs in the constructor. Its four outputs are copied into fields at once, so
        // the getters below never call the native layer.
        BatchApi.clean(parentHandle, search,
                searchHandle, postcode, dataset, returnCode);
        
        this.postcode = postcode.val();
        this.dataset = dataset.val();
        this.returnCode = returnCode.val();
        this.searchHandle = searchHandle.val();
        
        // Set OPEN only after clean returns. If it throws, endSearch() and finalize() skip the
        // native endSearch.
        status = Status.OPEN;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Finalized method called by garbage collector when it has detected this object
     * is not being used anymore.
     * <p>
     * Appropriately ends and cleans up this object.
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // endSearch() does nothing once status is CLOSED, so an explicit end followed by
        // collection ends the search only once.
        endSearch();
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Ends this search if it is open.
     *
     * @throws BatchException
     */
    public void endSearch() throws BatchException {
        if (status == Status.OPEN) {
            // Marked CLOSED before the native call, so if BatchApi.endSearch throws, finalize()
            // does not retry it.
            status = Status.CLOSED;
            BatchApi.endSearch(searchHandle);
        }
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Gets the search string provided when the search was started.
     *
     * @return String - search.
     */
    public String getSearch() {
        // The cached getters skip mustBeOpen, so they still work after endSearch().
        return search;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Gets the Postcode returned by the search.
     *
     * @return String - postcode.
     */
    public String getPostcode() {
        return postcode;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Gets the Dataset returned by the search.
     *
     * @return String - dataset.
     */
    public String getDataset() {
        return dataset;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Gets the return code of the search.
     *
     * @return String - returnCode
     */
    public String getReturnCode() {
        return returnCode;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Convenience method which returns a substring of returnCode.
     *
     * @return String - returnCode.substring(0,12)
     */
    public String getGenericCode() {
        // Characters 0 to 11 of returnCode. A returnCode shorter than 12 characters throws
        // StringIndexOutOfBoundsException.
        return returnCode.substring(0, 12);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Convenience method which returns a substring of returnCode.
     *
     * @return String - returnCode.substring(12,20).
     */
    public String getDatasetInfo() {
        // Characters 12 to 19, eight in all. This needs a returnCode of at least 20 characters.
        return returnCode.substring(12, 20);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Convenience method which returns a substring of returnCode.
     *
     * @return String - returnCode.substring(20,28)
     */
    public String getExtendedDatasetInfo() {
        // Characters 20 to 27, eight in all. This needs a returnCode of at least 28 characters.
        return returnCode.substring(20, 28);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves a formatted version of the search result from the clean engine, using
     * the layout of the instance.
     * <p>
     * Returns a Result containing the lines used to format the address.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     *
     * @return Result(String)
     */
    public Result<String> getFormattedLines() throws NotOpenedException, BatchException {
        this.mustBeOpen("get formated lines.");
        
        RefInt size = new RefInt();
        BatchApi.formattedLineCount(searchHandle, size);
        
        // One holder is reused for every line; each value is copied into the Result before the
        // next call overwrites it.
        RefString line = new RefString();
        Result<String> formattedLines = new Result<String>(size.val());
        for (int i = 0; i < size.val(); i++) {
            BatchApi.getFormattedLine(searchHandle, i, line);
            formattedLines.add(line.val());
        }
        
        return formattedLines;
    }

    /**
     * <b>Description:</b>
     * <p>
     * The clean engine returns a list of unused parts of the address you searched for,
     * with details of the lines in which they appeared.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     *
     * @return Result(UnusedLine)
     * @throws BatchException
     * @throws NotOpenedException
     * @see UnusedLine
     * @see Result
     */
    public Result<UnusedLine> getUnusedElements() throws NotOpenedException, BatchException {
        this.mustBeOpen("get unused lines.");
        
        RefInt size = new RefInt();
        BatchApi.unusedLineCount(searchHandle, size);
        
        Result<UnusedLine> unusedInput = new Result<UnusedLine>(size.val());
        // These six holders are reused on each pass. Their values are copied into a new UnusedLine
        // before the next getUnusedInput overwrites them.
        RefString line = new RefString();
        RefInt lineCompleteness = new RefInt();
        RefInt lineType = new RefInt();
        RefInt linePosition = new RefInt();
        RefInt careOf = new RefInt();
        RefInt premiseSuffix = new RefInt();
        
        for (int i = 0; i < size.val(); i ++) {
            BatchApi.getUnusedInput(searchHandle, i, line, lineCompleteness, lineType
                    , linePosition, careOf, premiseSuffix);
            
            unusedInput.add(new UnusedLine(line.val(), lineCompleteness.val(), lineType.val()
                , linePosition.val(), careOf.val(), premiseSuffix.val()));
        }
        return unusedInput;
    }

    /**
     * <b>Description:</b>
     * <p>
     * You can retrieve information about a match from the clean engine. You can use this
     * information to help you decide how to handle a particular result by your standards.
     *
     * After you call this function, the MatchInfo object contains details on a particular
     * result.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     *
     * @return MatchInfo
     * @throws BatchException
     * @throws NotOpenedException
     * @see MatchInfo
     */
    public MatchInfo getMatchInfo() throws BatchException, NotOpenedException {
        this.mustBeOpen("get match info.");
        
        RefString iso = new RefString();
        RefString matchType = new RefString();
        RefInt confidence = new RefInt();
        RefInt postcodeAction = new RefInt();
        RefInt addressAction = new RefInt();
        RefInt genericInfo = new RefInt();
        RefInt datasetInfo  = new RefInt();
        RefInt datasetInfo2 = new RefInt();
        
        // One native call fills all eight holders, which are read only after it returns.
        BatchApi.getMatchInfo(searchHandle, iso, matchType, confidence, postcodeAction,
            addressAction, genericInfo, datasetInfo, datasetInfo2);
        
        return new MatchInfo(iso.val(), matchType.val(), confidence.val(), postcodeAction.val(),
            addressAction.val(), genericInfo.val(), datasetInfo.val(), datasetInfo2.val());
    }
    
    
    /**
     * <b>Description:</b>
     * <p>
     * Format of the returned String. Provides all the pertinent information for this object.
     *
     * @return String
     */
    @Override
    public String toString() {
        // Calls the substring getters, so this throws when returnCode is shorter than 28
        // characters. It does not check status, so it still works after endSearch().
        return "[BatchSearch]:" + status
                + "\n Search:" + search
                + "\n Result:"
                + "\n  Return code:"
                + "\n  -genericCode:" + this.getGenericCode()
                + "\n  -datasetInfo:" + this.getDatasetInfo()
                + "\n  -extendedDatasetInfo:" + this.getExtendedDatasetInfo()
                + "\n  Postcode:" + postcode
                + "\n  Dataset:" + dataset;
    }
}
