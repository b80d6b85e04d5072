/*
 * STAND-IN for the native address-cleaning engine that Experian.Qas.BatchAPIWrapper.BatchApi wraps.
 * The real engine cannot be had here, so this plain JNI library takes its place. It reads its own
 * small data, an INI file in its own format (QAWORLD.INI) and the address file that the INI names,
 * and computes each answer from its input and that data. It is not the real engine: its matching
 * only compares the words of the input with the few invented addresses of its data.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define API(name) JNIEXPORT jint JNICALL Java_Experian_Qas_BatchAPIWrapper_BatchApi_QABatchWV_1##name
#define COPY(to, from) snprintf(to, sizeof to, "%s", from)
/* Every QABatchWV call but Startup starts a new error history and needs a running engine. */
#define BEGIN nhistory = 0; if (!running) return fail(-8606, "The engine is not running")
#define INSTANCE(handle) Instance *in = findInstance(handle); \
    if (!in) return fail(-8611, "No open instance has handle %d", (int) (handle))
#define COUNTRY(isoString) char iso[TXT]; getString(env, isoString, iso, sizeof iso); \
    Country *country = findCountry(in->ini, iso); \
    if (!country) return fail(-8618, "Country '%s' is not installed", iso)
#define SEARCH(handle) Search *s = findSearch(handle); \
    if (!s) return fail(-8611, "No search has handle %d", (int) (handle))
#define INDEX(i, count) if ((i) < 0 || (i) >= (count)) \
    return fail(-8613, "Index %d is out of the range 0 to %d", (int) (i), (count) - 1)

#define INIFILE "QAWORLD.INI"   /* the file that Settings.INIFILE names, in the working directory */
#define TXT 128
#define MAXCOUNTRY 8
#define MAXITEM 8               /* layouts, lines of a layout, datasets and licences of a country */
#define MAXADDRESS 64
#define MAXINSTANCE 16
#define MAXSEARCH 32            /* BatchApiFlags.MAX_BATCH_HANDLES */
#define MAXCOUNTER 16
#define MAXINPUT 16             /* input lines of a search */
#define MAXWORD 24              /* words of an input line */

enum { PREMISE = 1, STREET = 2, TOWN = 4, POSTCODE = 8 };

typedef struct { char title[TXT], copyright[TXT], version[32], expiry[16]; int flags; } DataSet;
typedef struct { char code[16], expiry[16], status[TXT]; } Licence;
typedef struct {
    char iso[8], name[TXT];
    int dpv, ndataset, nlicence;
    DataSet dataset[MAXITEM];
    Licence licence[MAXITEM];
} Country;
typedef struct { char label[TXT]; int type; } Line;
typedef struct { char name[TXT]; int nline; Line line[MAXITEM]; } Layout;
typedef struct { char iso[8], premise[16], street[TXT], town[TXT], postcode[16]; int seed; } Address;
typedef struct {
    int ncountry, nlayout, naddress;
    Country country[MAXCOUNTRY];
    Layout layout[MAXITEM];
    Address address[MAXADDRESS];
} Ini;
typedef struct { int handle, flags, runMode; Ini *ini; Layout *layout; } Instance;
typedef struct { char text[48]; int used, suffix; } Word;
typedef struct { int nword; Word word[MAXWORD]; } Input;
typedef struct { char text[TXT]; int completeness, type, street, careOf, suffix; } Unused;
typedef struct {
    int handle, instance, confidence, postcodeAction, addressAction, nformatted, nunused;
    char iso[8], postcode[16], returnCode[32], matchType[16];
    unsigned info[3];
    char formatted[MAXITEM][2 * TXT];
    Unused unused[2 * MAXINPUT];
} Search;
typedef struct { int handle, instance, count[3]; } Counter;   /* cleans at confidence 0, 5 and 9 */

static int running, startFlags, nextHandle = 1, nhistory;
static char history[8][256];
static Ini installed, scratch;
static Instance instances[MAXINSTANCE];
static Search searches[MAXSEARCH];
static Counter counters[MAXCOUNTER];
static struct { int locked; char date[16], time[8], seed[2 * TXT], session[16], code[32]; } dpv;

