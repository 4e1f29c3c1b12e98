/*
 * Simulates one terminal's link to a network server. It logs in over a TCP signalling socket,
 * opens a second traffic socket once the server acknowledges, and answers server messages that
 * DSSDecoder dispatches into the handler methods here from a SignallingListener thread. Calls,
 * SMS, location reports and trigger replies are each built by DSSEncoder and written to the
 * signalling socket inside a block synchronized on that socket, so writes from different threads
 * do not interleave. Cell selection keeps the received base station list and the current cell,
 * re-checks them on each location passed to handleLocation, and asks for a fresh list after a
 * change.
 */
package com.ericsson.networksim;

import com.ericsson.networksim.dss.CellInfo;
import com.ericsson.networksim.dss.DSSConstants;
import com.ericsson.networksim.dss.DSSDecoder;
import com.ericsson.networksim.dss.DSSEncoder;
import com.ericsson.networksim.dss.DSSHandler;
import com.ericsson.networksim.dss.DSSMessage;
import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;

import se.elnolia.etmred.mobpos.GPSLocator;
import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.mobpos.LocationTrigger;
import se.elnolia.etmred.mobpos.LocationTriggerHandler;

/**
 * One Leg serves one Terminal. It is itself the location trigger that the LocationTriggerHandler
 * calls for cell tracking, so the same object both receives server callbacks and reports positions
 * back.
 */
public class Leg implements DSSHandler, LocationTrigger, DSSConstants
{
    private TpAddress     itsAddress;
    private Socket        itsSignallingSocket;
    private Socket        itsTrafficSocket;
    private Terminal      itsTerminal;
    /**
     * Set true when a setup arrives and false on release.
     */
    private boolean       signalling = false;
    private GPSLocator    itsLocator;
    private int           itsTriggerCounter = 0;
    private LocationTriggerHandler itsLocationTriggerHandler;
    /**
     * Replaced wholesale by each base station info message and cleared on reconnect; it is the
     * list that selectBestCell scans.
     */
    private Vector iBaseStations;
    /**
     * Null while unattached. A null here is what lets baseStationInfo start a fresh selection.
     */
    private CellInfo iCurrentCell;
    /**
     * Position and radius recorded when no cell was close enough. handleLocation retries selection
     * once the terminal is farther than iCellTriggerDist from this point.
     */
    private float iCellTriggerLong = 0.0F;
    private float iCellTriggerLat = 0.0F;
    private float iCellTriggerDist = 0.0F;

    
    public Leg (TpAddress aAddress,Terminal aTerminal)
    {
    	NetworkGUI.LOG.println("Created leg with address " + aAddress.AddrString);
        itsTerminal = aTerminal;
        iBaseStations = new Vector();
        itsAddress = aAddress;
        // The handler is created and this leg registered before connectSocket runs, and it is
        // started only after the login was attempted.
        itsLocationTriggerHandler = new LocationTriggerHandler(itsTerminal);
        itsLocationTriggerHandler.addTrigger(this);
        connectSocket();
        itsLocationTriggerHandler.start();
    }
    
    public InetAddress getPeer()
    {
        return itsSignallingSocket.getInetAddress();
    }
    
    /**
     * Closing the signalling socket makes its listener's read fail, so that thread ends and then
     * does its own cleanup; close errors are ignored because the sockets may already be closed or
     * never opened.
     */
    public void disconnect()
    {
    	try
    	{
    		itsSignallingSocket.close();
    	}
    	catch (Throwable t)
    	{
    	}
    	try
    	{
    		itsTrafficSocket.close();
    	}
    	catch (Throwable t)
    	{
    	}
    	itsTerminal.setConnected(false);
    }
    
    /**
     * Unlike disconnect, this also drops the cell-tracking trigger and all cell state, so the next
     * base station info starts selection from scratch. The old listener thread ends on its closed
     * socket and leaves the new connection alone.
     */
    public void reconnect()
    {
    	try
    	{
    		itsSignallingSocket.close();
    	}
    	catch (Throwable t)
    	{
    	}
    	try
    	{
    		itsTrafficSocket.close();
    	}
    	catch (Throwable t)
    	{
    	}
    	itsLocationTriggerHandler.removeTrigger(-1);
    	iCurrentCell = null;
    	iBaseStations.removeAllElements();
    	connectSocket();
    }
    
