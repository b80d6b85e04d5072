package Experian.Qas.BatchObjectLayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import Experian.Qas.BatchAPIWrapper.BatchException;

class BatchEngineTest {

    @Test
    void startsOnceAndShutsDown() throws Exception {
        BatchEngine engine = new BatchEngine(0);
        try {
            assertTrue(engine.isActive());
            BatchException second = assertThrows(BatchException.class, () -> new BatchEngine(0));
            assertEquals(-8609, second.getErrorCode());
        } finally {
            engine.shutdown();
        }
        assertFalse(engine.isActive());
        assertThrows(NotOpenedException.class, engine::readLayouts);
    }

    @Test
    void readsLayoutsFromTheIniFile() throws Exception {
        BatchEngine engine = new BatchEngine(0);
        try {
            assertEquals(List.of("Default", "Single Line"), engine.readLayouts());
            assertEquals(List.of("Default", "Single Line"), engine.readLayouts("./QAWORLD.INI"));
            BatchException missing = assertThrows(BatchException.class, () -> engine.readLayouts("NOSUCH.INI"));
            assertEquals(-1010, missing.getErrorCode());
            assertEquals("A file could not be opened.", missing.getErrorDescription());
            assertEquals("Cannot open the INI file NOSUCH.INI", missing.getErrorHistory());
            assertEquals("Error:QABatchWV_LayoutCount failed [-1010]\nCannot open the INI file NOSUCH.INI",
                    missing.getMessage());
        } finally {
            engine.shutdown();
        }
    }

    @Test
    void describesTheRunningEngine() throws Exception {
        BatchEngine engine = new BatchEngine(0);
        try {
            BatchInstance instance = engine.open("Default");
            String info = engine.getSystemInfo();
            instance.close();
            assertTrue(info.contains("INI file: QAWORLD.INI"), info);
            assertTrue(info.contains("Countries: GBR USA\nOpen instances: 1\n"), info);
        } finally {
            engine.shutdown();
        }
    }
}
