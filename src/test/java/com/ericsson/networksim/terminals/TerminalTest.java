/*
 * Checks that Terminal.storeSMSVector and loadSMS round-trip a message list: a fresh Gui and
 * Terminal load it back into gui.sms in stored order, a plain SMS keeps a null content URL, and an
 * MMS keeps its file URL and full content type.
 */
package com.ericsson.networksim.terminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ericsson.networksim.Gui;
import com.ericsson.networksim.sms.SMSMessage;

public class TerminalTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @After
  public void tearDown() {
    SMSMessage.MMS_DIR = "";
  }

  @Test
  public void smsListStoredIsLoadedAgainInOrderWithMmsUrlAndType() {
    SMSMessage.MMS_DIR = dir.getRoot() + "/";
    // The file behind this URL need not exist, because only the URL and type are compared and the
    // content is never read.
    SMSMessage mms = new SMSMessage("555", "look", "t1", "file:///m/mms0.mms");
    mms.setContentType("multipart/mixed; boundary=b");
    Vector list = new Vector();
    // The '=' in the text checks that this character comes back unchanged.
    list.add(new SMSMessage("556", "hi=you", "t2", null));
    list.add(mms);
    // Storing through one Gui and loading through another means the loaded values can only come
    // from what was stored.
    new Terminal(new Gui().gui).storeSMSVector(list);

    Gui gui = new Gui();
    new Terminal(gui.gui).loadSMS();
    assertEquals(2, gui.sms.size());
    SMSMessage sms = (SMSMessage) gui.sms.get(0);
    assertEquals("556 hi=you t2", sms.getSender() + " " + sms.getMessage() + " " + sms.getTime());
    assertNull(sms.getContentURL());
    SMSMessage loaded = (SMSMessage) gui.sms.get(1);
    assertEquals("555 look t1", loaded.getSender() + " " + loaded.getMessage() + " " + loaded.getTime());
    assertEquals("file:///m/mms0.mms", loaded.getContentURL());
    assertEquals("multipart/mixed; boundary=b", loaded.getContentType());
  }
}
