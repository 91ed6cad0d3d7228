/*
 * Shows heap use as a bar, red for used memory and green for free, with a centred "used / total"
 * text in megabytes. A Runner thread calls paint about once per second with the component's own
 * Graphics, outside the normal repaint path, and disposes that Graphics afterwards. Each paint
 * reads free and total memory from the Runtime again, so the bar follows the current heap size.
 */
package fr.quanenix.finances.cp.utils.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

public class RamViewer extends JComponent {
	private static final long serialVersionUID = 1L;
	private Runner currentRunner = null;
	
	public RamViewer() {
		initComponents();
	}
	
	protected void initComponents() {
		this.setPreferredSize(new Dimension(100, 20));
		// The runner starts at construction and has no caller of stopIt here, so it keeps painting
		// once per second; as a daemon it does not keep the program running.
		currentRunner = new Runner(this);
		currentRunner.setDaemon(true);
		currentRunner.start();
	
	}
	
	
	public void paint(Graphics g) {
		
		if (!isVisible()) return;
		
		final int width = getSize().width;
		final int height = getSize().height;
		
		// The Runner passes the result of getGraphics, which is null while the component is not
		// displayable; then nothing is drawn.
		if (g == null) return;
		
		long freeRam = Runtime.getRuntime().freeMemory();
		long totalRam = Runtime.getRuntime().totalMemory();

		// The long product is taken before dividing, so with width 100 and 30 MB free of 120 MB
		// total, freeWidth is 25 and usedWidth is 75.
		int freeWidth = (int)(width * freeRam / totalRam);
		int usedWidth = width - freeWidth;
								
		g.setColor(getParent().getBackground());
		g.fillRect(0, 0, width, height);
		// used RAM
		g.setColor(new Color(0xCC0000));
		g.fillRect(0, 0, usedWidth, height);
		// free RAM
		g.setColor(new Color(0x00CC00));
		g.fillRect(usedWidth, 0, freeWidth, height);
		// text
		Font f = new Font("Arial", Font.BOLD, 12);
		FontMetrics fm = getFontMetrics(f);
		g.setFont(f);		
		
		DecimalFormat df = new DecimalFormat("0.0' MB'");
		String s = df.format((totalRam-freeRam)/1024.0/1024.0) + " / " + df.format(totalRam/1024.0/1024.0);
		g.setColor(Color.WHITE);
		g.drawString(s, (width-fm.stringWidth(s))/2, (int)(height*.8));
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, width-1, height-1);
	}
		
	protected class Runner extends Thread {
		private RamViewer viewer = null;
		private boolean stop = false;
		
		public Runner(RamViewer owner) {
			super();
			viewer = owner;
		}
		
		public void run() {
			setPriority(Thread.MAX_PRIORITY);
			while (!stop) {
				Graphics g = viewer.getGraphics();
				viewer.paint(g);
				if (g != null) {
					g.dispose();
				}
				try {
					sleep(1000);
				}
				catch (Throwable e) {
					// ignored
				}
			}
		}
		
		public void stopIt() {
			stop = true;
		}
	}
}
