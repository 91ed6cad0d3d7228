package fr.quanenix.finances.cp.utils.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JRotatePanel extends JComponent {
	/** Attributes */
	private static final long serialVersionUID = -8892664236789395368L;
	/**
	 * Read by the RePainter thread to end its loop; set on each visibility change.
	 */
	private volatile boolean stop;
	/** the RePainter of the last show; an older one ends its loop */
	private volatile Thread rePainter = null;
	MouseListener ml = null;
	MouseMotionListener mml = null;
	KeyListener kl = null;
	
	/**
	 * Empty listeners still consume mouse and key events while registered, blocking input to
	 * components below.
	 */
	public JRotatePanel() {
		/* Do-nothing listeners, registered while visible to catch the user input */
		ml = 
			new MouseAdapter() {
			};
		mml = 
			new MouseMotionAdapter() {
			};
		kl = 
			new KeyAdapter() {
			};
	}
	
	public void start() {
		setVisible(true);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		Image drkImg = createImage(false);
		Image clrImg = createImage(true);
		
		int midX = getWidth() / 2;
		int midY = getHeight() / 2;
		int imgWidth = drkImg.getWidth(this) / 2;
		int imgHeight = drkImg.getHeight(this) / 2;
		
		int width = clrImg.getWidth(this);
		// Ticks sit one tick length inside the smaller half-dimension, e.g. a 400x300 panel with
		// 25-pixel ticks gives a radius of 150-25=125.
		int xRadius = Math.min(midX, midY) - width;
		int yRadius = xRadius;
		
		// the highlighted position moves every 500 ms
		int sec = (int) ((System.currentTimeMillis()/500)%12) + 1;
  	  
		for (int i = 1; i <= 12; i++) {
  			// Starting at PI/2 offset, each of the 12 ticks is 30 degrees apart and rotated to
  			// point at the centre.
  			double angle = Math.PI/2 + 2.0 * Math.PI * i / 12.0;
  			int xPos = (int) (midX + Math.cos(angle) * xRadius);
  			int yPos = (int) (midY + Math.sin(angle) * yRadius);

  		  	AffineTransform at = AffineTransform.getTranslateInstance(xPos, yPos);
  		  	at.rotate(angle);
  		  	// Centers the tick image on its position before rotation is applied.
  		  	at.translate(-imgWidth, -imgHeight);
  		  	g2d.drawImage((i == sec) ? clrImg : drkImg, at, this);
  		}
	}

	
	
	public void paintBackground(Graphics g) {
		Color c = new Color(255, 255, 255, 167); // translucent white
		g.setColor(c);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	public void setVisible(boolean aFlag) {
		System.out.println("setVsibile(" + Boolean.toString(aFlag) + ")");
		super.setVisible(aFlag);
		if (aFlag) {
			stop = false;
			RePainter rp = new RePainter();
			rePainter = rp;

			// Disabling traversal keys lets the key listener also swallow Tab, so focus cannot
			// leave the panel.
			setFocusTraversalKeysEnabled(false);
			
			// a second show registers them once only
			removeMouseListener(ml);
			removeMouseMotionListener(mml);
			removeKeyListener(kl);
			addMouseListener(ml);
			addMouseMotionListener(mml);
			addKeyListener(kl);
			
			requestFocusInWindow();
			
			paintBackground(getGraphics());
			// Each show starts a new thread; it ends at the next loop check after stop is set or
			// a later show starts another.
			rp.start();
		} else {
			stop = true;
			setFocusTraversalKeysEnabled(true);
			removeMouseListener(ml);
			removeMouseMotionListener(mml);
			removeKeyListener(kl);
		}
	}

	private Image createImage(boolean light) {
		Image img = createImage(25, 10);
		Graphics g = img.getGraphics();
		g.setColor(light ? Color.GRAY : Color.LIGHT_GRAY);
		g.fill3DRect(0, 0, 25, 10, true);
		return img;
	}

	
	
	
	
	private class RePainter extends Thread {
		RePainter() {
			super();
		}
		
		public void run() {
			setPriority(MIN_PRIORITY);
			while (!stop && rePainter == this) {
				try {
					// Painting runs on the event dispatch thread and the loop waits for it before
					// sleeping 500 ms.
					SwingUtilities.invokeAndWait(new Thread() {
						public void run() {
							paint(getGraphics());
						}
						});
				} catch (Throwable t) {
					/* ignored */ 
				}
				// a failed paint waits too, so the loop does not spin
				try {
					sleep(500L);
				} catch (InterruptedException ie) {
					/* ignored */
				}
			}
		}
	}
}
