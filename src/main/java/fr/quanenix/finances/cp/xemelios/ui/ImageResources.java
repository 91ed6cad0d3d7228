/*
 * Holds classpath-relative paths of the interface's images, plus one text file, as string
 * constants. They are passed to IhmFactory.getIconFromResource or compared with a
 * ListDisplayable's getResource(), as DlgSelectRequest does.
 */
package fr.quanenix.finances.cp.xemelios.ui;

/**
 * Fields of an interface are implicitly public, static and final, so any class can read these by
 * name without an instance.
 */
public interface ImageResources {
  /* resource constants */
  public static final  String SPLASH = "fr/quanenix/finances/cp/xemelios/ui/resources/montage3.jpg";
  /**
   * ABOUT names the same file as SPLASH.
   */
  public static final  String ABOUT = "fr/quanenix/finances/cp/xemelios/ui/resources/montage3.jpg";
  public static final  String DELETE_ROW = "fr/quanenix/finances/cp/xemelios/ui/resources/deleteRow.png";
  public static final  String SORT_ASC = "fr/quanenix/finances/cp/xemelios/ui/resources/sort-asc.png";
  public static final  String SORT_DESC = "fr/quanenix/finances/cp/xemelios/ui/resources/sort-desc.png";
  public static final  String FLAG_MENU = "fr/quanenix/finances/cp/xemelios/ui/resources/flagMenu.png";
  public static final  String CLEAR_ALL = "fr/quanenix/finances/cp/xemelios/ui/resources/clearAll.png";
  public static final  String SEARCH = "fr/quanenix/finances/cp/xemelios/ui/resources/search.png";
  public static final  String SEARCH_BG = "fr/quanenix/finances/cp/xemelios/ui/resources/search_bg.png";
  public static final  String ICON_X = "fr/quanenix/finances/cp/xemelios/ui/resources/iconX.png";
  public static final  String ICON_O = "fr/quanenix/finances/cp/xemelios/ui/resources/iconO.png";
  public static final  String EDITEUR = "fr/quanenix/finances/cp/xemelios/ui/resources/logo_editeur.jpg";
  public static final String ADD = "fr/quanenix/finances/cp/xemelios/ui/resources/add.png";
  /**
   * Unlike the other constants, VERSION names a text file rather than an image.
   */
  public static final String VERSION = "fr/quanenix/finances/cp/xemelios/ui/resources/release.txt";
  public static final String REFERENTIEL = "fr/quanenix/finances/cp/xemelios/ui/resources/referentiel.png";
  public static final String SAVE = "fr/quanenix/finances/cp/xemelios/ui/resources/save.png";
  public static final String OPEN_REQUEST = "fr/quanenix/finances/cp/xemelios/ui/resources/openRequest.png";
  public static final String PRINT = "fr/quanenix/finances/cp/xemelios/ui/resources/print.png";
  public static final String GO = "fr/quanenix/finances/cp/xemelios/ui/resources/go.png";
  /**
   * The three LST_ constants also act as keys: DlgSelectRequest loads one icon for each and
   * matches an entry's getResource() against them with equals. An entry must therefore return
   * exactly one of these strings to get the matching icon.
   */
  public static final String LST_SEARCH_SAV = "fr/quanenix/finances/cp/xemelios/ui/resources/list-search-saved.png";
  public static final String LST_SEARCH_P = "fr/quanenix/finances/cp/xemelios/ui/resources/list-search-plug.png";
  public static final String LST_EXPORT_P = "fr/quanenix/finances/cp/xemelios/ui/resources/list-export-plug.png";
  public static final String BRW_PREVIOUS = "fr/quanenix/finances/cp/xemelios/ui/resources/previous.png";
  public static final String BRW_NEXT = "fr/quanenix/finances/cp/xemelios/ui/resources/next.png";
  public static final String PAGE_UP = "fr/quanenix/finances/cp/xemelios/ui/resources/page-up.png";
  public static final String PAGE_DOWN = "fr/quanenix/finances/cp/xemelios/ui/resources/page-down.png";
  public static final String PAGE_FIRST = "fr/quanenix/finances/cp/xemelios/ui/resources/page-first.png";  
  public static final String PAGE_PREVIOUS = "fr/quanenix/finances/cp/xemelios/ui/resources/page-previous.png";
  public static final String PAGE_NEXT = "fr/quanenix/finances/cp/xemelios/ui/resources/page-next.png";
  public static final String PAGE_LAST = "fr/quanenix/finances/cp/xemelios/ui/resources/page-last.png"; 
  
  public static final String ICON_UPDATE = "fr/quanenix/finances/cp/xemelios/ui/resources/update.png";
  public static final String ICON_COMPONENTS = "fr/quanenix/finances/cp/xemelios/ui/resources/components.png";  
  public static final String XEMELIOS_COMPONENT_ICON = "fr/quanenix/finances/cp/xemelios/ui/resources/xemelios-comp.png";
  public static final String CONFIG_COMPONENT_ICON = "fr/quanenix/finances/cp/xemelios/ui/resources/config-comp.png";
  public static final String FEATURE_COMPONENT_ICON = "fr/quanenix/finances/cp/xemelios/ui/resources/feature-comp.png";
  
  public static final String PJ_PAPER = "fr/quanenix/finances/cp/xemelios/ui/resources/pj-paper.png";
  public static final String PJ_DVD = "fr/quanenix/finances/cp/xemelios/ui/resources/pj-dvd.png";
  public static final String PJ_ONLINE = "fr/quanenix/finances/cp/xemelios/ui/resources/pj-online.png";
  public static final String PJ_AVAILABLE = "fr/quanenix/finances/cp/xemelios/ui/resources/pj-available.png";
  public static final String PJ_UNAVAILABLE = "fr/quanenix/finances/cp/xemelios/ui/resources/pj-unavailable.png";
  public static final String ENVIRONMENT = "fr/quanenix/finances/cp/xemelios/ui/resources/environment.png";
  public static final String EXPAND_ALL = "fr/quanenix/finances/cp/xemelios/ui/resources/expandAll.png";
  public static final String COLLAPSE_ALL = "fr/quanenix/finances/cp/xemelios/ui/resources/collapseAll.png";
  public static final String SELECT_ALL = "fr/quanenix/finances/cp/xemelios/ui/resources/selectAll.png";
  public static final String SELECT_NONE = "fr/quanenix/finances/cp/xemelios/ui/resources/selectNone.png";
}
