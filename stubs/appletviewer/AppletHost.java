/*
 * Hosts one applet as both its AppletStub and its AppletContext, with less kept than in a
 * browser's context.
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a browser's applet viewer, which is not part of this project: runs the first
 * applet of an HTML page. It reads the page's <applet code width height [codebase]> and <param
 * name value> tags, creates the applet from the class path, gives it its parameters, the page URL
 * as document base and the page's folder (or the codebase attribute) as code base, calls init()
 * then start() and shows it in a window. Usage: AppletHost <page URL>
 */
public class AppletHost implements AppletStub, AppletContext
{
  private static final Pattern APPLET = Pattern.compile("<applet\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern PARAM = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE =
    Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private Applet itsApplet;
  private URL itsDocumentBase;
  private URL itsCodeBase;
  private Map itsParameters = new TreeMap(String.CASE_INSENSITIVE_ORDER);

  public static void main(String[] args) throws Exception
  {
    new AppletHost().run(new URL(args[0]));
  }

  private void run(URL aPage) throws Exception
  {
    InputStream in = aPage.openStream();
    String page = new String(in.readAllBytes(), "ISO-8859-1");
    in.close();
    Matcher applet = APPLET.matcher(page);
    if (!applet.find())
      throw new IllegalArgumentException("No <applet> tag in " + aPage);
    Map attributes = attributes(applet.group(1));
    Matcher param = PARAM.matcher(page.substring(applet.end()));
    while (param.find())
    {
      Map p = attributes(param.group(1));
      itsParameters.put(p.get("name"), p.get("value"));
    }
    itsDocumentBase = aPage;
    String codeBase = (String)attributes.get("codebase");
    itsCodeBase = new URL(aPage, codeBase == null ? "." : codeBase.endsWith("/") ? codeBase : codeBase + "/");

    String code = ((String)attributes.get("code")).replace('/', '.');
    if (code.endsWith(".class"))
      code = code.substring(0, code.length() - ".class".length());
    itsApplet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
    itsApplet.setStub(this);
    appletResize(Integer.parseInt((String)attributes.get("width")),
                 Integer.parseInt((String)attributes.get("height")));

    Frame frame = new Frame(code + " - " + aPage);
    frame.add(itsApplet);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        itsApplet.stop();
        itsApplet.destroy();
        System.exit(0);
      }
    });
    itsApplet.init();
    itsApplet.start();
    frame.pack();
    frame.setVisible(true);
  }

  private static Map attributes(String aTag)
  {
    Map attributes = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    Matcher m = ATTRIBUTE.matcher(aTag);
    while (m.find())
      attributes.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
    return attributes;
  }

  // ---------------------------------------------------------------- AppletStub

  public boolean isActive()
  {
    // Always true here, whereas a browser marks an applet active only from just before start until
    // just before stop.
    return true;
  }

  public URL getDocumentBase()
  {
    return itsDocumentBase;
  }

  public URL getCodeBase()
  {
    return itsCodeBase;
  }

  public String getParameter(String aName)
  {
    return (String)itsParameters.get(aName);
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int aWidth, int aHeight)
  {
    itsApplet.setPreferredSize(new Dimension(aWidth, aHeight));
    itsApplet.setSize(aWidth, aHeight);
  }

  // ---------------------------------------------------------------- AppletContext

  public AudioClip getAudioClip(URL anURL)
  {
    return Applet.newAudioClip(anURL);
  }

  public Image getImage(URL anURL)
  {
    return Toolkit.getDefaultToolkit().getImage(anURL);
  }

  public Applet getApplet(String aName)
  {
    // Null for every name, where a browser's context returns the page's applet with that name.
    return null;
  }

  public Enumeration getApplets()
  {
    return Collections.enumeration(Collections.singleton(itsApplet));
  }

  public void showDocument(URL anURL)
  {
    System.out.println("showDocument " + anURL);
  }

  public void showDocument(URL anURL, String aTarget)
  {
    showDocument(anURL);
  }

  public void showStatus(String aStatus)
  {
    System.out.println("Status: " + aStatus);
  }

  /**
   * Streams are dropped, so getStream gives null and getStreamKeys gives nothing, unlike a
   * browser's context, which keeps streams by key.
   */
  public void setStream(String aKey, InputStream aStream)
  {
  }

  public InputStream getStream(String aKey)
  {
    return null;
  }

  public Iterator getStreamKeys()
  {
    return Collections.emptyIterator();
  }
}
