package fr.quanenix.finances.cp.xemelios.patches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.quanenix.finances.cp.xemelios.ui.MainWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start loads the settings file, then runs the patches from Core3200 down.
 */
public class ConfigurationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File settings;

	@Before
	public void setUp() throws Exception {
		clearSettings();
		System.setProperty("xemelios.prg", tmp.getRoot().getPath());
		settings = new File(tmp.newFolder("root"), "xemelios.properties");
	}

	@After
	public void tearDown() {
		clearSettings();
	}

	/**
	 * Removes the settings and proxy keys that a test may have left in the system properties.
	 */
	public static void clearSettings() {
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("xemelios.") || key.startsWith("http.proxy")) {
				System.clearProperty(key);
			}
		}
	}

	/**
	 * Reads a settings file.
	 */
	public static Properties read(File settings) throws Exception {
		Properties ret = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			ret.load(in);
		}
		return ret;
	}

	@Test
	public void fileLackingEveryKeyGainsThem() throws Exception {
		settings.createNewFile();
		System.setProperty("http.proxyHost", "proxy.local");
		System.setProperty("http.proxyPort", "3128");
		MainWindow.loadConfiguration();
		Properties props = read(settings);
		assertEquals("${xemelios.prg}/root/lib", props.getProperty("xemelios.lib"));
		assertEquals("dd/MM/yyyy", props.getProperty("xemelios.date.format"));
		assertEquals("false", props.getProperty("xemelios.navigation.force-reload"));
		assertEquals("${xemelios.prg}/root/resources", props.getProperty("xemelios.resources.location"));
		assertEquals("proxy.local", props.getProperty("xemelios.proxy.server"));
		assertEquals("3128", props.getProperty("xemelios.proxy.port"));
	}

	@Test
	public void keyAlreadySetKeepsItsValue() throws Exception {
		try (FileWriter out = new FileWriter(settings)) {
			out.write("xemelios.date.format=yyyy-MM-dd\n");
		}
		MainWindow.loadConfiguration();
		Properties props = read(settings);
		assertEquals("yyyy-MM-dd", props.getProperty("xemelios.date.format"));
		assertEquals("false", props.getProperty("xemelios.navigation.force-reload"));
	}

	@Test
	public void missingFileIsNotCreated() throws Exception {
		MainWindow.loadConfiguration();
		assertFalse(settings.exists());
	}
}
