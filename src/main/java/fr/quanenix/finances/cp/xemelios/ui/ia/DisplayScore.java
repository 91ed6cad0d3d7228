/*
 * Draws the side panel beside the game grid: the points, cleared lines and level read straight
 * from the Grille's public fields, then either a preview of the next piece or, once the game has
 * ended, an image near the bottom. The constructor stores this panel in the grid's ds field, so
 * each Grille.paint ends by repainting it. Drawing goes to an off-screen image that is copied to
 * the screen in one step.
 */
package fr.quanenix.finances.cp.xemelios.ui.ia;

import fr.quanenix.finances.cp.utils.ui.IhmFactory;
import fr.quanenix.finances.cp.xemelios.ui.ImageResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Affichage des score de la partie.
 */
public class DisplayScore extends
		JComponent {

	private static final long serialVersionUID = 3256725091285872945L;
	private Grille laGrille;
	private Font laFont;
	private FontMetrics fm;
	private Image offscreenImg;
	private Graphics offscreenG;

	private static final String POINTS = "POINTS";
	private static final String LINES = "LIGNES";
	private static final String LEVEL = "NIVEAU";
	private static final String NEXT = "SUIVANTE";

	public DisplayScore(Grille pGrille) {
		super();
		laFont = new Font("Arial", Font.BOLD, 16);
		fm = getFontMetrics(laFont);
		setBackground(Color.black);
		laGrille = pGrille;
		// Registering here lets the grid request a score refresh after each of its own paints.
		laGrille.ds = this;
		// Takes the grid's size, columns times Piece.SQUARE_SIZE by rows times Piece.SQUARE_SIZE.
		setPreferredSize(pGrille.getPreferredSize());
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		String s;

		if (laGrille == null)
			return;

		// Created on the first paint from the size at that moment, then reused.
		if (offscreenImg == null) {
			offscreenImg = createImage(getSize().width, getSize().height);
			offscreenG = offscreenImg.getGraphics();
		}

		offscreenG.setColor(Color.black);
		offscreenG.fillRect(0, 0, getSize().width, getSize().height);

		offscreenG.setFont(laFont);

		offscreenG.setColor(new Color(0, 128, 224));
		// Each text is centred as (width - text width) / 2; with a 200-pixel panel and a 60-pixel
		// label it starts at x = 70.
		offscreenG.drawString(POINTS,
				(getSize().width - fm.stringWidth(POINTS)) / 2, 15);
		s = "" + laGrille.cptPoints;
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 30);

		offscreenG.setColor(new Color(0, 192, 0));
		offscreenG.drawString(LINES,
				(getSize().width - fm.stringWidth(LINES)) / 2, 50);
		s = "" + laGrille.cptLines;
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 65);

		offscreenG.setColor(Color.yellow);
		offscreenG.drawString(LEVEL, (getSize().width - fm.stringWidth(LEVEL))
				/ 2, 85);
		s = "" + laGrille.level;
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 100);

		// Once the grid reports the end of the game, the preview gives way to an image centred
		// horizontally, 5 pixels above the bottom edge.
		if (laGrille.gameFinished) {
			ImageIcon ii = IhmFactory.newInstance()
					.getIconFromResource(
							ImageResources.EDITEUR);
			offscreenG
					.drawImage(ii.getImage(),
							(getWidth() - ii.getIconWidth()) / 2, getHeight()
									- ii.getIconHeight() - 5, ii.getIconWidth(),
							ii.getIconHeight(), this);
		} else {
			offscreenG.setColor(Color.white);
			offscreenG.drawString(NEXT,
					(getSize().width - fm.stringWidth(NEXT)) / 2, 140);

			// The preview is built on each paint from the grid's nextOne, set to its first
			// rotation and centred from its width in squares.
			Piece p = new Piece(laGrille.nextOne);
			p.firstRotation();
			p.reset((getSize().width - p.getWidth() * Piece.SQUARE_SIZE) / 2, 155);
			p.display(offscreenG);
		}

		g.drawImage(offscreenImg, 0, 0, this);
	}
}
