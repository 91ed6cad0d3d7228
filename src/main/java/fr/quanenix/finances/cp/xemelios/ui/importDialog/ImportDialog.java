/*
 * Shows a modal dialog listing, as a checkable tree, the files under a chosen directory that match
 * the given extensions, and returns the files left checked. startDialog first calls
 * createImportFileModel. That method walks the directory with commons-io, turns each file path
 * into a chain of nodes from the root down with splitPath, and merges each chain into one tree
 * through addSorted and matchingChild. The resulting ImportFileTreeTableModel backs the
 * JXTreeTable of InnerImportDialog. Its Ok handler writes the checked files into the shared
 * resultList field, which startDialog returns once the dialog is hidden.
 */
package fr.quanenix.finances.cp.xemelios.ui.importDialog;

import fr.quanenix.finances.cp.utils.ui.IhmFactory;
import fr.quanenix.finances.cp.xemelios.ui.ImageResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTreeTable;

public class ImportDialog
{
    private static final Logger logger = Logger.getLogger(ImportDialog.class);
    private JFrame parent = null;
    private String title = "";
    /**
     * Assigned only by the Ok handler of the inner dialog; Cancel or closing the window leave it
     * unchanged, so it stays empty on a first call.
     */
    protected List<ImportFile> resultList = new ArrayList<ImportFile>();

    public ImportDialog(JFrame parent, String title)
    {
        this.parent = parent;
        this.title = title;
    }

    /**
     * Blocks until the dialog is hidden, because the dialog is modal and setVisible(true) does not
     * return before then. Returns the files checked when Ok was pressed, and shows no dialog when
     * rootDir is not a directory.
     */
    public List<ImportFile> startDialog(
        File rootDir,
        String [] extensions)
    {
        ImportFileTreeTableModel model = createImportFileModel(
            rootDir, extensions);
        if (model == null) {
            return resultList;
        }
        InnerImportDialog dialog = new InnerImportDialog(
            model, parent, title, true);
        dialog.setVisible(true);
        // Ok and Cancel only hide the dialog, so it is released here; by now resultList already
        // holds whatever Ok stored.
        dialog.dispose();
        return resultList;
    }

    /**
     * Non-static so that its Ok handler can assign the enclosing ImportDialog's resultList. Every
     * toolbar and bottom button registers this dialog as its listener, and actionPerformed tells
     * them apart by event source.
     */
    class InnerImportDialog extends JDialog implements ActionListener
    {
        JButton boutonExpandAll;
        JButton boutonCollapseAll;
        JButton boutonSelectAll;
        JButton boutonSelectNone;
        JButton boutonOk;
        JButton boutonAnnuler;
        static final long serialVersionUID = 345134599L;
        private JXTreeTable treeTable;
        private ImportFileTreeTableModel importFileTreeTableModel = null;

        public InnerImportDialog(
            ImportFileTreeTableModel model,
            JFrame parent,
            String title,
            boolean modal)
        {
            super(parent, title, modal);
            importFileTreeTableModel = model;
            treeTable = new JXTreeTable(importFileTreeTableModel);
            JScrollPane jScrollPane1 = new JScrollPane();
            // Closing through the window decoration disposes the dialog, which also ends the modal
            // wait in startDialog without touching resultList.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jScrollPane1.setViewportView(treeTable);
            jScrollPane1.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            boutonOk = new JButton("Ok");
            boutonOk.addActionListener(this);
            boutonAnnuler = new JButton("Annuler");
            boutonAnnuler.addActionListener(this);
            JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
            toolbar.setFloatable(false);
            toolbar.setRollover(true);

            IhmFactory ihmFactory = IhmFactory.newInstance();
            boutonExpandAll = new JButton(ihmFactory
                .getIconFromResource(ImageResources.EXPAND_ALL));
            boutonExpandAll.setToolTipText("Déplier l'arborescence");
            boutonExpandAll.addActionListener(this);
            toolbar.add(boutonExpandAll);
            boutonCollapseAll = new JButton(ihmFactory
                .getIconFromResource(ImageResources.COLLAPSE_ALL));
            boutonCollapseAll.setToolTipText("Replier l'arborescence");
            boutonCollapseAll.addActionListener(this);
            toolbar.add(boutonCollapseAll);
            boutonSelectAll = new JButton(ihmFactory
                .getIconFromResource(ImageResources.SELECT_ALL));
            boutonSelectAll.setToolTipText("Tout sélectionner");
            boutonSelectAll.addActionListener(this);
            toolbar.add(boutonSelectAll);
            boutonSelectNone = new JButton(ihmFactory
                .getIconFromResource(ImageResources.SELECT_NONE));
            boutonSelectNone.setToolTipText("Tout désélectionner");
            boutonSelectNone.addActionListener(this);
            toolbar.add(boutonSelectNone);

            // The toolbar spans the full width at the top; below it the scrolling tree table grows
            // with the dialog, and Cancel then Ok sit at the bottom right on one baseline.
            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.LEADING)
                .add(
                    layout.createSequentialGroup().addContainerGap().add(
                        layout
                            .createParallelGroup(GroupLayout.TRAILING)
                            .add(
                                GroupLayout.LEADING,
                                jScrollPane1,
                                GroupLayout.DEFAULT_SIZE,
                                434,
                                Short.MAX_VALUE).add(
                                layout.createSequentialGroup().add(
                                    boutonAnnuler).addPreferredGap(
                                    LayoutStyle.RELATED).add(boutonOk)))
                        .addContainerGap()).add(
                    toolbar,
                    GroupLayout.DEFAULT_SIZE,
                    458,
                    Short.MAX_VALUE));