static const struct { int code; const char *text; } messages[] = {
    {0, "Indicates no error."},
    {-5115, "A native call has failed."},
    {-9999, "An unexpected response was returned the native call."},
    {-8601, "No default country has been set."},
    {-8602, "No data sets have been installed."},
    {-8603, "The default data set has not been installed."},
    {-8605, "The QAS object allows only one call at a time. Wait for the previous call to complete before making another."},
    {-8606, "The QAS object has not been started."},
    {-8608, "The QAS object was aborted from a shutdown call."},
    {-8609, "An illegal attempt to start more than one QAS object was made."},
    {-8610, "The available supply of search handles has been used up."},
    {-8611, "One of the handles passed to a method was invalid."},
    {-8612, "An action requiring search results was requested for a search that has no results."},
    {-8613, "The digit was out-of-range."},
    {-8614, "Data for this country is not installed."},
    {-8615, "That country data set is not installed."},
    {-8616, "No country data sets are installed."},
    {-8617, "The layout passed to the method was invalid."},
    {-8618, "An invalid country ISO code was supplied."},
    {-8620, "A parameter was invalid."},
    {-8621, "The parameter was truncated by the method."},
    {-8625, "The layout string was invalid."},
    {-8701, "Data for a country is not installed."},
    {-8702, "An attempt was made to install duplicate countries."},
    {-8703, "The QAS Gateway is not installed or running."},
    {-1000, "An unexpected problem occurred."},
    {-1001, "Not enough memory is available to complete this operation."},
    {-1002, "The engine cannot be initialized."},
    {-1003, "The engine cannot be initialized."},
    {-1005, "A failure occurred initializing the data."},
    {-1006, "A failure occurred initializing the data."},
    {-1008, "A failure occurred initializing the data."},
    {-1009, "A file changed unexpectedly."},
    {-1010, "A file could not be opened."},
    {-1011, "A file could not be opened."},
    {-1012, "A file could not be read."},
    {-1013, "A file could not be written."},
    {-1014, "A file could not be deleted."},
    {-1016, "A file could not be accessed."},
    {-1017, "A file had an unexpected version."},
    {-1018, "A file had an unexpected handle."},
    {-1019, "A file could not be created."},
    {-1020, "A file could not be renamed."},
    {-1021, "A demonstration file has expired."},
    {-1022, "File is not a demonstration file."},
    {-1023, "Date/Time access error."},
    {-1024, "Date/Time access error."},
    {-1025, "An error occurred attempting reading a file."},
    {-1026, "An error occurred attempting writing to a file."},
    {-1027, "An attempt was made to access a non-existent drive."},
    {-1028, "An attempt was made to access a non-existent directory."},
    {-1029, "Attempt to create a directory failed."},
    {-1030, "Bad Option parameter."},
    {-1031, "Unable to read the data from the specified initialization file"},
    {-1032, "Unable to write to the specified log file."},
    {-1033, "An invalid memory setting was specified."},
    {-1034, "An invalid hotkey string was specified."},
    {-1035, "The hotkey specified is reserved by another process"},
    {-1036, "A resource ID was invalid or not defined in the resource"},
    {-1037, "An attempt was made to access a non-existent data directory."},
    {-1038, "An attempt was made to access a non-existent temporary directory."},
    {-1040, "An attempt was made to reference an undefined macro or parameter"},
    {-1041, "An attempt was made to define a duplicate macro name."},
    {-1042, "An illegal attempt to add macros or change options made to a running Engine."},
    {-1045, "Bad Date format"},
    {-1046, "Invalid Time Zone was specified"},
    {-1050, "A QAS key generator failure occurred."},
    {-1051, "Invalid QAS key code."},
    {-1052, "A QAS key generator access failure occurred."},
    {-1053, "The security key was not found."},
    {-1054, "The licensed number of installations was exceeded."},
    {-1055, "This product is not licensed."},
    {-1056, "This feature is not licensed."},
    {-1057, "This product is not licensed on your security key."},
    {-1060, "A QAS install code generator failure occurred."},
    {-1061, "The QAS key generator licence has expired."},
    {-1062, "The format of the system date/time was invalid."},
    {-1063, "The licensed number of concurrent users has been exceeded."},
    {-1064, "Permissions do not allow this user to activate the licence code."},
    {-1065, "An attempt was made to access a non-existent security key driver."},
    {-1066, "Permissions do not allow this user to register the licence code."},
    {-1070, "An attempt was made to access a non-enabled product"},
    {-1074, "An attempt to load a Locale file failed."},
    {-1075, "An invalid Locale file was loaded/found/selected, or it was in an unsupported format."},
    {-1076, "An invalid Locale was specified."},
    {-1077, "An invalid CodePage value was specified."},
    {-1078, "An internal locale file resource failure occurred."},
    {-1080, "No thread was available."},
    {-1081, "There was problem allocating memory for task reentrancy."},
    {-1090, "There was no task available."},
};

static int fail(int code, const char *format, ...)
{
    if (nhistory < 8) {
        va_list args;
        va_start(args, format);
        vsnprintf(history[nhistory++], sizeof history[0], format, args);
        va_end(args);
    }
    return code;
}

static void getString(JNIEnv *env, jstring from, char *to, size_t size)
{
    to[0] = 0;
    if (from) {
        const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
        snprintf(to, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, from, chars);
    }
}

static void putString(JNIEnv *env, jobjectArray to, const char *text)
{
    (*env)->SetObjectArrayElement(env, to, 0, (*env)->NewStringUTF(env, text));
}

static void putInt(JNIEnv *env, jintArray to, int value)
{
    jint v = value;
    (*env)->SetIntArrayRegion(env, to, 0, 1, &v);
}

/* Hands on a report cut to the caller's buffer size. */
static void putReport(JNIEnv *env, jobjectArray to, char *text, jint size)
{
    if (size < 0) size = 0;
    if ((size_t) size < strlen(text)) text[size] = 0;
    putString(env, to, text);
}

static char *trim(char *s)
{
    char *end = s + strlen(s);
    while (isspace((unsigned char) *s)) s++;
    while (end > s && isspace((unsigned char) end[-1])) *--end = 0;
    return s;
}

/* Splits s at '|' into at most max trimmed fields; the fields it does not reach stay as given. */
static void split(char *s, char **field, int max)
{
    for (int n = 0; n < max; n++) {
        char *bar = strchr(s, '|');
        if (bar) *bar = 0;
        field[n] = trim(s);
        if (!bar) return;
        s = bar + 1;
    }
}

/* Address file: one address a line, ISO|premise|street|town|postcode|seed; '#' starts a comment. */
static int readAddresses(const char *path, Ini *ini)
{
    char buffer[512];
    FILE *file = fopen(path, "r");
    if (!file) return fail(-1010, "Cannot open the address file %s", path);
    while (fgets(buffer, sizeof buffer, file) && ini->naddress < MAXADDRESS) {
        char *line = trim(buffer), *field[6] = {"", "", "", "", "", ""};
        if (!*line || *line == '#') continue;
        split(line, field, 6);
        Address *a = &ini->address[ini->naddress++];
        COPY(a->iso, field[0]);
        COPY(a->premise, field[1]);
        COPY(a->street, field[2]);
        COPY(a->town, field[3]);
        COPY(a->postcode, field[4]);
        a->seed = atoi(field[5]);
    }
    fclose(file);
    return 0;
}

