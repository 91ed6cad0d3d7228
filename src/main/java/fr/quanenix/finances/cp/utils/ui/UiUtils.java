package fr.quanenix.finances.cp.utils.ui;

import javax.swing.SwingUtilities;

public class UiUtils {

	
	
	public static void invokeInEDT(Thread runner, boolean waitForComplete) {
		// On the event dispatch thread the runner's run method is called directly; it is never
		// started, so join returns at once.
		if (SwingUtilities.isEventDispatchThread()) {
			runner.run();
			if (waitForComplete)
				try {
					runner.join();
				} catch (Throwable e) {
					// ignored
				}
		}
		else {
			if (waitForComplete)
				try {
					// Exceptions from the runner and interruption are both swallowed.
					SwingUtilities.invokeAndWait(runner);
				} catch (Throwable e) {
					// ignored
				}
			else
				SwingUtilities.invokeLater(runner);
		}
	}
	
	
	
	
	
}