    /**
     * The login runs only when serverName, a positive serverPort and phoneNumber are all set.
     * Otherwise, or when connecting fails, the error is logged and the steps after the try block
     * still run, including starting a listener.
     */
    private synchronized void connectSocket()
    {
        try 
        {
            String hostName = itsTerminal.getProperties().getProperty("serverName","");
            if (!hostName.equals(""))
            {
            	int port = Integer.parseInt(itsTerminal.getProperty("serverPort","0"));
            	if (port > 0)
            	{
                    String number = itsTerminal.getProperty("phoneNumber","");
                    if (!number.equals(""))
                    {
                        // The configured phone number overwrites the address given to the
                        // constructor, so the init message and the terminal carry the configured
                        // number.
                        itsAddress.AddrString = number;
            		    NetworkGUI.LOG.println("Making connection to " + hostName +":" + port);
        	    	    itsSignallingSocket = new Socket(hostName,port);
            		    DSSMessage initMsg = DSSEncoder.initiate(
            			itsAddress,
            			itsTerminal.getProperty("userName",""),itsTerminal.getProperty("password",""));
                	    NetworkGUI.LOG.println("Created init message");
                	    synchronized (itsSignallingSocket)
                	    {
                	        initMsg.writeToStream(itsSignallingSocket.getOutputStream());
                	    }
                        NetworkGUI.LOG.println("Sent init to socket");
            	    }
            	}
            }
        } 
        catch (Exception e) 
        {
            NetworkGUI.LOG.println("Could not connect to server: " + e.getMessage());
        }
        // Re-adds the cell-tracking trigger that reconnect removed before calling here.
        itsLocationTriggerHandler.addTrigger(this);
        itsTerminal.setAddress(itsAddress);
        new SignallingListener(this).start();
        NetworkGUI.LOG.println("Connected to server and started listening");
    }
    
    /**
     * Data written before initiateAck has opened the traffic socket is dropped silently. The bytes
     * come from the platform default charset.
     */
    public void writeToSocket(String aString)
    {
        if (itsTrafficSocket!=null)
        {
            try 
            {
                itsTrafficSocket.getOutputStream().write(aString.getBytes());
            } 
            catch (Exception e) 
            {
                NetworkGUI.LOG.println("Could not send data to socket: " + e.getMessage());
            }
        }
    }
    
    public Terminal getTerminal()
    {
    	return itsTerminal;
    }

	/**
	 * Expects serverIP as a String and serverPort and connectionId as Integer. A missing or
	 * mistyped entry throws, and the catch below logs it, so any later steps are skipped.
	 */
	public void initiateAck(Hashtable aParamMap)
	{
		NetworkGUI.LOG.println("Got InitiateAck");
		try
		{
			String trafficServer = (String)aParamMap.get("serverIP");
			int port = ((Integer)aParamMap.get("serverPort")).intValue();
			int connectionId = ((Integer)aParamMap.get("connectionId")).intValue();
			NetworkGUI.LOG.println("serverIP="+trafficServer+",port="+port+",connectionId="+connectionId);
			// connection id as two bytes, high byte first
			byte [] idArray = new byte[2]; idArray[0] = (byte)(connectionId/256); idArray[1] = (byte)(connectionId%256);	
			// The id must be the first bytes on the traffic socket, so it is written before the
			// listener starts reading replies.
			itsTrafficSocket = new Socket(trafficServer,port);
			itsTrafficSocket.getOutputStream().write(idArray);
			new TrafficListener(this).start();
			GpsLocation loc = itsTerminal.getLocation();
			// Clearing the cell first makes the reply to the request below go through
			// selectBestCell in baseStationInfo.
			iCurrentCell = null;
			DSSMessage basestationReq = 
			    DSSEncoder.baseStationReq(loc.getLongitude(),loc.getLatitude());
			synchronized (itsSignallingSocket)
			{
			    basestationReq.writeToStream(itsSignallingSocket.getOutputStream());
			}
			// Each entry is a String array whose first three elements are passed to loadMidlet.
			Vector v = (Vector)aParamMap.get("midlets");
			if (v != null)
			{    
			    for (int i = 0; i < v.size(); i++)
			    {
			    	// Element 2 is logged as the class; elements 0 to 2 go to loadMidlet in order.
			    	String s[] = (String []) v.elementAt(i);
                    System.out.println("Loading midlet " + s[0] + " in class " + s[2]);
			    	itsTerminal.loadMidlet(s[0],s[1],s[2]);
			    } 
			}    
		}
		catch (Exception e)
		{
			NetworkGUI.LOG.println("Could not write connection id back to traffic socket:" + e.getMessage());
		}
			
	}
	
