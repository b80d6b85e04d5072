/*
 * Tests the engine through the object layer and, for audit codes and DPV code length, through
 * static BatchApi calls that return values in RefInt and RefString holders. Each test gets a new
 * engine from start, and stop shuts down whichever engine the field holds at the end. Only one
 * engine may run at a time, so every test must leave the field pointing at the engine that is
 * still running. The tests cover the start and shutdown rules, layout reading from the INI file,
 * system info, audit code comparison, refused licence updates and the DPV lock, which lasts until
 * shutdown.
 */
package Experian.Qas.BatchObjectLayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.DPVStatus;

class BatchEngineTest {

    private BatchEngine engine;

    @BeforeEach
    void start() throws Exception {
        engine = new BatchEngine(0);
    }

    @AfterEach
    void stop() throws Exception {
        engine.shutdown();
    }

    @Test
    void startsOnceAndShutsDown() throws Exception {
        assertTrue(engine.isActive());
        // While the field's engine is active, a second constructor call fails with error code
        // -8609.
        BatchException second = assertThrows(BatchException.class, () -> new BatchEngine(0));
        assertEquals(-8609, second.getErrorCode());
        engine.shutdown();
        assertFalse(engine.isActive());
        // After shutdown, object-layer calls throw NotOpenedException instead of reaching the
        // native API.
        assertThrows(NotOpenedException.class, engine::readLayouts);
    }

    @Test
    void readsLayoutsFromTheIniFile() throws Exception {
        assertEquals(List.of("Default", "Single Line"), engine.readLayouts());
        // Naming the INI file explicitly gives the same two layouts as the default file.
        assertEquals(List.of("Default", "Single Line"), engine.readLayouts("./QAWORLD.INI"));
        BatchException missing = assertThrows(BatchException.class, () -> engine.readLayouts("NOSUCH.INI"));
        assertEquals(-1010, missing.getErrorCode());
        assertEquals("A file could not be opened.", missing.getErrorDescription());
        assertEquals("Cannot open the INI file NOSUCH.INI", missing.getErrorHistory());
        // getMessage joins "Error:", the failing function name, " failed [code]", a newline and
        // the error history.
        assertEquals("Error:QABatchWV_LayoutCount failed [-1010]\nCannot open the INI file NOSUCH.INI",
                missing.getMessage());
    }

    @Test
    void describesTheRunningEngine() throws Exception {
        BatchInstance instance = engine.open("Default");
        // The info is read while the instance is still open, so it reports one open instance;
        // reading it after close would change that count.
        String info = engine.getSystemInfo();
        instance.close();
        assertTrue(info.contains("INI file: QAWORLD.INI"), info);
        assertTrue(info.contains("Countries: GBR USA\nOpen instances: 1\n"), info);
    }

    @Test
    void comparesAuditCodes() throws Exception {
        RefInt handle = new RefInt();
        String code = engine.getAuditCode();
        // The audit code has one part per country: three letters and eight upper-case hex digits,
        // with parts joined by '-'.
        assertTrue(code.matches("GBR[0-9A-F]{8}-USA[0-9A-F]{8}"), code);
        // compareAuditCode needs a raw handle, so this test opens a separate instance through
        // BatchApi.
        BatchApi.open("QAWORLD.INI", "Default", 0, handle);
        RefString report = new RefString();
        BatchApi.compareAuditCode(handle.val(), code, code, report, 100);
        assertEquals("No differences", report.val());
        // Keeps "GBR", replaces its eight hex digits with zeros, keeps everything from index 11
        // (the "-USA…" part) and appends an ITA part, so GBR differs and ITA appears only in the
        // second code.
        String changed = code.substring(0, 3) + "00000000" + code.substring(11) + "-ITA12345678";
        BatchApi.compareAuditCode(handle.val(), code, changed, report, 100);
        assertEquals("GBR: datasets or licences differ\nITA: only in the next code", report.val());
        // code.substring(0, 11) keeps only the GBR part, so USA is missing from the second code;
        // the length 8 cuts the report to its first 8 characters, "USA: onl".
        BatchApi.compareAuditCode(handle.val(), code, code.substring(0, 11), report, 8);
        assertEquals("USA: onl", report.val());
        // A part with only four digits after the country is rejected with -8620.
        BatchException bad = assertThrows(BatchException.class,
                () -> BatchApi.compareAuditCode(handle.val(), code, "GBR1234", report, 100));
        assertEquals(-8620, bad.getErrorCode());
    }

    @Test
    void refusesLicenceUpdates() throws Exception {
        // Both kinds of update code are refused with -1051, and the history includes the code that
        // was given.
        BatchException update = assertThrows(BatchException.class, () -> engine.applyUpdateCode("ABCD-1234"));
        assertEquals(-1051, update.getErrorCode());
        assertTrue(update.getErrorHistory().contains("ABCD-1234"), update.getErrorHistory());
        BatchException key = assertThrows(BatchException.class, () -> engine.DPVApplyUnlockCode("ABCD-1234"));
        assertEquals(-1051, key.getErrorCode());
    }

    @Test
    void locksDpvOnASeedAddressUntilShutdown() throws Exception {
        // The DPV status is 1 before any search and 2 after the seed address has been searched.
        assertEquals(1, engine.getDPVStatus().getStatus());
        // The date is taken in UTC in yyyymmdd form to match the lock date format.
        String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE);
        BatchInstance instance = engine.open("Default");
        instance.search("9 Lake Road, Northfield, 55610").endSearch();
        DPVStatus status = engine.getDPVStatus();
        assertEquals(2, status.getStatus());
        assertEquals("9 Lake Road, Northfield, 55610", status.getSeedAddress());
        assertEquals(today, status.getLockDate());
        // The lock time is four digits: the hour's tens digit is 0 to 2 and the minute's tens
        // digit is 0 to 5.
        assertTrue(status.getLockTime().matches("[0-2][0-9][0-5][0-9]"), status.getLockTime());
        RefInt length = new RefInt();
        // The lock code length comes from a static call with no handle, and the code the status
        // holds must have exactly that length.
        BatchApi.dPVGetCodeLength(length);
        assertEquals(length.val(), status.getLockCode().length());
        assertTrue(length.val() > 0);
        // toString starts with the heading line, then "Lock Code:" followed directly by the code
        // with no space.
        assertTrue(status.toString().startsWith("DPV Configured and LOCKED\nLock Code:" + status.getLockCode()));
        engine.shutdown();
        // Assigning the new engine to the field makes stop shut it down; the new engine reports
        // status 1 again, so the lock did not outlast the shutdown.
        engine = new BatchEngine(0);
        assertEquals(1, engine.getDPVStatus().getStatus());
    }
}
