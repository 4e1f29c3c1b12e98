/*
 * Drives PlainDialApplet, and in the last test DialApplet too, through AppletBrowser. The tests
 * cover sound markers in received text, MMS parts and a repeated start. Private fields are read by
 * reflection to see what the user is shown.
 */
import static org.junit.Assert.assertEquals;

import com.ericsson.networksim.sms.SMSMessage;

import java.applet.Applet;
import java.awt.List;
import java.awt.TextArea;
import java.lang.reflect.Field;

import org.junit.Test;

import se.elnolia.etmred.p800phone.P800PhoneTest;
import se.elnolia.etmred.p800phone.gui.DialFrameTest;
import se.elnolia.etmred.p800phone.gui.DialGUIIF;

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

  @Test
  public void mmsPartsWithTypeParametersAreShownAndAnImageInChunksWhole() throws Exception {
    PlainDialApplet applet = new PlainDialApplet();
    AppletBrowser.attach(applet);
    applet.init();
    DialFrameTest.assertMmsPartsShown(applet);
  }

  @Test
  public void startingAgainEmptiesTheSmsListWithItsMessages() throws Exception {
    P800PhoneTest.copyDefaultSettings();
    Applet[] applets = {new PlainDialApplet(), new se.elnolia.etmred.p800phone.gui.DialApplet()};
    for (int i = 0; i < applets.length; i++) {
      AppletBrowser browser = AppletBrowser.attach(applets[i]);
      browser.parameters.put("serverName", "127.0.0.1");
      browser.parameters.put("serverPort", "0");
      applets[i].init();
      applets[i].start();
      ((DialGUIIF) applets[i]).addSMSMessage(new SMSMessage("5550100", "Hi", "t", null));
      applets[i].start();
      Field list = applets[i].getClass().getDeclaredField("list1");
      list.setAccessible(true);
      assertEquals(((DialGUIIF) applets[i]).getSMSVector().size(), ((List) list.get(applets[i])).getItemCount());
    }
  }
}
