package networksim;

import com.ericsson.networksim.NetConfig;
import com.ericsson.networksim.dss.DSSConstants;
import com.ericsson.networksim.dss.DSSEncoder;
import com.ericsson.networksim.dss.DSSMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

/**
 * Stand-in for the network simulator's DSS server, which is not part of this project. It speaks
 * the phone's side of the DSS protocol as DSSEncoder, DSSDecoder and Leg define it: signalling
 * (calls, SMS, MMS, positions, triggers, cells, ping), the traffic sockets that carry the text of
 * a call, a small HTTP folder, and console commands on standard input for what the network
 * starts. It listens on loopback only. Settings: the file named as argument, by default
 * stubs/networksim/server.properties.
 */
public class DssServer implements DSSConstants
{
  private static final String USAGE =
    "Commands: call <to> <from> | release <number> | sms <to> <from> <text> | mms <to> <from> <text>\n" +
    "  | pos <number> | trigger <number> <id> <longitude> <latitude> <metres> enter|leave once|persistent\n" +
    "  | reltrigger <number> <id> <metres> once|persistent | deltrigger <number> <id> | ping <number>\n" +
    "  | text <number> <text>";

  private Properties itsSettings;
  private InetAddress itsLoopback = InetAddress.getLoopbackAddress();
  /** The registered phones by number and by connection id. */
  private Hashtable itsPhones = new Hashtable();
  private Hashtable itsConnections = new Hashtable();
  private int itsNextConnectionId = 1;
  private int itsNextMessageId = 1;

  public DssServer(Properties aSettings)
  {
    itsSettings = aSettings;
  }

  public static void main(String[] args) throws Exception
  {
    String fileName = args.length > 0 ? args[0] : "stubs/networksim/server.properties";
    new DssServer(NetConfig.load(fileName)).start();
  }

  private int intSetting(String aKey)
  {
    return Integer.parseInt(itsSettings.getProperty(aKey).trim());
  }

