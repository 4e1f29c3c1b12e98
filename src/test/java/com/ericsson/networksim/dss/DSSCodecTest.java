/*
 * Checks the DSS codec both ways, without sockets. Encoder output is split with Peer.fields or
 * compared byte for byte. Decoder input is built with Peer.bytes and handed to
 * DSSDecoder.handleMessage. The handler is a proxy that records the name of the method it got and
 * its parameter table, so decode returns null whenever no handler method ran.
 */
package com.ericsson.networksim.dss;

import static com.ericsson.networksim.Peer.bytes;
import static com.ericsson.networksim.Peer.fields;
import static com.ericsson.networksim.Peer.int32;
import static com.ericsson.networksim.Peer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;
import org.junit.Test;

/** What the phone writes (DSSEncoder, DSSMessage) and how it reads the network (DSSDecoder). */
public class DSSCodecTest {
  /**
   * Both fields are written by the handler proxy and cleared before each decode.
   */
  private String called;
  private Hashtable params;
  /**
   * The proxy takes the first argument of whichever method is called as the parameter table.
   */
  private final DSSHandler handler = (DSSHandler) Proxy.newProxyInstance(
      DSSHandler.class.getClassLoader(), new Class[] {DSSHandler.class}, (p, m, a) -> {
        called = m.getName();
        params = (Hashtable) a[0];
        return null;
      });

  /** Decodes one message (type byte, then fields) and returns the parameters its handler got. */
  private Hashtable decode(Object... aMessage) {
    called = null;
    params = null;
    DSSDecoder.handleMessage(handler, bytes(aMessage));
    return params;
  }

