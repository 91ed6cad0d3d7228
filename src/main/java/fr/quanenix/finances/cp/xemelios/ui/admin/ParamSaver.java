/*
 * Contract for a settings panel that persists its own values in saveConfiguration.
 */
package fr.quanenix.finances.cp.xemelios.ui.admin;

interface ParamSaver
{
	public void saveConfiguration();
}
