/*
 * Lets the user choose red, green or blue and click dots onto a black canvas, set k with plus and
 * minus, then, after GetKNN, press or drag on the canvas to classify that position. Each query
 * calls getKNN, which finds the k nearest dots and counts their colours. The mouse handler turns
 * the counts into a colour, and the canvas draws a circle around the mouse in that colour, sized
 * to reach the k-th nearest dot. The handlers and the canvas share x, y, color, minRad and the
 * mode flags, so the query must run before the repaint that reads them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KNN extends JApplet implements ActionListener, MouseListener, MouseMotionListener {
  MyCanvas can;
  JButton red, green, blue, whiteb, succ, pred, reset;
  KMenu show;
  Color color = new Color(0); 
  /**
   * minRad is the distance from the last query point to its k-th nearest dot; the three counts
   * hold that query's colour tally.
   */
  int x=0, y=0, minRad=10, countred, countgreen, countblue;
  /**
   * whitepressed switches clicks from placing dots to querying; mousepressed records that a query
   * circle was drawn since the last release.
   */
  boolean whitepressed, mousepressed;
  /**
   * Dots can be placed only after a colour button has been pressed.
   */
  boolean start = false;
  Point dot;
  Vector vec = new Vector();
  
  
  public KNN() {
    Container pane = new JPanel();
    pane.setLayout(new BorderLayout());

    Container panoben = new JPanel();
    panoben.setLayout(new GridLayout(1,8,0,0));
    reset = new JButton("Reset");
    reset.addActionListener(this);
    panoben.add(reset);
    red = new JButton("Red");
    red.addActionListener(this);
    panoben.add(red);
    green = new JButton("Green");
    green.addActionListener(this);
    panoben.add(green);
    blue = new JButton("Blue");
    blue.addActionListener(this);
    panoben.add(blue);
    succ = new JButton("+");
    succ.addActionListener(this);
    panoben.add(succ);
    show = new KMenu();
    panoben.add(show.label);
    pred = new JButton("-");
    pred.addActionListener(this);
    panoben.add(pred);
    whiteb = new JButton("GetKNN");   
    whiteb.addActionListener(this); 
    panoben.add(whiteb);
    pane.add("North",panoben);
    can = new MyCanvas(this);
    can.addMouseListener(this);
    can.addMouseMotionListener(this);
    can.setBackground(Color.black);
    can.setVisible(true);
    pane.add("Center",can);
    setContentPane(pane);
  }

  /**
   * Runs k passes. Each pass scans all dots for the unmarked one whose centre is nearest by
   * rounded Euclidean distance, marks it so later passes skip it, and tallies its colour. Example
   * with k=2: dot centres 5 and 10 px away give a of 5 and then 10, so minRad ends at 10. Marks
   * are cleared at the end so the next query sees every dot.
   */
  public void getKNN(int mx, int my) {
    int compare = 0;
    int z=0;
    countred = 0;
    countgreen = 0;
    countblue = 0;
    for(int i=0; i<show.counter; i++) {
      int a = 10000;
      for(int j=0; j<vec.size(); j++) { 
        // A dot is stored by the corner of its 10 px square, so its centre is 5 px further on.
        int xi = ((Point)vec.get(j)).pointX+5;
        int yi = ((Point)vec.get(j)).pointY+5;
        compare = Math.round((float)Math.sqrt(Math.pow(xi-mx,2) + Math.pow(yi-my,2)));
        // Strict comparison, so among equal distances the dot added first wins.
        if(compare<a && !((Point)vec.get(j)).marked) {
          a = compare;
          z = j;
        }
      }
      ((Point)vec.get(z)).setMarked(true);
      // Colours are compared by reference to the Color constants; anything not red or green counts
      // as blue.
      if(((Point)vec.get(z)).dotcolor == Color.red) 
        countred++;
      else if(((Point)vec.get(z)).dotcolor == Color.green)
        countgreen++;
      else
        countblue++;
      minRad = a;  
    }
    for (int z1=0; z1<vec.size(); z1++)
      ((Point)vec.get(z1)).setMarked(false);

  }
  
  private class KMenu {
    JLabel label;
    int counter=0;

    private KMenu() {
      label = new JLabel("KNN: "+ 0,0);
    }

    /**
     * There is no upper bound here; a query still needs at least k dots, which the mouse handlers
     * check.
     */
    private void plus() {
      counter++;
      label.setText("KNN: "+counter);
    }

    private void minus() {
      if(counter>0) {
        counter--; 
        label.setText("KNN: "+counter);
      }
    }
  }

  public static class MyCanvas extends JPanel {

    private final KNN owner;

    public MyCanvas(KNN owner) {
      this.owner = owner;
    }

    public Dimension getMinimumSize() {
      return new Dimension(500,400);
    }
    public Dimension getPreferredSize() {
      return getMinimumSize();
    }

    /**
     * Dots are drawn from their stored corner; the query circle is drawn only in query mode.
     */
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      for(int i=0; i<owner.vec.size(); i++) {
        g.setColor(((Point)owner.vec.get(i)).dotcolor);
        g.fillOval(((Point)owner.vec.get(i)).pointX,((Point)owner.vec.get(i)).pointY,10,10);
      }
      if (owner.whitepressed) {
        g.setColor(owner.color);
        // The circle around the mouse position has radius minRad, widened by 6 px to take in the
        // whole k-th dot.
        g.drawOval(owner.x-owner.minRad-6, owner.y-owner.minRad-6, 2*owner.minRad+12, 2*owner.minRad+12);
      }
    } 
  }
  
  private class Point {
    Color dotcolor;
    int pointX, pointY;
    boolean marked;

    private Point(int x, int y, Color col) {
      pointX = x;
      pointY = y;
      dotcolor = col;
    }
    private void setMarked(boolean b) {
      marked = b;
    }
  }
  
  public void actionPerformed (ActionEvent ae) {
    Object source = ae.getSource();
    if(source==reset) {
      color = Color.black;
      repaint();
      vec.removeAllElements();
      whitepressed = false;
      start = false;
    }
    else if(source==red) {  
      color = Color.red;
      start = true;
      whitepressed = false;
    }
    else if(source==green) { 
      color = Color.green;
      whitepressed = false;
      start = true;
    }
    else if(source==blue) { 
      color = Color.blue;
      whitepressed = false;
      start = true;
    }
    else if(source==succ) { 
      show.plus();
      // Asks for a repaint of an empty area; the label updates its own text.
      repaint(0,0,0,0);
    }
    else if(source==pred) { 
      show.minus();
      repaint(0,0,0,0);
    }
    else if(source==whiteb) {
      // Enters query mode; placing dots resumes only after a colour button is pressed.
      color = Color.white;
      whitepressed = true;
    }
  }  
  public void mouseClicked(MouseEvent me)  { 
  }
  
  public void mousePressed(MouseEvent me) {
    Object source = me.getSource();
    if (source==can && !whitepressed && start) {
      x = me.getX();
      y = me.getY();
      // Stores the corner of the 10 px dot so that the dot is centred on the click.
      dot = new Point(x-5,y-5,color);
      vec.add(dot);
      repaint();
    }
    else if (source==can && whitepressed && show.counter>0 && vec.size()>=show.counter) {  
      x = me.getX();
      y = me.getY();
      getKNN(x,y);
      // Only a strict majority picks a colour; red 2, green 2, blue 1 gives white.
      if(countred>countgreen && countred>countblue) {
        color = Color.red;
      }
      else if(countgreen>countred && countgreen>countblue) {
        color = Color.green;
      }
      else if(countblue>countred && countblue>countgreen) {
        color = Color.blue;
      }
      else
        color = Color.white;
      mousepressed = true;
      repaint();
    }
  }
  public void mouseReleased(MouseEvent me) {
    if(me.getSource()==can && mousepressed) {
      // Black on the black background hides the circle once the button is released.
      color = Color.black;
      repaint();
      mousepressed = false;
    }
  }
  /**
   * Dragging repeats the query at each new position, so the circle follows the mouse.
   */
  public void mouseDragged(MouseEvent me)    {
    if (me.getSource()==can && whitepressed && show.counter>0 && vec.size()>=show.counter){
      x = me.getX();
      y = me.getY();
      getKNN(x,y);
      if(countred>countgreen && countred>countblue) {
        color = Color.red;
      }
      else if(countgreen>countred && countgreen>countblue) {
        color = Color.green;
      }
      else if(countblue>countred && countblue>countgreen) {
        color = Color.blue;
      }
      else
        color = Color.white;
      mousepressed = true;
      repaint();
 
    } 
  }
  public void mouseEntered(MouseEvent me)    {
  }
  public void mouseExited(MouseEvent me)    {
  }
  public void mouseMoved(MouseEvent me)    {
  }

  public void init() {
    KNN applet = new KNN();
    applet.setVisible(true);
  }
}
