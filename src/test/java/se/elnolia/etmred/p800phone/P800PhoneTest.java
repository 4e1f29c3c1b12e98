/*
 * Tests how P800Phone combines the default settings, copied from run/ into the working folder,
 * with the phone's own settings file. Own values override the defaults, and the merged result is
 * written back to the own file. An own file that cannot be parsed leaves the defaults in use and
 * is left byte for byte as it was.
 */
package se.elnolia.etmred.p800phone;

import static org.junit.Assert.assertEquals;

import com.ericsson.networksim.NetConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Test;

public class P800PhoneTest {

    /** Puts the default settings from run/ in the tests' working folder, where the programs read them. */
    public static void copyDefaultSettings() throws Exception {
        // The basedir system property must be set by whatever runs the tests. REPLACE_EXISTING
        // makes each test start from a fresh copy of the defaults.
        Files.copy(Paths.get(System.getProperty("basedir"), "run", P800Phone.DEFAULT_CONFIG_FILE_NAME),
                   Paths.get(P800Phone.DEFAULT_CONFIG_FILE_NAME), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void startOverlaysOwnSettingsOnDefaultsAndWritesThemBack() throws Exception {
        copyDefaultSettings();
        Properties own = new Properties();
        own.setProperty("phoneNumber", "4670000002");
        // The own file holds only phoneNumber, so serverPort 5004 can only come from the defaults.
        NetConfig.write(P800Phone.CONFIG_FILE_NAME, own);

        P800Phone phone = new P800Phone();

        assertEquals("4670000002", phone.getProperties().getProperty("phoneNumber"));
        assertEquals("5004", phone.getProperties().getProperty("serverPort"));
        // Reloads from disk to show that the merged settings were written back, not just held in
        // memory.
        Properties written = NetConfig.load(P800Phone.CONFIG_FILE_NAME);
        assertEquals("4670000002", written.getProperty("phoneNumber"));
        assertEquals("5004", written.getProperty("serverPort"));
    }

    @Test
    public void anOwnSettingsFileThatCannotBeParsedIsKept() throws Exception {
        copyDefaultSettings();
        // A Windows folder written by hand: "\\u" starts a malformed unicode escape.
        byte[] own = "phoneNumber=4670000002\nsmsDir=c:\\users\\me\\sms\\\n".getBytes("ISO-8859-1");
        Files.write(Paths.get(P800Phone.CONFIG_FILE_NAME), own);

        P800Phone phone = new P800Phone();

        // Expects the defaults' number, not the 4670000002 in the unparsable own file.
        assertEquals("4670000001", phone.getProperties().getProperty("phoneNumber"));
        // A byte-for-byte comparison shows the own file was not rewritten from the defaults.
        assertEquals(new String(own, "ISO-8859-1"),
                     new String(Files.readAllBytes(Paths.get(P800Phone.CONFIG_FILE_NAME)), "ISO-8859-1"));
    }
}