/*
 * INI file: Key=fields separated by '|'; ';' or '#' starts a comment. Line entries belong to the
 * Layout above them, DataSet and Licence entries to the Country above them. AddressFile is read
 * relative to the INI file's folder.
 */
static int readIni(const char *path, Ini *ini)
{
    char buffer[512], addressFile[256] = "";
    int code = 0, number = 0;
    Country *country = NULL;
    Layout *layout = NULL;
    FILE *file = fopen(path, "r");
    if (!file) return fail(-1010, "Cannot open the INI file %s", path);
    memset(ini, 0, sizeof *ini);
    while (code == 0 && fgets(buffer, sizeof buffer, file)) {
        char *key = trim(buffer), *value = strchr(key, '='), *field[5] = {"", "", "", "", ""};
        number++;
        if (!*key || *key == ';' || *key == '#') continue;
        if (!value) {
            code = fail(-1031, "%s line %d has no '='", path, number);
            continue;
        }
        *value++ = 0;
        split(value, field, 5);
        if (!strcmp(key, "AddressFile")) {
            COPY(addressFile, field[0]);
        } else if (!strcmp(key, "Layout") && ini->nlayout < MAXITEM) {
            layout = &ini->layout[ini->nlayout++];
            COPY(layout->name, field[0]);
        } else if (!strcmp(key, "Line") && layout && layout->nline < MAXITEM) {
            Line *line = &layout->line[layout->nline++];
            COPY(line->label, field[0]);
            line->type = atoi(field[1]);
        } else if (!strcmp(key, "Country") && ini->ncountry < MAXCOUNTRY) {
            country = &ini->country[ini->ncountry++];
            COPY(country->iso, field[0]);
            COPY(country->name, field[1]);
            country->dpv = atoi(field[2]);
        } else if (!strcmp(key, "DataSet") && country && country->ndataset < MAXITEM) {
            DataSet *d = &country->dataset[country->ndataset++];
            COPY(d->title, field[0]);
            COPY(d->copyright, field[1]);
            d->flags = atoi(field[2]);
            COPY(d->version, field[3]);
            COPY(d->expiry, field[4]);
        } else if (!strcmp(key, "Licence") && country && country->nlicence < MAXITEM) {
            Licence *l = &country->licence[country->nlicence++];
            COPY(l->code, field[0]);
            COPY(l->expiry, field[1]);
            COPY(l->status, field[2]);
        } else {
            code = fail(-1031, "%s line %d: %s is unknown, misplaced or one too many", path, number, key);
        }
    }
    fclose(file);
    if (code == 0 && *addressFile) {
        char full[512];
        const char *slash = strrchr(path, '/');
        snprintf(full, sizeof full, "%.*s%s", slash ? (int) (slash - path + 1) : 0, path, addressFile);
        code = readAddresses(full, ini);
    }
    return code;
}

static Instance *findInstance(int handle)
{
    for (int i = 0; i < MAXINSTANCE; i++)
        if (handle > 0 && instances[i].handle == handle) return &instances[i];
    return NULL;
}

static Search *findSearch(int handle)
{
    for (int i = 0; i < MAXSEARCH; i++)
        if (handle > 0 && searches[i].handle == handle) return &searches[i];
    return NULL;
}

static Country *findCountry(Ini *ini, const char *iso)
{
    for (int i = 0; i < ini->ncountry; i++)
        if (!strcmp(ini->country[i].iso, iso)) return &ini->country[i];
    return NULL;
}

/* Days from 1970-01-01 to the given date of the proleptic Gregorian calendar. */
static long daysFromCivil(int y, int m, int d)
{
    y -= m <= 2;
    long era = (y >= 0 ? y : y - 399) / 400;
    long yearOfEra = y - era * 400;
    long dayOfYear = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    return era * 146097 + yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear - 719468;
}

/* Days from today (UTC) to a date written yyyymmdd. */
static int daysLeft(const char *date)
{
    int y = 0, m = 0, d = 0;
    sscanf(date, "%4d%2d%2d", &y, &m, &d);
    return (int) (daysFromCivil(y, m, d) - time(NULL) / 86400);
}

/* The days left until the first of the country's datasets expires. */
static int dataDaysLeft(const Country *c)
{
    int days = c->ndataset ? daysLeft(c->dataset[0].expiry) : 0;
    for (int i = 1; i < c->ndataset; i++)
        if (daysLeft(c->dataset[i].expiry) < days) days = daysLeft(c->dataset[i].expiry);
    return days;
}

/* The days left until the first of the country's licences expires; 0 without a licence. */
static int licenceDaysLeft(const Country *c)
{
    int days = c->nlicence ? daysLeft(c->licence[0].expiry) : 0;
    for (int i = 1; i < c->nlicence; i++)
        if (daysLeft(c->licence[i].expiry) < days) days = daysLeft(c->licence[i].expiry);
    return days;
}

API(Startup)(JNIEnv *env, jclass cls, jint flags)
{
    nhistory = 0;
    if (running) return fail(-8609, "The engine is running already");
    int code = readIni(INIFILE, &installed);
    if (code) return code;
    running = 1;
    startFlags = flags;
    return 0;
}

