/*
 * Defines the byte codes of the DSS wire format. Message types go in byte 0 of a message, and
 * field tags start each field after it. The two sets reuse values, such as LOC_GET_POS and
 * LOC_LATITUDE both being 0x91, and only the position of the byte tells them apart. Classes that
 * implement the interface, as DSSDecoder does, use the names unqualified.
 */
package com.ericsson.networksim.dss;

public interface DSSConstants
{
  /**
   * Call-control message types; DSSDecoder dispatches SETUP, CONNECT and RELEASE to the matching
   * handler callbacks.
   */
  public static final byte DSS_RELEASE  = (byte) 0x4D;
  public static final byte DSS_CONNECT  = (byte) 0x07;
  public static final byte DSS_SETUP    = (byte) 0x0D;
  
  /**
   * DSSDecoder dispatches INITIATE_ACKNOWLEDGE, INITIATE_REJECT and PING to handler callbacks.
   */
  public static final byte DSS_INITIATE     = (byte) 0x81;
  public static final byte DSS_INITIATE_ACKNOWLEDGE = (byte) 0x82;
  public static final byte DSS_INITIATE_REJECT      = (byte) 0x83;
  public static final byte DSS_PING                 = (byte) 0x84;
  
  /**
   * SMS_DELIVER and SMS_DELIVER_ACK share 0xC1 and 0xC2 with BASE_STATION_REQ and
   * BASE_STATION_INFO, so one switch over message types cannot list both members of a pair as
   * cases.
   */
  public static final byte SMS_DELIVER     = (byte) 0xC1;
  public static final byte SMS_DELIVER_ACK = (byte) 0xC2;
  public static final byte SMS_SEND        = (byte) 0xC5;
  public static final byte SMS_SEND_ACK    = (byte) 0xC6;

  
  /**
   * Location message types; DSSDecoder dispatches GET_POS, SET_TRIGGER and DELETE_TRIGGER.
   */
  public static final byte LOC_GET_POS            = (byte) 0x91;
  public static final byte LOC_GET_POS_RES        = (byte) 0x92;
  public static final byte LOC_SET_TRIGGER        = (byte) 0x93;
  public static final byte LOC_SET_TRIGGER_OK     = (byte) 0x94;
  public static final byte LOC_TRIGGER_EVENT      = (byte) 0x95;
  public static final byte LOC_DELETE_TRIGGER     = (byte) 0x96;
  public static final byte LOC_DELETE_TRIGGER_OK  = (byte) 0x97;

  
  public static final byte BASE_STATION_REQ    = (byte) 0xC1;
  public static final byte BASE_STATION_INFO   = (byte) 0xC2;
  public static final byte BASE_STATION_ATTACH = (byte) 0xC3;
  public static final byte BASE_STATION_DETACH = (byte) 0xC4;

  
  /**
   * Used as a field tag: DSSDecoder reads a midlet count followed by three length-prefixed strings
   * per midlet.
   */
  public static final byte J2ME_MIDLETS    = (byte) 0xE0;
  
  
  /**
   * Field tags start here; the two party-number tags are the ASCII codes of the characters shown.
   */
  public static final byte DSS_CALLING_PARTY_NUMBER = (byte) 'l';
  public static final byte DSS_CALLED_PARTY_NUMBER  = (byte) 'p';
  public static final byte DSS_CAUSE                = (byte) 0x08;
  public static final byte DSS_SERVER_IP            = (byte) 0xE1;
  public static final byte DSS_SERVER_PORT          = (byte) 0xE2;
  public static final byte DSS_CONNECTION_ID        = (byte) 0xE3;
  public static final byte DSS_USER_ID              = (byte) 0xE4;
  public static final byte DSS_PASSWORD             = (byte) 0xE5;
  public static final byte DSS_VERSION              = (byte) 0xE6;
  public static final byte DSS_DIALLED_NUMBER       = (byte) 0xE7;

  public static final byte DSS_RELEASE_LOCATION_USER    = (byte) 0x80;
  public static final byte DSS_RELEASE_CAUSE_DISCONNECTED = (byte) 0x9F;

  public static final byte SMS_MESSAGE              = (byte) 0xF1;
  public static final byte SMS_MESSAGE_ID           = (byte) 0xF2;

  public static final byte MMS_URL              = (byte) 0xF3;

  /**
   * Location field tags. DSSDecoder reads latitude, longitude, distance and trigger id as
   * four-byte little-endian integers, and the entering, persistent and absolute flags as one byte
   * each.
   */
  public static final byte LOC_LATITUDE             = (byte) 0x91;
  public static final byte LOC_LONGITUDE            = (byte) 0x92;
  public static final byte LOC_SHAPETYPE            = (byte) 0x93;
  public static final byte LOC_INNER_SEMI_MAJOR     = (byte) 0x94;
  public static final byte LOC_OUTER_SEMI_MAJOR     = (byte) 0x95;
  public static final byte LOC_INNER_SEMI_MINOR     = (byte) 0x96;
  public static final byte LOC_OUTER_SEMI_MINOR     = (byte) 0x97;
  public static final byte LOC_ANGLE_OF_SEMI_MINOR  = (byte) 0x98;
  public static final byte LOC_SEGMENT_END_ANGLE    = (byte) 0x99;
  public static final byte LOC_SEGMENT_START_ANGLE  = (byte) 0x9A;

  public static final byte LOC_TERMINAL_TYPE            = (byte) 0x9B;
  public static final byte LOC_ALTITUDE                 = (byte) 0x9C; 
  public static final byte LOC_UNCERTAINTY_ALTITUDE     = (byte) 0x9D;
  public static final byte LOC_TIMESTAMP                = (byte) 0x9E;

  public static final byte LOC_CONFIDENCE               = (byte) 0x9F;
  public static final byte LOC_DIRECTION                = (byte) 0xA1;
  public static final byte LOC_SPEED                    = (byte) 0xA2;

  public static final byte LOC_LOCATION_METHOD      = (byte) 0xA3;
  public static final byte LOC_VLRNUM               = (byte) 0xA4;
  public static final byte LOC_LOCNUM               = (byte) 0xA5;
  public static final byte LOC_CALL_ID_OR_LAI       = (byte) 0xA6;
  public static final byte LOC_NUMBER_OF_SAT        = (byte) 0xA7;
  public static final byte LOC_POSITION_FIX         = (byte) 0xA8;
  public static final byte LOC_SOURCE               = (byte) 0xA9;
  public static final byte LOC_ENTERING             = (byte) 0xAA;
  public static final byte LOC_DISTANCE             = (byte) 0xAB;

  public static final byte LOC_TRIGGER_ID           = (byte) 0xAC;
  public static final byte LOC_PERSISTENT_TRIGGER   = (byte) 0xAD;
  public static final byte LOC_ABSOLUTE_TRIGGER     = (byte) 0xAE;

  /**
   * Tags one base-station record; a message may hold several, and DSSDecoder collects them in
   * order.
   */
  public static final byte BASE_STATION_SPEC        = (byte) 0xB1;
}
