package fr.quanenix.finances.cp.utils.ui;

import java.lang.reflect.InvocationTargetException;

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
					// An exception from the runner reaches the caller, as it does on the event
					// thread; an interruption is swallowed.
					SwingUtilities.invokeAndWait(runner);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (InterruptedException e) {
					// ignored
				}
			else
				SwingUtilities.invokeLater(runner);
		}
	}
	
	
	
	
	
}
