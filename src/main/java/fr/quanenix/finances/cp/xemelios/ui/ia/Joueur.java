package fr.quanenix.finances.cp.xemelios.ui.ia;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Classe generique representant un joueur plus moins
 * aveugle. Elle sait lire et evaluer une configuration
 * et jouer au coup qu'elle pense etre le meilleur.
 * <p>
 * Les tableaux vrx et vry definissent les orientations
 * des recherches dans le plateau : pour chacune des 9 positions
 * d'une grille 3x3, le deplacement de 4 cases en X (vrx) et
 * en Y (vry). Les positions i et 8-i sont opposees.
 * </p>
 *
 * @see valorise
 */
public class Joueur {
	/**
	 * rep[x][y] holds 0 for an empty square, +1 for this player's mark and -1 for any other mark;
	 * val holds per-square scores. Both are indexed [x][y].
	 */
	private static int[][] vrx=new int[3][3];
	private static int[][] vry=new int[3][3];
	private int [][] rep=new int[10][10];
	private int[][] val=new int[10][10];
	private String marque;
	private Icon icon;
  // vecteurs de deplacement de 4 cases dans chacune des directions
  static {
	  // For i=0 this gives (-4,-4), i=1 (0,-4), i=2 (4,-4), i=3 (-4,0), i=4 (0,0). Since i and 8-i
	  // are opposite, i=0..3 with 8-i cover both diagonals, the vertical and the horizontal.
	  for(int i=0;i<9;i++) {
		  vrx[i%3][i/3]=4*((i%3)-1);
		  vry[i%3][i/3]=4*((i/3)-1);
	  }
  }
  /**
   * Constructeur
   * 
   * @param marque valeur utilisé par le joueur
   * @param icon l'icone associé au joueur
   */
  public Joueur(String marque,Icon icon) {
    this.marque=marque;
    this.icon=icon;
  }
  /**
   * Ce joueur joue.
   * 
   * @param jPanelJeu
   */
  public void joue(JPanel jPanelJeu) {
    modelise(jPanelJeu);
    decide(jPanelJeu);
  }
  /**
   * Renvoi le signe de son argument.
   *
   * @param a l'argument dont il faut calculer le signe
   * @return -1 si a < 0, 0 si a = 0, +1 si a > 0
   */
  public int sgn(int a) {
    return (a==0?0:(a<0?-1:+1));
  }
  /**
   * Compte le nombre de pions reconnus comme formant une
   * ligne depuis une position dx,dy jusqu'à une position
   * fx,fy.
   *
   * @param dx abscisse depart
   * @param dy ordonnee depart
   * @param fx abscisse arrivee
   * @param fy ordonnee arrivee
   * @param v valeur de pion dont on compte le nombre en ligne
   *
   * @return nombre de fois que cette valeur apparait dans cette direction
   */
  public int compte_pion(int dx,int dy,int fx,int fy,int v) {
    boolean cnt=true;
    int cpt=0;
    // The start square is not counted. The scan stops at the first off-board or non-matching
    // square, so only an unbroken run counts.
    while((dx!=fx || dy!=fy) && cnt) {
      dx+=sgn(fx-dx);
      dy+=sgn(fy-dy);
      if(dx>=0 && dx<=9 && dy>=0 && dy<=9 && rep[dx][dy]==v) {
        cpt++;
      }
      else {
        cnt=false;
      }
    }
    return(cpt);
  }
  /**
   * Compte le nombre de positions valides depuis une position donnee
   * jusqu'a une autre. Ces positions valides sont incluses dans
   * la table du jeu, de 0 a 9, dans les deux directions.
   *
   * @param dx abscisse depart
   * @param dy ordonnee depart
   * @param fx abscisse arrivee
   * @param fy ordonnee arrivee
   *
   * @return nombre de positions valides
   */
  public int compte_case(int dx,int dy,int fx,int fy) {
    int cpt=0;
    // Unlike compte_pion, the start square counts here. A horizontal line centred on x=0, from -4
    // to 4, gives 5.
    if(dx>=0 && dx<=9 && dy>=0 && dy<=9) {
      cpt++;
    }
    while(dx!=fx || dy!=fy) {
      dx+=sgn(fx-dx);
      dy+=sgn(fy-dy);
      if(dx>=0 && dx<=9 && dy>=0 && dy<=9) {
        cpt++;
      }
    }
    return(cpt);
  }
  /**
   * Calcule le score d'une position pour une valeur donnee.
   * Calcul depuis une origine vers une autre position.
   * Ajoute la valeur de la piece a cet emplacement. Aucun
   * lien n'est pris en compte.
   *
   * @param dx abscisse depart
   * @param dy ordonnee depart
   * @param fx abscisse arrivee
   * @param fy ordonnee arrivee
   * @param v la piece qu'il faut composer si possible
   *
   * @return l'evaluation de cette position
   */
  public int evalue(int dx,int dy,int fx,int fy,int v) {
    boolean cnt=true;
    int cpt=0;
    int ind=0;
    while((dx!=fx || dy!=fy) && cnt) {
      dx+=sgn(fx-dx);
      dy+=sgn(fy-dy);
      // ind is the distance from the start, 1 to 4, so the weights are 4, 3, 2 and 1 and closer
      // squares weigh more.
      ind++;
      if(dx>=0 && dx<=9 && dy>=0 && dy<=9 && rep[dx][dy]==v) {
        cpt+=rep[dx][dy]*(5-ind);
      }
      else {
        // An empty square adds 0 and lets the scan go on. A piece of the other sign adds its
        // weighted value, signed against v, then ends the scan.
        if(dx>=0 && dx<=9 && dy>=0 && dy<=9) {
          cnt=(rep[dx][dy]==0);
          cpt+=rep[dx][dy]*(5-ind);
        }
        else {
          cnt=false;
        }
      }
    }
    return(cpt);
  }
  /**
   * Attribue un score a la position x,y.
   * <u>Rappel :</u> il y a quatre balayages.
   * @param x abscisse depart
   * @param y ordonnee depart
   *
   * @see vrx, vry
   */
  public void valorise(int x,int y) {
      for (int i=0;i<4;i++) {
        // Starts at 1 for the square itself, so a run of 5 through x,y gives 5 wherever x,y sits
        // in it.
        int cpt=1;
        cpt+=compte_pion(x,y,vrx[i%3][i/3]+x,vry[i%3][i/3]+y,rep[x][y]);
        cpt+=compte_pion(x,y,vrx[(8-i)%3][(8-i)/3]+x,vry[(8-i)%3][(8-i)/3]+y,rep[x][y]);
        // val keeps the longest run over the four lines.
        if(cpt>Math.abs(val[x][y])) {
          val[x][y]=cpt;
        }
      }
  }
  /**
   * Remplit le tableau de description du plateau de jeu
   * pour les calculs. Remet les cases a la couleur d'origine
   * et les scores a zero.
   * @param jp la grille de jeu
   */
  public void modelise(JPanel jp) {
    for(int i=0;i<jp.getComponentCount();i++) {
      ((JButton)jp.getComponent(i)).setBackground(Plateau.BACK_COLOR);
      // Component i is square x=i%10, y=i/10, e.g. 23 gives (3,2), matching the GridLayout fill
      // order. Resetting backgrounds also clears a line highlighted by victoire.
      rep[i%10][i/10]=(((JButton)jp.getComponent(i)).getActionCommand()=="")?0:
                      (((JButton)jp.getComponent(i)).getActionCommand()==marque)?1:-1;
    }
    // Cleared because projete and valorise only ever raise val.
    for(int i=0;i<10;i++) {
      Arrays.fill(val[i],0);
    }
  }
  /**
   * Evalue l'ensemble des quatre lignes de reflexion pour
   * une position donnee. Le joueur joue preferentiellement
   * les points dans les lignes de 5 (tjs avec lui ou avec
   * l'adversaire) et de preference pour lui.
   * @param x abscisse depart
   * @param y ordonnee depart
   */
  public void projete(int x,int y) {
    for(int i=0;i<4;i++) {
      int pls=0;
      int mns=0;
      // A line with fewer than 5 on-board squares cannot hold five in a row, so it adds nothing.
      if(compte_case(vrx[i%3][i/3]+x,vry[i%3][i/3]+y,vrx[(8-i)%3][(8-i)/3]+x,vry[(8-i)%3][(8-i)/3]+y)>=5) {
        mns+=evalue(x,y,vrx[i%3][i/3]+x,vry[i%3][i/3]+y,-1);
        mns+=evalue(x,y,vrx[(8-i)%3][(8-i)/3]+x,vry[(8-i)%3][(8-i)/3]+y,-1);
        pls+=evalue(x,y,vrx[i%3][i/3]+x,vry[i%3][i/3]+y,+1);
        pls+=evalue(x,y,vrx[(8-i)%3][(8-i)/3]+x,vry[(8-i)%3][(8-i)/3]+y,+1);
      }
      // mns is tested first and pls replaces it only on a strictly larger magnitude, so on equal
      // magnitude the other player's line is kept.
      if(Math.abs(mns)>Math.abs(val[x][y])) {
        val[x][y]=mns;
      }
      if(Math.abs(pls)>Math.abs(val[x][y])) {
        val[x][y]=pls;
      }
    }
  }
  /**
   * Decide quelle position jouer.
   */
  public void decide(JPanel jPanelJeu) {
    int scr=0;
    // scp is a component index x+10*y, the same mapping as modelise.
    int scp=50;
    for(int i=0;i<10;i++) {
      for(int j=0;j<10;j++) {
        if(rep[j][i]==0) {
          projete(j,i);
        }
      }
    }
    for(int i=0;i<10;i++) {
      for(int j=0;j<10;j++) {
        if(rep[j][i]==0) {
          // Squares are ranked by magnitude, so blocking and attacking compete equally. On a tie
          // the later square wins if its signed score is not lower, which favours this player's
          // own lines.
          if(Math.abs(val[j][i])>scr) {
            scr=Math.abs(val[j][i]);
            scp=j+i*10;
          }
          else {
            if(Math.abs(val[j][i])==scr) {
              if(val[j][i]>=val[scp%10][scp/10]) {
                scp=j+i*10;
              }
            }
          }
        }
      }
    }
    // jouons la
    rep[scp%10][scp/10]=+1;
    ((JButton)jPanelJeu.getComponent(scp)).setActionCommand(marque);
    ((JButton)jPanelJeu.getComponent(scp)).setIcon(icon);
    ((JButton)jPanelJeu.getComponent(scp)).setForeground(Color.red);
    ((JButton)jPanelJeu.getComponent(scp)).setBackground(Color.white);
  }
  /**
   * Lit le tableau pour trouver une ligne de 5 pions
   * et mettre en avant ces pions si une ligne existe.
   *
   * @param jp le plateau de jeu
   * @return vrai si une ligne a ete trouvee
   */
  public boolean victoire(JPanel jp) {
    boolean cnt=false;
    // The board is read again so that this player's own mark is +1 during the check.
    for(int i=0;i<jp.getComponentCount();i++) {
      rep[i%10][i/10]=(((JButton)jp.getComponent(i)).getActionCommand()=="")?0:
        (((JButton)jp.getComponent(i)).getActionCommand()==marque)?1:-1;
    }
    for(int i=0;i<10;i++) {
      Arrays.fill(val[i],0);
    }
    for(int i=0;i<10;i++) {
        for(int j=0;j<10;j++) {
          if(rep[j][i]!=0) {
            valorise(j,i);
          }
        }
    }
    for(int i=0;i<10;i++) {
      for(int j=0;j<10;j++) {
        // Only a run of exactly 5 is highlighted; val here holds run lengths from valorise, never
        // negative.
        if(Math.abs(val[j][i])==5) {
          ((JButton)jp.getComponent(j+i*10)).setBackground(Color.white);
          cnt=true;
        }
      }
    }
    return(cnt);
  }

  public String getMarque() {
    return marque;
  }

  public Icon getIcon() {
    return icon;
  }
}
