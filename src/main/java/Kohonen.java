/*
 * Trains and displays a self-organizing map of m by n neurons inside a Swing applet. The user
 * types lesson vectors as numbers into the text area, or appends them from a file fetched relative
 * to the code base, and sets the vector length invec and the grid size. A training thread or a
 * test thread then cuts the flat input Vector into chunks of invec values and passes each chunk to
 * KohonenAlgo, which works on the shared neuron array. The training thread updates the labels,
 * both threads call repaint, and KohonenFrame draws the grid, the current winner and the path of
 * earlier winners. Every change to invec, m or n goes through resetMap, which stops the threads
 * before it rebuilds the map.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The nested thread and frame classes read and write these fields directly: input holds all lesson
 * values in one flat list, neuron is the map indexed [m][n], stimmax is the last winner as
 * [distance, i, j], and oldStim holds winner coordinates as x,y pairs.
 */
public class Kohonen extends JApplet implements AdjustmentListener, ActionListener {

    JButton reset, train, test, succ, pred;
    JTextArea lessons;
    JScrollBar nNeurons, mNeurons;
    JPanel mainframe;
    /**
     * iteration counts completed training passes over all lessons and is set back to 0 only in
     * resetMap, and invec is the number of weights in each neuron.
     */
    int nNeur, mNeur, invec, iteration = 0;
    JLabel nNeuron, mNeuron, inputVec, rad, rat, itnr;
    KohonenFrame kFrame;
    Neuron[][] neuron;
    KohonenAlgo algo;
    InputVectorChoice choose;
    /**
     * Only the labels use these values; KohonenAlgo computes its own radius and rate from the
     * iteration number.
     */
    double radius = 100d, rate = 1d;
    Vector input, lineInput, stimmax, oldStim;
    KohonenThreadTrain training;
    KohonenThreadTest testing;
    /**
     * This is true only while a test thread runs, and KohonenFrame draws winners only while it is
     * true.
     */
    boolean tested;
    JMenuItem openFile;

