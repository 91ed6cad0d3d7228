/*
 * Settings dialog that shows configuration panels as tabs and saves them together. The constructor
 * builds the Save and Close buttons and the tab pane, then adds a PnlProxy tab and records it in
 * panels, the list that Save walks. Close, and Escape through the root pane's keyboard action,
 * only hide the dialog, while the window's own close button disposes it. Each panel persists its
 * own values through ParamSaver, so the dialog holds no settings itself.
 */
package fr.quanenix.finances.cp.xemelios.ui.admin;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Boite de dialogue de configuration de xémelios.
 */
public class DlgSystemConfiguration extends JDialog
{
    /**
     * Set from createRootPane, which JDialog's constructor calls before this class's field
     * initializers run; giving this field an initializer would overwrite it with that value after
     * super() returns.
     */
    private javax.swing.AbstractAction escapeAction;
    /**
     * Each tab that must be saved is added here as well as to tabs; Save visits them in the order
     * they were added.
     */
    ArrayList<ParamSaver> panels = new ArrayList<ParamSaver>();
    private javax.swing.JButton pbClose;
    private javax.swing.JButton pbSave;
    private javax.swing.JTabbedPane tabs;

    public DlgSystemConfiguration(java.awt.Frame parent, boolean modal)
    {
    	super(parent,modal);
        // Must run before the tab is added, because it is what creates tabs.
        initComponents();
        PnlProxy pnlProxy = new PnlProxy();
        tabs.addTab("Proxy",pnlProxy);
        panels.add(pnlProxy);
        setLocationRelativeTo(getParent());
    }

    private void initComponents()
    {
        pbClose = new javax.swing.JButton();
        pbSave = new javax.swing.JButton();
        tabs = new javax.swing.JTabbedPane();
    
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Param\u00E9trage de X\u00E9M\u00E9Lios");
        pbClose.setText("Fermer");
        pbClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCloseActionPerformed(evt);
            }
        });
    
        pbSave.setText("Enregistrer");
        pbSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbSaveActionPerformed(evt);
            }
        });
    
        tabs.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, tabs, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(pbSave)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pbClose)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(tabs, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pbClose)
                    .add(pbSave))
                .addContainerGap())
        );
        pack();
    }

    /**
     * Asks every registered panel to save, in insertion order; the dialog stays open and reports
     * nothing itself, so any error message is up to each panel.
     */
    private void pbSaveActionPerformed(java.awt.event.ActionEvent evt)
    {
        for (ParamSaver ps : panels) {
            ps.saveConfiguration();
        }
    }

    private void pbCloseActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Hides rather than disposes, so the same instance can be shown again with its panels
        // still filled.
        setVisible(false);
    }

    /**
     * Binds Escape anywhere in the focused window to the same handler as the Close button, so
     * Escape also just hides the dialog.
     */
    protected JRootPane createRootPane()
    {
        // called when invoking super() constructor
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        JRootPane rp = new JRootPane();
        escapeAction = new AbstractAction("Annuler") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
                DlgSystemConfiguration.this.pbCloseActionPerformed(evt);
            }
        };
        rp.registerKeyboardAction(escapeAction,"TOTOTOTO",ks,JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rp;
    }

}
