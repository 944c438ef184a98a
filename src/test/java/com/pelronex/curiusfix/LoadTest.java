/*
 * Checks that a dedicated-server start loads ServerProxy as the proxy and reads the config values
 * passed in. It captures everything written to System.err while the server starts, then counts the
 * expected log lines. It then reloads the config with the dirt-block logging switched off, reruns
 * common setup, and checks that the dirt line disappears.
 */
package com.pelronex.curiusfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelronex.curiusfix.example.ServerExample;
import com.pelronex.curiusfix.server.ServerProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    /**
     * System.err is swapped for an in-memory stream while work runs. The finally block puts the
     * real stream back even if work throws, so later tests still print normally.
     */
    private static String log(ThrowingRunnable work) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            work.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }

    private static int count(String text, String line) {
        // The line argument is treated as a regex. A limit of -1 keeps trailing empty pieces, so a
        // match at the very end still counts. For example, "a X b X" split on "X" gives three
        // pieces, which counts as 2.
        return text.split(line, -1).length - 1;
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void dedicatedServerLoadsTheServerSideWithTheConfigRead(@TempDir Path world) throws Exception {
        // A one-element array lets the lambda store the created example, since a lambda can only
        // capture effectively final locals.
        ServerExample[] example = new ServerExample[1];
        String log = log(() -> example[0] = new ServerExample(world, Map.of("magicNumber", "7", "items", "minecraft:diamond,minecraft:apple")));

        assertInstanceOf(ServerProxy.class, Curiusfix.PROXY);
        assertEquals(7, Config.magicNumber);
        // Two config items are given, so exactly two ITEM lines are expected, and the dirt block
        // is logged once.
        assertEquals(1, count(log, "DIRT BLOCK >> minecraft:dirt"));
        assertTrue(log.contains("The magic number is... 7"));
        assertEquals(2, count(log, "ITEM >> "));
        assertTrue(log.contains("curiusFix mod loaded - Death inventory saving enabled"));

        // the dirt block is logged only while logDirtBlock is on
        log = log(() -> {
            // Only logDirtBlock is overridden here; commonSetup is then rerun so the new value
            // takes effect.
            example[0].loadConfig(Map.of("logDirtBlock", "false"));
            example[0].commonSetup();
        });
        assertTrue(log.contains("HELLO FROM COMMON SETUP"));
        assertEquals(0, count(log, "DIRT BLOCK"));
    }
}
