package Experian.Qas.BatchAPIWrapper;

/**
 * These values are passed to native calls or compared with their results unchanged, so they must
 * match the native library's numbering. In LayoutLineElements one int can hold a type and format
 * flags: ANCILLARY with TRUNCATED is 0x3 | 0x10 = 0x13, and 0x13 & 0xF gives back 0x3. Dataset
 * types are also single bits, so ADDITIONAL with KEYFINDER is 0x4 | 0x20 = 0x24.
 */
public class BatchApiFlags {
    // number of characters in returned postcodes
    public static final int POSTCODE_SIZE = 20;

    // maximum number of concurrent search handles
    public static final int MAX_BATCH_HANDLES = 32;

    // maximum number of levels in hierarchical searches
    public static final int SEARCH_MAX = 8;

    // bad handle
    public static final int BAD_HANDLE = -1;

    // if this value is specified in a search value, no results will be
    // returned for this level of the search
    public static final int NO_SEARCH_VALUE = -1;

    // Flags passed when opening the API
    public class Open {
        /**
         * Open flags are single bits (29 and 30) that can be ORed together, and NONE sets neither.
         * Both together give 0x60000000, which is still a positive int; a flag at 1 << 31 would be
         * negative.
         */
        public final static int qabwvflags_NONE = 0;

        // return the postcode in the formatted address, no matter how bad the
        // postcode information is
        public final static int qabwvflags_PRIORITISEPOSTCODE = 1 << 29;

        // return the locality in the formatted address, even if that locality
        // is incorrect
        public final static int qabwvflags_PRIORITISELOCALITY = 1 << 30;
    }

    // Layout line element types and format flags
    public class LayoutLineElements {
        // the element contains the address portion of the layout line or the
        // formatted address line
        public final static int element_ADDRESS = 0x00000000;
        // the element contains the name line
        public final static int element_NAME = 0x00000001;
        // the element contains the data plus line
        public final static int element_DATAPLUS = 0x00000002;
        // the element contains the ', ANCILLARY INFO' part of the layout line
        public final static int element_ANCILLARY = 0x00000003;
        // one or more fields have been truncated to fit any limits set in the
        // INI file
        public final static int format_TRUNCATED = 1 << 4;
        // one or more lines were truncated because they did not fit the line
        // length limit
        public final static int format_OVERFLOW = 1 << 5;
        // one or more Data Plus items contain details that are unknown (for
        // dataplus type elements only)
        public final static int format_DATAPLUSSYNTAX = 1 << 6;
        // one or more Data Plus items contain details which have expired
        // (either in date or locally) (for dataplus type elements only)
        public final static int format_DATAPLUSEXPIRED = 1 << 7;
        // all Data Plus items are blank because no Data Plus data was returned
        // by the search
        public final static int format_DATAPLUSBLANK = 1 << 8;
    }

    // Dataset types
    public class DataSetElementTypes {
        // the dataset type is Address
        public final static int datasettype_BASE = 1;
        // the dataset type is Data Plus
        public final static int datasettype_DATAPLUS = 1 << 1;
        // the dataset type is Additional Data
        public final static int datasettype_ADDITIONAL = 1 << 2;
        // the additional dataset is part of the Keyfinder pack
        public final static int datasettype_KEYFINDER = 1 << 5;

    }

    // Format unused Information
    public class GetUnusedInput {
        // no Address or Name information in this line
        public final static int unusedcompleteness_NONE = 0x0;
        // the line contains complete Address or Name information
        public final static int unusedcompleteness_COMPLETE = 0x1;
        // the line contains partial Address or Name information
        public final static int unusedcompleteness_PARTIAL = 0x2;
        // the data in the output buffer is address-related
        public final static int unusedtype_ADDRESS = 0x1;
        // the data in the output buffer is name-related
        public final static int unusedtype_NAME = 0x2;
        // the data does not include the street field
        public final static int unusedstreet_NONE = 0x0;
        // the data contains the street field at the start
        public final static int unusedstreet_PRESTREET = 0x1;
        // the data contains the street field at the end
        public final static int unusedstreet_POSTSTREET = 0x2;
    }

    // Analyse the type of correction or enhancement that has been applied
    public class GetMatchInfo {
        // the return buffer have been corrected
        public final static int postcodeaction_CORRECTED = 0x3;
        // the return buffer have been enhanced
        public final static int postcodeaction_ADDED = 0x2;
        // the return buffer is okay
        public final static int postcodeaction_OK = 0x1;
        // no change have been made
        public final static int postcodeaction_NONE = 0x0;

        /**
         * These reuse the numbers 0 to 3 from postcodeaction, so an address action must be
         * compared only with this set.
         */
        public final static int addressaction_CORRECTED = 0x3;
        public final static int addressaction_ENHANCED = 0x2;
        public final static int addressaction_REFORMATTED = 0x1;
        public final static int addressaction_NONE = 0x0;

        // Returned match confidence values
        public final static int NO_CONFIDENCE = 0;
        public final static int AVERAGE_CONFIDENCE = 5;
        public final static int HIGH_CONFIDENCE = 9;

    }

    // The type of information held in the DPV database that we want obtain
    public class DPVLockInformationTypes {
        // The valid-from date of the key (in the format yyyymmdd)
        public final static int dpvlockinfo_DATE = 1;
        // The next time before which we must download a new key (in the format
        // hhmm)
        public final static int dpvlockinfo_TIME = 2;
        // The seed of the key we are working with
        public final static int dpvlockinfo_SEED = 3;
        // The session ID to send when requesting an update
        public final static int dpvlockinfo_SESSION = 4;

    }

    // The current state of the DPV unlock process
    public class DPVState {
        // Failed to check whether DPV has been enabled
        public final static int DPVstate_Unknown = -1;
        // DPV is not in use for this session
        public final static int DPVstate_NotInUse = 0;
        // DPV is enabled for the current key
        public final static int DPVstate_Enabled = 1;
        // DPV is disabled for the current key
        public final static int DPVstate_Disabled = 2;
    }
}
