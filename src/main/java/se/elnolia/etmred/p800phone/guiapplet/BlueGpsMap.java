/*
 * Shows a map image with a cursor sprite and turns the cursor's screen position into a simulated
 * GPS fix. The constructor parses the map corners, waits for both images, builds a SpriteVector
 * holding the cursor and starts a TimeThread that calls moveCursor every 500 ms. A mouse click
 * sets the target, and each moveCursor step brings the cursor one pixel per axis closer and
 * recomputes latitude and longitude, which getGpsLocation then packages. update draws sprites and
 * base-station ovals into an off-screen image that paint also reuses.
 */
package se.elnolia.etmred.p800phone.guiapplet;

import com.ericsson.networksim.dss.CellInfo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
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

public class BlueGpsMap extends Panel implements MouseListener
{

	private Image itsImageBackground = null;

	private Image itsImageCursor = null;

	/**
	 * Target set by mouse clicks; moveCursor steps itsPoint, the cursor's current position, toward
	 * it.
	 */
	private Point itsEndPoint;

	private Point itsPoint;

	/**
	 * Both images are registered under ID 0, so waitForAll and statusID(0) cover the pair.
	 */
	private MediaTracker itsTracker;

	private Image itsOffImage; 

	private Graphics itsOffGrfx;

	private SpriteVector itsSv;
	
	private Sprite itsSpriteCursor;

	private TimeThread itsTimeThread;

	private BlueGpsConfig itsConfig;
	
    private int itsSpeed=0;
    public float itsLatitude;
    public float itsLongitude;
    public int itsAccuracy;
    float  itsUpperRightLatitude;
    float  itsLowLeftLatitude;
    float  itsUpperRightLongitude;
    float  itsLowLeftLongitude;
    private DialGUIIF iGUI;
    /**
     * 6371000 metres (4000 miles).
     */
    private static final int EARTH_RADIUS = 6371000;

