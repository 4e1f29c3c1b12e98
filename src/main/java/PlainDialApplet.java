/*
 * Runs a simulated phone's user interface as an applet. init builds every AWT component, then
 * start makes a TpAddress from the "phonenumber" parameter, creates a Terminal pointed at the
 * page's host and the "serverPort" parameter, hands it this applet as its GUI and calls initDial.
 * initDial fills the configuration fields and starts a thread that calls updateLeg. All views
 * share one CardLayout container, panel2, switched by a Choice whose item strings are the card
 * names; button handlers forward user actions to the Terminal, while public methods such as
 * writeText, ring and addSMSMessage update labels, lists and sounds. Received messages live in
 * itsSMSVector in the same order as the rows of list1, so a list index doubles as a vector index,
 * and one AudioClip at a time is kept in itsCurrentClip.
 */
import com.ericsson.networksim.sms.SMSMessage;
import com.ericsson.networksim.terminals.Terminal;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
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
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;

import org.ixberel.TpAddress;
import org.ixberel.TpAddressPlan;
import org.ixberel.TpAddressPresentation;
import org.ixberel.TpAddressScreening;

import se.elnolia.etmred.mobpos.GpsLocation;
import se.elnolia.etmred.p800phone.gui.DialGUIIF;
import se.elnolia.etmred.p800phone.gui.ImageCanvas;
import se.elnolia.etmred.p800phone.guiapplet.BlueGpsConfig;
import se.elnolia.etmred.p800phone.guiapplet.BlueGpsMap;

public class PlainDialApplet extends Applet implements DialGUIIF {
    /**
     * The Terminal created in start and used by every call, SMS, location and configuration
     * handler; it is null until start has run, so those handlers depend on start having been
     * called first.
     */
    private Terminal itsTerminal;
    /**
     * Received SMSMessage objects, kept in the same order as the rows of list1 so that
     * list1.getSelectedIndex() picks the matching message; addSMSMessage and the "Delete all"
     * handler change both together to keep that alignment.
     */
    private Vector itsSMSVector;
    private AboutDialog itsAboutDialog;
    /**
     * The location-simulator map shown as the "Location sim" card; getSimLocation reads its
     * current position.
     */
    private BlueGpsMap itsGPSMap;

    /**
     * Only logs. The AWT components are built in init and the Terminal in start, because applet
     * parameters and the document base come from the applet stub, which the browser attaches after
     * construction.
     */
    public PlainDialApplet() {
        System.out.println("Starting applet");
    }

    /**
     * Runs after init, so the components that initDial fills already exist. The browser may call
     * start again each time the page is revisited, and each call makes a new Terminal, a fresh
     * message vector and a new update thread.
     */
    public void start() {
        // The own address uses the E.164 numbering plan with presentation allowed and screening
        // marked as user-verified-passed. Only AddrString comes from the page, and it is null when
        // the "phonenumber" parameter is absent.
        TpAddress address = new TpAddress();
        address.AddrString = getParameter("phonenumber");
        address.Plan = TpAddressPlan.P_ADDRESS_PLAN_E164;
        address.Presentation = TpAddressPresentation.P_ADDRESS_PRESENTATION_ALLOWED;
        address.Screening = TpAddressScreening.P_ADDRESS_SCREENING_USER_VERIFIED_PASSED;
        // The Terminal is given this applet at construction and again through setGUI below.
        itsTerminal= new Terminal(this);
        // The server host is always the host the page was loaded from, not a parameter; only the
        // port comes from "serverPort".
        itsTerminal.getProperties().setProperty("serverName", getDocumentBase().getHost());
        itsTerminal.getProperties().setProperty("serverPort", getParameter("serverPort"));
        // Registering this applet as the GUI gives the Terminal a reference to the callback
        // methods below, such as writeText, addSMSMessage and ring.
        itsTerminal.setGUI(this);
        itsTerminal.setAddress(address);
        // initDial stores the same Terminal again and then starts the update thread, so it comes
        // after the properties and address are set and the thread sees them.
        initDial(itsTerminal);
    }

    /**
     * Rows follow the Applet convention of name, type and description. Only these three names are
     * described, while start and initDial also read "serverPort".
     */
    public String[][] getParameterInfo() {
        System.out.println("Called getParameterInfo");
        String[][] info = {
        {"phonenumber", "int", "a phone number"},
        {"userName", "name", "user name"},
        {"password", "name", "password"},};
        return info;
    }

    /**
     * Returns a fixed title and author string with a newline between the two parts.
     */
    public String getAppletInfo() {
        System.out.println("Called getAppletInfo");
        return "Title: Phone\nAuthor: Sam Placeholder.";
    }

    /**
     * The browser calls init once before start. initComponents has to run before initDial, which
     * clears list1 and fills the text fields created here.
     */
    public void init() {
        initComponents();
        enableJ2ME();
    }

    /**
     * Has an empty body here, so init does nothing beyond building the components.
     */
    public void enableJ2ME() {
    }

