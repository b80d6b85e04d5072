/*
 * Bridges Java callers to a native batch address library: a static block loads it, private native
 * methods mirror its entry points, and public static wrappers give each one a Java signature.
 * Outputs are passed as RefInt and RefString holders whose wrap() supplies the int[] or String[]
 * the native method takes, since Java passes ints and Strings by value. All wrappers but the last
 * three turn a non-zero status into a BatchException naming the native function. open yields the
 * API handle that close, search, clean and the metadata queries take; search and clean also yield
 * a search handle through a RefInt.
 */
package Experian.Qas.BatchAPIWrapper;

import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;

/**
 * Wrapper class for the underlying JNI functions.
 * 
 */
public class BatchApi {
    static {
        // Runs once, when the class is first initialized; System.loadLibrary maps the name to a
        // platform-specific file on java.library.path, and if none is found it throws
        // UnsatisfiedLinkError, leaving every native method below unbound.
        System.loadLibrary("QABatchWV");
    }

    // Functions to access the native library
    private native static int QABatchWV_Startup(int flags);

    /**
     * Each native method returns the library's int status, which the wrappers treat as success
     * only when it is zero; array parameters are the slots the native side can write into, since
     * Java cannot return ints or Strings by reference.
     */
    private native static int QABatchWV_Shutdown();

    /**
     * Layout enumeration needs only the INI path, not an API handle, so it does not depend on a
     * handle from open, which takes both the INI path and a layout name.
     */
    private native static int QABatchWV_LayoutCount(String iniPath, int[] layoutCount);

    private native static int QABatchWV_GetLayout(String iniPath, int layoutIndex, String[] layoutName);

    private native static int QABatchWV_Open(String iniPath, String layoutName, int openFlags, int[] apiHandle);

    private native static int QABatchWV_Close(int apiHandle);

    /**
     * Search and Clean share one parameter list; only the entry point differs.
     */
    private native static int QABatchWV_Search(int apiHandle, String searchData, int[] searchHandle,
            String[] postcode, String[] dataset, String[] returnCode);

    private native static int QABatchWV_Clean(int apiHandle, String searchData, int[] searchHandle,
            String[] postcode, String[] dataset, String[] returnCode);

    /**
     * One call fills up to eight output arrays for a single search value.
     */
    private native static int QABatchWV_GetMatchInfo(int searchPtr, String[] isoCode, String[] matchType,
            int[] matchConfidence, int[] postcodeAction, int[] addressAction, int[] genericInfo, int[] datasetInfo,
            int[] datasetInfo2);

    private native static int QABatchWV_EndSearch(int searchPtr);

    private native static int QABatchWV_LayoutLineCount(int apiHandle, String isoCode, int[] layoutCount);

    private native static int QABatchWV_FormattedLineCount(int searchPtr, int[] formattedCount);

    private native static int QABatchWV_LayoutLineElements(int apiHandle, String isoCode, int layoutLine,
            String[] layoutElements, int[] elementFormats);

    private native static int QABatchWV_GetLayoutLine(int searchPtr, int layoutLine, String[] formattedLine);

    private native static int QABatchWV_GetFormattedLine(int searchPtr, int formattedLine, String[] formattedText);

    private native static int QABatchWV_UnusedLineCount(int searchPtr, int[] unusedCount);

    private native static int QABatchWV_GetUnusedLine(int searchPtr, int unusedLine, String[] unusedText);

    private native static int QABatchWV_GetUnusedInput(int searchPtr, int unusedLine, String[] unusedText,
            int[] unusedCompleteness, int[] unusedType, int[] unusedStreetFlags, int[] unusedCareOfFlags,
            int[] unusedPremiseSuffixFlags);

    private native static int QABatchWV_CountryCount(int apiHandle, int[] countryCount);

    private native static int QABatchWV_GetCountry(int apiHandle, int countryIndex, String[] isoCode,
            String[] datasetName);

    private native static int QABatchWV_DataSetCount(int apiHandle, String dataSetId, int[] dataSetCount);

    private native static int QABatchWV_GetDataSet(int apiHandle, int dataSetIndex, String dataSetId,
            String[] dataSetTitle, String[] dataSetCopyright, int[] dataSetFlags);

    private native static int QABatchWV_DataInfo(int apiHandle, String dataSetId, int[] daysLeft, String[] dataVersion,
            String[] dataCopyright);

