/*
 * Declares a MimeMultipart subclass whose constructor takes a file name.
 */
package com.ericsson.networksim.sms;

import javax.mail.internet.MimeMultipart;

public class FileMimeMultipart extends MimeMultipart {

  public FileMimeMultipart(String aFileName){

  }

}
