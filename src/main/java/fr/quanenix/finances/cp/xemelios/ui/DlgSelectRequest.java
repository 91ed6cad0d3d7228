/*
 * Shows a modal dialog that lists saved searches and plugin entries and reports which one the user
 * picks; an inner renderer draws each entry with an icon chosen from its resource string. A caller
 * builds it with the entries and the current ElementModel, then calls run(). run() blocks until
 * the dialog hides and returns true only when Ok closed it with a selection; the caller then reads
 * getSelectedItem(). A double left-click acts as Ok, and a right or middle click on a deletable
 * entry offers to delete it from the parent window's saved requests, from the shared vector and
 * from the list.
 */
package fr.quanenix.finances.cp.xemelios.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fr.quanenix.finances.cp.utils.ui.IhmFactory;
import fr.quanenix.finances.cp.xemelios.common.config.ElementModel;
import fr.quanenix.finances.cp.xemelios.common.config.RechercheModel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * Boite de dialogue listant les requêtes sauvegardées et permettant
 * d'en sélectionner l'une pour la réafficher.
 */
public class DlgSelectRequest extends JDialog {

  private static final long serialVersionUID = 3256721779816151348L;
  private static final Logger logger = Logger
    .getLogger(DlgSelectRequest.class);

  // permet de traiter les demandes de fermeture de la fenêtre.
  private Action escapeAction;
  /* liste des recherches sauvegardées */
  private Vector<? extends Object> data;
  /* indique si la boite de dialogue a fermé sur ok */
  private boolean ret = false;
  /* liste parcourable */
  private JList list = null;
  /* fenêtre parente */
  private MainWindow parentFrame = null;
  /* enregistrement courant */
  private ElementModel elementModel = null;
  
  /**
   * Loaded once when the class is initialised and shared by every renderer, which maps each
   * entry's resource string to one of these three icons.
   */
  private static ImageIcon searchSaved;
  private static ImageIcon searchPlugin;
  private static ImageIcon exportPlugin;
  
  static {
    IhmFactory iF = IhmFactory.newInstance();
    exportPlugin = iF.getIconFromResource(
      ImageResources.LST_EXPORT_P);
    searchPlugin = iF.getIconFromResource(
      ImageResources.LST_SEARCH_P);
    searchSaved = iF.getIconFromResource(
      ImageResources.LST_SEARCH_SAV);
  }
  
