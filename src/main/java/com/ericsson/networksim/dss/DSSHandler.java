/*
 * Declares the callbacks that a receiver of DSS messages implements, one method per kind of
 * incoming message. Each takes a Hashtable of that message's parameters and returns nothing, so
 * the implementation reacts only through its own side effects.
 */
package com.ericsson.networksim.dss;

import java.util.Hashtable;

/**
 * This class is used for callback-mechanisms when the server receives DSS messages
 */


public interface DSSHandler{

  public void initiateAck(Hashtable aParamTable);

	public void initiateReject(Hashtable aParamTable);

	public void ping(Hashtable aParamTable);

	public void setup(Hashtable aParamTable);

	public void release(Hashtable aParamTable);

	public void getLocation(Hashtable aParamTable);

	public void deliverSMS(Hashtable aParamTable);

	public void connect(Hashtable aParamTable);

  public void setTrigger(Hashtable aParamTable);

  public void deleteTrigger(Hashtable aParamTable);

  public void baseStationInfo(Hashtable aParamTable);



}
