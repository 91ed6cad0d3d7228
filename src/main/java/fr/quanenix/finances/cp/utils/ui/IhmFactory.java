package fr.quanenix.finances.cp.utils.ui;

import fr.quanenix.finances.cp.utils.StringUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.commons.io.IOUtils;

/**
 * An abstract factory for Ihm components (Buttons, labels, ...)
 */
public class IhmFactory {
	
	/** Attributes */
	// caches of the derived fonts and of the decoded colors
	private Hashtable<String,Font> fonts = null;
	private Hashtable<String,Color> colors = null;
	
	/**
	 * Default constructor.
	 */
	private IhmFactory() {
		fonts = new Hashtable<String,Font>();
		colors = new Hashtable<String,Color>();
	}

	/**
	 * Creates a new IhmFactory.
	 */
	public static IhmFactory newInstance() {
		return new IhmFactory();
	}
	
	
	/** 
	 * Creates a label with a text class.
	 * Ex: newLabel("File", "bold:#FF0000:#00FFFF")
	 *     => a bold label, red text on a cyan background
	 * 
	 * @param text	The text to display in the label
	 * @param txtClass Basic paragraph definition : normal|italic|bold:color:backgroundcolor 
	 */
	public JLabel newLabel(String text, String txtClass) {
		JLabel ret = null;
		String f = null, fc = null, cb = null;
		if (txtClass != null) {
			// Only the first three colon-separated tokens are read; an empty class string makes
			// nextToken throw NoSuchElementException.
			StringTokenizer st = new StringTokenizer(txtClass, ":");
			f = st.nextToken();
			if (st.hasMoreTokens()) {
				fc = st.nextToken();
			}
			if (st.hasMoreTokens()) {
				cb = st.nextToken();
			}
		}
		// set the font name : dialog
		String name = "dialog-"+((f != null) ? f.toLowerCase() : "");
		
		ret = new JLabel(text);
		
		// Without a text class the label keeps the look and feel font and colors.
		if (txtClass == null) {
			return ret;
		}
		
		// the font
		Font font = getFont(ret.getFont(), name);
		ret.setFont(font);
		
		// the font color
		if (fc != null) {
			Color c = decodeColor(fc);
			if (c != null) {
				ret.setForeground(c);
			}
		}
		
		// the background
		if (cb != null) {
			Color c = decodeColor(cb);
			if (c != null) {
				ret.setBackground(c);
				// a JLabel paints no background unless it is opaque
				ret.setOpaque(true);
			}
		}
		
		return ret;
	}

	/** 
	 * Creates a label with a text class.
	 * @param text	The text to display in the label
	 */
	public JLabel newLabel(String text) {
		return newLabel(text, null);
	}

	/**
	 * Returns the font corresponding to this font-class code.
	 * Basically, builds the derived font and caches it under the given name.
	 * @param font the current font to derive
	 * @param fontName the name of the new font descriptor
	 */
	protected Font getFont(Font font, String fontName) {
		// Cache lookup by descriptor; a hit ignores the font passed in.
		Font ret = fonts.get(fontName);
		if (ret == null) {
			ret = font;
			// Each match derives from the result of the previous one, and deriveFont replaces the
			// style, so "bold" wins over "italic", e.g. "dialog-bold italic" gives a bold,
			// non-italic font.
			if (fontName.indexOf("normal") >= 0) {
				ret = ret.deriveFont(Font.PLAIN);
			}
			if (fontName.indexOf("italic") >= 0) {
				ret = ret.deriveFont(Font.ITALIC);
			}
			if (fontName.indexOf("bold") >= 0) {
				ret = ret.deriveFont(Font.BOLD);
			}
			fonts.put(fontName, ret);
		}
		return ret;
	}
	
