/*
 * Tests the location simulator. A BlueGpsMap built from run/config.txt reports its cursor position
 * through a BlueGpsSocket to a GPSLocator. A click makes the cursor walk to the clicked pixel, and
 * the pixel-to-degrees mapping is then checked in both directions.
 */
package se.elnolia.etmred.test;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.Test;

import se.elnolia.etmred.mobpos.GPSLocator;
import se.elnolia.etmred.mobpos.GpsLocation;

public class BlueGpsSimTest
{
	private static BlueGpsMap newMap()
	{
		BlueGpsConfig config = new BlueGpsConfig();
		config.readConfigFile(System.getProperty("basedir") + "/run/config.txt");
		return new BlueGpsMap(config, null);
	}

	@Test
	public void getposAnswersTheCursorPositionToGpsLocator() throws Exception
	{
		final BlueGpsMap map = newMap();
		map.moveCursor();
		BlueGpsSocket socket = new BlueGpsSocket(new BlueGpsListener()
		{
			public GpsLocation getGpsLocation()
			{
				return map.getGpsLocation();
			}
		}, 0);
		new Thread(socket).start();
		// Waits until the socket's thread has created and bound its server socket, because the
		// locator needs the port it got.
		while (socket.itsServerSocket == null || !socket.itsServerSocket.isBound())
		{
			Thread.sleep(10);
		}

		GpsLocation location = new GPSLocator(socket.itsServerSocket.getLocalPort()).getLocation();
		socket.end();

		// The cursor starts in the middle of the map: 18.00..18.10 by 59.30..59.35.
		assertEquals(18.05, location.getLongitude(), 1e-4);
		assertEquals(59.325, location.getLatitude(), 1e-4);
		assertEquals("MANUAL", location.getSource());
	}

	@Test
	public void cursorWalksToClickAndPixelsMapToDegreesBothWays()
	{
		BlueGpsMap map = newMap();
		// Clicks at pixel (210, 140) on the map.
		map.mouseClicked(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, 210, 140, 1, false));
		// Ten steps are assumed to be enough for the cursor to reach the clicked pixel.
		for (int i = 0; i < 10; i++)
		{
			map.moveCursor();
		}

		// 0.1 degrees of longitude span 400 pixels: 18.0 + 0.1 * 210 / 400 = 18.0525. For
		// latitude, y counts down from the top and 300 is the bottom row: 59.30 + 0.05 * 160 / 300
		// ≈ 59.3267.
		assertEquals(18.0 + 0.1 * 210 / 400, map.itsLongitude, 1e-4);
		assertEquals(59.30 + 0.05 * (300 - 140) / 300, map.itsLatitude, 1e-4);
		// Mapping the reached degrees back must give the clicked pixel exactly.
		assertEquals(new Point(210, 140), map.transformLocation(map.itsLongitude, map.itsLatitude));
	}
}
