/*
 * Tests opening and closing instances, the per-country results an instance reports, and the same
 * data read through static BatchApi calls on raw handles. start creates a new engine for each
 * test, and stop shuts it down. Day counts are checked against days(), which counts from today in
 * UTC. Each result is read first and the instance closed before the asserts, which shows that a
 * Result keeps its values after the instance has closed.
 */
package Experian.Qas.BatchObjectLayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.AddressLayout;
import Experian.Qas.BatchObjectLayer.Results.DatasetInformation;
import Experian.Qas.BatchObjectLayer.Results.DatasetLicenceInfo;
import Experian.Qas.BatchObjectLayer.Results.Result;

class BatchInstanceTest {

    private BatchEngine engine;

    @BeforeEach
    void start() throws Exception {
        engine = new BatchEngine(0);
    }

    @AfterEach
    void stop() throws Exception {
        engine.shutdown();
    }

    /** Days from today to a date of QAWORLD.INI, as the engine counts them. */
    static int days(String yyyymmdd) {
        // Counts whole days from today in UTC to the given yyyymmdd date: a date two days ahead
        // gives 2, and yesterday gives -1, so an expired date gives a negative number.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC),
                LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE));
    }

    @Test
    void opensAndClosesLayouts() throws Exception {
        BatchInstance instance = engine.open("Default");
        // The two-argument open takes the layout first and then the INI file, and two instances
        // can be open at the same time.
        BatchInstance other = engine.open("Single Line", "QAWORLD.INI");
        assertTrue(instance.isActive());
        instance.close();
        assertFalse(instance.isActive());
        // A closed instance throws NotOpenedException, while the other instance stays usable.
        assertThrows(NotOpenedException.class, instance::getLicenceInfo);
        assertEquals("Single Line", other.getLayout());
        other.close();

        // An undefined layout fails with -8625, and the history names both the layout and the INI
        // file.
        BatchException unknown = assertThrows(BatchException.class, () -> engine.open("Nope"));
        assertEquals(-8625, unknown.getErrorCode());
        assertEquals("The layout string was invalid.", unknown.getErrorDescription());
        assertEquals("Layout 'Nope' is not defined in QAWORLD.INI", unknown.getErrorHistory());
    }

    @Test
    void reportsDatasetInformation() throws Exception {
        BatchInstance instance = engine.open("Default");
        Result<DatasetInformation> info = instance.getDatasetInformation();
        instance.close();
        assertEquals(2, info.size());
        DatasetInformation gbr = info.get(0);
        assertEquals("GBR Addresses", gbr.getDatasetName());
        assertEquals("2026.12", gbr.getVersion());
        assertEquals("Invented address data, stand-in engine", gbr.getCopyright());
        // Each expected count is the smaller of two day spans, and getDaysLeft must equal the
        // smaller of the data count and the licence count.
        int data = Math.min(days("20270630"), days("20270331"));
        int licence = Math.min(days("20271231"), days("20270331"));
        assertEquals(data, gbr.getDataDaysLeft());
        assertEquals(licence, gbr.getLicenceDaysLeft());
        assertEquals(Math.min(data, licence), gbr.getDaysLeft());
        assertEquals("USA Addresses", info.get(1).getDatasetName());
        // USA's days left must match the day count that dataInfo reports for USA further down.
        assertEquals(days("20270228"), info.get(1).getDaysLeft());
    }

    @Test
    void reportsTheAddressLayoutOfEachCountry() throws Exception {
        BatchInstance instance = engine.open("Single Line");
        Result<AddressLayout> layouts = instance.getAddressLayout();
        instance.close();
        assertEquals(2, layouts.size());
        assertEquals("USA Addresses", layouts.get(1).getDatasetName());
        // getLayout puts one "Line Element(...) Flag([...])" entry on each line, joined by
        // newlines with none at the end.
        assertEquals("Line Element(Premise Street Town Postcode) Flag([Address])\n"
                + "Line Element(Country) Flag([Ancillary])", layouts.get(1).getLayout());
    }

    @Test
    void reportsLicencesInTheirColumns() throws Exception {
        BatchInstance instance = engine.open("Default");
        Result<DatasetLicenceInfo> licences = instance.getLicenceInfo();
        instance.close();
        assertEquals("GBR", licences.get(0).getCountryIso());
        // getLicences formats each licence as "CODE expires in DATE - Status: STATUS", one to a
        // line.
        assertEquals("GBRADR expires in 20271231 - Status: Active\nGBRNAM expires in 20270331 - Status: Active",
                licences.get(0).getLicences());
        // DatasetLicenceInfo is itself a list, so get(0) is its first LicenceInfo.
        assertEquals("USAADR", licences.get(1).get(0).getCode());
    }

    @Test
    void apiReportsTheDatasetsOfACountry() throws Exception {
        RefInt handle = new RefInt();
        BatchApi.open("QAWORLD.INI", "Default", 0, handle);
        RefInt count = new RefInt();
        // USA has two datasets, and getDataSet indexes them from 0, so index 1 is the last and
        // index 2 fails with -8613.
        BatchApi.dataSetCount(handle.val(), "USA", count);
        assertEquals(2, count.val());
        RefString title = new RefString();
        RefString copyright = new RefString();
        RefInt flags = new RefInt();
        BatchApi.getDataSet(handle.val(), 1, "USA", title, copyright, flags);
        assertEquals("USA DPV", title.val());
        assertEquals(4, flags.val());
        RefInt daysLeft = new RefInt();
        RefString version = new RefString();
        BatchApi.dataInfo(handle.val(), "USA", daysLeft, version, copyright);
        assertEquals(days("20270228"), daysLeft.val());
        assertEquals("2026.11", version.val());

        // An unknown country code fails with -8618.
        BatchException country = assertThrows(BatchException.class,
                () -> BatchApi.layoutLineCount(handle.val(), "XYZ", count));
        assertEquals(-8618, country.getErrorCode());
        BatchException index = assertThrows(BatchException.class,
                () -> BatchApi.getDataSet(handle.val(), 2, "USA", title, copyright, flags));
        assertEquals(-8613, index.getErrorCode());
        BatchApi.close(handle.val());
        // Closing a handle twice fails with -8611, the same code that runMode and the search and
        // counter calls give on a closed handle.
        BatchException closed = assertThrows(BatchException.class, () -> BatchApi.close(handle.val()));
        assertEquals(-8611, closed.getErrorCode());
    }

    @Test
    void setsTheRunModeOfAnOpenInstance() throws Exception {
        RefInt handle = new RefInt();
        BatchApi.open("QAWORLD.INI", "Default", 0, handle);
        // runMode on an open handle returns nothing to check; only the failure after close is
        // asserted.
        BatchApi.runMode(handle.val(), 1);
        BatchApi.close(handle.val());
        BatchException closed = assertThrows(BatchException.class, () -> BatchApi.runMode(handle.val(), 1));
        assertEquals(-8611, closed.getErrorCode());
    }
}
