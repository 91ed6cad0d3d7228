/*
 * Stand-in for the DefaultTreeTableModel of an older SwingX, against which ImportFileTreeTableModel
 * is written: it took a javax.swing.tree.TreeNode root and had DefaultTreeModel's nodesChanged,
 * getRoot and isLeaf. No registry serves that version, and SwingX 1.6.1's class of this name works
 * on TreeTableNode roots instead. This one shadows it with only what the subclass and the served
 * JXTreeTable still need; the served JXTreeTable does the tree-table work.
 */
package org.jdesktop.swingx.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class DefaultTreeTableModel extends DefaultTreeModel implements TreeTableModel {

	private static final long serialVersionUID = 1L;

	public DefaultTreeTableModel(TreeNode root) {
		super(root);
	}

	public Class<?> getColumnClass(int column) {
		return Object.class;
	}

	/**
	 * The tree is drawn in the first column.
	 */
	public int getHierarchicalColumn() {
		return 0;
	}
}
