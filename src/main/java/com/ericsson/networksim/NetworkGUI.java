/*
 * Holds a shared, reassignable static LOG stream that starts as standard output.
 */
package com.ericsson.networksim;

import java.io.PrintStream;

public class NetworkGUI
{
  public static PrintStream LOG = System.out;
  
  public NetworkGUI()
  {
  }
}
