/*
 * Declares what a terminal needs from its dial window. It reads the server, port, user name,
 * password and phone number entered, and pushes call state, connection status, text, cell ID and
 * power into the window. It also stores and announces SMS messages, rings, switches panels, loads
 * midlets and enables J2ME. It gives back a GpsLocation from getSimLocation, or the Terminal it
 * serves.
 */
package se.elnolia.etmred.p800phone.gui;

import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.util.Vector;

import se.elnolia.etmred.mobpos.GpsLocation;

/**
 * GUI interface that is handed to the terminal.
 */
public interface DialGUIIF {
    public void setCallState(String aCallState);

    public String getPhoneNumber();

    public String getServerName();

    public String getServerPort();

    public String getUserName();

    public String getPassword();

    public void loadMidlet(String aName, String anImg, String aClassName);

    public void setPhoneNumber(String aNumber);

    public boolean useLocSim();

    public void setConnected(boolean aConnected);

    public void addSMSMessage(SMSMessage message);

    public void notifySms();

    public Vector getSMSVector();

    public void setLocation(GpsLocation aLocation);

    public void setText(String aText);

    public void writeText(String aText);

    public void showPanel(String aPanelName);

    public void ring();

    public void stopRinging();

    public GpsLocation getSimLocation();

    public void show();

    public void setCellID(String aCellID);

    public void setPower(double aPower);

    public Terminal getTerminal();

    public void enableJ2ME();
}
