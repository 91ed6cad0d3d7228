/*
 * Provides a window menu for a JDesktopPane that is rebuilt each time it is selected. It holds
 * three fixed entries (Cascade, Mosaïque, Tout réduire), a separator when frames exist, then one
 * entry per internal frame, with a flag on the selected one. Each frame entry runs a ToFrontAction
 * that either brings the frame forward or iconifies it. The public static cascade and tile methods
 * work on all frames or on one layer and delegate to private helpers that compute bounds from the
 * desktop's size. Failing or vetoed state changes are swallowed so that one frame cannot stop the
 * others.
 */
package fr.quanenix.finances.cp.xemelios.ui;

import fr.quanenix.finances.cp.utils.ui.IhmFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * a menu to list opened internal frames.
 */
public class WindowMenu extends JMenu {

  private static Logger logger = Logger.getLogger(WindowMenu.class);
  
  /**
   * menus items Cascade, Mosaique et Tout réduire.
   */
  private JMenuItem[] cstMenus = null;
  /**
   * menu current mark
   */
  private static Icon flagIcon =
    IhmFactory.newInstance().getIconFromResource(ImageResources.FLAG_MENU);
  private static final long serialVersionUID = 3257572810372100920L;
  private JDesktopPane desk = null;

  /**
   * Constructeur
   * 
   * @param desk JDesktopPane
   */
  public WindowMenu(JDesktopPane desk) {
    super();
    this.desk = desk;
    initialize();
  }
  /**
   * Constructeur
   * 
   * @param title
   * @param desk JDesktopPane
   */
  public WindowMenu(String title, JDesktopPane desk) {
    super(title);
    this.desk = desk;
    initialize();
  }
  /**
   * Constructeur
   * 
   * @param a
   * @param desk JDesktopPane
   */
  public WindowMenu(Action a, JDesktopPane desk) {
    super(a);
    this.desk = desk;
    initialize();
  }
  /**
   * Constructeur
   * 
   * @param title
   * @param tearOff
   * @param desk JDesktopPane
   */
  public WindowMenu(String title, boolean tearOff, JDesktopPane desk) {
    super(title, tearOff);
    this.desk = desk;
    initialize();
  }
  