    private native static int QABatchWV_DataSetInfo(int apiHandle, String dataSetId, int[] dataSetDaysLeft,
            int[] dataDaysLeft, int[] licenceDaysLeft, String[] dataSetVersion, String[] dataSetCopyright);

    private native static int QABatchWV_LicenceInfoCount(int apiHandle, String dataSetId, int[] licenceCount);

    private native static int QABatchWV_GetLicenceInfo(int apiHandle, String dataSetId, int licenceIndex,
            String[] licenceInfoLine);

    private native static int QABatchWV_GetAuditCode(String[] auditCode);

    private native static int QABatchWV_ApplyUpdateCode(String updateCode);

    /**
     * The report buffer size travels as a separate int beside the String array, as it does for
     * CounterReport.
     */
    private native static int QABatchWV_CompareAuditCode(int apiHandle, String prevAuditCode, String nextAuditCode,
            String[] comparisonReport, int comparisonReportBufferSize);

    /**
     * The counter entry points work on their own counter handle, written by CounterOpen for a
     * given API handle and taken by CounterClose.
     */
    private native static int QABatchWV_CounterOpen(int apiHandle, int[] counterHandle);

    private native static int QABatchWV_CounterReportLength(int counterHandle, int[] reportLength);

    private native static int QABatchWV_CounterReport(int counterHandle, String[] reportBuffer, int reportBufferLength);

    private native static int QABatchWV_CounterClose(int counterHandle);

    private native static int QABatchWV_RunMode(int apiHandle, int batchFlags);

    private native static int QABatchWV_DPVGetCodeLength(int[] lockCodeLength);

    private native static int QABatchWV_DPVGetCode(String[] lockCodeBuffer);

    private native static int QABatchWV_DPVSetKey(String unlockKeyString);

    private native static int QABatchWV_DPVState(int[] dpvState);

    private native static int QABatchWV_DPVGetInfo(int lockInfoType, String[] infoBuffer);

    private native static int QASystemInfo(int infoType, String[] infoBuffer);

    /**
     * QAErrorMessage returns no status, so its wrapper cannot report a failure; BatchException
     * relies on it for descriptions.
     */
    private native static void QAErrorMessage(int errorCode, String[] messageBuffer);

    private native static int QAErrorHistory(int complete, int item, String[] messageBuffer);

    // Public wrappers that throw a BatchException on a non-zero return code
    public static void startup(int flags) throws BatchException {
        // flags is forwarded unchanged; the wrapper does no validation of its own.
        int eCode = QABatchWV_Startup(flags);

        if (eCode != 0) {
            // The exception carries the native function's name rather than the wrapper's, and its
            // constructor queries the library for the code's text and error history before this
            // throw completes.
            throw new BatchException("QABatchWV_Startup", eCode);
        }
    }

    public static void shutdown() throws BatchException {
        int eCode = QABatchWV_Shutdown();
        if (eCode != 0) {
            throw new BatchException("QABatchWV_Shutdown", eCode);
        }
    }

    public static void layoutCount(String iniPath, RefInt layoutCount) throws BatchException {
        // wrap() is called on every holder before the native call, so a null holder fails with
        // NullPointerException without reaching the library; the same holds for each wrapper that
        // takes a RefInt or RefString.
        int eCode = QABatchWV_LayoutCount(iniPath, layoutCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_LayoutCount", eCode);
        }
    }

    public static void getLayout(String iniPath, int layoutIndex, RefString layoutName) throws BatchException {
        int eCode = QABatchWV_GetLayout(iniPath, layoutIndex, layoutName.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetLayout", eCode);
        }
    }

    /**
     * Values from BatchApiFlags.Open are single bits, so they combine by OR:
     * qabwvflags_PRIORITISEPOSTCODE (1 << 29, 0x20000000) with qabwvflags_PRIORITISELOCALITY (1 <<
     * 30, 0x40000000) gives 0x60000000, while qabwvflags_NONE is 0.
     */
    public static void open(String iniPath, String layoutName, int openFlags, RefInt apiHandle) throws BatchException {
        int eCode = QABatchWV_Open(iniPath, layoutName, openFlags, apiHandle.wrap());
        if (eCode != 0) {
            throw new BatchException("QABatchWV_Open", eCode);
        }

    }

