/*
 * Starts the program and builds its main window. main first merges the settings file into the
 * system properties and walks the configuration steps, then creates the window on the Swing event
 * thread. The constructor reads the saved searches once, from the requests folder under the
 * expanded xemelios.prg property, and adds one Recherches item per loaded file. Imported files and
 * chosen searches open as internal frames on the desktop through showFrame.
 */
package fr.quanenix.finances.cp.xemelios.ui;

import fr.quanenix.finances.cp.utils.PropertiesExpansion;
import fr.quanenix.finances.cp.xemelios.common.config.ElementModel;
import fr.quanenix.finances.cp.xemelios.common.config.RechercheModel;
import fr.quanenix.finances.cp.xemelios.common.config.SavedRequests;
import fr.quanenix.finances.cp.xemelios.patches.Core3200;
import fr.quanenix.finances.cp.xemelios.ui.admin.DlgSystemConfiguration;
import fr.quanenix.finances.cp.xemelios.ui.ia.JTRIS;
import fr.quanenix.finances.cp.xemelios.ui.ia.Plateau;
import fr.quanenix.finances.cp.xemelios.ui.importDialog.ImportDialog;
import fr.quanenix.finances.cp.xemelios.ui.importDialog.ImportFile;
import fr.quanenix.finances.cp.xemelios.updater.AbstractConfigurator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;


/**
 * Fenêtre principale : un bureau de fenêtres internes et les menus du programme.
 */
public class MainWindow extends JFrame {

  private static final long serialVersionUID = 1L;
  private JDesktopPane desk = new JDesktopPane();
  /* recherches sauvegardées, un fichier par élément */
  private List<SavedRequests> savedRequests = null;

