package fr.quanenix.finances.cp.xemelios.ui;

/**
 * les objets implémentant cette interface seront utilisable 
 * pour affiche des recherches datées, etc
 *
 */
public interface ListDisplayable {
  /**
   * Un identifiant de l'image à utiliser pour l'affichage.
   * @return String
   */
  public String getResource();
  /**
   * Le nom à afficher à l'écran.
   * 
   * @return String
   */
  public String getDisplayName();
  /**
   * indique si l'occurrence est supprimable.<br>
   * la méthode n'est pas liée à une action de suppression, elle indique juste si
   * l'occurrence peut être supprimée.
   */
  public boolean isDeletable(); 
}
