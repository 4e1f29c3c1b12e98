package se.elnolia.etmred.test;

import com.ericsson.networksim.dss.CellInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import se.elnolia.etmred.animation.ImageBackground;
import se.elnolia.etmred.animation.Sprite;
import se.elnolia.etmred.animation.SpriteVector;
import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800phone.gui.DialGUIIF;

/**
 * Base application, handles the display of the
 * current positon + updates the viewer.
 */
public class BlueGpsMap extends Panel implements MouseListener
{
	private Image			itsImageBackground   = null;
	private Image			itsImageCursor       = null;

	private Point			itsEndPoint;
	private Point			itsPoint;
	private MediaTracker	itsTracker;
	private Image			itsOffImage;
	private Graphics		itsOffGrfx;
	private SpriteVector	itsSv;
	private Sprite  itsSpriteCursor;
	private TimeThread	itsTimeThread;
	private BlueGpsConfig	itsConfig;

	private int				itsSpeed = 0;
	public float			itsLatitude;
	public float			itsLongitude;
	public int				itsAccuracy;

	// The actual world coordinates for the map
	// used to map the current position
	float					itsUpperRightLatitude;
	float					itsLowLeftLatitude;
	float					itsUpperRightLongitude;
	float					itsLowLeftLongitude;

	/**
	 * Initilaizes the map from the filename in the config sent in
	 */
	public BlueGpsMap(BlueGpsConfig aConfig, DialGUIIF aGUI)
	{
		// The four corner strings must be present and numeric in the config, or Float.valueOf
		// throws here. They are parsed once, so later config changes do not move the map.
		itsConfig = aConfig;
		iGUI = aGUI;

		//Read the coordinates for the map
		itsUpperRightLatitude  = Float.valueOf(itsConfig.itsUpperRightLatitude).floatValue();
		itsLowLeftLatitude     = Float.valueOf(itsConfig.itsLowLeftLatitude).floatValue();
		itsUpperRightLongitude = Float.valueOf(itsConfig.itsUpperRightLongitude).floatValue();
		itsLowLeftLongitude    = Float.valueOf(itsConfig.itsLowLeftLongitude).floatValue();

		//Fetch the toolkit
		Toolkit theToolkit = Toolkit.getDefaultToolkit();
		itsTracker = new MediaTracker(this);
		URL theImage;

		//Read the map file
		System.out.println("Loading map file from " + itsConfig.itsMapFileName);
		// getResource resolves a name without a leading "/" relative to this class's package.
		theImage = getClass().getResource(itsConfig.itsMapFileName);
		System.out.println("Creating map image " + itsConfig.itsMapFileName);
        itsImageBackground = theToolkit.createImage(theImage);
		// Map and cursor share tracker ID 0, so paint's status checks on ID 0 cover both images
		// together.
		itsTracker.addImage(itsImageBackground, 0);

		//Read the cursor file
		System.out.println("Loading map file from " + itsConfig.itsCursorFileName);
		theImage = getClass().getResource(itsConfig.itsCursorFileName);
		System.out.println("Creating cursor image " + itsConfig.itsCursorFileName);
		itsImageCursor = theToolkit.createImage(theImage);
        itsTracker.addImage(itsImageCursor, 0);

		// Set the dimensions of the map
		setSize(itsConfig.itsMapScreenWidth, itsConfig.itsMapScreenHeight);

		// Place the pointer in the middle of the screen
		itsPoint = new Point(itsConfig.itsMapScreenWidth/2, itsConfig.itsMapScreenHeight/2);

		// Start with the target point in the middle of the screen too
		itsEndPoint = new Point(itsConfig.itsMapScreenWidth/2, itsConfig.itsMapScreenHeight/2);

		//Add a mouse listener
		addMouseListener(this);

		//Wait for images
		try
		{
			System.out.println("Waiting for all images");
			// Blocks the constructor until both images have loaded or failed.
			itsTracker.waitForAll();
			System.out.println("All images are ready");
		}
		catch (InterruptedException e)
		{
			System.out.println("Tracker failure");
			// Returning here leaves itsSv and itsSpriteCursor null and starts no time thread.
			return;
		}
		//Create all the sprites
		System.out.println("Creating sprite vector");
		itsSv = new SpriteVector(new ImageBackground(this, itsImageBackground));
		
		System.out.println("Creating sprite cursor");
		itsSpriteCursor = new Sprite(this, itsImageCursor, itsPoint, new Point(0,0), 0, 1);
		itsSv.add(itsSpriteCursor);
		
		itsSv.update();

		//Repaint the map
		System.out.println("Going to repaint");
		repaint();

		//Create and run the time thread
		itsTimeThread = new TimeThread(this,5);
		// Interval 5 gives a 500 ms step, and moveCursor runs on this thread.
		new Thread(itsTimeThread).start();

		System.out.println("Constructed map");
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseListener(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * Fetch the target point.
	 *
	 * @param e
	 */
	public synchronized void mouseClicked(MouseEvent e)
	{
		// Sets only the target. The cursor walks there over later ticks.
		itsEndPoint = e.getPoint();
		System.out.println("Mouse clicked: " + itsEndPoint.x + "," + itsEndPoint.y);
	}

	/**
	 * Moves the cursor closer to the target point.
	 */
	public synchronized void moveCursor()
	{
		// Each call moves at most one pixel per axis, so the path is diagonal until one axis
		// matches. Speed is 5 while moving and 0 at the target. Example: from (100,100) to
		// (103,101) takes 3 ticks, or 1.5 s.
		itsSpeed = 0;
		if(itsPoint.x < itsEndPoint.x)
		{
			itsPoint.x++;
			itsSpeed = 5;
		}
		if(itsPoint.x > itsEndPoint.x)
		{
			itsPoint.x--;
			itsSpeed = 5;
		}
		if(itsPoint.y < itsEndPoint.y)
		{
			itsPoint.y++;
			itsSpeed = 5;
		}
		if(itsPoint.y > itsEndPoint.y)
		{
			itsPoint.y--;
			itsSpeed = 5;
		}
		itsSpriteCursor.setPosition(itsPoint);
		itsSv.update();
		repaint();

		//Calculate the coordinate from the cursor position on the map
		itsSpriteCursor.getPosition();
		// Linear interpolation between the corners, with y inverted because screen y grows
		// downward. Example: width 200, x 50, longitudes 18.0 to 18.4 gives 18.1. Height 200, y
		// 150 gives latitude fraction 0.25.
		itsLongitude = itsLowLeftLongitude + (itsUpperRightLongitude - itsLowLeftLongitude)*
			((float)itsPoint.x/itsConfig.itsMapScreenWidth);
		itsLatitude = itsLowLeftLatitude + (itsUpperRightLatitude - itsLowLeftLatitude)*
			((float)(itsConfig.itsMapScreenHeight - itsPoint.y)/itsConfig.itsMapScreenHeight);
		itsAccuracy = 25;
	}

	/**
	 * Use to transform a position to gui mode.
	 * @param aLong
	 * @param aLat
	 * @return Point
	 */
	public Point transformLocation(double aLong, double aLat)
	{
		// Inverse of moveCursor's mapping, rounded to the nearest pixel. Positions outside the
		// corner box give points outside the panel.
		int x = (int) Math.round((aLong - itsLowLeftLongitude)*itsConfig.itsMapScreenWidth/
								(itsUpperRightLongitude - itsLowLeftLongitude));
		int y = (int) Math.round((aLat - itsLowLeftLatitude)*itsConfig.itsMapScreenHeight/
								(itsUpperRightLatitude - itsLowLeftLatitude));
		return new Point(x, itsConfig.itsMapScreenHeight - y);
	}


	/**
	 * Fetch the preferred size.
	 *
	 * @return Dimension
	 */
	public Dimension preferredSize()
	{
		return new Dimension(itsConfig.itsMapScreenWidth, itsConfig.itsMapScreenHeight);
	}

	/**
	 * Fetch the maximum size.
	 *
	 * @return Dimension
	 */
	public Dimension maximumSize()
	{
		return preferredSize();
	}

	/**
	 * Fetch the minimum size.
	 *
	 * @return Dimension
	 */
	public Dimension minimumSize()
	{
		return preferredSize();
	}

//------------------------------------------------------------
	/**
	 * Paints the direct image
	 *
	 * @param g
	 */
	public void paint(Graphics g)
	  {
		System.out.println("> BlueGPSMap.paint");
			// Nothing to paint on
		if (g == null)
			return;

		// ERRORED is tested first, so a failed image paints red instead of the map.
		if ((itsTracker.statusID(0, true) & MediaTracker.ERRORED) != 0)
		{
	     	/*Show Error in loading images and return*/
			g.setColor(Color.red);
			g.fillRect(0, 0, size().width, size().height);
			System.out.println("Error loading image");
		  	return;
		}

		if ( (itsTracker.statusID(0, true) & MediaTracker.COMPLETE) != 0)
		{
			// Images loaded, show the last drawn map
			if (itsOffImage != null)
			{
				// paint only copies the buffer filled by update, so nothing is drawn before the
				// first update.
				g.drawImage(itsOffImage, 0, 0, null);
			}
		}
		else
		{
			// Update the progress of the loading of the images.
			// centered in the middle of the applet.

			Font f1 = new Font("TimesRoman", Font.BOLD, 28);
			Font f2 = new Font("Helvetica",  Font.PLAIN, 16);
			FontMetrics fm1 = g.getFontMetrics(f1);
			FontMetrics fm2 = g.getFontMetrics(f2);
			String s1 = new String("Mobile Positioning");
			String s2 = new String("Loading images...");
			g.setFont(f1);
			// Subtracting the font height and adding the ascent centres the text box vertically.
			g.drawString(s1,
			(size().width  - fm1.stringWidth(s1)) / 2,
			(size().height - fm1.getHeight()) / 2 + fm1.getAscent());
			g.setFont(f2);
			g.drawString(s2,
			(size().width  - fm2.stringWidth(s2)) / 2,
			(size().height - fm2.getHeight()) - fm2.getAscent());
		}
		System.out.println("< BlueGPSMap.paint");
	}

	/**
	 * Fetch the position.
	 *
	 * @return GpsLocation
	 */
	public synchronized GpsLocation getGpsLocation()
	{
		//Create the location
		GpsLocation itsLocation = new GpsLocation();
		itsLocation.itsLatitude     = itsLatitude;
		itsLocation.itsLongitude    = itsLongitude;
		itsLocation.itsHorAccuracy  = itsAccuracy;
		//Add some fake location values
		itsLocation.itsSpeed        = itsSpeed;
		itsLocation.itsDirection    = 5;
		itsLocation.itsPositionFix  = 4;
		itsLocation.itsSource       = "BlueGpsSim";
		itsLocation.itsAltitude		= 10;

		// Date as ddmmyy, time as hhmmss.mmm
		Calendar cal = Calendar.getInstance();
		// MONTH is zero-based, hence the +1. The year keeps its last two digits.
		itsLocation.itsDate = fill2(cal.get(Calendar.DATE)) +
			fill2(cal.get(Calendar.MONTH)+1) +
			fill2(cal.get(Calendar.YEAR)%100);

		// Example: 9:05:07 and 42 ms gives "090507.042".
		itsLocation.itsTime = fill2(cal.get(Calendar.HOUR_OF_DAY)) +
			fill2(cal.get(Calendar.MINUTE)) +
			fill2(cal.get(Calendar.SECOND)) + "." +
			fill3(cal.get(Calendar.MILLISECOND));
		itsLocation.itsAltitude = 10;

		//Return it
		return itsLocation;
	}

	/**
	 * fill with leadning zero.
	 *
	 * @param anInt
	 * @return String
	 */
	private String fill2(int anInt)
	{
		// Adding 100 and dropping the first character pads to two digits: 7 gives "107", then
		// "07". This holds for 0 to 99.
		String s = ""+(100+anInt);
		return s.substring(1);
	}

	private String fill3(int anInt)
	{
		// Same trick with three digits: 42 gives "1042", then "042".
		String s = ""+(1000+anInt);
		return s.substring(1);
	}

	//------------------------------------------------------------
	/**
	 * draw all base stations.
	 *
	 * @param Graphics aG
	 */
	private void drawBaseStations(Graphics aG)
	{
		// Runs on every update. Without a DialGUIIF (BlueGpsSim has none) there are no base
		// stations to draw.
		if (iGUI == null)
			return;
		Vector baseStations = iGUI.getTerminal().getBaseStations();
		for(int i = 0 ; i < baseStations.size() ; i++)
		{
			CellInfo cell = (CellInfo) baseStations.elementAt(i);
			// Strength is used as a distance in the unit of EARTH_RADIUS and turned into an angle.
			// 6371 gives 0.001 rad, about 0.057 degrees.
			double height_deg = toDegrees(cell.getStrength() / EARTH_RADIUS);
			// A degree of longitude shrinks with cos(latitude), so the width grows. At 60 degrees
			// it doubles.
			double width_deg = height_deg / Math.cos(toRadians(cell.getLatitude()));
			Point leftCorner = transformLocation(cell.getLongitude() - width_deg, cell.getLatitude() - height_deg);
			Point rightCorner = transformLocation(cell.getLongitude() + width_deg, cell.getLatitude() + height_deg);
			try
			{
				// For an opaque colour, 0xFFrrggbb plus 0x28000000 wraps to 0x27rrggbb, a fill
				// with alpha 39 of 255.
				Color ovalColor = new Color(cell.getColor().getRGB()+0x28000000, true);
				aG.setColor(ovalColor);
				// The upper-right corner has the smaller screen y, so it gives the top edge.
				aG.fillOval(leftCorner.x, rightCorner.y, rightCorner.x - leftCorner.x, leftCorner.y - rightCorner.y);
			}
			catch (java.lang.Throwable t)
			{
				aG.setColor(cell.getColor());
				aG.drawOval(leftCorner.x+1, rightCorner.y+1, rightCorner.x - leftCorner.x-2, leftCorner.y - rightCorner.y-2);
			}
			aG.setColor(cell.getColor());
			aG.drawOval(leftCorner.x, rightCorner.y, rightCorner.x - leftCorner.x, leftCorner.y - rightCorner.y);
		}
	}
	/**
	 * Show the map
	 */
	public synchronized void update(Graphics g)
	{
		// The buffer is created once, at the panel size of the first update.
		if (itsOffGrfx == null)
		{
			itsOffImage = createImage(size().width, size().height);
			itsOffGrfx  = itsOffImage.getGraphics();
			itsOffGrfx.setClip(0, 0, maximumSize().width, maximumSize().height);
		}
		// Sprites go first, so the base stations are drawn on top of the map.
		itsSv.draw(itsOffGrfx);
		drawBaseStations(itsOffGrfx);
		g.drawImage(itsOffImage, 0, 0, null);
	}


	/**
	 * Thread for moving the current position.
	 */
	static class TimeThread extends Thread
	{
		/** Timer interval (tenths of a second) */
		int itsTime;
		/** The map to move the cursor on */
		BlueGpsMap itsApplication;
		/** Set by end() to stop the loop */
		private volatile boolean itsEnded;

	  	/**
		 * Construct a timer thread
		 */
		public TimeThread(BlueGpsMap anApplication, int aTime)
		{
			itsApplication = anApplication;
			itsTime    = aTime;
		}

		public void end()
		{
			itsEnded = true;
		}

		public void run()
		{
			while (!itsEnded)
			{
		      	// Update our display
				try
				{
					// The wait is 100 ms times itsTime. An interrupt ends the loop.
					Thread.sleep(100*itsTime);
				}
				catch (InterruptedException e)
				{
					return;
				}

				itsApplication.moveCursor();
			}
		}
	}

	public double toRadians(double degrees)
	{
		return Math.PI * degrees/180;
	}

	public double toDegrees(double radians)
	{
		return 180 * radians/Math.PI;
	}

	/**
	 * Paired with getStrength in drawBaseStations.
	 */
	private static final int EARTH_RADIUS = 6371000;
    
    private DialGUIIF iGUI;
}
