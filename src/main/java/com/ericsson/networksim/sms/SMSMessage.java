package com.ericsson.networksim.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.activation.URLDataSource;
import javax.mail.internet.MimeMultipart;

/**
 * Enbles the user to get information about a received SMS message and clean up
 * afterwards if a Multimedia Message Service (MMS) message is received.
 *
 */

public class SMSMessage {

	private String itsSender;
	private String itsMessage;
	private String itsTime;
	private String itsContentURL;
	private String itsContentType = "";
	/**
	 * File names are built by plain concatenation, so this must end with a separator. The empty
	 * default means the working directory.
	 */
	public static String MMS_DIR = "";

	/**
	 * This counter is shared by all messages and only ever increases.
	 */
	private static int theirMMSCounter = 0;
	
	private static Hashtable theirContentTable = new Hashtable();
	
	public SMSMessage(String aSender, String aMessage, String aTime, String aContentURL){
	  itsSender = aSender;
	  itsMessage = aMessage;
	  itsTime = aTime;
	  itsContentURL = aContentURL;
	  System.out.println("Created SMS with URL " + itsContentURL);
	}
	
	
	/**
   * Returns true is the SMSMessage contains MMS
   */

	public boolean isMMS(){
	  return itsContentURL != null;
	}
	
	
	/**
   * Returns the URL of the multimedia content.
   */

	public String getContentURL(){
	  return itsContentURL;
	}
	
	
	/**
   * Deletes the multimedia content of the message if it was stored locally,
   * either in a file or in memory. For other URLs no additional processing
   * is performed.
   */

	public boolean delete(){
	  if (itsContentURL == null) return true;
	  if (itsContentURL.startsWith("file://")){
	    try {
	      // The path must resolve inside MMS_DIR, otherwise localFile throws and false is
	      // returned.
	      File file = localFile(itsContentURL.substring(7));
	      return file.delete();
	    } catch (IOException e){
	      System.out.println("Could not delete MMS: " + e.getMessage());
	      return false;
	    }
	  }
	  else if (itsContentURL.startsWith("mem://")){
	    // Only the table entry is removed; callers still holding the multipart can keep using it.
	    theirContentTable.remove(itsContentURL.substring(6));
	    return true;
	  }
	  else return true; // Don't know anything about other non-standard schemas
	}
	
	
	/**
   * Reads the multimedia content from the URL (or from an internal storage) and returns
   * it as a <code>MimeMultipart</code> object. Content read from any other URL than a
   * file or memory URL is stored in a file within the directory set in MMS_DIR, or in
   * memory if that fails, and the content URL is changed accordingly. If the URL
   * cannot be read from, the host part of the URL is replaced by localhost and the
   * read is retried.
   */

