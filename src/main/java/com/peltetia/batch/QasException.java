package com.peltetia.batch;

/**
 * A Exception object with a error number and error level.
 *
 */
public class QasException extends java.lang.Exception

{
  /** Used by the getErrorLevel method. Indicates an error condition. */
  public final static int qaerrlvl_error = 0;
  /** Used by the getErrorLevel method. Indicates a warning condition. */
  public final static int qaerrlvl_warning = 1;
  /** Indicates no error. */
  public final static int qaerr_OK = 0;
  /** A native call has failed. */
  public final static int qaerr_LINKERROR = -5115;
  /** An unexpected response was returned the native call. */
  public final static int qaerr_UNEXPECTEDRESPONSE = -9999;
  /** No default country has been set. */
  public final static int qaerr_NODEFAULTCOUNTRY = -8601;
  /** No data sets have been installed. */
  public final static int qaerr_NOINSTALLEDCOUNTRIES = -8602;
  /** The default data set has not been installed. */
  public final static int qaerr_DEFAULTNOTINSTALLED = -8603;
  /** The QAS object allows only one call at a time. Wait for the previous call to complete before making another. */
  public final static int qaerr_CALLPENDING = -8605;
  /** The QAS object has not been started. */
  public final static int qaerr_NOTRUNNING = -8606;
  /** The QAS object was aborted from a shutdown call. */
  public final static int qaerr_APIABORTED = -8608;
  /** An illegal attempt to start more than one QAS object was made. */
  public final static int qaerr_RUNNING = -8609;
  /** The available supply of search handles has been used up. */
  public final static int qaerr_NOHANDLES = -8610;
  /** One of the handles passed to a method was invalid. */
  public final static int qaerr_BADHANDLE = -8611;
  /** An action requiring search results was requested for a search that has no results. */
  public final static int qaerr_NOSEARCHRESULTS = -8612;
  /** The digit was out-of-range. */
  public final static int qaerr_OUTOFRANGE = -8613;
  /** Data for this country is not installed. */
  public final static int qaerr_NOCOUNTRYFILE = -8614;
  /** That country data set is not installed. */
  public final static int qaerr_COUNTRYRANGE = -8615;
  /** No country data sets are installed. */
  public final static int qaerr_NOCOUNTRIES = -8616;
  /** The layout passed to the method was invalid. */
  public final static int qaerr_LAYOUTRANGE = -8617;
  /** An invalid country ISO code was supplied. */
  public final static int qaerr_INVALIDCOUNTRY = -8618;
  /** A parameter was invalid. */
  public final static int qaerr_BADPARAMETER = -8620;
  /** The parameter was truncated by the method. */
  public final static int qaerr_PARAMETERTRUNCATED = -8621;
  /** The layout string was invalid. */
  public final static int qaerr_INVALIDLAYOUT = -8625;
  /** Data for a country is not installed. */
  public final static int qaerr_DATANOTINITIALISED = -8701;
  /** An attempt was made to install duplicate countries. */
  public final static int qaerr_COUNTRYALREADYINSTALLED = -8702;
  /** The QAS Gateway is not installed or running. */
  public final static int qaerr_NOSERVERFUNC = -8703;
  /** An unexpected problem occurred. */
  public final static int qaerr_FATAL = -1000;
  /** Not enough memory is available to complete this operation. */
  public final static int qaerr_NOMEMORY = -1001;
  /** The engine cannot be initialized. */
  public final static int qaerr_INITINSTANCE = -1002;
  /** The engine cannot be initialized. */
  public final static int qaerr_BADINTERFACE = -1003;
  /** A failure occurred initializing the data. */
  public final static int qaerr_INITOOLARGE = -1005;
  /** A failure occurred initializing the data. */
  public final static int qaerr_ININOEXTEND = -1006;
  /** A failure occurred initializing the data. */
  public final static int qaerr_FILETOOLARGE = -1008;
  /** A file changed unexpectedly. */
  public final static int qaerr_FILECHGDETECT = -1009;
  /** A file could not be opened. */
  public final static int qaerr_FILEOPEN = -1010;
  /** A file could not be opened. */
  public final static int qaerr_FILEEXIST = -1011;
  /** A file could not be read. */
  public final static int qaerr_FILEREAD = -1012;
  /** A file could not be written. */
  public final static int qaerr_FILEWRITE = -1013;
  /** A file could not be deleted. */
  public final static int qaerr_FILEDELETE = -1014;
  /** A file could not be accessed. */
  public final static int qaerr_FILEACCESS = -1016;
  /** A file had an unexpected version. */
  public final static int qaerr_FILEVERSION = -1017;
  /** A file had an unexpected handle. */
  public final static int qaerr_FILEHANDLE = -1018;
  /** A file could not be created. */
  public final static int qaerr_FILECREATE = -1019;
  /** A file could not be renamed. */
  public final static int qaerr_FILERENAME = -1020;
  /** A demonstration file has expired. */
  public final static int qaerr_FILEEXPIRED = -1021;
  /** File is not a demonstration file. */
  public final static int qaerr_FILENOTDEMO = -1022;
  /** Date/Time access error. */
  public final static int qaerr_FILETIMEGET = -1023;
  /** Date/Time access error. */
  public final static int qaerr_FILETIMESET = -1024;
  /** An error occurred attempting reading a file. */
  public final static int qaerr_READFAIL = -1025;
  /** An error occurred attempting writing to a file. */
  public final static int qaerr_WRITEFAIL = -1026;
  /** An attempt was made to access a non-existent drive. */
  public final static int qaerr_BADDRIVE = -1027;
  /** An attempt was made to access a non-existent directory. */
  public final static int qaerr_BADDIR = -1028;
  /** Attempt to create a directory failed. */
  public final static int qaerr_DIRCREATE = -1029;
  /** Bad Option parameter. */
  public final static int qaerr_BADOPTION = -1030;
  /** Unable to read the data from the specified initialization file */
  public final static int qaerr_BADINIFILE = -1031;
  /** Unable to write to the specified log file. */
  public final static int qaerr_BADLOGFILE = -1032;
  /** An invalid memory setting was specified. */
  public final static int qaerr_BADMEMORY = -1033;
  /** An invalid hotkey string was specified. */
  public final static int qaerr_BADHOTKEY = -1034;
  /** The hotkey specified is reserved by another process */
  public final static int qaerr_HOTKEYUSED = -1035;
  /** A resource ID was invalid or not defined in the resource */
  public final static int qaerr_BADRESOURCE = -1036;
  /** An attempt was made to access a non-existent data directory. */
  public final static int qaerr_BADDATADIR = -1037;
  /** An attempt was made to access a non-existent temporary directory. */
  public final static int qaerr_BADTEMPDIR = -1038;
  /** An attempt was made to reference an undefined macro or parameter */
  public final static int qaerr_NOTDEFINED = -1040;
  /** An attempt was made to define a duplicate macro name. */
  public final static int qaerr_DUPLICATE = -1041;
  /** An illegal attempt to add macros or change options made to a running Engine. */
  public final static int qaerr_BADACTION = -1042;
  /** Bad Date format */
  public final static int qaerr_BADDATE = -1045;
  /** Invalid Time Zone was specified */
  public final static int qaerr_BADTIMEZONE = -1046;
  /** A QAS key generator failure occurred. */
  public final static int qaerr_CCFAILURE = -1050;
  /** Invalid QAS key code. */
  public final static int qaerr_CCBADCODE = -1051;
  /** A QAS key generator access failure occurred. */
  public final static int qaerr_CCACCESS = -1052;
  /** The security key was not found. */
  public final static int qaerr_CCNODONGLE = -1053;
  /** The licensed number of installations was exceeded. */
  public final static int qaerr_CCNOUNITS = -1054;
  /** This product is not licensed. */
  public final static int qaerr_CCNOMETER = -1055;
  /** This feature is not licensed. */
  public final static int qaerr_CCNOFEATURE = -1056;
  /** This product is not licensed on your security key. */
  public final static int qaerr_CCINVALID = -1057;
  /** A QAS install code generator failure occurred. */
  public final static int qaerr_CCINSTALL = -1060;
  /** The QAS key generator licence has expired. */
  public final static int qaerr_CCEXPIRED = -1061;
  /** The format of the system date/time was invalid. */
  public final static int qaerr_CCDATETIME = -1062;
  /** The licensed number of concurrent users has been exceeded. */
  public final static int qaerr_CCUSERLIMIT = -1063;
  /** Permissions do not allow this user to activate the licence code. */
  public final static int qaerr_CCACTIVATE = -1064;
  /** An attempt was made to access a non-existent security key driver. */
  public final static int qaerr_CCBADDRIVE = -1065;
  /** Permissions do not allow this user to register the licence code. */
  public final static int qaerr_CCREGISTER = -1066;
  /** An attempt was made to access a non-enabled product */
  public final static int qaerr_UNAUTHORISED = -1070;
  /** An attempt to load a Locale file failed. */
  public final static int qaerr_NOLOCALEFILE = -1074;
  /** An invalid Locale file was loaded/found/selected, or it was in an unsupported format. */
  public final static int qaerr_BADLOCALEFILE = -1075;
  /** An invalid Locale was specified. */
  public final static int qaerr_BADLOCALE = -1076;
  /** An invalid CodePage value was specified. */
  public final static int qaerr_BADCODEPAGE = -1077;
  /** An internal locale file resource failure occurred. */
  public final static int qaerr_RESOURCEFAIL = -1078;
  /** No thread was available. */
  public final static int qaerr_NOTHREAD = -1080;
  /** There was problem allocating memory for task reentrancy. */
  public final static int qaerr_NOTLSMEMORY = -1081;
  /** There was no task available. */
  public final static int qaerr_NOTASK = -1090;


