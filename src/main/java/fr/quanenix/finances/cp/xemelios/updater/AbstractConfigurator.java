package fr.quanenix.finances.cp.xemelios.updater;

import fr.quanenix.finances.cp.utils.PropertiesExpansion;

/**
 * A step that updates the configuration. A run may name the step that comes before it,
 * which the start runs next, until none is left.
 */
public abstract class AbstractConfigurator {

	/** the system properties, to expand ${name} references */
	protected PropertiesExpansion props = new PropertiesExpansion(System.getProperties());

	/**
	 * Null ends the chain that loadConfiguration walks.
	 */
	private AbstractConfigurator previousConfigurator = null;

	/**
	 * Called before the previous step is asked for, so an implementation may set that step here.
	 */
	public abstract void run() throws Exception;

	public AbstractConfigurator getPreviousConfigurator() {
		return previousConfigurator;
	}

	public void setPreviousConfigurator(AbstractConfigurator previousConfigurator) {
		this.previousConfigurator = previousConfigurator;
	}
}