	public void initiateReject(Hashtable aParamMap)
	{
		
	}

    public void dial(TpAddress aAddress)
    {
        try
        {
        	synchronized (itsSignallingSocket)
        	{
        	    DSSEncoder.setup(aAddress).writeToStream
	        	    (itsSignallingSocket.getOutputStream());
           	}
        }
        catch (Exception e)
        {
            NetworkGUI.LOG.println("Could not send setup: " + e.getMessage());
        }        
    }

    /**
     * Wraps a bare number as an E.164 address.
     */
    public void dial(String aNumber)
    {
        TpAddress a = new TpAddress();
        a.AddrString = aNumber;
        a.Plan = TpAddressPlan.P_ADDRESS_PLAN_E164;
        dial(a);
    }
    
    /**
     * Ringing is stopped inside the lock, before the connect bytes are written.
     */
    public void offHook()
    {
        try
        {
        	synchronized (itsSignallingSocket)
        	{
        	    itsTerminal.stopRinging();
        	    itsSignallingSocket.getOutputStream().write(DSSEncoder.connect());
            }    
        }
        catch (Exception e)
        {
            NetworkGUI.LOG.println("Could not send answer: " + e.getMessage());
        }        
    }
    
    /**
     * The terminal's cell id changes only after the attach request was written; a failed write
     * leaves it unchanged.
     */
    public void attachBaseStation(String aID)
    {
        try
        {
        	synchronized (itsSignallingSocket)
        	{
                DSSMessage msg = DSSEncoder.attachReq(aID);
        	    msg.writeToStream(itsSignallingSocket.getOutputStream());
        	}    
            itsTerminal.setCellID(aID);
        }
        catch (Exception e)
        {
            NetworkGUI.LOG.println("Could not attach: " + e.getMessage());
        }        
    }
    
    /**
     * Returns the live list, which a later base station info message replaces rather than edits.
     */
    public Vector getBaseStations()
    {
        return iBaseStations;
    }
    
    
    public void onHook()
    {
        try
        {
        	synchronized (itsSignallingSocket)
        	{
        	    itsSignallingSocket.getOutputStream().write(DSSEncoder.disconnect());
           	}    
       	    itsTerminal.stopRinging();
       	    itsTerminal.setStatus("Idle");
        }
        catch (Exception e)
        {
            NetworkGUI.LOG.println("Could not send release(disconnect): " + e.getMessage());
        }        
    }

    public void setup(Hashtable aParamMap)
    {
    	NetworkGUI.LOG.println("Got setup");
        signalling = true;
    	TpAddress incomingAddress = (TpAddress)aParamMap.get("callingPartyNumber");
    	itsTerminal.showPanel("Calling");
        itsTerminal.alert(incomingAddress);
    }
    
    public void release(Hashtable aParamMap)
    {
    	NetworkGUI.LOG.println("Got release");
    	itsTerminal.showPanel("Calling");
    	itsTerminal.stopRinging();
    	itsTerminal.setStatus("Idle");
    	itsTerminal.setBusy(false);
    	signalling = false;
    }

    
    public void connect(Hashtable aParamMap)
    {
    	itsTerminal.showPanel("Calling");
    	itsTerminal.setStatus("Connected");
    	itsTerminal.stopRinging();
    }

