/*
 * Tests searches on a "Default" instance that start opens for each test, together with raw
 * BatchApi searches, layout lines and clean counters. stop shuts down only the engine, so tests
 * that open raw handles close them themselves. The tests check how input is matched and
 * reformatted, how a corrected or missing postcode changes confidence and action codes, which
 * input is reported as unused, that a search cannot be ended once its instance has closed, and
 * that a counter counts only the cleans made after it was opened.
 */
package Experian.Qas.BatchObjectLayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.MatchInfo;
import Experian.Qas.BatchObjectLayer.Results.Result;
import Experian.Qas.BatchObjectLayer.Results.UnusedLine;

class BatchSearchTest {

    private BatchEngine engine;
    private BatchInstance instance;

    @BeforeEach
    void start() throws Exception {
        engine = new BatchEngine(0);
        instance = engine.open("Default");
    }

    @AfterEach
    void stop() throws Exception {
        engine.shutdown();
    }

    @Test
    void cleansAFullMatch() throws Exception {
        // The input has doubled spaces, lower-case words and '|' separators; the formatted lines
        // come back in title case with single spaces, split at the separators.
        BatchSearch search = instance.search("12  high street | LOWMARSH | LM1 2AB");
        MatchInfo info = search.getMatchInfo();
        assertEquals("LM1 2AB", search.getPostcode());
        assertEquals("GBR", search.getDataset());
        assertEquals(9, info.getConfidence());
        assertEquals(1, info.getPostcodeAction());
        assertEquals(1, info.getAddressAction());
        assertEquals(List.of("12 High Street", "Lowmarsh", "LM1 2AB"), search.getFormattedLines());
        assertEquals(0, search.getUnusedElements().size());
        // Characters 4 to 11 of the return code, eight in all, equal the generic info hex, and the
        // dataset info strings equal their hex fields in MatchInfo.
        assertEquals(search.getReturnCode().substring(4, 12), info.getGenericInfoHex());
        assertEquals(search.getDatasetInfo(), info.getDatasetInfoHex());
        assertEquals(search.getExtendedDatasetInfo(), info.getDatasetInfo2Hex());
        search.endSearch();

        // The same address without its postcode still returns that postcode, but with confidence 5
        // and action codes 2 instead of 9 and 1.
        BatchSearch noPostcode = instance.search("12 High Street, Lowmarsh");
        MatchInfo added = noPostcode.getMatchInfo();
        assertEquals("LM1 2AB", noPostcode.getPostcode());
        assertEquals(5, added.getConfidence());
        assertEquals(2, added.getPostcodeAction());
        assertEquals(2, added.getAddressAction());
        noPostcode.endSearch();
    }

    @Test
    void correctsThePostcodeAndReportsUnusedInput() throws Exception {
        // The input has a leading name, a premise suffix and a wrong postcode; the matched
        // postcode replaces the given one.
        BatchSearch search = instance.search("Mr J Smith, 12B High Street, Lowmarsh, LM1 9ZZ");
        MatchInfo info = search.getMatchInfo();
        assertEquals("LM1 2AB", search.getPostcode());
        assertEquals(5, info.getConfidence());
        assertEquals(3, info.getPostcodeAction());
        assertEquals(3, info.getAddressAction());
        Result<UnusedLine> unused = search.getUnusedElements();
        // The unused elements are read before endSearch, and the list keeps its contents
        // afterwards.
        search.endSearch();
        // An UnusedLine prints its text followed by bracketed flags, and input that was partly
        // used keeps only its unused part, "B".
        assertEquals("Mr J Smith [NOT USED][NAMES DATA][PRECEDES STREET]", unused.get(0).toString());
        assertEquals("B [PARTIALLY USED][ADDRESS DATA][PRECEDES STREET][PREMISE SUFFIX]", unused.get(1).toString());
        assertEquals(2, unused.size());
    }

