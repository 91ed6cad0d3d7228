package fr.quanenix.finances.cp.xemelios.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.quanenix.finances.cp.SwingFinder;
import fr.quanenix.finances.cp.xemelios.common.config.RechercheModel;
import fr.quanenix.finances.cp.xemelios.common.config.SavedRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SavedSearchesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File folder;

  @Before
  public void setUp() throws Exception {
    folder = tmp.newFolder("root", "requests");
    try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, "mandats.xml")), StandardCharsets.UTF_8)) {
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<element id=\"mandat\" libelle=\"Mandats\">\n"
        + "<recherche libelle=\"Janvier\"><valeur>2026-01</valeur></recherche>\n"
        + "<recherche libelle=\"Février &amp; mars\"><valeur>2026-02</valeur></recherche>\n</element>\n");
    }
  }

  /**
   * Clicks the dialog's button of that text once the dialog shows, without waiting on it.
   */
  private static void clickWhenShown(final JDialog dlg, final String text) {
    final Timer timer = new Timer(100, null);
    timer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (dlg.isShowing()) {
          timer.stop();
          SwingFinder.button(dlg.getContentPane(), text).doClick();
        }
      }
    });
    timer.start();
  }

  @Test
  public void dialogListsSearchesAndReturnsTheChosenOne() {
    SavedRequests requests = SavedRequests.load(folder).get(0);
    DlgSelectRequest dlg = new DlgSelectRequest(null, requests.getRequests(), requests.getElement());
    JList list = SwingFinder.find(dlg.getContentPane(), JList.class);
    assertEquals(2, list.getModel().getSize());
    for (int i = 0; i < 2; i++) {
      JLabel row = (JLabel) list.getCellRenderer().getListCellRendererComponent(
        list, list.getModel().getElementAt(i), i, false, false);
      assertEquals(requests.getRequests().get(i).getDisplayName(), row.getText());
      assertNotNull(row.getIcon());
    }
    JLabel selected = (JLabel) list.getCellRenderer().getListCellRendererComponent(
      list, list.getModel().getElementAt(0), 0, true, false);
    selected.setSize(selected.getPreferredSize());
    BufferedImage image = new BufferedImage(selected.getWidth(), selected.getHeight(), BufferedImage.TYPE_INT_RGB);
    selected.paint(image.getGraphics());
    // the selected row is painted in the selection colour
    assertEquals(list.getSelectionBackground().getRGB(), image.getRGB(selected.getWidth() - 2, selected.getHeight() / 2));
    assertEquals("Février & mars", requests.getRequests().get(1).getDisplayName());
    list.setSelectedIndex(1);
    clickWhenShown(dlg, "Ok");
    assertTrue(dlg.run());
    assertSame(requests.getRequests().get(1), dlg.getSelectedItem());

    DlgSelectRequest cancelled = new DlgSelectRequest(null, requests.getRequests(), requests.getElement());
    clickWhenShown(cancelled, "Annuler");
    assertFalse(cancelled.run());
  }

  @Test
  public void deletingSearchRewritesFileWithTheOthers() {
    SavedRequests requests = SavedRequests.load(folder).get(0);
    requests.delete(requests.getRequests().get(0));
    SavedRequests reread = SavedRequests.load(folder).get(0);
    assertEquals("Mandats", reread.getElement().getAttribute("libelle"));
    List<RechercheModel> left = reread.getRequests();
    assertEquals(1, left.size());
    assertEquals("Février & mars", left.get(0).getDisplayName());
    assertEquals("2026-02", left.get(0).getChildren().get(0).getText());
  }
}