    public GPSLocator getLocator()
    {
    	if (itsLocator == null)
    	{
    		try
    		{
    			itsLocator = new GPSLocator(8180);
    		}
    		catch (Throwable t)
    		{
    			NetworkGUI.LOG.println("Could not connect to location provider: " + t.getMessage());
    		}
    	}
    	return itsLocator;
    }
    
    /**
     * Reads the terminal's current location, writes it back to the terminal, then reports it. A
     * failure in setLocation is logged and the report is still sent.
     */
    public void getLocation(Hashtable aParamMap)
    {
    	NetworkGUI.LOG.println("Got getLocation");
    	Hashtable h = new Hashtable();
        GpsLocation loc = itsTerminal.getLocation();
        try
        {
            itsTerminal.setLocation(loc);
        	NetworkGUI.LOG.println("Location set in terminal");
    	}
    	catch (Throwable t)
    	{
    		NetworkGUI.LOG.println("Error setting location: " + t.getMessage());
    		t.printStackTrace();
    	}
   	   	// Degrees are scaled by one million and truncated to int, e.g. a longitude of 18.0686
   	   	// becomes 18068600.
   	   	h.put(LOC_LONGITUDE,new Integer((int)(loc.getLongitude()*1e6)));
        h.put(LOC_LATITUDE,new Integer((int)(loc.getLatitude()*1e6)));
   	   	h.put(LOC_ALTITUDE,new Integer(loc.getAltitude()));
   	   	h.put(LOC_DIRECTION,new Integer((int)(loc.getDirection()*1e6)));
   	   	h.put(LOC_SPEED,new Integer((int)(loc.getSpeed()*1e6)));
   	   	// Confidence is the horizontal accuracy narrowed to a short.
   	   	h.put(LOC_CONFIDENCE,new Short((short)loc.getHorAccuracy()));
   	   	h.put(LOC_UNCERTAINTY_ALTITUDE,new Integer(loc.getVerAccuracy()));
   	   	// Both outer axes take the horizontal accuracy and both inner axes are zero.
   	   	h.put(LOC_OUTER_SEMI_MAJOR,new Integer(loc.getHorAccuracy()));
   	   	h.put(LOC_OUTER_SEMI_MINOR,new Integer(loc.getHorAccuracy()));
   	   	h.put(LOC_INNER_SEMI_MINOR,new Integer(0));
   	   	h.put(LOC_INNER_SEMI_MAJOR,new Integer(0));
   	   	h.put(LOC_NUMBER_OF_SAT,new Short((short)loc.getNrOfSatellites()));
        h.put(LOC_TIMESTAMP,DSSEncoder.encodeTimeStamp(LOC_TIMESTAMP,loc.getDate(),loc.getTime()));
   	   	h.put(LOC_POSITION_FIX,new Short((short)loc.getPositionFix()));
   	   	h.put(LOC_SOURCE,loc.getSource());
   	   	DSSMessage msg = DSSEncoder.makeMessage(LOC_GET_POS_RES,h);
   	   	NetworkGUI.LOG.println("Constructed location result");
   	   	try
   	   	{
   	   		synchronized (itsSignallingSocket)
   	   		{
   	   		    msg.writeToStream(itsSignallingSocket.getOutputStream());
   	   		}
   	   		NetworkGUI.LOG.println("Sent location result");
   	   	}
   	   	catch (IOException e)
   	   	{
   	   		NetworkGUI.LOG.println("Could not write loc_get_pos_rec: " + e.getMessage());
   	   	}
    }

    /**
     * The stored timestamp is the local time of receipt in short date and time format, not a time
     * sent by the server.
     */
    public void deliverSMS(Hashtable aParamMap)
    {
    	NetworkGUI.LOG.println("Got deliverSMS");
    	itsTerminal.showPanel("Received SMS");
    	DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
    	SMSMessage m = new SMSMessage(
    		((TpAddress)aParamMap.get("callingPartyNumber")).AddrString,
    		(String)aParamMap.get("smsMessage"),
    		df.format(new Date()),(String)aParamMap.get("mmsURL"));
    	itsTerminal.addSMSMessage(m);
    	Hashtable h = new Hashtable();
    	// The ack echoes the server's message id so the server can match it to the delivered SMS.
    	h.put(SMS_MESSAGE_ID,aParamMap.get("smsMessageId"));
    	DSSMessage msg = DSSEncoder.makeMessage(SMS_DELIVER_ACK,h);
	   	try
	   	{
	   		synchronized (itsSignallingSocket)
	   		{
	   		    msg.writeToStream(itsSignallingSocket.getOutputStream());
	   		}
	   	}
	   	catch (IOException e)
	   	{
	   		NetworkGUI.LOG.println("Could not write sms_deliver_ack: " + e.getMessage());
	   	}
    }

