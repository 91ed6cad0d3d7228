package fr.quanenix.finances.cp.utils.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * JWaiter is an activity indicator. Default height is 16, width is 75
 */
public class JWaiter extends JComponent {
	/** Attributes */
	private static final long serialVersionUID = 3256444694262394930L;
	public static final Color EXT_COLOR = Color.WHITE;
	public static final Color IN_COLOR = new Color(163, 184, 204);
	public static final int PAINT_MODE_NORMAL = 1;
	public static final int PAINT_MODE_PROGRESS = 2;
	public static final int LEFT_TO_RIGHT = 1;
	public static final int RIGHT_TO_LEFT = 2;
	
	private int inPosition = 0;
	private int inDirection = LEFT_TO_RIGHT; // or RIGHT_TO_LEFT
	private int paintMode = PAINT_MODE_NORMAL;
	private Waiter waiter = null;
	
	/**
	 * Creates a JWaiter with its PAINT_MODE_NORMAL default
	 * paint mode.
	 */
	public JWaiter() {
		setPreferredSize(new Dimension(75, 16));
		setOpaque(true);
	}
	
	/**
	 * Starts the progress panel.
	 */
	public void startProgress() {
		// starts the waiter, after stopping one that still runs
		if (waiter != null) {
			waiter.stop = true;
		}
		inPosition = 0;
		inDirection = LEFT_TO_RIGHT;
		paintMode = PAINT_MODE_PROGRESS;
		waiter = new Waiter();
		waiter.start();
	}
	
	/**
	 * Pushes the waiter progress.
	 */
	private void pushProgress() {
		if (inDirection == LEFT_TO_RIGHT) {
			inPosition++;
			// Position bounces between 0 and 10, one step per 100 ms.
			if (inPosition == 10) {
				inDirection = RIGHT_TO_LEFT;
			}
		}
		else {
			inPosition--;
			if (inPosition == 0) {
				inDirection = LEFT_TO_RIGHT;
			}
		}
		// repaint it
		Graphics g = getGraphics();
		// Painting is done directly on the component graphics from the Waiter thread, outside the
		// normal repaint path; there are none until the component is displayable.
		if (g != null) {
			g.setClip(0, 0, getWidth(), getHeight());
			paintComponent(g);
			g.dispose();
		}
	}
	
	/**
	 * Stops the progress panel.
	 */
	public void stopProgress() {
		// stops the waiter
		if (waiter != null) {
			// Only flags the thread; it ends after its current sleep.
			waiter.stop = true;
		}
		paintMode = PAINT_MODE_NORMAL;
		// repaint it
		Graphics g = getGraphics();
		if (g != null) {
			g.setClip(0, 0, getWidth(), getHeight());
			paintComponent(g);
			g.dispose();
		}
		waiter = null;
	}
	
	/**
	 * Paints the component. Actually paints the progress graphics
	 * only if the paint mode is PROGRESS, otherwise just paints a box
	 */
	protected void paintComponent(Graphics g) {
		Rectangle rect = getBounds();
		if (paintMode == PAINT_MODE_NORMAL) {
			g.setColor(getBackground());
			g.fillRect(1, 1, rect.width-2, rect.height-2);
		}
		else {
			int w = rect.width;
			// Position 0..10 moves the band's left edge from 0 to a third of the width, so with
			// w=75 and position 10 left=25 and right=50.
			int left = w * inPosition / 30;
			int right = left + w / 3;
			g.setColor(EXT_COLOR);
			g.fillRect(0, 0, left, rect.height - 1);
			g.fillRect(right, 0, w-1, rect.height - 1);
			g.setColor(IN_COLOR);
			g.fillRect(left+1, 0, right-left-1, rect.height - 1);
		}
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, rect.width-1, rect.height-1);
	}
	
	
	/**
	 * Waiter thread.
	 */
	private class Waiter extends Thread {
		public volatile boolean stop = false;
		public Waiter() {
			super("Waiter");
		}
		
		public void run() {
			// The loop quits only when stop is set; an interrupt calls stopProgress, which sets
			// it.
			setPriority(Thread.MAX_PRIORITY);
			while (!stop) {
				pushProgress();
				try {
					sleep(100);
				}
				catch (java.lang.InterruptedException iEx) {
					stopProgress();
				}
			}
		}
		
	}
	
	
}
