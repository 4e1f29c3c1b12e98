package se.elnolia.etmred.test;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * reads the config file and updates the member with the values
 * in the properties file. 
 *
 */
public class BlueGpsConfig
{
	// Map properties
	public String	itsMapFileName;
	public String	itsCursorFileName;

	// The actual world coordinates for the map
	// used to map the current position
	public String	itsLowLeftLatitude;
	public String	itsLowLeftLongitude;
	public String	itsUpperRightLatitude;
	public String	itsUpperRightLongitude;
	// My map screen dimensions
	public int itsMapScreenWidth;
	public int itsMapScreenHeight;

	/**
	 * reads the config file and updates the member with the values
	 * in the properties file.
	 *
	 * @param String aConfigFile
	 * @return boolean
	 */
	public boolean readConfigFile(String aConfigFile)
	{
		String value;

		//Create a Properties object and load the properties file.
		Properties itsProperties = new Properties();
		try (FileInputStream in = new FileInputStream(aConfigFile))
		{
			// On an IOException, or a malformed unicode escape in the file, every field is left
			// untouched and false is returned.
			itsProperties.load(in);
		}
		catch (IOException | IllegalArgumentException e)
		{
			System.out.println("Could not read properties from " + aConfigFile);
			return false;
		}

		// A missing key keeps the field's previous value, null or 0 if never set.
		value = itsProperties.getProperty("MAP_FILENAME");
		if (null != value)
		{
			itsMapFileName = value;
		}
		value = itsProperties.getProperty("CURSOR_FILENAME");
		if (null != value)
		{
			itsCursorFileName = value;
		}
		value = itsProperties.getProperty("MAP_LOWERLEFT_LONGITUDE");
		if (null != value)
		{
			itsLowLeftLongitude = value;
		}
		value = itsProperties.getProperty("MAP_LOWERLEFT_LATITUDE");
		if (null != value)
		{
			itsLowLeftLatitude = value;
		}
		value = itsProperties.getProperty("MAP_UPPERRIGHT_LONGITUDE");
		if (null != value)
		{
			itsUpperRightLongitude = value;
		}
		value = itsProperties.getProperty("MAP_UPPERRIGHT_LATITUDE");
		if (null != value)
		{
			itsUpperRightLatitude = value;
		}
		value = itsProperties.getProperty("MAPSCREEN_WIDTH");
		if (null != value)
		{
			// A non-numeric value throws NumberFormatException. Fields assigned before it keep
			// their new values.
			itsMapScreenWidth = Integer.parseInt(value);
		}
		value = itsProperties.getProperty("MAPSCREEN_HEIGHT");
		if (null != value)
		{
			itsMapScreenHeight = Integer.parseInt(value);
		}

		System.out.println("Map file name is " + itsMapFileName);
		System.out.println("Map cursor name is " + itsCursorFileName);

		return true;
	}
}
