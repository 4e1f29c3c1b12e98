/*
 * Runs a real Terminal against a Peer that plays the network's signalling and traffic sockets,
 * with the headless Gui as its user interface. Each test connects, trades DSS messages by type
 * byte and tag, and waits for the Gui's logged calls, which arrive from the phone's own threads.
 * Peer.read skips messages of other types, so a test reads only the ones it checks. Positions go
 * in as degrees through Gui.at and come out as int32 millionths of a degree.
 */
package com.ericsson.networksim;

import static com.ericsson.networksim.Peer.bytes;
import static com.ericsson.networksim.Peer.fields;
import static com.ericsson.networksim.Peer.int32;
import static com.ericsson.networksim.Peer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.networksim.dss.DSSEncoder;
import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

/** The phone's network jobs, each against a test-side DSS server. */
public class LegTest {
  /**
   * Gives the SMS test a folder of its own for the stored list.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private final Gui gui = new Gui();
  private Peer peer;

  @Before
  public void setUp() throws IOException {
    peer = new Peer();
    gui.at(18.5f, 59.25f, 0); // no fix: the trigger poll leaves the phone alone
  }

  @After
  public void tearDown() {
    peer.close();
    // MMS_DIR is static, so it is reset here lest one test's folder leak into the next.
    SMSMessage.MMS_DIR = "";
  }

  /**
   * Builds a calling-party-number field, as the network puts it in a SETUP or an SMS deliver.
   */
  private static byte[] caller(String aNumber) {
    return DSSEncoder.callingPartyNumber(new TpAddress(TpAddressPlan.P_ADDRESS_PLAN_E164, aNumber, null,
        TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED,
        TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED, ""));
  }

  @Test
  public void connectSendsInitiateThenConnectionIdThenCellRequestAndLoadsMidlets() throws Exception {
    // The trailing values form one midlet in the 0xE0 field: a count, then name, icon and class,
    // each as a length byte and its text.
    Terminal t = peer.connect(gui, 0xE0, 1, 4, "Game", 7, "pic.png", 9, "game.Main");
    Map<Integer, byte[]> init = fields(peer.initiate);
    assertArrayEquals(bytes(0x10, 0x60, "4600"), init.get(0x6C));
    assertEquals("ann", text(init, 0xE4));
    assertEquals("secret", text(init, 0xE5));
    assertArrayEquals(bytes(2), init.get(0xE6));
    // The value 0x1234 is what connect sent in the 0xE3 field; the phone writes it back as the
    // first two bytes on the traffic socket.
    assertEquals(0x1234, peer.connectionId);
    Map<Integer, byte[]> req = fields(peer.read(0xC1));
    // Gui.at gave a longitude of 18.5 degrees, which is 18500000 in millionths.
    assertEquals(18500000, int32(req.get(0x92)));
    assertEquals(59250000, int32(req.get(0x91)));
    gui.await("setConnected true");
    gui.await("loadMidlet Game, pic.png, game.Main");

    // After reconnect the phone opens a new signalling connection and starts again with INITIATE;
    // substring(2) drops the two bytes ahead of the digits.
    t.reconnect();
    peer.accept();
    assertEquals("4600", text(fields(peer.read(0x81)), 0x6C).substring(2));
  }

  @Test
  public void signallingReadsAHeaderSplitAcrossPacketsAndEndsWhenTheServerCloses() throws Exception {
    peer.connect(gui);
    // Only one byte of the two-byte length is sent before the pause, so the phone's reader must
    // wait for the rest rather than treat a short read as a whole message.
    peer.phone.getOutputStream().write(0);
    Thread.sleep(300);
    // With the 0 already sent, the length comes to one: a type byte with no fields.
    peer.phone.getOutputStream().write(bytes(1, 0x84)); // the rest of a ping
    assertEquals(1, peer.read(0x84).length);
    // Closing the socket from the server side must end the phone's reader and mark it
    // disconnected.
    peer.phone.close();
    gui.await("setConnected false");
  }

  @Test
  public void outgoingCallIsSetUpConnectedAndReleased() throws Exception {
    Terminal t = peer.connect(gui);
    t.yes_pressed("4711");
    assertEquals("4711", text(fields(peer.read(0x0D)), 0xE7));
    gui.await("setCallState Calling 4711");
    peer.send(0x07);
    gui.await("setCallState Connected");
    t.no_pressed();
    // Pressing no while connected sends the same bytes that DSSEncoder.disconnect frames.
    assertArrayEquals(bytes(0x4D, 0x08, 0x80, 0x9F), peer.read(0x4D));
  }