  /** The error number. */
  private int iQasErrorNumber;
  /** The error level. */
  private int iQasErrorLevel;

  /**
   * Default constructor.
   */
  public QasException()
  {
    // With no message, getMessage() returns null and toString ends in "null". The number defaults
    // to qaerr_FATAL (-1000).
    iQasErrorNumber = qaerr_FATAL;
    // qaerrlvl_error and qaerr_OK are both 0. Levels and numbers are separate scales, so never
    // compare a level with an error-number constant.
    iQasErrorLevel = qaerrlvl_error;
  }


  /**
   * Constructor.
   * @param msg A description of the exception.
   * @param errorNumber The error number for this exception.
   * @param errorLevel The error level for this exception.
   */
  public QasException(String msg,int errorNumber,int errorLevel)
  {
    // The number is added in brackets, so getMessage() never equals msg alone. For example, "Bad
    // handle" with -8611 gives "Bad handle [-8611]", and a null msg gives "null [-8611]".
    super(msg+" ["+errorNumber+"]");

    // The number is stored as given and never checked against the constants above, so unknown
    // codes pass through.
    iQasErrorNumber = errorNumber;
    // Likewise, any int is kept as the level, not only 0 or 1.
    iQasErrorLevel = errorLevel;
  }


  /**
   * Returns the error number for the exception.
   */
  public int getErrorNumber()
  {
    // Codes are negative and grouped by range. -1000 to -1090 cover engine, file, licence and
    // locale failures, and -8601 to -8625 cover API call and parameter errors. -8701 to -8703
    // cover data and gateway setup, and -5115 and -9999 cover native-call problems. qaerr_OK (0)
    // is the only non-negative code. All of these are compile-time constants inlined into callers,
    // so renumbering one requires rebuilding the callers.
    return iQasErrorNumber;
  }

  
  /**
   * Returns the error level for the exception.
   */
  public int getErrorLevel()
  {
    // Compare with qaerrlvl_warning (1) to tell warnings apart from errors (0).
    return iQasErrorLevel;
  }


  public String toString()
  {
    // Output is the class name, "@", the number, the level, then the message, which already
    // carries the number in brackets, e.g. "com.peltetia.batch.QasException@-8611,0,Bad handle
    // [-8611]".
    return this.getClass().getName()+"@"+iQasErrorNumber+","+iQasErrorLevel+","+getMessage();
  }

}