	public MimeMultipart getContent(){
	  try {
	    System.out.println("Reading MMS from " + itsContentURL);
	    // File and memory URLs point to content stored by an earlier call, so that content is not
	    // copied again.
	    if (itsContentURL.startsWith("file://")) {
	      TypedFileDataSource fileSource = new TypedFileDataSource(localFile(itsContentURL.substring(7)).getPath());
	      // A file carries no type of its own. The type recorded when it was stored is reapplied
	      // so the multipart can find its boundary.
	      fileSource.setContentType(itsContentType);
    	  return new MimeMultipart(fileSource);
	    } else if (itsContentURL.startsWith("mem://")){
	      // An unknown key gives null, so the next line throws and the outer catch returns null.
	      MimeMultipart res = (MimeMultipart) theirContentTable.get(itsContentURL.substring(6));
	      System.out.println("Multipart in memory has " + res.getCount() + " parts; type=" + res.getContentType());
	      return res;
	    } else {
  		  URL url = new URL(itsContentURL);
	  	  URLDataSource source;
	  	  MimeMultipart content = null;
	  	  source = null;
		    try {
			    source = new URLDataSource(url);
			    content = new MimeMultipart(source);
		    } catch (Exception ue){
			    System.out.println("Could not get MMS from " + itsContentURL + " trying local");
 			    // Only the host is replaced, while the scheme, port and path are kept. If the
 			    // retry fails as well, the outer catch returns null.
 			    int hostIndex = itsContentURL.indexOf(url.getHost());
 			    itsContentURL = itsContentURL.substring(0,hostIndex) +
			            "localhost" +
			            itsContentURL.substring(hostIndex + url.getHost().length());
	   		  System.out.println("New URL is " + itsContentURL);
			    url = new URL(itsContentURL);
			    source = new URLDataSource(url);
			    content = new MimeMultipart(source);
		    }
	  	  try {
          // Store the content locally; fall back to memory if the file cannot be written.
          String fileName = getFreeFileName(MMS_DIR);
          FileOutputStream os = new FileOutputStream(fileName);
          try {
            content.writeTo(os);
          } finally {
            os.close();
          }
          // After this, later calls read the local copy instead of the remote URL.
          itsContentURL = "file://" + fileName;
	  	  } catch (Exception e){
          System.out.println("Could not store MMS in file: " + e.getMessage());
          e.printStackTrace();
          int i = 0;
          while (theirContentTable.get("ms" + i) != null) i++;
          itsContentURL = "mem://ms" + i;
          theirContentTable.put("ms" + i, content);
	  	  }
	  	  // The type is recorded so that later reads from the file or from memory can reapply it.
	  	  itsContentType = content.getContentType();
	  	  System.out.println("After reading from source, content type = " + itsContentType +
	  	          "; URL=" + itsContentURL);
	  	  return content;
 		}
  }

  catch (Exception e){
    System.out.println("Could not read MMS: " + e.getMessage());
    e.printStackTrace();
  }

  return null;
}

	/**
	   * Sets the content type of the content. This type is used when the content
	   * is read from a local file.
	   */

	public void setContentType(String aType) {
	    itsContentType = aType;
	}

	/**
	   * Returns the content type of the multimedia content.
	   */

	public String getContentType() {
	  return itsContentType;
	}

  /**
   * Only gets the message sent, omitting sender and
   * time of sending.
   */

	public String getMessage(){
	  return itsMessage;
	}


  /**
   * Gets the sender of the SMS
   */

	public String getSender(){
	  return itsSender;
	}


  /**
   * Returns the date and time that the SMS was sent.
   *
   */

	public String getTime(){
	  return itsTime;
	}

  /**
   * Finds an available file name in the aDir directory of the form mmsX.mms
   *
   * @param aDir Name of the directory where to find an available name
   */

  public String getFreeFileName(String aDir){
    System.out.println("Trying to get a free file name in " + aDir);
    try {
      File f = new File(aDir).getAbsoluteFile();
      String[] files = f.list();
      while (listContains(files,"mms" + theirMMSCounter + ".mms")) theirMMSCounter++;
      return (aDir + "mms" + theirMMSCounter + ".mms");
    } catch (Exception e){
      System.out.println("Could not get a file name: " + e.getMessage());
      e.printStackTrace();
    }
    return aDir + "mmsx.mms";
  }

  /**
   * Resolves a local content path and makes sure it lies within the MMS_DIR directory.
   */

  private static File localFile(String aPath) throws IOException {
    // Appending "x" and taking the parent gives the directory MMS_DIR names. For example,
    // "/data/mms/" gives /data/mms, but "/data/mms" gives /data.
    File base = new File(MMS_DIR + "x").getCanonicalFile().getParentFile();
    // Canonical paths resolve ".." and symbolic links before the comparison.
    File file = new File(aPath).getCanonicalFile();
    String basePath = base.getPath();
    // The trailing separator stops a sibling such as /data/mms2 from matching /data/mms.
    if (!basePath.endsWith(File.separator)) basePath += File.separator;
    if (!file.getPath().startsWith(basePath))
      throw new IOException("Content file is outside the MMS directory: " + aPath);
    return file;
  }

  private final boolean listContains(Object[] aList, Object anElement){
    // This uses equals on each element, so aList must contain no nulls.
    for (int i = 0; i < aList.length; i++)
      if (aList[i].equals(anElement)) return true;
    return false;
  }
}
