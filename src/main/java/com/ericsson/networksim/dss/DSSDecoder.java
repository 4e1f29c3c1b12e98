/*
 * Parses one DSS message held in a byte array and hands its fields to a DSSHandler. Byte 0 is the
 * message type. After it come tagged fields, each a tag byte followed by a fixed-size or
 * length-prefixed value, and handleMessage reads them into a Hashtable keyed by field name. Once
 * all fields are read, the type byte picks the handler callback that receives the table. The
 * makeInt helpers turn signed Java bytes into unsigned and multi-byte integers, and the private
 * decoders map address bit fields onto TpAddress values.
 */
package com.ericsson.networksim.dss;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

public class DSSDecoder implements DSSConstants
{

  public DSSDecoder()
  {
  }

  
  /**
   * Parses every field before dispatching, so a handler sees the whole table; a truncated field
   * aborts the message without any callback.
   */
  public static void handleMessage(DSSHandler aHandler, byte[] aMsg)
  {
    // A tag seen twice keeps only its last value, except base-station records, which accumulate.
    Hashtable params = new Hashtable();
    
    if (aMsg.length == 0)
    {
      System.out.println("Empty message");
      return;
    }

    // Byte 0 is the message type; the tagged fields follow it
    int offSet = 1;
    // Any read beyond the array, whether by indexing or by the String constructor, raises an
    // IndexOutOfBoundsException that is caught below.
    try
    {
    while (offSet < aMsg.length)
    {
      switch(aMsg[offSet])
      {
	case SMS_MESSAGE:
	  // The length byte is unsigned, as DSSEncoder.encodeString writes it for up to 255 characters
	  params.put("smsMessage", new String(aMsg, offSet+2, makeInt(aMsg[offSet+1])));
	  // Skips the tag, the length byte and the text: a length of 5 advances the offset by 7.
	  offSet += makeInt(aMsg[offSet+1]) + 2;
	  break;
	case SMS_MESSAGE_ID:
	  params.put("smsMessageId", new String(aMsg, offSet+2, makeInt(aMsg[offSet+1])));
	  offSet += makeInt(aMsg[offSet+1]) + 2;
	  break;
	case MMS_URL:
	  params.put("mmsURL", new String(aMsg, offSet+2, makeInt(aMsg[offSet+1])));
	  offSet += makeInt(aMsg[offSet+1]) + 2;
	  break;
	case DSS_CALLING_PARTY_NUMBER:
	  {
	    // size counts the plan byte, the flags byte and the digits, so a size of 6 yields four
	    // digits starting at offSet+4 and advances the offset by 8.
	    int             size    = makeInt(aMsg[offSet + 1]);
	    TpAddress address = new TpAddress();
	    
	    address.Plan  = decodeAddressPlan((byte)(aMsg[offSet + 2] & 0x0F));
	    // Presentation is bits 5 and 6 of the flags byte and screening is bits 0 and 1, so each
	    // gives a value from 0 to 3.
	    address.Presentation = decodePresentation((byte)((aMsg[offSet + 3] >> 5) & 0x3));
	    address.Screening    = decodeScreening((byte)(aMsg[offSet + 3] & 0x3));
	    address.AddrString   = new String(aMsg, offSet+4, size - 2);
	    
	    params.put("callingPartyNumber", address);
	    offSet += size + 2;
	  }
	  break;
	case DSS_CAUSE:
	  {
	    byte[] relCause = new byte[2];
	    
	    relCause[0] = aMsg[offSet + 1];
	    relCause[1] = aMsg[offSet + 2];

	    params.put("releaseCause", relCause);
	    offSet += 3;
	  }
	  break;
	case LOC_LATITUDE:
	  // Four little-endian bytes; the Integer keeps any sign from the top byte.
	  params.put("locLatitude", new Integer(makeInt(aMsg[offSet+1], aMsg[offSet+2], aMsg[offSet+3], aMsg[offSet+4])));
	  offSet += 5;	  
	  break;
	case LOC_LONGITUDE:
	  params.put("locLongitude", new Integer(makeInt(aMsg[offSet+1], aMsg[offSet+2], aMsg[offSet+3], aMsg[offSet+4])));
	  offSet += 5;	  
	  break;
	case LOC_ENTERING:
	  // Only a byte of exactly 1 counts as true; 0, 2 or 0xFF give false.
	  params.put("locEntering", new Boolean(aMsg[offSet+1] == 1));
	  offSet += 2;
	  break;
	case LOC_DISTANCE:
	  params.put("locDistance", new Integer(makeInt(aMsg[offSet+1], aMsg[offSet+2], aMsg[offSet+3], aMsg[offSet+4])));
	  offSet += 5;
	  break;
	case LOC_TRIGGER_ID:
	  params.put("locTriggerId", new Integer(makeInt(aMsg[offSet+1], aMsg[offSet+2], aMsg[offSet+3], aMsg[offSet+4])));
	  offSet += 5;
	  break;
	case LOC_PERSISTENT_TRIGGER:
	  params.put("locPersistentTrigger", new Boolean(aMsg[offSet+1] == 1));
	  offSet += 2;
	  break;
	case LOC_ABSOLUTE_TRIGGER:
	  params.put("locAbsoluteTrigger", new Boolean(aMsg[offSet+1] == 1));
	  offSet += 2;
	  break;

	case BASE_STATION_SPEC:
          {
            // Repeated BASE_STATION_SPEC fields append to one shared Vector rather than replacing
            // it.
            Vector baseStations = (Vector)params.get("baseStationInfo");

            if (baseStations == null)
            {
              baseStations = new Vector();
              params.put("baseStationInfo", baseStations);
            }
            
            // Layout after the tag: longitude, latitude and strength as four little-endian bytes
            // each, three colour bytes, the id length at 16 and the id from 17.
            int idSize = makeInt(aMsg[offSet + 16]);
            
            // Positions arrive in millionths of a degree, so 18000000 becomes 18.0. The colour
            // bytes form 0xRRGGBB, with byte 15 as red and byte 13 as blue.
            CellInfo cell = 
              new CellInfo(
                 (float)makeInt(aMsg[offSet+1], aMsg[offSet+2], aMsg[offSet+3], aMsg[offSet+4]) / 1000000, 
                 (float)makeInt(aMsg[offSet+5], aMsg[offSet+6], aMsg[offSet+7], aMsg[offSet+8]) / 1000000, 
                 makeInt(aMsg[offSet+9], aMsg[offSet+10], aMsg[offSet+11], aMsg[offSet+12]),
                 new String(aMsg, offSet+17, idSize), new Color(
                 makeInt(aMsg[offSet+13], aMsg[offSet+14], aMsg[offSet+15], (byte)0)));
  	    
            baseStations.addElement(cell);	    
            offSet += 17 + idSize;
	  }
	  break;

	case J2ME_MIDLETS:
	  Vector midletInfo  = new Vector();
	  int    midletCount = makeInt(aMsg[offSet+1]);
	  
          // Skips the tag and the count byte; each midlet then takes three strings, each prefixed
          // by its own length byte.
          offSet += 2;
          for( int i=0 ; i<midletCount ; i++ )
          {
            String[] midletParams = new String[3];
            
            for( int j=0 ; j<3 ; j++ )
            {
              int sSize = makeInt(aMsg[offSet]);
              midletParams[j] = new String(aMsg, offSet+1, sSize);
              offSet += 1 + sSize;
            }
            midletInfo.addElement(midletParams);
          }

          params.put("midlets", midletInfo);
	  break;
	case DSS_SERVER_IP:
	  // Each address byte is read unsigned, so 0xC0 prints as 192, not -64.
	  params.put("serverIP", 
                     new StringBuffer().append(makeInt(aMsg[offSet+1]))
                                       .append(".")
                                       .append(makeInt(aMsg[offSet+2]))
	                               .append(".")
                                       .append(makeInt(aMsg[offSet+3]))
                                       .append(".")
                                       .append(makeInt(aMsg[offSet+4]))
                                       .toString());
	  offSet += 5;				   
	  break;
	case DSS_SERVER_PORT:
	  // Unlike the four-byte fields, these two-byte values are big-endian: bytes 0x1F and 0x90
	  // give 31*256+144 = 8080.
	  params.put("serverPort", new Integer(256*makeInt(aMsg[offSet+1]) + makeInt(aMsg[offSet+2])));
	  offSet += 3;
	  break;
	case DSS_CONNECTION_ID:
	  params.put("connectionId", new Integer(256*makeInt(aMsg[offSet+1])+ makeInt(aMsg[offSet+2])));
	  offSet += 3;	  
	  break;
	default:
	  System.out.println(new StringBuffer().append("Unknown field, at ")
                                               .append(offSet)
                                               .append(", type ")
                                               .append(aMsg[offSet])
                                               .toString());
	  // An unknown tag advances the offset by one byte only, so any value bytes after it are then
	  // read as tags.
	  offSet++;
      }
    }
    }
    catch (IndexOutOfBoundsException e)
    {
      System.out.println(new StringBuffer().append("Malformed field, at ")
                                           .append(offSet)
                                           .append(", message type ")
                                           .append(aMsg[0])
                                           .toString());
      return;
    }
    
    // An unknown message type is only printed, and params is dropped.
    switch (aMsg[0])
    {
      case DSS_SETUP:
	aHandler.setup(params);
	break;
      case DSS_CONNECT:
	aHandler.connect(params);
	break;
      case DSS_RELEASE:
	aHandler.release(params);
	break;
	
      case DSS_INITIATE_ACKNOWLEDGE:
	aHandler.initiateAck(params);
	break;
      case DSS_INITIATE_REJECT:
	aHandler.initiateReject(params);
	break;
      case DSS_PING:
	aHandler.ping(params);
	break;
	
      case SMS_DELIVER:
	aHandler.deliverSMS(params);
	break;
	
      case LOC_GET_POS:
	aHandler.getLocation(params);
	break;
      case LOC_SET_TRIGGER:
	aHandler.setTrigger(params);
	break;
      case LOC_DELETE_TRIGGER:
	aHandler.deleteTrigger(params);
	break;
	
      case BASE_STATION_INFO:
	aHandler.baseStationInfo(params);
	break;
	
      default:
	System.out.println("Unknown message, type is " + aMsg[0] );
    }    

  }

  
  /**
   * Maps a signed byte to 0..255, e.g. -1 becomes 255.
   */
  public static int makeInt( byte aByte)
  {
    if( aByte < 0 )
    {
      return 256 + aByte;
    }
    return aByte;
  }

  
  public static int makeInt( byte aByte0,
                             byte aByte1,
                             byte aByte2,
                             byte aByte3)
  {
    // Little-endian, with aByte0 least significant; a top byte of 0x80 or more makes the result
    // negative, e.g. 0,0,0,0x80 gives Integer.MIN_VALUE.
    return makeInt(aByte0) +
          (makeInt(aByte1) << 8) +
          (makeInt(aByte2) << 16) +
          (makeInt(aByte3) << 24);
  }

  
  public static int makeShort( byte aByte0,
                               byte aByte1)
  {
    // The high byte is sign-extended, so 0x34, 0x12 gives 0x1234 but 0x00, 0xFF gives -256.
    return makeInt(aByte0) | 
          (aByte1 << 8) | 
          ((aByte1 & 0x80) << 24);
  }

  
  /**
   * The caller passes a two-bit value, so 3 is the only input that reaches UNDEFINED.
   */
  private static TpAddressPresentation decodePresentation(byte aPar)
  {
    switch (aPar)
    {
      case 0:
        return TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED;
      case 1:
        return TpAddressPresentation.P_ADDRESS_PRESENTATION_RESTRICTED;
      case 2:
        return TpAddressPresentation.P_ADDRESS_PRESENTATION_ADDRESS_NOT_AVAILABLE;
      default:
        return TpAddressPresentation.P_ADDRESS_PRESENTATION_UNDEFINED;
    }    
  }
  
  
  /**
   * As with presentation, only 3 reaches the default, NETWORK.
   */
  private static TpAddressScreening decodeScreening(byte aPar)
  {
    switch (aPar)
    {
      case 0:
        return TpAddressScreening.P_ADDRESS_SCREENING_USER_NOT_VERIFIED;
      case 1:
        return TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED;
      case 2:
        return TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_FAILED;
      default:
        return TpAddressScreening.P_ADDRESS_SCREENING_NETWORK;
    }    
  }
  

  /**
   * Receives the plan nibble, 0 to 15; only 1 maps to E164.
   */
  private static TpAddressPlan decodeAddressPlan(byte aPar)
  {
    switch (aPar)
    {
      case 1:
        return TpAddressPlan.P_ADDRESS_PLAN_E164;
      default:
        return TpAddressPlan.P_ADDRESS_PLAN_NOT_PRESENT;
    }    
  }
  
}