    public static void close(int apiHandle) throws BatchException {
        int eCode = QABatchWV_Close(apiHandle);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_Close", eCode);
        }
    }

    public static void search(int apiHandle, String searchData, RefInt searchHandle, RefString postcode,
            RefString dataset, RefString returnCode) throws BatchException {
        // The search handle, postcode, dataset and return code are all passed as arrays, so the
        // native side may write any of them during the call.
        int eCode = QABatchWV_Search(apiHandle, searchData, searchHandle.wrap(), postcode.wrap(),
                dataset.wrap(), returnCode.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_Search", eCode);
        }
    }

    /**
     * Same outputs as search; the only difference in Java is which native function runs and the
     * name given to any exception.
     */
    public static void clean(int apiHandle, String searchData, RefInt searchHandle, RefString postcode,
            RefString dataset, RefString returnCode) throws BatchException {
        int eCode = QABatchWV_Clean(apiHandle, searchData, searchHandle.wrap(), postcode.wrap(),
                dataset.wrap(), returnCode.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_Clean", eCode);
        }
    }

    public static void getMatchInfo(int searchPtr, RefString isoCode, RefString matchType, RefInt matchConfidence,
            RefInt postcodeAction, RefInt addressAction, RefInt genericInfo, RefInt datasetInfo, RefInt datasetInfo2)
            throws BatchException {
        // Of these outputs, matchConfidence can be compared with BatchApiFlags.GetMatchInfo's
        // NO_CONFIDENCE (0), AVERAGE_CONFIDENCE (5) and HIGH_CONFIDENCE (9), and postcodeAction
        // and addressAction with its values 0 to 3, NONE through CORRECTED.
        int eCode = QABatchWV_GetMatchInfo(searchPtr, isoCode.wrap(), matchType.wrap(), matchConfidence.wrap(),
                postcodeAction.wrap(), addressAction.wrap(), genericInfo.wrap(), datasetInfo.wrap(),
                datasetInfo2.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetMatchInfo", eCode);
        }
    }

    /**
     * The wrapper keeps no record of searches, so nothing here ends one automatically; only an
     * explicit call reaches QABatchWV_EndSearch.
     */
    public static void endSearch(int searchPtr) throws BatchException {
        int eCode = QABatchWV_EndSearch(searchPtr);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_EndSearch", eCode);
        }
    }

    /**
     * Counts layout lines for a country code within an open API handle, independent of any search;
     * formattedLineCount, by contrast, takes a search value.
     */
    public static void layoutLineCount(int apiHandle, String isoCode, RefInt layoutLineCount) throws BatchException {
        int eCode = QABatchWV_LayoutLineCount(apiHandle, isoCode, layoutLineCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_LayoutLineCount", eCode);
        }
    }

    public static void formattedLineCount(int searchPtr, RefInt formattedLineCount) throws BatchException {
        int eCode = QABatchWV_FormattedLineCount(searchPtr, formattedLineCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_FormattedLineCount", eCode);
        }
    }

    /**
     * The BatchApiFlags.LayoutLineElements constants do not overlap: element types use 0 to 3 and
     * format flags bits 4 to 8, so a value of 0x22 would read as element_DATAPLUS (2) with
     * format_OVERFLOW (0x20).
     */
    public static void layoutLineElements(int apiHandle, String isoCode, int layoutLine,
            RefString layoutElements, RefInt elementFormatFlags) throws BatchException {
        int eCode = QABatchWV_LayoutLineElements(apiHandle, isoCode, layoutLine, layoutElements.wrap(),
                elementFormatFlags.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_LayoutLineElements", eCode);
        }
    }

    public static void getLayoutLine(int searchPtr, int layoutLine, RefString formattedLine) throws BatchException {
        int eCode = QABatchWV_GetLayoutLine(searchPtr, layoutLine, formattedLine.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetLayoutLine", eCode);
        }
    }

    public static void getFormattedLine(int searchPtr, int formattedLine, RefString formattedText)
            throws BatchException {
        int eCode = QABatchWV_GetFormattedLine(searchPtr, formattedLine, formattedText.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetFormattedLine", eCode);
        }
    }

    public static void unusedLineCount(int searchPtr, RefInt unusedCount) throws BatchException {
        int eCode = QABatchWV_UnusedLineCount(searchPtr, unusedCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_UnusedLineCount", eCode);
        }
    }

    public static void getUnusedLine(int searchPtr, int unusedLine, RefString unusedText) throws BatchException {
        int eCode = QABatchWV_GetUnusedLine(searchPtr, unusedLine, unusedText.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetUnusedLine", eCode);
        }
    }

    public static void getUnusedInput(int searchPtr, int unusedLine, RefString unusedText,
            RefInt unusedCompleteness, RefInt unusedType, RefInt unusedStreetFlags, RefInt unusedCareOfFlags,
            RefInt unusedPremiseSuffixFlags) throws BatchException {
        // unusedCompleteness, unusedType and unusedStreetFlags can be compared with the
        // BatchApiFlags.GetUnusedInput constants, for example unusedstreet_PRESTREET (1) or
        // unusedstreet_POSTSTREET (2); the care-of and premise-suffix flags have no constants
        // there.
        int eCode = QABatchWV_GetUnusedInput(searchPtr, unusedLine, unusedText.wrap(), unusedCompleteness.wrap(),
                unusedType.wrap(), unusedStreetFlags.wrap(), unusedCareOfFlags.wrap(), unusedPremiseSuffixFlags.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetUnusedInput", eCode);
        }
    }

    /**
     * countryCount and getCountry follow the same count-then-index pattern used for layouts,
     * datasets, licence lines and formatted, layout and unused lines.
     */
    public static void countryCount(int apiHandle, RefInt countryCount) throws BatchException {
        int eCode = QABatchWV_CountryCount(apiHandle, countryCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CountryCount", eCode);
        }
    }

    public static void getCountry(int apiHandle, int countryIndex, RefString isoCode, RefString datasetName)
            throws BatchException {
        int eCode = QABatchWV_GetCountry(apiHandle, countryIndex, isoCode.wrap(), datasetName.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetCountry", eCode);
        }
    }

    public static void dataSetCount(int apiHandle, String dataSetId, RefInt dataSetCount) throws BatchException {
        int eCode = QABatchWV_DataSetCount(apiHandle, dataSetId, dataSetCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DataSetCount", eCode);
        }
    }

    /**
     * dataSetFlags can be tested against the BatchApiFlags.DataSetElementTypes bits 1, 2, 4 and
     * 32; a value of 0x21 would mean datasettype_BASE plus datasettype_KEYFINDER.
     */
    public static void getDataSet(int apiHandle, int dataSetIndex, String dataSetId, RefString dataSetTitle,
            RefString dataSetCopyright, RefInt dataSetFlags) throws BatchException {
        int eCode = QABatchWV_GetDataSet(apiHandle, dataSetIndex, dataSetId, dataSetTitle.wrap(),
                dataSetCopyright.wrap(), dataSetFlags.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetDataSet", eCode);
        }
    }

    public static void dataInfo(int apiHandle, String dataSetId, RefInt daysLeft, RefString dataVersion,
            RefString dataCopyright) throws BatchException {
        int eCode = QABatchWV_DataInfo(apiHandle, dataSetId, daysLeft.wrap(), dataVersion.wrap(), dataCopyright.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DataInfo", eCode);
        }
    }

    /**
     * Unlike dataInfo, this reports three separate day counts, for the dataset, its data and its
     * licence, through three holders.
     */
    public static void dataSetInfo(int apiHandle, String dataSetId, RefInt dataSetDaysLeft, RefInt dataDaysLeft,
            RefInt licenceDaysLeft, RefString dataSetVersion, RefString dataSetCopyright) throws BatchException {
        int eCode = QABatchWV_DataSetInfo(apiHandle, dataSetId, dataSetDaysLeft.wrap(), dataDaysLeft.wrap(),
                licenceDaysLeft.wrap(), dataSetVersion.wrap(), dataSetCopyright.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DataSetInfo", eCode);
        }
    }

    public static void licenceInfoCount(int apiHandle, String dataSetId, RefInt licenceInfoCount)
            throws BatchException {
        int eCode = QABatchWV_LicenceInfoCount(apiHandle, dataSetId, licenceInfoCount.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_LicenceInfoCount", eCode);
        }
    }

    public static void getLicenceInfo(int apiHandle, String dataSetId, int licenceIndex, RefString licenceInfo)
            throws BatchException {
        int eCode = QABatchWV_GetLicenceInfo(apiHandle, dataSetId, licenceIndex, licenceInfo.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetLicenceInfo", eCode);
        }
    }

    /**
     * Needs no API handle, unlike compareAuditCode, which takes one alongside two audit-code
     * strings.
     */
    public static void getAuditCode(RefString auditCode) throws BatchException {
        int eCode = QABatchWV_GetAuditCode(auditCode.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_GetAuditCode", eCode);
        }
    }

    public static void applyUpdateCode(String updateCode) throws BatchException {
        int eCode = QABatchWV_ApplyUpdateCode(updateCode);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_ApplyUpdateCode", eCode);
        }
    }

    public static void compareAuditCode(int apiHandle, String prevAuditCode, String nextAuditCode,
            RefString comparisonReport, int comparisonReportBufferSize) throws BatchException {
        // comparisonReportBufferSize is forwarded unchanged and is not derived from the RefString,
        // so choosing it is up to the caller.
        int eCode = QABatchWV_CompareAuditCode(apiHandle, prevAuditCode, nextAuditCode, comparisonReport.wrap(),
                comparisonReportBufferSize);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CompareAuditCode", eCode);
        }
    }

    /**
     * Unlike most wrappers, this one and counterReportLength take a raw int[] rather than a
     * RefInt, so the caller allocates the array and reads what the native side stores in it; a
     * null or empty array reaches the native call unchecked.
     */
    public static void counterOpen(int apiHandle, int[] counterHandle) throws BatchException {
        int eCode = QABatchWV_CounterOpen(apiHandle, counterHandle);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CounterOpen", eCode);
        }
    }

    public static void counterReportLength(int counterHandle, int[] reportLength) throws BatchException {
        int eCode = QABatchWV_CounterReportLength(counterHandle, reportLength);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CounterReportLength", eCode);
        }
    }

    public static void counterReport(int counterHandle, RefString reportBuffer, int reportBufferLength)
            throws BatchException {
        // reportBufferLength is forwarded as given; the wrapper does not call counterReportLength
        // to size it.
        int eCode = QABatchWV_CounterReport(counterHandle, reportBuffer.wrap(), reportBufferLength);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CounterReport", eCode);
        }
    }

    public static void counterClose(int counterHandle) throws BatchException {
        int eCode = QABatchWV_CounterClose(counterHandle);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_CounterClose", eCode);
        }
    }

    /**
     * The flags are forwarded unchanged under the native parameter name batchFlags.
     */
    public static void runMode(int apiHandle, int batchDataFlags) throws BatchException {
        int eCode = QABatchWV_RunMode(apiHandle, batchDataFlags);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_RunMode", eCode);
        }
    }

    /**
     * The DPV calls take no API handle, unlike most calls here.
     */
    public static void dPVGetCodeLength(RefInt lockCodeLength) throws BatchException {
        int eCode = QABatchWV_DPVGetCodeLength(lockCodeLength.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DPVGetCodeLength", eCode);
        }
    }

    public static void dPVGetCode(RefString lockCodeBuffer) throws BatchException {
        int eCode = QABatchWV_DPVGetCode(lockCodeBuffer.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DPVGetCode", eCode);
        }
    }

    public static void dPVSetKey(String unlockKeyString) throws BatchException {
        int eCode = QABatchWV_DPVSetKey(unlockKeyString);

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DPVSetKey", eCode);
        }
    }

    /**
     * The value can be compared with BatchApiFlags.DPVState, from DPVstate_Unknown (-1) to
     * DPVstate_Disabled (2).
     */
    public static void dPVState(RefInt dpvState) throws BatchException {
        int eCode = QABatchWV_DPVState(dpvState.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DPVState", eCode);
        }
    }

    /**
     * lockInfoType takes one of BatchApiFlags.DPVLockInformationTypes, 1 to 4, from
     * dpvlockinfo_DATE to dpvlockinfo_SESSION.
     */
    public static void dPVGetInfo(int lockInfoType, RefString infoBuffer) throws BatchException {
        int eCode = QABatchWV_DPVGetInfo(lockInfoType, infoBuffer.wrap());

        if (eCode != 0) {
            throw new BatchException("QABatchWV_DPVGetInfo", eCode);
        }
    }

    /**
     * This and the two error wrappers below throw nothing: BatchException calls qAErrorMessage and
     * qAErrorHistory in its constructor, so if they threw BatchException, building one would start
     * building another; qASystemInfo hands its status back for the caller to check.
     */
    public static int qASystemInfo(int infoType, RefString infoBuffer) {
        return QASystemInfo(infoType, infoBuffer.wrap());
    }

    public static void qAErrorMessage(int errorCode, RefString messageBuffer) {
        QAErrorMessage(errorCode, messageBuffer.wrap());
    }

    public static int qAErrorHistory(int complete, int item, RefString messageBuffer) {
        // Returns the native status; BatchException asks for items 0, 1, 2 and so on with complete
        // set to 0 until this is non-zero.
        return QAErrorHistory(complete, item, messageBuffer.wrap());
    }
}