API(Shutdown)(JNIEnv *env, jclass cls)
{
    BEGIN;
    for (int i = 0; i < MAXINSTANCE; i++) free(instances[i].ini);
    memset(instances, 0, sizeof instances);
    memset(searches, 0, sizeof searches);
    memset(counters, 0, sizeof counters);
    memset(&dpv, 0, sizeof dpv);
    running = 0;
    return 0;
}

API(LayoutCount)(JNIEnv *env, jclass cls, jstring iniPath, jintArray count)
{
    char path[256];
    BEGIN;
    getString(env, iniPath, path, sizeof path);
    int code = readIni(path, &scratch);
    if (code) return code;
    putInt(env, count, scratch.nlayout);
    return 0;
}

API(GetLayout)(JNIEnv *env, jclass cls, jstring iniPath, jint index, jobjectArray name)
{
    char path[256];
    BEGIN;
    getString(env, iniPath, path, sizeof path);
    int code = readIni(path, &scratch);
    if (code) return code;
    if (index < 0 || index >= scratch.nlayout)
        return fail(-8617, "%s has no layout %d", path, (int) index);
    putString(env, name, scratch.layout[index].name);
    return 0;
}

API(Open)(JNIEnv *env, jclass cls, jstring iniPath, jstring layoutName, jint flags, jintArray handle)
{
    char path[256], layout[TXT];
    BEGIN;
    getString(env, iniPath, path, sizeof path);
    getString(env, layoutName, layout, sizeof layout);
    Instance *in = NULL;
    for (int i = 0; i < MAXINSTANCE && !in; i++)
        if (!instances[i].handle) in = &instances[i];
    if (!in) return fail(-8610, "No instance handles are free to open layout '%s'", layout);
    Ini *ini = malloc(sizeof *ini);
    int code = ini ? readIni(path, ini) : fail(-1001, "No memory to read %s", path);
    for (int i = 0; code == 0 && i < ini->nlayout; i++)
        if (!strcmp(ini->layout[i].name, layout)) {
            in->layout = &ini->layout[i];
            in->ini = ini;
            in->flags = flags;
            in->runMode = 0;
            in->handle = nextHandle++;
            putInt(env, handle, in->handle);
            return 0;
        }
    free(ini);
    return code ? code : fail(-8625, "Layout '%s' is not defined in %s", layout, path);
}

API(Close)(JNIEnv *env, jclass cls, jint handle)
{
    BEGIN;
    INSTANCE(handle);
    for (int i = 0; i < MAXSEARCH; i++)
        if (searches[i].instance == handle) searches[i].handle = searches[i].instance = 0;
    free(in->ini);
    memset(in, 0, sizeof *in);
    return 0;
}

API(CountryCount)(JNIEnv *env, jclass cls, jint handle, jintArray count)
{
    BEGIN;
    INSTANCE(handle);
    putInt(env, count, in->ini->ncountry);
    return 0;
}

API(GetCountry)(JNIEnv *env, jclass cls, jint handle, jint index, jobjectArray iso, jobjectArray name)
{
    BEGIN;
    INSTANCE(handle);
    INDEX(index, in->ini->ncountry);
    putString(env, iso, in->ini->country[index].iso);
    putString(env, name, in->ini->country[index].name);
    return 0;
}

API(DataSetCount)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jintArray count)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    putInt(env, count, country->ndataset);
    return 0;
}

API(GetDataSet)(JNIEnv *env, jclass cls, jint handle, jint index, jstring isoCode, jobjectArray title,
        jobjectArray copyright, jintArray flags)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    INDEX(index, country->ndataset);
    putString(env, title, country->dataset[index].title);
    putString(env, copyright, country->dataset[index].copyright);
    putInt(env, flags, country->dataset[index].flags);
    return 0;
}

API(DataInfo)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jintArray days, jobjectArray version,
        jobjectArray copyright)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    INDEX(0, country->ndataset);
    putInt(env, days, dataDaysLeft(country));
    putString(env, version, country->dataset[0].version);
    putString(env, copyright, country->dataset[0].copyright);
    return 0;
}

API(DataSetInfo)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jintArray days, jintArray dataDays,
        jintArray licenceDays, jobjectArray version, jobjectArray copyright)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    INDEX(0, country->ndataset);
    int data = dataDaysLeft(country), licence = licenceDaysLeft(country);
    putInt(env, days, data < licence ? data : licence);
    putInt(env, dataDays, data);
    putInt(env, licenceDays, licence);
    putString(env, version, country->dataset[0].version);
    putString(env, copyright, country->dataset[0].copyright);
    return 0;
}

API(LicenceInfoCount)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jintArray count)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    putInt(env, count, country->nlicence);
    return 0;
}

/* Fixed columns, as LicenceInfo reads them: 0-6 code, 8-15 expiry, 24 on status. */
API(GetLicenceInfo)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jint index, jobjectArray line)
{
    char text[TXT + 32];
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    INDEX(index, country->nlicence);
    Licence *l = &country->licence[index];
    snprintf(text, sizeof text, "%-7.7s %-8.8s%8s%s", l->code, l->expiry, "", l->status);
    putString(env, line, text);
    return 0;
}

/* The layout lines are the same for every installed country. */
API(LayoutLineCount)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jintArray count)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    putInt(env, count, in->layout->nline);
    return 0;
}

API(LayoutLineElements)(JNIEnv *env, jclass cls, jint handle, jstring isoCode, jint line, jobjectArray elements,
        jintArray flags)
{
    BEGIN;
    INSTANCE(handle);
    COUNTRY(isoCode);
    INDEX(line, in->layout->nline);
    putString(env, elements, in->layout->line[line].label);
    putInt(env, flags, in->layout->line[line].type);
    return 0;
}

