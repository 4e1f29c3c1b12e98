import static org.junit.Assert.assertEquals;

import java.awt.TextArea;
import java.lang.reflect.Field;

import org.junit.Test;

public class PlainDialAppletTest {
  @Test
  public void soundMarkerSplitOverChunksIsPlayedFromThePageHostAndNotShown() throws Exception {
    PlainDialApplet applet = new PlainDialApplet();
    AppletBrowser browser = AppletBrowser.attach(applet);
    applet.init();

    applet.writeText("Hello {dss/ri");
    applet.writeText("ng.wav}there\r\n");

    assertEquals("[http://127.0.0.1:8080/dss/ring.wav]", browser.sounds.toString());
    Field area = PlainDialApplet.class.getDeclaredField("receiveArea");
    area.setAccessible(true);
    assertEquals("Hello there\r\n", ((TextArea) area.get(applet)).getText());
  }
}