  /**
   * Construit une boite de dialogue avec la fenêtre 'parent' comme fenêtre parente.
   * 
   * @param parent MainWindow
   * @param data Vector
   * @param elementModel ElementModel
   */
  public DlgSelectRequest(
    MainWindow parent,
    Vector<? extends ListDisplayable> data,
    ElementModel elementModel) {
    // The JDialog constructor calls createRootPane before this body runs, so escapeAction is
    // already set when initComponents builds the cancel button; that field has no initializer,
    // which keeps this value from being reset after the super call.
    super(parent, true);
    this.data = data;
    parentFrame = parent;
    this.elementModel = elementModel;
    initComponents();
  }
  protected void initComponents() {
    // Row numbers step by two to land on the non-spacer rows of the spec below: separators at 2
    // and 6, the text at 4, the 90dlu list at 8 and the buttons at 10.
    int sepInfo = 2;
    int lineInfo = sepInfo + 2;
    int sepData = lineInfo + 2;
    int listLine = sepData + 2;
    int buttonLine1 = listLine + 2;

    JTextArea area = null;

    // Column 2 is a 20dlu indent: separators span columns 2 to 3, while the text and the list sit
    // only in the 160dlu column 3.
    FormLayout fl = new FormLayout(
      "3dlu,20dlu,160dlu,3dlu",
      "7dlu,pref,3dlu,pref,7dlu,pref,3dlu,90dlu,7dlu,pref,7dlu");
    CellConstraints cc = new CellConstraints();
    PanelBuilder pb = new PanelBuilder(fl);
    list = new JList<>(data);

    pb.addSeparator("Informations", cc.xyw(2, sepInfo, 2));
    pb.add(area = new JTextArea(), cc.xy(3, lineInfo));

    pb.addSeparator("Recherches", cc.xyw(2, sepData, 2));
    pb.add(new JScrollPane(list), cc.xy(3, listLine, "fill, fill"));

    JButton pbOk = new JButton("Ok");
    JPanel bPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bPane.add(pbOk);
    JButton pbCancel = null;
    // The cancel button takes its label and its hide behaviour from escapeAction, so Escape and
    // this button do the same thing.
    bPane.add(pbCancel = new JButton(escapeAction));
    pb.add(bPane, cc.xyw(2, buttonLine1, 2));

    area.setEditable(false);
    area.setLineWrap(true);
    area.setRows(3);
    area.setBackground(getBackground());
    area
      .setText("Sélectionnez dans la liste ci-dessous\n"
        + "la recherche que vous souhaitez réafficher.");

    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    list.setCellRenderer(new MyCellRenderer());
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        // A double left-click reuses the Ok button's listener, so the dialog closes only if an
        // entry is selected.
        if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
          pbOk.doClick();
        } else if (evt.getClickCount() == 1
          && (evt.getButton() == MouseEvent.BUTTON2 || evt.getButton() == MouseEvent.BUTTON3)) {
          Point clickPos = evt.getPoint();
          // locationToIndex returns the nearest row, so a click below the last entry targets that
          // entry; on an empty list it returns -1 and there is nothing to delete.
          int index = list.locationToIndex(clickPos);
          if (index < 0) {
            return;
          }
          ListDisplayable ld = (ListDisplayable) list.getModel().getElementAt(
            index);
          if (ld.isDeletable()) {
            JPopupMenu pm = new JPopupMenu();
            JMenuItem mnu = new JMenuItem("Supprimer cette requête");
            mnu.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same value as
                // YES_OPTION, so only Yes deletes.
                if (JOptionPane.showConfirmDialog(
                  DlgSelectRequest.this,
                  "Voulez-vous vraiment supprimer cette requête :\n"
                    + ld.getDisplayName() + " ?") == JOptionPane.OK_OPTION) {
                  logger.debug("suppression");
                  // Deletable entries must be RechercheModel instances for this cast to succeed.
                  RechercheModel rm = (RechercheModel) ld;
                  // The request is deleted from the parent window's store for the current element
                  // first, then removed from the local vector; the list is then rebuilt from that
                  // same vector.
                  parentFrame.getSavedRequest(elementModel).delete(rm);
                  data.remove(rm);
                  list.setListData(data);
                }
              }
            });
            pm.add(mnu);
            pm.show(list, clickPos.x, clickPos.y);
          }
        }
      }
    });
    // Enter triggers the cancel button, not Ok, so pressing Enter closes the dialog without a
    // selection.
    getRootPane().setDefaultButton(pbCancel);
    setContentPane(pb.getPanel());
    pbOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // With no selection, Ok does nothing and the dialog stays open; ret is set before hiding
        // so that run() sees it once setVisible returns.
        if (list.getSelectedValue() != null) {
          ret = true;
          setVisible(false);
        }
      }
    });
    pack();
    setLocationRelativeTo(getParent());
  }
  /**
   * setVisible(true) blocks on this modal dialog until a handler hides it; ret is true only if Ok
   * closed it.
   */
  public boolean run() {
    setVisible(true);
    return ret;
  }
  public Object getSelectedItem() {
    return list.getSelectedValue();
  }
  /**
   * Overrides the root pane factory so that Escape, anywhere in the focused dialog, runs
   * escapeAction and hides the dialog; the action created here is later reused by the cancel
   * button.
   */
  protected JRootPane createRootPane() {
    // détecter escape
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane rp = new JRootPane();
    escapeAction = new AbstractAction("Annuler") {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    };
    rp.registerKeyboardAction(escapeAction, "TOTOTOTO",
      ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rp;
  }

  /**
   * Permet d'afficher des détails sur les lignes : soit une icône
   * soit une action associée.
   */
  private class MyCellRenderer extends DefaultListCellRenderer {
    
    private static final long serialVersionUID = 1L;
    /**
     * Constructeur.
     */
    public MyCellRenderer() {
    }
    public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
      // The default rendering is computed only to borrow its selection colours, border and opacity
      // for the label built below.
      JLabel ancestor =
        (JLabel) super.getListCellRendererComponent(
          list,
          value,
          index,
          isSelected,
          cellHasFocus);
      // Every list entry must implement ListDisplayable.
      ListDisplayable ld = (ListDisplayable) value;

      ImageIcon ii = null;
      JLabel ret = null;

      // A null or unrecognised resource leaves ii null, so the entry shows its name with no icon.
      if (ld.getResource() == null) {
        ret = new JLabel(ld.getDisplayName());
      } else if (ld.getResource().equals(ImageResources.LST_EXPORT_P)) {
        ii = exportPlugin;
      } else if (ld.getResource().equals(ImageResources.LST_SEARCH_P)) {
        ii = searchPlugin;
      } else if (ld.getResource().equals(ImageResources.LST_SEARCH_SAV)) {
        ii = searchSaved;
      }
      ret = new JLabel(ld.getDisplayName(), ii, JLabel.LEFT);

      // A fresh label is returned, so border, colours and opacity are copied from the default
      // rendering to keep selection and focus highlighting.
      ret.setOpaque(ancestor.isOpaque());
      ret.setBorder(ancestor.getBorder());
      ret.setBackground(ancestor.getBackground());
      ret.setForeground(ancestor.getForeground());

      return ret;
    }
  }

}
