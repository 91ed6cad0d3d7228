/*
 * Runs a five-in-a-row game on a 10x10 grid of buttons between the human, mark "X", and the
 * computer, mark "O", each represented by a Joueur. A button's action command holds its mark, with
 * an empty command meaning a free cell, and Joueur reads these commands to model the board.
 * Clicking a free cell places the human's mark and checks for a win; if there is none, the
 * computer replies and its win is checked. Side buttons clear the board or make either side play
 * an automatic move.
 */
package fr.quanenix.finances.cp.xemelios.ui.ia;

import fr.quanenix.finances.cp.utils.ui.IhmFactory;
import fr.quanenix.finances.cp.xemelios.ui.ImageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Jeu du morpion.
 */
public class Plateau extends JFrame {
	private static final long serialVersionUID = 3258413915443704633L;
  /**
   * Joueur.modelise restores every cell to this colour before victoire highlights a winning line
   * in white.
   */
  protected static Color BACK_COLOR=new Color(212,208,200);
  private static IhmFactory iF=IhmFactory.newInstance();
  JPanel contentPane;
  JPanel buttonPane=new JPanel();
  JButton jButtonEffacer;
  JButton pbOrdi;
  JButton pbJoueur;
  JPanel jPanelJeu=new JPanel();
  /**
   * The human's mark "X" is also the value termine tests to pick the winner's message.
   */
  Joueur joueur=new Joueur("X",iF.getIconFromResource(ImageResources.ICON_X));
  Joueur ordi=new Joueur("O",iF.getIconFromResource(ImageResources.ICON_O));

  /**Construct the frame*/
  public Plateau() {
    super("Faire une ligne de 5 pions...");
    try {
      jbInit();
      // Component i lands in row i/10, column i%10 of the 10x10 grid, the same index mapping
      // Joueur uses to read the board.
      for(int i=0;i<100;i++){
        JButton jbt=new JButton();
        jbt.setBackground(BACK_COLOR);
        jbt.setFont(new Font("Dialog",Font.BOLD,8));
        jbt.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton_actionPerformed(e);
          }
        });
        jPanelJeu.add(jbt,null);
      }
      Dimension sSz=Toolkit.getDefaultToolkit().getScreenSize();
      Dimension fSz=this.getSize();
      // Centres the frame using the size computed by pack in jbInit, which therefore has to run
      // first.
      this.setLocation((sSz.width-fSz.width)/2,(sSz.height-fSz.height)/2);
      this.setVisible(true);
    }
    catch(Exception e) {
      // An exception before setVisible leaves the frame hidden.
      e.printStackTrace();
    }
  }

  /**Component initialization*/
  private void jbInit() throws Exception  {
    contentPane=(JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    jButtonEffacer=new JButton("Effacer");
    jButtonEffacer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEffacer_actionPerformed(e);
      }
    });
    jPanelJeu.setLayout(new GridLayout(10,10));
    jPanelJeu.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
    jPanelJeu.setMinimumSize(new Dimension(300, 100));
    jPanelJeu.setPreferredSize(new Dimension(300, 300));
    pbOrdi=new JButton("Ordinateur");
    pbOrdi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbOrdi_actionPerformed(e);
      }
    });
    pbJoueur=new JButton("Joueur");
    pbJoueur.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbJoueur_actionPerformed(e);
      }
    });
    contentPane.add(buttonPane, BorderLayout.EAST);
    buttonPane.add(jButtonEffacer, null);
    buttonPane.add(pbOrdi, null);
    buttonPane.add(pbJoueur, null);
    contentPane.add(jPanelJeu,BorderLayout.CENTER);
    this.pack();
  }

  void jButton_actionPerformed(ActionEvent e){
    JButton source=(JButton)e.getSource();
    // An empty action command marks a free cell; clicking an occupied cell only shows the warning.
    if(source.getActionCommand().length()==0){
      // le joueur joue
      source.setActionCommand(joueur.getMarque());
      source.setIcon(joueur.getIcon());
      // Resets cell backgrounds so an earlier highlight disappears before the victory check.
      joueur.modelise(jPanelJeu);
      if(joueur.victoire(jPanelJeu)){
        termine(joueur.getMarque());
      }
      else {
        // l'ordi joue
        ordi.joue(jPanelJeu);
        if(ordi.victoire(jPanelJeu)){
          termine(ordi.getMarque());
        }
      }
    }
    else {
      JOptionPane.showMessageDialog(this,"Tricheur !");
    }
  }

  void jButtonEffacer_actionPerformed(ActionEvent e){
    // Restoring the empty command frees each cell for both the click handler and Joueur's board
    // reading.
    for(int i=0;i<jPanelJeu.getComponentCount();i++){
        ((JButton)jPanelJeu.getComponent(i)).setActionCommand("");
        ((JButton)jPanelJeu.getComponent(i)).setIcon(null);
        ((JButton)jPanelJeu.getComponent(i)).setForeground(Color.black);
      ((JButton)jPanelJeu.getComponent(i)).setBackground(BACK_COLOR);
    }
  }

  public void termine(String marque){
	  String msg;
    // Any mark other than "X" is reported as the computer's win.
    if("X".equals(marque)){
    	msg = "Bravo, vous avez gagné.";
    }
    else {
      msg = "Yeap ! J'ai gagné !";
    }
    JOptionPane.showMessageDialog(this, msg, "Morpion", JOptionPane.INFORMATION_MESSAGE);
  }

  void pbOrdi_actionPerformed(ActionEvent e){
      // Lets the computer move without a human click, for example to open the game.
      ordi.joue(jPanelJeu);
      if(ordi.victoire(jPanelJeu)){
        termine(ordi.getMarque());
      }
  }

  void pbJoueur_actionPerformed(ActionEvent e){
      // The human's side is played by the same move choice as the computer, using mark "X".
      joueur.joue(jPanelJeu);
      if(joueur.victoire(jPanelJeu)){
        termine(joueur.getMarque());
      }
  }
  
}
