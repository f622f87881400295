/*
 * Shows a three-layer perceptron as an applet. Three scroll bars set the layer sizes, mlpStyle
 * fills shared vectors of Neuron objects, output labels and value fields, and MLPAlgo builds and
 * runs the network on those vectors. The buttons run one forward pass from the input fields, one
 * backpropagation step against the target fields, or training over the whitespace-separated lines
 * of the lesson text area, either for a fixed number of passes or until an accuracy is reached.
 * MLPFrame draws the layers and edges, places the value fields, and prints the weight of the edge
 * under the last mouse press. An MlpVisual window gets two input columns plus the first target
 * from the lesson text, and with more than two inputs a chooser frame asks which two.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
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
import javax.swing.border.TitledBorder;

/** Stellt ein Multi Layer Perceptron als Applet bereit 
*
*/

public class MLP extends JApplet implements ActionListener,MouseListener,AdjustmentListener,FocusListener{


	MLPFrame pframe;
	JButton reset, train, forward, backward, open, openWindow;
	/**
	 * Holds no network itself; every call passes the three layer vectors, so the vectors below are
	 * the only network state.
	 */
	MLPAlgo algo = new MLPAlgo();
	/**
	 * input, hidden and output hold one Neuron per layer position, labels holds one JLabel per
	 * output neuron, and textin holds the input fields followed by the output target fields, so
	 * the target for output k sits at index input.size()+k; training is only ever cleared here.
	 */
	Vector input, hidden, output, labels, textin, training;
	JLabel labelin, labelhid, labelout;
	JScrollBar scrollin, scrollhid, scrollout;
	/**
	 * Mirror the scroll bar values; each bar has minimum 1, maximum 6 and extent 1, so counts
	 * range from 1 to 5 and the labels' "0" prefix always gives two digits.
	 */
	int innr, hidnr, outnr;
	/**
	 * Last press or click position in pframe coordinates, read by MLPFrame to pick the edge whose
	 * weight is shown.
	 */
	int mousex,mousey;
	JTextArea lessons;
	JPanel box;
	/**
	 * trainstp gives the number of training passes, acc the accuracy percent; the radio buttons
	 * trainButton and accn choose which of the two modes Train uses.
	 */
	JTextField trainstp, acc;
	JRadioButton trainButton, accn;
	JMenuBar menu;
	JMenu file;
	JMenuItem openFile;
	/**
	 * Stays null until Visualisation or Open is used; every later refresh of the visualisation is
	 * guarded by this null check.
	 */
	MlpVisual mlpVisual;
	/**
	 * The chooser frame and its two button groups are built by checkInputDimension and rebuilt
	 * when the number of inputs changes.
	 */
	JFrame dimChoice;
	ButtonGroup xButtons, yButtons;
	JButton visualButton;
	

