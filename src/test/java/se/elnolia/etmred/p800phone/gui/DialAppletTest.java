/*
 * Tests DialApplet after init. Its private BlueGpsMap, reached by reflection, becomes visible with
 * the "Location sim" panel, and a Terminal built on the applet takes its location from that map.
 * It also runs the MMS drawing check shared with DialFrameTest.
 */
package se.elnolia.etmred.p800phone.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.networksim.terminals.Terminal;

import java.lang.reflect.Field;

import org.junit.Test;

import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800phone.P800PhoneTest;
import se.elnolia.etmred.test.BlueGpsMap;

public class DialAppletTest {
  @Test
  public void locationSimCardIsTheMapThatPositionsComeFrom() throws Exception {
    DialApplet applet = initApplet();
    // The map field is private, so it is read by reflection after setAccessible.
    Field field = DialApplet.class.getDeclaredField("itsGPSMap");
    field.setAccessible(true);
    BlueGpsMap map = (BlueGpsMap) field.get(applet);

    assertFalse(map.isVisible());
    applet.showPanel("Location sim");
    assertTrue(map.isVisible());
    map.moveCursor();
    // The "Use location simulator" checkbox starts ticked; the cursor starts mid-map.
    GpsLocation location = new Terminal(applet).getLocation();
    // 18.05 and 59.325 are the middles of 18.00..18.10 and 59.30..59.35, the map area given in
    // BlueGpsSimTest.
    assertEquals(18.05, location.getLongitude(), 1e-4);
    assertEquals(59.325, location.getLatitude(), 1e-4);
  }

  @Test
  public void mmsPartsWithTypeParametersAreShownAndLaidOut() throws Exception {
    DialFrameTest.assertMmsPartsShown(initApplet());
  }

  /** The applet after init, with the default settings its map reads in the working folder. */
  private static DialApplet initApplet() throws Exception {
    P800PhoneTest.copyDefaultSettings();
    DialApplet applet = new DialApplet();
    applet.init();
    return applet;
  }
}
