package se.elnolia.etmred.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import se.elnolia.etmred.mobpos.GpsLocation;

/**
 * Base application, handles the display of the
 * current positon + updates the viewer.
 */
public class BlueGpsSim  extends Frame implements ActionListener,BlueGpsListener
{
  	/** Exit menu item */
	private MenuItem itsExitMenuItem;
	private BlueGpsMap itsMyMap;
	private BlueGpsConfig itsMyConfig;
	private BlueGpsSocket itsMySocket;
	private myTextArea itsArea;
	private Thread itsTimeThread;
	private String itsConfigFile;

	/**
	 * Without an argument, start reads config.txt.
	 */
	private BlueGpsSim()
	{

	}

	private BlueGpsSim(String aConfigFile)
	{
		itsConfigFile = aConfigFile;
	}

	public void actionPerformed(ActionEvent anEvent)
	{
		if (anEvent.getSource() instanceof MenuItem)
		{
			MenuItem anItem = (MenuItem) anEvent.getSource();
			if (anItem == itsExitMenuItem)
			{
				System.exit(0);
			}
		}
	}

	public GpsLocation getGpsLocation()
	{
		// Called from the socket handler threads.
		return itsMyMap.getGpsLocation();
	}

	/**
	 * The application entry point.
	 *
	 * @param args
	 */
	public static void main(String args[])
	{
		BlueGpsSim application;
		// Only exactly one argument is taken as the config file.
		if (args.length == 1)
		{
			application = new BlueGpsSim(args[0]);
		}
		else
		{
			application = new BlueGpsSim();
		}
		application.start();
	}

	/**
	 * Reads the config, builds the window and starts the threads.
	 */
	private void start()
	{

		//Fetch the config
		itsMyConfig = new BlueGpsConfig();

		//If we got a configfile
		if (itsConfigFile != null)
		{
			// The config must be read before the map is built, because the map constructor parses
			// its corners and sizes.
			itsMyConfig.readConfigFile(itsConfigFile);
		}
		else
		{
			itsMyConfig.readConfigFile("config.txt");
		}

		//Create the map
		itsMyMap = new BlueGpsMap(itsMyConfig, null);

		//Create the listener
		itsMySocket = new BlueGpsSocket(this, 8180);
		(new Thread(itsMySocket)).start();

		MenuBar menuBar = new MenuBar();
		Menu menu = new Menu("Menu");
		itsExitMenuItem = new MenuItem("Exit");
		menu.add(itsExitMenuItem);
		menuBar.add(menu);
		itsExitMenuItem.addActionListener(this);
		setMenuBar(menuBar);
		// The text area takes its width from itsMyConfig, so the config must exist before pack.
		itsArea = new myTextArea(this);
		setLayout( new BorderLayout());
		add("North", itsMyMap );
		add("South", itsArea );
		addWindowListener( new WindowAdapter()
					   { public void windowClosing( WindowEvent e ) { System.exit( 0 ); } } );
		// Sizes the frame from preferred sizes: the map at its configured size above, and a strip
		// of map width by 60 below.
		pack();
		setVisible( true );
		show();
		//Create and run the time thread
		itsTimeThread = new TimeThread(this,10);
		(new Thread(itsTimeThread)).start();
	}

	/**
	 * Inner class - text window.
	 *
	 */
	static class myTextArea extends Panel
	{
		/** The application whose config gives the panel width */
		BlueGpsSim itsApplication;
		Label itsLabel_1, itsLabel_2, itsLabel_3, itsLabel_4, itsLabel_5, itsLabel_6;

		myTextArea(BlueGpsSim anApp)
		{
			itsApplication = anApp;
			init();
		}

		public void append(String aString)
		{
			// Writes the same label as setAccuracy.
			itsLabel_6.setText(aString);
		}

		public void init()
		{
			// Three rows of caption and value, filled in add order.
			setLayout( new GridLayout(3, 2));

			setBackground(Color.lightGray);

			itsLabel_1 = new Label("Latitude: ");
			itsLabel_2 = new Label("0 ");
			itsLabel_3 = new Label("Longitude: ");
			itsLabel_4 = new Label("0 ");
			itsLabel_5 = new Label("Accuracy: ");
			itsLabel_6 = new Label("0 ");

			add(itsLabel_1);
			add(itsLabel_2);
			add(itsLabel_3);
			add(itsLabel_4);
			add(itsLabel_5);
			add(itsLabel_6);
		}

		/**
		 * Fetch the max size.
		 *
		 * @return Dimension
		 */
		public Dimension maximumSize()
		{
			return preferredSize();
		}

		/**
		 * Fetch the min size.
		 *
		 * @return Dimension
		 */
		public Dimension minimumSize()
		{
			return preferredSize();
		}

		/**
		 * Fetch the preferred size.
		 *
		 * @return Dimension
		 */
		public Dimension preferredSize()
		{
			return new Dimension(itsApplication.itsMyConfig.itsMapScreenWidth, 60);
		}

		/**
		 * Set the inforation for the labels.
		 *
		 * @param String aString
		 */
		public void setAccuracy(String aString)
		{
			itsLabel_6.setText(aString);
		}

		public void setLatitude(String aString)
		{
			itsLabel_2.setText(aString);
		}

		public void setLongitude(String aString)
		{
			itsLabel_4.setText(aString);
		}
	}

	static class TimeThread extends Thread
	{
		/** Timer interval (tenths of a second) */
		int itsTime;
		/** The application whose labels are updated */
		BlueGpsSim itsApplication;

	  	/**
		 * Construct a timer thread
		 */
		public TimeThread(BlueGpsSim anApplication, int aTime)
		{
			itsApplication = anApplication;
			itsTime    = aTime;
		}

		public void end()
		{
		}

		public void run()
		{
			while (true)
			{
      		// Update our display
				try
				{
					// An interval of 10 refreshes the labels once a second, so they can lag the
					// map by up to one second.
					Thread.sleep(100*itsTime);
				}
				catch (Exception e)
				{
				}

				itsApplication.itsArea.setLatitude(String.valueOf(itsApplication.itsMyMap.itsLatitude));
				itsApplication.itsArea.setLongitude(String.valueOf(itsApplication.itsMyMap.itsLongitude));
				itsApplication.itsArea.setAccuracy(String.valueOf(itsApplication.itsMyMap.itsAccuracy));
			}
		}
	}

}