    /**
     * Lines for the about dialog, drawn one per row and centred by AboutDialog.paintText; the
     * empty entry produces a blank row.
     */
    private final String[] itsAboutText = {
        "P800 Phone",
        "Phone application for",
        "network simulation.",
        "Supports calls, SMS,",
        "MMS, location.",
        "",
        "Copyright (C) 2003, 2004",
        "Example Telecom B.V.",
        "Example Labs",
        "Application Technology",
        "Author: Sam Placeholder",
    };
    /**
     * Zero-based index of the body part of itsVisibleMMS now on screen; the Prev and Next handlers
     * wrap it around both ends.
     */
    private int itsMMSElementCounter;
    /**
     * The multipart content of the message last opened with the MMS button. It is null until then,
     * in which case Prev and Next only print an exception.
     */
    private MimeMultipart itsVisibleMMS;
    /**
     * Card named "Patience" with a waiting label, shown by drawBodyPart while a part is being
     * placed.
     */
    private Panel iPatiencePanel;
    private Button button1;
    private Button clearSpeechButton;
    private MenuItem fileAboutMenuItem;
    private MenuItem fileExitMenuItem;
    private Menu fileMenu;
    private TextField itsAltitudeTextField;
    private Label itsCallStateLabel;
    private Button itsGetLocationButton;
    private TextField itsLatitudeTextField;
    private TextField itsLongitudeTextField;
    private Label itsMMSPartCounter;
    private Button itsNextMMSButton;
    private TextField itsNrOfSatTextField;
    private TextField itsPasswordTextField;
    private TextField itsPhoneNumberTextField;
    private Button itsPrevMMSButton;
    private Button itsSMSClearButton;
    private Label itsSMSIDLabel;
    private Button itsSaveConfigButton;
    private TextField itsServerNameTextField;
    private TextField itsServerPortTextField;
    private Button itsShowMMSContentButton;
    private TextField itsSpeedTextField;
    private TextField itsUserNameTextField;
    private TextField itsCellIDTextField;
    private TextField itsCellPowerTextField;
    private Label label1;
    private Label label10;
    private Label label11;
    private Label label12;
    private Label label2;
    private Label label3;
    private Label label4;
    private Label label5;
    private Label label6;
    private Label label7;
    private Label label8;
    private Label label9;
    private List list1;
    private Menu menu1;
    private MenuBar menuBar1;
    private MenuItem menuItem1;
    private MenuItem menuItem2;
    private MenuItem menuItem3;
    private MenuItem menuItem4;
    private MenuItem menuItem5;
    private MenuItem menuItem6;
    private MenuItem menuItem7;
    private Label messageLabel;
    private TextField numberField;
    private Label numberLabel;
    private Button offHookButton;
    private Button onHookButton;
    private Panel panel1;
    private Panel panel10;
    private Panel panel11;
    /**
     * The CardLayout container holding every view; its card names are the strings passed to
     * CardLayout.show throughout this class.
     */
    protected Panel panel2;
    private Panel panel3;
    private Panel panel4;
    private Panel panel5;
    private Panel panel6;
    private Panel panel7;
    private Panel panel8;
    private Panel panel9;
    private TextArea receiveArea;
    private Button sendButton;
    private TextField sendField;
    private TextArea textArea1;
    private TextArea textArea2;
    /**
     * Its item strings double as card names, so renaming an item or a card on its own breaks
     * switching between views.
     */
    protected Choice itsMenuChoice;
    /**
     * Reflects the connection state. User clicks reach the Terminal through
     * connectCheckboxItemStateChanged, while setConnected sets the box from code.
     */
    private Checkbox connectCheckbox;
    /**
     * The only clip this class keeps. Every play or loop stops the previous clip first, so at most
     * one sound started here is playing at a time.
     */
    private AudioClip itsCurrentClip;

    /**
     * Called from start with its new Terminal. It replaces itsSMSVector and empties list1 together
     * so their indices stay aligned, copies page parameters into the header label and the
     * configuration card, and switches to the "Calling" card.
     */
    public void initDial(Terminal aTerminal) {
        itsTerminal = aTerminal;
        itsSMSVector = new Vector();
        list1.removeAll();
        numberLabel.setText(getParameter("phonenumber"));
        // The server-name field is disabled in initComponents, so it keeps this document host
        // unless code changes it, and getServerName returns it.
        itsServerNameTextField.setText(getDocumentBase().getHost());
        itsServerPortTextField.setText(getParameter("serverPort"));
        itsPhoneNumberTextField.setText(getParameter("phonenumber"));
        itsUserNameTextField.setText(getParameter("userName"));
        itsPasswordTextField.setText(getParameter("password"));
        ((CardLayout) (panel2.getLayout())).show(panel2, "Calling");
        // updateLeg runs on its own thread, so start returns without waiting for it to finish.
        new UpdateLegThread(this) .start();
    }

    /**
     * Thread whose run calls updateLeg once on the applet's Terminal and then ends. It holds the
     * applet rather than the Terminal, so it reads itsTerminal at the moment it runs.
     */
    private static class UpdateLegThread extends Thread {
        private final PlainDialApplet applet;

        private UpdateLegThread(PlainDialApplet applet) {
            this.applet = applet;
        }

        public void run() {
            applet.itsTerminal.updateLeg();
        }
    }

