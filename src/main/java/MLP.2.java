/*
 * Swing applet that builds a small three-layer neural network, draws it, and lets the user run a
 * forward pass, apply one backpropagation step, or train from lesson lines typed or loaded into a
 * text area. The shared state is the per-layer Neuron vectors plus the labels and textin vectors:
 * mlpStyle refills them and algo wires them through initMLP. Most handlers then parse the input
 * fields, run doFeedForward, write the outputs into the labels and repaint. MLPFrame's paint
 * places those fields and shows the weight of a clicked edge. checkInputDimension passes chosen
 * lesson columns to mlpVisual once that object exists.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * One instance listens to every button, the three scrollbars, mouse clicks on pframe and focus
 * changes of the lessons area. Each handler tells events apart by comparing the event source with
 * these fields.
 */
public class MLP extends JApplet implements ActionListener,MouseListener,AdjustmentListener,FocusListener {
  MLPFrame pframe;
  JButton reset;
  JButton train;
  JButton forward;
  JButton backward;
  JButton open;
  JButton openWindow;

  /**
   * Receives the three layer vectors on every call, so it must be handed the current vectors again
   * after mlpStyle has rebuilt them.
   */
  MLPAlgo algo = new MLPAlgo();

  /**
   * Hold Neuron objects, one vector per layer, in drawing order from left to right; index i in a
   * vector is the neuron drawn at column i+1.
   */
  Vector input;
  Vector hidden;
  Vector output;
  /**
   * labels has one JLabel per output neuron. textin has the input fields first, then one target
   * field per output, so output k's target is at textin index input.size()+k.
   */
  Vector labels;
  Vector textin;
  /**
   * Only emptied, in resetMLP.
   */
  Vector training;

  JLabel labelin,labelhid,labelout;
  JScrollBar scrollin,scrollhid,scrollout;

  /**
   * Layer sizes chosen on the scrollbars; they take effect when adjustmentValueChanged passes them
   * to mlpStyle.
   */
  int innr,hidnr,outnr;

  /**
   * Last click or press inside pframe, in pframe coordinates; paintComponent tests it against
   * every edge.
   */
  int mousex, mousey;
  /**
   * Each lesson line holds input.size() input values followed by output.size() targets, separated
   * by whitespace.
   */
  JTextArea lessons;
  JPanel box;
  JTextField trainstp;
  JTextField acc;

  JRadioButton trainButton;
  JRadioButton accn;

  JMenuBar menu;
  JMenu file;
  JMenuItem openFile;

  /**
   * Stays null until the Visualisation button or a file load creates it. updateVisualisation
   * dereferences it, which is why most handlers check it before calling checkInputDimension.
   */
  MlpVisual mlpVisual;
  /**
   * Dialog for picking which two input columns are plotted when there are more than two inputs.
   * The button count in xButtons records how many inputs it was built for.
   */
  JFrame dimChoice;
  ButtonGroup xButtons;
  ButtonGroup yButtons;
  JButton visualButton;

