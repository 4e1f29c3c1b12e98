package com.ericsson.networksim.dss;

import java.util.Enumeration;
import java.util.Hashtable;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

/**
 * This class can be used to encode DSS messages. In many cases it returns
 * DSSMessage objects which can be sent to the DSS.
 */

public class DSSEncoder implements DSSConstants{

  /**
   * Encodes an Initiate message as a byte array, including the two length bytes
   * and the message type.
   *
   * @param anAddress A TpAddress object that defines the address of the owner of the DSS
   * @return A byte array
   */


  public static byte[] initiate(TpAddress anAddress){
    // The calling party parameter already holds its own tag and length, so it is copied unchanged
    // after the three header bytes.
    byte[] address=callingPartyNumber(anAddress);
    byte[] result=new byte[address.length+3];
    for (int i=0;i<address.length;i++) result[i+3]=address[i];
    // This is the same message type byte that the other initiate method passes to makeMessage.
    result[2]=DSS_INITIATE;
    // The two length bytes count the type byte and the parameter but not themselves. For example,
    // a 5-digit address gives a 9-byte parameter, a 12-byte array and length bytes 0, 10.
    result[1]=(byte)((result.length-2)%256);
    result[0]=(byte)((result.length-2)/256);
    return result;
  }


  /**
   * Creates an Initiate message object to be sent when the owner of the DSS connects to
   * the network.
   *
   * @param anAddress A TpAddress object that defines the address of the owner of the DSS
   * @param aUserName The user name to identify the user.
   * @param aPassword The password to identify the user.
   * @return A DSSMessage object
   */

  public static DSSMessage initiate(TpAddress anAddress,
                                    String aUserName,String aPassword){
    // The address is stored as a ready encoded array under the tag it already starts with, so
    // encodeParam passes it through unchanged.
    byte[] address=callingPartyNumber(anAddress);
    Hashtable paramTable=new Hashtable();
    // A Byte value becomes a two-byte tag/value pair in encodeByte.
    paramTable.put(new Byte(DSS_VERSION),new Byte((byte)2));
    paramTable.put(new Byte(DSS_CALLING_PARTY_NUMBER),address);
    // User name and password go through encodeString, so each must be at most 255 characters.
    paramTable.put(new Byte(DSS_USER_ID),aUserName);
    paramTable.put(new Byte(DSS_PASSWORD),aPassword);
    return makeMessage(DSS_INITIATE,paramTable);
  }

  /**
   * Returns a Setup message carrying the dialled number of the given address.
   *
   * @param anAddress The TpAddress object of the dialled party
   * @return A DSSMessage object
   */


  public static DSSMessage setup(TpAddress anAddress){
    byte[] address=dialledNumber(anAddress);
    Hashtable paramTable=new Hashtable();
    // This tag is also the first byte dialledNumber writes, so the array is passed through as the
    // whole parameter.
    paramTable.put(new Byte(DSS_DIALLED_NUMBER),address);
    return makeMessage(DSS_SETUP,paramTable);
  }

  /**
   * Returns a Connect message.
   */

  public static byte[] connect(){
    byte[] result=new byte[3];
    result[0]=0; //length high-byte
    // A length of 1 covers only the type byte; no parameters follow.
    result[1]=1; // length low-byte
    result[2]=DSS_CONNECT;
    return result;
  }

  /**
   * Returns a Disconnect message.
   */

  public static byte[] disconnect(){
    byte[] result=new byte[6];
    result[0]=0; //length high-byte
    // A length of 4 covers the type byte and the three bytes after it.
    result[1]=4; // length low-byte
    result[2]=DSS_RELEASE; // Disconnect
    result[3]=DSS_CAUSE;
    result[4]=DSS_RELEASE_LOCATION_USER;
    result[5]=DSS_RELEASE_CAUSE_DISCONNECTED;
    return result;
  }


