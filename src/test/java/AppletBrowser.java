/*
 * Stands in for the browser of an applet under test. attach puts a dynamic proxy in as the
 * applet's stub, and invoke answers every stub, context and audio-clip call made on that proxy.
 * Tests read the parameters table and the sounds vector afterwards. They may add parameters
 * between attach and init, since getParameter looks them up on each call.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An applet's browser for tests: parameters (the map of the applet pages by default), a page on
 * 127.0.0.1:8080 as document base, stubs/www as code base, images, and the sounds asked for.
 */
public class AppletBrowser implements InvocationHandler {
  /**
   * Holds each getAudioClip URL as its string, in request order. The clip handed back is the proxy
   * itself, so play on it reaches invoke and returns null.
   */
  public final Vector sounds = new Vector();
  public final Hashtable parameters = new Hashtable();

  public static AppletBrowser attach(Applet anApplet) {
    AppletBrowser b = new AppletBrowser();
    String[] map = {"MAP_FILENAME", "map.png", "CURSOR_FILENAME", "cursor.png",
        "MAP_LOWERLEFT_LONGITUDE", "18.00", "MAP_LOWERLEFT_LATITUDE", "59.30",
        "MAP_UPPERRIGHT_LONGITUDE", "18.10", "MAP_UPPERRIGHT_LATITUDE", "59.35",
        "MAPSCREEN_WIDTH", "400", "MAPSCREEN_HEIGHT", "300"};
    // The array alternates key and value, so the loop steps by two.
    for (int i = 0; i < map.length; i += 2) b.parameters.put(map[i], map[i + 1]);
    anApplet.setStub((AppletStub) Proxy.newProxyInstance(AppletBrowser.class.getClassLoader(),
        new Class[] {AppletStub.class, AppletContext.class, AudioClip.class}, b));
    return b;
  }

  public Object invoke(Object aProxy, Method aMethod, Object[] anArgs) throws Exception {
    String name = aMethod.getName();
    if (name.equals("getParameter")) return parameters.get(anArgs[0]);
    if (name.equals("getDocumentBase")) return new URL("http://127.0.0.1:8080/page.html");
    if (name.equals("getCodeBase")) return new File(System.getProperty("basedir"), "stubs/www/").toURI().toURL();
    if (name.equals("getImage")) return Toolkit.getDefaultToolkit().getImage((URL) anArgs[0]);
    if (name.equals("getAudioClip")) sounds.add(anArgs[0].toString());
    // Other getters, such as getAppletContext, return the proxy, which also implements
    // AppletContext and AudioClip; every remaining call answers null.
    return name.startsWith("get") ? aProxy : null;
  }
}