  /** The framed bytes of a message, checked for its length header, without that header. */
  private static byte[] framed(DSSMessage aMessage) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    aMessage.writeToStream(out);
    byte[] all = out.toByteArray();
    // The two header bytes, high byte first, must equal the length of what follows them.
    assertEquals(all.length - 2, (all[0] & 255) * 256 + (all[1] & 255));
    return Arrays.copyOfRange(all, 2, all.length);
  }

  @Test
  public void callingPartyNumberKeepsPlanPresentationScreeningAndDigits() {
    TpAddress[] addresses = {
      new TpAddress(TpAddressPlan.P_ADDRESS_PLAN_E164, "4711", null,
          TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED,
          TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED, null),
      new TpAddress(TpAddressPlan.P_ADDRESS_PLAN_NOT_PRESENT, "12", null,
          TpAddressPresentation.P_ADDRESS_PRESENTATION_RESTRICTED,
          TpAddressScreening.P_ADDRESS_SCREENING_NETWORK, null)};
    // For E.164 with presentation allowed and screening user-verified-passed, the field is tag
    // 0x6C, length 6, bytes 0x11 and 0x01, then the four digits.
    assertArrayEquals(bytes(0x6C, 6, 0x11, 0x01, "4711"), DSSEncoder.callingPartyNumber(addresses[0]));
    for (TpAddress a : addresses) {
      // In the round trip, decoding as a SETUP (0x0D) must give back the plan, presentation,
      // screening and digits of both addresses.
      TpAddress b = (TpAddress) decode(0x0D, DSSEncoder.callingPartyNumber(a)).get("callingPartyNumber");
      assertEquals("setup", called);
      assertEquals(a.AddrString, b.AddrString);
      assertEquals(a.Plan, b.Plan);
      assertEquals(a.Presentation, b.Presentation);
      assertEquals(a.Screening, b.Screening);
    }
  }

  @Test
  public void messagesThePhoneSendsAreFramedAndTaggedAsTheServerReadsThem() throws IOException {
    TpAddress me = new TpAddress(TpAddressPlan.P_ADDRESS_PLAN_E164, "4600", null, null, null, null);
    // With null presentation and screening, the bytes ahead of the digits are 0x11 and 0x60, and
    // INITIATE carries four fields.
    Map<Integer, byte[]> init = fields(framed(DSSEncoder.initiate(me, "ann", "pw")));
    assertEquals(4, init.size());
    assertArrayEquals(bytes(0x11, 0x60, "4600"), init.get(0x6C));
    assertEquals("pw", text(init, 0xE5));
    assertArrayEquals(bytes(0x70, 5, 0x11, "4600"), DSSEncoder.calledPartyNumber(me));
    // The one-argument initiate comes already framed: length 9, which is type 0x81 plus the 8-byte
    // calling-party field (0x6C, 6, two bytes, four digits).
    assertArrayEquals(bytes(0, 9, 0x81, DSSEncoder.callingPartyNumber(me)), DSSEncoder.initiate(me));

    // SETUP names the called number in tag 0xE7 as plain text after a length byte.
    assertArrayEquals(bytes(0x0D, 0xE7, 4, "4711"), framed(DSSEncoder.setup(
        new TpAddress(null, "4711", null, null, null, null))));
    // connect and disconnect return their frames directly, header included.
    assertArrayEquals(bytes(0, 1, 0x07), DSSEncoder.connect());
    assertArrayEquals(bytes(0, 4, 0x4D, 0x08, 0x80, 0x9F), DSSEncoder.disconnect());
    assertArrayEquals(bytes(0xC3, 0xA5, 2, "A1"), framed(DSSEncoder.attachReq("A1")));

    // At -0.0000016 degrees the latitude is -1.6 millionths and comes out as -2, so the encoder
    // does not truncate toward zero, which would give -1.
    Map<Integer, byte[]> req = fields(framed(DSSEncoder.baseStationReq(12.5f, -0.0000016f)));
    assertEquals(12500000, int32(req.get(0x92)));
    assertEquals(-2, int32(req.get(0x91)));
    // ddmmyy and hhmmss.f: year low byte first, the fraction in millionths of a second
    assertArrayEquals(bytes(0x9E, 0xD4, 0x07, 3, 17, 10, 11, 12, int32(500000)),
        DSSEncoder.encodeTimeStamp((byte) 0x9E, "170304", "101112.5"));
  }

  @Test
  public void smsDeliverGivesSenderTextOfAnyLengthIdAndMmsUrl() {
    // The 160-character text, and the 169-character URL, put length bytes above 127, so the
    // decoder has to read lengths unsigned.
    char[] text = new char[160];
    Arrays.fill(text, 'y');
    String url = "http://x/" + new String(text);
    Hashtable p = decode(0xC1, 0x6C, 5, 0x11, 0x01, "555", 0xF1, 160, new String(text),
        0xF2, 2, "m1", 0xF3, url.length(), url);
    assertEquals("deliverSMS", called);
    assertEquals("555", ((TpAddress) p.get("callingPartyNumber")).AddrString);
    assertEquals(new String(text), p.get("smsMessage"));
    assertEquals("m1", p.get("smsMessageId"));
    assertEquals(url, p.get("mmsURL"));
  }

  @Test
  public void baseStationInfoGivesEachCellInOrder() {
    // The negative latitude of B1 checks that the sign of an int32 survives.
    Vector cells = (Vector) decode(0xC2,
        0xB1, int32(18100000), int32(-59000000), int32(5000), 0x20, 0x40, 0x60, 2, "B1",
        0xB1, int32(18000000), int32(59000000), int32(300), 0, 0, 0, 1, "A").get("baseStationInfo");
    assertEquals("baseStationInfo", called);
    assertEquals(2, cells.size());
    CellInfo b = (CellInfo) cells.get(0);
    assertEquals("B1", b.getID());
    // 18100000 millionths give 18.1 degrees.
    assertEquals(18.1f, b.getLongitude(), 1e-6);
    assertEquals(-59f, b.getLatitude(), 1e-6);
    assertEquals(5000f, b.getStrength(), 0);
    // The three colour bytes are blue, green and red.
    assertEquals(new Color(0x60, 0x40, 0x20), b.getColor());
    assertEquals("A", ((CellInfo) cells.get(1)).getID());
  }

  @Test
  public void initiateAcknowledgeGivesTrafficAddressAndMidlets() {
    // The fields are 0xE1, four address bytes; 0xE2, a port high byte first (0x13, 0x8C gives
    // 19*256+140 = 5004); 0xE3, a two-byte connection id; and 0xE0, a midlet count of 2, then
    // length-prefixed name, icon and class.
    Hashtable p = decode(0x82, 0xE1, 10, 0, 200, 1, 0xE2, 0x13, 0x8C, 0xE3, 0xAB, 0x01,
        0xE0, 2, 1, "a", 2, "b1", 3, "c.D", 1, "e", 0, 1, "F");
    assertEquals("initiateAck", called);
    assertEquals("10.0.200.1", p.get("serverIP"));
    assertEquals(5004, p.get("serverPort"));
    assertEquals(0xAB01, p.get("connectionId"));
    Vector midlets = (Vector) p.get("midlets");
    assertEquals(Arrays.asList("a", "b1", "c.D"), Arrays.asList((String[]) midlets.get(0)));
    // A length of zero gives an empty string, as the icon of the second midlet shows.
    assertEquals(Arrays.asList("e", "", "F"), Arrays.asList((String[]) midlets.get(1)));
  }

  @Test
  public void triggerFieldsAreDecoded() {
    // The id 70000 needs more than two bytes, so it only decodes if read as a full int32.
    Hashtable p = decode(0x93, 0xAC, int32(70000), 0xAE, 1, 0x92, int32(-18500000),
        0x91, int32(59250000), 0xAB, int32(1000), 0xAA, 0, 0xAD, 1);
    assertEquals("setTrigger", called);
    assertEquals(70000, p.get("locTriggerId"));
    // The flag bytes of 0xAE, 0xAA and 0xAD become Booleans, 1 as true and 0 as false.
    assertEquals(Boolean.TRUE, p.get("locAbsoluteTrigger"));
    assertEquals(-18500000, p.get("locLongitude"));
    assertEquals(59250000, p.get("locLatitude"));
    assertEquals(1000, p.get("locDistance"));
    assertEquals(Boolean.FALSE, p.get("locEntering"));
    assertEquals(Boolean.TRUE, p.get("locPersistentTrigger"));
    decode(0x96, 0xAC, int32(3));
    assertEquals("deleteTrigger", called);
    // Type 0x91 with no fields still reaches getLocation.
    decode(0x91);
    assertEquals("getLocation", called);
  }

  @Test
  public void unknownFieldsAreSkippedAndMalformedOrUnknownMessagesReachNoHandler() {
    // The unknown bytes ahead of 0xAC are passed over, and the trigger id after them still
    // decodes.
    assertEquals(3, decode(0x96, 0x01, 0x02, 0xAC, int32(3)).get("locTriggerId"));
    // This trigger id has only two of its four bytes, so the message is dropped and no handler
    // runs.
    assertNull(decode(0x96, 0xAC, 3, 0));
    // The number here is shorter than its length byte says, so this SMS is dropped too.
    assertNull(decode(0xC1, 0x6C, 5, 0x11, 0x01, "55"));
    // Type 0x70 is an unknown message type, and null from decode above confirms that nothing was
    // called.
    assertNull(decode(0x70, 0xAC, int32(3)));
    assertNull(called);
    // An empty message reaches no handler and throws nothing.
    assertNull(decode());
  }
}
