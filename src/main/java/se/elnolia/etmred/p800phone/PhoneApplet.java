package se.elnolia.etmred.p800phone;

import java.applet.Applet;
import java.awt.BorderLayout;

public class PhoneApplet extends Applet {

    /** Creates new form PhoneApplet */
    public PhoneApplet() {
    }

    public void init() {
        initComponents();
    }

    /** This method is called from within the init() method to
     * initialize the form.
     */
    private void initComponents() {
        // BorderLayout lets child components be placed by region.
        setLayout(new java.awt.BorderLayout());

    }

}
