/*
 * Drives real components on screen with a Robot. The tests click through a glass pane, look for
 * exact colours in screen captures, check the daemon state of the viewer's thread and check the
 * thread on which invokeInEDT runs a runner. A display is needed; show puts the shared frame on
 * screen, and tearDown disposes it after each test.
 */
package fr.quanenix.finances.cp.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class UiComponentsTest {

	private JFrame frame = new JFrame();
	private Robot robot;

	@After
	public void tearDown() {
		frame.dispose();
	}

	private void show() throws Exception {
		frame.pack();
		frame.setLocation(50, 50);
		frame.setVisible(true);
		robot = new Robot();
		// Waits for the event queue to empty and then 300 ms more, so painting has reached the
		// screen before a capture or click.
		robot.waitForIdle();
		robot.delay(300);
	}

	private static boolean holds(BufferedImage image, Color color) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Packed ARGB values are compared exactly, so a blended or anti-aliased shade does
				// not count as the colour.
				if (image.getRGB(x, y) == color.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	private BufferedImage capture(JPanel panel) {
		// The panel must be showing, since getLocationOnScreen throws otherwise.
		Point p = panel.getLocationOnScreen();
		return robot.createScreenCapture(new Rectangle(p.x, p.y, panel.getWidth(), panel.getHeight()));
	}

	private void click(JButton button) {
		Point p = button.getLocationOnScreen();
		robot.mouseMove(p.x + button.getWidth() / 2, p.y + button.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waiting after the release lets the action listener run before the caller asserts.
		robot.waitForIdle();
		robot.delay(200);
	}

	@Test
	public void glassPaneStopsClicksWhileShown() throws Exception {
		final int[] clicks = new int[1];
		JButton button = new JButton("Ok");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clicks[0]++;
			}
		});
		frame.getContentPane().add(button);
		InfiniteGlassPane glass = new InfiniteGlassPane();
		frame.setGlassPane(glass);
		show();
		frame.setSize(300, 200);
		robot.waitForIdle();
		glass.setVisible(true);
		click(button);
		// While the glass pane is visible it takes the click, so the count stays 0; once hidden,
		// the same click reaches the button and the count becomes 1.
		assertEquals(0, clicks[0]);
		glass.setVisible(false);
		click(button);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void waiterShowsItsBandOnlyWhileStarted() throws Exception {
		JWaiter waiter = new JWaiter();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(waiter);
		frame.getContentPane().add(panel);
		show();
		waiter.startProgress();
		robot.delay(300);
		// The band colour must appear 300 ms after startProgress and be gone from every pixel 300
		// ms after stopProgress.
		assertTrue(holds(capture(panel), JWaiter.IN_COLOR));
		waiter.stopProgress();
		robot.delay(300);
		assertFalse(holds(capture(panel), JWaiter.IN_COLOR));
	}

	@Test
	public void ramViewerPaintsItsText() throws Exception {
		RamViewer viewer = new RamViewer();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(viewer);
		frame.getContentPane().add(panel);
		show();
		robot.delay(1200);
		BufferedImage image = capture(panel);
		assertTrue(holds(image, new Color(0xCC0000)));
		assertTrue(holds(image, Color.WHITE));
		// the viewer's thread does not keep the program running once its window is closed
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertTrue(!(thread instanceof RamViewer.Runner) || thread.isDaemon());
		}
	}

	@Test
	public void invokeInEdtRunsOnTheEventThread() throws Exception {
		final boolean[] ran = new boolean[2];
		UiUtils.invokeInEDT(new Thread() {
			public void run() {
				ran[0] = SwingUtilities.isEventDispatchThread();
			}
		}, true);
		// Called from the test thread with true, invokeInEDT must have run the body on the event
		// thread before returning, as the check of ran[0] requires.
		assertTrue(ran[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				UiUtils.invokeInEDT(new Thread() {
					public void run() {
						ran[1] = true;
					}
				}, false);
				// from the event thread, the runner has run before invokeInEDT returns
				assertTrue(ran[1]);
			}
		});
	}
}
