/*
 * Adds an emulator panel to the dial applet on demand: enableJ2ME creates it at most once and
 * registers a J2ME card and menu entry, and loadMidlet forwards to that panel.
 */
import com.barteo.emulator.app.AwtEmPanel;

import se.elnolia.etmred.p800phone.gui.DialGUIIF;

public class DialApplet extends PlainDialApplet implements DialGUIIF
{
  private AwtEmPanel itsEmuPanel;

  
  
  
  public void enableJ2ME()
  {
    if( itsEmuPanel == null )
    {
      System.out.println("Enabling J2ME");
      itsEmuPanel = new AwtEmPanel();
      panel2.add( itsEmuPanel, "J2ME");
      itsEmuPanel.init();

      itsMenuChoice.add("J2ME");
    }
  }

  public void loadMidlet(String aName, String anImg, String aClassName)
  {
    itsEmuPanel.loadMidlet(aName, anImg, aClassName);     
  }
}