/* FNV-1a over the text and a separator after it. */
static unsigned hash(unsigned h, const char *text)
{
    for (; *text; text++) h = (h ^ (unsigned char) *text) * 16777619u;
    return (h ^ '|') * 16777619u;
}

/* Locks DPV until shutdown, from the seed address that a clean matched. */
static void lockDpv(const Address *a)
{
    time_t now = time(NULL);
    struct tm t;
    gmtime_r(&now, &t);
    dpv.locked = 1;
    strftime(dpv.date, sizeof dpv.date, "%Y%m%d", &t);
    strftime(dpv.time, sizeof dpv.time, "%H%M", &t);
    snprintf(dpv.seed, sizeof dpv.seed, "%s %s, %s, %s", a->premise, a->street, a->town, a->postcode);
    unsigned h = hash(hash(hash(2166136261u, dpv.date), dpv.time), dpv.seed);
    snprintf(dpv.session, sizeof dpv.session, "%08X", h ^ (unsigned) nextHandle);
    snprintf(dpv.code, sizeof dpv.code, "%08X%08X", hash(h, dpv.session), hash(hash(h, dpv.session), dpv.seed));
}

/* Splits s into words at spaces and tabs, so that extra spaces do not count. */
static int splitWords(const char *s, Word *word, int max)
{
    char copy[512], *save, *w;
    int n = 0;
    COPY(copy, s);
    for (w = strtok_r(copy, " \t", &save); w && n < max; w = strtok_r(NULL, " \t", &save)) {
        memset(&word[n], 0, sizeof word[n]);
        COPY(word[n++].text, w);
    }
    return n;
}

/* Letters stand for letters and digits for digits: "LM9 9ZZ" has the shape of "LM1 2AB". */
static int sameShape(const char *a, const char *b)
{
    for (; *a && *b; a++, b++)
        if (!isdigit((unsigned char) *a) != !isdigit((unsigned char) *b)
                || !isalpha((unsigned char) *a) != !isalpha((unsigned char) *b))
            return 0;
    return !*a && !*b;
}

/*
 * Finds the words of part, ignoring case, as a run of unused words of one input line, or a run of
 * the same shape; marks them used and returns how many they are (0 when not found).
 */
static int findPart(Input *input, int ninput, const char *part, int shape, int *line, int *pos)
{
    Word words[MAXWORD];
    int n = splitWords(part, words, MAXWORD);
    for (int l = 0; n && l < ninput; l++)
        for (int p = 0; p + n <= input[l].nword; p++) {
            int k = 0;
            Word *w = &input[l].word[p];
            while (k < n && !w[k].used
                    && (shape ? sameShape(w[k].text, words[k].text) : !strcasecmp(w[k].text, words[k].text)))
                k++;
            if (k == n) {
                for (k = 0; k < n; k++) w[k].used = 1;
                *line = l;
                *pos = p;
                return n;
            }
        }
    return 0;
}

/* A word that is the premise, or the premise with a letter after it that stays unused. */
static int usePremise(Word *w, const char *premise)
{
    size_t n = strlen(premise);
    if (w->used || !n || strncasecmp(w->text, premise, n)) return 0;
    if (!w->text[n]) {
        w->used = 1;
    } else if (isalpha((unsigned char) w->text[n]) && !w->text[n + 1]) {
        memmove(w->text, w->text + n, 2);
        w->suffix = 1;
    } else {
        return 0;
    }
    return PREMISE;
}

/* Marks the parts of the address found in the input as used and returns which parts they are. */
static int matchAddress(Input *input, int ninput, const Address *a, int *streetLine, int *streetPos)
{
    int parts = 0, line, pos;
    *streetLine = -1;
    if (findPart(input, ninput, a->street, 0, streetLine, streetPos)) {
        parts |= STREET;
        if (*streetPos > 0) parts |= usePremise(&input[*streetLine].word[*streetPos - 1], a->premise);
    } else {
        for (line = 0; line < ninput && !parts; line++) parts |= usePremise(&input[line].word[0], a->premise);
    }
    if (findPart(input, ninput, a->town, 0, &line, &pos)) parts |= TOWN;
    if (findPart(input, ninput, a->postcode, 0, &line, &pos)) parts |= POSTCODE;
    return parts;
}

/* The street with one more part, or the premise with the postcode, finds an address. */
static int found(int parts)
{
    return ((parts & STREET) && parts != STREET) || (parts & (PREMISE | POSTCODE)) == (PREMISE | POSTCODE);
}

static const char *element(const Address *a, const char *name)
{
    return !strcasecmp(name, "Premise") ? a->premise : !strcasecmp(name, "Street") ? a->street
        : !strcasecmp(name, "Town") ? a->town : !strcasecmp(name, "Postcode") ? a->postcode
        : !strcasecmp(name, "Country") ? a->iso : "";
}

/* Each run of unused words of an input line is one unused entry. */
static void listUnused(Search *s, Input *input, int ninput, int streetLine, int streetPos)
{
    for (int l = 0; l < ninput; l++)
        for (int p = 0; p < input[l].nword && s->nunused < 2 * MAXINPUT; p++) {
            if (input[l].word[p].used) continue;
            Unused *u = &s->unused[s->nunused++];
            char first[56];
            int start = p;
            for (; p < input[l].nword && !input[l].word[p].used; p++)
                snprintf(u->text + strlen(u->text), sizeof u->text - strlen(u->text), "%s%s",
                        p > start ? " " : "", input[l].word[p].text);
            snprintf(first, sizeof first, " %s ", input[l].word[start].text);
            u->completeness = start == 0 && p == input[l].nword ? 1 : 2;
            u->careOf = !strncasecmp(u->text, "c/o", 3);
            u->type = u->careOf || strcasestr(" mr mrs ms miss dr ", first) ? 2 : 1;
            u->street = streetLine < 0 ? 0 : l < streetLine || (l == streetLine && start < streetPos) ? 1 : 2;
            u->suffix = p - start == 1 && input[l].word[start].suffix;
        }
}

