/*
 * Checks that after init a PhoneApplet has a BorderLayout and no components.
 */
package se.elnolia.etmred.p800phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;

import org.junit.Test;

public class PhoneAppletTest {
  @Test
  public void opensAsAnEmptyForm() {
    PhoneApplet applet = new PhoneApplet();
    applet.init();
    assertTrue(applet.getLayout() instanceof BorderLayout);
    assertEquals(0, applet.getComponentCount());
  }
}
