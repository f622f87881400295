/*
 * An AWT panel tied to the owning applet; its constructor stores only that applet reference.
 */
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class SidePanel extends Panel {

    PerceptronApplet perceptronApplet;

    TextField[] tw = new TextField[3];
    Label lx;
    Label ly;
    TextField gamma;
    TextField speed;

    SidePanel(PerceptronApplet applet) {
        this.perceptronApplet = applet;
    }
}
