/*
 * Checks that midlets loaded by two Terminals on one DialApplet add a single J2ME entry to the
 * menu, and that showing that entry makes an AwtEmPanel the visible component of panel2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.networksim.terminals.Terminal;

import java.awt.Component;

import org.junit.Test;

public class DialAppletTest {
  @Test
  public void midletsFromTheTerminalGoToTheOneJ2meCard() {
    DialApplet applet = new DialApplet();
    AppletBrowser.attach(applet);
    applet.init();

    new Terminal(applet).loadMidlet("Hello", "/hello.png", "HelloMIDlet");
    new Terminal(applet).loadMidlet("Other", "/other.png", "OtherMIDlet");

    // Counting the entries, rather than finding one, catches a second J2ME entry added by the
    // second load.
    int j2me = 0;
    for (int i = 0; i < applet.itsMenuChoice.getItemCount(); i++)
      if (applet.itsMenuChoice.getItem(i).equals("J2ME")) j2me++;
    assertEquals(1, j2me);
    applet.showPanel("J2ME");
    Component shown = null;
    for (int i = 0; i < applet.panel2.getComponentCount(); i++)
      if (applet.panel2.getComponent(i).isVisible()) shown = applet.panel2.getComponent(i);
    assertTrue(shown instanceof com.barteo.emulator.app.AwtEmPanel);
  }
}