  /**
   * Builds the three fixed items once; showWindowMenu re-adds these same instances after every
   * removeAll.
   */
  private void initialize() {
   /* initialiser cascade, mosaique et tout réduire */
   cstMenus = new JMenuItem[3];
   cstMenus[0] = new JMenuItem("Cascade");
   cstMenus[0].addActionListener(
     new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cascade(desk);
      }
    });
   cstMenus[1] = new JMenuItem("Mosaïque");
   cstMenus[1].addActionListener(
     new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tile(desk);
      }
    });
   cstMenus[2] = new JMenuItem("Tout réduire");
   cstMenus[2].addActionListener(
     new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Each frame is iconified separately, and a failing setIcon is ignored, so the remaining
        // frames are still iconified.
        JInternalFrame[] frames = desk.getAllFrames();
        for ( JInternalFrame frame : frames) {
          try {
            frame.setIcon(true);
          } catch (Throwable e1) {
            // on en tient pas compte
          }
        }
      }
    });
  }
  
  /**
   * Rebuilds the items before the superclass handles the selection, so the list reflects frames
   * opened or closed since the menu was last shown.
   */
  public void menuSelectionChanged(boolean isIncluded) {
    if (isIncluded) {
      showWindowMenu();
    }
    super.menuSelectionChanged(isIncluded);
  }

  private void showWindowMenu() {
    // Without a desktop, the error is logged and the previous contents stay in place.
    if (desk == null) {
      logger.error("desk is null !");
      return;
    }
    JInternalFrame[] frames = desk.getAllFrames();
          
    
    this.removeAll();
    reAddMenus(frames);
    for (JInternalFrame frame: frames) {
      JMenuItem item = new JMenuItem(new ToFrontAction(frame));
      // on place un drapeau sur l'item de l'occurrence courante
      if (desk.getSelectedFrame() == frame) {
        item.setIcon(flagIcon);
      }
      add(item);
    }
  }
  
  private void reAddMenus(JInternalFrame[] frames) {
    for (JMenuItem it:cstMenus) {
      add(it);
    }
    // The separator is added only when at least one frame entry will follow.
    if (frames != null && frames.length>0) {
      addSeparator();
    }
  }
  
  /**
   * Dispose en cascade les fenêtres d'une couche donnée.
   * 
   * @param desktopPane JDesktopPane
   * @param layer int
   */
  public static void cascade(JDesktopPane desktopPane, int layer) {
    JInternalFrame[] frames = desktopPane.getAllFramesInLayer(layer);
    if (frames.length == 0) {
      return;
    }
    cascade(frames, desktopPane.getBounds(), 24);
  }
  public static void cascade(JDesktopPane desktopPane) {
    JInternalFrame[] frames = desktopPane.getAllFrames();
    if (frames.length == 0) {
      return;
    }
    cascade(frames, desktopPane.getBounds(), 24);
  }

  /**
   * Déplace l'un après l'autres les internal frames sur le Desktop.
   * 
   * @param frames JinternalFrame[]
   * @param dBounds Rectangle
   * @param separation int
   */
  private static void cascade(JInternalFrame[] frames, Rectangle dBounds, int separation) {
    // Example: 3 frames with separation 24 give a margin of 96, so every frame is the desktop
    // width minus 96 wide; frames[2] is placed at offset 0, frames[1] at 24 and frames[0] at 48.
    int margin = frames.length * separation + separation;
    int width = dBounds.width - margin;
    int height = dBounds.height - margin;
    // Walking backwards and calling toFront each time leaves frames[0] on top, and only that frame
    // is then activated and selected.
    for (int i = frames.length - 1; i >= 0; i--) {
      frames[i].setBounds(
        dBounds.x + (frames.length - i - 1) * separation,
        dBounds.y + (frames.length - i - 1) * separation,
        width,
        height);
      try {
        frames[i].setIcon(false);
      } catch (Throwable th) {
      }
      frames[i].toFront();
      if (i == 0) {
        frames[i].getDesktopPane().getDesktopManager().activateFrame(frames[i]);
        try {
          frames[i].setSelected(true);
        } catch (Throwable th) {
        }
      }
    }
  }

  /**
   * Dispose en mosaïque les fenêtres d'une couche donnée.
   * 
   * @param desktopPane JDesktopPane
   * @param layer int
   */
  public static void tile(JDesktopPane desktopPane, int layer) {
    JInternalFrame[] frames = desktopPane.getAllFramesInLayer(layer);

    if (frames.length == 0) {
      return;
    }
    tile(frames, desktopPane.getBounds());
  }
  public static void tile(JDesktopPane desktopPane) {
    JInternalFrame[] frames = desktopPane.getAllFrames();

    if (frames.length == 0) {
      return;
    }
    tile(frames, desktopPane.getBounds());
  }
  private static void tile(JInternalFrame[] frames, Rectangle dBounds) {
    // cols is the floor of the square root and rows is the ceiling of n divided by cols, so
    // lastRow, the count in the bottom row, is between 1 and cols. Example with 5 frames: cols 2,
    // rows 3, lastRow 1.
    int cols = (int) Math.sqrt(frames.length);
    int rows = (int) Math.ceil(((double) frames.length) / cols);
    int lastRow = frames.length - cols * (rows - 1);
    int w, h;
    if (lastRow == 0) {
      rows--;
      h = dBounds.height / rows;
    } else {
      // h is computed before rows is decremented, so with 5 frames each height is a third of the
      // desktop. The short bottom row is laid out here, its frames sharing the full width;
      // frames[4] takes all of it alone, and rows drops to 2 for the full grid below.
      h = dBounds.height / rows;
      if (lastRow < cols) {
        rows--;
        w = dBounds.width / lastRow;
        for (int i = 0; i < lastRow; i++) {
          frames[cols * rows + i].setBounds(i * w, rows * h, w, h);
          try {
            frames[cols * rows + i].setIcon(false);
          } catch (Throwable th) {
          }
        }
      }
    }

    // The remaining rows form a full grid of cols columns; with 5 frames, frames 0 to 3 each get
    // half the width. Positions start at 0,0 inside the desktop, not at its bounds' x and y.
    w = dBounds.width / cols;
    for (int j = 0; j < rows; j++) {
      for (int i = 0; i < cols; i++) {
        frames[i + j * cols].setBounds(i * w, j * h, w, h);
        try {
          frames[i + j * cols].setIcon(false);
        } catch (Throwable th) {
        }
      }
    }
  }
  /**
   * Menu action for one internal frame, labelled with the frame title read when the item is built.
   */
  public class ToFrontAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private JInternalFrame frame = null;
    public ToFrontAction(JInternalFrame frame) {
      super(frame.getTitle());
      this.frame = frame;
    }
    public void actionPerformed(ActionEvent evt) {
      // A frame that is not selected, or is selected but iconified, is activated, restored and
      // selected. A selected frame that is showing is iconified instead, so choosing the current
      // window twice toggles it.
      if (!frame.isSelected())
        {
        frame.getDesktopPane().getDesktopManager().activateFrame(frame);
        try
        {
          frame.setIcon(false);
          frame.setSelected(true);
        } catch (Throwable th) {
        }
        } else if (frame.isIcon()) {
          frame.getDesktopPane().getDesktopManager().activateFrame(frame);
          try
          {
            frame.setIcon(false);
            frame.setSelected(true);
          } catch (Throwable th) {
          }
        } else {
          try {
            frame.setIcon(true);
          } catch (Throwable th) {
          }
        }
    }
  }
}
