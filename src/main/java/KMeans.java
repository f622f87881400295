/*
 * Lets the user click dots onto a black canvas, pick a cluster count k between 0 and 10 with the
 * plus and minus buttons, and step through k-means with one button whose text holds the current
 * phase. Start seeds the centres. Later presses alternate between assigning dots to their nearest
 * centre and moving centres to the mean of their dots, each step done by KMeansAlgo on the shared
 * dots and crossdots vectors. The canvas reads those vectors and the crossdot flag on every
 * repaint, drawing each dot in its class colour and each non-empty centre as a square. Reset, the
 * Dot button and a change of k each return the phase to Start.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KMeans extends JApplet implements ActionListener, MouseListener {
  KMeansCanvas can;
  KMeansChoice show;
  JButton reset, succ, pred, assign, point;
  Color color;
  /**
   * Index i is the colour of cluster i; index 10 is white, the class that dotReset gives to
   * unclustered dots, so the cap of 10 on k keeps cluster indices within 0 to 9.
   */
  Color classcolor[]={Color.blue,Color.green,Color.red,Color.yellow,Color.cyan,Color.magenta,Color.pink,Color.lightGray,Color.orange,Color.gray,Color.white};
  KMeansAlgo algo;
  /**
   * True once centres exist; the canvas draws centres only while it is set.
   */
  boolean crossdot;
  Vector dots = new Vector();
  /**
   * Holds the Crossdot centres; a centre's position in this vector is both its class index and its
   * colour index.
   */
  Vector crossdots = new Vector();

  public KMeans() {
    Container pane = new JPanel();
    GridBagLayout    gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    algo = new KMeansAlgo();
    crossdot = false;
    pane.setLayout(gb);

    color = new Color(0); 
    reset = new JButton("Reset");
    buildConstraints(gc, 0, 0, 1, 1, 10, 5);
    gb.setConstraints(reset, gc);
    reset.addActionListener(this);
    pane.add(reset);

    point = new JButton("Dot");
    buildConstraints(gc, 1, 0, 1, 1, 10, 5);
    gb.setConstraints(point, gc);
    point.addActionListener(this);
    pane.add(point);

    assign = new JButton("          Start          ");
    buildConstraints(gc, 2, 0, 1, 1, 20, 5);
    gb.setConstraints(assign, gc);
    assign.addActionListener(this);
    pane.add(assign);

    succ = new JButton("+");
    buildConstraints(gc, 3, 0, 1, 1, 10, 5);
    gb.setConstraints(succ, gc);
    succ.addActionListener(this);
    pane.add(succ);

    show = new KMeansChoice();
    buildConstraints(gc, 4, 0, 1, 1, 15, 5);
    gb.setConstraints(show.label, gc);
    pane.add(show.label);

    pred = new JButton("-");
    buildConstraints(gc, 5, 0, 1, 1, 5, 5);
    gb.setConstraints(pred, gc);
    pred.addActionListener(this);
    pane.add(pred);

    can = new KMeansCanvas(this);
    buildConstraints(gc, 0, 1, 6, 1, 100, 100);
    gc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(can, gc);
    can.setBackground(Color.black);
    can.addMouseListener(this);
    pane.add(can);
    setContentPane(pane);
  }
  
  /**
   * Fills one shared constraints object with grid cell, span and stretch weights; fields it does
   * not set, such as fill, keep whatever an earlier caller left in them.
   */
  void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth  = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }
  
  
  public void actionPerformed (ActionEvent ae) {
    Object source = ae.getSource();
    if(source==reset) {  
      color = Color.black;
      assign.setText("          Start          ");
      dots.removeAllElements();
      crossdots.removeAllElements();
      crossdot = false;
      repaint();
    }
    else if(source==point) {
      assign.setText("          Start          ");
      // Keeps the placed dots but returns them to class 10 and drops the centres, so clustering
      // can restart on the same points.
      algo.dotReset(dots,crossdots);
      crossdot = false;
      repaint();
    }
    else if(source==succ) {
      show.plus();
      repaint();
    }
    else if(source==pred) {  
      show.minus();
      repaint();
    }
    else if(source==assign) {  
      // Seeding takes one centre from each of the first k dots, so Start acts only when k is at
      // least 1 and no larger than the dot count; otherwise the press does nothing.
      if(assign.getText()=="          Start          " && show.counter<=dots.size() && show.counter>0) {
        assign.setText("Assign Classes");
        algo.getStartClasses(dots,crossdots,show.counter);
        crossdot = true;
        repaint();
      }
      else if(assign.getText()=="Assign Classes") {
        algo.assignClasses(dots,crossdots);
        assign.setText("   New Classes  ");
        crossdot = true;
        repaint();
      }
      else if(assign.getText()=="   New Classes  ") {
        algo.getNewClasses(dots,crossdots);
        assign.setText("Assign Classes");
        crossdot = true;
        repaint();
      }
    }
  }  
  public void mouseClicked(MouseEvent me)  {
  }
  public void mousePressed(MouseEvent me) {
    // Dots can be added only in the Start phase, so the vectors do not change while clustering is
    // under way.
    if(me.getSource()==can && assign.getText()=="          Start          ") {
      color = Color.white;
      dots.add(new Point(new Float(me.getX()),new Float(me.getY())));
      repaint(); 
      }
    }
  public void mouseReleased(MouseEvent me) {
  }
  public void mouseEntered(MouseEvent me)  {
  }
  public void mouseExited(MouseEvent me)  {
  }
  
 
