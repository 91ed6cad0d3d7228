package fr.quanenix.finances.cp;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/**
 * Finds components in a tree of Swing containers.
 */
public class SwingFinder {

	/**
	 * Returns the first component of the type, depth first, or null.
	 */
	public static <T> T find(Component root, Class<T> type) {
		return find(root, type, null);
	}

	/**
	 * Returns the first button showing that text, depth first, or null.
	 */
	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, text);
	}

	private static <T> T find(Component root, Class<T> type, String text) {
		// The root itself is tested before its children, and a null text matches any component. A
		// text is only passed together with AbstractButton, so the cast holds.
		if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			// Children are searched in order, each subtree fully before the next.
			for (Component child : ((Container) root).getComponents()) {
				T ret = find(child, type, text);
				if (ret != null) {
					return ret;
				}
			}
		}
		return null;
	}
}