            layout
                .setVerticalGroup(layout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(
                        GroupLayout.TRAILING,
                        layout
                            .createSequentialGroup()
                            .add(
                                toolbar,
                                GroupLayout.PREFERRED_SIZE,
                                25,
                                GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(
                                jScrollPane1,
                                GroupLayout.DEFAULT_SIZE,
                                365,
                                Short.MAX_VALUE).addPreferredGap(
                                LayoutStyle.RELATED).add(
                                layout
                                    .createParallelGroup(GroupLayout.BASELINE)
                                    .add(boutonOk).add(boutonAnnuler))
                            .addContainerGap()));
            pack();
            // Runs after pack, so this fixed size replaces the packed one.
            setSize(500, 400);
            // Column 1 is the check box column and column 0 the file name column, matching
            // A_IMPORTER and NOM_FICHIER in the model.
            TableColumn col = treeTable.getColumnModel().getColumn(1);
            col.setPreferredWidth(200);
            col.setMinWidth(100);
            col = treeTable.getColumnModel().getColumn(0);
            col.setMinWidth(200);
            col.setPreferredWidth(380);
        }

        public void actionPerformed(
            ActionEvent event)
        {
            Object cmd = event.getSource();
            if (cmd.equals(boutonExpandAll)) {
                treeTable.expandAll();
            }
            else if (cmd.equals(boutonCollapseAll)) {
                treeTable.collapseAll();
            }
            else if (cmd.equals(boutonSelectAll)) {
                importFileTreeTableModel.selectAll();
            }
            else if (cmd.equals(boutonSelectNone)) {
                importFileTreeTableModel.selectNone();
            }
            else if (cmd.equals(boutonOk)) {
                // Reads the check states as they stand when Ok is pressed; hiding the dialog then
                // lets startDialog return.
                resultList = importFileTreeTableModel.getFilesToImportList();
                setVisible(false);
            }
            else if (cmd.equals(boutonAnnuler)) {
                setVisible(false);
            }
        }
    }

    /**
     * The root node holds rootDir itself, and each matching file at any depth below it sits under
     * nodes for its intermediate directories. A directory that holds no matching file gets no
     * node.
     */
    public ImportFileTreeTableModel createImportFileModel(
        File rootDir,
        String[] extensions)
    {
        ImportFileTreeTableModel model = null;
        if (!rootDir.isDirectory()) {
            return model;
        }

        ImportFile racineDir = new ImportFile(rootDir);
        MyTreeNode racine = splitPath(racineDir, racineDir);

        // Recursive walk; per commons-io, extensions are given without the dot, and null selects
        // every file.
        Iterator<File> iter = FileUtils.iterateFiles(rootDir, extensions, true);
        File fichier;
        ImportFile fichierImport = null;
        while (iter.hasNext()) {
            fichier = iter.next();
            fichierImport = new ImportFile(fichier);
            addSorted(racine, splitPath(fichierImport, racineDir));
        }
        model = new ImportFileTreeTableModel(racine);
        return model;
    }

    /**
     * Builds a chain of single-child nodes from upToDir down to the file and returns its top node,
     * each node holding a fresh ImportFile. For root /d and file /d/a/x.xml it returns /d, then a,
     * then x.xml. Climbing stops at upToDir, or at the filesystem root when the file lies outside
     * it; a file equal to upToDir gives a lone node.
     */
    private MyTreeNode splitPath(
        ImportFile fichierImport,
        ImportFile upToDir)
    {
        MyTreeNode currentNode = new MyTreeNode(fichierImport);
        if (upToDir.getFile().equals(fichierImport.getFile())) {
            return currentNode;
        }
        File parentFile;
        File upDir = upToDir.getFile();
        while ((parentFile = ((ImportFile) currentNode.getUserObject())
            .getFile().getParentFile()) != null) {
            ImportFile parentImportFile = new ImportFile(parentFile);
            MyTreeNode parentNode = new MyTreeNode(parentImportFile);
            parentNode.add(currentNode);
            currentNode = parentNode;
            if (parentFile.equals(upDir)) {
                break;
            }
        }
        return currentNode;
    }

    /**
     * Walks racine and the chain downwards together while the chain's next node has an equal child
     * in the tree, then attaches the rest of the chain under the deepest match. With the tree /d,
     * a, x.xml and the chain /d, a, y.xml, both /d and a match, and y.xml joins a beside x.xml.
     * Children are appended in arrival order.
     */
    private void addSorted(
        MyTreeNode racine,
        MyTreeNode newNode)
    {
        MyTreeNode newNodeBrowser = newNode;
        MyTreeNode rootBrowser = racine;
        boolean continuer = true;
        while (continuer) {
            ImportFile newNodeBrowserFile = (ImportFile) newNodeBrowser
                .getUserObject();
            ImportFile rootBrowserFile = (ImportFile) rootBrowser.getUserObject();
            if (newNodeBrowserFile.equals(rootBrowserFile)) {
                // on cherche le niveau suivant dans les 2 arbres...
                newNodeBrowser = (MyTreeNode) newNodeBrowser.getFirstChild();
                MyTreeNode rootSon = matchingChild(newNodeBrowser, rootBrowser);
                if (rootSon != null) {
                    rootBrowser = rootSon;
                    continue;
                }
                continuer = false;
            }
            else {
                // Reachable only on the first pass, because later passes compare a node with the
                // child it was just matched to; the whole chain then goes under racine.
                continuer = false;
            }
        }
        // add first detaches the node from its chain parent, so the matched upper chain nodes are
        // left unreferenced.
        rootBrowser.add(newNodeBrowser);
    }

    /**
     * Linear scan of the direct children of rootBrowser; returns the first child whose ImportFile
     * has an equal File, or null.
     */
    private MyTreeNode matchingChild(
        DefaultMutableTreeNode newNodeBrowser,
        DefaultMutableTreeNode rootBrowser)
    {
        MyTreeNode result = null;
        ImportFile newNodeBrowserFile = (ImportFile) newNodeBrowser
            .getUserObject();
        Enumeration enumerator = rootBrowser.children();
        MyTreeNode child;
        ImportFile childFile;
        while (enumerator.hasMoreElements() && (result == null)) {
            child = (MyTreeNode) enumerator.nextElement();
            childFile = (ImportFile) child.getUserObject();
            if (childFile.equals(newNodeBrowserFile)) {
                result = child;
            }
        }
        return result;
    }

    /**
     * Keeps its own reference to the ImportFile that is also its user object, so isLeaf reaches
     * the file without a cast.
     */
    public class MyTreeNode extends DefaultMutableTreeNode
    {
        
        private ImportFile importFile;

        public MyTreeNode(ImportFile iFile)
        {
            super(iFile);
            importFile = iFile;
        }

        /**
         * Queries the filesystem on each call, so an empty directory still shows as expandable.
         * Results are logged at debug level.
         */
        @Override
        public boolean isLeaf()
        {
            // un noeud est une feuille s'il ne correspond pas à un répertoire
            boolean ret = !importFile.getFile().isDirectory();
            logger.debug("isLeaf(" + importFile.getFile().getName() + ")->"
                + ret);
            if (ret) {
                logger.debug("\thas " + getChildCount() + " childs");
            }
            return ret;
        }

    }
}