	/** Konstruktor
	*/	
	public MLP(){
		JPanel mainframe = new JPanel();
		mainframe.setLayout(new BorderLayout(0,10));
		input = new Vector();
		hidden = new Vector();
		output = new Vector();
		labels = new Vector();
		textin = new Vector();
		training = new Vector();
		
		JPanel north = new JPanel();
		north.setLayout(new GridLayout(1,6));
		openWindow = new JButton("Visualisation");
		openWindow.addActionListener(this);
		north.add(openWindow);
		open = new JButton("Open file");
		open.addActionListener(this);
		north.add(open);
		reset = new JButton("Reset");
		reset.addActionListener(this);
		north.add(reset);
		train = new JButton("Train MLP");
		train.addActionListener(this);
		north.add(train);
		forward = new JButton("Forward");
		forward.addActionListener(this);
		north.add(forward);
		backward = new JButton("Backward");
		backward.addActionListener(this);
		north.add(backward);
		mainframe.add(north, BorderLayout.NORTH);
				
				
		JPanel south= new JPanel();
		south.setLayout(new GridLayout(3,4));
		labelout = new JLabel("OutputNeurons: 01 ", JLabel.CENTER);
		south.add(labelout);
		outnr = 1;
		// Orientation 0 is horizontal; the arguments are value 1, extent 1, minimum 1, maximum 6.
		scrollout = new JScrollBar(0,1,1,1,6);
		scrollout.addAdjustmentListener(this);
		south.add(scrollout);
		south.add(new JLabel(" "));
		south.add(new JLabel(" "));
		labelhid = new JLabel("HiddenNeurons: 02 ", JLabel.CENTER);
		south.add(labelhid);
		hidnr = 2;
		scrollhid= new JScrollBar(0,2,1,1,6);
		scrollhid.addAdjustmentListener(this);
		south.add(scrollhid);
		south.add(new JLabel(" "));
		south.add(new JLabel(" "));
		labelin= new JLabel("InputNeurons    : 02 ", JLabel.CENTER);
		south.add(labelin);
		innr = 2;
		scrollin= new JScrollBar(0,2,1,1,6);
		scrollin.addAdjustmentListener(this);
		south.add(scrollin);
		south.add(new JLabel(" "));

		south.add(new JLabel(" "));
		mainframe.add(south, BorderLayout.SOUTH);
		JPanel east = new JPanel();
		east.setBorder(new TitledBorder("TrainingData"));
		 GridBagLayout gridbag=new GridBagLayout();
		   GridBagConstraints constraints=new GridBagConstraints();
		   east.setLayout(gridbag);
		   			   		
		box = new JPanel();
		lessons = new JTextArea(16,15);
		lessons.addFocusListener(this);
		lessons.setLineWrap(true);
		box.add(new JScrollPane(lessons));
		// Row 0 spans all three columns so the text area sits above the two mode rows.
		buildConstraints(constraints,0,0,3,1,50,50);
		constraints.fill= GridBagConstraints.BOTH;
		gridbag.setConstraints(box,constraints);
		east.add(box);
		
		
		
		// Grouping the two radio buttons makes the fixed-count and accuracy modes mutually
		// exclusive.
		ButtonGroup bg = new ButtonGroup();
		trainButton = new JRadioButton("",true);
		buildConstraints(constraints,0,1,1,1,1,1);
		constraints.fill= GridBagConstraints.NONE;
		gridbag.setConstraints(trainButton,constraints);
		trainButton.addActionListener(this);
		bg.add(trainButton);
		east.add(trainButton);
		
		JLabel trainSteps = new JLabel("Edit Nr. of Trainingsteps: ");
		buildConstraints(constraints,1,1,1,1,1,1);
		gridbag.setConstraints(trainSteps,constraints);
		east.add(trainSteps);
		trainstp = new JTextField("10000",5);
		buildConstraints(constraints,2,1,1,1,5,10);
		constraints.fill= GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(trainstp,constraints);
		east.add(trainstp);
		
		accn = new JRadioButton("",false);
		buildConstraints(constraints,0,2,1,1,1,1);
		constraints.fill= GridBagConstraints.NONE;
		gridbag.setConstraints(accn,constraints);
		accn.addActionListener(this);
		bg.add(accn);
		east.add(accn);
		
		
		JLabel accurance = new JLabel("Accurance in % (10-80): ");
		buildConstraints(constraints,1,2,1,1,1,1);
		gridbag.setConstraints(accurance,constraints);
		east.add(accurance);
		acc = new JTextField("50",2);
		buildConstraints(constraints,2,2,1,1,5,10);
		constraints.fill= GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(acc,constraints);
		east.add(acc);
		
		mainframe.add(east, BorderLayout.EAST);
		
		pframe = new MLPFrame(this);
		pframe.setBorder(new TitledBorder("MLP"));
		// No layout manager, so MLPFrame positions the value fields and labels itself with
		// setBounds.
		pframe.setLayout(null);
		pframe.setBackground(Color.lightGray);
		pframe.addMouseListener(this);
		mainframe.add(pframe, BorderLayout.CENTER);
		
		// Starts with 2 inputs, 2 hidden and 1 output, matching the scroll bars' initial values
		// and label texts.
		this.mlpStyle(input,2,hidden,2,output,1,labels,textin);
		algo.initMLP(input, hidden,output);
		this.setContentPane(mainframe);
		// The new fields all hold "0", so the first pass shows the network's outputs for all-zero
		// inputs.
		for(int i=0;i<input.size();i++){
			Double input = new Double(((JTextField)textin.get(i)).getText());
			((Neuron)this.input.get(i)).setOutput(input);
		}			
		algo.doFeedForward(this.input,this.hidden, this.output);
		for(int k=0;k<this.output.size();k++){
			double x = ((Neuron)this.output.get(k)).getOutput();
			((JLabel)labels.get(k)).setText(""+Math.floor(x*1000)/1000);
		
		}
		repaint();

	}
	