    /**
     * Every ping from the server is answered with an empty ping.
     */
    public void ping(Hashtable aParamMap)
    {
    	DSSMessage msg = DSSEncoder.makeMessage(DSS_PING,new Hashtable());
    	try
    	{
    		synchronized (itsSignallingSocket)
    		{
    		    msg.writeToStream(itsSignallingSocket.getOutputStream());
    		}
    	}
    	catch (Exception e)
    	{
    		NetworkGUI.LOG.println("Could not write ping: " + e.getMessage());
    	}
    }
    
    /**
     * The number is sent as an E.164 address. The map holds byte arrays already encoded by
     * DSSEncoder, not raw values, and both are logged byte by byte before sending.
     */
    public void sendSMS(String aNumber,String aMessage)
    {
    	NetworkGUI.LOG.println("Sending SMS to " + aNumber);
    	TpAddress a = new TpAddress();
        a.AddrString = aNumber;
        a.Plan = TpAddressPlan.P_ADDRESS_PLAN_E164;
    	Hashtable p = new Hashtable();
    	byte [] cpn = DSSEncoder.calledPartyNumber(a);
        NetworkGUI.LOG.print("CPN size is " + cpn.length + ":");
        for (int i=0; i < cpn.length; i++)
        {
            NetworkGUI.LOG.print(" " + cpn[i]);
        }    
    	byte[] text = DSSEncoder.encodeString(SMS_MESSAGE,aMessage);
        NetworkGUI.LOG.println("Text size is " + text.length + ":");
        for (int i=0; i < text.length; i++)
        {
            NetworkGUI.LOG.print(" " + text[i]);
        }
        NetworkGUI.LOG.println();
    	p.put(SMS_MESSAGE,text);
    	p.put(DSS_CALLED_PARTY_NUMBER,cpn);
    	DSSMessage msg = DSSEncoder.makeMessage(SMS_SEND,p);
    	try
    	{
    		synchronized (itsSignallingSocket)
    		{
    		    msg.writeToStream(itsSignallingSocket.getOutputStream());
    		}
    	}
    	catch (Exception e)
    	{
    		NetworkGUI.LOG.println("Could not write sms_send: " + e.getMessage());
    	}
        // Logged after the try block, so it also prints when the write failed.
        NetworkGUI.LOG.println("Sent SMS successfully");
    }

	/**
	 * Requires an Integer locTriggerId. The reply carries no fields.
	 */
	public void deleteTrigger(Hashtable aParamMap)
    {
        NetworkGUI.LOG.println("Leg got deleteTrigger");
        int id = ((Integer)aParamMap.get("locTriggerId")).intValue();
        itsLocationTriggerHandler.removeTrigger(id);
		Hashtable h = new Hashtable();
    	DSSMessage msg = DSSEncoder.makeMessage(LOC_DELETE_TRIGGER_OK,h);
    	try
    	{
	   		synchronized (itsSignallingSocket)
	   		{
	   		    msg.writeToStream(itsSignallingSocket.getOutputStream());
	   		}
    	}
    	catch (Exception e)
    	{
	   		NetworkGUI.LOG.println("Could not write deleteTriggerOk: " + e.getMessage());
    	}
    }