  public MainWindow() {
    super("Documents financiers publics");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setContentPane(desk);
    // The expansion looks keys up in the live system properties, so values that loadConfiguration
    // read from the settings file are seen here. If xemelios.prg is unset, the text
    // ${xemelios.prg} stays in the path unchanged.
    PropertiesExpansion props = new PropertiesExpansion(System.getProperties());
    savedRequests = SavedRequests.load(new File(props.replace("${xemelios.prg}/root/requests")));

    JMenuBar menuBar = new JMenuBar();
    JMenu mnuFile = new JMenu("Fichier");
    JMenuItem mnuImport = new JMenuItem("Importer...");
    mnuImport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        importFiles();
      }
    });
    mnuFile.add(mnuImport);
    JMenuItem mnuQuit = new JMenuItem("Quitter");
    mnuQuit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        System.exit(0);
      }
    });
    mnuFile.add(mnuQuit);
    menuBar.add(mnuFile);

    JMenu mnuRequests = new JMenu("Recherches");
    // Items follow the order in which load sorted the files. requests is final so that each
    // listener keeps its own file, and an element without a libelle attribute gives an item with
    // no text.
    for (final SavedRequests requests : savedRequests) {
      JMenuItem item = new JMenuItem(requests.getElement().getAttribute("libelle"));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // getRequests builds a new Vector on each click, so a search removed with delete since
          // the last opening is no longer offered.
          DlgSelectRequest dlg = new DlgSelectRequest(MainWindow.this, requests.getRequests(), requests.getElement());
          if (dlg.run()) {
            RechercheModel rm = (RechercheModel) dlg.getSelectedItem();
            // The frame shows the chosen search rewritten as XML by toXml, children included,
            // under its libelle as title.
            showFrame(rm.getDisplayName(), new JTextArea(rm.toXml()));
          }
        }
      });
      mnuRequests.add(item);
    }
    menuBar.add(mnuRequests);

    JMenu mnuTools = new JMenu("Outils");
    JMenuItem mnuConfig = new JMenuItem("Paramétrage...");
    mnuConfig.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        new DlgSystemConfiguration(MainWindow.this, true).setVisible(true);
      }
    });
    mnuTools.add(mnuConfig);
    menuBar.add(mnuTools);

    menuBar.add(new WindowMenu("Fenêtres", desk));

    JMenu mnuGames = new JMenu("Jeux");
    JMenuItem mnuTris = new JMenuItem("Tris");
    mnuTris.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        new JTRIS(MainWindow.this).setVisible(true);
      }
    });
    mnuGames.add(mnuTris);
    JMenuItem mnuMorpion = new JMenuItem("Morpion");
    mnuMorpion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        new Plateau();
      }
    });
    mnuGames.add(mnuMorpion);
    menuBar.add(mnuGames);

    setJMenuBar(menuBar);
    setSize(900, 700);
    // A null reference component centres the 900 by 700 window on the screen.
    setLocationRelativeTo(null);
  }

  /**
   * Les recherches sauvegardées d'un élément.
   */
  public SavedRequests getSavedRequest(ElementModel elementModel) {
    for (SavedRequests requests : savedRequests) {
      // Elements are compared by identity, so only an ElementModel taken from this window's list
      // matches; an element parsed again from the same file gives null.
      if (requests.getElement() == elementModel) {
        return requests;
      }
    }
    return null;
  }

  /**
   * Choisit un répertoire, puis les fichiers xml à importer, et liste leurs chemins.
   */
  private void importFiles() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      File dir = chooser.getSelectedFile();
      // A name typed into the chooser need not be an existing folder, so it is checked before the
      // import dialog opens.
      if (!dir.isDirectory()) {
        JOptionPane.showMessageDialog(this, dir.getPath() + " n'est pas un répertoire.", "ERREUR", JOptionPane.ERROR_MESSAGE);
        return;
      }
      List<ImportFile> files = new ImportDialog(this, "Fichiers à importer")
        .startDialog(dir, new String[] {"xml"});
      // An empty choice opens no frame; otherwise each chosen file's path becomes one row of the
      // list.
      if (!files.isEmpty()) {
        Vector<String> paths = new Vector<String>();
        for (ImportFile file : files) {
          paths.add(file.getPath());
        }
        showFrame("Fichiers importés", new JList<String>(paths));
      }
    }
  }

  private void showFrame(String title, JComponent content) {
    // The four flags make the frame resizable, closable, maximizable and iconifiable.
    JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
    frame.setContentPane(new JScrollPane(content));
    frame.setSize(450, 300);
    desk.add(frame);
    frame.setVisible(true);
    // The frame must be on the desktop before setSelected, which declares PropertyVetoException
    // for when a listener refuses the selection.
    try {
      frame.setSelected(true);
    } catch (Throwable th) {
      // la fenêtre reste simplement non sélectionnée
    }
  }

  /**
   * Charge ${xemelios.prg}/root/xemelios.properties dans les propriétés système, puis passe
   * les mises à jour de la configuration, de la plus récente à la plus ancienne.
   */
  public static void loadConfiguration() throws Exception {
    PropertiesExpansion props = new PropertiesExpansion(System.getProperties());
    File xemPropsFile = new File(props.replace("${xemelios.prg}/root/xemelios.properties"));
    if (xemPropsFile.exists()) {
      try (InputStream in = new FileInputStream(xemPropsFile)) {
        // Keys from the file override system properties of the same name, and the configurators
        // built after this see them through their own expansions. A missing file is skipped
        // without error.
        System.getProperties().load(in);
      }
    }
    AbstractConfigurator configurator = new Core3200();
    while (configurator != null) {
      // After each run the loop moves to the step that getPreviousConfigurator names and stops at
      // null. An exception from any run ends the walk and propagates out of main.
      configurator.run();
      configurator = configurator.getPreviousConfigurator();
    }
  }

  public static void main(String[] args) throws Exception {
    // Loading comes before the window because the constructor builds its folder path from the
    // system properties.
    loadConfiguration();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new MainWindow().setVisible(true);
      }
    });
  }
}