/*
 * Cleans text (its lines split at '|' or ',') against the addresses of the instance's countries:
 * the address whose premise, street, town and postcode match most of the input wins.
 */
static jint clean(JNIEnv *env, jint handle, jstring searchData, jintArray searchHandle, jobjectArray postcode,
        jobjectArray iso, jobjectArray returnCode)
{
    char text[1024], *save, *part;
    Input input[MAXINPUT], work[MAXINPUT];
    int ninput = 0, best = -1, parts = 0, streetLine = -1, streetPos = 0, corrected = 0, line, pos;
    Search *s = NULL;
    BEGIN;
    INSTANCE(handle);
    for (int i = 0; i < MAXSEARCH && !s; i++)
        if (!searches[i].handle) s = &searches[i];
    if (!s) return fail(-8610, "No search handles are free to clean on instance %d", (int) handle);
    getString(env, searchData, text, sizeof text);
    for (part = strtok_r(text, "|,", &save); part && ninput < MAXINPUT; part = strtok_r(NULL, "|,", &save))
        if ((input[ninput].nword = splitWords(part, input[ninput].word, MAXWORD))) ninput++;

    Ini *ini = in->ini;
    for (int i = 0; i < ini->naddress; i++) {
        if (!findCountry(ini, ini->address[i].iso)) continue;
        memcpy(work, input, sizeof work);
        int p = matchAddress(work, ninput, &ini->address[i], &streetLine, &streetPos);
        if (found(p) && (best < 0 || __builtin_popcount(p) > __builtin_popcount(parts))) {
            best = i;
            parts = p;
        }
    }
    memset(s, 0, sizeof *s);
    s->handle = nextHandle++;
    s->instance = handle;
    s->nformatted = in->layout->nline;
    if (best >= 0) {
        Address *a = &ini->address[best];
        Country *country = findCountry(ini, a->iso);
        matchAddress(input, ninput, a, &streetLine, &streetPos);
        corrected = !(parts & POSTCODE) && findPart(input, ninput, a->postcode, 1, &line, &pos);
        COPY(s->iso, a->iso);
        COPY(s->postcode, a->postcode);
        s->confidence = parts == (PREMISE | STREET | TOWN | POSTCODE) ? 9 : 5;
        s->postcodeAction = parts & POSTCODE ? 1 : corrected ? 3 : 2;
        s->addressAction = corrected ? 3 : parts == (PREMISE | STREET | TOWN | POSTCODE) ? 1 : 2;
        s->info[1] = (unsigned) (country - ini->country + 1) << 16 | (unsigned) (best + 1);
        s->info[2] = (unsigned) (country->dpv | a->seed << 1);
        if (country->dpv && a->seed && !dpv.locked) lockDpv(a);
        for (line = 0; line < s->nformatted; line++) {
            Word names[MAXWORD];
            char *to = s->formatted[line];
            int n = splitWords(in->layout->line[line].label, names, MAXWORD);
            for (int k = 0; k < n; k++)
                if (*element(a, names[k].text))
                    snprintf(to + strlen(to), sizeof s->formatted[0] - strlen(to), "%s%s", *to ? " " : "",
                            element(a, names[k].text));
        }
    }
    listUnused(s, input, ninput, best >= 0 ? streetLine : -1, streetPos);
    for (int i = 0; i < MAXCOUNTER; i++)
        if (counters[i].instance == handle) counters[i].count[s->confidence == 9 ? 2 : s->confidence ? 1 : 0]++;
    s->info[0] = (unsigned) parts | (unsigned) corrected << 4 | (unsigned) s->nunused << 8;
    COPY(s->matchType, s->confidence == 9 ? "Full" : s->confidence ? "Partial" : "None");
    snprintf(s->returnCode, sizeof s->returnCode, "%c%d%d%d%08x%08x%08x", s->matchType[0],
            s->confidence, s->postcodeAction, s->addressAction, s->info[0], s->info[1], s->info[2]);
    putInt(env, searchHandle, s->handle);
    putString(env, postcode, s->postcode);
    putString(env, iso, s->iso);
    putString(env, returnCode, s->returnCode);
    return 0;
}

API(Clean)(JNIEnv *env, jclass cls, jint handle, jstring searchData, jintArray searchHandle, jobjectArray postcode,
        jobjectArray iso, jobjectArray returnCode)
{
    return clean(env, handle, searchData, searchHandle, postcode, iso, returnCode);
}

API(Search)(JNIEnv *env, jclass cls, jint handle, jstring searchData, jintArray searchHandle, jobjectArray postcode,
        jobjectArray iso, jobjectArray returnCode)
{
    return clean(env, handle, searchData, searchHandle, postcode, iso, returnCode);
}

API(EndSearch)(JNIEnv *env, jclass cls, jint handle)
{
    BEGIN;
    SEARCH(handle);
    memset(s, 0, sizeof *s);
    return 0;
}

