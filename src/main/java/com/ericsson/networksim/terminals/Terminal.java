package com.ericsson.networksim.terminals;

import com.ericsson.networksim.Leg;
import com.ericsson.networksim.NetConfig;
import com.ericsson.networksim.NetworkGUI;
import com.ericsson.networksim.sms.SMSMessage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.ixberel.TpAddress;

import se.elnolia.etmred.mobpos.GPSLocator;
import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800phone.gui.DialGUIIF;

/**
 * Class used to handle interaction between the testapp and the GUI
 */
public class Terminal {

  /* The TpAddress representing this terminal */
  private TpAddress theAddress = new TpAddress();

  /* The leg to use for communication with the virtual terminal */
  private Leg theLeg;

  /* Flag to indicate that we are in the middle of a call */
  private boolean isBusy = false;

  /* Flag to indicate that we were just alerted (incoming call) */
  private boolean isAlerting = false;

  /* Reference to the GUI */
  protected DialGUIIF itsGUI;

  /* Properties loaded from the configuration file */
  protected Properties itsProperties;

  /* The locator uses to obtain locations */
  private GPSLocator itsLocator;

  /** The listener to notify of terminal events */
  private TerminalListener theTerminalListener;

  /* Not used by this class */
  boolean theClearStatus;

  /** 
   * Creates a Terminal using the supplied GUI
   * @param aGUI a refernce to the GUI
   */
  public Terminal(DialGUIIF aGUI) {
    itsGUI = aGUI;
    init();
  }

  /**
   * Creates a Terminal with no attached GUI (i.e. headless)
   */
  public Terminal() {
    init();
  }
  
  private void init() {
    try {
      // Port 8180 is also used by the retry in getLocation(). Any failure, including errors,
      // leaves itsLocator null, and construction still succeeds.
      itsLocator = new GPSLocator(8180);
    }
    catch (Throwable t) {
      System.out.println("Could not connect to location provider: " + t.getMessage());
    }
    
  }

  /**
   * Prepares the GUI by enabling J2ME mode and loading
   * a midlet into the correct panel
   * @param aName name of the panel to load the midlet into
   * @param aPic name of the icon to use for the panel
   * @param aClassName the class name of the midlet to load 
   */
  public void loadMidlet(String aName, String aPic, String aClassName) {
    // J2ME mode is enabled before the midlet is loaded into its panel.
    itsGUI.enableJ2ME();
    itsGUI.loadMidlet(aName, aPic, aClassName);
  }

  /**
   * Sets the GUI associated with this terminal
   * @param aGUI a reference to the GUI
   */
  public void setGUI(DialGUIIF aGUI) {
    itsGUI = aGUI;
  }

  /**
   * Returns the peer InetAddress
   * @return the InetAddress
   */
  public InetAddress getPeer() {
    // Requires a leg, set by updateLeg() or setLeg().
    return theLeg.getPeer();
  }

  /** 
   * Returns the properties, creating them if needed
   * @return properties
   */
  public Properties getProperties() {
    if (itsProperties == null) {
      itsProperties = new Properties();
    }
    return itsProperties;
  }

  /**
   * Returns a parameter. Known GUI settings are refreshed
   * from the GUI before the lookup.
   * @param aKey the parameter name to fetch
   * @param aDefault a default value used if the parameter is not set
   * @return the value of the parameter.
   */
  public String getProperty(String aKey, String aDefault) {
    if (aKey.equals("phoneNumber")) {
      // Requires itsProperties to exist (see getProperties()) and a GUI. Only the six keys checked
      // here are refreshed from the GUI; every other key is read as stored.
      itsProperties.put("phoneNumber",itsGUI.getPhoneNumber());
    }
    if (aKey.equals("serverName")) {
      itsProperties.put("serverName",itsGUI.getServerName());
    }
    if (aKey.equals("serverPort")) {
      itsProperties.put("serverPort",itsGUI.getServerPort());
    }
    if (aKey.equals("userName")) {
      itsProperties.put("userName",itsGUI.getUserName());
    }
    if (aKey.equals("password")) {
      itsProperties.put("password",itsGUI.getPassword());
    }
    if (aKey.equals("useLocationSim")) {
      // The boolean is turned into a string because Properties.getProperty returns null for values
      // that are not strings.
      itsProperties.put("useLocationSim",""+itsGUI.useLocSim());
    }
    // The default applies only when the key is absent.
    return itsProperties.getProperty(aKey,aDefault);
  }