    @Test
    void reportsANoMatch() throws Exception {
        BatchSearch search = instance.search("Nowhere Street, Atlantis");
        // With no match the postcode is empty and the confidence is 0, and the input comes back as
        // unused elements.
        assertEquals("", search.getPostcode());
        assertEquals(0, search.getMatchInfo().getConfidence());
        Result<UnusedLine> unused = search.getUnusedElements();
        assertEquals("Nowhere Street", unused.get(0).getLine());
        assertEquals(1, unused.get(1).getCompleteness());
        assertEquals(0, unused.get(1).getPosition());
        search.endSearch();
    }

    @Test
    void endedSearchesAreClosed() throws Exception {
        BatchSearch search = instance.search("3 Mill Lane, AC4 7QT");
        search.endSearch();
        // Once a search has ended, its getters throw NotOpenedException.
        assertThrows(NotOpenedException.class, search::getFormattedLines);

        BatchSearch open = instance.search("3 Mill Lane, AC4 7QT");
        instance.close();
        // Closing the instance first makes a later endSearch fail with -8611, so searches have to
        // be ended before their instance is closed.
        BatchException ended = assertThrows(BatchException.class, open::endSearch);
        assertEquals(-8611, ended.getErrorCode());
    }

    @Test
    void apiSearchReportsLayoutAndUnusedLines() throws Exception {
        RefInt handle = new RefInt();
        BatchApi.open("QAWORLD.INI", "Single Line", 0, handle);
        RefInt search = new RefInt();
        RefString postcode = new RefString();
        RefString iso = new RefString();
        RefString returnCode = new RefString();
        BatchApi.search(handle.val(), "c/o Ann, 100 Maple Avenue, Fairhaven", search, postcode, iso, returnCode);
        assertEquals("USA", iso.val());
        RefString line = new RefString();
        BatchApi.getLayoutLine(search.val(), 0, line);
        assertEquals("100 Maple Avenue Fairhaven 55501", line.val());
        BatchApi.getLayoutLine(search.val(), 1, line);
        assertEquals("USA", line.val());
        BatchApi.getUnusedLine(search.val(), 0, line);
        assertEquals("c/o Ann", line.val());
        // The unused lines have indexes from 0; with only one unused line, index 1 fails with
        // -8613.
        BatchException range = assertThrows(BatchException.class, () -> BatchApi.getUnusedLine(search.val(), 1, line));
        assertEquals(-8613, range.getErrorCode());
        BatchApi.endSearch(search.val());
        BatchApi.close(handle.val());
    }

    @Test
    void countsTheCleansSinceTheCounterOpened() throws Exception {
        RefInt handle = new RefInt();
        BatchApi.open("QAWORLD.INI", "Default", 0, handle);
        RefInt search = new RefInt();
        RefString text = new RefString();
        // This clean runs before the counter is opened, so the report leaves it out. text is
        // passed as all three output holders because only the report is read.
        BatchApi.clean(handle.val(), "3 Mill Lane, Ashcombe, AC4 7QT", search, text, text, text);
        BatchApi.endSearch(search.val());
        int[] counter = new int[1];
        BatchApi.counterOpen(handle.val(), counter);
        for (String address : List.of("3 Mill Lane, Ashcombe, AC4 7QT", "3 Mill Lane, Ashcombe", "Atlantis")) {
            BatchApi.clean(handle.val(), address, search, text, text, text);
            BatchApi.endSearch(search.val());
        }
        int[] length = new int[1];
        // The report length is queried first and then passed as the buffer size to counterReport,
        // and it equals the report's length exactly.
        BatchApi.counterReportLength(counter[0], length);
        BatchApi.counterReport(counter[0], text, length[0]);
        // The three cleans made after counterOpen give confidences 9, 5 and 0, and the report
        // counts each one.
        assertEquals("Cleans: 3\nConfidence 9: 1\nConfidence 5: 1\nConfidence 0: 1", text.val());
        assertEquals(length[0], text.val().length());
        BatchApi.counterClose(counter[0]);
        // Using a closed counter fails with -8611.
        BatchException closed = assertThrows(BatchException.class, () -> BatchApi.counterReportLength(counter[0], length));
        assertEquals(-8611, closed.getErrorCode());
        BatchApi.close(handle.val());
    }
}