API(GetMatchInfo)(JNIEnv *env, jclass cls, jint handle, jobjectArray iso, jobjectArray matchType,
        jintArray confidence, jintArray postcodeAction, jintArray addressAction, jintArray info1, jintArray info2,
        jintArray info3)
{
    BEGIN;
    SEARCH(handle);
    putString(env, iso, s->iso);
    putString(env, matchType, s->matchType);
    putInt(env, confidence, s->confidence);
    putInt(env, postcodeAction, s->postcodeAction);
    putInt(env, addressAction, s->addressAction);
    putInt(env, info1, (int) s->info[0]);
    putInt(env, info2, (int) s->info[1]);
    putInt(env, info3, (int) s->info[2]);
    return 0;
}

API(FormattedLineCount)(JNIEnv *env, jclass cls, jint handle, jintArray count)
{
    BEGIN;
    SEARCH(handle);
    putInt(env, count, s->nformatted);
    return 0;
}

/* One formatted line a layout line, so a formatted line and a layout line are the same text. */
API(GetFormattedLine)(JNIEnv *env, jclass cls, jint handle, jint line, jobjectArray text)
{
    BEGIN;
    SEARCH(handle);
    INDEX(line, s->nformatted);
    putString(env, text, s->formatted[line]);
    return 0;
}

API(GetLayoutLine)(JNIEnv *env, jclass cls, jint handle, jint line, jobjectArray text)
{
    return Java_Experian_Qas_BatchAPIWrapper_BatchApi_QABatchWV_1GetFormattedLine(env, cls, handle, line, text);
}

API(UnusedLineCount)(JNIEnv *env, jclass cls, jint handle, jintArray count)
{
    BEGIN;
    SEARCH(handle);
    putInt(env, count, s->nunused);
    return 0;
}

API(GetUnusedLine)(JNIEnv *env, jclass cls, jint handle, jint line, jobjectArray text)
{
    BEGIN;
    SEARCH(handle);
    INDEX(line, s->nunused);
    putString(env, text, s->unused[line].text);
    return 0;
}

API(GetUnusedInput)(JNIEnv *env, jclass cls, jint handle, jint line, jobjectArray text, jintArray completeness,
        jintArray type, jintArray street, jintArray careOf, jintArray premiseSuffix)
{
    BEGIN;
    SEARCH(handle);
    INDEX(line, s->nunused);
    Unused *u = &s->unused[line];
    putString(env, text, u->text);
    putInt(env, completeness, u->completeness);
    putInt(env, type, u->type);
    putInt(env, street, u->street);
    putInt(env, careOf, u->careOf);
    putInt(env, premiseSuffix, u->suffix);
    return 0;
}

/* An audit code has a group a country: its ISO code and 8 hex digits, the groups joined by '-'. */
static int isAuditCode(const char *code)
{
    size_t n = strlen(code);
    if (n == 0 || (n + 1) % 12) return 0;
    for (size_t i = 0; i < n; i++) {
        int c = (unsigned char) code[i], at = i % 12;
        if (at == 11 ? c != '-' : at < 3 ? !isupper(c) : !isdigit(c) && (c < 'A' || c > 'F')) return 0;
    }
    return 1;
}

/* Adds a line for each group of code that other lacks or, with differ, holds otherwise. */
static void compareGroups(const char *code, const char *other, const char *which, int differ, char *report,
        size_t size)
{
    for (size_t i = 0; i < strlen(code); i += 12) {
        const char *match = NULL;
        for (size_t j = 0; j < strlen(other) && !match; j += 12)
            if (!strncmp(code + i, other + j, 3)) match = other + j;
        if (!match)
            snprintf(report + strlen(report), size - strlen(report), "%.3s: only in the %s code\n", code + i, which);
        else if (differ && strncmp(code + i, match, 11))
            snprintf(report + strlen(report), size - strlen(report), "%.3s: datasets or licences differ\n", code + i);
    }
}

API(GetAuditCode)(JNIEnv *env, jclass cls, jobjectArray auditCode)
{
    char code[MAXCOUNTRY * 12 + 1] = "", number[16];
    BEGIN;
    for (int i = 0; i < installed.ncountry; i++) {
        Country *c = &installed.country[i];
        unsigned h = 2166136261u;
        for (int d = 0; d < c->ndataset; d++) {
            snprintf(number, sizeof number, "%d", c->dataset[d].flags);
            h = hash(hash(hash(hash(h, c->dataset[d].title), c->dataset[d].version), c->dataset[d].expiry), number);
        }
        for (int l = 0; l < c->nlicence; l++)
            h = hash(hash(hash(h, c->licence[l].code), c->licence[l].expiry), c->licence[l].status);
        snprintf(code + strlen(code), sizeof code - strlen(code), "%s%.3s%08X", i ? "-" : "", c->iso, h);
    }
    putString(env, auditCode, code);
    return 0;
}

API(ApplyUpdateCode)(JNIEnv *env, jclass cls, jstring updateCode)
{
    char code[TXT];
    BEGIN;
    getString(env, updateCode, code, sizeof code);
    return fail(-1051, "Update code '%s' refused: the stand-in engine applies no licence update", code);
}

API(CompareAuditCode)(JNIEnv *env, jclass cls, jint handle, jstring prevAuditCode, jstring nextAuditCode,
        jobjectArray report, jint size)
{
    char prev[256], next[256], text[1024] = "";
    BEGIN;
    INSTANCE(handle);
    getString(env, prevAuditCode, prev, sizeof prev);
    getString(env, nextAuditCode, next, sizeof next);
    if (!isAuditCode(prev)) return fail(-8620, "'%s' is not an audit code", prev);
    if (!isAuditCode(next)) return fail(-8620, "'%s' is not an audit code", next);
    compareGroups(prev, next, "previous", 1, text, sizeof text);
    compareGroups(next, prev, "next", 0, text, sizeof text);
    if (*text) text[strlen(text) - 1] = 0;
    else COPY(text, "No differences");
    putReport(env, report, text, size);
    return 0;
}

