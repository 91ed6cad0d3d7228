/*
 * Models a falling block with a pixel position, a colour and four 4x4 bitmaps, one per
 * orientation. Each bitmap is read from bit 15 downward, four bits per row, and computesWH derives
 * each orientation's occupied height and width once from those bits. Callers move and rotate the
 * piece, and can query the next orientation or a rotated copy without changing this piece. The
 * piece is drawn with display, and erase repaints the cells recorded by the last display, so
 * display must have run since construction or reset for erase to draw anything.
 */
package fr.quanenix.finances.cp.xemelios.ui.ia;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

public class Piece {
  // chaque element est en faite une image binaire
  // modelisant la forme d'une sous partie de la piece
  private int[] images=new int[4];
  /**
   * Number of bitmap rows holding at least one cell, per orientation.
   */
  private int[] heights=new int[4];
  /**
   * One past the rightmost occupied column over all rows, per orientation.
   */
  private int[] widths=new int[4];
  /**
   * x and y are pixel coordinates; lastX, lastY and lastRotation keep where and how the piece was
   * last drawn, -1 meaning not drawn yet.
   */
  private int x,y,lastX,lastY,lastRotation;
  private Color color;
  // rotation courante
  private int idRotation;
  /**
   * Side of one cell in pixels; every move shifts the piece by this amount.
   */
  public static final int SQUARE_SIZE=15;
  
  public Piece(int r1,int r2,int r3,int r4,Color color){
    images[0]=r1;
    images[1]=r2;
    images[2]=r3;
    images[3]=r4;
    this.color=color;
    idRotation=0;
    y=0;
    x=0;
    // aucun objet n'a encore ete affiche
    lastX=lastY=-1;
    computesWH();
  }
  
  public Piece(int r1,int r2,int r3,int r4,Color color,int p_x,int p_y) {
    this(r1,r2,r3,r4,color);
    x=p_x;
    y=p_y;
  }
  
  public Piece(int []r,Color color) {
    // r must hold at least four bitmaps, otherwise arraycopy throws.
    System.arraycopy(r,0,images,0,4);
    idRotation=0;
    y=0;
    x=0;
    // aucun objet n'a encore ete affiche
    lastX=lastY=-1;
    this.color=color;
    computesWH();
  }
  
  public Piece(int []r,Color color,int p_x,int p_y) {
    this(r,color);
    x=p_x;
    y=p_y;
  }
  
  public Piece(Piece src) {
    // Copies the cached widths and heights instead of recomputing them, and keeps the source's
    // orientation and last drawing state.
    System.arraycopy(src.images,0,images,0,4);
    System.arraycopy(src.widths,0,widths,0,4);
    System.arraycopy(src.heights,0,heights,0,4);
    idRotation=src.idRotation;
    lastX=src.lastX;
    lastY=src.lastY;
    lastRotation=src.lastRotation;
    x=src.x;
    y=src.y;
    color=src.color;
  }
  
  public void reset() {
    reset(0,0);
  }
  
  public void reset(int p_x,int p_y) {
    x=p_x;
    y=p_y;
    idRotation=0;
    // aucun objet n'a encore ete affiche
    // a la position d'origine
    lastX=lastY=-1;
  }
  
  public void firstRotation() {
    idRotation=0;
  }
  
  private void computesWH() {
    Arrays.fill(widths, 0);
    Arrays.fill(heights, 0);
    for(int cptRotations=0;cptRotations<heights.length;cptRotations++) {
      // Example: 0xCC00 sets columns 0 and 1 in rows 0 and 1, giving height 2 and width 2.
      int mask=0x8000;
      for(int i=0;i<4;i++) {
        boolean lineOK=false;
        for(int j=0;j<4;j++) {
          if(0!=(mask&images[cptRotations])) {
            // A row is counted only once, at its first occupied cell.
            if(!lineOK) {
              lineOK=true;
              heights[cptRotations]++;
            }
            if(widths[cptRotations]<j+1) {
              widths[cptRotations]=j+1;
            }
          }
          mask>>=1;
        }
      }
    }
  }
  
  public void rotate(){
    idRotation=(idRotation+1)%4;
  }
  
  public void goDown() {
    y+=SQUARE_SIZE;
  }
  
  public void goDown(int lines) {
    y+=SQUARE_SIZE*lines;
  }
  
  public void goLeft() {
    x-=SQUARE_SIZE;
  }
  
  public void goRight() {
    x+=SQUARE_SIZE;
  }
  
  public void goUp(){
    y-=SQUARE_SIZE;
  }
  
  public void goUp(int lines) {
    y-=SQUARE_SIZE*lines;
  }
  
  public int getX() {
    return x;
  }
  
  public int getY() {
    return y;
  }
  
  public int paintx(){
    return lastX;
  }

  public int painty(){
    return lastY;
  }

  public Color getColor() {
    return color;
  }
  
  /**
   * Maximum vertical size of that piece 
   * in the current orientation.
   *
   * @return the collision height
   */
  public int getHeight() {
    return heights[idRotation];
  }
  
  /**
   * Maximum vertical size of that piece 
   * in a particular orientation.
   *
   * @param id the orientation, 0 <= id < 4
   * @return the collision height for this orientation
   */
  public int getHeight(int id) {
    // An out-of-range id yields 0 instead of throwing.
    return (id>=0 && id < 4)?heights[id]:0;
  }
  
  public int nextHeight() {
    // Wraps orientation 3 back to 0, as rotate does, without changing the current orientation.
    return heights[(idRotation>=3?0:idRotation+1)];
  }
  
  public int getWidth() {
    return widths[idRotation];
  }
  
  public int getWidth(int id) {
    return (id>=0 && id < 4)?widths[id]:0;
  }
  
  public int nextWidth() {
    return widths[(idRotation>=3?0:idRotation+1)];
  }
  
  public int getVal() {
    return images[idRotation];
  }
  
  public int getVal(int id) {
    return (id>=0 && id < 4)?images[id]:0;
  }
  
  public int getNextVal() {
    return images[(idRotation>=3?0:idRotation+1)];
  }
  
  public Piece getNextPiece() {
    // Rotating a copy leaves this piece's orientation untouched.
    Piece np=new Piece(this);
    np.rotate();
    return np;
  }
  
  /**
   * display and erase lock the piece against each other so erase reads a consistent last position
   * and rotation.
   */
  public synchronized void display(Graphics g) {
    int mask=0x8000;
    // Recorded before drawing so erase later paints over exactly these cells, even after the piece
    // has moved or rotated.
    lastX=x;
    lastY=y;
    lastRotation=idRotation;
    g.setColor(color);
    for(int i=0;i<4;i++){
      for(int j=0;j<4;j++){
        if(0!=(mask&images[idRotation])) {
          g.fill3DRect(x+j*SQUARE_SIZE,y+i*SQUARE_SIZE,SQUARE_SIZE,SQUARE_SIZE,true);
        }
        mask>>=1;
      }
    }
  }
  
  public synchronized void erase(Graphics g,Color fond) {
    int mask=0x8000;
    // Nothing to clear when the piece has not been displayed since construction or reset.
    if((lastX==-1)||(lastY==-1)) {
      return;
    }
    g.setColor(fond);
    for(int i=0;i<4;i++){
      for(int j=0;j<4;j++){
        if(0!=(mask&images[lastRotation])) {
          g.fill3DRect(lastX+j*SQUARE_SIZE,lastY+i*SQUARE_SIZE,SQUARE_SIZE,SQUARE_SIZE,true);
        }
        mask>>=1;
      }
    }
  }
}
