/*
 * Holds the map settings for BlueGpsMap, filled by readConfigFile from the applet's parameters.
 * Image file names and the map corners stay as strings, while the on-screen width and height are
 * parsed to int. An absent parameter leaves its field as it was, which is null or 0 on a new
 * object. The method returns true whenever it completes; a non-numeric size throws
 * NumberFormatException out of it, after the earlier fields have been set.
 */
package se.elnolia.etmred.p800phone.guiapplet;

import java.applet.Applet;
import java.util.Properties;

public class BlueGpsConfig {
    
	/**
	 * The corner strings are later parsed with Float.valueOf by BlueGpsMap, so they must hold
	 * decimal numbers.
	 */
	public String itsMapFileName;
	public String itsCursorFileName;
	public String itsLowLeftLatitude;
	public String itsLowLeftLongitude;
	public String itsUpperRightLatitude;
	public String itsUpperRightLongitude;
    public int itsMapScreenWidth;
    public int itsMapScreenHeight;
		
    public boolean readConfigFile(Applet aApplet)
    {
    	Properties itsProperties = new Properties();
    	String value;
    	
        value = aApplet.getParameter("MAP_FILENAME");
        if (value != null) {
            itsMapFileName = value;
        }
        
        value = aApplet.getParameter("CURSOR_FILENAME");
        if (value != null) {
            itsCursorFileName = value;
        }
        

        value = aApplet.getParameter("MAP_LOWERLEFT_LONGITUDE");
        if (value != null) {
            itsLowLeftLongitude = value;
        }
        

        value = aApplet.getParameter("MAP_LOWERLEFT_LATITUDE");
        if (value != null) {
            itsLowLeftLatitude = value;
        }

        value = aApplet.getParameter("MAP_UPPERRIGHT_LONGITUDE");
        if (value != null) {
            itsUpperRightLongitude = value;
        }

        value = aApplet.getParameter("MAP_UPPERRIGHT_LATITUDE");
        if (value != null) {
            itsUpperRightLatitude = value;
        }

        value = aApplet.getParameter("MAPSCREEN_WIDTH");
        if (value != null) {
            itsMapScreenWidth = Integer.parseInt(value);
        }

        value = aApplet.getParameter("MAPSCREEN_HEIGHT");
        if (value != null) {
            itsMapScreenHeight = Integer.parseInt(value);
        }
        
        System.out.println("Map file name is " + itsMapFileName);
        System.out.println("Map cursor name is " + itsCursorFileName);
        
        return true;
    }	

}