static Counter *findCounter(int handle)
{
    for (int i = 0; i < MAXCOUNTER; i++)
        if (handle > 0 && counters[i].handle == handle) return &counters[i];
    return NULL;
}

static void counterText(const Counter *c, char *text, size_t size)
{
    snprintf(text, size, "Cleans: %d\nConfidence 9: %d\nConfidence 5: %d\nConfidence 0: %d",
            c->count[0] + c->count[1] + c->count[2], c->count[2], c->count[1], c->count[0]);
}

API(CounterOpen)(JNIEnv *env, jclass cls, jint handle, jintArray counterHandle)
{
    Counter *c = NULL;
    BEGIN;
    INSTANCE(handle);
    for (int i = 0; i < MAXCOUNTER && !c; i++)
        if (!counters[i].handle) c = &counters[i];
    if (!c) return fail(-8610, "No counter handles are free for instance %d", (int) handle);
    memset(c, 0, sizeof *c);
    c->handle = nextHandle++;
    c->instance = in->handle;
    putInt(env, counterHandle, c->handle);
    return 0;
}

API(CounterReportLength)(JNIEnv *env, jclass cls, jint handle, jintArray length)
{
    char text[256];
    BEGIN;
    Counter *c = findCounter(handle);
    if (!c) return fail(-8611, "No counter has handle %d", (int) handle);
    counterText(c, text, sizeof text);
    putInt(env, length, (int) strlen(text));
    return 0;
}

API(CounterReport)(JNIEnv *env, jclass cls, jint handle, jobjectArray report, jint size)
{
    char text[256];
    BEGIN;
    Counter *c = findCounter(handle);
    if (!c) return fail(-8611, "No counter has handle %d", (int) handle);
    counterText(c, text, sizeof text);
    putReport(env, report, text, size);
    return 0;
}

API(CounterClose)(JNIEnv *env, jclass cls, jint handle)
{
    BEGIN;
    Counter *c = findCounter(handle);
    if (!c) return fail(-8611, "No counter has handle %d", (int) handle);
    memset(c, 0, sizeof *c);
    return 0;
}

API(RunMode)(JNIEnv *env, jclass cls, jint handle, jint flags)
{
    BEGIN;
    INSTANCE(handle);
    in->runMode = flags;
    return 0;
}

API(DPVState)(JNIEnv *env, jclass cls, jintArray state)
{
    int enabled = 0;
    BEGIN;
    for (int i = 0; i < installed.ncountry; i++) enabled |= installed.country[i].dpv;
    putInt(env, state, dpv.locked ? 2 : enabled ? 1 : 0);
    return 0;
}

API(DPVGetCodeLength)(JNIEnv *env, jclass cls, jintArray length)
{
    BEGIN;
    putInt(env, length, (int) strlen(dpv.code));
    return 0;
}

API(DPVGetCode)(JNIEnv *env, jclass cls, jobjectArray code)
{
    BEGIN;
    putString(env, code, dpv.code);
    return 0;
}

API(DPVGetInfo)(JNIEnv *env, jclass cls, jint type, jobjectArray text)
{
    const char *info[] = {dpv.date, dpv.time, dpv.seed, dpv.session};
    BEGIN;
    INDEX(type - 1, 4);
    putString(env, text, info[type - 1]);
    return 0;
}

API(DPVSetKey)(JNIEnv *env, jclass cls, jstring key)
{
    char text[TXT];
    BEGIN;
    getString(env, key, text, sizeof text);
    return fail(-1051, "DPV unlock key '%s' refused: the stand-in engine applies no licence update", text);
}

JNIEXPORT jint JNICALL Java_Experian_Qas_BatchAPIWrapper_BatchApi_QASystemInfo(JNIEnv *env, jclass cls, jint item,
        jobjectArray text)
{
    char line[512] = "";
    int open = 0;
    if (!running) return -8606;
    switch (item) {
    case 0:
        COPY(line, "Engine: stand-in for the native engine (stubs/qabatchwv.c)");
        break;
    case 1:
        snprintf(line, sizeof line, "INI file: %s, startup flags 0x%08x", INIFILE, (unsigned) startFlags);
        break;
    case 2:
        COPY(line, "Countries:");
        for (int i = 0; i < installed.ncountry; i++)
            snprintf(line + strlen(line), sizeof line - strlen(line), " %s", installed.country[i].iso);
        break;
    case 3:
        for (int i = 0; i < MAXINSTANCE; i++) open += instances[i].handle != 0;
        snprintf(line, sizeof line, "Open instances: %d", open);
        break;
    default:
        return -8613;
    }
    putString(env, text, line);
    return 0;
}

JNIEXPORT void JNICALL Java_Experian_Qas_BatchAPIWrapper_BatchApi_QAErrorMessage(JNIEnv *env, jclass cls,
        jint code, jobjectArray text)
{
    char line[64];
    for (size_t i = 0; i < sizeof messages / sizeof messages[0]; i++)
        if (messages[i].code == code) {
            putString(env, text, messages[i].text);
            return;
        }
    snprintf(line, sizeof line, "Unknown error code %d.", (int) code);
    putString(env, text, line);
}

JNIEXPORT jint JNICALL Java_Experian_Qas_BatchAPIWrapper_BatchApi_QAErrorHistory(JNIEnv *env, jclass cls,
        jint complete, jint item, jobjectArray text)
{
    if (item < 0 || item >= nhistory) return -8613;
    putString(env, text, history[item]);
    return 0;
}
