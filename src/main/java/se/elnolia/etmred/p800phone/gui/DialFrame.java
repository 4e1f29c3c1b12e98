/*
 * Builds an AWT window that acts as the screen of a simulated phone attached to a Terminal,
 * passing button, menu and field input on to that terminal while the terminal pushes call state,
 * received SMS, text and location back through the public setters. One CardLayout panel, panel2,
 * holds a card per function, and the Function menu handlers, showPanel and drawBodyPart switch
 * cards by name while itsFunctionLabel shows the current name. Received messages live in
 * itsSMSVector, whose indices line up with the rows of list1, so the list handlers fetch a message
 * by the selected row index. MMS viewing shares itsVisibleMMS and itsMMSElementCounter between the
 * MMS, Next and Prev handlers, so the MMS button has to load a message before stepping through its
 * parts does anything. Configuration fields are filled from the terminal's properties once, in the
 * constructor, and are read back through the getters.
 */
package se.elnolia.etmred.p800phone.gui;

import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;

import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800.LibNative;
import se.elnolia.etmred.test.BlueGpsConfig;
import se.elnolia.etmred.test.BlueGpsMap;

/**
 * A simulation of a p800 phone
 */

public class DialFrame extends Frame implements DialGUIIF {
    /**
     * Terminal that receives every call, SMS, socket, location, save and reconnect request from
     * the handlers; set once in the constructor and never replaced.
     */
    private Terminal itsTerminal;
    /**
     * Received messages in arrival order. Element i is the message behind row i of list1, because
     * addSMSMessage appends to both and Delete all clears both; any other change to either must
     * keep the two in step or the list handlers will show the wrong message.
     */
    private Vector itsSMSVector;
    /**
     * Built once in the constructor and shown again on each About selection; Continue only hides
     * it, so the same dialog is reused.
     */
    private AboutDialog itsAboutDialog;
    /**
     * Location simulator map, added to panel2 as its own card; getSimLocation reads the current
     * position from it.
     */
    private BlueGpsMap itsGPSMap;
    /**
     * Lines painted one per row by AboutDialog.paintText, each centred on its own; the empty entry
     * leaves a blank row between the description and the lines after it.
     */
    private final String itsAboutText [] =
                               {"P800 Phone",
                                "Phone application for",
                                "network simulation.",
                                "Supports calls, SMS,",
                                "MMS, location.",
                                "",
                                "Copyright (C) 2003, 2004",
                                "Example Corp Ltd.",
                                "Example Corp Division",
                                "Application Technology",
                                "Author: Jane Doe"};


    // For showing the MMS main part:
    private int itsMMSElementCounter;
    /**
     * Multipart of the MMS last opened with the MMS button; null until then. Next and Prev index
     * into it with itsMMSElementCounter, which each of them brings back into 0..getCount()-1
     * before drawing.
     */
    private MimeMultipart itsVisibleMMS;

    public DialFrame(Terminal aTerminal) {
        // Has to run first: panel2, the labels and all text fields are created inside it, and
        // every later step of the constructor writes to them.
        initComponents();

        // Location simulator settings are read from a config file; the second, default file is
        // read only when reading the first returns false, and a second failure is not checked.
        BlueGpsConfig gpsConf = new BlueGpsConfig();
        System.out.println("Created BlueGpsConfig");
        if(gpsConf.readConfigFile("c:\\documents\\Media files\\other\\Ericsson\\P800Phone.txt") == false)
            gpsConf.readConfigFile("c:\\documents\\Media files\\other\\Ericsson\\DefaultP800Phone.txt");
        System.out.println("Read config file");
        // The map gets this frame as a back reference and is added as the card named "Location
        // simulator", the name menuItem7 passes to CardLayout.show.
        itsGPSMap = new BlueGpsMap(gpsConf, this);
        System.out.println("Created itsGPSMap");
        panel2.add(itsGPSMap, "Location simulator");
        itsTerminal = aTerminal;
        itsSMSVector = new Vector();
        // Replaces the placeholder set in initComponents with the phoneNumber property, or with an
        // empty label when the property is absent.
        numberLabel.setText(itsTerminal.getProperties().getProperty("phoneNumber", ""));
        itsAboutDialog = new AboutDialog(this, this, itsAboutText);
        itsAboutDialog.setTitle("About P800 Phone");
        // Config fields are seeded from the terminal's properties; only the port has a non-empty
        // default, 5004. From here on the getters return what the user has typed, not the stored
        // properties.
        itsServerNameTextField.setText(itsTerminal.getProperties().getProperty("serverName", ""));
        itsServerPortTextField.setText(itsTerminal.getProperties().getProperty("serverPort", "5004"));
        itsPhoneNumberTextField.setText(itsTerminal.getProperties().getProperty("phoneNumber", ""));
        itsUserNameTextField.setText(itsTerminal.getProperties().getProperty("userName", ""));
        itsPasswordTextField.setText(itsTerminal.getProperties().getProperty("password", ""));
        // Overrides the checked state set in initComponents: only the exact text "true" checks the
        // box, so a missing property or "TRUE" unchecks it. Right after this the Calling card is
        // raised, because CardLayout otherwise shows the first card added, which is Sending SMS.
        setUsingSimulator(itsTerminal.getProperties().getProperty("useLocationSim", "false").equals("true"));
        ((CardLayout)panel2.getLayout()).show(panel2, "Calling");
        System.out.println("Constructed DialFrame");
    }
    /**
     * Only logs the request; no J2ME card is added to panel2 by this class, so the call has no
     * visible effect.
     */
    public void enableJ2ME(){
        System.out.println("J2ME requested but ignored");
    }

