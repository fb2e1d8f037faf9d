/*
 * Runs the I2C mapping layer's main in a separate JVM on a temporary card file that holds an ATR,
 * reads its output up to the "display done" line, and checks the reported control register, the
 * card-present event and the ATR bytes.
 */
package com.sun.opencard.terminal.scm.SCMI2c;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The I2C layer's test program, run as a user runs it, on the simulated reader with a card in it.
 */
public class I2CMappingLayerTest {

    @Test
    public void mainResetsTheCardAndPrintsRegistersAndATR() throws Exception {
        Path card = Files.createTempFile("card", ".properties");
        // The card file is a properties file whose only entry is the ATR in hex.
        Files.writeString(card, "atr=3B021450A1\n");
        // redirectErrorStream merges stderr into the stream read below, so error output also ends
        // up in the checked text.
        Process p = new ProcessBuilder("java", "-cp", "target/classes", "-Djava.library.path=target/native",
                                       I2CMappingLayer.class.getName(), card.toString()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Reading stops at end of stream or at the first line containing "display done", which
            // is not appended; the process is then destroyed in finally, so the test does not wait
            // for it to exit.
            for (String l; (l = in.readLine()) != null && !l.contains("display done");)
                out.append(l).append('\n');
        } finally {
            p.destroy();
            Files.delete(card);
        }
        assertTrue(out.toString(), out.toString().contains("ADR_SCControl(21) = f1"));
        assertTrue(out.toString(), out.toString().contains("cardMovement: present = [true]"));
        // Bytes are printed without leading zeros, so the file's 02 shows as 0x2.
        assertTrue(out.toString(), out.toString().contains("ATR = [ 0x3b 0x2 0x14 0x50 0xa1 ]"));
    }
}