	/**
	 * An absolute trigger is used only when locAbsoluteTrigger is present and true. It needs
	 * longitude, latitude, distance, persistent and entering. Otherwise a relative trigger is set
	 * from distance and persistent alone. Missing keys throw before any reply is sent.
	 */
	public void setTrigger(Hashtable aParamMap)
    {
        NetworkGUI.LOG.println("Leg got setTrigger");
        int longitude,latitude,distance;
		boolean entering,persistent;
		Hashtable h = new Hashtable();
		int trigger_id = ((Integer)aParamMap.get("locTriggerId")).intValue();
		if ((aParamMap.get("locAbsoluteTrigger") != null) &&
		    ((Boolean)aParamMap.get("locAbsoluteTrigger")).booleanValue())
		{
		    longitude = ((Integer)aParamMap.get("locLongitude")).intValue();
		    latitude = ((Integer)aParamMap.get("locLatitude")).intValue();
		    distance = ((Integer)aParamMap.get("locDistance")).intValue();
		    persistent = ((Boolean)aParamMap.get("locPersistentTrigger")).booleanValue();
		    entering = ((Boolean)aParamMap.get("locEntering")).booleanValue();
            NetworkGUI.LOG.println("Leg will add absolute trigger");
		    itsLocationTriggerHandler.addAbsoluteTrigger(
		    	longitude,latitude,distance,entering,persistent,trigger_id,this);
		}
		else
		{
			distance = ((Integer)aParamMap.get("locDistance")).intValue();
 		    persistent = ((Boolean)aParamMap.get("locPersistentTrigger")).booleanValue();
            NetworkGUI.LOG.println("Leg will add relative trigger");
		    itsLocationTriggerHandler.addRelativeTrigger(distance,persistent,trigger_id,this);
		}
    	DSSMessage msg = DSSEncoder.makeMessage(LOC_SET_TRIGGER_OK,h);
    	try
    	{
	   		synchronized (itsSignallingSocket)
	   		{
	   		    msg.writeToStream(itsSignallingSocket.getOutputStream());
	   		}
    	}
    	catch (Throwable t)
    	{
	   		NetworkGUI.LOG.println("Could not write setTriggerOk: " + t.getMessage());
    	}
    }

    /**
     * Sends the same fields as getLocation plus the trigger id, as a trigger event.
     */
    public void handleLocationTrigger(GpsLocation aLocation,int aTriggerId)
    {
        NetworkGUI.LOG.println("Location trigger " + aTriggerId);
	   	Hashtable h = new Hashtable();
	   	h.put(LOC_LONGITUDE,new Integer((int)(aLocation.getLongitude()*1e6)));
        h.put(LOC_LATITUDE,new Integer((int)(aLocation.getLatitude()*1e6)));
   	   	h.put(LOC_ALTITUDE,new Integer(aLocation.getAltitude()));
   	   	h.put(LOC_DIRECTION,new Integer((int)(aLocation.getDirection()*1e6)));
   	   	h.put(LOC_SPEED,new Integer((int)(aLocation.getSpeed()*1e6)));
   	   	h.put(LOC_CONFIDENCE,new Short((short)aLocation.getHorAccuracy()));
   	   	h.put(LOC_UNCERTAINTY_ALTITUDE,new Integer(aLocation.getVerAccuracy()));
   	   	h.put(LOC_OUTER_SEMI_MAJOR,new Integer(aLocation.getHorAccuracy()));
   	   	h.put(LOC_OUTER_SEMI_MINOR,new Integer(aLocation.getHorAccuracy()));
   	   	h.put(LOC_INNER_SEMI_MINOR,new Integer(0));
   	   	h.put(LOC_INNER_SEMI_MAJOR,new Integer(0));
   	   	h.put(LOC_NUMBER_OF_SAT,new Short((short)aLocation.getNrOfSatellites()));
        h.put(LOC_TIMESTAMP,DSSEncoder.encodeTimeStamp(LOC_TIMESTAMP,aLocation.getDate(),aLocation.getTime()));
   	   	h.put(LOC_POSITION_FIX,new Short((short)aLocation.getPositionFix()));
   	   	h.put(LOC_SOURCE,aLocation.getSource());
        h.put(LOC_TRIGGER_ID,new Integer(aTriggerId));
   	   	DSSMessage msg = DSSEncoder.makeMessage(LOC_TRIGGER_EVENT,h);
   	   	try
   	   	{
            NetworkGUI.LOG.println("Sending trigger event message");
       		synchronized (itsSignallingSocket)
	   		{
   	   		    msg.writeToStream(itsSignallingSocket.getOutputStream());
	   		}
            NetworkGUI.LOG.println("Successfully sent trigger event message");
   	   	}
   	   	catch (IOException e)
   	   	{
   	   		NetworkGUI.LOG.println("Could not write loc_get_pos_rec: " + e.getMessage());
   	   	}
    }


