/*
 * Runs the falling-block game itself: a background thread moves the current piece one row per
 * tick, while key presses move, rotate, drop it or flip the whole board, and a mouse click starts
 * or restarts play. The board is a grid of colors where null means an empty cell; a piece that can
 * no longer move is written into it, full rows are removed, score and level are updated, then the
 * next piece is taken. The tick and the key handlers share that state under the component's lock.
 * Painting uses an off-screen image, redrawn in full only when paintAll is set.
 */
package fr.quanenix.finances.cp.xemelios.ui.ia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Gestion de la grille de jeu et par extension du jeu lui-même.
 */
public class Grille extends JComponent
		implements
			Runnable,
			FocusListener,
			KeyListener {

	private static final long serialVersionUID = 3257291348414771511L;

	// Paramètres du jeu (dimensions de la grille)
	public static final int DEFAULT_WIDTH = 10;
	public static final int DEFAULT_HEIGHT = 20;

	// Direction quand les pièces tombent
	public static final int DIRECTION_UP = -1;
	/**
	 * With DIRECTION_DOWN (1) pieces start at row 0 and posY grows; with DIRECTION_UP (-1) they
	 * start at the bottom and posY shrinks, and keyPressed switches by negating.
	 */
	public static final int DIRECTION_DOWN = 1;

	private volatile Thread gameThread;
	/**
	 * Indexed [row][column]; null is an empty cell, otherwise the color of the stopped piece that
	 * filled it.
	 */
	private Color grids[][];
	private Color backColor;
	private Piece pieces[];
	private Piece currentPiece;
	/**
	 * Public because DisplayScore draws a preview of it.
	 */
	public Piece nextOne;
	/**
	 * posX and posY are the current piece's top-left corner in cells; Piece.reset receives them
	 * multiplied by Piece.SQUARE_SIZE.
	 */
	private int posX;
	private int posY;
	private int gridWidth;
	private int gridHeight;
	/**
	 * Indexes into pieces of the current and next templates; pieceStop colors cells from the
	 * template at idCurrent.
	 */
	private int idCurrent;
	private int idNextOne;
	/**
	 * paintAll asks the next paint to rebuild the board from grids; paintPiece says whether the
	 * moving piece is drawn on top of that rebuild.
	 */
	private boolean paintAll;
	private boolean paintPiece;
	private boolean gameRunning;
	/**
	 * Set once the end screen is drawn; paint then stops redrawing it and run stops requesting
	 * repaints.
	 */
	private boolean gameOverPainted;
	public boolean gameFinished; // Fin de partie (grille pleine)
	public int cptLines; // Score : nombre de lignes détruites
	public int cptPoints; // Score : nombre de points du joueur
	public int bonus; // Bonus en points.
	public int level; // Niveau de la partie
	private int direction; // Direction des pièces
	/**
	 * Set by the DisplayScore constructor; paint repaints it after every frame.
	 */
	protected DisplayScore ds = null;

	// Arrêt de la boucle du thread de jeu
	private volatile boolean finished = false;

	// Variables de travail
	private Image offscreenImg;
	private Image backImg;
	/**
	 * After the first paint this draws on offscreenImg, not backImg.
	 */
	private Graphics offscreenG;

	public Grille(Piece pp[]) {
		this(pp, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * The game starts paused with an empty board; a mouse click through mouseDown is what lets the
	 * tick move pieces.
	 */
	public Grille(Piece pp[], int w, int h) {
		gridWidth = w;
		gridHeight = h;
		direction = DIRECTION_DOWN;
		grids = new Color[gridHeight][gridWidth];
		pieces = pp;
		// direction must be set before this, since resetPiece chooses the start row from it.
		selectPiece();
		gameRunning = false;
		gameFinished = false;
		paintAll = false;
		cptPoints = 0;
		cptLines = 0;
		level = 1;
		backColor = Color.darkGray;
		gameOverPainted = false;
		initListeners();
	}

	/**
	 * On the first call both current and next pieces are drawn at random; later calls promote the
	 * previous preview to current and draw only a new next one, so the preview DisplayScore shows
	 * is the piece that follows. Each new piece is placed at its start and gets a bonus of 20.
	 */
	private void selectPiece() {

		if (nextOne == null) {
			idCurrent = (int) (Math.random() * pieces.length);
			idNextOne = (int) (Math.random() * pieces.length);
			currentPiece = new Piece(pieces[idCurrent]);
			nextOne = new Piece(pieces[idNextOne]);
		} else {
			currentPiece = nextOne;
			idCurrent = idNextOne;
			idNextOne = (int) (Math.random() * pieces.length);
			nextOne = new Piece(pieces[idNextOne]);
		}
		resetPiece();
		bonus = 20;
		paintPiece = true;
	}

	/**
	 * Checks that piece p with its top-left cell at (x, y) lies inside the grid and covers no
	 * filled cell. The shape is a 16-bit value read as rows of four bits from the top bit; after
	 * width bits of a row, mask skips the unused (4 - width) bits. For width 3, row 0 tests
	 * 0x8000, 0x4000, 0x2000, leaving 0x1000, and the extra shift of 1 starts row 1 at 0x0800.
	 */
	private boolean canDisplayAt(int x, int y, Piece p) {
		if (y < 0 || y + p.getHeight() > gridHeight)
			return false;
		if (x < 0 || x + p.getWidth() > gridWidth)
			return false;

		int mask = 0x8000;
		for (int i = 0; i < p.getHeight(); i++) {
			for (int j = 0; j < p.getWidth(); j++, mask = mask >> 1) {
				if ((p.getVal() & mask) != 0) {
					if (grids[y + i][x + j] != null)
						return false;
				}
			}
			mask = mask >> (4 - p.getWidth());
		}
		return true;
	}

	private boolean canDisplayAt(int x, int y) {
		return canDisplayAt(x, y, currentPiece);
	}

	/**
	 * Mirrors the board top to bottom by swapping row i with row gridHeight-1-i; with 20 rows,
	 * rows 0..9 swap with 19..10, and an odd middle row would stay put.
	 */
	private void reverseGame() {
		// inversion des grilles
		for (int i = 0; i < gridHeight / 2; i++) {
			for (int j = 0; j < gridWidth; j++) {
				Color buffer = grids[i][j];
				grids[i][j] = grids[gridHeight - 1 - i][j];
				grids[gridHeight - 1 - i][j] = buffer;
			}
		}
	}

	/**
	 * Centres the piece horizontally, e.g. posX = 10/2 - 3/2 = 4 for a width-3 piece, and puts it
	 * at row 0 or flush with the bottom depending on direction.
	 */
	private void resetPiece() {
		posX = gridWidth / 2 - currentPiece.getWidth() / 2;
		if (direction == DIRECTION_DOWN)
			posY = 0;
		else
			posY = gridHeight - currentPiece.getHeight();
		currentPiece.reset(posX * Piece.SQUARE_SIZE, posY * Piece.SQUARE_SIZE);
	}

	/**
	 * Writes the current piece into grids with the same mask walk as canDisplayAt, then clears
	 * full rows among those the piece occupies and updates score and level; only those rows can
	 * have just become full.
	 */
	private void pieceStop() {
		int mask = 0x8000;
		int oldCptLines = cptLines;
		for (int i = 0; i < currentPiece.getHeight(); i++) {
			for (int j = 0; j < currentPiece.getWidth(); j++, mask = mask >> 1) {
				if ((currentPiece.getVal() & mask) != 0) {
					grids[posY + i][posX + j] = pieces[idCurrent].getColor();
				}
			}
			mask = mask >> (4 - currentPiece.getWidth());
		}
		cptPoints += 5;

		// destruction des lignes
		if (direction == DIRECTION_DOWN) {
			// Rows are scanned top to bottom; clearing row i shifts only rows above it down, so
			// the rows still to be checked below i keep their place.
			for (int i = posY; i < posY + currentPiece.getHeight(); i++) {
				int j;
				for (j = 0; j < gridWidth; j++) {
					if (grids[i][j] == null)
						break; // on peut arrêter
				}
				if (j == gridWidth) {
					// on efface la ligne !
					for (int scr_i = i; scr_i > 0; scr_i--) {
						for (int scr_j = 0; scr_j < gridWidth; scr_j++) {
							grids[scr_i][scr_j] = grids[scr_i - 1][scr_j];
						}
					}
					for (int scr_j = 0; scr_j < gridWidth; scr_j++) {
						grids[0][scr_j] = null;
					}
					cptLines++;
				}
			}
		} else {
			// Mirror case for upward play: rows are scanned bottom to top, and a full row is
			// closed up by pulling the rows below it up one, emptying the last row.
			for (int i = posY + currentPiece.getHeight() - 1; i >= posY; i--) {
				int j;
				for (j = 0; j < gridWidth; j++) {
					if (grids[i][j] == null)
						break; // on peut arrêter
				}
				if (j == gridWidth) {
					// on efface la ligne !
					for (int scr_i = i; scr_i < gridHeight - 1; scr_i++) {
						for (int scr_j = 0; scr_j < gridWidth; scr_j++) {
							grids[scr_i][scr_j] = grids[scr_i + 1][scr_j];
						}
					}
					for (int scr_j = 0; scr_j < gridWidth; scr_j++) {
						grids[gridHeight - 1][scr_j] = null;
					}
					cptLines++;
				}
			}
		}

		// mise à jour du score
		if (oldCptLines != cptLines) {
			cptPoints += (cptLines - oldCptLines) * 10;
			if ((cptLines - oldCptLines) == 4)
				cptPoints += 100;
		}

		// mise à jour du niveau
		if (level < 12)
			if (cptPoints >= (1000 * level))
				level++;

		// The board changed, so the next paint rebuilds it entirely from grids.
		paintAll = true;
		paintPiece = false;
		repaint();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		return new Dimension(Piece.SQUARE_SIZE * gridWidth, Piece.SQUARE_SIZE * gridHeight);
	}

	/**
	 * Clears score, level and board and takes the next piece, leaving the game running; paintAll
	 * makes the next paint replace the end screen.
	 */
	public void restartGame() {
		selectPiece();
		gameRunning = true;
		gameFinished = false;
		paintAll = true;
		cptPoints = 0;
		cptLines = 0;
		level = 1;
		gameOverPainted = false;
		// réinitialiser la grille
		for (int i = 0; i < gridHeight; i++) {
			for (int j = 0; j < gridWidth; j++) {
				grids[i][j] = null;
			}
		}
	}

	// Lancer le composant
	public void start() {
		// Starts at most one game thread; finished is reset so a thread started after stop keeps
		// looping.
		if (gameThread == null) {
			gameThread = new Thread(this);
			finished = false;
			gameThread.start();
		}
	}

	// Arrêter le composant
	public void stop() {
		if (gameThread != null) {
			// The thread sees the flag and leaves its loop after its current sleep, even if start
			// has begun another one meanwhile.
			finished = true;
			gameThread = null;
		}
	}

	// Actualisation de l'affichage
	public synchronized void update(Graphics g) {
		paint(g);
	}

	// Affichage de la pièce (en cours de déplacement)
	public synchronized void paintPiece(boolean effPiece) {
		// Nothing to draw on before the first paint has created the off-screen buffer.
		if (offscreenImg == null) {
			return;
		}
		// For an incremental frame the piece is first erased in the background color.
		if (effPiece)
			currentPiece.erase(offscreenG, backColor);
		currentPiece.display(offscreenG);
	}

	// affichage du game over
	private synchronized void paintGameOver() {
		Font laFont = new Font("Arial", Font.BOLD, 20);
		FontMetrics fm = getFontMetrics(laFont);
		String s;
		Color c = new Color(0, 128, 224);
		for (int i = 0; i < gridHeight; i++) {
			for (int j = 0; j < gridWidth; j++) {
				offscreenG.setColor(c);
				offscreenG.fill3DRect(j * Piece.SQUARE_SIZE, i * Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, true);
			}
		}

		offscreenG.setColor(Color.yellow);

		offscreenG.setFont(laFont);
		s = "Partie";
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 32);
		s = "terminée";
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 64);

		laFont = new Font("Arial", Font.BOLD, 14);
		fm = getFontMetrics(laFont);
		offscreenG.setColor(Color.white);
		offscreenG.setFont(laFont);
		s = "cliquez pour rejouer";
		offscreenG.drawString(s, (getSize().width - fm.stringWidth(s)) / 2, 220);

		gameOverPainted = true;
	}

	// Affichage de la grille
	public void paint(Graphics g) {
		// On the first paint, backImg receives the empty-board pattern of 3D cells in backColor
		// and offscreenImg starts as a copy of it; offscreenG then stays bound to offscreenImg.
		if (offscreenImg == null) {
			offscreenImg = createImage(gridWidth * Piece.SQUARE_SIZE, gridHeight * Piece.SQUARE_SIZE);
			backImg = createImage(gridWidth * Piece.SQUARE_SIZE, gridHeight * Piece.SQUARE_SIZE);
			offscreenG = backImg.getGraphics();
			offscreenG.setColor(backColor);
			for (int i = 0; i < gridHeight; i++) {
				for (int j = 0; j < gridWidth; j++) {
					offscreenG.fill3DRect(j * Piece.SQUARE_SIZE, i * Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, true);
				}
			}
			offscreenG = offscreenImg.getGraphics();
			offscreenG.drawImage(backImg, 0, 0, this);
		}
		if (!gameFinished) {
			// A full frame restores the empty pattern and draws every filled cell; otherwise only
			// the moving piece is erased and redrawn.
			if (paintAll) {
				offscreenG.drawImage(backImg, 0, 0, this);
				// peindre toute la grille
				// à partir de la liste qui contient toutes les couleurs
				for (int i = 0; i < gridHeight; i++) {
					for (int j = 0; j < gridWidth; j++) {
						if (grids[i][j] != null) {
							offscreenG.setColor(grids[i][j]);
							offscreenG.fill3DRect(j * Piece.SQUARE_SIZE, i * Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, Piece.SQUARE_SIZE, true);
						}
					}
				}
				paintAll = false;
				if (paintPiece)
					paintPiece(false);
			} else
				paintPiece(true);
		} else if (!gameOverPainted) {
			paintGameOver();
			paintAll = false;
		}
		g.drawImage(offscreenImg, 0, 0, this);
		// Keeps the score panel in step with every frame of the grid.
		ds.repaint();
	}

	/**
	 * Hard drop: steps down a row at a time until the piece would overlap a filled cell or leave
	 * the grid, backs off one row, and moves the Piece by the rows gained. From posY 0, a height-2
	 * piece on an empty 20-row board ends at posY 18 with goDown(18). The next tick, finding no
	 * room, writes it into the board.
	 */
	public synchronized void goDown() {
		int cpt = 1;
		posY++;
		while (posY >= 0 && posY + currentPiece.getHeight() <= gridHeight) {
			int mask = 0x8000;
			boolean collision = false;
			for (int i = 0; i < currentPiece.getHeight() && !collision; i++) {
				for (int j = 0; j < currentPiece.getWidth(); j++, mask = mask >> 1) {
					if ((currentPiece.getVal() & mask) != 0) {
						if (grids[posY + i][posX + j] != null) {
							collision = true;
							break;
						}
					}
				}
				mask = mask >> (4 - currentPiece.getWidth());
			}
			if (collision) {
				posY--;
				currentPiece.goDown(cpt - 1);
				return;
			}
			cpt++;
			posY++;
		}
		posY--;
		currentPiece.goDown(cpt - 1);
	}

	/**
	 * Same hard drop for upward play, with posY decreasing toward row 0.
	 */
	public synchronized void goUp() {
		int cpt = 1;
		posY--;
		while (posY >= 0 && posY + currentPiece.getHeight() <= gridHeight) {
			int mask = 0x8000;
			boolean collision = false;
			for (int i = 0; i < currentPiece.getHeight() && !collision; i++) {
				for (int j = 0; j < currentPiece.getWidth(); j++, mask = mask >> 1) {
					if ((currentPiece.getVal() & mask) != 0) {
						if (grids[posY + i][posX + j] != null) {
							collision = true;
							break;
						}
					}
				}
				mask = mask >> (4 - currentPiece.getWidth());
			}
			if (collision) {
				posY++;
				currentPiece.goUp(cpt - 1);
				return;
			}
			cpt++;
			posY--;
		}
		posY++;
		currentPiece.goUp(cpt - 1);
	}

	/**
	 * Each tick requests a repaint, then moves the piece one row in the current direction or, if
	 * it cannot move, stops it, takes the next one and ends the game when that one does not fit at
	 * its start. The loop ends when finished is set or this thread is no longer gameThread.
	 */
	public void run() {
		while (!finished && gameThread == Thread.currentThread()) {
			if (!gameOverPainted) {
				repaint();
				// The key handler moves the same piece, so each tick holds the lock.
				synchronized (this) {
					if (gameRunning && !gameFinished) {
						// Each tick lowers the drop bonus, so a hard drop earns more the sooner it
						// comes.
						bonus--;
						if (direction == DIRECTION_DOWN) {
							if (canDisplayAt(posX, posY + 1)) {
								posY++;
								currentPiece.goDown();
							} else {
								pieceStop();
								selectPiece();
								if (!canDisplayAt(posX, posY))
									gameFinished = true;
							}
						} else {
							if (canDisplayAt(posX, posY - 1)) {
								posY--;
								currentPiece.goUp();
							} else {
								pieceStop();
								selectPiece();
								if (!canDisplayAt(posX, posY))
									gameFinished = true;
							}
						}
					}
				}
			}
			try {
				// The tick shortens by 20 ms per level, from 300 ms at level 1 to 80 ms at level
				// 12.
				Thread.sleep(300 - (level - 1) * 20);
			} catch (InterruptedException ie) {
				// An interrupt ends the loop through the same flag as stop.
				stop();
			}
		}
	}

	// Déplacement de la pièce
	public synchronized void keyPressed(KeyEvent e) {

		// F1 and P toggle pause at any time; other keys act only while the game runs, and an
		// unhandled key returns without repainting.
		int key = e.getKeyCode();
		if ((key == KeyEvent.VK_F1) || (key == KeyEvent.VK_P)) { // pause
			gameRunning = !gameRunning;
		} else {
			if (gameRunning) {
				switch (key) {
					case KeyEvent.VK_UP :
						// Rotation happens only if the next orientation fits at the current
						// position.
						if (canDisplayAt(posX, posY, currentPiece
								.getNextPiece()))
							currentPiece.rotate();
						break;
					case KeyEvent.VK_DOWN :
						// The remaining bonus is added before the drop, whatever distance the
						// piece then falls.
						if (bonus > 0)
							cptPoints += bonus;
						if (direction == DIRECTION_DOWN)
							goDown();
						else
							goUp();
						break;
					case KeyEvent.VK_LEFT :
						if (canDisplayAt(posX - 1, posY)) {
							posX--;
							currentPiece.goLeft();
						}
						break;
					case KeyEvent.VK_RIGHT :
						if (canDisplayAt(posX + 1, posY)) {
							posX++;
							currentPiece.goRight();
						}
						break;
					case KeyEvent.VK_I :
					case KeyEvent.VK_NUMPAD9 :
						// inverser les grilles
						reverseGame();
						direction = -direction;
						resetPiece();
						bonus = 0;
						paintAll = true;
						break;
					default :
						return;
				}
			}
		}
		repaint();
	}
	/*
	 * Non utilisé
	 */
	public void keyTyped(KeyEvent e) {
	}
	/*
	 * Non utilisé
	 */
	public void keyReleased(KeyEvent e) {
	}
	/**
	 * Losing focus pauses the game; a click resumes it.
	 */
	public void focusLost(FocusEvent e) {
		gameRunning = false;
	}
	/* Non utilisé */
	public void focusGained(FocusEvent e) {
	}
	/**
	 * Resumes play and, if the game had ended, restarts it and repaints; it returns true in every
	 * case.
	 */
	public boolean mouseDown() {
		gameRunning = true; // autoriser à jouer et à déplacer
		if (gameFinished) {
			restartGame();
			repaint();
		}
		return true;
	}
	/**
	 * Only a mouse listener is added here; key events reach keyPressed from the dialog holding the
	 * grid.
	 */
	private void initListeners() {
		// gestion des événements de clic de souris
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				mouseDown();
			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
		});
	}
}