  /**
   * Save the properties to disk (the c:\documents etc. path
   * is hardcoded).
   */
  public void saveProperties() {
    // Copies the current GUI values first so the written file matches what the GUI shows.
    itsProperties.put("phoneNumber",itsGUI.getPhoneNumber());
    itsProperties.put("serverName",itsGUI.getServerName());
    itsProperties.put("serverPort",itsGUI.getServerPort());
    itsProperties.put("userName",itsGUI.getUserName());
    itsProperties.put("password",itsGUI.getPassword());
    itsProperties.put("useLocationSim",""+itsGUI.useLocSim());
    NetConfig.write("c:\\documents\\Media files\\other\\Ericsson\\P800Phone.txt", itsProperties);
    
  }
  
  /**
   * Set the listener which will be notified of interesting terminal events.
   * @param aTerminalListener the listener
   */
  public void setListener(TerminalListener aTerminalListener) {
    theTerminalListener = aTerminalListener;
  }
  
  /**
   * Implementation of the toString method.
   */
  public String toString() {
    return "[" + theAddress.AddrString + "]";
  }
  
  /**
   * Write the supplied string to the socket used by the leg.
   */
  
  public void writeToSocket(String aString) {
    // Requires a leg, set by updateLeg() or setLeg().
    theLeg.writeToSocket(aString);
  }

  /**
   * Returns the address associated with this terminal
   * @return the TpAddress
   */
  public TpAddress getAddress() {
    return theAddress;
  }
  
  /**
   * Associates a TpAddress with this terminal
   * @param anAddress the address to use.
   */
  public void setAddress(TpAddress anAddress) {
    theAddress = anAddress;
    // The headless constructor leaves itsGUI null, so the GUI is updated only when one is
    // attached.
    if (itsGUI != null) {
      itsGUI.setPhoneNumber(theAddress.AddrString);
    }
  }
  
  public void setConnected(boolean anIsConnected) {
    itsGUI.setConnected(anIsConnected);    
  }

  /**
   * Sets a new leg using the supplied address.
   */
  public void updateLeg() {
    // Replaces any previous leg and binds the current address, so call setAddress() before this.
    theLeg = new Leg(theAddress, this);
  }
  
  public void setDialFrame(DialGUIIF aDialFrame) {
    itsGUI = aDialFrame;
  }
  
  /**
   * Returns the base stations of the leg, or an empty vector
   * if there is no leg
   * @return the vector stations
   */
  public Vector getBaseStations() {
    // Callers always get a Vector, empty when no leg is set.
    if (theLeg != null) {
      return theLeg.getBaseStations();
    } 
    else return new Vector();
  }

  /**
   * Add an SMS message to the panel showing messages
   * @param aMessage the message
   */
  public void addSMSMessage(SMSMessage aMessage) {
    // GUI failures are ignored so that the list below is still stored.
    try {
      itsGUI.addSMSMessage(aMessage);
      itsGUI.notifySms();
    }
    catch (Throwable t) {
    }
    // Rewrites the whole file from the GUI's list, which now includes the new message.
    storeSMSVector(itsGUI.getSMSVector());
  }
  
