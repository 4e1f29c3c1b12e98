package com.barteo.emulator.app;

import java.awt.BorderLayout;
import java.awt.List;
import java.awt.Panel;

/**
 * Stand-in for MicroEmulator's AWT panel, which is not served under this name: it runs no
 * MIDlet, it only lists the MIDlets that were loaded into it.
 */
public class AwtEmPanel extends Panel
{
  private List itsMidletList;

  public void init()
  {
    itsMidletList = new List();
    setLayout(new BorderLayout());
    add(itsMidletList, BorderLayout.CENTER);
  }

  public void loadMidlet(String aName, String anImg, String aClassName)
  {
    itsMidletList.add(aName + " (" + aClassName + ", " + anImg + ")");
    validate();
  }
}
