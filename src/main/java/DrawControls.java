/*
 * Builds the control strip of a perceptron demo: class radio boxes, training buttons and display
 * toggles in this panel, and speed, factor, weight and current-point fields in the applet's side
 * panel. Checkbox and button events write into shared fields of the PerceptronApplet (dataType,
 * display flags, perceptron, oldPerceptron, currentPoint) and then repaint its canvas. Before each
 * training change, oldPerceptron is set to a clone of the perceptron, so it holds the state from
 * just before that change. Two Swing timers repeat rounds or steps until isVectorWrong reports
 * false. updateText syncs form and model after every change, so the applet's perceptron,
 * oldPerceptron and sidePanel must exist before construction.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Timer;

class DrawControls extends Panel implements ItemListener, ActionListener, FocusListener {
    PerceptronApplet perceptronApplet;
    Checkbox boxBlue;
    Checkbox boxRed;
    /**
     * Weight inputs for ww[0], ww[1] and ww[2], placed in side-panel rows 3 to 5.
     */
    TextField[] tw = new TextField[3];
    Label lx;
    Label ly;
    Label total;
    TextField gamma;
    TextField speed;
    Button buttonXrounds;
    Button buttonXsteps;
    Checkbox boxCross;
    Checkbox boxAfterimage;
    Checkbox boxVectors;

    /**
     * Delay in milliseconds for both timers, derived as round(500 / speed): speed 1.0 gives 500,
     * speed 2.0 gives 250, and speed 0 gives 500 / 0f = Infinity, which Math.round turns into
     * Integer.MAX_VALUE.
     */
    int updateTime = 500;  // Millisekunden
    /**
     * Each tick clones the perceptron, clears the point cursor and trains one full round over all
     * points. It then stops itself and restores its button label once no point is wrong.
     */
    Timer roundTimer = new Timer(updateTime, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                perceptronApplet.currentPoint = -1;
                perceptronApplet.perceptron.trainRound(perceptronApplet.datapoints);
                perceptronApplet.canvas.repaint();
                updateText();
                if( !perceptronApplet.perceptron.isVectorWrong(perceptronApplet.datapoints) ) {
                    perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                    buttonXrounds.setLabel("x rounds");
                    perceptronApplet.canvas.repaint();
                    updateText();
                    roundTimer.stop();
                }
                // Reloading the delay on each tick lets a speed change apply from the next
                // interval without restarting the timer.
                roundTimer.setDelay(updateTime);
                // A running round timer cancels step mode on every tick and resets that button's
                // label.
                stepTimer.stop();
                buttonXsteps.setLabel("x steps");
                System.out.println("ROUNDTIMER");
            }
        });
    /**
     * Each tick trains on one point, moving the cursor as in the "1 step" button. On reaching a
     * state with no wrong point, it clears the cursor, restores the label and stops.
     */
    Timer stepTimer = new Timer(updateTime, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                perceptronApplet.currentPoint++;
                // Advances the point cursor with wrap-around. From -1 the first tick trains point
                // 0, and with 3 points index 2 wraps to 3 % 3 = 0. With no data point there is
                // nothing to train, and the cursor stays at -1.
                perceptronApplet.currentPoint = perceptronApplet.datapoints.isEmpty() ? -1 : perceptronApplet.currentPoint % perceptronApplet.datapoints.size();
                if (perceptronApplet.currentPoint >= 0) {
                    perceptronApplet.perceptron.trainStep((DataPoint)perceptronApplet.datapoints.elementAt(perceptronApplet.currentPoint));
                }
                perceptronApplet.canvas.repaint();
                updateText();
                if( !perceptronApplet.perceptron.isVectorWrong(perceptronApplet.datapoints) ) {
                    perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                    perceptronApplet.currentPoint = -1;
                    buttonXsteps.setLabel("x steps");
                    perceptronApplet.canvas.repaint();
                    updateText();
                    stepTimer.stop();
                }
                stepTimer.setDelay(updateTime);
                System.out.println("STEPTIMER");
            }
        });


    /**
     * Components appear in FlowLayout in the order they are added. All buttons share this object
     * as listener and are told apart in actionPerformed by label or identity.
     */
    public DrawControls(PerceptronApplet target) {
        perceptronApplet = target;
        setLayout (new FlowLayout());
        setBackground(Color.lightGray);

        // The group makes the " 0 " and " 1 " boxes exclusive. Class 0 starts selected with a blue
        // background.
        CheckboxGroup group = new CheckboxGroup();
        add(boxBlue = new Checkbox(" 0 ", group, true));
        boxBlue.addItemListener(this);
        boxBlue.setBackground(Color.blue);

        add(boxRed = new Checkbox(" 1 ", group, false));
        boxRed.addItemListener(this);

        Button button;

        add(button = new Button("clear"));
        button.addActionListener(this);

        add(button = new Button("init"));
        button.addActionListener(this);

        add(button = new Button("1 step"));
        button.addActionListener(this);

        add(buttonXsteps = new Button("x steps"));
        buttonXsteps.addActionListener(this);

        add(button = new Button("1 round"));
        button.addActionListener(this);

        add(button = new Button("10 rounds"));
        button.addActionListener(this);

        add(buttonXrounds = new Button("x rounds"));
        buttonXrounds.addActionListener(this);

        add(boxCross = new Checkbox("wrong Points"));
        boxCross.addItemListener(this);
        boxCross.setState(true);

        add(boxAfterimage = new Checkbox("line shadow"));
        boxAfterimage.addItemListener(this);

        add(boxVectors = new Checkbox("vectors"));
        boxVectors.addItemListener(this);

        // The side panel is a 15-row grid with one FlowLayout panel per row. Only rows 0, 1 and 3
        // to 7 get content, and the rest stay empty.
        perceptronApplet.sidePanel.setLayout(new GridLayout(15, 1));
        perceptronApplet.sidePanel.setBackground(Color.lightGray);
        Panel row[] = new Panel[15];
        for(int i = 0; i < 15; i++) {
            row[i] = new Panel();
            row[i].setLayout (new FlowLayout());
            perceptronApplet.sidePanel.add(row[i]);
        }
        row[0].add(new Label("speed"));
        speed = new TextField("1.0");
        row[0].add(speed);
        speed.addActionListener(this);
        speed.addFocusListener(this);
        
        row[1].add(new Label("factor"));
        gamma = new TextField("1.0");
        row[1].add(gamma);
        gamma.addActionListener(this);
        gamma.addFocusListener(this);
        // The constant 1.000 stands in row 3 as the input paired with ww[0].
        row[3].add(new Label("1.000"));
        
        lx = new Label("0.0000");
        row[4].add(lx);
        
        ly = new Label("0.0000");
        row[5].add(ly);
        
        // Rows 3 to 5 read as input and weight pairs: 1.000 with ww[0], x (lx) with ww[1], y (ly)
        // with ww[2].
        for(int i = 0; i < 3; i++) {
            tw[i] = new TextField("", 5);
            row[i+3].add(tw[i]);
            tw[i].addActionListener(this);
            tw[i].addFocusListener(this);
        }
        // Below the rule, row 7 shows the perceptron's equation value at the current point.
        row[6].add(new Label("_____________"));

        row[7].add(total = new Label("             "));
        updateText();
    }
    
    /**
     * Draws a sunken 3D border around the panel and a red or blue frame one pixel outside each
     * class checkbox.
     */
    public void paint(Graphics g) {
        Rectangle r = getBounds();

        g.setColor(Color.lightGray);
        g.draw3DRect(0, 0, r.width, r.height, false);

        for (int n = getComponentCount(), i = 0; i < n ; ++i) {
            Component comp = getComponent (i);
            if (comp == boxRed || comp == boxBlue) {
                Point loc = comp.getLocation();
                Dimension d = comp.getSize();

		if (comp == boxRed)
		    g.setColor (Color.red);
		else
		    g.setColor (Color.blue);
		g.drawRect(loc.x - 1, loc.y - 1, d.width + 1, d.height + 1);
	    }
	}
    }

    /**
     * A class box sets dataType to 0 or 1 and colours only the chosen box; a null background falls
     * back to the parent's colour. The three toggles copy their state into the applet's display
     * flags.
     */
    public void itemStateChanged(ItemEvent e) {
	if (e.getSource() == boxRed) {
	    perceptronApplet.dataType = 1;
            boxRed.setBackground(Color.red);
            boxBlue.setBackground(null);
        }
	if (e.getSource() == boxBlue) {
            perceptronApplet.dataType = 0;
            boxRed.setBackground(null);
            boxBlue.setBackground(Color.blue);
        }
	if (e.getSource() == boxCross) {
            perceptronApplet.showCross = boxCross.getState();
        }
	if (e.getSource() == boxAfterimage) {
            perceptronApplet.afterimage = boxAfterimage.getState();
        }
	if (e.getSource() == boxVectors) {
            perceptronApplet.showVectors = boxVectors.getState();
        }
        updateText();
        perceptronApplet.canvas.repaint();
    }
    
    /**
     * Copies the form into the model (gamma, updateTime) and the model into the form (weights,
     * current point). A gamma or speed field that does not hold a number keeps the value in use
     * and is rewritten with it.
     */
    void updateText() {
        try {
            // gamma is written only when the parsed value differs. The rewrite normalises the
            // text, so "2" becomes "2.0".
            if(Double.parseDouble(gamma.getText()) != perceptronApplet.perceptron.gamma) {
                perceptronApplet.perceptron.gamma = Double.parseDouble(gamma.getText());
                gamma.setText(Double.toString(perceptronApplet.perceptron.gamma));
            }
        } catch (NumberFormatException nfe) {
            gamma.setText(Double.toString(perceptronApplet.perceptron.gamma));
        }
        // Keeps the saved perceptron on the same factor as the live one.
        perceptronApplet.oldPerceptron.gamma = perceptronApplet.perceptron.gamma;
        try {
            // A speed of 2 sets 250 ms. For text that is no number, the field is rewritten from
            // the delay in use, as 500 / 250 = 2.0.
            updateTime = Math.round(500/Float.parseFloat(speed.getText()));
        } catch (NumberFormatException nfe) {
            speed.setText(Float.toString(500f/updateTime));
        }
        
        for(int i = 0; i < 3; i++) {
            // Rounds to three decimals for display: 0.12345 becomes rint(123.45) / 1000 = 0.123.
            // ww keeps the full value.
            tw[i].setText(Double.toString(Math.rint(perceptronApplet.perceptron.ww[i]*1000)/1000));
        }
        // A cursor of -1 means no point is selected, so the readouts are blanked. Otherwise it
        // must be a valid index into datapoints.
        if (perceptronApplet.currentPoint >= 0) {
            DataPoint p = (DataPoint)perceptronApplet.datapoints.elementAt(perceptronApplet.currentPoint);
            lx.setText(""+Math.rint(p.x * 1000) / 1000);
            ly.setText(""+Math.rint(p.y * 1000) / 1000);
            total.setText(""+Math.rint(perceptronApplet.perceptron.equation(p.x, p.y)*1000)/1000);
        } else {
            lx.setText("         ");
            ly.setText("         ");
            total.setText("              ");
        }
    }

    /**
     * Shared handler for buttons, Enter in text fields, and focusLost. It reads gamma and speed,
     * acts on the source, and then refreshes the form.
     */
    public void actionPerformed(ActionEvent e) {
        // Gamma and speed are read again on every action, so edits in those fields count for any
        // button even without pressing Enter in them. Text that is no number keeps the value in
        // use, which updateText below writes back.
        try {
            perceptronApplet.perceptron.gamma =  Double.parseDouble(gamma.getText());
            perceptronApplet.oldPerceptron.gamma =  Double.parseDouble(gamma.getText());
            gamma.setText(Double.toString(perceptronApplet.perceptron.gamma));
            // Shares the try with gamma, so if gamma does not parse, speed is not read here
            // either.
            perceptronApplet.controls.updateTime = Math.round(500/Float.parseFloat(speed.getText()));
        } catch (NumberFormatException nfe) {
        }

        if (e.getSource() instanceof Button) {
            // Buttons are matched by their label text. The two timer buttons also pass through
            // this block but match none of these labels.
            if (((Button)e.getSource()).getLabel() == "clear") {
                // The cursor is reset because an old index would be out of range for updateText's
                // elementAt after the points are removed.
                perceptronApplet.datapoints.clear();
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                perceptronApplet.currentPoint = -1;
                perceptronApplet.canvas.repaint();
            }
            if (((Button)e.getSource()).getLabel() == "init") {
                perceptronApplet.perceptron.init();
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                perceptronApplet.currentPoint = -1;
                perceptronApplet.canvas.repaint();
            }
            if (((Button)e.getSource()).getLabel() == "1 step") {
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                perceptronApplet.currentPoint++;
                // Same wrap-around as the step timer: -1 becomes 0, and the last index goes back
                // to 0. An empty point list leaves the cursor at -1.
                perceptronApplet.currentPoint = perceptronApplet.datapoints.isEmpty() ? -1 : perceptronApplet.currentPoint % perceptronApplet.datapoints.size();
                if (perceptronApplet.currentPoint >= 0) {
                    perceptronApplet.perceptron.trainStep((DataPoint)perceptronApplet.datapoints.elementAt(perceptronApplet.currentPoint));
                }
                perceptronApplet.canvas.repaint();
            }
            if (((Button)e.getSource()).getLabel() == "1 round") {
                perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                // A round covers the whole set, so no single point is marked as current.
                perceptronApplet.currentPoint = -1;
                perceptronApplet.perceptron.trainRound(perceptronApplet.datapoints);
                perceptronApplet.canvas.repaint();
            }
            if (((Button)e.getSource()).getLabel() == "10 rounds") {
                // The ten rounds run within this one event, so the canvas can only paint after the
                // loop ends. oldPerceptron ends as the state before the tenth round.
                for(int i = 0; i < 10; i++) {
                    perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                    perceptronApplet.currentPoint = -1;
                    perceptronApplet.perceptron.trainRound(perceptronApplet.datapoints);
                    perceptronApplet.canvas.repaint();
                }
            }
            if (((Button)e.getSource()).getLabel() == "100 rounds") {
                for(int i = 0; i < 100; i++) {
                    perceptronApplet.oldPerceptron = perceptronApplet.perceptron.cloneThis();
                    perceptronApplet.currentPoint = -1;
                    perceptronApplet.perceptron.trainRound(perceptronApplet.datapoints);
                    perceptronApplet.canvas.repaint();
                }
            }
        }
        
	if (e.getSource() == buttonXrounds) {
            // The label doubles as the run state: "x rounds" starts the timer and shows STOP, and
            // any other label stops it.
            if(buttonXrounds.getLabel() == "x rounds") {
                buttonXrounds.setLabel("  STOP  ");
                roundTimer.start();
                System.out.println("START");
            } else {
                buttonXrounds.setLabel("x rounds");
                roundTimer.stop();
                System.out.println("STOP");
            }
        }
        
	if (e.getSource() == buttonXsteps) {
            // Same toggle for step mode, keyed on the "x steps" label.
            if(buttonXsteps.getLabel() == "x steps") {
                buttonXsteps.setLabel(" STOP ");
                stepTimer.start();
                System.out.println("START");
            } else {
                buttonXsteps.setLabel("x steps");
                stepTimer.stop();
                System.out.println("STOP");
            }
        }
        
        for(int i = 0; i < 3; i++) {
            if (e.getSource() == tw[i]) {
                // This parse is outside any try. Text that is no number throws
                // NumberFormatException out of the handler, skipping the updateText call below.
                perceptronApplet.perceptron.ww[i] = Double.parseDouble(tw[i].getText());
                perceptronApplet.canvas.repaint();
            }
        }
        // Rewrites every weight field rounded to three decimals, so typing 0.12345 shows 0.123
        // while ww keeps the typed value.
        updateText();
    }
    public void focusGained(FocusEvent e) {
    }
    /**
     * Leaving the speed, factor or a weight field syncs the model and form just as pressing Enter
     * does.
     */
    public void focusLost(FocusEvent e) {
        // The synthetic event carries the field as its source and a null command. That is enough
        // because actionPerformed tells sources apart by identity.
        actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        perceptronApplet.canvas.repaint();
    }
}
