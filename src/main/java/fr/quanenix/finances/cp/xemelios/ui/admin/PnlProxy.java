/*
 * Edits the proxy settings: it fills its fields from the xemelios.proxy.server, port, user and
 * password system properties, lets the user test an HTTP GET through them, and on
 * saveConfiguration writes them both to xemelios.properties and back into the system properties.
 * The two check boxes only enable or disable fields; setValues sets them from which values are
 * present, and the test and save paths decide from the field text alone. The password is kept
 * scrambled in the properties, passes through Scramble on load and save, and appears in clear only
 * in the password field. System properties are the shared state, so what is saved is what
 * initValues shows when a new panel is built.
 */
package fr.quanenix.finances.cp.xemelios.ui.admin;

import fr.quanenix.finances.cp.utils.PropertiesExpansion;
import fr.quanenix.finances.cp.xemelios.common.Scramble;

import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class PnlProxy extends javax.swing.JPanel implements ParamSaver {

	/**
	 * Target of the connection test; it is first parsed as a java.net.URL only to check it, then
	 * requested with GetMethod.
	 */
	private static final String URL_TO_REACH = "http://forge.example/project/updates/update.xml";

	private static final Logger logger = Logger.getLogger(PnlProxy.class);
	
    public PnlProxy()
    {
        // Creates the fields that initValues then fills, so this order must be kept.
        initComponents();
        initValues();
    }

    /**
     * Reads the current values from system properties; an absent property comes back as null and
     * leaves the matching field empty.
     */
    private void initValues()
    {
        // lecture des propriétés
        String proxyServer = System.getProperty("xemelios.proxy.server");
        String proxyPort = System.getProperty("xemelios.proxy.port");
        String proxyUser = System.getProperty("xemelios.proxy.user");
        String proxyPassword = System.getProperty("xemelios.proxy.password");
        setValues(proxyServer, proxyPort, proxyUser, proxyPassword);
    }

    /**
     * Fills the form from possibly null values: a non-null server ticks the proxy box and a
     * non-null user ticks the authentication box, while each null clears its field and box. For
     * example pbLoadOld passes a null user and password, so those fields are emptied and
     * authentication is unticked. A stored password is unscrambled before display.
     */
    private void setValues(String proxyServer, String proxyPort, String proxyUser, String proxyPassword)
    {
        if (proxyServer != null) {
            dfProxyServer.setText(proxyServer);
            chkUseProxy.setSelected(true);
        }
        else {
            dfProxyServer.setText("");
            chkUseProxy.setSelected(false);
        }
        // Runs after the proxy box is set but before the authentication box is, so the later call
        // below, made once the authentication box is set, is what decides the final state of the
        // user and password fields.
        enableProxyControls(chkUseProxy.isSelected());

        if (proxyPort != null) {
            dfProxyPort.setText(proxyPort);
        }
        else {
            dfProxyPort.setText("");
        }

        if (proxyUser != null) {
            dfProxyUser.setText(proxyUser);
            chkAuthenticationRequired.setSelected(true);
        }
        else {
            dfProxyUser.setText("");
            chkAuthenticationRequired.setSelected(false);
        }

        enableAuthenticationControls(chkAuthenticationRequired.isSelected());

        if (proxyPassword != null) {
            dfProxyPassword.setText(Scramble.unScramblePassword(proxyPassword));
        }
        else {
            dfProxyPassword.setText("");
        }
    }

    /**
     * Tries a GET of URL_TO_REACH with the proxy values typed in the form and reports the outcome
     * in a dialog, returning early on a bad port or URL. When started from the Test button it runs
     * on the event thread, so the form stays blocked until the request ends.
     */
    private void runTest()
    {
        String proxyHost = null;
        String proxyPort = null;
        String proxyUser = null;
        String proxyPasswd = null;
        int intProxyPort = 0;

        // Empty fields become null so that later steps can tell "not given" apart; the check boxes
        // are not consulted, only the text.
        if (dfProxyServer.getText() != null && dfProxyServer.getText().length() > 0) {
            proxyHost = dfProxyServer.getText();
        }
        if (dfProxyPort.getText() != null && dfProxyPort.getText().length() > 0) {
            proxyPort = dfProxyPort.getText();
        }
        if (dfProxyUser.getText() != null && dfProxyUser.getText().length() > 0) {
            proxyUser = dfProxyUser.getText();
        }
        if (dfProxyPassword.getPassword().length > 0) {
            proxyPasswd = new String(dfProxyPassword.getPassword());
        }

        // A port such as "8o80" makes parseInt fail, shows the error and stops before any
        // connection is made; an empty port leaves intProxyPort at 0.
        if (proxyPort != null) {
            try {
                intProxyPort = Integer.parseInt(proxyPort);
            }
            catch (NumberFormatException nfEx) {
                JOptionPane.showMessageDialog(
                        this,
                        proxyPort + " n'est pas un num\u00E9ro de port valide.",
                        "ERREUR",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Creation de l'URL
        URL url = null;
        // If the constant cannot be parsed, an error is shown and the method returns before any
        // HttpClient is created.
        try {
            url = new URL(URL_TO_REACH);
        }
        catch (java.net.MalformedURLException muEx) {
            JOptionPane.showMessageDialog(
                    this,
                    "URL not valid : " + URL_TO_REACH,
                    "ERROR",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Test d'ouverture d'une simple connexion
        HttpClient client = new HttpClient();
        HostConfiguration hc = new HostConfiguration();
        // The proxy is set only when a server was typed; otherwise the client keeps its default
        // host configuration and connects directly.
        if (proxyHost != null) {
        	hc.setProxy(proxyHost,intProxyPort);
        	client.setHostConfiguration(hc);
        }
        // Credentials are set for any host and realm whenever a user was typed, even without a
        // proxy server, and the password may then be null.
        if (proxyUser != null) {
        	client.getState().setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(proxyUser,proxyPasswd));
        }
        HttpMethod meth = new GetMethod(URL_TO_REACH);
        int ret = 0;
        try {
        	// executeMethod returns the HTTP status; a status above 300 is shown with its reason
        	// phrase and treated as a failure.
        	ret = client.executeMethod(meth);
        	if (ret > 300) {
        		JOptionPane.showMessageDialog(this, " "+ret+" : "+meth.getStatusText(),"ERREUR", JOptionPane.ERROR_MESSAGE);
        		return;
        	}
        	// Reads the whole body, so an error during the transfer lands in the catch below
        	// instead of reaching the success message.
        	meth.getResponseBodyAsString();
        	JOptionPane.showMessageDialog(this, "Connexion r\u00E9ussie !", "Ok, \u00E7a marche...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Throwable t) {
        	// Any failure, network or otherwise, is shown with its message as the text and its
        	// class name as the title.
        	JOptionPane.showMessageDialog(this, t.getMessage(), t.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        } finally {
        	// Runs on every path once the request was attempted, including the early return for an
        	// error status, so the connection is handed back to the client.
        	meth.releaseConnection();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        chkAuthenticationRequired = new javax.swing.JCheckBox();
        chkUseProxy = new javax.swing.JCheckBox();
        pbTest = new javax.swing.JButton();
        lblServer = new javax.swing.JLabel();
        dfProxyServer = new javax.swing.JTextField();
        lblPort = new javax.swing.JLabel();
        dfProxyPort = new javax.swing.JTextField();
        lblUser = new javax.swing.JLabel();
        dfProxyUser = new javax.swing.JTextField();
        lblPassword = new javax.swing.JLabel();
        dfProxyPassword = new javax.swing.JPasswordField();
        pbLoadOld = new javax.swing.JButton();

        chkAuthenticationRequired.setText("Mon serveur proxy requiert une authentification");
        chkAuthenticationRequired.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAuthenticationRequired.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkAuthenticationRequired.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAuthenticationRequiredActionPerformed(evt);
            }
        });

        chkUseProxy.setText("J'utilise un serveur proxy pour me connecter \u00E0 internet");
        chkUseProxy.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkUseProxy.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkUseProxy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUseProxyActionPerformed(evt);
            }
        });

        pbTest.setText("Tester");
        pbTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbTestActionPerformed(evt);
            }
        });

        lblServer.setText("Serveur");

        lblPort.setText("Port");

        lblUser.setText("Utilisateur");

        lblPassword.setText("Mot de passe");

        pbLoadOld.setText("Charger l'ancien param\u00E9trage");
        pbLoadOld.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbLoadOldActionPerformed(evt);
            }
        });

        // The text fields stretch with the panel, while the port field keeps a fixed 40-pixel
        // width and the gaps are fixed pixel sizes.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(pbTest)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 121, Short.MAX_VALUE)
                        .add(pbLoadOld))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(layout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(lblUser)
                                    .add(lblPassword))
                                .add(12, 12, 12)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(dfProxyUser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                                    .add(dfProxyPassword, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, chkAuthenticationRequired)))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(29, 29, 29)
                                .add(lblServer)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(dfProxyServer, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblPort))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .addContainerGap()
                                .add(chkUseProxy)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dfProxyPort, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(1, 1, 1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(chkUseProxy)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblServer)
                    .add(dfProxyServer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblPort)
                    .add(dfProxyPort, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(chkAuthenticationRequired)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblUser)
                    .add(dfProxyUser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblPassword)
                    .add(dfProxyPassword, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 44, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pbTest)
                    .add(pbLoadOld))
                .addContainerGap())
        );
    }

    private void pbLoadOldActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Fills the form from the standard http.proxyHost and http.proxyPort Java properties; user
        // and password are passed as null so they are cleared. Nothing is stored until Save is
        // pressed.
        setValues(System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort"), null, null);
    }

    private void pbTestActionPerformed(java.awt.event.ActionEvent evt)
    {
        runTest();
    }

    private void chkUseProxyActionPerformed(java.awt.event.ActionEvent evt)
    {
        boolean selected = chkUseProxy.isSelected();
        enableProxyControls(selected);
    }

    private void chkAuthenticationRequiredActionPerformed(java.awt.event.ActionEvent evt)
    {
        boolean selected = chkAuthenticationRequired.isSelected();
        enableAuthenticationControls(selected);
    }

    /**
     * Turns the server, port and authentication box on or off; when turned on, the user and
     * password fields follow the authentication box, and when turned off they are disabled
     * whatever that box says.
     */
    private void enableProxyControls(boolean state)
    {
        lblServer.setEnabled(state);
        dfProxyServer.setEnabled(state);
        lblPort.setEnabled(state);
        dfProxyPort.setEnabled(state);
        chkAuthenticationRequired.setEnabled(state);

        if (state) {
            enableAuthenticationControls(chkAuthenticationRequired.isSelected());
        }
        else {
            enableAuthenticationControls(false);
        }
    }

    /**
     * Only changes whether the fields are editable; their text is kept, so values in disabled
     * fields are still read by the test and by saving.
     */
    private void enableAuthenticationControls(boolean state)
    {
        lblUser.setEnabled(state);
        dfProxyUser.setEnabled(state);
        lblPassword.setEnabled(state);
        dfProxyPassword.setEnabled(state);

    }

    /**
     * Rewrites the file whose path props.replace builds from
     * ${xemelios.prg}/root/xemelios.properties, props being made from the system properties, and
     * updates the same four keys in the system properties. When that file does not exist nothing
     * is written and no property is changed.
     */
    public void saveConfiguration()
    {
        PropertiesExpansion props = new PropertiesExpansion(System.getProperties());
        java.util.Properties xemProps = new java.util.Properties();
        File xemPropsFile = new File(props.replace("${xemelios.prg}/root/xemelios.properties"));
        logger.debug("xemPropsFile is "+xemPropsFile.getPath());
        if (xemPropsFile.exists()) {
            try {
                try (java.io.InputStream in = new java.io.FileInputStream(xemPropsFile)) {
                    // The existing file is loaded first so that keys other than the four proxy
                    // ones survive when store rewrites the whole file.
                    xemProps.load(in);
                }
                // enregistrement des propriétés
                String proxyHost = null;
                String proxyPort = null;
                String proxyUser = null;
                String proxyPasswd = null;

                // Same empty-to-null rule as in runTest: only the field text matters, not the
                // check boxes.
                if (dfProxyServer.getText() != null && dfProxyServer.getText().length() > 0) {
                    proxyHost = dfProxyServer.getText();
                }
                if (dfProxyPort.getText() != null && dfProxyPort.getText().length() > 0) {
                    proxyPort = dfProxyPort.getText();
                }
                if (dfProxyUser.getText() != null && dfProxyUser.getText().length() > 0) {
                    proxyUser = dfProxyUser.getText();
                }
                if (dfProxyPassword.getPassword().length > 0) {
                    proxyPasswd = new String(dfProxyPassword.getPassword());
                }
                // The server decides everything: without one, all four keys are removed from both
                // the file and the system properties, whatever the other fields hold.
                if (proxyHost != null) {
                    xemProps.put("xemelios.proxy.server", proxyHost);
                    System.setProperty("xemelios.proxy.server", proxyHost);
                    // With a server but an empty port, a previously saved port is removed rather
                    // than kept.
                    if (proxyPort != null) {
                        xemProps.put("xemelios.proxy.port", proxyPort);
                        System.setProperty("xemelios.proxy.port", proxyPort);
                    }
                    else {
                        xemProps.remove("xemelios.proxy.port");
                        System.getProperties().remove("xemelios.proxy.port");
                    }
                    // User and password are written or removed together; the password is stored
                    // only in scrambled form, both in the file and in the system property that
                    // initValues reads back.
                    if (proxyUser != null) {
                        xemProps.put("xemelios.proxy.user", proxyUser);
                        xemProps.put("xemelios.proxy.password", Scramble.scramblePassword(proxyPasswd));
                        System.setProperty("xemelios.proxy.user", proxyUser);
                        System.setProperty("xemelios.proxy.password", Scramble.scramblePassword(proxyPasswd));
                    }
                    else {
                        xemProps.remove("xemelios.proxy.user");
                        xemProps.remove("xemelios.proxy.password");
                        System.getProperties().remove("xemelios.proxy.user");
                        System.getProperties().remove("xemelios.proxy.password");

                    }
                }
                else {
                    xemProps.remove("xemelios.proxy.server");
                    xemProps.remove("xemelios.proxy.port");
                    xemProps.remove("xemelios.proxy.user");
                    xemProps.remove("xemelios.proxy.password");
                    System.getProperties().remove("xemelios.proxy.server");
                    System.getProperties().remove("xemelios.proxy.port");
                    System.getProperties().remove("xemelios.proxy.user");
                    System.getProperties().remove("xemelios.proxy.password");
                }
                try (java.io.OutputStream out = new java.io.FileOutputStream(xemPropsFile)) {
                    // Writes xemProps back over the file with an empty header comment.
                    xemProps.store(out, "");
                }
            }
            catch (java.io.IOException ioEx) {
                // A write failure is logged and shown. The system properties set above already hold
                // the new values, so the running process and the file can disagree.
                logger.error("while saving proxy configuration: " , ioEx);
                // The exception is not rethrown, so the dialog's Save loop goes on to the next
                // panel.
                JOptionPane.showMessageDialog(this, "Impossible d'enregistrer la configuration du proxy :\n" + ioEx.getMessage(), "ERREUR", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    // Variables declaration
    private javax.swing.JCheckBox chkAuthenticationRequired;
    /**
     * Ticked by setValues when a server is present; toggling it only changes which fields are
     * enabled.
     */
    private javax.swing.JCheckBox chkUseProxy;
    /**
     * Holds the clear password; it is unscrambled on load, and read with getPassword then
     * scrambled again on save.
     */
    private javax.swing.JPasswordField dfProxyPassword;
    private javax.swing.JTextField dfProxyPort;
    private javax.swing.JTextField dfProxyServer;
    private javax.swing.JTextField dfProxyUser;
    private javax.swing.JLabel lblPassword;
    private javax.swing.JLabel lblPort;
    private javax.swing.JLabel lblServer;
    private javax.swing.JLabel lblUser;
    private javax.swing.JButton pbLoadOld;
    private javax.swing.JButton pbTest;
    // End of variables declaration

}
