package fr.quanenix.finances.cp.xemelios.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.quanenix.finances.cp.SwingFinder;
import fr.quanenix.finances.cp.xemelios.patches.ConfigurationTest;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PnlProxyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File settings;
    private DlgSystemConfiguration dialog;
    private PnlProxy panel;

    @Before
    public void setUp() throws Exception {
        ConfigurationTest.clearSettings();
        System.setProperty("xemelios.prg", tmp.getRoot().getPath());
        settings = new File(tmp.newFolder("root"), "xemelios.properties");
        settings.createNewFile();
        dialog = new DlgSystemConfiguration(null, false);
        panel = SwingFinder.find(dialog.getContentPane(), PnlProxy.class);
    }

    @After
    public void tearDown() {
        dialog.dispose();
        ConfigurationTest.clearSettings();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(PnlProxy panel, String name) throws Exception {
        Field f = PnlProxy.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(panel);
    }

    private void type(String server, String port, String user, String password) throws Exception {
        ((JTextField) field(panel, "dfProxyServer")).setText(server);
        ((JTextField) field(panel, "dfProxyPort")).setText(port);
        ((JTextField) field(panel, "dfProxyUser")).setText(user);
        ((JPasswordField) field(panel, "dfProxyPassword")).setText(password);
    }

    private void save() {
        SwingFinder.button(dialog.getContentPane(), "Enregistrer").doClick();
    }

    @Test
    public void savedSettingsAreShownByNewPanel() throws Exception {
        type("proxy.local", "3128", "bob", "secret");
        save();
        Properties file = ConfigurationTest.read(settings);
        assertEquals("proxy.local", file.getProperty("xemelios.proxy.server"));
        assertEquals("3128", file.getProperty("xemelios.proxy.port"));
        assertEquals("bob", file.getProperty("xemelios.proxy.user"));
        assertNotEquals("secret", file.getProperty("xemelios.proxy.password"));
        assertEquals(file.getProperty("xemelios.proxy.password"), System.getProperty("xemelios.proxy.password"));
        assertEquals("proxy.local", System.getProperty("xemelios.proxy.server"));

        PnlProxy shown = new PnlProxy();
        assertEquals("proxy.local", ((JTextField) field(shown, "dfProxyServer")).getText());
        assertEquals("3128", ((JTextField) field(shown, "dfProxyPort")).getText());
        assertEquals("bob", ((JTextField) field(shown, "dfProxyUser")).getText());
        assertEquals("secret", new String(((JPasswordField) field(shown, "dfProxyPassword")).getPassword()));
        assertTrue(((JPasswordField) field(shown, "dfProxyPassword")).isEnabled());

        // a user without a password
        type("proxy.local", "", "bob", "");
        save();
        assertNull(ConfigurationTest.read(settings).getProperty("xemelios.proxy.port"));
        shown = new PnlProxy();
        assertEquals("bob", ((JTextField) field(shown, "dfProxyUser")).getText());
        assertEquals(0, ((JPasswordField) field(shown, "dfProxyPassword")).getPassword().length);
    }

    @Test
    public void emptyServerRemovesProxyKeys() throws Exception {
        type("proxy.local", "3128", "bob", "secret");
        save();
        type("", "3128", "bob", "secret");
        save();
        assertTrue(ConfigurationTest.read(settings).isEmpty());
        for (String key : new String[] {"server", "port", "user", "password"}) {
            assertNull(System.getProperty("xemelios.proxy." + key));
        }
        assertFalse(((JTextField) field(new PnlProxy(), "dfProxyServer")).isEnabled());
    }

    @Test
    public void oldSettingsComeFromHttpProxyProperties() throws Exception {
        type("", "", "bob", "secret");
        System.setProperty("http.proxyHost", "proxy.local");
        System.setProperty("http.proxyPort", "8080");
        ((JButton) field(panel, "pbLoadOld")).doClick();
        assertEquals("proxy.local", ((JTextField) field(panel, "dfProxyServer")).getText());
        assertEquals("8080", ((JTextField) field(panel, "dfProxyPort")).getText());
        assertEquals("", ((JTextField) field(panel, "dfProxyUser")).getText());
    }

    /**
     * Clicks Tester; a timer reads the message dialog that it opens, then closes it.
     * Returns the dialog's title and message.
     */
    private String[] test() throws Exception {
        final String[] ret = new String[2];
        final Timer timer = new Timer(100, null);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        timer.stop();
                        ret[0] = ((JDialog) w).getTitle();
                        ret[1] = String.valueOf(SwingFinder.find(w, JOptionPane.class).getMessage());
                        w.dispose();
                    }
                }
            }
        });
        timer.start();
        ((JButton) field(panel, "pbTest")).doClick();
        return ret;
    }

    @Test
    public void testerGoesThroughTheProxy() throws Exception {
        File updates = tmp.newFolder("updates", "project", "updates");
        try (FileWriter out = new FileWriter(new File(updates, "update.xml"))) {
            out.write("<updates/>");
        }
        Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/proxy/UpdateProxy.java",
            "0", new File(tmp.getRoot(), "updates").getPath(), "bob", "secret").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(proxy.getInputStream())).readLine();
            String port = line.substring(line.lastIndexOf(':') + 1);

            type("127.0.0.1", port, "bob", "secret");
            String[] message = test();
            assertEquals("Ok, \u00E7a marche...", message[0]);
            assertEquals("Connexion r\u00E9ussie !", message[1]);

            type("127.0.0.1", port, "bob", "wrong");
            message = test();
            assertEquals("ERREUR", message[0]);
            assertEquals(" 407 : Proxy Authentication Required", message[1]);
        } finally {
            proxy.destroy();
        }
    }
}