  public void start() throws IOException
  {
    final ServerSocket signalling = new ServerSocket(intSetting("signallingPort"), 50, itsLoopback);
    final ServerSocket traffic = new ServerSocket(intSetting("trafficPort"), 50, itsLoopback);
    HttpServer http = HttpServer.create(new InetSocketAddress(itsLoopback, intSetting("httpPort")), 0);
    http.createContext("/", new FileHandler(new File(itsSettings.getProperty("wwwDir", "stubs/www"))));
    http.start();
    System.out.println("Signalling on " + signalling.getLocalSocketAddress() + ", traffic on " +
                       traffic.getLocalSocketAddress() + ", HTTP on " + http.getAddress());
    new Thread()
    {
      public void run()
      {
        try
        {
          while (true) new Phone(signalling.accept()).start();
        }
        catch (IOException e)
        {
          System.out.println("Signalling socket closed: " + e.getMessage());
        }
      }
    }.start();
    new Thread()
    {
      public void run()
      {
        try
        {
          while (true) new TrafficReader(traffic.accept()).start();
        }
        catch (IOException e)
        {
          System.out.println("Traffic socket closed: " + e.getMessage());
        }
      }
    }.start();
    System.out.println(USAGE);
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = console.readLine()) != null)
    {
      try
      {
        command(line.trim());
      }
      catch (Exception e)
      {
        System.out.println("Bad command: " + line + " (" + e + ")\n" + USAGE);
      }
    }
  }

  // ---------------------------------------------------------------- console

  private void command(String aLine) throws IOException
  {
    StringTokenizer words = new StringTokenizer(aLine);
    if (!words.hasMoreTokens()) return;
    String name = words.nextToken();
    Phone phone = (Phone)itsPhones.get(words.nextToken());
    if (phone == null)
    {
      System.out.println("No phone has that number, or no number was given");
      return;
    }
    Hashtable params = new Hashtable();
    if (name.equals("call"))
    {
      params.put(new Byte(DSS_CALLING_PARTY_NUMBER), callingParty(words.nextToken()));
      phone.send(DSSEncoder.makeMessage(DSS_SETUP, params));
    }
    else if (name.equals("release"))
    {
      release(phone);
      phone.send(DSSEncoder.disconnect());
    }
    else if (name.equals("sms") || name.equals("mms"))
    {
      String from = words.nextToken();
      String text = words.hasMoreTokens() ? words.nextToken("").trim() : "";
      deliverSMS(phone, from, text, name.equals("mms") ? itsSettings.getProperty("mmsUrl") : null);
    }
    else if (name.equals("pos"))
    {
      phone.send(DSSEncoder.makeMessage(LOC_GET_POS, params));
    }
    else if (name.equals("trigger") || name.equals("reltrigger"))
    {
      params.put(new Byte(LOC_TRIGGER_ID), Integer.valueOf(words.nextToken()));
      params.put(new Byte(LOC_ABSOLUTE_TRIGGER), new Byte((byte)(name.equals("trigger") ? 1 : 0)));
      if (name.equals("trigger"))
      {
        params.put(new Byte(LOC_LONGITUDE), millionths(words.nextToken()));
        params.put(new Byte(LOC_LATITUDE), millionths(words.nextToken()));
      }
      params.put(new Byte(LOC_DISTANCE), Integer.valueOf(words.nextToken()));
      if (name.equals("trigger"))
        params.put(new Byte(LOC_ENTERING), new Byte((byte)(flag(words.nextToken(), "enter", "leave") ? 1 : 0)));
      params.put(new Byte(LOC_PERSISTENT_TRIGGER), new Byte((byte)(flag(words.nextToken(), "persistent", "once") ? 1 : 0)));
      phone.send(DSSEncoder.makeMessage(LOC_SET_TRIGGER, params));
    }
    else if (name.equals("deltrigger"))
    {
      params.put(new Byte(LOC_TRIGGER_ID), Integer.valueOf(words.nextToken()));
      phone.send(DSSEncoder.makeMessage(LOC_DELETE_TRIGGER, params));
    }
    else if (name.equals("ping"))
    {
      phone.send(DSSEncoder.makeMessage(DSS_PING, params));
    }
    else if (name.equals("text"))
    {
      phone.write((words.hasMoreTokens() ? words.nextToken("").trim() : "") + "\r\n");
    }
    else
    {
      System.out.println(USAGE);
    }
  }

  /** Degrees as DSS carries them: millionths of a degree. */
  private static Integer millionths(String aDegrees)
  {
    return new Integer(Math.round(Float.parseFloat(aDegrees) * 1000000f));
  }

  private static boolean flag(String aWord, String aTrue, String aFalse)
  {
    if (!aWord.equals(aTrue) && !aWord.equals(aFalse))
      throw new IllegalArgumentException(aWord + " is neither " + aTrue + " nor " + aFalse);
    return aWord.equals(aTrue);
  }

  // ---------------------------------------------------------------- signalling

  private static byte[] callingParty(String aNumber)
  {
    return DSSEncoder.callingPartyNumber(new TpAddress(TpAddressPlan.P_ADDRESS_PLAN_E164, aNumber, "",
      TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED,
      TpAddressScreening.P_ADDRESS_SCREENING_NETWORK, ""));
  }

  private void deliverSMS(Phone aPhone, String aFrom, String aText, String anURL) throws IOException
  {
    Hashtable params = new Hashtable();
    params.put(new Byte(DSS_CALLING_PARTY_NUMBER), callingParty(aFrom));
    params.put(new Byte(SMS_MESSAGE), aText);
    params.put(new Byte(SMS_MESSAGE_ID), "" + itsNextMessageId++);
    if (anURL != null) params.put(new Byte(MMS_URL), anURL);
    aPhone.send(DSSEncoder.makeMessage(SMS_DELIVER, params));
  }

  /** Ends the call of a phone: RELEASE to its peer, if it has one. */
  private void release(Phone aPhone) throws IOException
  {
    Phone peer = aPhone.itsPeer;
    aPhone.itsPeer = null;
    if (peer != null && peer.itsPeer == aPhone)
    {
      peer.itsPeer = null;
      peer.send(DSSEncoder.disconnect());
    }
  }

  private void handle(Phone aPhone, byte[] aMsg) throws IOException
  {
    Hashtable p = parse(aMsg);
    String from = aPhone.itsNumber + ": ";
    switch (aMsg[0])
    {
      case DSS_INITIATE:
        aPhone.itsNumber = (String)p.get(new Byte(DSS_CALLING_PARTY_NUMBER));
        synchronized (this)
        {
          aPhone.itsConnectionId = itsNextConnectionId++;
        }
        itsPhones.put(aPhone.itsNumber, aPhone);
        itsConnections.put(new Integer(aPhone.itsConnectionId), aPhone);
        System.out.println(aPhone.itsNumber + ": INITIATE user " + p.get(new Byte(DSS_USER_ID)) +
                           ", connection id " + aPhone.itsConnectionId);
        aPhone.send(initiateAck(aPhone.itsConnectionId));
        break;
      case DSS_SETUP:
        String number = (String)p.get(new Byte(DSS_DIALLED_NUMBER));
        Phone callee = (Phone)itsPhones.get(number);
        System.out.println(from + "SETUP to " + number + (callee == null ? ", nobody has that number" : ""));
        if (callee == null)
        {
          aPhone.send(DSSEncoder.disconnect());
          break;
        }
        aPhone.itsPeer = callee;
        callee.itsPeer = aPhone;
        Hashtable params = new Hashtable();
        params.put(new Byte(DSS_CALLING_PARTY_NUMBER), callingParty(aPhone.itsNumber));
        callee.send(DSSEncoder.makeMessage(DSS_SETUP, params));
        break;
      case DSS_CONNECT:
        System.out.println(from + "CONNECT");
        if (aPhone.itsPeer != null) aPhone.itsPeer.send(DSSEncoder.connect());
        break;
      case DSS_RELEASE:
        System.out.println(from + "RELEASE");
        release(aPhone);
        break;
      case SMS_SEND:
        String to = (String)p.get(new Byte(DSS_CALLED_PARTY_NUMBER));
        Phone recipient = (Phone)itsPhones.get(to);
        System.out.println(from + "SMS_SEND to " + to + ": " + p.get(new Byte(SMS_MESSAGE)) +
                           (recipient == null ? " (nobody has that number)" : ""));
        if (recipient != null) deliverSMS(recipient, aPhone.itsNumber, (String)p.get(new Byte(SMS_MESSAGE)), null);
        break;
      case SMS_DELIVER_ACK:
        System.out.println(from + "SMS_DELIVER_ACK message id " + p.get(new Byte(SMS_MESSAGE_ID)));
        break;
      case BASE_STATION_REQ:
        System.out.println(from + "BASE_STATION_REQ at " + position(p));
        aPhone.send(baseStationInfo());
        break;
      case BASE_STATION_ATTACH:
        System.out.println(from + "BASE_STATION_ATTACH cell " + p.get(new Byte(LOC_LOCNUM)));
        break;
      case LOC_GET_POS_RES:
        System.out.println(from + "LOC_GET_POS_RES " + position(p) + ", source " + p.get(new Byte(LOC_SOURCE)));
        break;
      case LOC_TRIGGER_EVENT:
        System.out.println(from + "LOC_TRIGGER_EVENT trigger " + p.get(new Byte(LOC_TRIGGER_ID)) + " at " + position(p));
        break;
      case LOC_SET_TRIGGER_OK:
        System.out.println(from + "LOC_SET_TRIGGER_OK");
        break;
      case LOC_DELETE_TRIGGER_OK:
        System.out.println(from + "LOC_DELETE_TRIGGER_OK");
        break;
      case DSS_PING:
        System.out.println(from + "PING answered");
        break;
      default:
        System.out.println(from + "unknown message type " + (aMsg[0] & 0xff) + ", fields " + p);
    }
  }

  private static String position(Hashtable aParams)
  {
    return "longitude " + degrees(aParams.get(new Byte(LOC_LONGITUDE))) +
           ", latitude " + degrees(aParams.get(new Byte(LOC_LATITUDE)));
  }

  private static String degrees(Object aMillionths)
  {
    return aMillionths == null ? "?" : "" + ((Integer)aMillionths).intValue() / 1000000.0;
  }

  private DSSMessage initiateAck(int aConnectionId) throws IOException
  {
    DSSMessage msg = new DSSMessage(DSS_INITIATE_ACKNOWLEDGE);
    byte[] ip = InetAddress.getByName(itsSettings.getProperty("trafficAddress")).getAddress();
    msg.addData(new byte[] {DSS_SERVER_IP, ip[0], ip[1], ip[2], ip[3]});
    int port = intSetting("trafficPort");
    msg.addData(new byte[] {DSS_SERVER_PORT, (byte)(port / 256), (byte)(port % 256)});
    msg.addData(new byte[] {DSS_CONNECTION_ID, (byte)(aConnectionId / 256), (byte)(aConnectionId % 256)});
    // J2ME_MIDLETS: a count, then name, icon and class name of each, each a length and its bytes
    ByteArrayOutputStream midlets = new ByteArrayOutputStream();
    int count = 0;
    String midlet;
    while ((midlet = itsSettings.getProperty("midlet." + (count + 1))) != null)
    {
      StringTokenizer parts = new StringTokenizer(midlet, ",");
      for (int i = 0; i < 3; i++)
      {
        byte[] part = parts.nextToken().trim().getBytes();
        midlets.write(part.length);
        midlets.write(part);
      }
      count++;
    }
    if (count > 0)
    {
      msg.addData(new byte[] {J2ME_MIDLETS, (byte)count});
      msg.addData(midlets.toByteArray());
    }
    return msg;
  }

  /**
   * One BASE_STATION_SPEC per cell of the settings, laid out as DSSDecoder reads it: longitude,
   * latitude (millionths of a degree) and radius (metres) as four bytes each, least significant
   * first, three colour bytes (blue, green, red), then the id with its length.
   */
  private DSSMessage baseStationInfo()
  {
    DSSMessage msg = new DSSMessage(BASE_STATION_INFO);
    String cell;
    for (int n = 1; (cell = itsSettings.getProperty("cell." + n)) != null; n++)
    {
      StringTokenizer words = new StringTokenizer(cell);
      byte[] id = words.nextToken().getBytes();
      byte[] longitude = DSSEncoder.encodeInteger(BASE_STATION_SPEC, millionths(words.nextToken()));
      byte[] latitude = DSSEncoder.encodeInteger(BASE_STATION_SPEC, millionths(words.nextToken()));
      byte[] radius = DSSEncoder.encodeInteger(BASE_STATION_SPEC, Integer.valueOf(words.nextToken()));
      int colour = Integer.parseInt(words.nextToken(), 16);
      byte[] spec = new byte[17 + id.length];
      spec[0] = BASE_STATION_SPEC;
      System.arraycopy(longitude, 1, spec, 1, 4);
      System.arraycopy(latitude, 1, spec, 5, 4);
      System.arraycopy(radius, 1, spec, 9, 4);
      spec[13] = (byte)colour;
      spec[14] = (byte)(colour >> 8);
      spec[15] = (byte)(colour >> 16);
      spec[16] = (byte)id.length;
      System.arraycopy(id, 0, spec, 17, id.length);
      msg.addData(spec);
    }
    return msg;
  }

  /**
   * Reads the fields of a message from a phone into a table by tag. Numbers become strings of
   * their digits, fixed-size values Integers (least significant byte first); time stamps are
   * skipped.
   */
  private static Hashtable parse(byte[] aMsg)
  {
    Hashtable params = new Hashtable();
    int i = 1;
    try
    {
      while (i < aMsg.length)
      {
        byte tag = aMsg[i];
        int size = fieldSize(tag);
        if (size == 0)
        {
          System.out.println("Unknown field " + (tag & 0xff) + " at " + i + ", rest skipped");
          break;
        }
        if (size < 0)
        {
          int length = aMsg[i + 1] & 0xff;
          int skip = 0;
          if (tag == DSS_CALLED_PARTY_NUMBER) skip = 1;
          if (tag == DSS_CALLING_PARTY_NUMBER) skip = 2;
          params.put(new Byte(tag), new String(aMsg, i + 2 + skip, length - skip));
          i += 2 + length;
        }
        else
        {
          int value = 0;
          for (int j = Math.min(size, 4); j > 0; j--) value = (value << 8) | (aMsg[i + j] & 0xff);
          if (size <= 4) params.put(new Byte(tag), new Integer(value));
          i += 1 + size;
        }
      }
    }
    catch (IndexOutOfBoundsException e)
    {
      System.out.println("Malformed field at " + i);
    }
    return params;
  }

  /** The size of a field's value after its tag, -1 when a length byte follows the tag, 0 if unknown. */
  private static int fieldSize(byte aTag)
  {
    switch (aTag)
    {
      case DSS_CALLING_PARTY_NUMBER: case DSS_CALLED_PARTY_NUMBER: case DSS_DIALLED_NUMBER:
      case DSS_USER_ID: case DSS_PASSWORD: case SMS_MESSAGE: case SMS_MESSAGE_ID: case MMS_URL:
      case LOC_LOCNUM: case LOC_SOURCE:
        return -1;
      case DSS_VERSION: case LOC_ENTERING: case LOC_PERSISTENT_TRIGGER: case LOC_ABSOLUTE_TRIGGER:
        return 1;
      case DSS_CAUSE: case LOC_CONFIDENCE: case LOC_NUMBER_OF_SAT: case LOC_POSITION_FIX:
        return 2;
      case LOC_LATITUDE: case LOC_LONGITUDE: case LOC_ALTITUDE: case LOC_UNCERTAINTY_ALTITUDE:
      case LOC_INNER_SEMI_MAJOR: case LOC_OUTER_SEMI_MAJOR: case LOC_INNER_SEMI_MINOR:
      case LOC_OUTER_SEMI_MINOR: case LOC_DIRECTION: case LOC_SPEED: case LOC_DISTANCE:
      case LOC_TRIGGER_ID:
        return 4;
      case LOC_TIMESTAMP:
        return 11;
      default:
        return 0;
    }
  }

  /** The signalling connection of one phone, and its traffic socket once that is open. */
  private class Phone extends Thread
  {
    private Socket itsSocket;
    private Socket itsTraffic;
    private String itsNumber = "?";
    private int itsConnectionId;
    private Phone itsPeer;

    Phone(Socket aSocket)
    {
      itsSocket = aSocket;
    }

    public void run()
    {
      try
      {
        DataInputStream in = new DataInputStream(itsSocket.getInputStream());
        while (true)
        {
          byte[] msg = new byte[in.readUnsignedShort()];
          in.readFully(msg);
          if (msg.length > 0) handle(this, msg);
        }
      }
      catch (IOException e)
      {
        System.out.println(itsNumber + ": signalling closed");
      }
      try
      {
        release(this);
        itsSocket.close();
        if (itsTraffic != null) itsTraffic.close();
      }
      catch (IOException e)
      {
      }
      itsPhones.remove(itsNumber, this);
      itsConnections.remove(new Integer(itsConnectionId), this);
    }

    synchronized void send(DSSMessage aMsg) throws IOException
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      aMsg.writeToStream(bytes);
      send(bytes.toByteArray());
    }

    synchronized void send(byte[] aMsg) throws IOException
    {
      itsSocket.getOutputStream().write(aMsg);
    }

    void write(String aText) throws IOException
    {
      if (itsTraffic == null) System.out.println(itsNumber + " has no traffic socket");
      else itsTraffic.getOutputStream().write(aText.getBytes());
    }
  }

  /**
   * Reads a traffic socket: the connection id (two bytes, high first), then text, which goes to
   * the peer while the phone is in a call with another phone and is printed otherwise.
   */
  private class TrafficReader extends Thread
  {
    private Socket itsSocket;

    TrafficReader(Socket aSocket)
    {
      itsSocket = aSocket;
    }

    public void run()
    {
      try
      {
        DataInputStream in = new DataInputStream(itsSocket.getInputStream());
        Phone phone = (Phone)itsConnections.get(new Integer(in.readUnsignedShort()));
        if (phone == null)
        {
          System.out.println("Traffic socket with an unknown connection id closed");
          itsSocket.close();
          return;
        }
        phone.itsTraffic = itsSocket;
        byte[] buf = new byte[2000];
        int len;
        while ((len = in.read(buf)) > 0)
        {
          String text = new String(buf, 0, len);
          if (phone.itsPeer != null && phone.itsPeer.itsPeer == phone) phone.itsPeer.write(text);
          else System.out.print(phone.itsNumber + " says: " + text);
        }
      }
      catch (IOException e)
      {
      }
    }
  }

  /** Serves the files of one folder; a path that leads out of it is not found. */
  private class FileHandler implements HttpHandler
  {
    private File itsRoot;

    FileHandler(File aRoot)
    {
      itsRoot = aRoot;
    }

    public void handle(HttpExchange anExchange) throws IOException
    {
      String path = anExchange.getRequestURI().getPath();
      File file = new File(itsRoot, path).getCanonicalFile();
      System.out.println("HTTP " + anExchange.getRequestMethod() + " " + path);
      if (!file.getPath().startsWith(itsRoot.getCanonicalPath() + File.separator) || !file.isFile())
      {
        anExchange.sendResponseHeaders(404, -1);
        anExchange.close();
        return;
      }
      String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
      anExchange.getResponseHeaders().set("Content-Type",
        itsSettings.getProperty("type." + extension, "application/octet-stream"));
      anExchange.sendResponseHeaders(200, file.length());
      OutputStream out = anExchange.getResponseBody();
      InputStream in = new FileInputStream(file);
      byte[] buf = new byte[4096];
      int len;
      while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
      in.close();
      out.close();
    }
  }
}
