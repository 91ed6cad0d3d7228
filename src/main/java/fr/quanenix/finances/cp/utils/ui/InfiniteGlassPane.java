package fr.quanenix.finances.cp.utils.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * InfiniteGlassPane is a rotating waiter for long term tasks.
 * It is meant to be set as the glass pane of a frame,
 * the use is as follows :
 * <pre>
 * JFrame jf = new JFrame("Test");
 * InfiniteGlassPane igp = new InfiniteGlassPane();
 * jf.setGlassPane(igp)
 * // ... the test goes on ...
 * // sets the igp on (before starting the long task):
 * igp.setVisible(true);
 * // sets the igp off:
 * igp.setVisible(false);
 * </pre>
 */
public class InfiniteGlassPane extends JComponent {
	/** Atributes */
	private static final long serialVersionUID = 6381799807769407898L;
	private JRotatePanel rotor = null;

	/**
	 * Creates an InfiniteGlassPane.
	 */
	public InfiniteGlassPane() {
		initComponents();
	}

	/**
	 * Initializes all the components.
	 */
	protected void initComponents() {
		// The rotor is created before setVisible(false) below, since the overridden setVisible
		// dereferences it.
		add(rotor = new JRotatePanel());
		setVisible(false);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Keeps the rotor covering the whole pane, because no layout manager sizes it.
				rotor.setSize(getSize());
			}
		});
	}
	
	/**
	 * Paints the content.
	 */
	protected void paintComponent(Graphics g) {
		// Translucent background first, then the ticks, so the frame content shows dimmed beneath
		// them.
		rotor.paintBackground(g);
		rotor.paintComponent(g);
	}

	/**
	 * Overriden method to start/stop the rotor thread.
	 */
	public void setVisible(boolean aFlag) {
		// The rotor's setVisible starts or stops its repaint thread and input capture, so it must
		// follow every visibility change of the pane.
		super.setVisible(aFlag);
		rotor.setSize(this.getSize());
		rotor.setVisible(aFlag);
	}

	/**
	 * Overriden method to resize the rotor.
	 */
	public void setSize(Dimension d) {
		super.setSize(d);
		rotor.setSize(d);
	}

	/**
	 * Overriden method to resize the rotor.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		rotor.setSize(width, height);
	}
	
}
