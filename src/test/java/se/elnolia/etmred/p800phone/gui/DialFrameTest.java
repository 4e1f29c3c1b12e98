/*
 * Checks how a phone GUI draws MMS body parts into its panel11. assertMmsPartsShown, shared with
 * DialAppletTest, shows the GUI in a window and calls its private drawBodyPart by reflection:
 * first with a text part, then with a JPEG part, checking each time what ends up first in panel11.
 * Both content types carry parameters (charset, name), and the image stream arrives in two pieces,
 * yet the image must still load at its full 8-pixel width.
 */
package se.elnolia.etmred.p800phone.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.networksim.terminals.Terminal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.imageio.ImageIO;
import javax.mail.BodyPart;
import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

import se.elnolia.etmred.p800phone.P800PhoneTest;

public class DialFrameTest {
  @Test
  public void mmsPartsWithTypeParametersAreShownAndAnImageInChunksWhole() throws Exception {
    P800PhoneTest.copyDefaultSettings();
    // DialFrame is itself a Frame, so it serves as its own window. The defaults are copied first,
    // as for DialApplet.
    assertMmsPartsShown(new DialFrame(new Terminal()));
  }

  /**
   * Draws a text part with its charset and an 8x6 JPEG part whose stream comes in two chunks, as
   * from a network, and checks what the GUI's panel11 then shows, in a window.
   */
  public static void assertMmsPartsShown(Component aGUI) throws Exception {
    // Any other component, such as the applet, is placed in a new Frame to hold it.
    Frame frame = aGUI instanceof Frame ? (Frame) aGUI : new Frame();
    if (frame != aGUI) frame.add(aGUI);
    // Packing and showing the window lays components out, which drawn needs for its width > 0
    // check.
    frame.pack();
    frame.setVisible(true);
    MimeBodyPart text = new MimeBodyPart();
    text.setText("Table booked", "us-ascii");
    // Replaces the header with one carrying a charset parameter, so the drawing code has to handle
    // a type with parameters.
    text.setHeader("Content-Type", "text/plain; charset=us-ascii");
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // The new BufferedImage is all zero pixels, that is black, 8 wide and 6 high. It is encoded as
    // JPEG in memory.
    ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
    final byte[] bytes = jpeg.toByteArray();
    MimeBodyPart image = new MimeBodyPart();
    image.setDataHandler(new DataHandler(new DataSource() {
      public InputStream getInputStream() {
        // Each call returns a new stream. Its read(byte[]) gives at most the first 20 bytes before
        // moving on to the rest, so code that takes a single read as the whole image gets only
        // part of the JPEG.
        return new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 20),
                                       new ByteArrayInputStream(bytes, 20, bytes.length - 20));
      }
      public OutputStream getOutputStream() { return null; }
      public String getContentType() { return "image/jpeg"; }
      public String getName() { return "pic.jpg"; }
    }));
    // The image header also carries a parameter, name=pic.jpg.
    image.setHeader("Content-Type", "image/jpeg; name=pic.jpg");

    assertEquals("Table booked", ((TextArea) drawn(aGUI, text)).getText());
    // itsImage is private in ImageCanvas, so the drawn image is read by reflection.
    Field field = ImageCanvas.class.getDeclaredField("itsImage");
    field.setAccessible(true);
    Component canvas = drawn(aGUI, image);
    Image shown = (Image) field.get(canvas);
    // Images may load asynchronously. getWidth(null) returns -1 until loading is done, so the test
    // waits for the image first.
    MediaTracker tracker = new MediaTracker(canvas);
    tracker.addImage(shown, 0);
    tracker.waitForAll();
    // A width of 8 shows that the whole JPEG was decoded despite the two chunks.
    assertEquals(8, shown.getWidth(null));
    frame.dispose();
  }

  private static Component drawn(Component aGUI, BodyPart aPart) throws Exception {
    // getDeclaredMethod and getDeclaredField search only the GUI's own runtime class, so
    // drawBodyPart and panel11 must be declared there and not inherited.
    Method draw = aGUI.getClass().getDeclaredMethod("drawBodyPart", BodyPart.class);
    draw.setAccessible(true);
    draw.invoke(aGUI, aPart);
    Field panel = aGUI.getClass().getDeclaredField("panel11");
    panel.setAccessible(true);
    // Takes the first child of panel11 as what was drawn; a zero width would mean it was never
    // laid out.
    Component shown = ((Container) panel.get(aGUI)).getComponent(0);
    assertTrue(shown.getWidth() > 0);
    return shown;
  }
}