    /**
     * The base station list is taken from the message as received. Selection runs only when no
     * cell is attached, so the reply to the request sent after an attach does not start another
     * selection.
     */
    public void baseStationInfo(Hashtable aParamMap)
    {
        iBaseStations = (Vector)aParamMap.get("baseStationInfo");
        NetworkGUI.LOG.println("Got base station info, " + iBaseStations.size() + " stations");
        for (int i=0; i < iBaseStations.size(); i++)
        {
            NetworkGUI.LOG.println("Base station " + ((CellInfo)iBaseStations.elementAt(i)).getID());
        }
		if (iCurrentCell == null)
		{
    		selectBestCell();
		}
    }
    
    /**
     * Scores each station by distance divided by strength; the lowest score wins and ties keep the
     * earlier station. A score below 1 attaches. Example: distance 500 and strength 1000 give 0.5,
     * so the station is attached if it differs from the current one, followed by a request for a
     * new list.
     */
    public void selectBestCell()
    {
        NetworkGUI.LOG.println("Selecting the best cell, checking ");
        if (iBaseStations.size() > 0)
        {
            GpsLocation loc = itsTerminal.getLocation();
            CellInfo best = (CellInfo)iBaseStations.elementAt(0);
            double power = best.getDistance(loc.getLongitude(),loc.getLatitude())/best.getStrength();
            NetworkGUI.LOG.println(best.getID()+"("+power+") ");
            for (int i=1; i < iBaseStations.size(); i++)
            {
            	CellInfo bs = (CellInfo)iBaseStations.elementAt(i);
                double newPower = bs.getDistance(loc.getLongitude(),loc.getLatitude())/bs.getStrength();
                if (newPower < power)
                {
                    power = newPower;
                    best = bs;
                }
                NetworkGUI.LOG.println(bs.getID()+"("+newPower+") ");
            }
            NetworkGUI.LOG.println("Best cell is " + best.getID() + " at " + power);
            itsTerminal.setPower(power);
            // An unchanged best cell below 1 is left alone, with no attach and no new request.
            if (power < 1)
            {
	            if ((iCurrentCell == null) || !iCurrentCell.getID().equals(best.getID()))
	            {
                    attachBaseStation(best.getID());
    	            iCurrentCell = best;
    	            updateBaseStations(loc);
	            }    
            }
            else
            {
            	NetworkGUI.LOG.println("Too far from " + best.getID() + ", not attached");
            	if (iCurrentCell != null)
            	{
            		NetworkGUI.LOG.println("We should detach!");
            	}    
            	// Records where the terminal was and how far it is beyond the best station's
            	// reach. Example: distance 1500 and strength 1000 give a radius of 500, so
            	// selection is retried once the terminal moves more than 500 from here.
            	iCellTriggerLong = loc.getLongitude();
            	iCellTriggerLat = loc.getLatitude();
            	iCellTriggerDist = (float)best.getDistance(iCellTriggerLong, iCellTriggerLat) - 
            						best.getStrength();
            	System.out.println("Stationless radius to " + best.getID() + " is " + iCellTriggerDist);
            	iCurrentCell = null;
            }    
        }    
    }
    
    
    /**
     * Cell tracking uses -1 as its trigger id, the same value reconnect and the signalling
     * listener pass to removeTrigger.
     */
    public int getTriggerId()
    {
        return -1;
    }
    
    
    /**
     * Always returns false. When attached, a score above 1 starts a new selection; a score of
     * exactly 1 keeps the cell. When unattached, selection is retried once the terminal leaves the
     * radius recorded by selectBestCell.
     */
    public boolean handleLocation(GpsLocation aLocation)
    {
    	if (iCurrentCell != null)
    	{
	        double power = iCurrentCell.getDistance(aLocation.getLongitude(),aLocation.getLatitude())/iCurrentCell.getStrength();
	        itsTerminal.setPower(power);
	        if (power > 1)
	        {
	        	System.out.println("Weak power " + power + " at " + iCurrentCell.getID() + ", trying another");
    	        // A new request follows even when selectBestCell already sent one after attaching.
    	        selectBestCell();
        	    updateBaseStations(aLocation); 
	        }
    	}
    	else
    	{
    		System.out.println("Got location, cell is null");
    		if (aLocation.getDistance(iCellTriggerLong,iCellTriggerLat) > iCellTriggerDist)
    		{
    	    	NetworkGUI.LOG.println("Got close to cells again, trying new cell");
    		    selectBestCell();
    		    updateBaseStations(aLocation);
    		}
    	}    
        return false;
    }