  /**
   * Returns a message requesting serving base station information.
   * The coordinates are sent as integers in millionths of a degree.
   *
   * @param aLong Location information about the current longitude
   * @param aLat  Location information about the current latitude
   * @return A DSSMessage object
   */

  public static DSSMessage baseStationReq(float aLong, float aLat){
    // Degrees are scaled to millionths and rounded, e.g. 12.5 becomes 12500000. Math.round of a
    // float gives an int, so results beyond the int range are clamped to its limits.
    Integer longitude = new Integer(Math.round(aLong * 1000000f));
    Integer latitude = new Integer(Math.round(aLat * 1000000f));
    Hashtable paramTable = new Hashtable();
    // Each Integer is written as five bytes, least significant first, by encodeInteger.
    paramTable.put(new Byte(LOC_LONGITUDE),longitude);
    paramTable.put(new Byte(LOC_LATITUDE),latitude);
    return makeMessage(BASE_STATION_REQ,paramTable);
  }

  /**
   * Returns a message requesting serving base station attach from the DSS.
   *
   * @param aCellID The ID of the cell to attach to
   * @return A DSSMessage object
   */

  public static DSSMessage attachReq(String aCellID){
    Hashtable paramTable = new Hashtable();
    paramTable.put(new Byte(LOC_LOCNUM),aCellID);
    return makeMessage(BASE_STATION_ATTACH,paramTable);
  }


  /**
   * An auxiliary method, used to create all DSS messages
   *
   * @param aType    The DSS message type
   * @param aParamTable A Hashtable containing parameters to be send with the message
   *                    Each entry consists of a Byte key, which defines the parameter
   *                    type, and an Object value, which is encoded using one of the
   *                    auxiliary methods in this class.
   */

  public static DSSMessage makeMessage(byte aType,Hashtable aParamTable){
    DSSMessage message=new DSSMessage(aType);
    // A Hashtable enumerates in no fixed order, so parameters are not written in the order they
    // were put.
    Enumeration keys=aParamTable.keys();
    while (keys.hasMoreElements()){
      Object key=keys.nextElement();
      Object value=aParamTable.get(key);
      // Keys must be Byte or the cast throws. Values of an unsupported type add an empty array, so
      // that parameter is left out.
      message.addData(encodeParam(((Byte)key).byteValue(),value));
    }
    return message;
  }

  /**
   * Encodes a parameter as a byte array. Byte arrays are returned unchanged,
   * unsupported value types give an empty array.
   *
   * @param aKey   The parameter type
   * @param aValue The (typed) parameter value
   */

  public static byte[] encodeParam(byte aKey, Object aValue){
    // Byte arrays must already start with their tag, because aKey is not written for them.
    if (aValue instanceof String) return encodeString(aKey,(String) aValue);
    else if (aValue instanceof Integer) return encodeInteger(aKey,(Integer) aValue);
    else if (aValue instanceof Short) return encodeShort(aKey,(Short) aValue);
    else if (aValue instanceof Byte) return encodeByte(aKey,(Byte) aValue);
    else if (aValue instanceof byte[]) return (byte[]) aValue;
    return new byte[0];
  }

  /**
   * Encodes a string value as a byte array
   *
   * @param aTag    The parameter type
   * @param aString The parameter value
   */

  public static byte[] encodeString(byte aTag, String aString) {
    // The string must be at most 255 characters and encode to one byte per character in the
    // default charset, because the length byte and the copy both use the char count.
    byte[] result=new byte[aString.length()+2];
    result[0]=aTag;
    result[1]=(byte)aString.length();
    System.arraycopy(aString.getBytes(),0,result,2,aString.length());
    return result;
  }

  /**
   * Encodes an integer value as a byte array (least significant byte first)
   *
   * @param aTag The parameter type
   * @param anInt  The parameter value
   */

