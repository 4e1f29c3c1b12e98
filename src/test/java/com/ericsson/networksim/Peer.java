package com.ericsson.networksim;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import com.ericsson.networksim.terminals.Terminal;

/**
 * The network's side of one phone for tests: a signalling and a traffic listener on 127.0.0.1,
 * reading messages as DSSMessage frames them and sending them as DSSDecoder reads them.
 */
public class Peer {
  public final ServerSocket signalling = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
  public final ServerSocket traffic = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
  public Socket phone, voice;
  public byte[] initiate;
  public int connectionId;

  public Peer() throws IOException {
    signalling.setSoTimeout(5000);
    traffic.setSoTimeout(5000);
  }

  /** Starts a Terminal whose GUI names this peer as its server, and accepts its connection. */
  public Terminal start(Gui aGui) throws IOException {
    aGui.answers.put("getPhoneNumber", "4600");
    aGui.answers.put("getServerPort", "" + signalling.getLocalPort());
    aGui.answers.put("getUserName", "ann");
    aGui.answers.put("getPassword", "secret");
    Terminal t = new Terminal(aGui.gui);
    t.getProperties().put("serverName", "127.0.0.1");
    t.updateLeg();
    accept();
    return t;
  }

  /** start, then INITIATE, INITIATE_ACKNOWLEDGE with the traffic port, and the traffic socket. */
  public Terminal connect(Gui aGui, Object... aMidlets) throws IOException {
    Terminal t = start(aGui);
    initiate = read(0x81);
    int port = traffic.getLocalPort();
    send(0x82, 0xE1, 127, 0, 0, 1, 0xE2, port >> 8, port & 255, 0xE3, 0x12, 0x34, aMidlets);
    voice = traffic.accept();
    voice.setSoTimeout(5000);
    DataInputStream in = new DataInputStream(voice.getInputStream());
    connectionId = in.readUnsignedShort();
    return t;
  }

  public void accept() throws IOException {
    phone = signalling.accept();
    phone.setSoTimeout(5000);
  }

  /** Reads messages until one of the given type comes and returns it: type byte, then fields. */
  public byte[] read(int aType) throws IOException {
    DataInputStream in = new DataInputStream(phone.getInputStream());
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
      byte[] m = new byte[in.readUnsignedShort()];
      in.readFully(m);
      if (m[0] == (byte) aType) return m;
    }
    throw new java.net.SocketTimeoutException("no message of type " + aType);
  }

  /** Sends one message in a single write: two length bytes, then the given parts. */
  public void send(Object... aParts) throws IOException {
    byte[] m = bytes(aParts);
    phone.getOutputStream().write(bytes(m.length >> 8, m.length & 255, m));
  }

  /** Integers become one byte each, strings their characters, arrays (also Object[]) their parts. */
  public static byte[] bytes(Object... aParts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object p : aParts) {
      if (p instanceof Integer) out.write(((Integer) p).intValue());
      else if (p instanceof String) out.writeBytes(((String) p).getBytes());
      else if (p instanceof byte[]) out.writeBytes((byte[]) p);
      else out.writeBytes(bytes((Object[]) p));
    }
    return out.toByteArray();
  }

  /** Four bytes, least significant first. */
  public static Object[] int32(int aValue) {
    return new Object[] {aValue & 255, (aValue >> 8) & 255, (aValue >> 16) & 255, aValue >>> 24};
  }

  public static int int32(byte[] aValue) {
    return (aValue[0] & 255) | (aValue[1] & 255) << 8 | (aValue[2] & 255) << 16 | aValue[3] << 24;
  }

  /**
   * The fields of a message the phone sent, by tag: the value bytes without tag or length byte.
   * Widths are those DSSEncoder gives each tag.
   */
  public static Map<Integer, byte[]> fields(byte[] aMessage) {
    Map<Integer, byte[]> map = new HashMap<Integer, byte[]>();
    for (int i = 1; i < aMessage.length; ) {
      int tag = aMessage[i++] & 255, len;
      if (tag == 0xE6) len = 1;
      else if (tag == 0x08 || tag == 0x9F || tag == 0xA7 || tag == 0xA8) len = 2;
      else if (tag == 0x9E) len = 11;
      else if (tag >= 0x91 && tag <= 0xAC && tag != 0xA5 && tag != 0xA9) len = 4;
      else len = aMessage[i++] & 255;
      byte[] v = new byte[len];
      System.arraycopy(aMessage, i, v, 0, len);
      map.put(tag, v);
      i += len;
    }
    return map;
  }

  public static String text(Map<Integer, byte[]> aFields, int aTag) {
    return new String(aFields.get(aTag));
  }

  public void close() {
    for (Object o : new Object[] {phone, voice, signalling, traffic}) {
      try {
        if (o != null) ((java.io.Closeable) o).close();
      } catch (IOException e) {
      }
    }
  }
}
