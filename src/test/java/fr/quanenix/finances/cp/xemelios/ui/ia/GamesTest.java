package fr.quanenix.finances.cp.xemelios.ui.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class GamesTest {

	private Joueur ordi = new Joueur("O", null);
	private Joueur joueur = new Joueur("X", null);

	/**
	 * A board of 100 buttons as Plateau builds it, with the squares given played by that player.
	 */
	private static JPanel board(Joueur player, int... squares) {
		JPanel ret = new JPanel(new GridLayout(10, 10));
		for (int i = 0; i < 100; i++) {
			ret.add(new JButton());
		}
		for (int square : squares) {
			((JButton) ret.getComponent(square)).setActionCommand(player.getMarque());
		}
		return ret;
	}

	private static String mark(JPanel board, int square) {
		return ((JButton) board.getComponent(square)).getActionCommand();
	}

	private static int count(JPanel board, String mark) {
		int ret = 0;
		for (int square = 0; square < 100; square++) {
			if (mark.equals(mark(board, square))) {
				ret++;
			}
		}
		return ret;
	}

	@Test
	public void computerCompletesItsOwnFourAndWins() {
		JPanel board = board(ordi, 30, 31, 32, 33);
		assertFalse(ordi.victoire(board));
		ordi.joue(board);
		assertSame(ordi.getMarque(), mark(board, 34));
		assertTrue(ordi.victoire(board));
		for (int square = 30; square <= 34; square++) {
			assertEquals(Color.white, board.getComponent(square).getBackground());
		}
	}

	@Test
	public void computerBlocksTheOthersFour() {
		JPanel board = board(joueur, 60, 61, 62, 63);
		((JButton) board.getComponent(99)).setActionCommand(ordi.getMarque());
		ordi.joue(board);
		assertSame(ordi.getMarque(), mark(board, 64));
		assertFalse(joueur.victoire(board));
	}

	@Test
	public void computerButtonPlaysAMove() {
		Plateau plateau = new Plateau();
		try {
			plateau.pbOrdi.doClick();
			assertEquals(1, count(plateau.jPanelJeu, "O"));
			plateau.pbJoueur.doClick();
			assertEquals(1, count(plateau.jPanelJeu, "X"));
			assertEquals(1, count(plateau.jPanelJeu, "O"));
		} finally {
			plateau.dispose();
		}
	}

	@Test
	public void fullLineIsClearedAndScored() throws Exception {
		Piece bar = new Piece(0xF000, 0xF000, 0xF000, 0xF000, Color.red);
		Grille grille = new Grille(new Piece[] {bar}, 4, 1);
		new DisplayScore(grille);
		grille.mouseDown();
		grille.start();
		long end = System.currentTimeMillis() + 5000;
		while (grille.cptLines == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		grille.stop();
		Thread.sleep(400);
		// 5 points for the piece laid, 10 for the line
		assertEquals(1, grille.cptLines);
		assertEquals(15, grille.cptPoints);
		assertFalse(grille.gameFinished);
	}
}
