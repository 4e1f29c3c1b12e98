package com.ericsson.networksim.dss;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Objects of this class represent DSS messages (used only for sending messages
 * to the DSS). Messages can be encoded using the DSSEncoder class.
 */

public class DSSMessage{
  /**
   * This sums the bytes of all added parameters. The type byte is added only when the message is
   * written.
   */
  private int itsLength=0;
  private Vector itsData=new Vector();
  private byte itsType;

  /**
   * Creates a DSSMessage object.
   *
   * @param aType Defines the DSS message type
   */

  public DSSMessage(byte aType){
    itsType=aType;
  }

  /**
   * Writes a DSSMessage object to an OutputStream: two length bytes, the
   * message type and the encoded parameters.
   */

  public void writeToStream(OutputStream aStream) throws IOException{
    int size=itsData.size();
    // The length is written high byte first and includes the type byte, e.g. 9 parameter bytes
    // give 0, 10. Two bytes hold at most 65535.
    aStream.write((byte)((itsLength+1)/256));
    aStream.write((byte)((itsLength+1)%256));
    aStream.write(itsType);
    for (int i=0;i<size;i++) aStream.write((byte[]) itsData.elementAt(i));
  }

  /**
   * Adds additional data (a parameter) to the message.
   *
   * @param aDataArray A byte array, representing the parameter ID and the
   *                   typed value.
   */

  public void addData(byte[] aDataArray){
    itsData.addElement(aDataArray);
    itsLength+=aDataArray.length;
  }

}
