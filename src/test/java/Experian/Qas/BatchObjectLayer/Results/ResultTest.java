/*
 * Checks the text forms of the result lists: getLayout and getLicences print one item to a line,
 * and toString adds a "-" header with each item indented three spaces below it. The number given
 * to LayoutLine selects the flag text, LicenceInfo is built from one space-padded string, and an
 * empty Result prints as "".
 */
package Experian.Qas.BatchObjectLayer.Results;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ResultTest {

    @Test
    void addressLayoutAndLicencesPrintOneItemALine() {
        AddressLayout layout = new AddressLayout("GBR Addresses", 2);
        layout.add(new LayoutLine("Premise Street", 0));
        layout.add(new LayoutLine("Country", 3));
        assertEquals("Line Element(Premise Street) Flag([Address])\nLine Element(Country) Flag([Ancillary])",
                layout.getLayout());
        assertEquals("-Dataset Name(GBR Addresses)\n   Line Element(Premise Street) Flag([Address])\n"
                + "   Line Element(Country) Flag([Ancillary])", layout.toString());

        DatasetLicenceInfo licences = new DatasetLicenceInfo("GBR", "GBR Addresses", 1);
        licences.add(new LicenceInfo("GBRADDR 20271231        Active"));
        assertEquals("GBRADDR expires in 20271231 - Status: Active", licences.getLicences());
        assertEquals("-Country ISO(GBR) Dataset Name(GBR Addresses):\n"
                + "   GBRADDR expires in 20271231 - Status: Active", licences.toString());
        assertEquals("", new Result<String>(0).toString());
    }
}