/*----------------------------------------------------------------------begin 2 inner classes----*/

  static class KMeansCanvas extends JPanel {
    /**
     * Scratch coordinates reused for each shape drawn.
     */
    int x,y;
    private final KMeans owner;

    KMeansCanvas(KMeans owner) {
      this.owner = owner;
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      for(int i=0;i<owner.dots.size();i++) {
        // Picks the colour by the dot's class index; the owner's color field is overwritten as a
        // side effect.
        owner.color = owner.classcolor[((Point)owner.dots.get(i)).classcolor];
        g.setColor(owner.color);
        x = (int)((Float)((Point)owner.dots.get(i)).koord.get(0)).floatValue();
        y = (int)((Float)((Point)owner.dots.get(i)).koord.get(1)).floatValue();
        // The 10 px circle is offset by 5 so that it is centred on the stored point.
        g.fillOval(x-5,y-5,10,10);
      }
      if(owner.crossdot) {
        for(int i=0;i<owner.crossdots.size();i++) {
          // Centres with no member dots are not drawn, but their index still fixes the colours of
          // the others.
          if(((Crossdot)owner.crossdots.get(i)).dots.size()>0) {
            x = (int)((Float)((Crossdot)owner.crossdots.get(i)).koord.get(0)).floatValue();
            y = (int)((Float)((Crossdot)owner.crossdots.get(i)).koord.get(1)).floatValue();
            owner.color = owner.classcolor[i];
            g.setColor(owner.color);
            g.fillRect(x-5,y-5,12,12);
          }
        }
      }
    }
  }

  class KMeansChoice {
    JLabel label;
    int counter=0;

    public KMeansChoice()    {
      label = new JLabel("KMeans: "+ 0,0);
    }

    /**
     * Capped at 10; the phase is reset on every press, even when k is already at the cap.
     */
    public void plus() {
      if(counter<10) {
        counter++;
        label.setText("KMeans: "+counter);
      }
      assign.setText("          Start          ");
      algo.dotReset(dots,crossdots);
      crossdot = false;
    }
    
    /**
     * Unlike plus, this resets the phase only when k actually changes.
     */
    public void minus() {
      if(counter>0) {
        counter--;
        label.setText("KMeans: "+counter);
        assign.setText("          Start          ");
        algo.dotReset(dots,crossdots);
        crossdot = false;
      }
    }
  }

/*------------------------------------------------------------------------end 2 inner classes----*/

  public void init() {
    KMeans kmean = new KMeans();
    kmean.setVisible(true);
  }
}
