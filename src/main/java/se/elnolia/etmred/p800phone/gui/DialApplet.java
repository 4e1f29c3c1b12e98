/*
 * Builds an AWT applet that simulates a phone: the user can place and answer calls, type lines
 * into a call, send and read SMS, page through MMS parts and view GPS positions, all through a
 * Terminal. The browser calls init() first, which builds every widget with initComponents() and
 * adds the location-sim map card, then start(), which configures a Terminal from applet parameters
 * and passes it to initDial(). Each screen is a card of the CardLayout panel panel2, and a Choice
 * whose item strings equal the card names picks which one shows. After setGUI(this), the Terminal
 * can reach the display through the DialGUIIF methods below. Received messages are kept in
 * itsSMSVector, whose indexes match the rows of list1.
 */
package se.elnolia.etmred.p800phone.gui;

import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.mail.BodyPart;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800.LibNative;
import se.elnolia.etmred.test.BlueGpsConfig;
import se.elnolia.etmred.test.BlueGpsMap;

/**
 * Implements DialGUIIF. Most of its methods only write into a widget or read one back.
 * setConnected, stopRinging, setCellID and setPower have empty bodies, and enableJ2ME and
 * loadMidlet only print a line.
 */
public class DialApplet extends Applet implements DialGUIIF
{

	/**
	 * Builds no widgets here. Applet parameters can only be read once the applet stub is set after
	 * construction, so all setup waits for init() and start().
	 */
	public DialApplet()
	{
		super();
		System.out.println("Starting applet6");
	}

	/**
	 * Runs after init(). Builds the terminal's address from the phoneNumber parameter as an E.164
	 * address with presentation allowed and screening user-verified-passed, copies serverName and
	 * serverPort into the terminal's properties, registers this applet as its GUI and hands it to
	 * initDial. Each call creates a new Terminal, so a browser that stops and restarts the applet
	 * replaces the earlier terminal.
	 */
	public void start()
	{
		TpAddress	lAddress	= new TpAddress();
		// getParameter yields null when the page does not supply phoneNumber, and that value is
		// stored in the address as it is.
		lAddress.AddrString			= getParameter("phoneNumber");
		lAddress.Plan 				= TpAddressPlan.P_ADDRESS_PLAN_E164;
		lAddress.Presentation 		= TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED;
		lAddress.Screening 			= TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED;
		
		itsTerminal		= new Terminal();
		// These properties are set before initDial starts the thread that calls updateLeg(), so
		// they are in place by the time that thread runs.
		itsTerminal.getProperties().setProperty("serverName", getParameter("serverName"));
		itsTerminal.getProperties().setProperty("serverPort", getParameter("serverPort"));
		itsTerminal.setGUI(this);
		itsTerminal.setAddress(lAddress);
		// initDial stores the same terminal again, resets the message vector and list, fills the
		// configuration fields and starts the leg thread.
		initDial(itsTerminal);
	}		
	

	/**
	 * Called to get information about the applet's parameters.
	 */
	public String[][] getParameterInfo()
	{
		System.out.println("Called getParameterInfo");
		// Each row holds a parameter name, its type and a description, in the layout
		// Applet.getParameterInfo expects.
		String[][] info =
		{
		  {"phoneNumber" , "int",  "a phone number"},
		  {"userName"    , "name", "user name"},
		  {"password"    , "name", "password"},
		};
		return info;
	}

	public String getAppletInfo()
	{
		System.out.println("Called getAppletInfo");
		return "Title: Phone\nAuthor: Alex Example.";
	}
	
	/**
	 * Called to do init.
	 */
	public void init()
	{
		System.out.println("Debug: init");
		// Must run first, because it creates panel2 and its CardLayout, and the map card is added
		// to panel2 below.
		initComponents();

		// Reads the GPS configuration from a primary file. Only when readConfigFile returns false
		// does it try a default file, and the map is then built from whatever the config holds
		// after those attempts.
		BlueGpsConfig gpsConf = new BlueGpsConfig();
		if(gpsConf.readConfigFile("c:\\documents\\Media files\\other\\Ericsson\\P800Phone.txt") == false)
			gpsConf.readConfigFile("c:\\documents\\Media files\\other\\Ericsson\\DefaultP800Phone.txt");
		itsGPSMap = new BlueGpsMap(gpsConf, this);
		// The card name equals the "Location sim" item of itsMenuChoice, so choosing that item
		// shows the map.
		panel2.add(itsGPSMap, "Location sim");
	}

	/**
	 * Text in about box.
	 */
	private final String[] itsAboutText	=
	{
		"P800 Phone",			//0
		"Phone application for", //1
		"network simulation.",	//2
		"Supports calls, SMS,",		//3
		"MMS, location.",					//4
		"",								//5
		"Copyright (C) 2003, 2004",		//6
		"Example Telecom Ltd.",//7
		"Example Group",			//8
		"Application Technology",		//9
		"Author: Alex Example",			//10
	};