    /**
     * Builds every widget, registers this object as their listener, and then creates the first 10
     * by 10 map with five weights per neuron, which matches the starting values of the labels and
     * scroll bars.
     */
    public Kohonen(){
        algo = new KohonenAlgo();
        tested=false;
        input = new Vector();
        stimmax = new Vector();

        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        openFile = new JMenuItem("Open File");
        openFile.addActionListener(this);
        file.add(openFile);
        bar.add(file);
        setJMenuBar(bar);

        mainframe = new JPanel();
        mainframe.setLayout(new BorderLayout(0,10));
        JPanel inputgroup = new JPanel();
        inputgroup.setLayout(new GridLayout(1, 6));
        reset = new JButton("Reset");
        reset.addActionListener(this);
        inputgroup.add(reset);
        train = new JButton("Start Training");
        train.addActionListener(this);
        inputgroup.add(train);
        test = new JButton("Start Test");
        test.addActionListener(this);
        inputgroup.add(test);
        choose = new InputVectorChoice();
        succ = new JButton("+");
        succ.addActionListener(this);
        inputgroup.add(succ);
        inputVec = new JLabel("InputVectors: 5");
        inputVec.setHorizontalAlignment(SwingConstants.CENTER);
        invec=5;
        inputgroup.add(inputVec);
        pred = new JButton("-");
        pred.addActionListener(this);
        inputgroup.add(pred);
        mainframe.add(inputgroup, BorderLayout.NORTH);

        JPanel neurgroup = new JPanel();
        neurgroup.setLayout( new GridLayout(2,2));
        mNeuron = new JLabel("Nr. of Neurons m: 10  ");
        mNeuron.setHorizontalAlignment(SwingConstants.RIGHT);
        neurgroup.add(mNeuron);
        // With an extent of 1, a Swing scroll bar stops at the maximum minus the extent, so m and
        // n can range from 5 to 20.
        mNeurons = new JScrollBar( JScrollBar.HORIZONTAL, 10, 1, 5, 21 );
        mNeurons.addAdjustmentListener(this);
        neurgroup.add(mNeurons);
        mNeur=10;
        nNeuron = new JLabel("Nr. of Neurons  n: 10  ");
        nNeuron.setHorizontalAlignment(SwingConstants.RIGHT);
        neurgroup.add(nNeuron);
        nNeurons = new JScrollBar( JScrollBar.HORIZONTAL, 10, 1, 5, 21 );
        nNeurons.addAdjustmentListener(this);
        neurgroup.add(nNeurons);
        nNeur=10;
        mainframe.add(neurgroup, BorderLayout.SOUTH);

        kFrame = new KohonenFrame(this);
        kFrame.setLayout(null);
        kFrame.setBackground(Color.lightGray);
        mainframe.add(kFrame, BorderLayout.CENTER);

        JPanel histgroup = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        histgroup.setLayout(layout);
        JPanel inputs = new JPanel();
        lessons = new JTextArea(16, 15);
        lessons.setLineWrap(true);
        inputs.add(new JScrollPane(lessons));
        buildConstraints(constraints, 0, 0, 3, 1, 50, 50);
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(inputs, constraints);
        histgroup.add(inputs);
        itnr = new JLabel("IterationNr: 0");
        buildConstraints(constraints, 0, 1, 3, 1, 1, 1);
        layout.setConstraints(itnr, constraints);
        histgroup.add(itnr);
        rad = new JLabel("TrainRadius: 10.00");
        buildConstraints(constraints, 0, 2, 3, 1, 1, 1);
        layout.setConstraints(rad, constraints);
        histgroup.add(rad);
        rat = new JLabel("InputVectorChangeRate: 1.00");
        buildConstraints(constraints, 0, 3, 3, 1, 1, 1);
        layout.setConstraints(rat, constraints);
        histgroup.add(rat);
        mainframe.add(histgroup, BorderLayout.WEST);

        setContentPane(mainframe);

        // The map is built last so that its size matches the starting values of the scroll bars
        // set above.
        neuron= new Neuron[mNeur][nNeur];
        algo.initKMap( neuron, mNeur, nNeur, invec );
    }



