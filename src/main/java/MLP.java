import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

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

public class MLP extends JApplet implements ActionListener, MouseListener, AdjustmentListener, FocusListener
{	
	MLPFrame pframe; //Panel auf den die Visualisierung des MLPs stattfindet
	
	JButton reset;
	JButton train;
	JButton forward;
	JButton backward;
	JButton openWindow;
	
	MLPAlgo algo = new MLPAlgo();
	
	Vector input, hidden, output, labels, textin, training;
	
	
	JLabel labelin, labelhid, labelout; //Label für ScrollBars für Sichtbarkeit diverser Eingabewerte
	
	JScrollBar scrollin, scrollhid, scrollout; //Bars um die Anzahl der Neuronen 
											   //je Ebene einzustellen
	
	int innr, hidnr, outnr; //Anzahlen der einzelnen Neuronen Ebenen
	int mousex,mousey; //Punkte x und y gemeinsam, wo Maus geklickt hat
	
	JTextArea lessons; //Area um die Trainings einzugeben
	JPanel box; //Panel für Trainingsfenster
	
	JPanel mainframe = new JPanel();
	
	JTextField trainstp;
	JTextField acc;
	JRadioButton trainButton, accn;
	
	JMenuBar menu;
	JMenu file;
	JMenuItem openFile;
	
	MlpVisual mlpVisual; //Fenster der Visualisierung
	JFrame dimChoice; //Fenster zur Wahl der zwei dargestellten Eingabeneuronen
	ButtonGroup xButtons, yButtons;
	JButton visualButton;
	