	/**
	 * Dialog that draws an array of strings, one per line and centred, on a fixed 200 by 200
	 * canvas above a Continue button that hides it. It is static, so it reaches the applet only
	 * through the owner passed in.
	 */
	static class AboutDialog extends Dialog implements ActionListener
	{
		Button continueB;
		public String[] text	= {""};   
		final int WIDTH	= 200, HEIGHT	= 200;

		private final DialApplet owner;

		AboutDialog(DialApplet owner, Frame parent, String[] aText)
		{
			super(parent);
			this.owner	= owner;
			continueB	= new Button("Continue");
			text		= aText;

			setLayout(new FlowLayout());
		
			// GridPanel places the canvas in grid row 0 and the button in row 1 of the same
			// column.
			GridPanel panel = new GridPanel(this);
		
			// The anonymous Canvas hands painting to paintText, so the dialog's current text array
			// is read again on each repaint.
			Canvas canvas = new Canvas()
			{
				public void paint(Graphics g)
				{
					paintText(g);
				}
			};

			// The fixed size gives pack() a size for the canvas. It equals the WIDTH and HEIGHT
			// that paintText uses for centring, so the text stays inside the canvas.
			canvas.setSize(WIDTH, HEIGHT);

			panel.add(canvas,	0, 0);
			panel.add(continueB, 0, 1);
		
			continueB.addActionListener(this);

			add(panel);
			pack();
		}
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getSource() == continueB)
			{
				// Hiding rather than disposing keeps the dialog so that the same object can be
				// shown again.
				setVisible(false);
			}
		}
		/**
		 * Spreads the lines evenly down HEIGHT: line i gets baseline HEIGHT*(i+1)/(lineCount+1).
		 * With 11 lines the first baseline is 200/12 = 16 and the last is 2200/12 = 183 in integer
		 * division. Each line is centred by taking (WIDTH - pixel width)/2, so a line wider than
		 * 200 pixels gets a negative offset and is clipped on both sides. An empty array draws
		 * nothing.
		 */
		public void paintText(Graphics g)
		{
			FontMetrics fm	= g.getFontMetrics();
			
			int lineCount = text.length;
			
			for(int i = 0 ; i < lineCount ; i++)
			{
				int xOffset = (WIDTH - fm.stringWidth(text[i])) / 2;
				
				g.drawString(text[i], xOffset, HEIGHT * (i + 1) / (lineCount + 1));
			}
		}

		/**
		 * A Panel whose add(item, x, y) reuses one GridBagConstraints and changes only gridx and
		 * gridy. GridBagLayout.setConstraints stores a copy, so the later changes do not move
		 * components that were already added. All cells share 2-pixel insets and NORTH anchoring.
		 */
		static class GridPanel extends Panel
		{
			private GridBagLayout layout;
			public GridBagConstraints constraints;
			private final AboutDialog owner;

			public GridPanel(AboutDialog owner)
			{
				this.owner = owner;
				layout = new GridBagLayout();
				setLayout(layout);
				constraints = new GridBagConstraints();
				constraints.insets = new Insets(2,2,2,2);
				constraints.anchor = GridBagConstraints.NORTH;
			}

			public void add(Component item, int x, int y)
			{
				constraints.gridx = x;
				constraints.gridy = y;
				layout.setConstraints(item, constraints);
				// Calls the inherited add(Component). The layout already holds this item's
				// constraints from the line above, so the order of these two calls matters.
				add(item);
			}
		}
	}

	/**
	 * Resets the state that belongs to one session. A new empty message vector and an emptied list
	 * keep list row i matched to vector element i. It fills the number label and the configuration
	 * fields from applet parameters, shows the Calling card, and finally starts a separate thread
	 * that calls the terminal's updateLeg(), so this method returns without waiting for that call.
	 */
	public void initDial(Terminal aTerminal)
	{
		itsTerminal	= aTerminal;
		itsSMSVector = new Vector();
		// The vector and the list must be emptied together, because every selection handler looks
		// up a message by the list's selected index.
		list1.removeAll();

		numberLabel.setText(getParameter("phoneNumber"));
		itsServerNameTextField.setText(getParameter("serverName"));
		itsServerPortTextField.setText(getParameter("serverPort"));
		itsPhoneNumberTextField.setText(getParameter("phoneNumber"));
		itsUserNameTextField.setText(getParameter("userName"));
		itsPasswordTextField.setText(getParameter("password"));

		((CardLayout)panel2.getLayout()).show(panel2,"Calling");
		// The thread reads applet.itsTerminal when it runs, and that field was assigned at the top
		// of this method.
		new UpdateLegThread(this).start();
	}

	/**
	 * Builds the form's components; called from init().
	 */
	private void initComponents()
	{
		messageLabel = new java.awt.Label();
		numberLabel = new java.awt.Label();
		panel2 = new java.awt.Panel();
		panel3 = new java.awt.Panel();
		textArea1 = new java.awt.TextArea();
		button1 = new java.awt.Button();
		panel4 = new java.awt.Panel();
		receiveArea = new java.awt.TextArea();
		offHookButton = new java.awt.Button();
		onHookButton = new java.awt.Button();
		panel5 = new java.awt.Panel();
		sendField = new java.awt.TextField();
		sendButton = new java.awt.Button();
		clearSpeechButton = new java.awt.Button();
		itsCallStateLabel = new java.awt.Label();
		panel1 = new java.awt.Panel();
		label1 = new java.awt.Label();
		itsLongitudeTextField = new java.awt.TextField();
		label2 = new java.awt.Label();
		itsLatitudeTextField = new java.awt.TextField();
		label3 = new java.awt.Label();
		itsAltitudeTextField = new java.awt.TextField();
		label6 = new java.awt.Label();
		itsSpeedTextField = new java.awt.TextField();
		itsGetLocationButton = new java.awt.Button();
		label7 = new java.awt.Label();
		itsNrOfSatTextField = new java.awt.TextField();
		itsUseLocSimCheckbox = new java.awt.Checkbox();
		panel6 = new java.awt.Panel();
		list1 = new java.awt.List();
		textArea2 = new java.awt.TextArea();
		label4 = new java.awt.Label();
		itsSMSIDLabel = new java.awt.Label();
		itsSMSClearButton = new java.awt.Button();
		itsShowMMSContentButton = new java.awt.Button();
		panel8 = new java.awt.Panel();
		label8 = new java.awt.Label();
		itsPhoneNumberTextField = new java.awt.TextField();
		label9 = new java.awt.Label();
		itsServerNameTextField = new java.awt.TextField();
		label10 = new java.awt.Label();
		itsServerPortTextField = new java.awt.TextField();
		itsSaveConfigButton = new java.awt.Button();
		panel9 = new java.awt.Panel();
		label11 = new java.awt.Label();
		itsUserNameTextField = new java.awt.TextField();
		label12 = new java.awt.Label();
		itsPasswordTextField = new java.awt.TextField();
		panel10 = new Panel();
		panel11 = new Panel();
		itsNextMMSButton = new Button();
		itsPrevMMSButton = new Button();
		itsMMSPartCounter = new java.awt.Label();
		panel7 = new java.awt.Panel();
		numberField = new java.awt.TextField();
		label5 = new java.awt.Label();

		// The applet itself uses GridBagLayout. Row 0 holds the menu choice and the Connect
		// button, row 1 the message and number labels, row 2 the To: field, and row 3 the card
		// panel.
		setLayout(new java.awt.GridBagLayout());

		messageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		messageLabel.setForeground(new java.awt.Color(204, 51, 0));
		GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		add(messageLabel, gridBagConstraints1);

		numberLabel.setAlignment(java.awt.Label.RIGHT);
		numberLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		numberLabel.setText("00000000");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		add(numberLabel, gridBagConstraints1);

		// panel2 holds one card per screen. Each card name passed to add() must equal the string
		// later given to CardLayout.show or held in itsMenuChoice.
		panel2.setLayout(new java.awt.CardLayout());

		panel3.setLayout(new java.awt.GridBagLayout());

		textArea1.setBackground(new java.awt.Color(220, 255, 220));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		panel3.add(textArea1, gridBagConstraints1);

		button1.setBackground(new java.awt.Color(220, 220, 220));
		button1.setLabel("Send SMS");
		button1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				button1ActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		panel3.add(button1, gridBagConstraints1);

		// On the "Sending SMS" card, button1 sends the text of textArea1 to the number in the To:
		// field.
		panel2.add(panel3, "Sending SMS");

		panel4.setLayout(new java.awt.GridBagLayout());

		receiveArea.setBackground(new java.awt.Color(220, 220, 255));
		// Not editable by the user. Text reaches it only through writeText, which sendButton and
		// the terminal both call.
		receiveArea.setEditable(false);
		receiveArea.setForeground(new java.awt.Color(0, 0, 104));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		// Row 2 across both columns, with all the extra space, so the transcript grows with the
		// window while the YES and NO buttons keep their row.
		panel4.add(receiveArea, gridBagConstraints1);

		offHookButton.setBackground(new java.awt.Color(200, 200, 255));
		offHookButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		offHookButton.setForeground(new java.awt.Color(0, 255, 0));
		offHookButton.setLabel("YES");
		offHookButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				offHookButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
		panel4.add(offHookButton, gridBagConstraints1);

		onHookButton.setBackground(new java.awt.Color(200, 200, 255));
		onHookButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		onHookButton.setForeground(new java.awt.Color(255, 0, 0));
		onHookButton.setLabel("NO");
		onHookButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				onHookButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
		panel4.add(onHookButton, gridBagConstraints1);

		panel5.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel5.add(sendField, gridBagConstraints1);

		sendButton.setBackground(new java.awt.Color(220, 220, 255));
		sendButton.setLabel("Say:");
		sendButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				sendButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		panel5.add(sendButton, gridBagConstraints1);

		clearSpeechButton.setBackground(new java.awt.Color(220, 220, 255));
		clearSpeechButton.setLabel("Clear");
		clearSpeechButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				clearSpeechButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		panel5.add(clearSpeechButton, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel4.add(panel5, gridBagConstraints1);

		itsCallStateLabel.setAlignment(java.awt.Label.CENTER);
		itsCallStateLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		itsCallStateLabel.setText("Idle");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel4.add(itsCallStateLabel, gridBagConstraints1);

		// "Calling" is the card initDial shows first.
		panel2.add(panel4, "Calling");

		panel1.setLayout(new java.awt.GridBagLayout());

		label1.setText("Longitude");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel1.add(label1, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel1.add(itsLongitudeTextField, gridBagConstraints1);

		label2.setText("Latitude");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel1.add(label2, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel1.add(itsLatitudeTextField, gridBagConstraints1);

		label3.setText("Altitude");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel1.add(label3, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel1.add(itsAltitudeTextField, gridBagConstraints1);

		label6.setText("Speed");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel1.add(label6, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel1.add(itsSpeedTextField, gridBagConstraints1);

		itsGetLocationButton.setLabel("Get location");
		itsGetLocationButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsGetLocationButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 2;
		panel1.add(itsGetLocationButton, gridBagConstraints1);

		label7.setText("Nr. of satellites");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		panel1.add(label7, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel1.add(itsNrOfSatTextField, gridBagConstraints1);

		itsUseLocSimCheckbox.setLabel("Use location simulator");
		// Starts checked, so useLocSim() and isUsingSimulator() return true until the user or
		// setUsingSimulator changes the box.
		itsUseLocSimCheckbox.setState(true);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel1.add(itsUseLocSimCheckbox, gridBagConstraints1);

		panel2.add(panel1, "Location");

		panel6.setLayout(new java.awt.GridBagLayout());

		list1.setBackground(new java.awt.Color(255, 255, 220));
		// The list has two handlers. An action (double-click or Enter) and a change of selection
		// both show the chosen message, but only the item handler also updates the MMS button.
		list1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				list1ActionPerformed(evt);
			}
		});

		list1.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				list1ItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		panel6.add(list1, gridBagConstraints1);

		textArea2.setBackground(new java.awt.Color(255, 255, 220));
		textArea2.setEditable(false);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		panel6.add(textArea2, gridBagConstraints1);

		label4.setText("Received SMS:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel6.add(label4, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		panel6.add(itsSMSIDLabel, gridBagConstraints1);

		itsSMSClearButton.setLabel("Delete all");
		itsSMSClearButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsSMSClearButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel6.add(itsSMSClearButton, gridBagConstraints1);

		// Stays disabled until a selected message has a content URL. list1ItemStateChanged turns
		// it on and off, and deleting all messages turns it off.
		itsShowMMSContentButton.setEnabled(false);
		itsShowMMSContentButton.setLabel("MMS");
		itsShowMMSContentButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsShowMMSContentButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		panel6.add(itsShowMMSContentButton, gridBagConstraints1);

		panel2.add(panel6, "Received SMS");

		panel8.setLayout(new java.awt.GridBagLayout());

		label8.setText("Phone number:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel8.add(label8, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel8.add(itsPhoneNumberTextField, gridBagConstraints1);

		label9.setText("Server hostname:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel8.add(label9, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel8.add(itsServerNameTextField, gridBagConstraints1);

		label10.setText("Server port:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel8.add(label10, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		panel8.add(itsServerPortTextField, gridBagConstraints1);

		itsSaveConfigButton.setLabel("Save config");
		itsSaveConfigButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsSaveConfigButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 2;
		panel8.add(itsSaveConfigButton, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 1.0;
		panel8.add(panel9, gridBagConstraints1);

		label11.setText("User name:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel8.add(label11, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel8.add(itsUserNameTextField, gridBagConstraints1);

		label12.setText("Password:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		panel8.add(label12, gridBagConstraints1);

		// Only the display is masked. getPassword still returns the typed text.
		itsPasswordTextField.setEchoChar('*');
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel8.add(itsPasswordTextField, gridBagConstraints1);

		panel2.add(panel8, "Configuration");

		// The MMS content card. panel11 (BorderLayout) fills row 0 across three columns, and
		// drawBodyPart swaps its single child. Row 1 has Prev, the part counter and Next. This
		// card is not an item of itsMenuChoice, so only code that shows an MMS reaches it.
		panel10.setLayout(new java.awt.GridBagLayout());

		panel11.setLayout(new java.awt.BorderLayout());

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		panel10.add(panel11, gridBagConstraints1);

		itsNextMMSButton.setLabel("Next");
		itsNextMMSButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsNextMMSButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		panel10.add(itsNextMMSButton, gridBagConstraints1);

		itsPrevMMSButton.setLabel("Prev");
		itsPrevMMSButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				itsPrevMMSButtonActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		panel10.add(itsPrevMMSButton, gridBagConstraints1);

		itsMMSPartCounter.setAlignment(java.awt.Label.CENTER);
		// Replaced by "MMS part (n/m)" once a part is drawn.
		itsMMSPartCounter.setText("0/0");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel10.add(itsMMSPartCounter, gridBagConstraints1);

		panel2.add(panel10, "MMS content");

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
		// The weights of 1.0 give the card panel all the extra space of the applet.
		add(panel2, gridBagConstraints1);

		{
			// These names are scoped to this block. Only the tab panel itself is kept, as a child
			// of the applet.
			Panel lTabPanel = new Panel();
			lTabPanel.setLayout(new GridBagLayout());

			Button lConnectButton = new Button("Connect");

			lConnectButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					connectButtonActionPerformed(evt);
				}
			});

			// Item strings must match card names exactly. itsMenuChoiceItemStateChanged passes the
			// selected string straight to CardLayout.show, so renaming a card means renaming its
			// item too.
			itsMenuChoice = new Choice();
			itsMenuChoice.add("Calling");
			itsMenuChoice.add("Sending SMS");
			itsMenuChoice.add("Received SMS");
			itsMenuChoice.add("Location");
			itsMenuChoice.add("Location sim");
			itsMenuChoice.add("Configuration");
			
			itsMenuChoice.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					itsMenuChoiceItemStateChanged(evt);
				}
			});

			gridBagConstraints1 = new GridBagConstraints();

			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;

			lTabPanel.add(itsMenuChoice, gridBagConstraints1);
			// Only gridx changes. add() stores a copy of the constraints, so the choice stays at
			// column 0 and the Connect button goes to column 1 of the same row.
			gridBagConstraints1.gridx = 1;

			lTabPanel.add(lConnectButton, gridBagConstraints1);

			GridBagConstraints lConstraints		= gridBagConstraints1 = new GridBagConstraints();  
			lConstraints.gridx		= 0;
			lConstraints.gridy		= 0;
			lConstraints.gridwidth	= 1;
			lConstraints.fill		= GridBagConstraints.NONE;
			lConstraints.insets		= new Insets(2,2,2,2);

			add(lTabPanel, lConstraints);
		}

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		panel7.setLayout(new java.awt.GridBagLayout());

		numberField.setBackground(new java.awt.Color(220, 220, 220));
		numberField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		numberField.setForeground(new java.awt.Color(0, 0, 0));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		panel7.add(numberField, gridBagConstraints1);

		label5.setText("To:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		panel7.add(label5, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		// The To: row spans both columns. Its number is read by both Send SMS and YES.
		add(panel7, gridBagConstraints1);
	}

	/**
	 * Finds the message at the list's selected index in itsSMSVector. This works because
	 * addSMSMessage appends to both in the same order and clearing empties both. It shows the
	 * message's text and sender, and enables the MMS button only when the message has a content
	 * URL.
	 */
	private void list1ItemStateChanged(ItemEvent evt)
	{
		SMSMessage	lMessage	= (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());
		textArea2.setText(lMessage.getMessage());
		itsSMSIDLabel.setText("From " + lMessage.getSender() + ":");
		itsShowMMSContentButton.setEnabled(lMessage.getContentURL() != null);
	}

	/**
	 * Steps back one MIME part and wraps from the first part to the last: with 3 parts, index 0
	 * becomes -1 and is then set to 2. Any exception raised while reading or drawing the part is
	 * printed, and the counter keeps its stepped value.
	 */
	private void itsPrevMMSButtonActionPerformed(ActionEvent evt)
	{
		itsMMSElementCounter--;

		try
		{
			if(itsMMSElementCounter < 0)
			{
				itsMMSElementCounter = itsVisibleMMS.getCount() - 1;
			}

			drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
			// The label is 1-based: index 2 of 3 shows "MMS part (3/3)".
			itsMMSPartCounter.setText("MMS part ("+ (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
		}
		catch(Exception e)
		{
			System.out.println("Some problem with the mime: " + e.getMessage());
		}
	}

	/**
	 * Steps forward one part and wraps past the last: with 3 parts, index 2 becomes 3, which is
	 * not below getCount(), so it returns to 0. The count is read again on each press.
	 */
	private void itsNextMMSButtonActionPerformed(ActionEvent evt)
	{
		itsMMSElementCounter++;

		try
		{
			if(itsMMSElementCounter >= itsVisibleMMS.getCount())
			{
				itsMMSElementCounter = 0;
			}

			drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
			itsMMSPartCounter.setText("MMS part ("+ (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
		}
		catch(Exception e)
		{
			System.out.println("Some problem with the mime: " + e.getMessage());
		}

	}

	/**
	 * Loads the content of the selected message. If that changes the message's content URL, the
	 * whole vector is stored through the terminal. It then draws part 0 and its counter. The card
	 * switch after the try block runs even when loading fails, so the MMS card can show whatever
	 * panel11 last held.
	 */
	private void itsShowMMSContentButtonActionPerformed(ActionEvent evt)
	{
		SMSMessage	lMessage	= (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());

		try
		{
			if(lMessage.isMMS())
			{
				// Read before getContent(), so that a new URL set by getContent() can be detected
				// by comparing afterwards.
				String lOldContentURL	= lMessage.getContentURL();

				itsVisibleMMS	= lMessage.getContent();

				//Save if we changed it
				if(! lOldContentURL.equals(lMessage.getContentURL()))
				{
					itsTerminal.storeSMSVector(itsSMSVector);
				}

				// Resets to the first part, so Prev and Next count from the message just opened.
				itsMMSElementCounter	= 0;

				drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
				itsMMSPartCounter.setText("MMS part ("+ (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
			}
		}
		catch(Exception e)
		{
			System.out.println("Could not parse MIME: " + e.getMessage());
			e.printStackTrace();
		}

		//Show the new card
		((CardLayout)panel2.getLayout()).show(panel2,"MMS content");
	}

	private void clearSpeechButtonActionPerformed(ActionEvent evt)
	{
		// Clears both the input line and the whole transcript.
		sendField.setText("");
		receiveArea.setText("");
	}

	/**
	 * Disables the MMS button first, since no message stays selected. If a delete() throws, it is
	 * logged and the later messages are still deleted; the vector, list and view are cleared and
	 * the empty vector is stored.
	 */
	private void itsSMSClearButtonActionPerformed(ActionEvent evt)
	{
		itsShowMMSContentButton.setEnabled(false);

		// Walks the vector, not the list. The list rows are display strings, and only the message
		// objects can delete themselves.
		Enumeration	lElements	= itsSMSVector.elements();

		while(lElements.hasMoreElements())
		{
			SMSMessage	lMessage	= (SMSMessage)lElements.nextElement();
			try
			{
				lMessage.delete();
			}
			catch(Exception e)
			{
				System.out.println("Error removing SMS: " + e.getMessage());
				e.printStackTrace();
			}
		}

		// The vector is emptied only after the loop has finished enumerating it.
		itsSMSVector.removeAllElements();
		list1.removeAll();
		textArea2.setText("");
		itsSMSIDLabel.setText("");

		itsTerminal.storeSMSVector(itsSMSVector);
	}

	private void itsSaveConfigButtonActionPerformed(ActionEvent evt)
	{
		itsTerminal.saveProperties();
	}

	private void itsGetLocationButtonActionPerformed(ActionEvent evt)
	{
		// setLocation copies five values from the returned GpsLocation into the Location card.
		setLocation(itsTerminal.getLocation());
	}

	private void fileAboutMenuItemActionPerformed(ActionEvent evt)
	{
		itsAboutDialog.show();
	}

	private void connectButtonActionPerformed(ActionEvent evt)
	{
		// Reconnecting is left to the terminal. The server fields are not passed here.
		itsTerminal.reconnect();
	}

	private void itsMenuChoiceItemStateChanged(ItemEvent evt)
	{
		// Choice items are always Strings. A name with no matching card leaves the current card
		// shown, because CardLayout.show ignores unknown names.
		if(evt.getItem() instanceof String)
		{
			((CardLayout)panel2.getLayout()).show(panel2,(String)evt.getItem());
		}
	}

	private void list1ActionPerformed(ActionEvent event)
	{
		// Same lookup as list1ItemStateChanged, but the MMS button is left unchanged.
		SMSMessage	lMessage	= (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());
		textArea2.setText(lMessage.getMessage());
		itsSMSIDLabel.setText("From " + lMessage.getSender() + ":");
	}

	private void button1ActionPerformed(ActionEvent evt)
	{
		// Sends to whatever the To: field holds, through the terminal's current leg. textArea1
		// keeps its text afterwards.
		itsTerminal.getLeg().sendSMS(numberField.getText(),textArea1.getText());
	}

	private void sendButtonActionPerformed(ActionEvent evt)
	{
		// Writes the line to the terminal's socket with CRLF, echoes it into the transcript
		// prefixed "> ", then clears the input. sendField is read twice before it is cleared, so
		// the socket and the echo get the same text.
		itsTerminal.writeToSocket(sendField.getText() + "\r\n");
		writeText("> " +  sendField.getText() + "\r\n");
		sendField.setText("");
	}

	private void onHookButtonActionPerformed(ActionEvent evt)
	{
		itsTerminal.no_pressed();
	}

	private void offHookButtonActionPerformed(ActionEvent evt)
	{
		// YES hands the To: number to the terminal, while NO passes nothing.
		itsTerminal.yes_pressed(numberField.getText());
	}

	private void fileExitMenuItemActionPerformed(ActionEvent evt)
	{
		System.exit(0);
	}

	private java.awt.Button itsGetLocationButton;

	/**
	 * Overwrites all five Location fields using string concatenation, so each number appears in
	 * Java's default text form. A null location would fail at the first getter.
	 */
	public void setLocation(GpsLocation aLocation)
	{
		itsLongitudeTextField.setText("" + aLocation.getLongitude());
		itsLatitudeTextField.setText("" + aLocation.getLatitude());
		itsSpeedTextField.setText("" + aLocation.getSpeed());
		itsAltitudeTextField.setText("" + aLocation.getAltitude());
		itsNrOfSatTextField.setText("" + aLocation.getNrOfSatellites());
	}


	private void exitForm(WindowEvent evt)
	{
		System.exit(0);
	}


	public boolean useLocSim()
	{
		// Returns the same checkbox state as isUsingSimulator().
		return itsUseLocSimCheckbox.getState();
	}


	public GpsLocation getSimLocation()
	{
		// Reads the map added in init(), so it must not be called before init() has run.
		return itsGPSMap.getGpsLocation();
	}

	/**
	 * Sets the message Label to the given text.
	 * @param aText The text to display.
	 */
	public void setText(String aText)
	{
		messageLabel.setText(aText);
	}


	public void writeText(String aText)
	{
		// Appends as given, without adding a line break. sendButtonActionPerformed adds its own
		// CRLF.
		receiveArea.append(aText);
	}

	/**
	 * Appends to the vector and to the list together, so row i of list1 always refers to element i
	 * of itsSMSVector. The row text is the sender followed by the time in parentheses. Nothing is
	 * stored through the terminal here.
	 */
	public void addSMSMessage(SMSMessage aMessage)
	{
		System.out.println("Got an SMS");

		itsSMSVector.addElement(aMessage);
		list1.add(aMessage.getSender() + " (" + aMessage.getTime() + ")");
	}

	public void setCallState(String aState)
	{
		itsCallStateLabel.setText(aState);
	}

	public String getPhoneNumber()
	{
		return itsPhoneNumberTextField.getText();
	}


	public String getServerName()
	{
		return itsServerNameTextField.getText();
	}


	public String getServerPort()
	{
		return itsServerPortTextField.getText();
	}


	public String getUserName()
	{
		return itsUserNameTextField.getText();
	}


	public String getPassword()
	{
		return itsPasswordTextField.getText();
	}


	public void setPhoneNumber(String aNumber)
	{
		numberLabel.setText(aNumber);
		// Resizes to the preferred size right away, so a number longer than the placeholder is not
		// clipped while waiting for the next layout.
		numberLabel.setSize(numberLabel.getPreferredSize());
	}

	public void ring()
	{
		// Plays a fixed sound file through playAudioFile, which tries the native player and then
		// falls back to Applet.play.
		playAudioFile("C:\\documents\\Media files\\audio\\unfiled\\Oldfashioned.wav");
	}

	public void notifySms()
	{
		playAudioFile("C:\\documents\\Media files\\audio\\unfiled\\Arrow sound.wav");
	}

	/**
	 * Connection state is not shown in this applet.
	 */
	public void setConnected(boolean anIsConnected)
	{
	}

	public void enableJ2ME()
	{
		// Only logs the request and does nothing else.
		System.out.println("J2ME requested but ignored");
	}

	public void loadMidlet(String aName, String anImg, String aClassName)
	{
		System.out.println("Loading of midlet " + aName + " requested, ignoring");
	}

	public Terminal getTerminal()
	{
		return itsTerminal;
	}

	public void stopRinging()
	{
	}

	public void setCellID(String aCellID)
	{
	}

	public void setPower(double aPower)
	{
	}

	public Vector getSMSVector()
	{
		// Returns the live vector that list1 is indexed by, not a copy. A caller that adds or
		// removes elements must keep list1 in step.
		return itsSMSVector;
	}


	public boolean isUsingSimulator()
	{
		return itsUseLocSimCheckbox.getState();
	}


	public void setUsingSimulator(boolean aState)
	{
		// Setting the box does not fire its item listeners.
		itsUseLocSimCheckbox.setState(aState);
	}

	/**
	 * Tries the native player first and prints its result code and description. Only a thrown
	 * Throwable, which includes the error raised when the native library cannot be linked, leads
	 * to the fallback Applet.play with a file URL. An error code returned without a throw does
	 * not. A failure in the fallback is printed too, so a missing sound never reaches the caller.
	 */
	private void playAudioFile(String aFileName)
	{
		try
		{
			int	lErr	= LibNative.playAudioFile(aFileName);

			System.out.println("EPOC result for play: " + lErr + ", " + LibNative.getErrorDescription(lErr));
		}
		catch(Throwable lEx)
		{

			try
			{
				play(new URL("file:///" + aFileName));
			}
			catch(Throwable lEx2)
			{
				System.out.println("Could not play audio: " + lEx2.getMessage());
				lEx2.printStackTrace();
			}
		}
	}

	/**
	 * A thread that makes a single updateLeg() call on the applet's terminal and then ends. Being
	 * static, it reaches the terminal through the applet reference it is given.
	 */
	private  static class UpdateLegThread extends Thread {
		private final DialApplet applet;

		private UpdateLegThread(DialApplet applet) {
			this.applet = applet;
		}

		public void run()
		{
			applet.itsTerminal.updateLeg();
		}

	}

	/**
	 * Replaces the single component in panel11 with a view of one MIME part. Content types are
	 * matched without the parameters after a semicolon.
	 */
	private void drawBodyPart(BodyPart aPart) throws Exception
	{
		if(aPart.isMimeType("image/jpeg"))
		{
			// For a JPEG part, getContent() yields an InputStream. All of its bytes are read and
			// the stream closed before an image is made from the byte array.
			InputStream	lStream	= (InputStream)aPart.getContent();
			byte[]	content	= lStream.readAllBytes();

			lStream.close();

			Image	image	= Toolkit.getDefaultToolkit().createImage(content);

			//Replace the shown part
			panel11.removeAll();
			panel11.add(new ImageCanvas(image), java.awt.BorderLayout.CENTER);
		}
		else if(aPart.isMimeType("text/plain"))
		{
			// For text/plain, getContent() yields the text as a String, shown read-only with a
			// vertical scrollbar.
			String	lText	= (String)aPart.getContent();

			TextArea	lTextArea	= new TextArea(lText,0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
			lTextArea.setEditable(false);
			lTextArea.setEnabled(false);

			panel11.removeAll();
			panel11.add(lTextArea,java.awt.BorderLayout.CENTER);
		}
		else
		{
			// Any other type shows its full content-type string, parameters included, at the top
			// of panel11.
			java.awt.Label	lLabel	= new java.awt.Label("Unknown type: " + aPart.getContentType());
			panel11.removeAll();
			panel11.add(lLabel,java.awt.BorderLayout.NORTH);
		}

		// Lays out the new part; showing a card that is already shown does not.
		panel11.validate();
		((CardLayout)panel2.getLayout()).show(panel2,"MMS content");
	}

	/**
	 * Shows the card and selects the same string in the choice so the two agree. Choice.select
	 * does not fire an ItemEvent, so itsMenuChoiceItemStateChanged is not called again.
	 */
	public void showPanel(String aPanelName)
	{
		((CardLayout)panel2.getLayout()).show(panel2,aPanelName);
		itsMenuChoice.select(aPanelName);
	}


	private java.awt.Label itsSMSIDLabel;

	private java.awt.Button itsSMSClearButton;

	private java.awt.Checkbox itsUseLocSimCheckbox;

	private java.awt.Label itsMMSPartCounter;

	/**
	 * Zero-based index of the part of itsVisibleMMS now shown. Prev and Next keep it within 0 to
	 * getCount()-1.
	 */
	private int				itsMMSElementCounter;

	/**
	 * The multipart of the MMS opened last. It stays null until the MMS button has loaded one.
	 */
	private javax.mail.internet.MimeMultipart itsVisibleMMS;

	private Button itsPrevMMSButton;

	private Button itsNextMMSButton;

	/**
	 * Holds at most one child, which drawBodyPart replaces.
	 */
	private java.awt.Panel panel11;

	private java.awt.Panel panel10;
	private java.awt.Button itsShowMMSContentButton;
	private java.awt.Button clearSpeechButton;
	private java.awt.Panel panel5;
	private java.awt.Panel panel9;
	private java.awt.Label label12;
	private java.awt.TextField itsPasswordTextField;
	private java.awt.Label label11;
	private java.awt.TextField itsUserNameTextField;
	private java.awt.Label itsCallStateLabel;
	private java.awt.Label label10;
	private java.awt.TextField itsServerPortTextField;
	private java.awt.Button itsSaveConfigButton;
	private java.awt.Panel panel8;
	private java.awt.TextField itsAltitudeTextField;
	private java.awt.Label label9;
	private java.awt.TextField itsSpeedTextField;
	private java.awt.Label label8;
	private java.awt.TextField itsServerNameTextField;
	/**
	 * Items are card names of panel2, except "MMS content".
	 */
	private java.awt.Choice itsMenuChoice;
	private java.awt.MenuItem fileAboutMenuItem;
	private java.awt.TextField itsPhoneNumberTextField;
	private java.awt.Label label7;
	private java.awt.Label label6;
	private java.awt.Label label5;
	private java.awt.Label label4;
	private java.awt.TextField itsLatitudeTextField;
	private java.awt.Label label3;
	private java.awt.TextField itsLongitudeTextField;
	private java.awt.Label label2;
	private java.awt.Label label1;
	private java.awt.Panel panel1;
	private java.awt.MenuItem menuItem7;
	private java.awt.TextField itsNrOfSatTextField;
	private java.awt.TextField numberField;
	private java.awt.Panel panel7;
	private java.awt.MenuItem menuItem6;
	private java.awt.MenuItem menuItem5;
	private java.awt.MenuItem menuItem4;
	private java.awt.MenuItem menuItem3;
	private java.awt.MenuItem menuItem2;
	private java.awt.MenuItem menuItem1;
	/**
	 * Row i shows message i of itsSMSVector.
	 */
	private java.awt.List list1;
	private java.awt.Panel panel6;
	private java.awt.Panel panel4;
	private java.awt.Label numberLabel;
	private java.awt.Button offHookButton;
	private java.awt.Button sendButton;
	private java.awt.TextField sendField;
	private java.awt.Button onHookButton;
	private java.awt.Label messageLabel;
	private java.awt.TextArea receiveArea;
	private java.awt.Button button1;
	private java.awt.TextArea textArea1;
	private java.awt.Menu menu1;
	private java.awt.Menu fileMenu;
	private java.awt.MenuBar menuBar1;
	private java.awt.Panel panel3;
	private java.awt.MenuItem fileExitMenuItem;
	/**
	 * The card panel for every screen. Its layout is always cast to CardLayout when a card is
	 * shown.
	 */
	private java.awt.Panel panel2;
	private java.awt.TextArea textArea2;

	/**
	 * The terminal all messages come from.
	 */
	private Terminal itsTerminal;
	/**
	 * One SMSMessage per row of list1, in the same order. initDial replaces it, and storeSMSVector
	 * persists it.
	 */
	private Vector itsSMSVector;
	private AboutDialog	itsAboutDialog;
	private BlueGpsMap	itsGPSMap;
}
