/*
 * Tests how SMSMessage handles MMS content: it fetches the content over HTTP into a file under the
 * static MMS_DIR, parses it as a two-part multipart, reads it again from that file after the
 * server is gone, and deletes it. It also refuses content URLs that resolve outside MMS_DIR. Every
 * test that sets MMS_DIR relies on tearDown, because the field is static and would otherwise carry
 * over into the next test.
 */
package com.ericsson.networksim.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.networksim.Peer;

/** MMS content: fetched, stored in MMS_DIR, read again from there, and never from outside it. */
public class SMSMessageTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  /**
   * These bytes are served as the image part and also expected back from it, so the round trip
   * through the stored file is checked byte for byte.
   */
  private static final byte[] JPEG = Peer.bytes(0xFF, 0xD8, 0xFF, 0xD9);

  @After
  public void tearDown() {
    // Restores the static field after every test, so the folder one test sets does not leak into
    // another.
    SMSMessage.MMS_DIR = "";
  }

  /** Answers each HTTP request with a multipart of a text/plain and an image/jpeg part. */
  private static ServerSocket serve() throws Exception {
    final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    // The parts are separated by "--xx" and closed by "--xx--", matching the boundary="xx"
    // parameter of the Content-Type header sent below.
    final byte[] body = Peer.bytes("--xx\r\nContent-Type: text/plain\r\n\r\nHello\r\n",
        "--xx\r\nContent-Type: image/jpeg\r\n\r\n", JPEG, "\r\n--xx--\r\n");
    new Thread() {
      public void run() {
        // Runs until the test closes the server. accept then throws, the exception is swallowed,
        // and the loop ends.
        while (!server.isClosed()) {
          try (Socket c = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            // Skips the request line and headers up to the blank line. The request path and any
            // request body are ignored.
            while (!in.readLine().isEmpty()) { }
            // Content-Length is the exact body size. Because this is HTTP/1.0, closing the socket
            // at the end of the try block also ends the response.
            c.getOutputStream().write(Peer.bytes("HTTP/1.0 200 OK\r\n",
                "Content-Type: multipart/mixed; boundary=\"xx\"\r\n",
                "Content-Length: " + body.length + "\r\n\r\n", body));
          } catch (Exception e) {
          }
        }
      }
    }.start();
    return server;
  }

  /**
   * Checks the two parts in order: text/plain "Hello", then image/jpeg whose content stream must
   * give back exactly the JPEG bytes.
   */
  private static void assertParts(MimeMultipart aContent) throws Exception {
    assertEquals(2, aContent.getCount());
    BodyPart text = aContent.getBodyPart(0), image = aContent.getBodyPart(1);
    assertEquals("text/plain", text.getContentType());
    assertEquals("Hello", text.getContent());
    assertEquals("image/jpeg", image.getContentType());
    assertArrayEquals(JPEG, ((InputStream) image.getContent()).readAllBytes());
  }

  @Test
  public void mmsContentIsStoredInMmsDirAndReadAgainFromThereUntilDeleted() throws Exception {
    SMSMessage.MMS_DIR = dir.getRoot() + "/";
    ServerSocket server = serve();
    // The "/mms/1" path is arbitrary, because the server answers every request the same way.
    SMSMessage fetched = new SMSMessage("555", "mms", "t", "http://127.0.0.1:" + server.getLocalPort() + "/mms/1");
    assertParts(fetched.getContent());
    // Closing the server here proves that the second read below can only come from the stored
    // file.
    server.close();
    File stored = new File(fetched.getContentURL().substring("file://".length()));
    assertEquals(dir.getRoot(), stored.getParentFile());

    // as loadSMS rebuilds it at the next start; the server is gone by now
    SMSMessage loaded = new SMSMessage("555", "mms", "t", fetched.getContentURL());
    // Copies the multipart type with its boundary, as loadSMS restores it together with the URL
    // (see TerminalTest).
    loaded.setContentType(fetched.getContentType());
    assertParts(loaded.getContent());
    assertTrue(loaded.delete());
    assertFalse(stored.exists());
  }

  @Test
  public void contentFilesOutsideMmsDirAreRefused() throws Exception {
    // Two ways out of mms: a path that climbs out with "..", and root/mms2.mms, whose path starts
    // with root/mms but not with root/mms/.
    File mmsDir = dir.newFolder("mms"), other = dir.newFolder("other");
    File[] outside = {new File(other, "a.mms"), dir.newFile("mms2.mms")};
    // newFile already created the second file; only the first one needs creating.
    outside[0].createNewFile();
    SMSMessage.MMS_DIR = mmsDir + "/";
    String[] urls = {"file://" + mmsDir + "/../other/a.mms", "file://" + outside[1]};
    for (int i = 0; i < urls.length; i++) {
      SMSMessage m = new SMSMessage("555", "mms", "t", urls[i]);
      // A usable multipart type is given, so a null from getContent comes from the location and
      // not from a missing type.
      m.setContentType("multipart/mixed; boundary=\"xx\"");
      assertNull(m.getContent());
      assertFalse(m.delete());
      // delete must have left the outside file in place.
      assertTrue(outside[i].exists());
    }
  }

  @Test
  public void theDefaultMmsDirGivesFreeFileNamesAndAStoredFileItsType() {
    // With MMS_DIR reset by tearDown, free names look like mms0.mms: "mms", digits, ".mms".
    assertTrue(new SMSMessage("555", "mms", "t", null).getFreeFileName("").matches("mms\\d+\\.mms"));
    assertEquals("text/plain", new TypedFileDataSource("a.txt").getContentType());
  }
}