    /**
     * Each call sets only position, span and weights on the shared gbc object, so other settings
     * carry over between calls; the fill of BOTH set for the text area also applies to the three
     * labels below it.
     */
    void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh,
                          int wx, int wy){
        gbc.gridx=gx;
        gbc.gridy=gy;
        gbc.gridwidth=gw;
        gbc.gridheight=gh;
        gbc.weightx=wx;
        gbc.weighty=wy;
    }

    /**
     * Every neuron has exactly invec weights, so each change rebuilds the map and discards the
     * loaded input; minus never lets invec fall below 1.
     */
    class InputVectorChoice {

            void plus(){
                invec++;
                inputVec.setText("InputVectors: "+invec);
                resetMap();
            }
            void minus(){
                if (invec>1) {
                    invec--;
                    inputVec.setText("InputVectors: "+invec);
                    resetMap();
                }
            }
    }



    static class KohonenThreadTrain extends Thread {
        private final Kohonen kohonen;

        KohonenThreadTrain(final Kohonen kohonen) {
            this.kohonen = kohonen;
        }

        /**
         * Each run of the do loop is one iteration that trains on every lesson in order and then
         * refreshes the labels. The interrupt flag is checked only at the end of a pass, so a stop
         * request lets the current pass finish.
         */
        public void run(){
            do {
                kohonen.iteration++;

                // The input always holds a whole number of chunks because actionPerformed reads
                // exactly invec values per lesson; for example, 10 values with invec 5 give two
                // trainMap calls per iteration.
                for( int i = 0; i<kohonen.input.size(); i+=kohonen.invec ){
                    kohonen.lineInput = new Vector();
                    for( int j=0; j<kohonen.invec; j++ ){
                        kohonen.lineInput.add(kohonen.input.get(i+j));
                    }
                    // The grid size is taken from the array itself and not from mNeur and nNeur,
                    // so a scroll bar change can't make it index past the map.
                    kohonen.algo.trainMap(kohonen.neuron, kohonen.neuron.length, kohonen.neuron[0].length, kohonen.lineInput,
                            kohonen.iteration);
                }
                kohonen.itnr.setText("IterationNr: "+kohonen.iteration);

                // These values only feed the labels; trainMap derives the same 1/sqrt(iteration)
                // decay itself. At iteration 400 the radius is 20/20 = 1 and the rate is 10/20 = 0.5;
                // up to iteration 100 the rate stays at 1. The labels truncate to three decimals.
                kohonen.radius= (10d*2)/Math.sqrt(kohonen.iteration);
                kohonen.rad.setText("TrainRadius: "+(Math.floor((kohonen.radius)*1000)/1000));
                kohonen.rate= Math.min(1d, 10d/Math.sqrt(kohonen.iteration));
                kohonen.rat.setText("InputVectorChangeRate: "+(Math.floor((kohonen.rate)*1000)/1000));
                kohonen.repaint();

            } while(!this.isInterrupted());
        }
    }

    static class KohonenThreadTest extends Thread {
        private final Kohonen kohonen;

        KohonenThreadTest(final Kohonen kohonen) {
            this.kohonen = kohonen;
        }

        /**
         * Runs repeated passes over the lessons: it finds each lesson's winner, records it,
         * repaints and waits 200 ms. Sleep clears the interrupt flag when it throws, so the catch
         * sets the flag again; the later sleeps in that pass then throw at once, and the loop ends
         * after the pass completes.
         */
        public void run(){
            kohonen.tested=true;
            kohonen.oldStim = new Vector();
            do {
                for( int i = 0; i<kohonen.input.size(); i+=kohonen.invec ){
                    kohonen.lineInput = new Vector();
                    for( int j=0; j<kohonen.invec; j++ ){
                        kohonen.lineInput.add(kohonen.input.get(i+j));
                    }
                    kohonen.stimmax = kohonen.algo.getStimMax(kohonen.neuron, kohonen.neuron.length, kohonen.neuron[0].length, kohonen.lineInput);
                    // oldStim.size()/2 is the number of stored pairs, and recording stops once it
                    // exceeds input.size(), which counts values, not lessons; with 10 values, 11
                    // pairs are kept.
                    if (kohonen.oldStim.size()/2<=kohonen.input.size()){
                        kohonen.oldStim.add(kohonen.stimmax.get(1));
                        kohonen.oldStim.add(kohonen.stimmax.get(2));
                    }
                    kohonen.repaint();
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        interrupt();
                    }
                }
            } while(!this.isInterrupted());

            // Cleared after the loop so the frame stops drawing the winner and its path.
            kohonen.tested=false;
        }
    }

    static class KohonenFrame extends JPanel {
        private final Kohonen kohonen;

        KohonenFrame(final Kohonen kohonen) {
            this.kohonen = kohonen;
        }

        int x, y, stx, sty, oldX1, oldX2, oldY1, oldY2;

        /**
         * The panel is split into m+1 columns and n+1 rows with integer division, and neuron (i,
         * j) is drawn at (x*(i+1), y*(j+1)); a width of 440 with m = 10 gives x = 40 and dots from
         * 40 to 400.
         */
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            g.setColor(Color.black);
            Dimension dim = kohonen.kFrame.getSize();
            int m = kohonen.mNeur;
            int n = kohonen.nNeur;
            x=(int)dim.getWidth()/(m+1);
            y=(int)dim.getHeight()/(n+1);
            for (int i=0; i<m; i++){
                for (int j=0; j<n; j++){
                    g.fillOval((x*(i+1)),(y*(j+1)),6,6);
                }
            }
            // A stimmax of size 3 is a complete [distance, i, j] result, and resetMap empties it
            // so that no winner from an old grid is drawn.
            if (kohonen.tested && kohonen.stimmax.size()==3){
                g.setColor(Color.red);
                stx=((Integer)(kohonen.stimmax.get(1))).intValue();
                sty=((Integer)(kohonen.stimmax.get(2))).intValue();
                g.fillOval((x*(stx+1)),(y*(sty+1)),6,6);

                for (int i=0; i < kohonen.oldStim.size(); i+=2){
                    oldX1=((Integer)(kohonen.oldStim.get(i))).intValue();
                    oldY1=((Integer)(kohonen.oldStim.get(i+1))).intValue();
                    // Pairs are always added two at a time, so the size is even, and this test
                    // means another pair follows; each line then joins two winners in the order
                    // they were found.
                    if ( kohonen.oldStim.size() >= i+3 ) {
                        oldX2=((Integer)(kohonen.oldStim.get(i+2))).intValue();
                        oldY2=((Integer)(kohonen.oldStim.get(i+3))).intValue();
                        g.drawLine((x*(oldX1+1)),(y*(oldY1+1)),(x*(oldX2+1)),(y*(oldY2+1)));
                    }
                }
            }
        }

    }

    /**
     * Dispatches on the event source, and all of this runs on the Swing event thread, including
     * the joins, which block the interface until the other thread ends.
     */
    public void actionPerformed(ActionEvent e) {

        Object src = e.getSource();
        if (src == train) {
            // The button label doubles as the run state. Starting one thread stops the other
            // first and waits for it to end, so only one thread works on the map at a time.
            if (train.getText()=="Start Training"){
                try {
                    if (test.getText()=="Stop Test") { testing.interrupt(); testing.join(); test.setText("Start Test"); }
                    train.setText("Stop Training");

                    // The whole text is read as one token stream, and exactly lessonLines() times
                    // invec numbers are taken regardless of line breaks. Extra tokens are ignored.
                    // Too few tokens or a non-number throws an exception, which is handled below.
                    StringTokenizer lineStr = new StringTokenizer(lessons.getText(0, lessons.getLineEndOffset(lessons.getLineCount()-1)));
                    input = new Vector();
                    // lessonLines is counted once, and the inner loop reads invec numbers for each
                    // line, so the input size is always lines times invec.
                    for (int i=0, lines=lessonLines(); i<lines; i++){

                        for (int l=0; l<invec; l++){
                            Double tmp=new Double(lineStr.nextToken());
                            input.add(tmp);
                        }
                    }
                    // A new thread is created on each start, but iteration is not reset, so a
                    // restarted training run carries on with the smaller radius and rate reached
                    // before.
                    training = new KohonenThreadTrain(this);
                    training.start();
                }catch(Exception ex){
                    lessons.insert("Falsche Trainigsformate", 0);
                    train.setText("Start Training");
                    this.repaint();
                }

            }else if (train.getText()=="Stop Training") {
                // There is no join here, so the thread completes its current pass after the button
                // already reads "Start Training".
                training.interrupt();
                train.setText("Start Training");
            }
            this.repaint();
        } else if(src == test){
            if (test.getText()=="Start Test"){
                try{
                    if (train.getText()=="Stop Training") { training.interrupt(); training.join(); train.setText("Start Training"); }
                    // A test stopped earlier may still be finishing its pass, so the code waits
                    // for it before a second test thread starts.
                    if (testing!=null) testing.join();
                    test.setText("Stop Test");

                    StringTokenizer lineStr = new StringTokenizer(lessons.getText(0, lessons.getLineEndOffset(lessons.getLineCount()-1)));
                    input = new Vector();
                    for (int i=0, lines=lessonLines(); i<lines; i++){

                        for (int l=0; l<invec; l++){
                            Double tmp=new Double(lineStr.nextToken());
                            input.add(tmp);
                        }
                    }
                    // oldStim is created again when the thread starts, so each test run begins a
                    // new winner path.
                    testing = new KohonenThreadTest(this);
                    testing.start();

                }catch(Exception ex){
                    lessons.insert("Falsche Trainigsformate", 0);
                    test.setText("Start Test");
                    this.repaint();
                }


            }else if (test.getText()=="Stop Test"){
                testing.interrupt();
                test.setText("Start Test");
            }
        } else if (src == succ) {
            choose.plus();
            this.repaint();
        } else if (src == pred){ 
            choose.minus();
            this.repaint();
        } else if (src == reset){
            resetMap();

        } else if (src == openFile){

            // The dialog returns null on cancel, and nothing is loaded in that case.
            String fname=JOptionPane.showInputDialog("Open File:");
            if (fname!=null){
                try {
                    // The file name is appended as text to the applet's code base URL.
                    URL url=new URL( getCodeBase()+ fname );
                    URLConnection con=url.openConnection();
                    BufferedReader in=new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    while((line=in.readLine())!=null){
                        // Each line is appended with a line break, so the text ends in "\n" and
                        // lessonLines does not count the empty line after it.
                        lessons.append( line );
                        lessons.append("\n");

                    }
                    in.close();
                }catch (MalformedURLException mue){
                    lessons.insert("Fehler beim Laden", 0);
                }catch (Exception eof) {
                    lessons.insert("Fehler!", 0);
                }

            }

        }
    }

    /**
     * Number of lesson lines; the empty line after a final line break is not one.
     */
    int lessonLines(){
        return lessons.getLineCount() - (lessons.getText().endsWith("\n") ? 1 : 0);
    }

    /**
     * Each value change of either scroll bar rebuilds the map at the new size, so the input, the
     * iteration count and the trained weights are lost.
     */
    public void adjustmentValueChanged( AdjustmentEvent ae){

        JScrollBar tmp = (JScrollBar)ae.getAdjustable();
        if (tmp==nNeurons){
            nNeur = tmp.getValue();
            nNeuron.setText("Nr. of Neurons  n: "+nNeur+"  ");
            resetMap();
            repaint();
        } else
            if (tmp==mNeurons) {
                mNeur = tmp.getValue();
                mNeuron.setText("Nr. of Neurons m: "+mNeur+"  ");
                resetMap();
                repaint();
            }
    }

    /**
     * Called by the Reset button, the invec buttons and the scroll bars; it stops the threads,
     * clears the input and winner, resets the counters and labels, and builds a new map from the
     * current mNeur, nNeur and invec.
     */
    public void resetMap(){

        // Any running thread is stopped, and waited for, before neuron is replaced, because the
        // threads read neuron and its size on every pass and write the labels after it.
        if(test.getText()=="Stop Test") {
            testing.interrupt();
            test.setText("Start Test");
        } else
            if (train.getText()=="Stop Training"){
                training.interrupt();
                train.setText("Start Training");
            }
        try {
            // Both threads are joined even when they are not running, because join returns at once
            // for a thread that has ended; the code always checks for null first because a thread
            // that has never started doesn't exist yet.
            if (testing!=null) testing.join();
            if (training!=null) training.join();
        } catch (InterruptedException ie) {
        }
        input.removeAllElements();
        stimmax.removeAllElements();
        iteration=0;radius=1d; rate=1d;
        itnr.setText("IterationNr: "+iteration);
        radius= 100d;
        rad.setText("TrainRadius: 10.00");
        rate= 1;
        rat.setText("InputVectorChangeRate: 1.00");
        neuron= new Neuron[mNeur][nNeur];
        algo.initKMap(neuron, mNeur, nNeur, invec);

    }

    public void init(){

        Kohonen kohonen = new Kohonen();
        kohonen.setVisible(true);

    }
}
