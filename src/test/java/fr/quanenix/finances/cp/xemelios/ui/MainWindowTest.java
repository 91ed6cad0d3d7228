package fr.quanenix.finances.cp.xemelios.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.quanenix.finances.cp.xemelios.patches.ConfigurationTest;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private JFrame frame = null;
  private JDesktopPane desk = new JDesktopPane();

  @After
  public void tearDown() {
    ConfigurationTest.clearSettings();
    for (Frame f : Frame.getFrames()) {
      f.dispose();
    }
  }

  private static String[] texts(JMenu menu) {
    String[] ret = new String[menu.getItemCount()];
    for (int i = 0; i < ret.length; i++) {
      // a separator has no item
      ret[i] = (menu.getItem(i) == null) ? null : menu.getItem(i).getText();
    }
    return ret;
  }

  @Test
  public void startedWindowHoldsDesktopAndMenus() throws Exception {
    File requests = tmp.newFolder("root", "requests");
    try (FileWriter out = new FileWriter(new File(requests, "mandats.xml"))) {
      out.write("<element id=\"mandat\" libelle=\"Mandats\"><recherche libelle=\"Tous\"/></element>");
    }
    System.setProperty("xemelios.prg", tmp.getRoot().getPath());
    MainWindow.main(new String[0]);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    MainWindow window = null;
    for (Frame f : Frame.getFrames()) {
      if (f instanceof MainWindow && f.isVisible()) {
        window = (MainWindow) f;
      }
    }
    assertTrue(window.getContentPane() instanceof JDesktopPane);
    JMenuBar bar = window.getJMenuBar();
    assertEquals(5, bar.getMenuCount());
    assertArrayEquals(new String[] {"Importer...", "Quitter"}, texts(bar.getMenu(0)));
    assertArrayEquals(new String[] {"Mandats"}, texts(bar.getMenu(1)));
    assertArrayEquals(new String[] {"Paramétrage..."}, texts(bar.getMenu(2)));
    assertTrue(bar.getMenu(3) instanceof WindowMenu);
    assertEquals("Fenêtres", bar.getMenu(3).getText());
    assertArrayEquals(new String[] {"Tris", "Morpion"}, texts(bar.getMenu(4)));
  }

  /**
   * Opens count internal frames on an 800x600 desktop shown in a frame.
   */
  private JInternalFrame[] open(int count) {
    desk.setPreferredSize(new Dimension(800, 600));
    frame = new JFrame();
    frame.setContentPane(desk);
    frame.pack();
    frame.setVisible(true);
    for (int i = 0; i < count; i++) {
      JInternalFrame f = new JInternalFrame("F" + i, true, true, true, true);
      f.setSize(100, 100);
      desk.add(f);
      f.setVisible(true);
    }
    return desk.getAllFrames();
  }

  @Test
  public void cascadeOffsetsAndShrinksFrames() {
    JInternalFrame[] frames = open(3);
    WindowMenu.cascade(desk);
    for (int i = 0; i < 3; i++) {
      assertEquals(new Rectangle((2 - i) * 24, (2 - i) * 24, 704, 504), frames[i].getBounds());
    }
    assertTrue(frames[0].isSelected());
  }

  @Test
  public void tileGivesGridAndFullWidthLastRow() {
    JInternalFrame[] frames = open(5);
    WindowMenu.tile(desk);
    assertEquals(new Rectangle(0, 0, 400, 200), frames[0].getBounds());
    assertEquals(new Rectangle(400, 0, 400, 200), frames[1].getBounds());
    assertEquals(new Rectangle(0, 200, 400, 200), frames[2].getBounds());
    assertEquals(new Rectangle(400, 200, 400, 200), frames[3].getBounds());
    assertEquals(new Rectangle(0, 400, 800, 200), frames[4].getBounds());
  }

  @Test
  public void menuListsFramesFlagsSelectedAndReducesAll() throws Exception {
    JInternalFrame[] frames = open(2);
    frames[1].setSelected(true);
    WindowMenu menu = new WindowMenu("Fenêtres", desk);
    menu.menuSelectionChanged(true);
    // the frames in the desktop's order, the selected one first
    JInternalFrame[] listed = desk.getAllFrames();
    assertSame(frames[1], listed[0]);
    assertArrayEquals(new String[] {"Cascade", "Mosaïque", "Tout réduire", null, frames[1].getTitle(), frames[0].getTitle()},
      texts(menu));
    assertNotNull(menu.getItem(4).getIcon());
    assertNull(menu.getItem(5).getIcon());
    menu.getItem(2).doClick();
    assertTrue(frames[0].isIcon());
    assertTrue(frames[1].isIcon());
  }

  @Test
  public void toFrontActionToggles() {
    JInternalFrame[] frames = open(2);
    WindowMenu.ToFrontAction action = new WindowMenu(desk).new ToFrontAction(frames[1]);
    assertFalse(frames[1].isSelected());
    action.actionPerformed(null);
    assertTrue(frames[1].isSelected());
    assertSame(frames[1], desk.getSelectedFrame());
    action.actionPerformed(null);
    assertTrue(frames[1].isIcon());
    action.actionPerformed(null);
    assertFalse(frames[1].isIcon());
  }
}