  /**
   * Lays out the controls around pframe, builds a network with two inputs, two hidden neurons and
   * one output, and runs one forward pass so the output label starts with a real value.
   */
  public MLP() {
    JPanel itsapanel = new JPanel();
    itsapanel.setLayout(new BorderLayout(0,10));
    input = new Vector(); hidden = new Vector(); output = new Vector();
    labels = new Vector(); textin = new Vector(); training = new Vector();

    // North Panel
    JPanel frontPanel = new JPanel();
    frontPanel.setLayout(new GridLayout(1,6));
    openWindow = new JButton("Visualisation");
    openWindow.addActionListener(this);
    frontPanel.add(openWindow);
    open = new JButton("Open file");
    open.addActionListener(this);
    frontPanel.add(open);
    reset = new JButton("Reset");
    reset.addActionListener(this);
    frontPanel.add(reset);
    train = new JButton("Train MLP");
    train.addActionListener(this);
    frontPanel.add(train);
    forward = new JButton("Forward");
    forward.addActionListener(this);
    frontPanel.add(forward);
    backward = new JButton("Backward");
    backward.addActionListener(this);
    frontPanel.add(backward);
    itsapanel.add(frontPanel,BorderLayout.NORTH);

    // South Panel
    JPanel dimPanel = new JPanel();
    dimPanel.setLayout(new GridLayout(3,4));

    labelout = new JLabel("OutputNeurons: 01 ",SwingConstants.CENTER);
    dimPanel.add(labelout);
    outnr = 1;
    // The bar has extent 1 and maximum 6, so its values run from 1 to 5. The label text "0"+n then
    // reads 01 to 05.
    scrollout = new JScrollBar(Scrollbar.HORIZONTAL,1,1,1,6);
    scrollout.addAdjustmentListener(this);
    dimPanel.add(scrollout);
    dimPanel.add(new JLabel(" "));
    dimPanel.add(new JLabel(" "));


    labelhid = new JLabel("HiddenNeurons: 02 ",SwingConstants.CENTER);
    dimPanel.add(labelhid);
    hidnr = 2;
    scrollhid = new JScrollBar(Scrollbar.HORIZONTAL,2,1,1,6);
    scrollhid.addAdjustmentListener(this);
    dimPanel.add(scrollhid);
    dimPanel.add(new JLabel(" "));
    dimPanel.add(new JLabel(" "));

    labelin = new JLabel("InputNeurons    : 02 ",SwingConstants.CENTER);
    dimPanel.add(labelin);
    innr = 2;
    scrollin = new JScrollBar(Scrollbar.HORIZONTAL,2,1,1,6);
    scrollin.addAdjustmentListener(this);
    dimPanel.add(scrollin);
    dimPanel.add(new JLabel(" "));
    dimPanel.add(new JLabel(" "));
    itsapanel.add(dimPanel,BorderLayout.SOUTH);

    // EastPanel
    JPanel eastPanel = new JPanel();
    eastPanel.setBorder(new TitledBorder("TrainingData"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    eastPanel.setLayout(gbl);
    box = new JPanel();

    lessons = new JTextArea(16,15);
    lessons.addFocusListener(this);
    lessons.setLineWrap(true);
    box.add(new JScrollPane(lessons));

    // The text area box spans all three grid columns of row 0 and gets most of the panel's extra
    // space (weights 50) over the rows below.
    buildConstraints(gbc,0,0,3,1,50,50);
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(box, gbc);
    eastPanel.add(box);

    JLabel trainLabel;
    ButtonGroup trainbg = new ButtonGroup();

    // trainButton and accn share one ButtonGroup, so exactly one training mode is selected;
    // step-count training is the default.
    trainButton = new JRadioButton("",true);
    buildConstraints(gbc,0,1,1,1,1,1);
    gbc.fill = GridBagConstraints.NONE;
    gbl.setConstraints(trainButton, gbc);
    trainButton.addActionListener(this);
    trainbg.add(trainButton);
    eastPanel.add(trainButton);

    trainLabel = new JLabel("Edit Nr. of Trainingsteps: ");
    buildConstraints(gbc,1,1,1,1,1,1);
    gbl.setConstraints(trainLabel, gbc);
    eastPanel.add(trainLabel);

    trainstp = new JTextField("10000",5);
    buildConstraints(gbc,2,1,1,1,5,10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(trainstp, gbc);
    eastPanel.add(trainstp);

    accn = new JRadioButton("",false);
    buildConstraints(gbc,0,2,1,1,1,1);
    gbc.fill = GridBagConstraints.NONE;
    gbl.setConstraints(accn, gbc);
    accn.addActionListener(this);
    trainbg.add(accn);
    eastPanel.add(accn);

    JLabel accLabel = new JLabel("Accurance in % (10-80): ");
    buildConstraints(gbc,1,2,1,1,1,1);
    gbl.setConstraints(accLabel, gbc);
    eastPanel.add(accLabel);

    acc = new JTextField("50",2);
    buildConstraints(gbc,2,2,1,1,5,10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(acc, gbc);
    eastPanel.add(acc);

    itsapanel.add(eastPanel,BorderLayout.EAST);

    // MlpFrame
    pframe = new MLPFrame(this);
    pframe.setBorder(new TitledBorder("MLP"));
    // With no layout manager, the setBounds calls in paintComponent alone decide where the fields
    // and labels sit.
    pframe.setLayout(null);
    pframe.setBackground(Color.lightGray);
    pframe.addMouseListener(this);
    itsapanel.add(pframe,BorderLayout.CENTER);

    // mlpStyle has to fill the vectors before initMLP wires them. Its new fields hold "0", so the
    // parse below gives 0.0 for every input.
    mlpStyle(input,2,hidden,2,output,1,labels,textin);
    algo.initMLP(input,hidden,output);

    setContentPane(itsapanel);

    // feedForwardState
    for(int i=0; i<input.size(); i++) {
      // Double's string constructor throws NumberFormatException on text that is not a number.
      Double d = new Double(((JTextField)textin.get(i)).getText());
      ((Neuron)input.get(i)).setOutput(d.doubleValue());
    }

    algo.doFeedForward(input,hidden,output);
    for(int i=0; i<output.size(); i++){
      double out = ((Neuron)output.get(i)).getOutput();
      ((JLabel)labels.get(i)).setText(""+Math.floor(out*1000)/1000.0);
    }

    repaint();
  }

  /**
   * Sets grid position, span and weights only; each caller sets fill itself after this call.
   */
  private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    gbc.gridx = gx; gbc.gridy = gy; gbc.gridwidth = gw; gbc.gridheight = gh; gbc.weightx = wx; gbc.weighty = wy;
  }

  /**
   * Panel that draws the owning MLP's network on every repaint, reading its vectors, fields and
   * last click position directly.
   */
  static class MLPFrame extends JPanel {
    /**
     * x1 and y1 are the column and row spacing. The other fields are scratch values recomputed for
     * each edge during painting.
     */
    int x1,y1;
    int linex1,linex2,liney1,liney2;
    int linevecx,linevecy,checkx,checky;
    double checkdiagx,checkdiagy;

    private final MLP mlp;
    
    MLPFrame(MLP m) {
      mlp = m;
      checkdiagx = 0;
      checkdiagy = 0;
    }

    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);

      g.setColor(Color.black);
      // mlp.pframe is this panel, because the constructor stores the new MLPFrame in pframe.
      Dimension dim = mlp.pframe.getSize();
      // horizontal spacing follows the widest layer
      int maxneuron = Math.max(Math.max(mlp.input.size(),mlp.hidden.size()),mlp.output.size());
      // Example: a 400x400 panel with layer sizes 2, 3 and 1 gives x1 = 400/4 = 100 and y1 = 100.
      // Neurons then sit at x = 100, 200, 300, with outputs at y 100, hidden at 200 and inputs at
      // 300.
      x1 = (int)dim.getWidth()/(maxneuron+1);
      y1 = (int)dim.getHeight()/4;

      // draw input-neurons
      for(int i=0; i<mlp.input.size(); i++) {
        ((JTextField)mlp.textin.get(i)).setBounds(x1*(i+1),y1*3+30,20,18);
        // The fields are positioned and added again on every paint, so a change in layer size
        // moves them with no separate layout step.
        mlp.pframe.add(((JTextField)mlp.textin.get(i)));
      }

      for(int i=0; i<mlp.input.size(); i++)
        g.drawOval(x1*(i+1),y1*3,20,20);

      // draw hidden-neurons
      for(int i=0; i<mlp.hidden.size(); i++)
        g.drawOval(x1*(i+1),y1*2,20,20);

      // draw output-neurons
      for(int i=0; i<mlp.output.size(); i++) {
        ((JLabel)mlp.labels.get(i)).setBounds(x1*(i+1)-5,y1-20,40,18);
        mlp.pframe.add(((JLabel)mlp.labels.get(i)));
        ((JTextField)mlp.textin.get(mlp.input.size()+i)).setBounds(x1*(i+1)+30,y1-20,20,18);
        mlp.pframe.add(((JTextField)mlp.textin.get(mlp.input.size()+i)));
      }
      for(int i=0; i<mlp.output.size(); i++)
        g.drawOval(x1*(i+1),y1,20,20);

      // draw edges form input to hidden
      for(int i=0; i<mlp.input.size(); i++) {
        for(int j=0; j<mlp.hidden.size(); j++) {
          // Each line runs from the top of an input circle (y1*3-1) to the bottom of a hidden
          // circle (y1*2+21); +10 is the centre of the 20-pixel circle.
          g.drawLine(x1*(i+1)+10,y1*3-1,x1*(j+1)+10,y1*2+21);
        }
      }

      // draw edges form hidden to output
      for(int i=0; i<mlp.hidden.size(); i++) {
        for(int j=0; j<mlp.output.size(); j++) {
          g.drawLine(x1*(i+1)+10,y1*2-1,x1*(j+1)+10,y1+21);
        }
      }

      // check where mousclick is above a edge between input and hidden
      for(int i=0; i<mlp.input.size(); i++) {
        for(int j=0; j<mlp.hidden.size(); j++) {
          // Recomputes the endpoints exactly as the drawing loop does, so the hit test matches the
          // drawn line.
          linex1 = x1*(i+1)+10; linex2 = x1*(j+1)+10;
          liney1 = y1*3-1; liney2 = y1*2+21;
          linevecx = linex2-linex1; linevecy = liney2-liney1;
          checkx = mlp.mousex-linex1; checky = mlp.mousey-liney1;
          // checkdiagx and checkdiagy are the click offset as fractions of the edge's x and y
          // extent; a vertical edge gets 0 to avoid dividing by zero and is left to the first test.
          if (linevecx != 0) checkdiagx = checkx*Math.pow(linevecx,-1);
          else checkdiagx = 0;
          checkdiagy = checky*Math.pow(linevecy,-1);

          // Math.max(|d|,3) < 4 means |d| < 4, so this branch catches edges whose two ends are
          // both within 3 pixels of the click's x. The click's y must also lie between the lower
          // end and the upper end.
          if(Math.max(Math.abs(mlp.mousex-linex1),3) < 4
            && Math.max(Math.abs(mlp.mousex-linex2),3) < 4
            && ((liney1-mlp.mousey <= Math.abs(linevecy)) && ((liney1-mlp.mousey) >= 0))) {
            // Finds the outgoing edge of input i whose destination is the very Neuron object
            // hidden j, and prints its weight in blue at the click point.
            for(int k=0; k<((Neuron)mlp.input.get(i)).edgeout.size(); k++) {
              if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getDest() == mlp.hidden.get(j)) {
                Double wrw = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
                g.setColor(Color.blue);
                g.drawString(wrw.toString(),mlp.mousex,mlp.mousey);
                g.setColor(Color.black);
              }
            }
          }
          else {
            // A point on the line has equal fractions along x and y. Example: edge (110,299) to
            // (210,221) gives linevecx 100 and linevecy -78. Click (160,260) gives 50/100 = 0.5
            // and -39/-78 = 0.5, a difference of 0 < 0.05, with 299-260 = 39 inside 0..78, so it
            // is a hit.
            if(linevecx != 0 && (Math.abs(checkdiagx)) <= 1
              && (Math.abs(checkdiagy) <= 1) && Math.abs((checkdiagx-checkdiagy)) < 0.05
              && ((liney1-mlp.mousey <= Math.abs(linevecy))) && ((liney1-mlp.mousey) >= 0)) {
              for(int k=0; k<((Neuron)mlp.input.get(i)).edgeout.size(); k++) {
                if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).dest == mlp.hidden.get(j)) {
                  Double wrw = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
                  g.setColor(Color.blue);
                  g.drawString(wrw.toString(),mlp.mousex,mlp.mousey);
                  g.setColor(Color.black);
                }
              }
            }
          }

        }
      }