	public MLP()
	{
		//Panels und Variablen erzeugen + Menüleiste erzeugen
		
		mainframe.setLayout(new BorderLayout(0,10));
		
		input = new Vector();
		hidden = new Vector();
		output = new Vector();
		labels = new Vector();
		textin = new Vector();
		training = new Vector();
		
		//Menüleiste zum Laden von Dateien
		
		menu = new JMenuBar();
		file = new JMenu("File");
		openFile = new JMenuItem("Open File");
		openFile.addActionListener(this);
		file.add(openFile);
		menu.add(file);
		setJMenuBar(menu);
		
		//Panel für die Buttons erzeugen und Buttons optisch und functional Adden
		
		JPanel buttonpane = new JPanel();
		buttonpane.setLayout(new GridLayout(1,5));
		
		openWindow = new JButton("Visualisation");
		openWindow.addActionListener(this);
		buttonpane.add(openWindow);
		reset = new JButton("Reset");
		reset.addActionListener(this);
		buttonpane.add(reset);
		train = new JButton("Train MLP");
		train.addActionListener(this);
		buttonpane.add(train);
		forward = new JButton("Forward");
		forward.addActionListener(this);
		buttonpane.add(forward);
		backward = new JButton("Backward");
		backward.addActionListener(this);
		buttonpane.add(backward);
		
		//Buttons anhand von BorderLayouts zusammenhalten
		
		mainframe.add(buttonpane,BorderLayout.NORTH);
		
		//ScrollBars für Anzahl der Neuronen je Ebene erzeugen und adden sowie zusaetzliche Dekoration mit GridLayout
		
		JPanel scrollpane = new JPanel();
		scrollpane.setLayout(new GridLayout(3,4));
		
		labelout = new JLabel("OutputNeurons: 01 ",JLabel.CENTER);
		scrollpane.add(labelout);
		outnr = 1;
		// Arguments are value, extent, min, max. With extent 1 and max 6 the selectable values are
		// 1 to 5, so the "0" prefix in the labels always gives two digits.
		scrollout = new JScrollBar(JScrollBar.HORIZONTAL,1,1,1,6);
		scrollout.addAdjustmentListener(this);
		scrollpane.add(scrollout);
		scrollpane.add(new JLabel(" "));
		scrollpane.add(new JLabel(" "));
		
		labelhid = new JLabel("HiddenNeurons: 02 ",JLabel.CENTER);
		scrollpane.add(labelhid);
		hidnr = 2;
		scrollhid = new JScrollBar(JScrollBar.HORIZONTAL,2,1,1,6);
		scrollhid.addAdjustmentListener(this);
		scrollpane.add(scrollhid);
		scrollpane.add(new JLabel(" "));
		scrollpane.add(new JLabel(" "));
		
		labelin = new JLabel("InputNeurons    : 02 ",JLabel.CENTER);
		scrollpane.add(labelin);
		innr = 2;
		scrollin = new JScrollBar(JScrollBar.HORIZONTAL,2,1,1,6);
		scrollin.addAdjustmentListener(this);
		scrollpane.add(scrollin);
		scrollpane.add(new JLabel(" "));
		scrollpane.add(new JLabel(" "));
		
		mainframe.add(scrollpane,BorderLayout.SOUTH);
		
		//Option für Training erzeugen und zum MainPanel adden
		
		JPanel training = new JPanel();
		
		//GridBagLayout für die TrainingsOptionen
		
		GridBagLayout gbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		training.setLayout(gbag);
		
		//Textfeld zum eingeben von Trainingsformaten erzeugen 
		//und vorbereiten für spätere Benutzung
		
		box = new JPanel();
		lessons = new JTextArea(16,15);
		lessons.setLineWrap(true);
		lessons.addFocusListener(this);

		box.add(new JScrollPane(lessons));
		
		
		buildConstraints(gbc,0,0,3,1,50,50);
		gbc.fill = GridBagConstraints.BOTH;
		gbag.setConstraints(box,gbc);
		
		training.add(box);
		
		ButtonGroup bgroup = new ButtonGroup();
		
		trainButton = new JRadioButton("",true);
		buildConstraints(gbc,0,1,1,1,1,1);
		gbc.fill = GridBagConstraints.NONE;
		gbag.setConstraints(trainButton,gbc);
		
		trainButton.addActionListener(this);
		bgroup.add(trainButton);
		
		training.add(trainButton);
		JLabel trainsteps = new JLabel("Edit Nr. of Trainingsteps: ");
		buildConstraints(gbc,1,1,1,1,1,1);
		gbag.setConstraints(trainsteps,gbc);
		training.add(trainsteps);
		
		trainstp = new JTextField("10000",5);
		buildConstraints(gbc,2,1,1,1,5,10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbag.setConstraints(trainstp,gbc);
		training.add(trainstp);
		
		accn = new JRadioButton("",false);
		buildConstraints(gbc,0,2,1,1,1,1);
		gbc.fill = GridBagConstraints.NONE;
		gbag.setConstraints(accn,gbc);
		
		accn.addActionListener(this);
		bgroup.add(accn);
		
		training.add(accn);
		
		JLabel accu = new JLabel("Accurance in % (10-90): ");
		buildConstraints(gbc,1,2,1,1,1,1);
		gbag.setConstraints(accu,gbc);
		training.add(accu);
		
		acc = new JTextField("50",2);
		buildConstraints(gbc,2,2,1,1,5,10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbag.setConstraints(acc,gbc);
		training.add(acc);
		
		mainframe.add(training,BorderLayout.EAST);
		
		//MLPFrame erzeugen und dekorieren. MLP Optisch darstellen
		
		pframe = new MLPFrame(this);
		pframe.setLayout(null);
		pframe.setBackground(Color.lightGray);
		pframe.addMouseListener(this);
		
		mainframe.add(pframe,BorderLayout.CENTER);
		
		setContentPane(mainframe);
				
		// Layer sizes 2, 2 and 1 match the initial scrollbar values and label texts.
		mlpStyle(input, 2, hidden, 2, output, 1, labels,textin);
		algo.initMLP(input, hidden, output);
		
		//1.FeedForward ausführen
		
		for(int i=0;i<input.size();i++)
		{
			// Every input field must hold text that new Double accepts, otherwise a
			// NumberFormatException is thrown.
			Double val = new Double(((JTextField)textin.get(i)).getText());
			((Neuron)input.get(i)).setOutput(val.doubleValue());
		}
		
		algo.doFeedForward(input, hidden, output);
		
		for(int i=0;i<output.size();i++)
		{
			double val1 = ((Neuron)output.get(i)).getOutput();
			((JLabel)labels.get(i)).setText(""+ Math.floor(val1*1000)/1000);
		}
		
		repaint();	
		
		
	}	
	
	//Vorbereiten für Benutzen von Constraints

	private void buildConstraints(GridBagConstraints gbc,int gx,int gy,
				int gw,int gh,int wx,int wy)
	{
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}
	
	//Panel für den auf das MLP gezeichnet wird
	
	static class MLPFrame extends JPanel
	{
		int x1,y1,linex1,linex2,liney1,liney2,linevecx,linevecy,checkx, checky;
		double checkdiagx,checkdiagy;
		private final MLP mlp;
		
		MLPFrame(MLP mlp)
		{
			this.mlp = mlp;
			checkdiagx = 0;
			checkdiagy = 0;
					
		}
		
		//Zeichnet die Neuronen als Kreise in drei Ebenen (Input, Hidden, Output)
		//mit x=(neuronNr+1)*(Panel.breite/(maxNeuronen+1)) und y in Vierteln der Panel.höhe
		//und verbindet benachbarte Ebenen mit Linien.
		//Bei Klick auf eine Linie wird das Gewicht der Verbindung angezeigt.
		//
		//Textfelder dienen der Eingabe, Labels der Ausgabe der Werte des MLP
		
		public void paintComponent(Graphics g)
		{
			
			super.paintComponent(g);
			
			g.setColor(Color.black);
			
			Dimension d = mlp.pframe.getSize();
			
			int neuronLevelNr = max(max(mlp.input.size(),mlp.hidden.size()),mlp.output.size());
			
			// Neuron i of any layer is drawn at x = x1*(i+1), with x1 = width/(largest layer size
			// + 1). For example, width 400 and a largest layer of 3 give x1 = 100 and columns at
			// 100, 200, 300. Rows are output at y1, hidden at 2*y1 and input at 3*y1, with y1 =
			// height/4.
			x1 = (int)d.getWidth()/(neuronLevelNr+1);
			y1 = (int)d.getHeight()/4;
			
			// pframe has a null layout, so setBounds alone decides where each field appears.
			// Fields are re-added on every paint, which picks up widgets replaced by mlpStyle.
			for(int i=0;i<mlp.input.size();i++)
			{
				((JTextField)mlp.textin.get(i)).setBounds(x1*(i+1),y1*3+30,20,18);
				mlp.pframe.add((JTextField)mlp.textin.get(i));
			}
			
			//Circle input
			
			for(int i=0;i<mlp.input.size();i++)
			{
				g.drawOval(x1*(i+1),y1*3,20,20);
			}
			
			//Circle hidden
			
			for(int i=0;i<mlp.hidden.size();i++)
			{			
				g.drawOval(x1*(i+1),y1*2,20,20);
			}
			
			//Labels und Textfelder output
			
			for(int i=0;i<mlp.output.size();i++)
			{				
				((JLabel)mlp.labels.get(i)).setBounds(x1*(i+1)-5,y1-20,40,18);
				mlp.pframe.add((JLabel)mlp.labels.get(i));
				
				((JTextField)mlp.textin.get(mlp.input.size()+i)).setBounds(x1*(i+1)+30,y1-20,20,18);
				mlp.pframe.add((JTextField)mlp.textin.get(mlp.input.size()+i));
			}
			
			//Circle output
			
			for(int i=0;i<mlp.output.size();i++)
			{				
				g.drawOval(x1*(i+1),y1,20,20);
			}
			
			//Line from input to Hidden
			
			for(int i=0;i<mlp.input.size();i++)
			{
				for(int j=0;j<mlp.hidden.size();j++)
				{
					// Circles are 20x20, so +10 is a circle's centre column, -1 is just above its
					// top edge and +21 just below its bottom edge.
					g.drawLine(x1*(i+1)+10,y1*3-1,x1*(j+1)+10,y1*2+21);
				}
			}
			
			//Line from hidden to output
			
			for(int i=0;i<mlp.hidden.size();i++)
			{
				for(int j=0;j<mlp.output.size();j++)
				{
					g.drawLine(x1*(i+1)+10,y1*2-1,x1*(j+1)+10,y1+21);
				}
			}
			
			//Check By Click (input to hidden)
			
			for(int i=0;i<mlp.input.size();i++)
			{
				for(int j=0;j<mlp.hidden.size();j++)
				{
					linex1 = x1*(i+1)+10;
					linex2 = x1*(j+1)+10;
					liney1 = y1*3-1;
					liney2 = y1*2+21;
					
					linevecx = linex2 - linex1;
					linevecy = liney2 - liney1;
					
					checkx = (mlp.mousex - linex1);
					checky = (mlp.mousey - liney1);
					
					// pow(v,-1) is 1/v. A zero x extent only occurs for a vertical line, which only
					// the first branch below handles, so checkdiagx is set to 0 instead of dividing.
					if(linevecx != 0)
						checkdiagx = checkx * Math.pow(linevecx,-1);
					else
						checkdiagx = 0;
					
					checkdiagy = checky * Math.pow(linevecy,-1);
					
					// Nearly vertical line: both ends lie within 3 px of the click horizontally
					// (max(d,3) < 4 holds only for d <= 3), and the click must sit vertically
					// between the two circles, i.e. 0 <= liney1 - mousey <= |linevecy|.
					if(max(abs(mlp.mousex-linex1),3) < 4 && max(abs(mlp.mousex-linex2),3) < 4 && (liney1 - mlp.mousey) <= abs(linevecy)  && (liney1 - mlp.mousey) >= 0)
					{
						for(int k=0;k<((Neuron)mlp.input.get(i)).edgeout.size();k++)
						{
							// The weight is found by scanning the source neuron's outgoing edges
							// for the one whose destination is this exact hidden neuron (reference
							// comparison).
							if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getDest() == mlp.hidden.get(j))
							{
								Double val = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
								g.setColor(Color.blue);
								g.drawString(val.toString(),mlp.mousex,mlp.mousey);
								g.setColor(Color.black);
							}
						}
					}
					else
					{
						// Slanted line: checkdiagx and checkdiagy are the click's offset from the
						// start point as fractions of the line vector. The click counts as on the
						// line when both fractions are within 1 in magnitude and differ by less
						// than 0.05.
						if(linevecx != 0 && abs(checkdiagx) <= 1 && abs(checkdiagy) <= 1 && abs(checkdiagx-checkdiagy) < 0.05 && (liney1 - mlp.mousey) <= abs(linevecy) && (liney1 - mlp.mousey) >= 0)
						{
							for(int k=0;k<((Neuron)mlp.input.get(i)).edgeout.size();k++)
							{
								if(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).dest == mlp.hidden.get(j))
								{
									Double val = new Double(((Kante)((Neuron)mlp.input.get(i)).edgeout.get(k)).getWeight());
									g.setColor(Color.blue);
									g.drawString(val.toString(),mlp.mousex,mlp.mousey);
									g.setColor(Color.black);
								}
							}
						}
					}
				}
			}
			
			//Check By Click (hidden to output)
			
			for(int i=0;i<mlp.hidden.size();i++)
			{
				for(int j=0;j<mlp.output.size();j++)
				{
					linex1 = x1*(i+1)+10;
					linex2 = x1*(j+1)+10;
					liney1 = y1*2-1;
					liney2 = y1+21;
					
					// Vector and offsets are taken from end to start here. Both fractions change
					// sign together, so their difference test works as in the loop above.
					linevecx = linex1 - linex2;
					linevecy = liney1 - liney2;
					
					checkx = linex1 - mlp.mousex;
					checky = liney1 - mlp.mousey;
					
					if(linevecx != 0)
						checkdiagx = (mlp.mousex - linex1)*Math.pow(linevecx,-1);
					else
						checkdiagx = 0;
					
					checkdiagy = (mlp.mousey - liney1)*Math.pow(linevecy,-1);
					
					
					if(max(abs(mlp.mousex-linex1),3) < 4 && (checky) <= abs(linevecy)  && (checky) >= 0 && max(abs(mlp.mousex-linex2),3) < 4)
					{
						for(int k=0;k<((Neuron)mlp.hidden.get(i)).edgeout.size();k++)
						{
							if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getDest() == mlp.output.get(j))
							{
								Double val = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
								g.setColor(Color.blue);
								g.drawString(val.toString(),mlp.mousex,mlp.mousey);
								g.setColor(Color.black);
							}
						}
					}
					else
					{
						if(linevecx != 0 && abs(checkdiagx) <= 1 && abs(checkdiagy) <= 1 && abs(checkdiagx-checkdiagy) < 0.05 && (liney1 - mlp.mousey) <= abs(linevecy) && (liney1 - mlp.mousey) >= 0)
						{
							for(int k=0;k<((Neuron)mlp.hidden.get(i)).edgeout.size();k++)
							{
								if(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).dest == mlp.output.get(j))
								{
									Double val = new Double(((Kante)((Neuron)mlp.hidden.get(i)).edgeout.get(k)).getWeight());
									g.setColor(Color.blue);
									g.drawString(val.toString(),mlp.mousex,mlp.mousey);
									g.setColor(Color.black);
								}
							}
						}
					}
				}
			}
		}
	}
	
	//FeedForward, BackPropagation, Training, Reset sowie Laden von Trainingsdateien
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == reset)
		{
			resetMLP();
		}
		if(e.getSource() == openWindow)
		{
			mlpVisual = new MlpVisual(this);
			checkInputDimension();
		}
		if(e.getSource() == visualButton)
		{
			// Beide Achsen muessen gewaehlt sein und sich unterscheiden
			ButtonModel xSelected = xButtons.getSelection();
			ButtonModel ySelected = yButtons.getSelection();
			if(xSelected != null && ySelected != null && !xSelected.getActionCommand().equals(ySelected.getActionCommand()))
			{
				updateVisualisation(Integer.parseInt(xSelected.getActionCommand()),Integer.parseInt(ySelected.getActionCommand()));
			}
		}
		if(e.getSource() == forward)
		{
			for(int i=0;i<input.size();i++)
			{
				Double val = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)input.get(i)).setOutput(val.doubleValue());
			}
			
			algo.doFeedForward(input, hidden, output);
			
			for(int i=0;i<output.size();i++)
			{
				double val1 = ((Neuron)output.get(i)).getOutput();
				((JLabel)labels.get(i)).setText(""+ Math.floor(val1*1000)/1000);
			}
			if(mlpVisual != null)
				checkInputDimension();
			
			repaint();
		}
		if(e.getSource() == 	backward)
		{
			// Targets for the output neurons are stored via setInput. The accuracy mode below
			// compares getInput against getOutput on that basis.
			for(int i=input.size();i<input.size()+output.size();i++)
			{
				Double val = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)output.get(i-input.size())).setInput(val.doubleValue());
			}
			// Die Eingaben kommen aus den Feldern, nicht aus dem letzten Zustand (MlpVisual ueberschreibt ihn)
			for(int i=0;i<input.size();i++)
			{
				Double val = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)input.get(i)).setOutput(val.doubleValue());
			}
			algo.doFeedForward(input,hidden,output);
			
			algo.doBackPropagation(input,hidden,output);
			// Feed forward runs again after back propagation so the labels show outputs from the
			// updated weights.
			algo.doFeedForward(input,hidden,output);
			
			for(int i=0;i<output.size();i++)
			{
				double val1 = ((Neuron)output.get(i)).getOutput();
				((JLabel)labels.get(i)).setText(""+ Math.floor(val1*1000)/1000);
			}
			if(mlpVisual != null)
				checkInputDimension();
			
			repaint();
		}
		if(e.getSource() == train)
		{
			if(trainButton.isSelected())
			{
				int trainS = Integer.parseInt(trainstp.getText());
			
				// A step count of zero or less skips training. A non-integer throws from parseInt
				// before any step runs.
				for(int h=0;h<trainS;h++)
				{		
					try
					{
						// The whole text of the lesson area is tokenised on whitespace. Each line
						// must supply input.size() input values followed by output.size() targets.
						// Missing or non-numeric tokens throw and end up in the catch below.
						StringTokenizer train = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
					
					
						for(int j=0,lines=lessonLines();j<lines;j++)
						{
							for(int i=0;i<input.size();i++)
							{
								Double num = new Double(train.nextToken());
								((Neuron)input.get(i)).setOutput(num.doubleValue());
							}
							for(int i=0;i<output.size();i++)
							{
								Double num = new Double(train.nextToken());
								((Neuron)output.get(i)).setInput(num.doubleValue());
							}
							algo.doFeedForward(input,hidden,output);
							algo.doBackPropagation(input,hidden,output);					
						}
					}catch(Exception err)
					{
						lessons.insert("Falsche Trainigsformate",0);
						repaint();
						break;
					}
				}
			
				// repetieren von 1. FeedForward
		
				for(int i=0;i<input.size();i++)
				{
					Double val = new Double(((JTextField)textin.get(i)).getText());
					((Neuron)input.get(i)).setOutput(val.doubleValue());
				}
			
				algo.doFeedForward(input, hidden, output);
			}
			else
			{
				if(accn.isSelected())
				{
					boolean finish = false;
					int passes = 0;
					
					Double accur = new Double(acc.getText());
					
					// Training in this mode only runs for values below 90. The allowed deviation
					// per output is 1 - accur/100, e.g. 50 gives 0.5 and 80 gives 0.2. Lessons the
					// network can't fit that closely end after 10000 passes.
					if(accur < (double)90)	//Genauigkeitsgrenze in %; erlaubte Abweichung ist 1 - accur/100
					{								
						try
						{
							while(!(finish) && passes++ < 10000)
							{
								StringTokenizer train = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
								// finish stays true only if every output of every line in a full
								// pass is within the allowed deviation. Back propagation is still
								// applied to each line during that pass.
								finish = true;
								for(int j=0,lines=lessonLines();j<lines;j++)
								{
									for(int i=0;i<input.size();i++)
									{
										Double num = new Double(train.nextToken());
										((Neuron)input.get(i)).setOutput(num.doubleValue());
									}
									for(int i=0;i<output.size();i++)
									{
										Double num = new Double(train.nextToken());
										((Neuron)output.get(i)).setInput(num.doubleValue());
									}
									
									algo.doFeedForward(input,hidden,output);
									
									for(int i=0;i<output.size();i++)									
									{
										  	
										double dif = abs(((Neuron)output.get(i)).getInput()-((Neuron)output.get(i)).getOutput());
										
										if(1-(accur.doubleValue()/100) < dif)
											finish = false;	
									}
									algo.doBackPropagation(input,hidden,output);	
								}
							}
						}
						catch(Exception err)
						{
							lessons.insert("Falsche Trainigsformate",0);
							repaint();
						}
					}	
				}
			}
				
				
			// After either training mode, the outputs are recomputed from the current input fields
			// and shown.
			for(int i=0;i<input.size();i++)
			{
				Double val = new Double(((JTextField)textin.get(i)).getText());
				((Neuron)input.get(i)).setOutput(val.doubleValue());
			}
			
			algo.doFeedForward(input, hidden, output);
			
			for(int i=0;i<output.size();i++)
			{
				double val1 = ((Neuron)output.get(i)).getOutput();
				((JLabel)labels.get(i)).setText(""+ Math.floor(val1*1000)/1000);
			}
			if(mlpVisual != null)
				checkInputDimension();
			
			repaint();
		}
		if(e.getSource() == openFile)
		{
			String filename = JOptionPane.showInputDialog("Open File:");
			if(filename != null)
			{
				try
				{
					// The name is resolved against the applet's code base. Loaded lines are
					// appended to whatever the lesson area already holds. A cancelled dialog
					// returns null and does nothing.
					URL inputfile = new URL(getCodeBase() + filename);
					URLConnection yc = inputfile.openConnection();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(yc.getInputStream()));
					String inputLine;
					while ((inputLine = in.readLine()) != null)
					{
						lessons.append(inputLine);
						lessons.append("\n");
					}
					in.close();
				}catch (MalformedURLException error)
				{
					lessons.insert("Fehler beim Laden",0);
				}catch (Exception err)
				{
					lessons.insert("Fehler!!!",0);
				} 
				if(mlpVisual == null)
					mlpVisual = new MlpVisual(this);
				checkInputDimension();
			}
		}
	}
	
	//Entnimmt bei scrolling Werte von eingestelltenen Scrollbar um
	//anzuzeigen wieviele Neuronen je Ebene vorhanden sind, und baut das MLP neu auf
	
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		JScrollBar edited = (JScrollBar)e.getAdjustable();
		if(edited == scrollin)
		{
			this.innr = edited.getValue();
			labelin.setText("InputNeurons    : 0" + this.innr);
		}
		else
		if(edited == scrollhid)
		{
			this.hidnr = edited.getValue();
			labelhid.setText("HiddenNeurons: 0" + this.hidnr);
		}
		else
		if(edited == scrollout)
		{
			this.outnr = edited.getValue();
			labelout.setText("OutputNeurons: 0" + this.outnr);
		}
		// The old widgets must be removed from pframe before mlpStyle empties the vectors that
		// hold them. Otherwise they could no longer be found and would stay on the panel.
		for(int i=0;i<labels.size();i++)
		{
			pframe.remove((JLabel)labels.get(i));
		}
		for(int i=0;i<textin.size();i++)
		{
			pframe.remove((JTextField)textin.get(i));
		}
		
		
		mlpStyle(input, this.innr, hidden, this.hidnr, output, this.outnr, labels,textin);
		resetMLP();
	}
	
	//Reset sodass Neuronen mit VectorEigenschaften zurückgesetzt werden
	
	private void resetMLP()
	{
		// Every neuron's edge lists are emptied before initMLP runs.
		for(int i=0;i<input.size();i++)
		{
			((Neuron)input.get(i)).edgein.removeAllElements();
			((Neuron)input.get(i)).edgeout.removeAllElements();
		}
		for(int i=0;i<hidden.size();i++)
		{
			((Neuron)hidden.get(i)).edgein.removeAllElements();
			((Neuron)hidden.get(i)).edgeout.removeAllElements();
		}
		for(int i=0;i<output.size();i++)
		{
			((Neuron)output.get(i)).edgein.removeAllElements();
			((Neuron)output.get(i)).edgeout.removeAllElements();
		}
		
		algo.initMLP(input, hidden, output);
		// Clearing here empties the field training, not the local panel of the same name created
		// in the constructor.
		training.removeAllElements();
		
		for(int i=0;i<input.size();i++)
		{
			Double val = new Double(((JTextField)textin.get(i)).getText());
			((Neuron)input.get(i)).setOutput(val.doubleValue());
		}
		
		algo.doFeedForward(input, hidden, output);
		
		for(int i=0;i<output.size();i++)
		{
			double val1 = ((Neuron)output.get(i)).getOutput();
			((JLabel)labels.get(i)).setText(""+ Math.floor(val1*1000)/1000);
		}
		if(mlpVisual != null)
			checkInputDimension();
		repaint();
		
	}
	
	//Anzahl der Trainingszeilen; die leere Zeile nach einem letzten Zeilenumbruch zählt nicht
	
	int lessonLines()
	{
		return lessons.getLineCount()-(lessons.getText().endsWith("\n") ? 1 : 0);
	}
	
	//Fügt eine Trainingszeile hinzu bzw. löscht alle Trainingszeilen
	
	public void addTrainData(double x, double y, double f)
	{
		lessons.append(""+Math.round(x*100)/100.0+" "+Math.round(y*100)/100.0+" "+f+"\n");
		if(mlpVisual != null)
			checkInputDimension();
	}
	
	public void resetMlpDisplay()
	{
		lessons.setText("");
		resetMLP();
	}
	
	//Bei mehr als zwei Eingabeneuronen wählt der Benutzer die beiden dargestellten
	//Eingabeneuronen in einem eigenen Fenster, sonst werden 0 und 1 dargestellt
	
	public void checkInputDimension()
	{
		// The chooser is built again when the number of inputs has changed.
		if(dimChoice != null && xButtons.getButtonCount() != input.size())
		{
			dimChoice.dispose();
			dimChoice = null;
		}
		if(input.size() > 2)
		{
			if(dimChoice == null)
			{
				dimChoice = new JFrame("Choose Input-Neurons for ...");
				dimChoice.getContentPane().setLayout(new BorderLayout());
				dimChoice.getContentPane().add(new JLabel("Choose InputVektor for ..."),BorderLayout.NORTH);
				
				JPanel center = new JPanel();
				center.setLayout(new GridLayout(2,input.size()+1));
				center.add(new JLabel("X-Axis: "));
				xButtons = axisButtons(center);
				center.add(new JLabel("Y-Axis: "));
				yButtons = axisButtons(center);
				dimChoice.getContentPane().add(center,BorderLayout.CENTER);
				
				visualButton = new JButton("Ok");
				visualButton.addActionListener(this);
				dimChoice.getContentPane().add(visualButton,BorderLayout.SOUTH);
			}
			dimChoice.setSize(500,300);
			dimChoice.setVisible(true);
		}
		else
		{
			updateVisualisation(0,1);
		}
	}
	
	//Je Eingabeneuron ein Auswahlknopf für eine Achse, in einer Gruppe
	
	ButtonGroup axisButtons(JPanel center)
	{
		ButtonGroup group = new ButtonGroup();
		for(int i=0;i<input.size();i++)
		{
			JRadioButton rb = new JRadioButton("Neuron "+i);
			rb.setActionCommand(""+i);
			group.add(rb);
			center.add(rb);
		}
		return group;
	}
	
	//Übergibt der Visualisierung je Trainingszeile die Werte der beiden gewählten
	//Eingabeneuronen (das kleinere zuerst) und den ersten Zielwert; bei nur einem
	//Eingabeneuron bleibt der zweite Wert 0
	
	public void updateVisualisation(int xAchse, int yAchse)
	{
		Vector inData = new Vector();
		try
		{
			StringTokenizer st = new StringTokenizer(lessons.getText(0,lessons.getLineEndOffset(lessons.getLineCount()-1)));
			for(int j=0,lines=lessonLines();j<lines;j++)
			{
				double[] koord = new double[3];
				for(int i=0;i<input.size()+output.size();i++)
				{
					String token = st.nextToken();
					if(i == min(xAchse,yAchse))
						koord[0] = new Double(token).doubleValue();
					else if(i == max(xAchse,yAchse) && i < input.size())
						koord[1] = new Double(token).doubleValue();
					else if(i == input.size())
						koord[2] = new Double(token).doubleValue();
				}
				inData.add(koord);
			}
		}
		catch(Exception err)
		{
			// A short or malformed line ends the reading; the lines read so far are shown.
			System.out.println("update: "+err);
		}
		mlpVisual.setInData(inData);
	}
	
	// Erzeugt die Neuronen jeder Ebene sowie die zugehörigen Textfelder und Labels.
	
	public void mlpStyle(Vector in, int innr, Vector hi, int hidnr, Vector out, int outnr,Vector labels,Vector textfield)
	{
		// All five vectors are emptied first, so the network and its widgets are rebuilt from
		// scratch with the given sizes.
		in.removeAllElements();
		hi.removeAllElements();
		out.removeAllElements();
		labels.removeAllElements();
		textfield.removeAllElements();
		for(int i=0;i< innr;i++)
		{
			in.add(new Neuron());
			textfield.add(new JTextField("0",3));
		}
		for(int i=0;i<hidnr;i++)
		{
			hi.add(new Neuron());
		}
		for(int i=0;i<outnr;i++)
		{
			out.add(new Neuron());
			labels.add(new JLabel("0.000"));
			textfield.add(new JTextField("0",3));
		}
	}
	
	//Nimmt die mouseEvents auf um Werte eines Bindungsvektors in der
	// MLPFrame darzustellen.
	//Bei mouseclick werden Werte über der einschlägigen Linie sichtbar
	
	public void mouseClicked(MouseEvent m)
	{
		if(m.getSource() == pframe)
		{
			// Both click and press record the position. The weight lookup happens in
			// paintComponent on the repaint that follows.
			mousex = m.getX();
			mousey = m.getY();
		}
		repaint();
	}
	public void mousePressed(MouseEvent m)
	{
		if(m.getSource() == pframe)
		{
			mousex = m.getX();
			mousey = m.getY();
		}
		repaint();
	}
	public void mouseMoved(MouseEvent m){}
	public void mouseExited(MouseEvent m){}
	public void mouseReleased(MouseEvent m){}
	public void mouseEntered(MouseEvent m){}
	
	//Verlässt der Fokus die Trainingsdaten, wird die Visualisierung aufgefrischt
	
	public void focusGained(FocusEvent f){}
	public void focusLost(FocusEvent f)
	{
		if(mlpVisual != null)
			checkInputDimension();
	}
	public void init()
	{
		new MLP().setVisible(true);
	}
}