    /**
     * The list request carries the given position. Its reply arrives later through
     * baseStationInfo.
     */
    private void updateBaseStations(GpsLocation aLocation)
    {
    	try
    	{
    	    NetworkGUI.LOG.println("Requesting new base stations");
            DSSMessage basestationReq = 
        	    DSSEncoder.baseStationReq(aLocation.getLongitude(),aLocation.getLatitude());
        	synchronized (itsSignallingSocket)
        	{
        	    basestationReq.writeToStream(itsSignallingSocket.getOutputStream());
        	}
        }
        catch (Exception e)
        {
        	System.out.println("Could not get cell info: " + e.getMessage());
        }
    }
    
    /**
     * Copies bytes from the traffic socket to the terminal's text output until a read fails.
     */
    private static class TrafficListener extends Thread
    {
        private final Leg leg;
        
        private TrafficListener(Leg leg) {
            this.leg = leg;
        }
        
        public void run()
            {
            boolean running = true;
            byte b[] = new byte[2000];
            while (running)
                {
                try
                    {
                    int len = leg.itsTrafficSocket.getInputStream().read(b);
                    leg.itsTerminal.writeText(new String(b,0,len));
                    if (len < 0)
                        {
                        running = false;
                        }
                    }
                catch (Exception e)
                    {
                    running = false;
                    }
                }
            }
    }
    
    /**
     * Reads length-prefixed messages from the socket that was current when this listener was
     * built, and hands each complete message to DSSDecoder on this thread.
     */
    private static class SignallingListener extends Thread
    {
        private final Leg leg;
        private final Socket socket;
        
        private SignallingListener(Leg leg) {
            this.leg = leg;
            socket = leg.itsSignallingSocket;
        }
        
        public void run()
            {
            boolean running = true;
            leg.itsTerminal.setConnected(true);
            while (running)
                {
                try
                    {
                    // two-byte length header, high byte first
                    byte[] buf = new byte[2];
            	    // Each header byte is read on its own, so an end of stream on either ends the
            	    // loop.
            	    if (socket.getInputStream().read(buf,0,1) < 0 ||
            	        socket.getInputStream().read(buf,1,1) < 0) break;
            	    int length = DSSDecoder.makeInt(buf[1], buf[0],(byte)0,(byte)0);
            	    byte[] data = new byte[length];
            	    int received = 0;
            	    // Reads until the declared length is filled, since one read may return fewer
            	    // bytes. A read of zero or less stops the thread without handling the partial
            	    // message; a length of 0 hands over an empty array.
            	    while (length > 0)
            	    {
            	        int l = socket.getInputStream().read(data,received,length);
            	        if (l > 0)
            		    {    
                		    received += l;
                		    length -= l;
            		    }    
            		    else
            		    {
            		        running = false;
            		        break;
            		    }    
            	    }    
            	    if (running)
            	    {    
                        DSSDecoder.handleMessage(leg,data);
            	    }    
                    }
                catch (Exception e)
                    {
                    running = false;
                    }
                }
            // A socket that a reconnect replaced leaves the new connection and its triggers alone
            if (socket == leg.itsSignallingSocket)
            {
                // Drops the cell-tracking trigger so it no longer fires on a dead connection.
                leg.itsLocationTriggerHandler.removeTrigger(-1);
                leg.itsTerminal.setConnected(false);
            }
            }
    }
}