	/**
	 * Decodes a color given by its english name or as #RRGGBB.
	 */
	public Color decodeColor(String col) {
		// Names are compared, and the colour cached, in lower case, so "Red" and "red" give the
		// same colour.
		String key = col.toLowerCase();
		Color ret = colors.get(key);
		if (ret == null) {
			col = key;
			if ("black".equals(col)) {
				ret = Color.BLACK;
			}
			else if ("blue".equals(col)) {
				ret = Color.BLUE;
			}
			else if ("cyan".equals(col)) {
				ret = Color.CYAN;
			} 
			else if ("darkgray".equals(col)) {
				ret = Color.DARK_GRAY;
			}
			else if ("gray".equals(col)) {
				ret = Color.GRAY;
			}
			else if ("green".equals(col)) {
				ret = Color.GREEN;
			}
			else if ("lightgray".equals(col)) {
				ret = Color.LIGHT_GRAY;
			}
			else if ("magenta".equals(col)) {
				ret = Color.MAGENTA;
			}
			else if ("orange".equals(col)) {
				ret = Color.ORANGE;
			}
			else if ("pink".equals(col)) {
				ret = Color.PINK;
			}
			else if ("red".equals(col)) {
				ret = Color.RED;
			}
			else if ("white".equals(col)) {
				ret = Color.WHITE;
			}
			else if ("yellow".equals(col)) {
				ret = Color.YELLOW;
			}
			else if (col.startsWith("#") && col.length() == 7) {
				String s = col.toUpperCase();
				// Hex pairs give 0..255 each, e.g. "#FF8000" is r=255, g=128, b=0; a non-hex digit
				// throws NumberFormatException.
				int r = Integer.parseInt(s.substring(1,3), 16);
				int g = Integer.parseInt(s.substring(3,5), 16);
				int b = Integer.parseInt(s.substring(5,7), 16);
				ret = new Color(r, g, b);
			}
			// Null results are not cached, so unknown strings are parsed again on each call.
			if (ret != null) {
				colors.put(col, ret);
			}
		}
		return ret;
	}


	/**
	 * Creates a new sensitive button from the given text.
	 * In order that the button remains active depending the mouse position,
	 * its border painting is dependent of the mouse cursor.
	 */
	public JButton newButton(String text) {
		JButton ret = new JButton(text);
		addInfoMgr(ret);
		return ret;
	}
	
	/**
	 * Creates a new sensitive button from the given icon.
	 * In order that the button remains active depending the mouse position,
	 * its border painting is dependent of the mouse cursor.
	 */
	public JButton newButton(Icon icon) {
		JButton ret = new JButton(icon);
		addInfoMgr(ret);
		return ret;
	}
	
	/**
	 * Creates a new sensitive button from the given text and icon.
	 * In order that the button remains active depending the mouse position,
	 * its border painting is dependent of the mouse cursor.
	 */
	public JButton newButton(String text, Icon icon) {
		JButton ret = new JButton(text, icon);
		addInfoMgr(ret);
		return ret;
	}
	
	/**
	 * Creates a new sensitive button from the given Action object.
	 * In order that the button remains active depending the mouse position,
	 * its border painting is dependent of the mouse cursor.
	 */
	public JButton newButton(Action action) {
		JButton ret = new JButton(action);
		addInfoMgr(ret);
		return ret;
	}
	
	/**
	 * Adds to the button interesting behaviours.
	 */
	protected void addInfoMgr(JButton button) {
		// The border stays hidden until the mouse is over the button; the listener below toggles
		// border and opacity together.
		button.setBorderPainted(false);
		button.addMouseListener(new MouseAdapter() {
			// The source is cast to JButton, so this listener must only be added to buttons.
			public void mouseEntered(MouseEvent e) {
				((JButton) e.getSource()).setBorderPainted(true);
				((JButton) e.getSource()).setOpaque(true);
			}
			public void mouseExited(MouseEvent e) {
				((JButton) e.getSource()).setBorderPainted(false);
				((JButton) e.getSource()).setOpaque(false);
			}
		});
		
	}
	
	/**
	 * Gets an ImageIcon, using the specified resource name.
	 */
	public ImageIcon getIconFromResource(String resName) {
		ImageIcon ret = null;
		
		// The reader is chosen from the file suffix, so a resource without a known image suffix
		// yields null without opening the stream.
		Iterator<ImageReader> it = ImageIO.getImageReadersBySuffix(StringUtilities.getFileNameSuffix(resName));
		if (it.hasNext()) {
			ImageReader ir = it.next();
			// The resource path is resolved by the class loader, so it has no leading slash and is
			// relative to the classpath root.
			InputStream resStream = IhmFactory.class.getClassLoader().getResourceAsStream(resName);
			// A missing resource returns null, as a read failure does.
			if (resStream == null) {
				return null;
			}
			try {
				MemoryCacheImageInputStream imageStream = new MemoryCacheImageInputStream(resStream);
				ir.setInput(imageStream);
				// Only the first image of the stream is read.
				BufferedImage bi = ir.read(0);
				imageStream.close();
				ret = new ImageIcon(bi);
			} catch (IOException ioEx) {
				// Read failures return null rather than propagating.
				return null;
			} finally {
				ir.dispose();
				IOUtils.closeQuietly(resStream);
			}
		}
		
		return ret;
		
	}
	
}
