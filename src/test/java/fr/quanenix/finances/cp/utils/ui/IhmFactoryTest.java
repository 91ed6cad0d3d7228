/*
 * Checks the widget factory: a label's text class gives its font style and colours, and colours
 * decode from names or hex codes. A button's border shows only while the mouse is over it, and
 * icons load by resource path.
 */
package fr.quanenix.finances.cp.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class IhmFactoryTest {

	private IhmFactory factory = IhmFactory.newInstance();

	@Test
	public void textClassGivesStyleAndColours() {
		// The class string reads style, foreground, background. The colour name matches regardless
		// of case, and a background makes the label opaque, unlike a plain label.
		JLabel label = factory.newLabel("Fichier", "bold:Red:cyan");
		assertTrue(label.getFont().isBold());
		assertEquals(Color.RED, label.getForeground());
		assertEquals(Color.CYAN, label.getBackground());
		assertTrue(label.isOpaque());
		assertEquals(Color.RED, factory.decodeColor("red"));
		assertEquals(new Color(255, 128, 0), factory.decodeColor("#ff8000"));
		// A name the decoder does not know gives null, not a default colour.
		assertNull(factory.decodeColor("rouge"));
		assertFalse(factory.newLabel("Fichier").isOpaque());
	}

	@Test
	public void buttonBorderShowsWhileMouseIsOver() {
		JButton button = factory.newButton("Ok");
		assertFalse(button.isBorderPainted());
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertTrue(button.isBorderPainted());
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertFalse(button.isBorderPainted());
	}

	@Test
	public void iconComesFromResources() {
		ImageIcon icon = factory.getIconFromResource("fr/quanenix/finances/cp/xemelios/ui/resources/iconX.png");
		assertEquals(16, icon.getIconWidth());
		// A path without an image suffix and a missing resource both give null.
		assertNull(factory.getIconFromResource("fr/quanenix/finances/cp/xemelios/ui/resources/iconX"));
		assertNull(factory.getIconFromResource("fr/quanenix/finances/cp/xemelios/ui/resources/absent.png"));
	}
}