  public static byte[] encodeInteger(byte aTag, Integer anInt) {
    byte[] result=new byte[5];
    result[0]=aTag;
    int intValue=anInt.intValue();
    // The least significant byte comes first, e.g. 500000 = 0x0007A120 gives 20 A1 07 00.
    result[1]=(byte)(intValue & 0x000000ff);
    result[2]=(byte)((intValue >> 8) & 0x000000ff);
    result[3]=(byte)((intValue >> 16) & 0x000000ff);
    result[4]=(byte)((intValue >> 24) & 0x000000ff);
    return result;
  }

  /**
   * Encodes a short integer value as a byte array (least significant byte first)
   *
   * @param aTag   The parameter type
   * @param aShort The parameter value
   */

  public static byte[] encodeShort(byte aTag, Short aShort) {
    byte[] result=new byte[3];
    result[0]=aTag;
    short shortValue=aShort.shortValue();
    // The low byte comes first, as in encodeInteger.
    result[1]=(byte)(shortValue & 0x00ff);
    result[2]=(byte)((shortValue >> 8) & 0x00ff);
    return result;
  }

  /**
   * Encodes a byte value as a byte array
   *
   * @param aTag    The parameter type
   * @param aByte The parameter value
   */

  public static byte[] encodeByte(byte aTag, Byte aByte) {
    byte[] result=new byte[2];
    result[0]=aTag;
    result[1]=aByte.byteValue();
    return result;
  }


  /**
   * Encodes a time stamp value as a byte array.
   *
   * @param aTag  The parameter type
   * @param aDate The date in DDMMYY format
   * @param aTime The time in HHMMSS format, followed by one separator character
   *              and the fraction of the second
   */

  public static byte[] encodeTimeStamp(byte aTag, String aDate, String aTime) {
    byte[] result=new byte[12];
    result[0]=aTag;
    // aDate needs at least 6 characters and aTime at least 7, otherwise substring throws. The
    // seventh character of aTime is skipped as a separator.
    String yearString=aDate.substring(4,6);
    String monthString=aDate.substring(2,4);
    String dayString=aDate.substring(0,2);
    String hourString=aTime.substring(0,2);
    String minuteString=aTime.substring(2,4);
    String secondString=aTime.substring(4,6);
    String nanoSecondString=aTime.substring(7);
    while (nanoSecondString.length()<6) nanoSecondString+="0";
    // Two-digit years map to 2000 to 2099.
    int year=Integer.parseInt(yearString)+2000;
    int month=Integer.parseInt(monthString);
    int day=Integer.parseInt(dayString);
    int hour=Integer.parseInt(hourString);
    int minute=Integer.parseInt(minuteString);
    int second=Integer.parseInt(secondString);
    int nanoSecond=Integer.parseInt(nanoSecondString);
    // The year takes two bytes, low byte first. Every other field fits in one byte, and the
    // fraction takes four bytes, low byte first.
    result[1]=(byte)(year & 0x00ff);
    result[2]=(byte)((year >> 8) & 0x00ff);
    result[3]=(byte)(month & 0x00ff);
    result[4]=(byte)(day & 0x00ff);
    result[5]=(byte)(hour & 0x00ff);
    result[6]=(byte)(minute & 0x00ff);
    result[7]=(byte)(second & 0x00ff);
    result[8]=(byte)(nanoSecond & 0x00ff);
    result[9]=(byte)((nanoSecond >> 8) & 0x00ff);
    result[10]=(byte)((nanoSecond >> 16) & 0x00ff);
    result[11]=(byte)((nanoSecond >> 24) & 0x00ff);
    return result;
  }


  /**
   * An auxiliary method, encodes a TpAddress as a byte array for the
   * "callingParty" parameter type.
   *
   * @param anAddress The TpAddress object
   */