    /**
     * Creates every widget and lays out the frame in rows: the function label at row 0, the
     * message and number labels at row 1, the To: panel at row 2 and the card panel panel2 at row
     * 3, the only row with vertical weight. Each card is a GridBagLayout panel added to panel2
     * under a string name that the menu handlers pass to CardLayout.show, so renaming a card here
     * means renaming it there as well. Ends with pack, which sizes the frame to its preferred
     * size.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // A new GridBagConstraints is made before each add, so weights, fills, anchors or insets
        // set for one widget never carry over to the next one.
        java.awt.GridBagConstraints gridBagConstraints;

        messageLabel = new Label();
        numberLabel = new Label();
        panel2 = new Panel();
        panel3 = new Panel();
        textArea1 = new TextArea();
        button1 = new Button();
        panel4 = new Panel();
        receiveArea = new TextArea();
        offHookButton = new Button();
        onHookButton = new Button();
        panel5 = new Panel();
        sendField = new TextField();
        sendButton = new Button();
        clearSpeechButton = new Button();
        itsCallStateLabel = new Label();
        panel1 = new Panel();
        label1 = new Label();
        itsLongitudeTextField = new TextField();
        label2 = new Label();
        itsLatitudeTextField = new TextField();
        label3 = new Label();
        itsAltitudeTextField = new TextField();
        label6 = new Label();
        itsSpeedTextField = new TextField();
        itsGetLocationButton = new Button();
        label7 = new Label();
        itsNrOfSatTextField = new TextField();
        itsUseLocSimCheckbox = new Checkbox();
        label13 = new Label();
        itsCellIDTextField = new TextField();
        label14 = new Label();
        itsCellPowerTextField = new TextField();
        panel6 = new Panel();
        list1 = new List();
        textArea2 = new TextArea();
        label4 = new Label();
        itsSMSIDLabel = new Label();
        itsSMSClearButton = new Button();
        itsShowMMSContentButton = new Button();
        panel8 = new Panel();
        label8 = new Label();
        itsPhoneNumberTextField = new TextField();
        label9 = new Label();
        itsServerNameTextField = new TextField();
        label10 = new Label();
        itsServerPortTextField = new TextField();
        itsSaveConfigButton = new Button();
        panel9 = new Panel();
        label11 = new Label();
        itsUserNameTextField = new TextField();
        label12 = new Label();
        itsPasswordTextField = new TextField();
        panel10 = new Panel();
        panel11 = new Panel();
        itsNextMMSButton = new Button();
        itsPrevMMSButton = new Button();
        itsMMSPartCounter = new Label();
        itsFunctionLabel = new Label();
        panel7 = new Panel();
        numberField = new TextField();
        label5 = new Label();
        menuBar1 = new MenuBar();
        fileMenu = new Menu();
        menuItem5 = new MenuItem();
        fileExitMenuItem = new MenuItem();
        fileAboutMenuItem = new MenuItem();
        menu1 = new Menu();
        menuItem2 = new MenuItem();
        menuItem1 = new MenuItem();
        menuItem4 = new MenuItem();
        menuItem3 = new MenuItem();
        menuItem6 = new MenuItem();
        menuItem7 = new MenuItem();

        setLayout(new GridBagLayout());

        // Closing the window ends the whole program through exitForm, the same as File > Exit.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // Status line that the terminal writes through setText; it shares row 1 with numberLabel
        // and takes all spare width.
        messageLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        messageLabel.setForeground(new Color(204, 51, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(messageLabel, gridBagConstraints);

        // Right-aligned at the east end of row 1; the zero placeholder is overwritten in the
        // constructor and later by setPhoneNumber.
        numberLabel.setAlignment(Label.RIGHT);
        numberLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        numberLabel.setText("00000000");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(numberLabel, gridBagConstraints);

        // Cards are added to this panel under string names; until show is called CardLayout
        // displays the first one added, Sending SMS.
        panel2.setLayout(new CardLayout());

        panel3.setLayout(new GridBagLayout());

        // Body of the SMS to send; it fills the card and is read by button1's handler, which does
        // not clear it afterwards.
        textArea1.setBackground(new Color(220, 255, 220));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panel3.add(textArea1, gridBagConstraints);

        button1.setBackground(new Color(220, 220, 220));
        button1.setLabel("Send SMS");
        // Sends textArea1's text to the number in the To: field shared with calling.
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        panel3.add(button1, gridBagConstraints);

        // Card name used by menuItem1.
        panel2.add(panel3, "Sending SMS");

        panel4.setLayout(new GridBagLayout());

        // Read-only transcript of the call: writeText appends terminal text here, and sendButton
        // echoes each typed line with a "> " prefix.
        receiveArea.setBackground(new Color(220, 220, 255));
        receiveArea.setEditable(false);
        receiveArea.setForeground(new Color(0, 0, 104));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panel4.add(receiveArea, gridBagConstraints);

        offHookButton.setBackground(new Color(200, 200, 255));
        offHookButton.setFont(new Font("Dialog", Font.BOLD, 14));
        offHookButton.setForeground(new Color(0, 255, 0));
        offHookButton.setLabel("YES");
        // YES answers or dials, passing the To: field to the terminal.
        offHookButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                offHookButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panel4.add(offHookButton, gridBagConstraints);

        onHookButton.setBackground(new Color(200, 200, 255));
        onHookButton.setFont(new Font("Dialog", Font.BOLD, 14));
        onHookButton.setForeground(new Color(255, 0, 0));
        onHookButton.setLabel("NO");
        // NO hangs up or rejects through the terminal; no number is passed.
        onHookButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHookButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panel4.add(onHookButton, gridBagConstraints);

        // Speech row: the Say button in column 0, the input field in column 1 taking the spare
        // width, and Clear in column 2.
        panel5.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel5.add(sendField, gridBagConstraints);

        sendButton.setBackground(new Color(220, 220, 255));
        sendButton.setLabel("Say:");
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panel5.add(sendButton, gridBagConstraints);

        clearSpeechButton.setBackground(new Color(220, 220, 255));
        clearSpeechButton.setLabel("Clear");
        clearSpeechButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSpeechButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        panel5.add(clearSpeechButton, gridBagConstraints);

        // gridx is left at its default RELATIVE, which puts panel5 in the first free column of row
        // 3; that is column 0 because nothing else sits in the row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel4.add(panel5, gridBagConstraints);

        // Starts as Idle and is replaced by whatever text the terminal passes to setCallState.
        itsCallStateLabel.setAlignment(Label.CENTER);
        itsCallStateLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        itsCallStateLabel.setText("Idle");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel4.add(itsCallStateLabel, gridBagConstraints);

        // Card name used by menuItem2 and raised by the constructor.
        panel2.add(panel4, "Calling");

        // Location card. Widgets are added out of row order, but each gridy fixes its row:
        // longitude 0, latitude 1, altitude 2, speed 3, satellites 4, cell ID 5, cell power 6, the
        // button 7 and the checkbox 8.
        panel1.setLayout(new GridBagLayout());

        label1.setText("Longitude");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel1.add(itsLongitudeTextField, gridBagConstraints);

        label2.setText("Latitude");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel1.add(itsLatitudeTextField, gridBagConstraints);

        label3.setText("Altitude");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsAltitudeTextField, gridBagConstraints);

        label6.setText("Speed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsSpeedTextField, gridBagConstraints);

        itsGetLocationButton.setLabel("Get location");
        // Pulls the terminal's current location into the fields above.
        itsGetLocationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsGetLocationButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        panel1.add(itsGetLocationButton, gridBagConstraints);

        // Unlike the other labels this one has no WEST anchor, so it stays centred in its cell.
        label7.setText("Nr. of satellites");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        panel1.add(label7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsNrOfSatTextField, gridBagConstraints);

        itsUseLocSimCheckbox.setLabel("Use location simulator");
        // Starts checked, but the constructor always overwrites it from the useLocationSim
        // property.
        itsUseLocSimCheckbox.setState(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(itsUseLocSimCheckbox, gridBagConstraints);

        label13.setText("Cell ID");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label13, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel1.add(itsCellIDTextField, gridBagConstraints);

        label14.setText("Cell power");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel1.add(label14, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel1.add(itsCellPowerTextField, gridBagConstraints);

        // Card name used by menuItem3.
        panel2.add(panel1, "Location");

        // Received SMS card: heading at row 0, list at row 1, sender label with the MMS and Delete
        // all buttons at row 2, and message text at row 3; the list and the text area share extra
        // height equally because both have weighty 1.
        panel6.setLayout(new GridBagLayout());

        list1.setBackground(new Color(255, 255, 220));
        // Double-click or Enter on a row shows the message without touching the MMS button.
        list1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                list1ActionPerformed(evt);
            }
        });

        // A selection change shows the message and also enables or disables the MMS button.
        list1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                list1ItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panel6.add(list1, gridBagConstraints);

        textArea2.setBackground(new Color(255, 255, 220));
        textArea2.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panel6.add(textArea2, gridBagConstraints);

        label4.setText("Received SMS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel6.add(label4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // Sender line, stretched to fill the width left of the two buttons.
        panel6.add(itsSMSIDLabel, gridBagConstraints);

        itsSMSClearButton.setLabel("Delete all");
        // Deletes every stored message and empties the list.
        itsSMSClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsSMSClearButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel6.add(itsSMSClearButton, gridBagConstraints);

        // Disabled until a selected message has a content URL, so the MMS handler is not reached
        // for plain SMS rows.
        itsShowMMSContentButton.setEnabled(false);
        itsShowMMSContentButton.setLabel("MMS");
        itsShowMMSContentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsShowMMSContentButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        panel6.add(itsShowMMSContentButton, gridBagConstraints);

        // Card name used by menuItem4.
        panel2.add(panel6, "Received SMS");

        // Configuration card with rows for phone number, server host, port, user name and
        // password, then the Save button at row 5.
        panel8.setLayout(new GridBagLayout());

        label8.setText("Phone number:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel8.add(label8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel8.add(itsPhoneNumberTextField, gridBagConstraints);

        label9.setText("Server hostname:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel8.add(label9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel8.add(itsServerNameTextField, gridBagConstraints);

        label10.setText("Server port:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel8.add(label10, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // The port field fills in both directions and has no horizontal weight, unlike the host
        // field above it.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        panel8.add(itsServerPortTextField, gridBagConstraints);

        itsSaveConfigButton.setLabel("Save config");
        // Only saves the terminal's properties.
        itsSaveConfigButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsSaveConfigButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        panel8.add(itsSaveConfigButton, gridBagConstraints);

        // Empty panel at row 6 with weighty 1 takes all spare height, keeping the fields packed at
        // the top of the card.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        panel8.add(panel9, gridBagConstraints);

        label11.setText("User name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel8.add(label11, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel8.add(itsUserNameTextField, gridBagConstraints);

        label12.setText("Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel8.add(label12, gridBagConstraints);

        // Only the display is masked; getPassword returns the text as typed.
        itsPasswordTextField.setEchoChar('*');
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel8.add(itsPasswordTextField, gridBagConstraints);

        panel2.add(panel8, "Configuration");

        // MMS card: panel11 spans the three columns of row 0 and takes all growth, with Prev, the
        // part counter and Next on row 1.
        panel10.setLayout(new GridBagLayout());

        // Holder whose single centre or north child is swapped by drawBodyPart for each part
        // shown.
        panel11.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panel10.add(panel11, gridBagConstraints);

        itsNextMMSButton.setLabel("Next");
        itsNextMMSButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsNextMMSButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        panel10.add(itsNextMMSButton, gridBagConstraints);

        itsPrevMMSButton.setLabel("Prev");
        itsPrevMMSButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsPrevMMSButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        panel10.add(itsPrevMMSButton, gridBagConstraints);

        itsMMSPartCounter.setAlignment(Label.CENTER);
        // Placeholder until the first part is drawn; afterwards it reads like "MMS part (2/3)".
        itsMMSPartCounter.setText("0/0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel10.add(itsMMSPartCounter, gridBagConstraints);

        // Card name used by the MMS handler and drawBodyPart.
        panel2.add(panel10, "MMS content");

        // The card panel fills row 3 across both columns and takes all extra height and width of
        // the frame.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(panel2, gridBagConstraints);

        // Names the visible card; the handlers overwrite the leading-space placeholder with each
        // card name.
        itsFunctionLabel.setAlignment(Label.RIGHT);
        itsFunctionLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
        itsFunctionLabel.setText("          Calling");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(itsFunctionLabel, gridBagConstraints);

        // To: field row, shared by SMS sending and by the YES button.
        panel7.setLayout(new GridBagLayout());

        numberField.setBackground(new Color(220, 220, 220));
        numberField.setFont(new Font("Dialog", Font.PLAIN, 14));
        numberField.setForeground(new Color(0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel7.add(numberField, gridBagConstraints);

        label5.setText("To:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panel7.add(label5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(panel7, gridBagConstraints);

        fileMenu.setLabel("File");
        menuItem5.setLabel("Connect");
        // Reconnects whether the label reads Connect or Reconnect; setConnected only changes the
        // label.
        menuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem5ActionPerformed(evt);
            }
        });

        fileMenu.add(menuItem5);

        fileExitMenuItem.setLabel("Exit");
        fileExitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(fileExitMenuItem);

        fileAboutMenuItem.setLabel("About");
        fileAboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileAboutMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(fileAboutMenuItem);

        menuBar1.add(fileMenu);

        menu1.setLabel("Function");
        // Menu-level listener whose handler is empty; each item below has its own listener that
        // switches cards.
        menu1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menu1ActionPerformed(evt);
            }
        });

        // The Function menu items in order: Call, SMS, Received SMS, Location, Config and Location
        // sim.
        menuItem2.setLabel("Call");
        menuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem2ActionPerformed(evt);
            }
        });

        menu1.add(menuItem2);

        menuItem1.setLabel("SMS");
        menuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem1ActionPerformed(evt);
            }
        });

        menu1.add(menuItem1);

        menuItem4.setLabel("Received SMS");
        menuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem4ActionPerformed(evt);
            }
        });

        menu1.add(menuItem4);

        menuItem3.setLabel("Location");
        menuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem3ActionPerformed(evt);
            }
        });

        menu1.add(menuItem3);

        menuItem6.setLabel("Config");
        menuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem6ActionPerformed(evt);
            }
        });

        menu1.add(menuItem6);

        menuItem7.setLabel("Location sim");
        menuItem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItem7ActionPerformed(evt);
            }
        });

        menu1.add(menuItem7);

        menuBar1.add(menu1);


        setMenuBar(menuBar1);
        // Sizes the frame from the preferred sizes, which for panel2 come from its largest card.
        pack();
    }//GEN-END:initComponents

    /**
     * Shows the message in the selected row; looking it up by index works only while itsSMSVector
     * and list1 hold the same messages in the same order. The MMS button is enabled when a content
     * URL exists, and its handler then checks isMMS on its own.
     */
    private void list1ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_list1ItemStateChanged
        SMSMessage message = (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());
        textArea2.setText(message.getMessage());
        itsSMSIDLabel.setText("From " + message.getSender() + ":");
        itsShowMMSContentButton.setEnabled(message.getContentURL() != null);
    }//GEN-LAST:event_list1ItemStateChanged

    private void itsPrevMMSButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsPrevMMSButtonActionPerformed
        // Decrements first, then wraps, so with three parts the index goes 0, then -1, then 2,
        // drawn as "MMS part (3/3)".
        itsMMSElementCounter--;
        // Needs a multipart loaded by the MMS button first; any exception from the MIME calls is
        // caught and only logged, leaving the counter already changed.
        try {
            if(itsMMSElementCounter < 0)
                itsMMSElementCounter = itsVisibleMMS.getCount()-1;
            drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
            // The label counts from one while the counter counts from zero.
            itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
        } catch(Exception e) {
            System.out.println("Some problem with the mime: " + e.getMessage());
        }
    }//GEN-LAST:event_itsPrevMMSButtonActionPerformed

    private void itsNextMMSButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsNextMMSButtonActionPerformed
        // Increments first, then wraps, so with three parts the index goes 2, then 3, then 0,
        // drawn as "MMS part (1/3)".
        itsMMSElementCounter++;
        try {

            if(itsMMSElementCounter >= itsVisibleMMS.getCount())
                itsMMSElementCounter = 0;
            drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
            itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
        } catch(Exception e) {
            System.out.println("Some problem with the mime: " + e.getMessage());
        }
    }//GEN-LAST:event_itsNextMMSButtonActionPerformed

    /**
     * Loads the selected message's multipart, draws part 0 and sets the counter label. Loading may
     * change the message's content URL, so the URL read beforehand is compared afterwards and,
     * when they differ, the whole vector is stored again through the terminal. The MMS card is
     * raised even when loading fails or the message is not MMS, showing whatever panel11 held.
     */
    private void itsShowMMSContentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsShowMMSContentButtonActionPerformed
        SMSMessage message = (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());
        try {
            if(message.isMMS() == true) {
                // Read before getContent, since the comparison below needs the value from before
                // loading.
                String oldContentURL = message.getContentURL();
                itsVisibleMMS =
                    message.getContent();
                // Resets so that Next and Prev step from the first part of the newly loaded
                // message.
                itsMMSElementCounter = 0;
                drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
                itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
                // Store the messages again if loading the content changed its URL
                if(oldContentURL.equals(message.getContentURL()) == false)
                    itsTerminal.storeSMSVector(itsSMSVector);
            }
        } catch(Exception e) {
            // Errors are logged with a stack trace; the card switch below still runs.
            System.out.println("Could not parse MIME: " + e.getMessage());
            e.printStackTrace();
        }

        ((CardLayout)panel2.getLayout()).show(panel2, "MMS content");
        itsFunctionLabel.setText("MMS content");
    }//GEN-LAST:event_itsShowMMSContentButtonActionPerformed

    /**
     * Clears both the input line and the whole call transcript.
     */
    private void clearSpeechButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearSpeechButtonActionPerformed
        sendField.setText("");
        receiveArea.setText("");
    }//GEN-LAST:event_clearSpeechButtonActionPerformed

    /**
     * Raises the map card added in the constructor.
     */
    private void menuItem7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem7ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Location simulator");
        itsFunctionLabel.setText("Location simulator");
    }//GEN-LAST:event_menuItem7ActionPerformed

    private void menuItem8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem8ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "J2ME");
        itsFunctionLabel.setText("J2ME");
    }//GEN-LAST:event_menuItem8ActionPerformed

    /**
     * Disables the MMS button first, since no message will remain selected, and finishes by
     * storing the now empty vector through the terminal so the stored set matches the window.
     */
    private void itsSMSClearButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsSMSClearButtonActionPerformed
        itsShowMMSContentButton.setEnabled(false);
        // Each message is deleted before the collections are emptied. An exception is logged and
        // the loop goes on with the next message; the vector, list and text are cleared below.
        Enumeration enumeration = itsSMSVector.elements();
        SMSMessage m;
        while(enumeration.hasMoreElements()) {
            m = (SMSMessage)enumeration.nextElement();
            try {
                m.delete();
            } catch(Exception e) {
                System.out.println("Error removing SMS: " + e.getMessage()); e.printStackTrace();
            }
        }
        // The vector and the list are emptied together, keeping row indices aligned for later
        // arrivals.
        itsSMSVector.removeAllElements();
        list1.removeAll();
        textArea2.setText("");
        itsSMSIDLabel.setText("");
        itsTerminal.storeSMSVector(itsSMSVector);
    }//GEN-LAST:event_itsSMSClearButtonActionPerformed

    /**
     * Copies nothing from the fields on this card; the terminal only saves its own properties, and
     * the field values are reachable through getPhoneNumber, getServerName and the other getters.
     */
    private void itsSaveConfigButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsSaveConfigButtonActionPerformed
        itsTerminal.saveProperties();
    }//GEN-LAST:event_itsSaveConfigButtonActionPerformed

    private void menuItem6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem6ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Configuration");
        itsFunctionLabel.setText("Configuration");
    }//GEN-LAST:event_menuItem6ActionPerformed

    private void itsGetLocationButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itsGetLocationButtonActionPerformed
        // This setLocation takes a GpsLocation, an overload distinct from Component.setLocation,
        // so it fills the location fields instead of moving the window.
        setLocation(itsTerminal.getLocation());
    }//GEN-LAST:event_itsGetLocationButtonActionPerformed

    private void fileAboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileAboutMenuItemActionPerformed
        // Reuses the dialog built in the constructor; its Continue button hides it again.
        itsAboutDialog.show();
    }//GEN-LAST:event_fileAboutMenuItemActionPerformed

    private void menuItem5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem5ActionPerformed
        // Same call whether the item reads Connect or Reconnect.
        itsTerminal.reconnect();
    }//GEN-LAST:event_menuItem5ActionPerformed

    private void menuItem4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem4ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Received SMS");
        itsFunctionLabel.setText("Received SMS");
        // pack resizes the frame to panel2's preferred size, which CardLayout takes as the largest
        // of its cards.
        pack();
    }//GEN-LAST:event_menuItem4ActionPerformed

    private void list1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_list1ActionPerformed
        // Same lookup as the selection handler, but the MMS button is left as it was.
        SMSMessage message = (SMSMessage)itsSMSVector.elementAt(list1.getSelectedIndex());
        textArea2.setText(message.getMessage());
        itsSMSIDLabel.setText("From " + message.getSender() + ":");
    }//GEN-LAST:event_list1ActionPerformed

    private void menuItem3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem3ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Location");
        itsFunctionLabel.setText("Location");
    }//GEN-LAST:event_menuItem3ActionPerformed

    /**
     * Empty; the items of this menu carry their own listeners.
     */
    private void menu1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menu1ActionPerformed
    }//GEN-LAST:event_menu1ActionPerformed

    private void button1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button1ActionPerformed
        // Sends through the terminal's leg with the To: number and the body text; neither field is
        // cleared afterwards.
        itsTerminal.getLeg().sendSMS(numberField.getText(), textArea1.getText());
    }//GEN-LAST:event_button1ActionPerformed

    private void menuItem2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem2ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Calling");
        itsFunctionLabel.setText("Calling");
    }//GEN-LAST:event_menuItem2ActionPerformed

    private void menuItem1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItem1ActionPerformed
        ((CardLayout)panel2.getLayout()).show(panel2, "Sending SMS");
        itsFunctionLabel.setText("Sending SMS");
    }//GEN-LAST:event_menuItem1ActionPerformed

    private void sendButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
        // The line goes out with a CR LF ending, and the same text is echoed into the transcript
        // with a "> " prefix; the field is read twice, so it must be cleared only after both uses.
        itsTerminal.writeToSocket(sendField.getText() + "\r\n");
        writeText("> " + sendField.getText() + "\r\n");
        sendField.setText("");
    }//GEN-LAST:event_sendButtonActionPerformed

    private void onHookButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_onHookButtonActionPerformed
        // Ends or rejects the call through the terminal; no field is read.
        itsTerminal.no_pressed();
    }//GEN-LAST:event_onHookButtonActionPerformed

    private void offHookButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_offHookButtonActionPerformed
        // The To: field supplies the number to call; its text is passed as is, even when empty.
        itsTerminal.yes_pressed(numberField.getText());
    }//GEN-LAST:event_offHookButtonActionPerformed

    private void fileExitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileExitMenuItemActionPerformed
        // Ends the whole program, the same as closing the window.
        System.exit(0);
    }//GEN-LAST:event_fileExitMenuItemActionPerformed

    /**
     * Fills the five GPS fields, turning each value into text by string concatenation; the cell ID
     * and power fields are left alone, as setCellID and setPower fill those.
     */
    public void setLocation(GpsLocation aLocation) {
        itsLongitudeTextField.setText("" + aLocation.getLongitude());
        itsLatitudeTextField.setText("" + aLocation.getLatitude());
        itsSpeedTextField.setText("" + aLocation.getSpeed());
        itsAltitudeTextField.setText("" + aLocation.getAltitude());
        itsNrOfSatTextField.setText("" + aLocation.getNrOfSatellites());
    }

    /** Exit the Application */
    final void exitForm(WindowEvent evt) {
        System.exit(0);
    }
    /**
     * Returns the same checkbox state as isUsingSimulator.
     */
    public boolean useLocSim() {
        return itsUseLocSimCheckbox.getState();
    }
    public GpsLocation getSimLocation() {
        // Position read from the map component, not from the location fields.
        return itsGPSMap.getGpsLocation();
    }
    public void setText(String aText) {
        // Writes the status label at row 1, not the frame title.
        messageLabel.setText(aText);
    }
    public void writeText(String aText) {
        // Appends without adding a line ending, so callers supply their own, as sendButton does
        // with CR LF.
        receiveArea.append(aText);
    }
    public Terminal getTerminal() {
        return itsTerminal;
    }
    /**
     * Appends to both the vector and the list, keeping their indices aligned; the row shows
     * "sender (time)". The vector is not stored through the terminal here, and no sound is played.
     */
    public void addSMSMessage(SMSMessage aMessage) {
        System.out.println("Got an SMS");
        itsSMSVector.addElement(aMessage);
        list1.add(aMessage.getSender() + " (" + aMessage.getTime() + ")");
    }

    public void setCallState(String aState) {
        itsCallStateLabel.setText(aState);
    }

    /**
     * Each getter returns the current field text, which may differ from the terminal's properties
     * until they are saved.
     */
    public String getPhoneNumber() {
        return itsPhoneNumberTextField.getText();
    }
    public String getServerName() {
        return itsServerNameTextField.getText();
    }
    public String getServerPort() {
        return itsServerPortTextField.getText();
    }
    public String getUserName() {
        return itsUserNameTextField.getText();
    }
    public String getPassword() {
        return itsPasswordTextField.getText();
    }
    /**
     * Updates only the header label, not the configuration field; resizing the label and packing
     * lets a longer number show in full.
     */
    public void setPhoneNumber(String aNumber) {
        numberLabel.setText(aNumber);
        numberLabel.setSize(numberLabel.getPreferredSize());
        pack();
    }
    /**
     * Plays one audio file through playAudioFile; any failure is only logged.
     */
    public void ring() {
        playAudioFile("C:\\documents\\Media files\\audio\\unfiled\\Oldfashioned.wav");
    }
    public void notifySms() {
        // Plays a different audio file for an incoming message, again only logging failures.
        playAudioFile("C:\\documents\\Media files\\audio\\unfiled\\Arrow sound.wav");
    }
    /**
     * Only the menu label changes; both labels trigger the same reconnect.
     */
    public void setConnected(boolean anIsConnected) {
        if(anIsConnected)
            menuItem5.setLabel("Reconnect");
        else
            menuItem5.setLabel("Connect");
    }
    public Vector getSMSVector() {
        // Returns the live vector itself, so changes made by a caller also affect which message
        // each list row maps to.
        return itsSMSVector;
    }
    public boolean isUsingSimulator() {
        return itsUseLocSimCheckbox.getState();
    }
    public void setUsingSimulator(boolean aState) {
        // Sets the checkbox read by useLocSim and isUsingSimulator.
        itsUseLocSimCheckbox.setState(aState);
    }
    private void playAudioFile(String aFileName) {
        // Catches Throwable, so Errors as well as exceptions from the play call are logged and the
        // caller carries on; the result code and its description are printed whatever the result.
        try {
            int err = LibNative.playAudioFile(aFileName);
            System.out.println("EPOC result for play: " + err + ", " +
                               LibNative.getErrorDescription(err));
        } catch(Throwable e) {
            System.out.println("Could not play audio: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Content types are matched without their parameters, so "text/plain; charset=us-ascii" is
     * shown as text.
     */
    private void drawBodyPart(BodyPart aPart) throws Exception {
        if(aPart.isMimeType("image/jpeg") == true) {
            InputStream stream = (InputStream)aPart.getContent();
            Image image;
            // The whole JPEG is read into memory before the image is made from the bytes.
            byte[] content = stream.readAllBytes();
            stream.close();
            image = Toolkit.getDefaultToolkit().createImage(content);
            // removeAll before add keeps a single part visible at a time.
            panel11.removeAll();
            panel11.add(new ImageCanvas(image),
                        BorderLayout.CENTER);

        } else if(aPart.isMimeType("text/plain") == true) {
            String text = (String)aPart.getContent();
            // Zero rows and columns leave the size to the BorderLayout centre; the area is both
            // read-only and disabled.
            TextArea area = new TextArea(text, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
            area.setEditable(false);
            area.setEnabled(false);
            panel11.removeAll();
            panel11.add(area,
                        BorderLayout.CENTER);
        } else {
            // Any other type shows its full content type text, parameters included, at the top of
            // the holder.
            Label area = new Label("Unknown type: " + aPart.getContentType());
            panel11.removeAll();
            panel11.add(area,
                        BorderLayout.NORTH);
        }
        ((CardLayout)panel2.getLayout()).show(panel2, "MMS content");
        // The card is raised and the frame packed again on each draw, so the frame resizes to fit
        // each part.
        pack();
    }

    /**
     * About box holding a canvas that paints the text lines, with a Continue button below it that
     * hides the dialog.
     */
    static class AboutDialog extends Dialog
        implements ActionListener {
        Button continueB;
        /**
         * Default of one empty line, replaced by the array passed to the constructor.
         */
        public String text[] = { "" };
        /**
         * paintText centres and spaces lines by WIDTH and HEIGHT, the canvas size set in the
         * constructor.
         */
        final int WIDTH = 200;
        final int HEIGHT = 200;
        private final DialFrame frame;

        /**
         * The parent frame goes to the Dialog superclass; the canvas is placed at grid cell (0,0)
         * and Continue at (0,1) of a GridPanel.
         */
        AboutDialog(DialFrame frame, Frame parent, String[] aText) {
            super(parent);
            this.frame = frame;
            continueB = new Button("Continue");
            text = aText;
            setLayout(new FlowLayout());
            GridPanel panel = new GridPanel(this);
            // Anonymous canvas that hands its painting to paintText, so the text is redrawn on
            // each repaint.
            Canvas canvas = new Canvas() {
                    public void paint(Graphics g) {
                        paintText(g);
                    }
                };

            // Gives the canvas the same WIDTH and HEIGHT that paintText uses to place the lines.
            canvas.setSize(WIDTH, HEIGHT);
            panel.add(canvas, 0, 0);
            panel.add(continueB, 0, 1);
            continueB.addActionListener(this);
            add(panel);
            pack();
        }

        /**
         * Continue only hides the dialog, so the frame can show it again later.
         */
        public void actionPerformed(ActionEvent ae) {
            if(ae.getSource() == continueB) {
                this.setVisible(false);
            }
        }

        public void paintText(Graphics g) {
            FontMetrics fm = g.getFontMetrics();
            int lineCount = text.length;
            for (int i = 0; i <lineCount; i++) {
                int xOffset = (WIDTH - fm.stringWidth(text[i])) / 2;
                g.drawString(text[i], xOffset, ( HEIGHT * (i + 1) / (lineCount + 1)));
            }
        }

        /**
         * Panel with a GridBagLayout and one shared constraints object carrying 2-pixel insets and
         * a NORTH anchor for every child.
         */
        static class GridPanel extends Panel {
            private GridBagLayout layout;
            public  GridBagConstraints constraints;
            private final AboutDialog dialog;

            public GridPanel(AboutDialog dialog){
                this.dialog = dialog;
                layout = new GridBagLayout();
                setLayout( layout );
                constraints = new GridBagConstraints();
                constraints.insets = new Insets(2, 2, 2, 2);
                constraints.anchor = GridBagConstraints.NORTH;
            }
            /**
             * Sets the cell on the shared constraints and registers them with setConstraints
             * before adding, because GridBagLayout copies the constraints, so reusing the object
             * for the next child does not move earlier ones.
             */
            public void add(Component item, int gridx, int gridy) {
                constraints.gridx = gridx;
                constraints.gridy = gridy;
                layout.setConstraints(item, constraints);
                add(item);
            }
        }
    }//AboutDialog

    /**
     * CardLayout.show does nothing for a name that matches no card, but the function label is
     * still set to that name.
     */
    public void showPanel(String aPanelName) {
        ((CardLayout)panel2.getLayout()).show(panel2, aPanelName);
        itsFunctionLabel.setText(aPanelName);
    }

    /**
     * Empty; ring starts one play of a file and keeps nothing that could be stopped.
     */
    public void stopRinging() {
    }

    public void setCellID(String aCellID) {
        // Sets the cell ID field; setLocation leaves this field alone.
        itsCellIDTextField.setText(aCellID);
    }

    public void setPower(double aPower) {
        // The double is turned into text by string concatenation.
        itsCellPowerTextField.setText("" + aPower);
    }

    /**
     * Only logs the request; no midlet is loaded and the arguments are otherwise unused.
     */
    public void loadMidlet(String aName, String anImg, String aClassName) {
        System.out.println("Loading of midlet " + aName + " requested, ignoring");
    }


    //GEN-BEGIN:variables
    private Label messageLabel;
    private Label numberLabel;
    /**
     * Card container whose CardLayout every card switch in this class goes through.
     */
    private Panel panel2;
    private Panel panel3;
    private TextArea textArea1;
    private Button button1;
    private Panel panel4;
    private TextArea receiveArea;
    private Button offHookButton;
    private Button onHookButton;
    private Panel panel5;
    private TextField sendField;
    private Button sendButton;
    private Panel panel1;
    private Label label1;
    private TextField itsLongitudeTextField;
    private Label label2;
    private TextField itsLatitudeTextField;
    private Label label3;
    private TextField itsAltitudeTextField;
    private Label label6;
    private TextField itsSpeedTextField;
    private Label label7;
    private TextField itsNrOfSatTextField;
    private Button itsGetLocationButton;
    private Label label8;
    private TextField itsPhoneNumberTextField;
    private Label label9;
    private TextField itsServerNameTextField;
    private Label label10;
    private TextField itsServerPortTextField;
    private Button itsSaveConfigButton;
    private Panel panel6;
    /**
     * Rows mirror itsSMSVector one for one; see addSMSMessage and the Delete all handler.
     */
    private List list1;
    private Label label4;
    private TextArea textArea2;
    private Button itsSMSClearButton;
    private Button itsShowMMSContentButton;
    private Panel panel7;
    private TextField numberField;
    private Label label5;
    private MenuBar menuBar1;
    private Menu fileMenu;
    private Menu menu1;
    private MenuItem menuItem1;
    private MenuItem menuItem2;
    private MenuItem menuItem3;
    private MenuItem fileExitMenuItem;
    private MenuItem fileAboutMenuItem;
    private Label itsSMSIDLabel;
    private Panel panel8;
    private Panel panel9;
    private MenuItem menuItem4;
    /**
     * File > Connect item, relabelled to Reconnect by setConnected.
     */
    private MenuItem menuItem5;
    private Label label11;
    private TextField itsUserNameTextField;
    private Label label12;
    private TextField itsPasswordTextField;
    private Button clearSpeechButton;
    private Label itsCallStateLabel;
    private Checkbox itsUseLocSimCheckbox;
    private Label itsFunctionLabel;
    private MenuItem menuItem6;
    private Panel panel10;
    /**
     * Holder for the current MMS part, refilled by drawBodyPart.
     */
    private Panel panel11;
    private Button itsNextMMSButton;
    private Button itsPrevMMSButton;
    private Label itsMMSPartCounter;
    private MenuItem menuItem7;
    private MenuItem menuItem8;
    private Label label13;
    private TextField itsCellIDTextField;
    private Label label14;
    private TextField itsCellPowerTextField;
    //GEN-END:variables

}
