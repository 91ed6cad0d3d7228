/*
 * Fills in the navigation force-reload and resources-location entries of xemelios.properties, each
 * only if the configuration cannot resolve it, and copies the JVM's HTTP proxy host and port into
 * the file at the same time. The file is written once after all changes, and Core3110 is then
 * named as the previous configurator.
 */
package fr.quanenix.finances.cp.xemelios.patches;

import fr.quanenix.finances.cp.xemelios.updater.AbstractConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Core3200 extends AbstractConfigurator {

  public static final transient String PROPERTY_FORCE_RELOAD = "${xemelios.navigation.force-reload}";

  public static final transient String PROPERTY_RESOURCES = "${xemelios.resources.location}";

  public void run() throws Exception {
    System.out.println("doing configuration Core3200");
    String ret = props.replace(PROPERTY_FORCE_RELOAD);
    boolean isPropertyReloadSet = !PROPERTY_FORCE_RELOAD.equals(ret);
    ret = props.replace(PROPERTY_RESOURCES);
    boolean isPropertyResourcesSet = !PROPERTY_RESOURCES.equals(ret);
    // The file is opened only if at least one of the two keys is missing, so the proxy settings
    // are copied only in that case.
    if (!isPropertyReloadSet || !isPropertyResourcesSet) {
      Properties xemProps = new Properties();
      File xemPropsFile = new File(props.replace("${xemelios.prg}/root/xemelios.properties"));
      if (xemPropsFile.exists()) {
        try (FileInputStream in = new FileInputStream(xemPropsFile)) {
          xemProps.load(in);
        }
        if (!isPropertyReloadSet) {
          xemProps.put("xemelios.navigation.force-reload", "false");
        }
        if (!isPropertyResourcesSet) {
          xemProps.put("xemelios.resources.location", "${xemelios.prg}/root/resources");
        }
        // Each proxy entry is set only when the matching system property exists, and it replaces
        // any value already in the file.
        if (System.getProperty("http.proxyHost") != null) {
          xemProps.put("xemelios.proxy.server", System.getProperty("http.proxyHost"));
        }
        if (System.getProperty("http.proxyPort") != null) {
          xemProps.put("xemelios.proxy.port", System.getProperty("http.proxyPort"));
        }
        try (FileOutputStream out = new FileOutputStream(xemPropsFile)) {
          xemProps.store(out, "");
        }
      }
    }
    this.setPreviousConfigurator(new Core3110());
  }
  
}
