/*
 * Runs a perceptron demo either as a browser applet or, through main, inside a plain AWT frame.
 * init arranges three child components on a BorderLayout, and each is built with a reference to
 * this applet. The applet itself holds the shared state: the point list, the current perceptron
 * and the display flags.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.Vector;

public class PerceptronApplet extends Applet {

    MainCanvas canvas;
    DrawControls controls;
    SidePanel sidePanel;

    int dataType = 0;

    Vector datapoints = new Vector();
    Perceptron perceptron = new Perceptron();
    /**
     * oldPerceptron starts as the very same object as perceptron, not a copy.
     */
    Perceptron oldPerceptron = perceptron;
    /**
     * Starts at -1, which is outside every valid index of datapoints.
     */
    int currentPoint = -1;

    public boolean afterimage = false;
    public boolean showVectors = false;
    public boolean showCross = true;

    public void init() {
        setBackground(Color.white);
        setLayout(new BorderLayout());

        canvas = new MainCanvas(this);
        add("Center", canvas);

        sidePanel = new SidePanel(this);
        add("East", sidePanel);

        controls = new DrawControls(this);
        add("North", controls);

    }

    public void destroy() {
        remove(canvas);
        remove(controls);
    }

    public static void main(String[] args) {
        Frame f = new Frame("PerceptronApplet");

        PerceptronApplet perceptronApplet = new PerceptronApplet();
        // Outside a browser nothing calls init and start, so main calls them itself before adding
        // the applet to the frame.
        perceptronApplet.init();
        perceptronApplet.start();

        f.add("Center", perceptronApplet);
        f.setSize(1000, 500);
        f.show();
    }

    public String getAppletInfo() {
        return "Perceptron Demo";
    }

}