  /** A SETUP from the given number, and the wait until the phone rings and is busy with it. */
  private void alerted(Terminal aTerminal, String aNumber) throws Exception {
    peer.send(0x0D, caller(aNumber));
    gui.await("setCallState Alerting: " + aNumber);
    gui.await("ring");
    while (!aTerminal.isBusy()) Thread.sleep(10); // set just after ringing starts
  }

  @Test
  public void incomingCallAlertsAndIsAnsweredReleasedOrRefused() throws Exception {
    Terminal t = peer.connect(gui);
    alerted(t, "555");
    // Answering an alerting call sends CONNECT, type 0x07 with no fields.
    t.yes_pressed("");
    assertEquals(1, peer.read(0x07).length);
    // The network then releases the call with the same DISCONNECT bytes the phone uses, which
    // brings the phone back to Idle.
    peer.send(0x4D, 0x08, 0x80, 0x9F);
    gui.await("setCallState Idle");

    alerted(t, "556");
    // Refusing the second call sends a DISCONNECT of the phone's own.
    t.no_pressed();
    peer.read(0x4D);
  }

  @Test
  public void talkGoesOutOnTheTrafficSocketAndReceivedTextIsShown() throws Exception {
    Terminal t = peer.connect(gui);
    // Talk goes out as its raw bytes on the traffic socket, after the connection id and with no
    // length header.
    t.writeToSocket("hello\r\n");
    byte[] said = new byte[7];
    new DataInputStream(peer.voice.getInputStream()).readFully(said);
    assertEquals("hello\r\n", new String(said));
    // Text coming back on the traffic socket reaches the Gui through writeText.
    peer.voice.getOutputStream().write("hi there".getBytes());
    gui.await("writeText hi there");
  }

  @Test
  public void sendSmsCarriesNumberAndText() throws Exception {
    Terminal t = peer.connect(gui);
    t.getLeg().sendSMS("4711", "see you");
    Map<Integer, byte[]> sms = fields(peer.read(0xC5));
    // The called number goes in tag 0x70, with one type byte before its digits.
    assertArrayEquals(bytes(0x11, "4711"), sms.get(0x70));
    assertEquals("see you", text(sms, 0xF1));
  }

  @Test
  public void receivedSmsIsListedStoredAndAcknowledged() throws Exception {
    SMSMessage.MMS_DIR = dir.getRoot() + "/";
    peer.connect(gui);
    // A 140-character body needs a length byte above 127, so the phone has to read that byte
    // unsigned.
    char[] text = new char[140];
    Arrays.fill(text, 'x');
    String body = new String(text);
    peer.send(0xC1, caller("555"), 0xF1, 140, body, 0xF2, 2, "m7");
    // The phone acknowledges with type 0xC2, carrying the message id it got in 0xF2.
    assertEquals("m7", text(fields(peer.read(0xC2)), 0xF2));
    SMSMessage m = (SMSMessage) gui.sms.get(0);
    assertEquals("555", m.getSender());
    assertEquals(body, m.getMessage());
    Properties list = new Properties();
    // The SMS is also stored in sms_list.txt under MMS_DIR, as properties keyed by index.
    list.load(new FileInputStream(SMSMessage.MMS_DIR + "sms_list.txt"));
    assertEquals(body, list.getProperty("sms.0.message"));
  }

  @Test
  public void positionRequestIsAnsweredAndPingToo() throws Exception {
    peer.connect(gui);
    // Type 0x91 with no fields asks for the position; the 0x92 answer carries the simulated
    // location and its source, SIM.
    peer.send(0x91);
    Map<Integer, byte[]> pos = fields(peer.read(0x92));
    assertEquals(18500000, int32(pos.get(0x92)));
    assertEquals(59250000, int32(pos.get(0x91)));
    assertEquals("SIM", text(pos, 0xA9));
    gui.await("setLocation");
    // A ping, 0x84, is echoed back with no fields.
    peer.send(0x84);
    assertEquals(1, peer.read(0x84).length);
  }

  /** Reads trigger events up to the given count and returns their trigger ids. */
  private String events(int aCount) throws IOException {
    String ids = "";
    // Each event comes as type 0x95, and its 0xAC field holds the trigger id.
    for (int i = 0; i < aCount; i++) ids += " " + int32(fields(peer.read(0x95)).get(0xAC));
    return ids.trim();
  }

  private void trigger(Object... aFields) throws IOException {
    peer.send(0x93, aFields);
    // Waiting for the 0x94 answer makes sure the trigger is set before the test goes on.
    peer.read(0x94);
  }

