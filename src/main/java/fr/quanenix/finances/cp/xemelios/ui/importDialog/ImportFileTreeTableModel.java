/*
 * Table model for a JXTreeTable whose nodes are DefaultMutableTreeNodes holding ImportFile user
 * objects: column 0 shows the name and column 1 an editable Boolean check. Editing a check spreads
 * it through the tree, while selectAll and selectNone set every node at once. Each of these then
 * calls nodesChanged on the root. getFilesToImportList later collects the checked regular files.
 */
package fr.quanenix.finances.cp.xemelios.ui.importDialog;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class ImportFileTreeTableModel extends DefaultTreeTableModel
{
    private static final Logger logger = Logger
        .getLogger(ImportFileTreeTableModel.class);
    private static final int NOM_FICHIER = 0;
    private static final int A_IMPORTER = 1;

    public ImportFileTreeTableModel(TreeNode node)
    {
        super(node);
    }

    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public Class getColumnClass(
        int column)
    {
        // Reporting Boolean lets the table render and edit this column as a check box.
        if (column == A_IMPORTER) {
            return Boolean.class;
        }
        else {
            return super.getColumnClass(column);
        }
    }

    public Object getValueAt(
        Object node,
        int column)
    {
        // A node whose user object is not an ImportFile, or an unknown column, yields null.
        Object result = null;
        ImportFile fichier;
        if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode defNode = (DefaultMutableTreeNode) node;
            if (defNode.getUserObject() instanceof ImportFile) {
                fichier = (ImportFile) defNode.getUserObject();
                switch (column) {
                    case NOM_FICHIER:
                        result = fichier.getName();
                        break;
                    case A_IMPORTER:
                        result = new Boolean(fichier.isToBeImported());
                        break;
                }
            }
        }
        return result;
    }

    public String getColumnName(
        int column)
    {
        String res = "";
        switch (column) {
            case NOM_FICHIER:
                res = "Nom de fichier";
                break;
            case A_IMPORTER:
                res = "A importer ?";
                break;
        }
        return res;
    }

    public boolean isCellEditable(
        Object node,
        int column)
    {
        if (column == A_IMPORTER) {
            return true;
        }
        return false;
    }

    /**
     * Checking a node also checks all its ancestors, so a checked file's directories show as
     * checked; unchecking leaves the ancestors alone. For a directory the new value also reaches
     * its whole subtree: unchecking /d/a clears a and everything under it but keeps /d checked.
     */
    public void setValueAt(
        Object value,
        Object node,
        int column)
    {
        ImportFile fichier;
        if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode defNode = (DefaultMutableTreeNode) node;
            if (defNode.getUserObject() instanceof ImportFile) {
                fichier = (ImportFile) defNode.getUserObject();
                boolean valeur;
                switch (column) {
                    case NOM_FICHIER: // pas d'update du nom de fichier
                        break;
                    case A_IMPORTER:
                        // Expects the editor to supply a Boolean for this column.
                        valeur = ((Boolean) value).booleanValue();
                        fichier.setToBeImported(valeur);
                        if (valeur) {
                            propagateCheckValueAbove(valeur, defNode);
                        }
                        if (!fichier.isFile()) {
                            propagateCheckValueBelow(valeur, defNode);
                        }
                        // on met à jour entièrement l'arbre.
                        nodesChanged((DefaultMutableTreeNode) getRoot(), null);
                        break;
                }
            }
        }
    }

    /**
     * Sets the value on node itself and on each ancestor up to the root, by recursion.
     */
    private void propagateCheckValueAbove(
        boolean value,
        DefaultMutableTreeNode node)
    {
        ((ImportFile) node.getUserObject()).setToBeImported(value);
        if (node.getParent() != null) {
            propagateCheckValueAbove(value, (DefaultMutableTreeNode) node
                .getParent());
        }
    }

    /**
     * Recursively sets the value on node and on every descendant.
     */
    private void propagateCheckValueBelow(
        boolean value,
        DefaultMutableTreeNode node)
    {
        ImportFile fichierImport = (ImportFile) node.getUserObject();
        fichierImport.setToBeImported(value);
        if (node.getChildCount() > 0) {
            Enumeration enumerator = node.children();
            DefaultMutableTreeNode child;
            while (enumerator.hasMoreElements()) {
                child = (DefaultMutableTreeNode) enumerator.nextElement();
                propagateCheckValueBelow(value, child);
            }
        }
    }

    /**
     * Post-order depth-first walk, so files come out children before parents and siblings in child
     * order. Directories, unchecked files and paths that isFile no longer finds are skipped.
     */
    public List<ImportFile> getFilesToImportList()
    {
        List<ImportFile> result = new Vector<ImportFile>();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        Enumeration enumerator = root.depthFirstEnumeration();
        DefaultMutableTreeNode node;
        ImportFile f;
        while (enumerator.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumerator.nextElement();
            f = (ImportFile) node.getUserObject();
            if (f.isFile() && f.isToBeImported()) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Directories are flagged too, so a following getFilesToImportList returns every file in the
     * tree.
     */
    public void selectAll()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        Enumeration enumerator = root.depthFirstEnumeration();
        DefaultMutableTreeNode node;
        ImportFile f;
        while (enumerator.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumerator.nextElement();
            f = (ImportFile) node.getUserObject();
            f.setToBeImported(true);
        }
        // on met à jour entièrement l'arbre.
        nodesChanged((DefaultMutableTreeNode) getRoot(), null);
    }

    /**
     * Clears every flag, on files and directories alike, so getFilesToImportList then returns an
     * empty list.
     */
    public void selectNone()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        Enumeration enumerator = root.depthFirstEnumeration();
        DefaultMutableTreeNode node;
        ImportFile f;
        while (enumerator.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumerator.nextElement();
            f = (ImportFile) node.getUserObject();
            f.setToBeImported(false);
        }
        // on met à jour entièrement l'arbre.
        nodesChanged((DefaultMutableTreeNode) getRoot(), null);
    }

    /**
     * Only adds debug logging around the superclass result, which it returns unchanged.
     */
    public boolean isLeaf(
        TreeNode node)
    {
        boolean ret = super.isLeaf(node);
        logger.debug("isLeaf(" + node + ") -> " + ret);
        return ret;
    }
}
