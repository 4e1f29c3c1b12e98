/*
 * Builds and starts a phone terminal. The constructor sets up its configuration, network address,
 * dial window, stored SMS and a leg-update thread, and start then shows the window. Settings come
 * from a default file overlaid by an own file. Unless the own file exists but cannot be read, the
 * merged set is written back to it, so after a successful merge it also gains every default key it
 * lacked. The phoneNumber setting, empty if absent, becomes the terminal's E.164 address. Failures
 * to read settings or load SMS are at most printed, so construction goes on with whatever was
 * read.
 */
package se.elnolia.etmred.p800phone;

import com.ericsson.networksim.NetConfig;
import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.util.Enumeration;
import java.util.Properties;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

import se.elnolia.etmred.p800phone.gui.DialFrame;

/**
 * The main class of the P800 emulator.
 */
public class P800Phone extends Terminal {

    public static void main(String[] args) {
        P800Phone phone = new P800Phone();
        phone.start();
    }

    public P800Phone() {
        // Stays an empty set if the default file cannot be loaded, so the merge below and the
        // later getProperty calls still have a target.
        itsProperties = new Properties();

        try {
            itsProperties = NetConfig.load(DEFAULT_CONFIG_FILE_NAME);
        } catch (Exception e2) {
            System.out.println("Could not read default properties: " + e2.getMessage());
            e2.printStackTrace();
        }

        // A key in the own file replaces the default with the same key. A missing own file leaves
        // the defaults, which are written to it below; one that exists but cannot be read is kept.
        boolean ownFileKept = false;
        try {
            // Try to get own properties, override defaults
            Properties ownProperties = NetConfig.load(CONFIG_FILE_NAME);

            Enumeration e = ownProperties.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = ownProperties.getProperty(key);

                itsProperties.put(key, value);
            }
        } catch (Exception e) {
            ownFileKept = new java.io.File(CONFIG_FILE_NAME).exists();
            if (ownFileKept)
                System.out.println("Could not read own properties: " + e.getMessage());
        }

        // Write out props
        if (!ownFileKept)
            NetConfig.write(CONFIG_FILE_NAME, itsProperties);

        TpAddress address = new TpAddress();
        address.AddrString = itsProperties.getProperty("phoneNumber", "");
        address.Plan = TpAddressPlan.P_ADDRESS_PLAN_E164;
        address.Presentation = TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED;
        address.Screening = TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED;
        setAddress(address);

        itsGUI = new DialFrame(this);

        initializeSMS();
        // updateLeg runs on its own thread so the constructor returns without waiting for it.
        new UpdateLegThread(this).start();
    }

    public void start() {
        itsGUI.show();
    }

    private void initializeSMS() {
        try {
            String smsDir = itsProperties.getProperty("smsDir", "./");
            // Assigned before loadSMS is called; being static, the directory is shared by every
            // SMSMessage in the process.
            SMSMessage.MMS_DIR = smsDir;
            loadSMS();
        } catch (Exception e) {
            System.out.println("Could not initialize SMS: " + e.getMessage());
        }
    }

    private static class UpdateLegThread extends Thread {

        private final P800Phone phone;

        private UpdateLegThread(P800Phone phone) {
            this.phone = phone;
        }

        public void run() {
            // Makes a single updateLeg call; the thread ends when that call returns.
            phone.updateLeg();
        }
    }

    public static final String CONFIG_FILE_NAME = "c:\\documents\\Media files\\other\\Ericsson\\P800Phone.txt";
    public static final String DEFAULT_CONFIG_FILE_NAME = "c:\\documents\\Media files\\other\\Ericsson\\DefaultP800Phone.txt";
}