    /** Builds all GUI components of the applet.
     * Called from init().
     */
    private void initComponents() {
        // All components are created first, then configured and placed. The applet grid puts the
        // view Choice and the Connected checkbox in row 0, the message and own-number labels in
        // row 1, the "To:" number row in row 2 and the card container in row 3. Row 3 alone has
        // vertical weight, so it takes the spare height.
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
        Label cellIDLabel = new Label();
        itsCellIDTextField = new TextField();
        Label cellPowerLabel = new Label();
        itsCellPowerTextField = new TextField();
        itsGetLocationButton = new Button();
        label7 = new Label();
        itsNrOfSatTextField = new TextField();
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
        // Disabled so the user cannot edit it; initDial fills it with the document host.
        itsServerNameTextField.setEnabled(false);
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
        panel7 = new Panel();
        numberField = new TextField();
        label5 = new Label();
        setLayout(new GridBagLayout());

        messageLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        // Text passed to setText appears here in an 18-point font, across the row above the cards.
        messageLabel.setForeground(new Color(204, 51, 0));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        add(messageLabel, gridBagConstraints4);

        numberLabel.setAlignment(Label.RIGHT);
        numberLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        // Placeholder text until initDial replaces it with the "phonenumber" parameter.
        numberLabel.setText("00000000");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        add(numberLabel, gridBagConstraints4);

        // Cards are added below as "Sending SMS", "Calling", "Location", "Location sim", "Received
        // SMS", "Configuration", "MMS content" and "Patience". The last two are not in the Choice
        // and are reached only from code.
        panel2.setLayout(new CardLayout());

        panel3.setLayout(new GridBagLayout());

        // Editable area holding the SMS text that button1 sends; it fills the card above the
        // button.
        textArea1.setBackground(new Color(220, 255, 220));
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        panel3.add(textArea1, gridBagConstraints4);

        button1.setBackground(new Color(220, 220, 220));
        button1.setLabel("Send SMS");
        // Sends this text to the number in the shared "To:" field of row 2, not to a field on this
        // card.
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        panel3.add(button1, gridBagConstraints4);

        panel2.add(panel3, "Sending SMS");

        panel4.setLayout(new GridBagLayout());

        // Read-only log of signaling text written by writeText, including what the user sends with
        // the "Say:" button.
        receiveArea.setBackground(new Color(220, 220, 255));
        receiveArea.setEditable(false);
        receiveArea.setForeground(new Color(0, 0, 104));
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        panel4.add(receiveArea, gridBagConstraints4);

        // YES passes the "To:" number to the Terminal's yes_pressed; NO below calls no_pressed
        // without arguments.
        offHookButton.setBackground(new Color(200, 200, 255));
        offHookButton.setFont(new Font("Dialog", Font.BOLD, 14));
        offHookButton.setForeground(new Color(0, 255, 0));
        offHookButton.setLabel("YES");
        offHookButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                offHookButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        panel4.add(offHookButton, gridBagConstraints4);

        onHookButton.setBackground(new Color(200, 200, 255));
        onHookButton.setFont(new Font("Dialog", Font.BOLD, 14));
        onHookButton.setForeground(new Color(255, 0, 0));
        onHookButton.setLabel("NO");
        onHookButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHookButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        panel4.add(onHookButton, gridBagConstraints4);

        panel5.setLayout(new GridBagLayout());

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        // The speech input sits in column 1, between the "Say:" button in column 0 and "Clear" in
        // column 2, and is the only one of the three that stretches horizontally.
        panel5.add(sendField, gridBagConstraints4);

        sendButton.setBackground(new Color(220, 220, 255));
        sendButton.setLabel("Say:");
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        panel5.add(sendButton, gridBagConstraints4);

        // Clears both the input field and the whole signaling log.
        clearSpeechButton.setBackground(new Color(220, 220, 255));
        clearSpeechButton.setLabel("Clear");
        clearSpeechButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSpeechButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        panel5.add(clearSpeechButton, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel4.add(panel5, gridBagConstraints4);

        // Shows the call state text passed to setCallState; it starts as "Idle".
        itsCallStateLabel.setAlignment(Label.CENTER);
        itsCallStateLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        itsCallStateLabel.setText("Idle");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel4.add(itsCallStateLabel, gridBagConstraints4);

        panel2.add(panel4, "Calling");

        panel1.setLayout(new GridBagLayout());

        // Labels sit in column 0 and values in column 1 for rows 0 to 6 (longitude, latitude,
        // altitude, speed, satellites, cell ID, cell power), and the "Get location" button takes
        // row 7 across both columns. Every row is given explicitly, so the order of the add calls
        // does not change the layout.
        label1.setText("Longitude");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(label1, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel1.add(itsLongitudeTextField, gridBagConstraints4);

        label2.setText("Latitude");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(label2, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel1.add(itsLatitudeTextField, gridBagConstraints4);

        label3.setText("Altitude");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(label3, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsAltitudeTextField, gridBagConstraints4);

        label6.setText("Speed");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(label6, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsSpeedTextField, gridBagConstraints4);

        itsGetLocationButton.setLabel("Get location");
        itsGetLocationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsGetLocationButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 7;
        gridBagConstraints4.gridwidth = 2;
        panel1.add(itsGetLocationButton, gridBagConstraints4);

        label7.setText("Nr. of satellites");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(label7, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsNrOfSatTextField, gridBagConstraints4);

        cellIDLabel.setText("Cell ID");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(cellIDLabel, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsCellIDTextField, gridBagConstraints4);

        cellPowerLabel.setText("Cell power");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 6;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel1.add(cellPowerLabel, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 6;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel1.add(itsCellPowerTextField, gridBagConstraints4);

        panel2.add(panel1, "Location");

        // The configuration is read with this applet before the map is constructed from it, and
        // the map is then added as a card like the panels.
        BlueGpsConfig blueConf= new BlueGpsConfig();
        blueConf.readConfigFile(this);
        itsGPSMap= new BlueGpsMap(this, blueConf, this);
        panel2.add(itsGPSMap, "Location sim");

        panel6.setLayout(new GridBagLayout());

        // Each row reads "sender (time)" as built by addSMSMessage, and row i shows element i of
        // itsSMSVector.
        list1.setBackground(new Color(255, 255, 220));
        // The action event, which a java.awt.List sends on double-click, shows the message. The
        // item event from a selection also enables or disables the MMS button.
        list1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                list1ActionPerformed(evt);
            }
        });
        list1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                list1ItemStateChanged(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        panel6.add(list1, gridBagConstraints4);

        textArea2.setBackground(new Color(255, 255, 220));
        textArea2.setEditable(false);
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        panel6.add(textArea2, gridBagConstraints4);

        // The heading is row 0. The list is row 1, the sender label, MMS button and "Delete all"
        // share row 2, and the message text is row 3; the list and the text split the spare height
        // equally.
        label4.setText("Received SMS:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel6.add(label4, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.weightx = 1.0;
        panel6.add(itsSMSIDLabel, gridBagConstraints4);

        itsSMSClearButton.setLabel("Delete all");
        itsSMSClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsSMSClearButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel6.add(itsSMSClearButton, gridBagConstraints4);

        // Stays disabled until list1ItemStateChanged finds a selected message with a content URL.
        itsShowMMSContentButton.setEnabled(false);
        itsShowMMSContentButton.setLabel("MMS");
        itsShowMMSContentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsShowMMSContentButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        panel6.add(itsShowMMSContentButton, gridBagConstraints4);

        panel2.add(panel6, "Received SMS");

        panel8.setLayout(new GridBagLayout());

        label8.setText("Phone number:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel8.add(label8, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel8.add(itsPhoneNumberTextField, gridBagConstraints4);

        label9.setText("Server hostname:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel8.add(label9, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel8.add(itsServerNameTextField, gridBagConstraints4);

        label10.setText("Server port:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel8.add(label10, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        panel8.add(itsServerPortTextField, gridBagConstraints4);

        // The handler reads none of these fields itself. The Terminal can read them through
        // getPhonenumber, getServerName, getServerPort, getUserName and getPassword.
        itsSaveConfigButton.setLabel("Save config");
        itsSaveConfigButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsSaveConfigButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.gridwidth = 2;
        panel8.add(itsSaveConfigButton, gridBagConstraints4);

        // panel9 holds no components here. Placed in row 6 with all the vertical weight, it takes
        // the spare height, so rows 0 to 5 stay packed at the top.
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 6;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weighty = 1.0;
        panel8.add(panel9, gridBagConstraints4);

        label11.setText("User name:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel8.add(label11, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel8.add(itsUserNameTextField, gridBagConstraints4);

        label12.setText("Password:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        panel8.add(label12, gridBagConstraints4);

        // Masks the typed password on screen only; getPassword still returns the plain text.
        itsPasswordTextField.setEchoChar('*');
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel8.add(itsPasswordTextField, gridBagConstraints4);

        panel2.add(panel8, "Configuration");

        panel10.setLayout(new GridBagLayout());

        // drawBodyPart clears panel11 and puts each part in its CENTER, or an unknown-type label
        // in its NORTH.
        panel11.setLayout(new BorderLayout());

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        // As the first component added, it lands in row 0 and spans the three columns above Prev,
        // the part counter and Next in row 1.
        panel10.add(panel11, gridBagConstraints4);

        itsNextMMSButton.setLabel("Next");
        itsNextMMSButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsNextMMSButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        panel10.add(itsNextMMSButton, gridBagConstraints4);

        itsPrevMMSButton.setLabel("Prev");
        itsPrevMMSButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsPrevMMSButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        panel10.add(itsPrevMMSButton, gridBagConstraints4);

        itsMMSPartCounter.setAlignment(Label.CENTER);
        // Replaced by "MMS part (n/m)" once a part is shown.
        itsMMSPartCounter.setText("0/0");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel10.add(itsMMSPartCounter, gridBagConstraints4);

        panel2.add(panel10, "MMS content");

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
        add(panel2, gridBagConstraints4);

        Panel tabPanel= new Panel();
        tabPanel.setLayout(new GridBagLayout());

        // AWT sends no item event when setState is called from code, so setConnected can update
        // the box without triggering reconnect or disconnect.
        connectCheckbox= new Checkbox("Connected");
        connectCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                connectCheckboxItemStateChanged(evt);
            }
        });
        // The first item added, "Calling", starts out selected, matching the card that initDial
        // shows.
        itsMenuChoice= new Choice();
        itsMenuChoice.add("Calling");
        itsMenuChoice.add("Sending SMS");
        itsMenuChoice.add("Received SMS");
        itsMenuChoice.add("Location");
        itsMenuChoice.add("Location sim");
        itsMenuChoice.add("Configuration");
        itsMenuChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                itsMenuChoiceItemStateChanged(evt);
            }
        });
        gridBagConstraints4= new GridBagConstraints();
        gridBagConstraints4.gridx= 0;
        gridBagConstraints4.gridy= 0;
        gridBagConstraints4.gridwidth= 1;
        gridBagConstraints4.fill= GridBagConstraints.NONE;
        gridBagConstraints4.weightx= 1.0;
        gridBagConstraints4.weighty= 1.0;
        tabPanel.add(itsMenuChoice, gridBagConstraints4);
        // GridBagLayout stores a copy of the constraints at each add, so changing gridx and adding
        // the checkbox here leaves the Choice in column 0.
        gridBagConstraints4.gridx= 1;
        tabPanel.add(connectCheckbox, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = GridBagConstraints.NONE;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        add(tabPanel, gridBagConstraints4);

        gridBagConstraints4.gridx= 1;
        gridBagConstraints4.weightx= 1.0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        panel7.setLayout(new GridBagLayout());

        // The number typed here is used both by the "Send SMS" button and by YES.
        numberField.setBackground(new Color(220, 220, 220));
        numberField.setFont(new Font("Dialog", Font.PLAIN, 14));
        numberField.setForeground(new Color(0, 0, 0));
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        panel7.add(numberField, gridBagConstraints4);

        label5.setText("To:");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        panel7.add(label5, gridBagConstraints4);

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        add(panel7, gridBagConstraints4);

        // Added last, so it is never the initial card; drawBodyPart switches to it while a part is
        // placed.
        iPatiencePanel= new Panel();
        Label patienceLabel= new Label("One moment please...");
        iPatiencePanel.add(patienceLabel);
        panel2.add(iPatiencePanel, "Patience");
    }

    /**
     * Sets the configuration field. setPhonenumber below sets the header label instead, and
     * getPhonenumber reads this same field, just as getPhoneNumber does.
     */
    public void setPhoneNumber(String aNumber) {
        itsPhoneNumberTextField.setText(aNumber);
    }

    public String getPhoneNumber() {
        return itsPhoneNumberTextField.getText();
    }

    /**
     * The selected row index must be a valid index into itsSMSVector, which holds as long as rows
     * and messages are added and removed together. The MMS button is enabled only when the message
     * has a content URL, and that is what lets the MMS handler compare URLs without a null check.
     */
    private void list1ItemStateChanged(ItemEvent evt) {
        SMSMessage message= (SMSMessage) itsSMSVector.elementAt(list1.getSelectedIndex());
        textArea2.setText(message.getMessage());
        itsSMSIDLabel.setText("From " + message.getSender() + ":");
        itsShowMMSContentButton.setEnabled(message.getContentURL() != null);
    }

    /**
     * Moves one part back, wrapping from the first part to the last. With 3 parts and the counter
     * at 0, it becomes -1, then 2, and the label reads "MMS part (3/3)". The counter changes
     * before the try, so it stays moved even when drawing fails; any exception, including one
     * raised when no MMS has been opened yet, is only printed.
     */
    private void itsPrevMMSButtonActionPerformed(ActionEvent evt) {
        itsMMSElementCounter--;
        try {
            if (itsMMSElementCounter < 0)
                itsMMSElementCounter= itsVisibleMMS.getCount() - 1;
            drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
            itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
        }
        catch(Exception e) {
            System.out.println("Some problem with the mime: " + e.getMessage());
        }
    }

    /**
     * Moves one part forward, wrapping past the last. With 3 parts and the counter at 2, it
     * becomes 3, then 0, and the label reads "MMS part (1/3)". As with Prev, failures are only
     * printed and the counter keeps its new value.
     */
    private void itsNextMMSButtonActionPerformed(ActionEvent evt) {
        itsMMSElementCounter++;
        try {
            if (itsMMSElementCounter >= itsVisibleMMS.getCount())
                itsMMSElementCounter= 0;
            drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
            itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
        }
        catch(Exception e) {
            System.out.println("Some problem with the mime: " + e.getMessage());
        }
    }

    /**
     * Opens the selected message. For an MMS, getContent yields the multipart, and its first part
     * is drawn and counted. The content URL is read before and after getContent, and if it
     * changed, the whole vector is passed to the Terminal's storeSMSVector. The "MMS content" card
     * is shown after the try, so it appears even for a non-MMS message or a parse failure.
     */
    private void itsShowMMSContentButtonActionPerformed(ActionEvent evt) {
        SMSMessage message= (SMSMessage) itsSMSVector.elementAt(list1.getSelectedIndex());
        try {
            if (message.isMMS()) {
                String oldContentURL= message.getContentURL();
                itsVisibleMMS= message.getContent();
                if (!oldContentURL.equals(message.getContentURL()))
                    itsTerminal.storeSMSVector(itsSMSVector);
                itsMMSElementCounter= 0;
                drawBodyPart(itsVisibleMMS.getBodyPart(itsMMSElementCounter));
                itsMMSPartCounter.setText("MMS part (" + (itsMMSElementCounter + 1) + "/" + itsVisibleMMS.getCount() + ")");
            }
        }
        catch (Exception e) {
            System.out.println("Could not parse MIME: " + e.getMessage());
            e.printStackTrace();
        }
        ((CardLayout) (panel2.getLayout())).show(panel2, "MMS content");
    }

    private void clearSpeechButtonActionPerformed(ActionEvent evt) {
        sendField.setText("");
        receiveArea.setText("");
    }

    /**
     * The list selection disappears with the list, so the MMS button is disabled first.
     */
    private void itsSMSClearButtonActionPerformed(ActionEvent evt) {
        itsShowMMSContentButton.setEnabled(false);
        SMSMessage m;
        // An exception from one delete() is logged and the loop goes on with the next message. The
        // vector, list and stored copy are cleared below.
        for (Enumeration enumeration= itsSMSVector.elements(); enumeration.hasMoreElements(); ) {
            m= (SMSMessage) enumeration.nextElement();
            try {
                m.delete();
            }
            catch(Exception e) {
                System.out.println("Error removing SMS: " + e.getMessage());
                e.printStackTrace();
            }
        }
        itsSMSVector.removeAllElements();
        list1.removeAll();
        textArea2.setText("");
        itsSMSIDLabel.setText("");
        itsTerminal.storeSMSVector(itsSMSVector);
    }

    private void itsSaveConfigButtonActionPerformed(ActionEvent evt) {
        itsTerminal.saveProperties();
    }

    /**
     * Reads the Terminal's current location and copies its five values into the Location card
     * through setLocation; the cell fields are left untouched.
     */
    private void itsGetLocationButtonActionPerformed(ActionEvent evt) {
        setLocation(itsTerminal.getLocation());
    }

    private void fileAboutMenuItemActionPerformed(ActionEvent evt) {
        itsAboutDialog.show();
    }

    /**
     * Checking the box asks the Terminal to reconnect and unchecking asks it to disconnect.
     * Because setState from code sends no item event, only user clicks get here.
     */
    private void connectCheckboxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED)
            itsTerminal.reconnect();
        else
            itsTerminal.disconnect();
    }

    /**
     * The selected item string is passed straight to CardLayout.show as a card name.
     */
    private void itsMenuChoiceItemStateChanged(ItemEvent evt) {
        if (evt.getItem() instanceof String)
            ((CardLayout) (panel2.getLayout())).show(panel2, (String) evt.getItem());
    }

    /**
     * Double-click handler. It shows the same text and sender as a selection but leaves the MMS
     * button as the selection handler set it.
     */
    private void list1ActionPerformed(ActionEvent evt) {
        SMSMessage message= (SMSMessage) itsSMSVector.elementAt(list1.getSelectedIndex());
        textArea2.setText(message.getMessage());
        itsSMSIDLabel.setText("From " + message.getSender() + ":");
    }

    /**
     * Sends through the Terminal's current leg, with the number from the "To:" field and the text
     * from this card; neither field is cleared afterwards.
     */
    private void button1ActionPerformed(ActionEvent evt) {
        itsTerminal.getLeg().sendSMS(numberField.getText(), textArea1.getText());
    }

    /**
     * The line goes to the Terminal's socket with a CR LF ending. It is then echoed into the log
     * with a "> " prefix through writeText, so braces typed by the user are treated as a sound
     * path there too, and the input field is emptied.
     */
    private void sendButtonActionPerformed(ActionEvent evt) {
        itsTerminal.writeToSocket(sendField.getText() + "\r\n");
        writeText("> " + sendField.getText() + "\r\n");
        sendField.setText("");
    }

    private void onHookButtonActionPerformed(ActionEvent evt) {
        itsTerminal.no_pressed();
    }

    private void offHookButtonActionPerformed(ActionEvent evt) {
        itsTerminal.yes_pressed(numberField.getText());
    }

    /**
     * Ends the whole JVM with status 0.
     */
    private void fileExitMenuItemActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Copies five GpsLocation values into their fields by joining each to an empty string. The
     * cell ID and power fields have their own setters.
     */
    public void setLocation(GpsLocation aLocation) {
        itsLongitudeTextField.setText("" + aLocation.getLongitude());
        itsLatitudeTextField.setText("" + aLocation.getLatitude());
        itsSpeedTextField.setText("" + aLocation.getSpeed());
        itsAltitudeTextField.setText("" + aLocation.getAltitude());
        itsNrOfSatTextField.setText("" + aLocation.getNrOfSatellites());
    }

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    /**
     * True between a '{' and its '}' in the text given to writeText. It is kept in a field so that
     * a sound path split across two calls is still joined.
     */
    private boolean isReceivingWavLocation= false;
    /**
     * The sound path collected so far; it starts as "/" when a '{' is found.
     */
    private String itsWavLocationBuffer;

    /* Whether to use the location simulator. */
    public boolean useLocSim() {
        return true;
    }

    /* Get a GpsLocation from the location simulator. */
    public GpsLocation getSimLocation() {
        // Reads the position that the "Location sim" map currently holds.
        return itsGPSMap.getGpsLocation();
    }

    /* Show additional info about current call.
     * Uses messageLabel in current implementation.
     */
    public void setText(String aText) {
        // Writes to the header label in row 1, which stays visible whichever card is shown.
        messageLabel.setText(aText);
    }

    /* Write text to area that contains signaling info.
     * Detects {something} and plays a wav file with that name.
     */
    public void writeText(String aText) {
        // Scans the text, appending everything outside braces to receiveArea and playing each
        // braced path as a sound. For "ab{snd/x.wav}cd", the '{' at index 2 makes it append "ab"
        // and start collecting with "/"; the '}' at index 12 plays "/snd/x.wav"; then "cd" is
        // appended. If the text stops inside braces, as with "ab{snd" followed by a later call
        // with "/x.wav}cd", the first call keeps "/snd" and the second plays the same path. Braced
        // text never reaches the log.
        int i= 0;
        int oldi= 0;
        while (i < aText.length()) {
            if (isReceivingWavLocation) {
                oldi= i;
                i= aText.indexOf('}', i);
                if (i >= 0) {
                    isReceivingWavLocation= false;
                    try {
                        // A failed sound is only logged, and scanning continues after the '}'.
                        playAudioFile(itsWavLocationBuffer + aText.substring(oldi, i));
                    }
                    catch(Exception e) {
                        System.out.println("Could not play audio file");
                    }
                    // Skips the '}' so the next pass starts on the text after it.
                    i++;
                }
                else { // } not received yet. store text and wait.
                    itsWavLocationBuffer= itsWavLocationBuffer + aText.substring(oldi);
                    break;
                }
            }
            else {
                oldi= i;
                i= aText.indexOf('{', i);
                // The text before an opening brace is shown; the brace switches to collecting mode
                // and resets the path to a leading '/'. The '{' itself is skipped.
                if (i >= 0) {
                    receiveArea.append(aText.substring(oldi, i));
                    i++;
                    isReceivingWavLocation= true;
                    itsWavLocationBuffer= "/";
                }
                else { // no { in the rest of the text. show it.
                    receiveArea.append(aText.substring(oldi));
                    break;
                }
            }
        }
    }

    /* Update GUI to show new SMS message.
     * Uses list1 in current implementation.
     */
    public void addSMSMessage(SMSMessage aMessage) {
        // Appends to the vector and to list1 in one step, which keeps row i of the list matching
        // element i; nothing is stored through the Terminal here.
        System.out.println("Got an SMS");
        itsSMSVector.addElement(aMessage);
        list1.add(aMessage.getSender() + " (" + aMessage.getTime() + ")");
    }

    /* Show additional info about current call.
     * Uses itsCallStateLabel in current implementation.
     */
    public void setCallState(String aState) {
        // Replaces the state text under the YES and NO buttons on the "Calling" card.
        itsCallStateLabel.setText(aState);
    }

    public String getPhonenumber() {
        // Reads the configuration field live, so values the user has edited are returned rather
        // than the page parameters.
        return itsPhoneNumberTextField.getText();
    }

    public String getServerName() {
        // The field is disabled, so this returns the document host set by initDial unless code has
        // changed it.
        return itsServerNameTextField.getText();
    }

    public String getServerPort() {
        // Returns the port exactly as typed, as a string.
        return itsServerPortTextField.getText();
    }

    public String getUserName() {
        return itsUserNameTextField.getText();
    }

    public String getPassword() {
        return itsPasswordTextField.getText();
    }

    /* Update the phone number shown in numberLabel. */
    public void setPhonenumber(String aNumber) {
        // Resizes the label to its preferred size so that a longer number is not cut to the old
        // width.
        numberLabel.setText(aNumber);
        numberLabel.setSize(numberLabel.getPreferredSize());
    }

    public Terminal getTerminal() {
        return itsTerminal;
    }
    /** Notify the user that a call is incoming **/
    public void ring() {
        // Loops the ring sound. If loopAudioFile throws, the MIDI file is tried instead, and a
        // second failure is only logged; both paths are fetched from the page's host and port.
        try {
            loopAudioFile("/dss/ring.wav");
        }
        catch(Throwable t) {
            System.out.println("Could not play ring tone: " + t);
            try {
                loopAudioFile("/dss/ring.mid");
            }
            catch(Throwable t2) {
                System.out.println("Could not play ring tone: " + t2);
            }
        }
    }

    /** Make it stop ringing **/
    public void stopRinging() {
        // Stops whatever clip is current, which may be an SMS or log sound rather than the ring.
        stopPlaying();
    }

    /** Notify the user that a new SMS has arrived **/
    public void notifySms() {
        // Plays the SMS sound once, falling back to the MIDI file the same way ring does. Starting
        // it stops any ringing clip.
        try {
            playAudioFile("/dss/sms.wav");
        }
        catch(Throwable t) {
            System.out.println("Could not play SMS notification: " + t);
            try {
                playAudioFile("/dss/sms.mid");
            }
            catch(Throwable t2) {
                System.out.println("Could not play SMS notification: " + t2);
            }
        }
    }

    /** GUI representation of a connect or disconnect is handled here **/
    public void setConnected(boolean anIsConnected) {
        // Also stops any current sound, so a ring ends when the connection state changes. setState
        // sends no item event, so the Terminal is not asked to reconnect or disconnect again.
        connectCheckbox.setState(anIsConnected);
        stopPlaying();
    }

    /** Part of the "is a GUI" interface **/
    public Vector getSMSVector() {
        // Returns the same vector that this class indexes by list1 position, not a copy.
        return itsSMSVector;
    }

    public boolean isUsingSimulator() {
        // Always true here.
        return true;
    }

    private void stopPlaying() {
        if (itsCurrentClip != null)
            itsCurrentClip.stop();
    }

    /** Play the audio file specified by the argument **/
    private void playAudioFile(String aFileName) throws Exception {
        // Builds an HTTP URL from the document base's host and port followed by the path, after
        // turning backslashes into slashes; for example, "\snd\x.wav" becomes "/snd/x.wav". The
        // previous clip is stopped first, so this replaces a ringing loop, and a malformed URL
        // throws to the caller.
        String goodFileName= aFileName.replace('\\', '/');
        if (itsCurrentClip != null)
            itsCurrentClip.stop();
        String audioURLName= "http://" + getDocumentBase().getHost() + ":" + getDocumentBase().getPort() + goodFileName;
        System.out.println("Going to play \"" + audioURLName + "\"");
        itsCurrentClip= getAudioClip(new URL(audioURLName));
        itsCurrentClip.play();
    }

    /** Loop the audio file specified by the argument **/
    private void loopAudioFile(String aFileName) throws Exception {
        // Uses the same URL scheme as playAudioFile but without the backslash replacement. The
        // clip repeats until stopPlaying or another sound stops it.
        if (itsCurrentClip != null)
            itsCurrentClip.stop();
        String audioURLName= "http://" + getDocumentBase().getHost() + ":" + getDocumentBase().getPort() + aFileName;
        itsCurrentClip= getAudioClip(new URL(audioURLName));
        itsCurrentClip.loop();
    }

    private void drawBodyPart(BodyPart aPart) throws Exception {
        // Swaps the content of panel11 for one body part. A JPEG is read fully into bytes and
        // shown as an ImageCanvas, plain text goes into a read-only, disabled TextArea, and any
        // other type shows its content type in a label. The "Patience" card is shown first and
        // "MMS content" last; exceptions from reading the part propagate to the Prev, Next or MMS
        // handler, which print them.
        System.out.println("Drawing MMS body part of type " + aPart.getContentType());
        ((CardLayout) (panel2.getLayout())).show(panel2, "Patience");
        // Removing the old component first means only one part is ever on the card.
        panel11.removeAll();
        // The content type is matched without its parameters, e.g. "text/plain; charset=...".
        if (aPart.isMimeType("image/jpeg")) {
            InputStream stream= (InputStream)aPart.getContent();
            // The whole stream is read, however it is delivered.
            byte[] content= stream.readAllBytes();
            stream.close();
            Image image= Toolkit.getDefaultToolkit().createImage(content);
            panel11.add(new se.elnolia.etmred.p800phone.gui.ImageCanvas(image), BorderLayout.CENTER);
            System.out.println("Finished drawing image");
        }
        else
            if (aPart.isMimeType("text/plain")) {
                String text= (String)aPart.getContent();
                TextArea area= new TextArea(text, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
                area.setForeground(Color.BLACK);
                area.setBackground(Color.WHITE);
                area.setEditable(false);
                area.setEnabled(false);
                area.setForeground(Color.BLACK);
                area.setBackground(Color.WHITE);
                panel11.add(area, BorderLayout.CENTER);
                System.out.println("Finished drawing text");
            }
            else {
                // Placed in NORTH rather than CENTER, so the label keeps its own height at the top
                // of the card.
                Label area= new Label("Unknown type: " + aPart.getContentType());
                panel11.add(area, BorderLayout.NORTH);
                System.out.println("Finished drawing nothing");
            }
        ((CardLayout) (panel2.getLayout())).show(panel2, "MMS content");
    }

    /**
     * Shows a card by name and selects the same string in the Choice. AWT sends no item event for
     * a select called from code, so the card is not switched a second time.
     */
    public void showPanel(String aPanelName) {
        ((CardLayout) (panel2.getLayout())).show(panel2, aPanelName);
        itsMenuChoice.select(aPanelName);
    }

    public void setCellID(String aCellID) {
        // Shows the cell ID text as given, on the Location card.
        itsCellIDTextField.setText(aCellID);
    }

    public void setPower(double aPower) {
        // The double is shown in Java's default text form; for example, 2.5 becomes "2.5".
        itsCellPowerTextField.setText("" + aPower);
    }

    /**
     * Does nothing here.
     */
    public void loadMidlet(String aName, String anImg, String aClassName) {
        // MIDlets are not supported in applet version.
    }

    /**
     * Modeless dialog that draws fixed lines of text on a 200 by 200 canvas with a Continue button
     * below. Continue only hides the dialog, so it can be shown again.
     */
    static class AboutDialog extends Dialog implements ActionListener {
        Button continueB;
        public String[] text;
        /**
         * Canvas width and height in pixels, also used by paintText to centre and space the lines.
         */
        final int WIDTH;
        final int HEIGHT;
        private final PlainDialApplet applet;

        AboutDialog(PlainDialApplet applet, Frame parent, String[] aText) {
            super(parent);
            this.applet = applet;
            continueB= new Button("Continue");
            text= new String[]{""};
            WIDTH= 200;
            HEIGHT= 200;

            text= aText;

            //Setup Dialog(this)
            setLayout(new FlowLayout());

            //Setup canvas/panel with paint()
            GridPanel panel= new GridPanel(this);
            // The canvas paints by calling paintText, so the lines are redrawn whenever AWT asks
            // for a repaint.
            Canvas canvas= new Canvas() {
                public void paint(Graphics g) {
                    paintText(g);
                }
            };
            canvas.setSize(WIDTH, HEIGHT);

            //Add canvas/panel to the Dialog
            panel.add(canvas, 0, 0);
            panel.add(continueB, 0, 1);
            continueB.addActionListener(this);
            add(panel);
            pack();
        }

        /**
         * Hides the dialog without disposing of it.
         */
        public void actionPerformed(ActionEvent ae) {
            if (ae.getSource() == continueB)
                setVisible(false);
        }

        public void paintText(Graphics g) {
            FontMetrics fm= g.getFontMetrics();
            int lineCount= text.length;
            for (int i= 0;i < lineCount;i++) {
                int xOffset= (WIDTH - fm.stringWidth(text[i])) / 2;
                g.drawString(text[i], xOffset, HEIGHT * (i + 1) / (lineCount + 1));
            }
        }

        //This simplifies using a GridBagLayout
        static class GridPanel extends Panel {
            /**
             * Kept in a field so that add can register constraints with the layout directly.
             */
            private GridBagLayout layout;
            /**
             * One constraints object is shared by every add, and only gridx and gridy change per
             * call, so the 2-pixel insets and NORTH anchor set in the constructor apply to every
             * cell. setConstraints stores a copy, so later changes do not move components already
             * added.
             */
            public GridBagConstraints constraints;
            private final AboutDialog dialog;

            public GridPanel(AboutDialog dialog) {
                this.dialog = dialog;
                layout = new GridBagLayout();
                setLayout(layout);

                constraints = new GridBagConstraints();
                constraints.insets = new Insets(2, 2, 2, 2);
                constraints.anchor = GridBagConstraints.NORTH;
            }

            /**
             * Registers the cell with the layout before calling the one-argument add, which passes
             * no constraints of its own and so keeps the ones just set. This three-argument
             * overload does not replace Container.add(Component, int).
             */
            public void add(Component item, int gridx, int gridy) {
                constraints.gridx = gridx;
                constraints.gridy = gridy;
                layout.setConstraints(item, constraints);
                add(item);
            }
        }
    }
}
