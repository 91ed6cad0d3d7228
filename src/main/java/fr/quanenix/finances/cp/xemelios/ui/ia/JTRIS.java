/*
 * Builds the game dialog: seven piece templates, then the grid and the score panel side by side,
 * with key events received by the dialog and passed on to the grid. Showing the dialog starts the
 * grid's game thread and hiding it stops that thread, together with the flag of the dialog's own
 * repaint loop.
 */
package fr.quanenix.finances.cp.xemelios.ui.ia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Application TRIS.
 */
public class JTRIS
		extends
			JDialog
		implements
			Runnable,
			KeyListener {

	private static final long serialVersionUID = 3256721801408099890L;
	private Grille laGrille;
	private DisplayScore dspScore;
	private Piece listePieces[];
	private boolean finished = false;

	public JTRIS(JFrame jdf) {
		super(jdf);
		// Each template is four 16-bit shape values and a color; Grille picks among them by index
		// at random.
		listePieces = new Piece[7];
		listePieces[0] = new Piece(0x88C0, 0x2e00, 0xC440, 0xe800,
				new Color(0, 192, 192));
		listePieces[1] = new Piece(0x44c0, 0xe200, 0xC880, 0x8e00, new Color(
				255, 230, 0));
		listePieces[2] = new Piece(0xCC00, 0xCC00, 0xCC00, 0xCC00, new Color(0,
				192, 0));
		listePieces[3] = new Piece(0x8888, 0xF000, 0x8888, 0xF000, new Color(
				230, 0, 0));
		listePieces[4] = new Piece(0x8C40, 0x6C00, 0x8C40, 0x6C00, new Color(0,
				128, 224));
		listePieces[5] = new Piece(0x4c80, 0xc600, 0x4c80, 0xc600, Color.orange);
		listePieces[6] = new Piece(0x8c80, 0x4e00, 0x4C40, 0xe400, Color.lightGray);
		init();
	}
	public void init() {
		// One row of two equal cells 10 pixels apart: the grid on the left, the score on the
		// right.
		JPanel mainPane = new JPanel(new GridLayout(1, 2, 10, 0));

		laGrille = new Grille(listePieces);
		laGrille.setBackground(Color.black);
		mainPane.add(laGrille);

		// Created after the grid, since its constructor registers itself in that grid.
		dspScore = new DisplayScore(laGrille);
		mainPane.add(dspScore);

		setContentPane(mainPane);

		// The dialog listens for keys and forwards each event to the grid.
		addKeyListener(this);

		pack();
	}
	/**
	 * The grid thread starts once the dialog is shown and is stopped when it is hidden.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if(b)
		{
			laGrille.start();
			start();
		}
		else
		{
			stop();
			laGrille.stop();
		}
	}
	/**
	 * Fills the whole dialog with an orange raised rectangle, then asks the score panel to
	 * repaint.
	 */
	public void paint(Graphics g) {
		g.setColor(Color.orange);
		g.fill3DRect(0, 0, getSize().width, getSize().height, true);
		if (dspScore != null)
			dspScore.repaint();
	}

	/**
	 * Lancer le composant
	 */
	public void start()
	{
		finished = false;
	}
	/**
	 * arrêter le composant
	 */
	public void stop()
	{
		finished = true;
	}

	/**
	 * Repaints the dialog every 300 ms until stop sets finished; an interrupt only cuts the
	 * current sleep short.
	 */
	public void run()
	{
		while (!finished)
		{
			repaint();
			try
			{
				Thread.sleep(300);
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * Déplacement de la pièce : appel à l'objet laGrille (de type grille).
	 */
	public void keyPressed(KeyEvent e) {

			laGrille.keyPressed(e);

	}

	/**
	 * Évènement relâchement de touche : appel à l'objet laGrille (de type
	 * grille).
	 */
	public void keyReleased(KeyEvent e) {
		laGrille.keyReleased(e);
	}

	/**
	 * Évènement sur modification de celles-ci ...
	 */
	public void keyTyped(KeyEvent e) {
		laGrille.keyTyped(e);

	}
}