      // check where mousclick is above a edge between hidden and output
      for(int i=0; i<mlp.hidden.size(); i++) {
        for(int j=0; j<mlp.output.size(); j++) {
          linex1 = x1*(i+1)+10; linex2 = x1*(j+1)+10;
          liney1 = y1*2-1; liney2 = y1+21;
          // Here both the edge vector and the click offsets are measured from the output end
          // toward the hidden end. Both fractions change sign together, so their difference and
          // the range tests behave as in the input-to-hidden loop.
          linevecx = linex1-linex2; linevecy = liney1-liney2;
          checkx = linex1-mlp.mousex; checky = liney1-mlp.mousey;
          if (linevecx != 0) checkdiagx = (mlp.mousex-linex1)*Math.pow(linevecx,-1);
          else checkdiagx = 0;
          checkdiagy = (mlp.mousey-liney1)*Math.pow(linevecy,-1);

          // Same near-vertical case as above. checky = liney1-mousey must lie between 0 and the
          // edge's height.
          if((Math.max(Math.abs((mlp.mousex-linex1)),3) < 4)
            && (checky <= Math.abs(linevecy) && checky >= 0)
            && (Math.max(Math.abs(mlp.mousex-linex2),3) < 4)) {
            for(int k=0; k<((Neuron)mlp.hidden.get(i)).edgeout.size(); k++) {
              if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getDest() == mlp.output.get(j)) {
                Double wrw = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
                g.setColor(Color.blue);
                g.drawString(wrw.toString(),mlp.mousex,mlp.mousey);
                g.setColor(Color.black);
              }
            }
          }
          else {
            if(linevecx != 0 && (Math.abs(checkdiagx) <= 1) && (Math.abs(checkdiagy) <= 1)
              && Math.abs((checkdiagx-checkdiagy)) < 0.05
              && ((liney1-mlp.mousey <= Math.abs(linevecy))) && ((liney1-mlp.mousey) >= 0)){
              for(int k=0; k<((Neuron)mlp.hidden.get(i)).edgeout.size(); k++) {
                if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).dest == mlp.output.get(j)) {
                  Double wrw = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
                  g.setColor(Color.blue);
                  g.drawString(wrw.toString(),mlp.mousex,mlp.mousey);
                  g.setColor(Color.black);
                }
              }
            }

          }
        }
      }
    }  // paintComponent()
  }  // MLPFrame

  // trainings-file-methoden
  public void addTrainData(double x, double y, double f) {
    // Writes one lesson line, "x y f", with x and y rounded to two decimals (0.456 becomes
    // Math.round(45.6)/100.0 = 0.46) and f as given. It then refreshes the visualisation.
    lessons.append(""+Math.round(x*100)/100.0+" "+Math.round(y*100)/100.0+" "+f+'\n');
    checkInputDimension();
  }

  /**
   * Empties the lessons text, rebuilds the weights on the same neurons, then redraws and refreshes
   * the plot.
   */
  public void resetMlpDisplay() {
    lessons.selectAll();
    lessons.replaceSelection("");
    lessons.removeAll();
    resetMLP();
    checkInputDimension();
    repaint();
  }

  public void checkInputDimension() {
    // The dialog is built again when the number of inputs has changed.
    if(dimChoice != null && xButtons.getButtonCount() != input.size()) {
      dimChoice.dispose();
      dimChoice = null;
    }
    // With one or two inputs there is nothing to choose, so columns 0 and 1 go straight to the
    // plot.
    if(input.size() > 2) {
      if(dimChoice == null) {
        dimChoice = new JFrame("Choose Input-Neurons for ...");
        dimChoice.getContentPane().setLayout(new BorderLayout());
        dimChoice.getContentPane().add(new JLabel("Choose InputVektor for ..."), BorderLayout.NORTH);

        JPanel dimPanel = new JPanel();
        // Two rows, one per axis: a caption cell followed by one radio button per input neuron.
        dimPanel.setLayout(new GridLayout(2,input.size()+1));
        dimPanel.add(new JLabel("X-Axis: "));
        xButtons = new ButtonGroup();
        for(int i=0; i<input.size(); i++) {
          JRadioButton inxX = new JRadioButton("Neuron "+i);
          // The action command carries the column index, which actionPerformed parses back to an
          // int.
          inxX.setActionCommand(""+i);
          xButtons.add(inxX);
          dimPanel.add(inxX);
        }

        dimPanel.add(new JLabel("Y-Axis: "));
        yButtons = new ButtonGroup();
        for(int i=0; i<input.size(); i++) {
          JRadioButton inxY = new JRadioButton("Neuron "+i);
          inxY.setActionCommand(""+i);
          yButtons.add(inxY);
          dimPanel.add(inxY);
        }

        dimChoice.getContentPane().add(dimPanel,BorderLayout.CENTER);
        visualButton = new JButton("Ok");
        visualButton.addActionListener(this);
        dimChoice.getContentPane().add(visualButton,BorderLayout.SOUTH);
      }
      // Runs on every call, not only after a rebuild, so the dialog shows again after each
      // forward, backward, train or lessons edit while there are more than two inputs.
      dimChoice.setSize(500,300);
      dimChoice.setVisible(true);
    }
    else {
      updateVisualisation(0,1);
    }
  }

  /**
   * Requires mlpVisual to be set. Each lesson line yields {lower-index column, higher-index
   * column, first output column}, whatever the axis order; equal axes yield nothing. With one
   * input the second value is 0.
   */
  public void updateVisualisation(int xAchse, int yAchse) {
    Vector out = new Vector();
    try {
      // One tokenizer over the whole text, so tokens run on across line breaks. Each pass of the
      // loop stays aligned with a line only if every line holds exactly input.size()+output.size()
      // numbers.
      StringTokenizer  st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
      // Runs getLineCount times. A trailing line break adds an empty last line whose first
      // nextToken throws NoSuchElementException; the rows read before it are still passed on.
      for(int j=0; j<lessons.getLineCount(); j++) {
        double[] val = new double[3];
        // Example with 3 inputs, 1 output, x=0 and y=2 on line "1 2 3 4": read 1 for val[0], skip
        // 2, read 3 for val[1], skip nothing, read 4 for val[2], giving {1,3,4}.
        if(xAchse < yAchse) {
          for(int i=0; i<xAchse; i++) {
            st.nextToken();
          }
          val[0] = new Double(st.nextToken()).doubleValue();

          for(int i=xAchse+1; i<yAchse; i++) {
            st.nextToken();
          }
          // With one input the axes are 0 and 1. yAchse then equals input.size(), so no token is
          // taken and the value is 0.
          val[1] = yAchse < input.size() ? new Double(st.nextToken()).doubleValue() : 0;

          for(int i=yAchse+1; i<input.size(); i++) {
            st.nextToken();
          }
          val[2] = new Double(st.nextToken()).doubleValue();

          // Skips the targets of outputs 1 onward, so only the first output is plotted.
          for(int i=1; i<output.size(); i++) {
            st.nextToken();
          }
          out.add(val);
        }
        else if(xAchse > yAchse) {
          for(int i=0; i<yAchse; i++) {
            st.nextToken();
          }
          val[0] = new Double(st.nextToken()).doubleValue();

          for(int i=yAchse+1; i<xAchse; i++) {
            st.nextToken();
          }
          val[1] = new Double(st.nextToken()).doubleValue();

          for(int i=xAchse+1; i<input.size(); i++) {
            st.nextToken();
          }
          val[2] = new Double(st.nextToken()).doubleValue();

          for(int i=1; i<output.size(); i++) {
            st.nextToken();
          }
          out.add(val);
        }
      }
    }
    catch(NoSuchElementException e) {
      // Both handlers only print; the rows collected so far are still handed to mlpVisual below.
      System.out.println("update1: "+e);
    }
    catch(Exception e) {
      System.out.println("update2: "+e);
    }
    mlpVisual.setInData(out);
  }  // updateVisualisation()

  /**
   * Dispatches on the event source. The forward, backward and train branches each end by parsing
   * the input fields, running a forward pass and writing the outputs to the labels.
   */
  public void actionPerformed(ActionEvent ae) {
    Object ob = ae.getSource();
    if(ob == reset) {
      if(mlpVisual != null) {
        // The plot refresh happens only once a visualisation exists. resetMLP then gives fresh
        // weights but keeps the field values.
        checkInputDimension();
      }
      resetMLP();
    }

    else if(ob == visualButton) {
      ButtonModel bm1 = xButtons.getSelection();
      ButtonModel bm2 = yButtons.getSelection();
      // Acts only when both axes are chosen and differ; otherwise the click does nothing.
      if((bm1 != null) && (bm2 != null) && (bm1.getActionCommand().equals(bm2.getActionCommand()) != true)) {
        int xAchse = new Integer(bm1.getActionCommand()).intValue();
        int yAchse = new Integer(bm2.getActionCommand()).intValue();
        System.out.println("xAchse: "+xAchse+" yAchse: "+yAchse);
        updateVisualisation(xAchse,yAchse);
      }
    }

    else if(ob == openWindow) {
      // Each click creates a new visualisation object, which replaces the previous reference.
      mlpVisual = new MlpVisual(this);
      checkInputDimension();
    }

    // SetzenFeedForward ...
    else if(ob == forward) {
      // Non-numeric text in an input field throws NumberFormatException out of this handler before
      // any pass runs.
      for(int i=0; i<input.size(); i++) {
        Double d = new Double(((JTextField)textin.get(i)).getText());
        ((Neuron)input.get(i)).setOutput(d.doubleValue());
      }

      // FeedForward Aufruf
      algo.doFeedForward(input,hidden,output);
      for(int i=0; i<output.size(); i++){
        double out = ((Neuron)output.get(i)).getOutput();
        ((JLabel)labels.get(i)).setText(""+Math.floor(out*1000)/1000.0);
      }
      if(mlpVisual != null) {
        checkInputDimension();
      }
      repaint();
    }

    // Setzen BackPropagation
    else if(ob == backward) {
      // Target fields follow the input fields. With 2 inputs and 1 output, textin index 2 becomes
      // output 0's target through setInput.
      for(int i=input.size(); i<(input.size()+output.size()); i++) {
        Double d = new Double(((JTextField)textin.get(i)).getText());
        ((Neuron)output.get(i-input.size())).setInput(d.doubleValue());
      }

      // BackPropagation Aufruf
      algo.doBackPropagation(input,hidden,output);
      // A forward pass after the weight update, so the labels show the net's answer with the new
      // weights.
      algo.doFeedForward(input,hidden,output);
      for(int i=0; i<output.size(); i++){
        double out = ((Neuron)output.get(i)).getOutput();
        ((JLabel)labels.get(i)).setText(""+Math.floor(out*1000)/1000.0);
      }
      if(mlpVisual != null) {
        checkInputDimension();
      }
      repaint();
    }

    // Aufruf Training
    else if(ob == train) {
      // TrainingsDaten ?
      System.out.println(lessons.getLineCount());
      // A single lesson ending in a line break already counts as 2 lines, so it passes this test;
      // one line without a line break does not.
      if(lessons.getLineCount() > 1) {

        // Wenn in Training-Expl. Feld Trainigsteps ausgewählt ist
        if(trainButton.isSelected()) {
          // parseInt throws on a non-integer step count, and training never starts.
          int steps = Integer.parseInt(trainstp.getText());
            for(int i=0; i<steps; i++) {
              try {
                // Each step re-reads all lessons and updates the weights after every line, not
                // once per pass.
                StringTokenizer  st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
                for(int j=0; j<lessons.getLineCount(); j++) {
                  for(int k=0; k<input.size(); k++) {
                    Double d = new Double(st.nextToken());
                    ((Neuron)input.get(k)).setOutput(d.doubleValue());
                  }
                  for(int k=0; k<output.size(); k++) {
                    Double d = new Double(st.nextToken());
                    ((Neuron)output.get(k)).setInput(d.doubleValue());
                  }

                  algo.doFeedForward(input,hidden,output);
                  algo.doBackPropagation(input,hidden,output);
                }
              }
              catch(NoSuchElementException e) {}
              catch(Exception e) {
                System.out.println(e);
                // Other exceptions, such as a non-numeric token, prefix an error message to the
                // text and end the steps.
                lessons.insert("Falsche Trainigsformate",0);
                repaint();
                break;
              }
            }
            for(int i=0; i<input.size(); i++) {
              Double d = new Double(((JTextField)textin.get(i)).getText());
              ((Neuron)input.get(i)).setOutput(d.doubleValue());
            }
            algo.doFeedForward(input,hidden,output);
          }

        // falls die 2. in Trainings-Exl Feld ausgewählt wird
        else {
          if(accn.isSelected()) {
            // err is set to 1 at the start of each pass and back to 0 when any output misses;
            // passes repeat until one pass has no miss, or 10000 passes have run.
            int err=0, passes=0;
            // The accuracy a sets the allowed error 1 - a/100: a = 50 tolerates 0.5 and a = 80
            // tolerates 0.2. A value above 80 skips training altogether.
            Double a = new Double(acc.getText());
            if(a.doubleValue() <= 80) {
              try {
                // passes is compared before it is incremented, so at most 10000 passes run.
                while(err != 1 && passes++ < 10000) {
                  StringTokenizer  st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
                  err = 1;
                  // The empty line after a final line break is no lesson.
                  for(int j=0, lines=lessons.getLineCount()-(lessons.getText().endsWith("\n") ? 1 : 0); j<lines; j++) {
                    for(int k=0; k<input.size(); k++) {
                      Double d = new Double(st.nextToken());
                      ((Neuron)input.get(k)).setOutput(d.doubleValue());
                    }
                    for(int k=0; k<output.size(); k++) {
                      Double d = new Double(st.nextToken());
                      ((Neuron)output.get(k)).setInput(d.doubleValue());
                    }
                    algo.doFeedForward(input,hidden,output);
                    for(int k=0; k<output.size(); k++) {
                      // The gap between the target set with setInput and the output just computed.
                      double help = java.lang.Math.abs(((Neuron)output.get(k)).getInput() - ((Neuron)output.get(k)).getOutput());
                      if(((1.0-(a.doubleValue()/100.0))) < help) {
                        err = 0;
                      }
                    }
                    // The weight update comes after the check, so the check measures the output
                    // before this lesson's change.
                    algo.doBackPropagation(input,hidden,output);
                  }
                }  // while
              }
              catch(Exception e) {
                lessons.insert("Falsche Trainigsformate",0);
                if(mlpVisual != null) {
                  checkInputDimension();
                }
                repaint();
              }
            }  // if(a<=80)
          } // if ( accn.isSelected())
        }  // else in AutoTrain
      }

        // output für fertigtrainiertes MLP auf Display
        for(int i=0; i<input.size(); i++) {
          // Runs whichever mode was used, and even when there were no lessons, so the display
          // reflects the current weights.
          Double f = new Double(((JTextField)textin.get(i)).getText());
          ((Neuron)input.get(i)).setOutput(f.doubleValue());
        }

        algo.doFeedForward(input,hidden,output);
        for(int i=0; i<output.size(); i++){
          double out = ((Neuron)output.get(i)).getOutput();
          ((JLabel)labels.get(i)).setText(""+Math.floor(out*1000)/1000.0);
        }
        if(mlpVisual != null) {
          checkInputDimension();
        }
        repaint();
    }

    // Falls File geladen wird
    else if(ob == open) {
      String openFile=null, tmpin=null;
      // The name is appended to the applet's code base. Each line read is added after the existing
      // lessons, so loading adds to them rather than replacing them.
      openFile = JOptionPane.showInputDialog("Open File:");
      if(openFile != null) {
        try {
          URL url = new URL(getCodeBase()+openFile);
          URLConnection urlConn = url.openConnection();
          InputStream is = urlConn.getInputStream();
          BufferedReader br = new BufferedReader(new InputStreamReader(is));
          while((tmpin=br.readLine()) != null) {
            lessons.append(tmpin); lessons.append("\n");
          }
          br.close();
        }
        catch (MalformedURLException e) {
          lessons.insert("Fehler beim Laden",0);
        }
        catch(Exception e) {
          lessons.insert("Fehler, ev. falscher Dateiname",0);
        }
        if(mlpVisual == null) {
          // A visualisation is created if needed, so the loaded lessons can be plotted at once.
          mlpVisual = new MlpVisual(this);
        }
        checkInputDimension();
      }
    }
  }

  // veränderte Dimension
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // Records the new size of the moved bar and updates its label; "0"+innr shows 3 as "03".
    JScrollBar js = (JScrollBar)e.getAdjustable();
    if(js == scrollin) {
      innr = js.getValue();
      labelin.setText("InputNeurons    : 0"+innr);
    }
    else if(js == scrollhid) {
      hidnr = js.getValue();
      labelhid.setText("HiddenNeurons: 0"+hidnr);
    }
    else if(js == scrollout) {
      outnr = js.getValue();
      labelout.setText("OutputNeurons: 0"+outnr);
    }

    // The old labels and fields have to leave pframe before mlpStyle clears the vectors, which are
    // the only references this class keeps to them.
    for(int j=0; j<labels.size(); j++) {
      pframe.remove(((JLabel)labels.get(j)));
    }
    for(int k=0; k<textin.size(); k++) {
      pframe.remove(((JTextField)textin.get(k)));
    }

    // sinnvolles Verteilen
    mlpStyle(input,innr,hidden,hidnr,output,outnr,labels,textin);
    // Wires the new neurons and fills the new output labels; the new fields start at 0.
    resetMLP();
  }

  // Netz reseten
  private void resetMLP() {
    // Every neuron's edge lists are emptied before initMLP is called on the network.
    for(int i=0; i<input.size(); i++) {
      ((Neuron)input.get(i)).edgein.removeAllElements();
      ((Neuron)input.get(i)).edgeout.removeAllElements();
    }
    for(int i=0; i<hidden.size(); i++) {
      ((Neuron)hidden.get(i)).edgein.removeAllElements();
      ((Neuron)hidden.get(i)).edgeout.removeAllElements();
    }
    for(int i=0; i<output.size(); i++) {
      ((Neuron)output.get(i)).edgein.removeAllElements();
      ((Neuron)output.get(i)).edgeout.removeAllElements();
    }
    algo.initMLP(input,hidden,output);
    // Refills the outputs from the current input fields so the labels match the fresh weights.
    training.removeAllElements();

    // feedForwardState
    for(int i=0; i<input.size(); i++) {
      Double d = new Double(((JTextField)textin.get(i)).getText());
      ((Neuron)input.get(i)).setOutput(d.doubleValue());
    }
    algo.doFeedForward(input,hidden,output);
    for(int i=0; i<output.size(); i++){
      double out = ((Neuron)output.get(i)).getOutput();
      ((JLabel)labels.get(i)).setText(""+Math.floor(out*1000)/1000.0);
    }
    repaint();
  }

  // fügt Elemente für MLP hinzu
  public void mlpStyle(Vector i,int in,Vector h,int hid, Vector o,int out, Vector labels,Vector t) {
    i.removeAllElements();
    h.removeAllElements();
    o.removeAllElements();
    labels.removeAllElements();
    t.removeAllElements();

    for(int j=0; j<in; j++) {
      i.add(new Neuron());
      t.add(new JTextField("0",3));
    }

    for(int j=0; j<hid; j++) {
      h.add(new Neuron());
    }

    for(int j=0; j<out; j++) {
      o.add(new Neuron());
      labels.add(new JLabel("0.000"));
      t.add(new JTextField("0",3));
    }
  }


  /**
   * Clicks and presses both record the point; the repaint then shows the weight of any edge under
   * it.
   */
  public void mouseClicked(MouseEvent e) {
    if(e.getSource() == pframe) {
      mousex = e.getX();
      mousey = e.getY();
    }
    repaint();
  }

  public void mousePressed(MouseEvent me) {
    if(me.getSource() == pframe) {
      mousex = me.getX();
      mousey = me.getY();
    }
    repaint();
  }

  public void focusGained(FocusEvent fe) {

  }

  /**
   * Leaving the lessons area after an edit sends the changed lines to an open visualisation.
   */
  public void focusLost(FocusEvent fe) {
    if(mlpVisual != null) {
      checkInputDimension();
    }
  }

  /**
   * Empty bodies complete the listener; only clicks and presses are used.
   */
  public void mouseExited(MouseEvent me) {}
  public void mouseEntered(MouseEvent me) {}
  public void mouseMoved(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}

  /**
   * Creates another MLP, building the full interface in its constructor, and sets it visible.
   */
  public void init() {
    new MLP().setVisible(true);
  }
}