  @Test
  public void triggersFireAsThePositionMovesAndDeletedOrSpentOnesDoNot() throws Exception {
    gui.at(18.5f, 59.25f, 0); // no fix while the triggers are set
    peer.connect(gui);
    // Trigger 1 is absolute (0xAE 1), centred on 18.5 and 59.25 with distance 1000, not entering
    // (0xAA 0) and not persistent (0xAD 0). Triggers 2 to 4 carry only a distance, so they are
    // relative to where the phone starts.
    trigger(0xAC, int32(1), 0xAE, 1, 0x92, int32(18500000), 0x91, int32(59250000), 0xAB, int32(1000), 0xAA, 1, 0xAD, 0);
    trigger(0xAC, int32(2), 0xAB, int32(100), 0xAD, 1);
    trigger(0xAC, int32(3), 0xAB, int32(100), 0xAD, 1);
    // Type 0x96 deletes trigger 3, and 0x97 answers it, so trigger 3 never fires.
    peer.send(0x96, 0xAC, int32(3));
    peer.read(0x97);
    trigger(0xAC, int32(4), 0xAB, int32(100), 0xAD, 0);
    gui.at(18.5f, 59.25f, 4); // inside the circle, and far from where the relative ones start
    assertEquals("1 2 4", events(3));
    gui.at(18.6f, 59.25f, 4); // 5.7 km on: only the persistent relative one is left
    trigger(0xAC, int32(5), 0xAB, int32(100), 0xAD, 0);
    // Triggers 1 and 4 do not come again, since neither is persistent.
    assertEquals("2 5", events(2));
  }

  @Test
  public void bestCellIsAttachedAndReselectedAsThePositionMoves() throws Exception {
    gui.at(18.01f, 59f, 0); // no fix, so only the calls below move the phone among the cells
    Terminal t = peer.connect(gui);
    // Skips the cell request sent on connect; the answer lists B and then A.
    peer.read(0xC1);
    // Each cell is 0xB1, then longitude, latitude and strength as int32, three colour bytes, and
    // an id with its length byte.
    peer.send(0xC2, 0xB1, int32(18100000), int32(59000000), int32(5000), 0, 255, 0, 1, "B",
        0xB1, int32(18000000), int32(59000000), int32(5000), 255, 0, 0, 1, "A");
    // From 18.01 the phone attaches to A, at 18.00, the nearer of the two cells; 0xC3 names the
    // cell in 0xA5.
    assertEquals("A", text(fields(peer.read(0xC3)), 0xA5));
    gui.await("setCellID A");
    Leg leg = t.getLeg();
    float[] moves = {18.09f, 19f, 18.01f}; // near B; out of reach of both; near A again
    for (float longitude : moves) {
      gui.at(longitude, 59f, 0);
      // handleLocation is called directly, because without a fix nothing else moves the phone.
      leg.handleLocation(t.getLocation());
    }
    assertEquals("B", text(fields(peer.read(0xC3)), 0xA5));
    assertEquals("A", text(fields(peer.read(0xC3)), 0xA5));
    // Both cells stay known after the moves.
    assertEquals(2, t.getBaseStations().size());
  }

  /** The mend: with a GPS service that does not answer, the hard-coded location is used. */
  @Test
  public void withoutAnAnsweringGpsServiceTheHardCodedLocationServesEveryJob() throws Exception {
    // The listener accepts each connection and closes it at once, so the phone's GPS asks get no
    // location; the semaphore counts the asks.
    final ServerSocket gps;
    try {
      gps = new ServerSocket(8180, 50, InetAddress.getByName("127.0.0.1"));
    } catch (IOException e) {
      // If the port is busy, the test is skipped rather than failed.
      assumeNoException("port 8180 is taken", e);
      return;
    }
    final Semaphore asked = new Semaphore(0);
    new Thread() {
      public void run() {
        try {
          while (true) {
            gps.accept().close();
            asked.release();
          }
        } catch (IOException e) {
        }
      }
    }.start();
    try {
      // With the simulator off, the phone asks the GPS service for its location.
      gui.answers.put("useLocSim", Boolean.FALSE);
      peer.connect(gui);
      // With no answer, the cell request carries a longitude of 0.
      assertEquals(0, int32(fields(peer.read(0xC1)).get(0x92)));
      peer.send(0x91);
      Map<Integer, byte[]> pos = fields(peer.read(0x92));
      assertEquals(0, int32(pos.get(0x92)));
      assertEquals(0, int32(pos.get(0x91)));
      trigger(0xAC, int32(7), 0xAB, int32(100), 0xAD, 1);
      // Two asks were the cell request and the position request; a third is the trigger poll.
      assertEquals(true, asked.tryAcquire(3, 10, TimeUnit.SECONDS));
      // Turning the simulator on with a fix then moves the phone, so relative trigger 7 fires.
      gui.at(18.5f, 59.25f, 4);
      assertEquals("7", events(1));
    } finally {
      // Closing the listener makes accept throw, which ends the counting thread.
      gps.close();
    }
  }
}
