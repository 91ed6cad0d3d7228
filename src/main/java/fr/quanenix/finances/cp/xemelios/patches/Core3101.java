/*
 * Adds an xemelios.lib entry to the xemelios.properties file under the program directory when the
 * current configuration cannot resolve that key, by loading the file, setting the entry and
 * storing it back.
 */
package fr.quanenix.finances.cp.xemelios.patches;

import fr.quanenix.finances.cp.xemelios.updater.AbstractConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Core3101 extends AbstractConfigurator {

	public static final String PROPERTY_TO_SET = "${xemelios.lib}";

  public void run() throws Exception {
  	System.out.println("doing configuration 3101");
		String ret = props.replace(PROPERTY_TO_SET);
		// An unchanged placeholder means the key is not yet defined.
		if(PROPERTY_TO_SET.equals(ret)) {
      Properties	xemProps = new Properties();
      File        xemPropsFile = new File(props.replace("${xemelios.prg}/root/xemelios.properties"));
      if (xemPropsFile.exists()) {
        try (FileInputStream in = new FileInputStream(xemPropsFile)) {
          xemProps.load(in);
        }
        // The value is stored literally, with its placeholder left unexpanded.
        xemProps.put("xemelios.lib", "${xemelios.prg}/root/lib");
        try (FileOutputStream out = new FileOutputStream(xemPropsFile)) {
          xemProps.store(out, "");
        }
      }
		}
	}
}
