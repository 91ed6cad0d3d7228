/*
 * Sets a slash-separated date format in xemelios.properties when xemelios.date.format cannot be
 * resolved, by loading the file, adding the entry and storing it back, then names Core3101 as its
 * previous configurator.
 */
package fr.quanenix.finances.cp.xemelios.patches;

import fr.quanenix.finances.cp.xemelios.updater.AbstractConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 
 * Définition de la propriété de date séparée par des "/" dans xemelios.properties.
 *
 */
public class Core3110 extends AbstractConfigurator {

	public static final String PROPERTY_TO_SET = "${xemelios.date.format}";

  public void run() throws Exception {
  	System.out.println("doing configuration 3110");
		String ret = props.replace(PROPERTY_TO_SET);
		if(PROPERTY_TO_SET.equals(ret)) {
      Properties	xemProps = new Properties();
      File        xemPropsFile = new File(props.replace("${xemelios.prg}/root/xemelios.properties"));
      // A missing file leaves everything unchanged, but the previous configurator is still set
      // below.
      if (xemPropsFile.exists()) {
        try (FileInputStream in = new FileInputStream(xemPropsFile)) {
          xemProps.load(in);
        }
        xemProps.put("xemelios.date.format", "dd/MM/yyyy");
        // store rewrites the whole file from the loaded map, so earlier comments and key order are
        // not kept.
        try (FileOutputStream out = new FileOutputStream(xemPropsFile)) {
          xemProps.store(out, "");
        }
      }
		}
		this.setPreviousConfigurator(new Core3101());
	}
}