  /** 
   * Loads SMS and MMS messages (and their properties) from a
   * properties file. The list file is sms_list.txt
   * 
   */
  public void loadSMS() {
    System.out.println("Reading SMS from " + SMSMessage.MMS_DIR + "sms_list.txt");
    Properties smsProps = new Properties();
    try {
      FileInputStream in = new FileInputStream(SMSMessage.MMS_DIR + "sms_list.txt");
      try {
        smsProps.load(in);
      } finally {
        in.close();
      }
      // A missing count gives 0 and nothing is loaded. A non-numeric count throws and is caught
      // below.
      int smsCount = Integer.parseInt(smsProps.getProperty("smsCount" , "0"));
      // Iterate over the set of messages
      for (int i = 0 ; i < smsCount ; i++) {
        // Keys are indexed from 0. For example, smsCount=2 reads sms.0.* and sms.1.*. A missing
        // sender becomes "unknown", a missing message or time becomes "", and a missing url stays
        // null.
        String sender = smsProps.getProperty("sms." + i + ".sender" , "unknown");
        String message = smsProps.getProperty("sms." + i + ".message" , "");
        String time = smsProps.getProperty("sms." + i + ".time" , "");
        String url = smsProps.getProperty("sms." + i + ".url");
        SMSMessage sms = new SMSMessage(sender, message, time, url);
        // If this is a MMS set content type also
        if (sms.isMMS()) {
          // Only MMS entries carry a content type, matching what storeSMSVector() writes.
          String contentType = smsProps.getProperty("sms." + i + ".contentType");
          sms.setContentType(contentType);
        }
        // Messages are added in file index order.
        itsGUI.addSMSMessage(sms);
      }
      System.out.println("Got " + smsCount + " messages from file");
    }
    catch (Exception e) {
      // A failure part way through leaves the messages read so far in the GUI.
      System.out.println("Could not read messages: " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Save SMS messages to a properties file.
   * 
   * @param anSMSVector the vector of SMSMessages
   */
  public void storeSMSVector(Vector anSMSVector) {
    
    System.out.println("Storing SMS, containing " + anSMSVector.size() + " messages");
    
    Properties smsProps = new Properties();
    // The count equals the vector size and the indices below run without gaps from 0 to size-1, so
    // loadSMS() reads back every entry.
    smsProps.put("smsCount" , "" + anSMSVector.size());
    
    Enumeration smsEnum = anSMSVector.elements();
    int i = 0;
    while (smsEnum.hasMoreElements()) {
      System.out.println("Getting message " + i);
      Object element = smsEnum.nextElement();
      System.out.println("Message has class " + element.getClass().getName());
      // Every element must be an SMSMessage. Any other type throws ClassCastException here, which
      // is not caught, and the file is not written.
      SMSMessage m = (SMSMessage)element;
      // Properties rejects null values, so sender, message and time must be non-null.
      smsProps.put("sms." + i + ".sender" , m.getSender());
      smsProps.put("sms." + i + ".message" , m.getMessage());
      smsProps.put("sms." + i + ".time" , m.getTime());
      System.out.println("Got SMS params for " + i);
      
      // Plain SMS entries get no url key, so loadSMS() reads their url as null.
      if (m.isMMS()) {
        System.out.println("Getting mms params for " + i);
        smsProps.put("sms." + i + ".url" , m.getContentURL());
        smsProps.put("sms." + i + ".contentType" , m.getContentType());
      }
      System.out.println("Added message " + i);
      i++;
    }
    System.out.println("Added all messages");
    
    try {
      // Overwrites the previous list file completely.
      FileOutputStream s = new FileOutputStream(SMSMessage.MMS_DIR + "sms_list.txt");
      smsProps.save(s , "list of messages");
      s.flush();
      s.close();
      System.out.println("Successfully stored messages in " + SMSMessage.MMS_DIR + "sms_list.txt");
    }
    catch (Exception e) {
      System.out.println("Could not store messages: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Check whether this terminal has the supplied address
   * @param anAddress the supplied TpAddress
   * @return true if addresses are equal
   */
  public boolean hasAddress(TpAddress anAddress) {
    // A terminal with an empty number matches no address. Plan, number and subaddress must all be
    // equal.
    return theAddress.AddrString.length() > 0 &&
           anAddress.Plan.equals(theAddress.Plan) &&
           anAddress.AddrString.equals(theAddress.AddrString) &&
           anAddress.SubAddressString.equals(theAddress.SubAddressString);
  }
  
  public boolean hasAddress(String aNumber) {
    // A null or empty number never matches.
    return aNumber != null && aNumber.length() > 0 && aNumber.equals(theAddress.AddrString);
  }
    
  /**
   * Return the leg associated with this Terminal
   * @return the Leg
   */
  public Leg getLeg() {
    return theLeg;
  }
  
  /**
   * Associate a leg to this terminal
   * @param aLeg the leg to use 
   */
  public void setLeg(Leg aLeg) {
    theLeg  = aLeg;
  }
  
  /**
   * Does nothing.
   *
   */
  public void heartbeat(String aText) {
  }
  
  /**
   * Called to simulate that a call was commenced.
   * Dials the given text if idle, or answers if alerting.
   */
  public void yes_pressed(String aText) {
  
    NetworkGUI.LOG.println("Yes pressed in terminal, text is " + aText);
    // When idle this dials. When busy and alerting it answers. When busy but not alerting it only
    // leaves the terminal busy.
    if (!isBusy) {
      theLeg.dial(aText);
      setStatus("Calling " + aText);
    }
    else if (isAlerting) {
      isAlerting = false;
      theLeg.offHook();
      setStatus("Answered");
    }
    // Set in every branch, so a second press while a call is placed does not dial again.
    isBusy = true;
  }
 
  /**
   * Does nothing.
   */
  public void stop(String aText) {

  }
  
  /**
   * Called to simulate cancelling an alerting
   */
  public void no_pressed() {
    setStatus("Idle");
    // The leg is put on hook only during a call. Both flags are cleared in every case.
    if (isBusy) {
      theLeg.onHook();
    }
    isAlerting = false;
    isBusy = false;
  }

  public void disconnect() {
    theLeg.disconnect();
  }
  
  public void reconnect() {
    theLeg.reconnect();
  }
    
  public void setLocation(GpsLocation aLocation) {
    itsGUI.setLocation(aLocation);
  }
  
  public void resetText() {
    itsGUI.setText("");
  }

  /**
   * Sets the text shown in the GUI.
   * @param s the string to write
   */
  public void receiveText(String s) {
    itsGUI.setText(s);
  }
  
  /**
   * Writes a partial string to the GUI text.
   * @param s the string to write
   */
  public void writeText(String s) {
    itsGUI.writeText(s);
  }

  /**
   * Called to tell the GUI to show a newly added panel
   */
  public void showPanel(String aPanelName) {
    itsGUI.showPanel(aPanelName);
  }

  /**
   * Will make the phone stop emitting sounds (if it were the phone was ringing).
   */
  public void stopRinging() {
    itsGUI.stopRinging();
  }
  
  /**
   * Updated the status field with the cell id
   * @param aCellID Cell ID
   */
  public void setCellID(String aCellID) {
    itsGUI.setCellID(aCellID);
  }
  
  /**
   * Sets the power level in the status field
   * @param aPower power level
   */
  public void setPower(double aPower) {
    itsGUI.setPower(aPower);
  }
  
  /**
   * Mark the terminal as busy.
   * @param aBusy whether we are busy or not.
   */
  public void setBusy(boolean aBusy) {
    isBusy = aBusy;
  }

  /**
   * Returns whether or not we are busy
   * @return true/false
   */
  public boolean isBusy() {
    return isBusy;
  }

  /**
   * Called when an incoming call is presented. 
   * @param anIncomingAddress the caller address or null if this is not available.
   */
  public void alert(TpAddress anIncomingAddress) {
    // Setting alerting and busy together makes the next yes_pressed() answer instead of dial.
    isAlerting = true;
    
    if (anIncomingAddress != null) {
      setStatus("Alerting: " + anIncomingAddress.AddrString);
    }
    else {
      setStatus("Alerting: <WITHHELD>");
    }
    // Requires a GUI.
    itsGUI.ring();
    isBusy = true;
    // Let the listener know that we are alerting
    if (theTerminalListener != null) {
      theTerminalListener.notifyAlert(this);
    }
  }

  /**
   * Returns a gps location. Either the simulated location from the GUI,
   * the current location as returned by the locator, or the hardcoded
   * value if the locator is not available or gives no location.
   * @return a GpsLocation, never null
   */
  public GpsLocation getLocation() {
    GpsLocation location = null;
    
    // When simulation is on, the simulated location is used and the locator is never consulted.
    if (itsGUI.useLocSim()) {
      location = itsGUI.getSimLocation();
      
    }
    else {
      // Try to reconnect
      if (itsLocator == null) {
        // Retries on every call while no locator is available.
        try {
          itsLocator = new GPSLocator(8180);
        }
        catch (Throwable t) {
          System.out.println("Could not connect to location provider: " + t.getMessage());
        }
      }
      if (itsLocator != null) {
        location = itsLocator.getLocation();
      }
      if (location == null) {
        NetworkGUI.LOG.println("Locator unavailable");
        // Callers get an all-zero location rather than null, with a date, time and source so that
        // Leg can send it. Its position fix of 0 keeps it from the location triggers.
        location = new GpsLocation();
        location.itsDirection = 0;
        location.itsLatitude = 0;
        location.itsLongitude = 0;
        location.itsSpeed = 0;
        location.itsAltitude = 0;
        location.itsHorAccuracy = 0;
        location.itsNrOfSatellites = 0;
        location.itsDate = "010101";
        location.itsTime = "000000.000";
        location.itsSource = "GPS";
      }
    }
    
    return location;
  }
  
  /**
   * Set call status (shown in dialgui)
   */
  public void setStatus(String aStatus) {
    itsGUI.setCallState(aStatus);
  }

  /**
   * Shows that the digits were collected.
   */
  public void collected_information() {
    setStatus("Collected");
  }

  /**
   * Shows that the call is connecting.
   */
  public void analysed_information() {
    setStatus("Connecting");
  }
  
  /**
   * Shows that route selection failed.
   */
  public void route_select_failure() {
    setStatus("Route select failure");
  }
    
  /**
   * Shows that the called party is busy.
   */
  public void o_called_party_busy() {
    setStatus("Called party busy");
  }

  /**
   * Shows that the called party did not answer.
   */
  public void o_no_answer() {
    setStatus("No answer");
  }
  
  /**
   * Shows that the called party answered.
   */
  public void o_answer() {
    setStatus("Asnwered");
  }
  
  /**
   * Shows that the outgoing call was disconnected.
   */
  public void o_disconnect() {
    setStatus("Disconnected");
  }
  
  /**
   * Shows that the outgoing call was abandoned.
   */
  public void o_abandon() {
    setStatus("Abandonded");
  }
  
  /**
   * Shows that the incoming call was not answered.
   */
  public void t_no_answer() {
    setStatus("Not answered");
    
  }
  
  /**
   * Shows that the incoming call was answered.
   */
  public void t_answer() {
    setStatus("Answered");
  }
  
  /**
   * Shows that the incoming call was disconnected.
   */
  public void t_disconnect() {
    setStatus("Disconnected");
  }
  
  /**
   * Shows that the incoming call was abandoned.
   */
  public void t_abandon() {
    setStatus("Abandoned");
  }

  /**
   * Clears the status field if we are not busy.
   */
  public void pulse() {
    // Status set during a call is kept until the terminal is idle.
    if (!isBusy()) {
      setStatus("");
    }
  }
  
  /**
   * Inner interface used to notify interested components of terminal events.
   * Presently only interested in alerting events (i.e. incoming calls).
   */
  public interface TerminalListener {
    
    /**
     * Called to notify the listener that this termnal is alerting.
     * @param aTerminal the alerting terminal
     */
    public void notifyAlert(Terminal aTerminal);
  }
  
}
