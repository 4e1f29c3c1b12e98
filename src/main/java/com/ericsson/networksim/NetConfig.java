/*
 * Reads and writes a set of Properties as a file. load passes any I/O error to its caller. write
 * prints failures and returns normally, so a caller of write cannot tell whether the file was
 * written.
 */
package com.ericsson.networksim;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class NetConfig
{

  public NetConfig()
  {
  }

  
  public static Properties load(String aFileName) throws Exception
  {
    Properties prop = new Properties();
    InputStream is  = new FileInputStream(aFileName);

    try
    {
      prop.load(is);
    }
    finally
    {
      // Closing in finally releases the file even when parsing fails.
      is.close();
    }
      
    System.out.println("Loaded properties from " + aFileName);
    return prop;
  }

  public static void write(String aFileName, Properties aProps) 
  {
    try 
    {
      OutputStream os = new FileOutputStream(aFileName);
      try
      {
        aProps.save(os, "");
      }
      finally
      {
        os.close();
      }
      System.out.println("Written properties to " + aFileName);
    } 
    catch (Exception e) 
    {
      System.out.println("Error while reading properties: " + e.getMessage());
      e.printStackTrace();
    }
  }

}