	/**
	 * Sets only cell position, span and weights; the caller sets fill after each call because the
	 * same constraints object is reused.
	 */
	private void buildConstraints(GridBagConstraints gbc,int gx, int gy, int gw, int gh, int wx, int wy) {
	gbc.gridx=gx;
	gbc.gridy=gy;
	gbc.gridwidth=gw;
	gbc.gridheight=gh;
	gbc.weightx=wx;
	gbc.weighty=wy;
	}	
	
	/**
	 * Panel that draws the network from the owning MLP's vectors and reacts to the stored mouse
	 * position on every repaint.
	 */
	static class MLPFrame extends JPanel{
		
	/**
	 * Per-edge scratch values of the hit test, overwritten for each edge during a paint.
	 */
	int x1,y1, linex1, linex2, liney1, liney2, linevecx, linevecy, checkx, checky;
	double checkdiagx, checkdiagy;
	private final MLP mlp;
	MLPFrame( MLP mlp){
		this.mlp = mlp;
		checkdiagx = 0;
		checkdiagy = 0;
		}
	
	public void paintComponent(Graphics g){
			super.paintComponent(g);
		g.setColor(Color.black);
		// Layout example: a 400 by 400 panel with at most 2 neurons per layer gives x1 = 133 and
		// y1 = 100, so inputs sit at y 300, hidden at 200, outputs at 100, columns at x 133 and
		// 266.
		Dimension dim =mlp.pframe.getSize();

		int max = Math.max(mlp.input.size(), mlp.hidden.size());
		max = Math.max(max,mlp.output.size());
		x1= (int)dim.getWidth()/(max+1);
		y1= (int)dim.getHeight()/4;
		for(int i=0;i<mlp.input.size();i++){
			((JTextField)mlp.textin.get(i)).setBounds(x1*(i+1),y1*3+30,20,18);
			mlp.pframe.add(((JTextField)mlp.textin.get(i)));
			}
		for(int i=0;i<mlp.input.size();i++){
			g.drawOval(x1*(i+1),y1*3,20,20);
			}
				
		for(int j=0;j<mlp.hidden.size();j++){
			g.drawOval(x1*(j+1),y1*2,20,20);
			}

			
		for(int k=0;k<mlp.output.size();k++){
			((JLabel)mlp.labels.get(k)).setBounds(x1*(k+1)-5,y1-20,40,18);
			mlp.pframe.add(((JLabel)mlp.labels.get(k)));
			((JTextField)mlp.textin.get(mlp.input.size()+k)).setBounds(x1*(k+1)+30,y1-20,20,18);
			mlp.pframe.add(((JTextField)mlp.textin.get(mlp.input.size()+k)));
			}
		for(int k=0;k<mlp.output.size();k++){
			g.drawOval(x1*(k+1),y1,20,20);
			}
		
		
		for(int i=0;i<mlp.input.size();i++){
			for(int j=0;j<mlp.hidden.size();j++){				
				// Edges run from the top centre of a lower oval to the bottom centre of the upper
				// one; ovals are 20 pixels, hence the +10, -1 and +21.
				g.drawLine(x1*(i+1)+10,y1*3-1, x1*(j+1)+10,y1*2+21);
				}
			}
		for(int j=0;j<mlp.hidden.size();j++){
			for(int k=0;k<mlp.output.size();k++){				
				g.drawLine(x1*(j+1)+10,y1*2-1,x1*(k+1)+10,y1+21);
				}
			}
		
		// Hit test for input-to-hidden edges; checkdiagx and checkdiagy are the mouse's fraction
		// of the way along the edge in x and in y.
		for(int i=0;i<mlp.input.size();i++){
			for(int j=0;j<mlp.hidden.size();j++){				
				linex1 = x1*(i+1)+10;
				linex2 = x1*(j+1)+10;
				liney1 = y1*3-1;
				liney2 = y1*2+21;
				linevecx = linex2 - linex1;
				linevecy = liney2 - liney1;
				checkx = mlp.mousex - linex1;
				checky = mlp.mousey - liney1;
				// A vertical edge has linevecx 0, so the x fraction is left at 0 and only the
				// first branch below can match it.
				if(linevecx != 0){
					checkdiagx =  checkx * Math.pow(linevecx, -1);
				}
				else
				{
					checkdiagx = 0;
				}
				checkdiagy = checky * Math.pow(linevecy, -1);
				
				// Math.max(d,3) < 4 holds exactly when d is under 4 pixels, so this matches a
				// near-vertical edge with the mouse between its end heights.
				if(Math.max((Math.abs(mlp.mousex - linex1)),3) < 4 && Math.max((Math.abs(mlp.mousex - linex2)),3) < 4
				   && liney1 - mlp.mousey <= Math.abs(linevecy) && liney1 - mlp.mousey >= 0){
					for(int k=0;k<((Neuron)mlp.input.get(i)).edgeout.size();k++){
						// Finds the edge object from this input neuron to hidden neuron j and
						// prints its weight in blue at the mouse point.
						if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getDest() == mlp.hidden.get(j)){
							Double d = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
							g.setColor(Color.blue);
							g.drawString(d.toString(),mlp.mousex,mlp.mousey);
							g.setColor(Color.black);
						}
					}
				}
				else if(linevecx != 0 && Math.abs(checkdiagx) <= 1 && Math.abs(checkdiagy) <= 1
				   && Math.abs(checkdiagx - checkdiagy) < 0.05 && liney1 - mlp.mousey <= Math.abs(linevecy) && liney1 - mlp.mousey >= 0){
					// Diagonal case, e.g. edge (143,299) to (276,221) with mouse (209,260): x
					// fraction 66/133 = 0.496, y fraction -39/-78 = 0.5, difference 0.004 < 0.05,
					// so the weight is shown.
					for(int k=0;k<((Neuron)mlp.input.get(i)).edgeout.size();k++){
						if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).dest == mlp.hidden.get(j)){
							Double d = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
							g.setColor(Color.blue);
							g.drawString(d.toString(),mlp.mousex,mlp.mousey);
							g.setColor(Color.black);
						}
					}
				}
			}
		}

		// Same test for hidden-to-output edges; here both vectors and both offsets are taken from
		// the other end, so both fractions change sign together and the 0.05 comparison is
		// unchanged.
		for(int i=0;i<mlp.hidden.size();i++){
			for(int j=0;j<mlp.output.size();j++){				
				linex1 = x1*(i+1)+10;
				linex2 = x1*(j+1)+10;
				liney1 = y1*2-1;
				liney2 = y1+21;
				linevecx = linex1 - linex2;
				linevecy = liney1 - liney2;
				checkx = linex1 - mlp.mousex;
				checky = liney1 - mlp.mousey;
				if(linevecx != 0){
					checkdiagx =  (mlp.mousex - linex1) * Math.pow(linevecx, -1);
				}
				else
				{
					checkdiagx = 0;
				}
				checkdiagy = (mlp.mousey - liney1) * Math.pow(linevecy, -1);
				// checky is liney1 minus the mouse y, so the mouse must lie between the two end
				// heights of the edge.
				if(Math.max((Math.abs(mlp.mousex - linex1)),3) < 4 &&  checky <= Math.abs(linevecy) && checky >= 0
				   && Math.max((Math.abs(mlp.mousex - linex2)),3) < 4){
					for(int k=0;k<((Neuron)mlp.hidden.get(i)).edgeout.size();k++){
						if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getDest() == mlp.output.get(j)){
							Double d = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
							g.setColor(Color.blue);
							g.drawString(d.toString(),mlp.mousex,mlp.mousey);
							g.setColor(Color.black);
						}
					}
				}
				else if(linevecx != 0 && Math.abs(checkdiagx) <= 1 && Math.abs(checkdiagy) <= 1
				   && Math.abs(checkdiagx - checkdiagy) < 0.05 && liney1 - mlp.mousey <= Math.abs(linevecy) && liney1 - mlp.mousey >= 0){
					for(int k=0;k<((Neuron)mlp.hidden.get(i)).edgeout.size();k++){
						if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).dest == mlp.output.get(j)){
							Double d = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
							g.setColor(Color.blue);
							g.drawString(d.toString(),mlp.mousex,mlp.mousey);
							g.setColor(Color.black);
						}
					}
				}
			}
		}		

	

		}
	}
	
	/**
	 * function checks if the input dimension > 2. if so a new frame with a selection panel
	 * is opend and the user has to select 2 input dimensions
	 * 
	 */
	public void checkInputDimension() {
		// With more than two inputs the user picks which two inputs form the axes. The chooser
		// frame is built again when the number of inputs has changed.
		if (dimChoice != null && xButtons.getButtonCount() != input.size()) {
			dimChoice.dispose();
			dimChoice = null;
		}
		if (input.size()>2) {
			if(dimChoice == null){
				dimChoice = new JFrame("Choose Input-Neurons for ...");
				dimChoice.getContentPane().setLayout(new BorderLayout());
				dimChoice.getContentPane().add(new JLabel("Choose InputVektor for ..."), BorderLayout.NORTH);
				JPanel center = new JPanel();
				// Two rows of input.size()+1 cells: an axis label followed by one radio button per
				// input neuron.
				center.setLayout(new GridLayout(2,input.size()+1));
				center.add(new JLabel("X-Axis: "));
				xButtons = new ButtonGroup();
				for (int i=0; i<input.size(); i++) {
					JRadioButton rb = new JRadioButton("Neuron "+i);
					// The action command carries the input index, which actionPerformed parses
					// back into an integer.
					rb.setActionCommand(""+i);
					xButtons.add(rb);
					center.add(rb);
				}
				center.add(new JLabel("Y-Axis: "));
				yButtons = new ButtonGroup();
				for (int i=0; i<input.size(); i++) {
					JRadioButton rb = new JRadioButton("Neuron "+i);
					rb.setActionCommand(""+i);
					yButtons.add(rb);
					center.add(rb);
				}
				dimChoice.getContentPane().add(center, BorderLayout.CENTER);
				visualButton = new JButton("Ok");
				visualButton.addActionListener(this);
				dimChoice.getContentPane().add(visualButton, BorderLayout.SOUTH);
					
			}
			// Showing an existing frame again keeps the earlier selection.
			dimChoice.setSize(500,300);
			dimChoice.setVisible(true);
		}else {
			this.updateVisualisation(0,1);
		}
	}
	
	public void updateVisualisation(int x, int y) {
		// holt sich Daten heraus und ruft setInData() von mlpVisual auf
		Vector inData = new Vector();
		try {
			// The range ends at the last line's end, so one tokenizer covers the whole text and
			// tokens are taken in order regardless of line breaks; each line is expected to hold
			// input.size() numbers followed by output.size() targets.
			StringTokenizer st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
			for(int i=0; i <lessons.getLineCount(); i++){
				double[] koord = new double[3];
				// Columns x and y are taken in ascending order, and the first target follows as
				// the third coordinate. Example: 3 inputs, 1 output, x=0, y=2, line "a b c t"
				// gives {a, c, t}. When x equals y nothing is added; with one input y is 0.
				if(x<y){
					for(int j=0 ; j<x; j++) st.nextToken();
						koord[0] = (new Double(st.nextToken())).doubleValue();
					for(int j=x+1; j<y; j++) st.nextToken();
						koord[1] = y < this.input.size() ? (new Double(st.nextToken())).doubleValue() : 0;
					for(int j=y+1; j<this.input.size(); j++) st.nextToken();
						koord[2] = (new Double(st.nextToken())).doubleValue();
					// Skips the remaining targets so the next line's reading starts at its first
					// input.
					for(int j=1; j<this.output.size(); j++) st.nextToken();
					inData.add(koord);
					
				}
				else if(x>y){
					// The smaller index is again read first: x=2, y=0 on "a b c t" gives {a, b...
					// } no, it gives {a, c, t}, the same as x=0, y=2.
					for(int j=0 ; j<y; j++) st.nextToken();
					koord[0] = (new Double(st.nextToken())).doubleValue();
					for(int j=y+1; j<x; j++) st.nextToken();
						koord[1] = (new Double(st.nextToken())).doubleValue();
					for(int j=x+1; j<this.input.size(); j++) st.nextToken();
						koord[2] = (new Double(st.nextToken())).doubleValue();
					for(int j=1; j<this.output.size(); j++) st.nextToken();
					inData.add(koord);
				}
			}		
		}catch (NoSuchElementException ex) {
			 // Running out of tokens, for example on the empty line after a final line break, ends
			 // reading here; the points gathered so far are still passed on below.
			 System.out.println("update1: " + ex);
		} catch (Exception e) {
			System.out.println("update2: " + e);
		} 		

		mlpVisual.setInData(inData);
	}

	/** Action Listener
	@param evt m?liches Action Event
	*/
	public void actionPerformed(ActionEvent evt) {
		// The same handler serves every button, including the chooser's Ok button, told apart by
		// source identity.
		Object source = evt.getSource();
		if (source == reset){
			// The visualisation is refreshed from the lesson text before the network is rebuilt.
			if (this.mlpVisual != null)
				this.checkInputDimension();
			this.resetMLP();
		}
		else if (source == visualButton) {
			ButtonModel xSelected = xButtons.getSelection();
			ButtonModel ySelected = yButtons.getSelection();
			// Nothing happens unless both axes are chosen and they name different inputs.
			if (xSelected != null && ySelected != null) {
				if (!xSelected.getActionCommand().equals(ySelected.getActionCommand())) {
					int xInput = new Integer(xSelected.getActionCommand()).intValue();
					int yInput = new Integer(ySelected.getActionCommand()).intValue();
					System.out.println("xAchse: "+xInput+ " yAchse: "+yInput);
					this.updateVisualisation(xInput, yInput);
				}
			}
		}else if (source == openWindow){
			// Each press creates a new MlpVisual and replaces the reference to the previous one.
			this.mlpVisual = new MlpVisual(this);
			this.checkInputDimension();
		}else if (source == forward){
			for(int i=0;i<input.size();i++){
				Double input = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)this.input.get(i)).setOutput(input);
			}			
			algo.doFeedForward(this.input,this.hidden, this.output);
			for(int k=0;k<this.output.size();k++){
				double x = ((Neuron)this.output.get(k)).getOutput();
				((JLabel)labels.get(k)).setText(""+Math.floor(x*1000)/1000);
			
			}
			if (this.mlpVisual != null)
				this.checkInputDimension();
			repaint();
		}else if (source == backward){
			// Target fields follow the input fields in textin; with 2 inputs and 1 output, index 2
			// goes to output neuron 0 through i - input.size().
			for(int i=input.size();i<input.size()+output.size();i++){
				Double input = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)this.output.get(i-this.input.size())).setInput(input);
			}
			// Backpropagation works from the outputs of the last forward pass; the following
			// forward pass shows the updated outputs.
			algo.doBackPropagation(this.input,this.hidden, this.output);
			algo.doFeedForward(this.input,this.hidden, this.output);
			for(int k=0;k<this.output.size();k++){
				double x = ((Neuron)this.output.get(k)).getOutput();
				((JLabel)labels.get(k)).setText(""+Math.floor(x*1000)/1000);
			
			}
			if (this.mlpVisual != null)
				this.checkInputDimension();
			repaint();
		}else if (source == train){
			System.out.println((lessons.getLineCount()));
			// Both training modes run only when the text has more than one line.
			if(lessons.getLineCount()>1){	
				if(trainButton.isSelected()){
					// Each pass walks every lesson line once, running a forward pass then
					// backpropagation per line.
					int iter = Integer.parseInt(trainstp.getText());
					for(int a=0;a<iter;a++){
						// A pass that runs out of tokens, such as on the empty line after a final
						// line break, throws NoSuchElementException, which is caught with no
						// action, so the next pass simply begins.
						try{
							StringTokenizer st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
			
							for(int i=0; i <lessons.getLineCount(); i++){
								for(int j=0; j<input.size();j++){
									Double d = new Double(st.nextToken());
									((Neuron)input.get(j)).setOutput(d);
								}
								for(int k=0; k<output.size();k++){
									Double d = new Double(st.nextToken());
									((Neuron)output.get(k)).setInput(d);
								}						
			
								algo.doFeedForward(this.input,this.hidden, this.output);						
								algo.doBackPropagation(this.input,this.hidden, this.output);
							}
						}
						catch (NoSuchElementException ex) {
							} catch (Exception e) {
							// Any other error, such as a non-numeric token, writes a message at
							// the top of the text and stops the remaining passes through break.
							System.out.println(e);
							lessons.insert("Falsche Trainigsformate",0);
							repaint();
							break;
						} 
					}
					// Restores the inputs typed in the fields, since training left the last
					// lesson's values in the input neurons.
					for(int i=0;i<input.size();i++){
						Double input = new Double(((JTextField)textin.get(i)).getText());
						((Neuron)this.input.get(i)).setOutput(input);
					}			
					algo.doFeedForward(this.input,this.hidden, this.output);
				}// End if(trainButton.isSelected())
				else{
				if(accn.isSelected()){
					boolean ok = false;
					int passes = 0;
					Double prec = new Double(acc.getText());
					// Only the upper bound of the labelled range is checked; values above 80 skip
					// training.
					if(prec <= 80){
						try{
							// Passes over all lines repeat until one whole pass leaves every
							// output within the tolerance, or 10000 passes have run.
							while(!ok && passes++ < 10000){
								StringTokenizer st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
				
								ok = true;
								// The empty line after a final line break is no lesson.
								for(int i=0, lines=lessons.getLineCount()-(lessons.getText().endsWith("\n") ? 1 : 0); i <lines; i++){
									for(int j=0; j<input.size();j++){
										Double d = new Double(st.nextToken());
										((Neuron)input.get(j)).setOutput(d);
									}
									for(int k=0; k<output.size();k++){
										Double d = new Double(st.nextToken());
										((Neuron)output.get(k)).setInput(d);
									}						
				
									algo.doFeedForward(this.input,this.hidden, this.output);
									for(int l=0; l<output.size();l++){
										double diff = Math.abs(((Neuron)output.get(l)).getInput()-((Neuron)output.get(l)).getOutput());
										// Tolerance is 1 - prec/100; prec 50 accepts a difference
										// up to 0.5, prec 80 only up to 0.2. The output neuron's
										// input holds its target.
										if((1-prec/100) < diff){
											ok = false;
										}
									}
									// Backpropagation runs on every line, whether or not that line
									// already met the tolerance.
									algo.doBackPropagation(this.input,this.hidden, this.output);
									
								}
							}
						}
						catch (Exception e) { // Eingabefehler
							// Any failure in this mode, including running out of tokens, ends
							// accuracy training at once.
							lessons.insert("Falsche Trainigsformate",0);
							if (this.mlpVisual != null)
								this.checkInputDimension();
							repaint();
						}// END try-catch
					}
				}// END if accn.isSelected()
				}// END else trainButton.isSelected()
			}// End if lessons.getLineCount()>1
			// Runs after both training modes, and also when there was too little text, so the
			// output labels always reflect the field inputs.
			for(int i=0;i<input.size();i++){
				Double input = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)this.input.get(i)).setOutput(input);
			}			
			algo.doFeedForward(this.input,this.hidden, this.output);
			for(int k=0;k<this.output.size();k++){
				double x = ((Neuron)this.output.get(k)).getOutput();
				((JLabel)labels.get(k)).setText(""+Math.floor(x*1000)/1000);
			
			}
			if (this.mlpVisual != null)
				this.checkInputDimension();
			repaint();
		}else if (source == open){
			String inputValue = JOptionPane.showInputDialog("Open File:");
			if(inputValue != null){
				try{
					// The typed name is appended to the applet's code base, so the file is read
					// from beside the applet.
					URL url = new URL(getCodeBase()+inputValue);
					URLConnection con = url.openConnection();
					BufferedReader br =new BufferedReader(
										new InputStreamReader(con.getInputStream()));
			
					String str;
			
					while((str=br.readLine())!=null){
						// Lines are appended, so loaded lessons add to any text already in the
						// area.
						lessons.append(str);
						lessons.append("\n");
					}
					br.close();
				}
				catch(MalformedURLException e){
					lessons.insert("Fehler beim Laden",0);
				}
				catch(Exception e){
					lessons.insert("Fehler, ev. falscher Dateiname",0);
				}
				
				// Opening a file creates the visualisation window if needed and then asks for axes
				// or draws.
				if (this.mlpVisual == null)
					this.mlpVisual = new MlpVisual(this);
				this.checkInputDimension();
			}
		}
	}
	/** Adjustment Listener
	@param evt m?liches Adjustment Event
	*/
	public void adjustmentValueChanged(AdjustmentEvent evt){
		// Only these three scroll bars are registered with this listener, so the cast holds.
		JScrollBar source = (JScrollBar)evt.getAdjustable();
		if(source == scrollin){
			innr = source.getValue();
			labelin.setText("InputNeurons    : 0"+ innr);
		}
		else if(source == scrollhid){
			hidnr = source.getValue();
			labelhid.setText("HiddenNeurons: 0"+ hidnr);
		}
		else if(source == scrollout){
			outnr = source.getValue();
			labelout.setText("OutputNeurons: 0"+ outnr);
		}
		// Old labels and fields leave the panel before mlpStyle replaces the vectors' contents;
		// otherwise they would stay on screen with no entry in the vectors.
		for(int i=0;i<labels.size();i++){
			pframe.remove((JLabel)labels.get(i));
		}
		for(int i=0;i<textin.size();i++){
			pframe.remove((JTextField)textin.get(i));
		}
		// Every change of any bar rebuilds all three layers, and the new fields start at "0".
		mlpStyle(input,innr,hidden,hidnr,output,outnr,labels,textin);
		resetMLP();	
	}
	/**
	 * Resets the MLP
	  */
	private void resetMLP(){
		
		// Neurons of all three layers lose their edge lists before initMLP runs on the same neuron
		// objects, so no edges of the old network remain.
		for(int i=0;i<input.size();i++){
					((Neuron)input.get(i)).edgein.removeAllElements();
					((Neuron)input.get(i)).edgeout.removeAllElements();
		}
		for (int j=0; j<hidden.size();j++){
					((Neuron)hidden.get(j)).edgein.removeAllElements();
					((Neuron)hidden.get(j)).edgeout.removeAllElements();
		}
		for(int k=0; k<output.size();k++){
					((Neuron)output.get(k)).edgein.removeAllElements();
					((Neuron)output.get(k)).edgeout.removeAllElements();
		}
		algo.initMLP(input, hidden,output);	
		training.removeAllElements();
		// Reads the current field values so the labels show outputs of the new weights for those
		// inputs.
		for(int i=0;i<input.size();i++){
				Double input = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)this.input.get(i)).setOutput(input);
		}			
		algo.doFeedForward(this.input,this.hidden, this.output);
		for(int k=0;k<this.output.size();k++){
				double x = ((Neuron)this.output.get(k)).getOutput();
				((JLabel)labels.get(k)).setText(""+Math.floor(x*1000)/1000);
		
		}
		repaint();
	}
	
	/**
	 * Clears all five vectors and refills them; text receives the input fields first and then one
	 * target field per output, which the index arithmetic elsewhere relies on.
	 */
	public void mlpStyle(Vector in,int innr,Vector hid,int hidnr, Vector out,
		int outnr,Vector lab,Vector text){
		in.removeAllElements();
		hid.removeAllElements();
		out.removeAllElements();
		lab.removeAllElements();
		text.removeAllElements();
		for(int i=0;i<innr; i++){
			Neuron n = new Neuron();
			in.add(n);
			JTextField t = new JTextField("0",3);
			text.add(t);
		}
		for(int j=0;j<hidnr; j++){
			Neuron n = new Neuron();
			hid.add(n);
		}
		for(int k=0;k<outnr; k++){
			Neuron n = new Neuron();
			out.add(n);
			JLabel l = new JLabel("0.000");
			lab.add(l);
			JTextField t = new JTextField("0",3);
			text.add(t);
		}
	}
	/** Mouse Listener
	@param evt 
	*/
	public void mouseClicked(MouseEvent evt){
		Object source= evt.getSource();
		if(source==pframe){
			// Both click and press store the point, so the shown weight follows a press before its
			// release.
			mousex = evt.getX();
			mousey = evt.getY();
				}
				// Repaints even when the event came from another component; paintComponent then
				// repeats the hit test.
				repaint();
			}

	/** Mouse Listener
	@param evt m?liches Mouse Event
		*/	   
	public void mousePressed(MouseEvent evt){
		Object source= evt.getSource();
		if(source==pframe){
			mousex = evt.getX();
			mousey = evt.getY();
			}
        repaint();
	}
	/** Focus Listener
	@param evt m?liches Focus Event
	*/	 
	public void focusGained(FocusEvent evt){
	}
	/** Focus Listener
	@param evt m?liches Focus Event
	*/
	public void focusLost(FocusEvent evt){
		// Leaving the lesson text area refreshes the visualisation from the edited text.
		if (this.mlpVisual != null)
			this.checkInputDimension();
	}	  
	/** Mouse Listener
	@param evt m?liches Mouse Event
	*/
	public void mouseMoved(MouseEvent evt){

	}
	/** Mouse Listener
	@param evt m?liches Mouse Event
	*/
	public void mouseReleased(MouseEvent evt){
	}
	
	/** Mouse Listener
	@param evt m?liches Mouse Event
	*/
	public void mouseEntered(MouseEvent evt){
	}
	
	/** Mouse Listener
	@param evt m?liches Mouse Event
	*/
	public void mouseExited(MouseEvent evt){
	}
	
	/** Applet: init
	*/
	public void init(){
		// Creates and shows a separate MLP instance; the applet's own interface was already built
		// by its constructor.
		MLP mlpApplet = new MLP();
		mlpApplet.setVisible(true);
	}
	}
