/*
 * Declares two callbacks: one to refresh toolbar buttons and one to receive a base URL string.
 */
package fr.quanenix.finances.cp.xemelios.ui;

public interface UpdatableToolbar {
  public void updateToolbarButtons();
  public void setBaseUrl(String value);
}