	public BlueGpsMap( Applet aApplet, BlueGpsConfig aConfig,DialGUIIF aGUI)
 	{
		// Any exception here, such as a null or non-numeric corner string or a malformed URL,
		// makes the constructor return before the sprites and timer exist.
		try
		{
            iGUI = aGUI;
		    itsConfig = aConfig;
		    itsUpperRightLatitude=Float.valueOf(itsConfig.itsUpperRightLatitude).floatValue();
		    itsLowLeftLatitude=Float.valueOf(itsConfig.itsLowLeftLatitude).floatValue();
		    itsUpperRightLongitude=Float.valueOf(itsConfig.itsUpperRightLongitude).floatValue();
		    itsLowLeftLongitude=Float.valueOf(itsConfig.itsLowLeftLongitude).floatValue();
			
			itsTracker = new MediaTracker( this );
			String theImage = itsConfig.itsMapFileName; 
            System.out.println("Code base is " + aApplet.getCodeBase());
			// The file name is appended to the code base text, so it is read relative to the code
			// base.
			itsImageBackground = aApplet.getImage( new URL(aApplet.getCodeBase().toString() + theImage));
			itsTracker.addImage( itsImageBackground, 0 );

			theImage = itsConfig.itsCursorFileName;
			itsImageCursor = aApplet.getImage( new URL(aApplet.getCodeBase().toString() + theImage));
			itsTracker.addImage( itsImageCursor, 0 );

			setSize( itsConfig.itsMapScreenWidth, itsConfig.itsMapScreenHeight );
			// Cursor and target both start at the centre, e.g. (200,150) on a 400x300 map, so
			// nothing moves before the first click.
			itsPoint = new Point( itsConfig.itsMapScreenWidth / 2, itsConfig.itsMapScreenHeight / 2 );
			itsEndPoint = new Point( itsConfig.itsMapScreenWidth / 2, itsConfig.itsMapScreenHeight / 2 );
			addMouseListener( this );
		}
		catch (Exception e)
		{
			System.out.println("Gould not get images: " + e.getMessage());
			e.printStackTrace();
			return;
		}

		try
		{
			itsTracker.waitForAll();
		}
		catch (InterruptedException e)
		{
			System.out.println("Tracker failure");
			return;
		}

		System.out.println("Got all images");
        System.out.println("itsImageCursor null? " + (itsImageCursor == null));
		itsSv = new SpriteVector (new ImageBackground (this, itsImageBackground));
		itsSpriteCursor = new Sprite (this, itsImageCursor, itsPoint, new Point(0, 0), 0, 1);
		itsSv.add (itsSpriteCursor);
		itsSv.update();
	
		repaint();	
		
		// With 5 the thread sleeps 100 * 5 = 500 ms between steps; moveCursor is called on the
		// second argument.
		itsTimeThread = new TimeThread(this, this, 5);
		new Thread (itsTimeThread).start();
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
	 * Only records the target; the timer thread does the moving.
	 */
	public synchronized void mouseClicked(MouseEvent e)
	{
		itsEndPoint = e.getPoint();
	}

    /**
     * Each axis moves at most one pixel per call, so going from (200,150) toward (203,148) passes
     * (201,149), then (202,148), then (203,148). itsSpeed is 5 after any move and 0 once the
     * target is reached.
     */
    public synchronized void moveCursor()
    {
    	itsSpeed=0; 
        if (itsPoint.x < itsEndPoint.x)
        {
        	itsPoint.x++;
            itsSpeed=5; 
        }
        if (itsPoint.x > itsEndPoint.x)
        {
        	itsPoint.x--;
            itsSpeed=5; 
        }
        if (itsPoint.y < itsEndPoint.y)
        {
        	itsPoint.y++;
            itsSpeed=5; 
        }
        if (itsPoint.y > itsEndPoint.y)
        {
        	itsPoint.y--;
            itsSpeed=5; 
        }

        itsSpriteCursor.setPosition(itsPoint);
        itsSv.update();
        repaint();
        
		itsSpriteCursor.getPosition();
				
        // Linear interpolation between the corners: with width 400, longitudes 10 to 12 and x =
        // 100, longitude is 10 + 2 * 100/400 = 10.5.
        itsLongitude =itsLowLeftLongitude+(itsUpperRightLongitude-itsLowLeftLongitude)*((float) itsPoint.x/itsConfig.itsMapScreenWidth);
        // Screen y grows downward, so height minus y is used: y = 0 gives the upper-right latitude
        // and y = height the lower-left one.
        itsLatitude =itsLowLeftLatitude+(itsUpperRightLatitude-itsLowLeftLatitude)*((float) (itsConfig.itsMapScreenHeight-itsPoint.y)/(itsConfig.itsMapScreenHeight));
        itsAccuracy=25;
    }


    /**
     * Inverse of the mapping in moveCursor, rounded to whole pixels: longitude 10.5 on a 400-pixel
     * map spanning 10 to 12 gives x = 100. Points off the map give coordinates outside the panel.
     */
    public Point transformLocation(double aLong,double aLat)
        //screen left upper corner is 0,0
        //map left lower corner is long,lat
    {
	    int x=(int) Math.round((aLong-itsLowLeftLongitude)*itsConfig.itsMapScreenWidth/(itsUpperRightLongitude-itsLowLeftLongitude));
	    int y=(int) Math.round((aLat-itsLowLeftLatitude)*itsConfig.itsMapScreenHeight/(itsUpperRightLatitude-itsLowLeftLatitude));
        return new Point(x,itsConfig.itsMapScreenHeight-y);    
    }
    
    public Dimension preferredSize()
    {
        return new Dimension(itsConfig.itsMapScreenWidth, itsConfig.itsMapScreenHeight);
    }

    public Dimension maximumSize()
    {
        return preferredSize();
    }

    public Dimension minimumSize()
    {
        return preferredSize();
    }

    public void paint(Graphics g)
    {
    	if (g == null)
    	{
    		return;
    	}

        // Passing true also starts loading any image not yet loading; an error on either image
        // paints the panel red.
        if ((itsTracker.statusID(0, true) & MediaTracker.ERRORED) != 0)
        {
            g.setColor(Color.red);
            g.fillRect(0, 0, size().width, size().height);
            System.out.println("Error loading image");
            return;
        }

        if ((itsTracker.statusID(0, true) & MediaTracker.COMPLETE) != 0)
        {
            if (itsOffImage != null)
            {
                g.drawImage(itsOffImage, 0, 0, null);
            }
        }
        else
        {
            Font f1 = new Font("TimesRoman", Font.BOLD, 28);
            Font f2 = new Font("Helvetica", Font.PLAIN, 16);
            FontMetrics fm1 = g.getFontMetrics(f1);
            FontMetrics fm2 = g.getFontMetrics(f2);
            String s1 = new String("Mobile Positioning");
            String s2 = new String("Loading images...");
            g.setFont(f1);
            g.drawString(s1, (size().width - fm1.stringWidth(s1)) / 2, (size().height - fm1.getHeight()) / 2 + fm1.getAscent());
            g.setFont(f2);
            g.drawString(s2, (size().width - fm2.stringWidth(s2)) / 2, size().height - fm2.getHeight() - fm2.getAscent());
        }
    }
    	

    /**
     * Speed comes from the last moveCursor step; direction, itsPositionFix, source and altitude
     * are constant.
     */
    public synchronized GpsLocation getGpsLocation()
    {
        GpsLocation itsLocation=new GpsLocation();
        itsLocation.itsLatitude=itsLatitude;
        itsLocation.itsLongitude=itsLongitude;
        itsLocation.itsHorAccuracy=itsAccuracy;
        itsLocation.itsSpeed=itsSpeed;
        itsLocation.itsDirection=5.f;
        itsLocation.itsPositionFix=4;
        itsLocation.itsSource="BlueGpsSim";
        itsLocation.itsAltitude=10;

        Calendar cal=Calendar.getInstance();
        // Date is DDMMYY and time HHMMSS.mmm from the local clock, e.g. 9:05:30 and 42 ms give
        // 090530.042. Calendar.MONTH counts from 0, hence the + 1.
        itsLocation.itsDate=fill2(cal.get(Calendar.DATE))+fill2(cal.get(Calendar.MONTH)+1)+fill2(cal.get(Calendar.YEAR)%100);
        // Use local time data!
        itsLocation.itsTime=fill2(cal.get(Calendar.HOUR_OF_DAY))+fill2(cal.get(Calendar.MINUTE))+fill2(cal.get(Calendar.SECOND))+"."+fill3(cal.get(Calendar.MILLISECOND));
        itsLocation.itsAltitude=10;
        return itsLocation ;
    }

    /**
     * Pads 0 to 99 to two digits by adding 100 and dropping the leading 1: 7 gives "107", then
     * "07".
     */
    private String fill2(int anInt)
    {
        String s=""+(anInt+100);
        return s.substring(1);
    }

    /**
     * Same idea with 1000: 42 gives "1042", then "042".
     */
    private String fill3(int anInt)
    {
        String s=""+(anInt+1000);
        return s.substring(1);
    }
    
    private void drawBaseStations(Graphics aG)
    {
        Vector baseStations = iGUI.getTerminal().getBaseStations();
        
        for (int i = 0; i < baseStations.size(); i ++) {
            CellInfo cell = (CellInfo) baseStations.elementAt(i);
            
            // Get lat & long range
            double height = toDegrees(cell.getStrength() / EARTH_RADIUS);
            // The latitude half-extent is getStrength over EARTH_RADIUS in degrees. A degree of
            // longitude shrinks with the cosine of latitude, so at 60 degrees (cosine 0.5) the
            // longitude half-extent is twice the latitude one.
            double width = height / Math.cos(toRadians(cell.getLatitude()));
            
            // p1 is the lower-left corner and so has the larger screen y, which is why the oval
            // starts at (p1.x, p2.y) with height p1.y - p2.y.
            Point p1 = transformLocation(cell.getLongitude() - width, cell.getLatitude() - height);
            Point p2 = transformLocation(cell.getLongitude() + width, cell.getLatitude() + height);
            
            try {
                // Adds 0x28 to the alpha byte; for an opaque colour (alpha 0xFF) the int sum wraps
                // to alpha 0x27, about 15% opacity.
                Color ovalColor = new Color(cell.getColor().getRGB() + 0x28000000, true);
                aG.setColor(ovalColor);
                aG.fillOval(p1.x, p2.y, p2.x - p1.x, p1.y - p2.y);
            } catch (Throwable t) {
                // Translucent fill failed, draw an inner outline instead
                aG.setColor(cell.getColor());
                aG.drawOval(p1.x + 1, p2.y + 1, p2.x - p1.x - 2, p1.y - p2.y - 2);
            }
            
            aG.setColor(cell.getColor());
            aG.drawOval(p1.x, p2.y, p2.x - p1.x, p1.y - p2.y);
        }
    }
    
    /**
     * Overrides AWT's update, which would clear the panel first; the frame is composed off-screen,
     * base stations over sprites, and copied in one drawImage.
     */
    public synchronized void update (Graphics g)
    {
    	if (itsOffGrfx == null)
    	{
    		itsOffImage = createImage (size().width, size().height);
    		itsOffGrfx = itsOffImage.getGraphics();
    		itsOffGrfx.setClip (0, 0, maximumSize().width, maximumSize().height);
    	}

    	itsSv.draw (itsOffGrfx);
    	
    	drawBaseStations(itsOffGrfx);
    	
    	g.drawImage( itsOffImage, 0, 0, null );
    }

    static class TimeThread extends Thread
    {
        int itsTime;
        BlueGpsMap itsApplication;
        /**
         * volatile so an end() call from another thread is seen by the loop.
         */
        private volatile boolean itsEnded;

        public TimeThread(BlueGpsMap aMap, BlueGpsMap anApplication,int aTime)
        {
            itsApplication = anApplication;
            itsTime = aTime;
        }
        
        public void end()
        {
        	itsEnded = true;
        }
        
        public void run()
        {
        	// Loops until end() is called or the thread is interrupted.
        	// moveCursor runs on this thread, not the AWT event thread.
        	while (!itsEnded) {
                try
                {
                    Thread.sleep( 100 * itsTime );
                }
                catch (InterruptedException e)
                {
                    return;
                }
                
                itsApplication.moveCursor();
        	}
        }
    }

    /**
     * Gives the same results as Math.toRadians and Math.toDegrees: 180 degrees gives PI.
     */
    public double toRadians(double aDegrees) {
        return Math.PI * aDegrees / 180.0d;
    }
    
    public double toDegrees(double aRadians) {
        return 180.0d * aRadians / Math.PI;
    }
}