  public static byte[] callingPartyNumber(TpAddress anAddress){
    // Four bytes precede the digits: tag, length, the type/plan octet and the
    // presentation/screening octet.
    byte[] result=new byte[anAddress.AddrString.length()+4];
    for (int i=0;i<anAddress.AddrString.length();i++) result[i+4]=anAddress.AddrString.getBytes()[i];
    result[0]=DSS_CALLING_PARTY_NUMBER;
    // The length counts the two octets and the digits but not the tag or the length byte, e.g.
    // "12345" gives 7.
    result[1]=(byte)(2+anAddress.AddrString.length());
    byte typeOfNumber=1;
    byte numberingPlan=numberingPlan(anAddress.Plan);
    byte presentation=presentation(anAddress.Presentation);
    byte screening=screening(anAddress.Screening);
    // The type of number goes in the upper nibble and the plan in the lower, so E.164 gives 0x11
    // and any other plan gives 0x10.
    result[2]=(byte)((typeOfNumber<<4)+numberingPlan);
    // Presentation is shifted into bits 5 and 6 and screening fills the low two bits, e.g.
    // restricted (1) with network screening (3) gives 0x23.
    result[3]=(byte)((presentation<<5)+screening);
    return result;
  }


  /**
   * An auxiliary method, encodes a TpAddress as a byte array for the
   * "calledParty" parameter type.
   *
   * @param anAddress The TpAddress object
   */

  public static byte[] calledPartyNumber(TpAddress anAddress){
    byte[] result=new byte[anAddress.AddrString.length()+3];
    for (int i=0;i<anAddress.AddrString.length();i++) result[i+3]=anAddress.AddrString.getBytes()[i];
    result[0]=DSS_CALLED_PARTY_NUMBER;
    result[1]=(byte)(1+anAddress.AddrString.length());
    // Unlike callingPartyNumber, only the type/plan octet precedes the digits.
    byte typeOfNumber=1;
    byte numberingPlan=numberingPlan(anAddress.Plan);
    result[2]=(byte)((typeOfNumber<<4)+numberingPlan);
    return result;
  }


  /**
   * An auxiliary method, encodes a TpAddress as a byte array for the
   * "dialledNumber" parameter type.
   *
   * @param anAddress The TpAddress object
   */

  public static byte[] dialledNumber(TpAddress anAddress){
    byte[] result=new byte[anAddress.AddrString.length()+2];
    for (int i=0;i<anAddress.AddrString.length();i++) result[i+2]=anAddress.AddrString.getBytes()[i];
    // Only the tag and the length byte precede the digits; there is no type or plan octet.
    result[0]=DSS_DIALLED_NUMBER;
    result[1]=(byte)anAddress.AddrString.length();
    return result;
  }

  /**
   * An auxiliary method, returns an integer as expected by the DSS for a
   * TpAddressPlan object
   *
   * @param aPlan A TpAddressPlan object
   */

  public static byte numberingPlan(TpAddressPlan aPlan){
    // Every plan other than E.164, including null, maps to 0.
    if (aPlan==TpAddressPlan.P_ADDRESS_PLAN_E164) return 1;
    else return 0;
  }


  /**
   * An auxiliary method, returns an integer as expected by the DSS for a
   * TpAddressScreening object
   *
   * @param aScreening A TpAddressScreening object
   */

  public static byte screening(TpAddressScreening aScreening){
    // Null or unknown screening values map to 0, the same as user not verified.
    if (aScreening==TpAddressScreening.P_ADDRESS_SCREENING_USER_NOT_VERIFIED) return 0;
    else if (aScreening==TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED) return 1;
    else if (aScreening==TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_FAILED) return 2;
    else if (aScreening==TpAddressScreening.P_ADDRESS_SCREENING_NETWORK) return 3;
    else return 0;
  }

  /**
   * An auxiliary method, returns an integer as expected by the DSS for a
   * TpAddressPresentation object
   *
   * @param aPresentation A TpAddressPresentation object
   */


  public static byte presentation(TpAddressPresentation aPresentation){
    // Null or unknown presentation values map to 3.
    if (aPresentation==TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED) return 0;
    else if (aPresentation==TpAddressPresentation.P_ADDRESS_PRESENTATION_RESTRICTED) return 1;
    else if (aPresentation==TpAddressPresentation.P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE) return 2;
    else return 3;
  }


}
