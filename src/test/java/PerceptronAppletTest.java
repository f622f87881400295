/*
 * JUnit tests that start PerceptronApplet through its main method, find it as the first component
 * of the showing frame titled with its name, and drive it by handing events straight to its
 * controls and canvas through AppletHost.edt. Each test sets its own state by adding DataPoints
 * and assigning the perceptron weights, then checks the weights, the texts of the controls and the
 * two timers. The traced numbers read a weight vector {w0, w1, w2} as the value w0 + w1·x + w2·y
 * at a point. After every test both timers are stopped and AppletHost.closeAll is called.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PerceptronAppletTest {

    PerceptronApplet applet;
    DrawControls controls;

    @Before
    public void start() throws Exception {
        PerceptronApplet.main(new String[0]);
        // If no showing frame has this title, applet stays null and reading its controls throws a
        // NullPointerException.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().equals("PerceptronApplet")) {
                applet = (PerceptronApplet) f.getComponent(0);
            }
        }
        controls = applet.controls;
    }

    @After
    public void stop() throws Exception {
        // A timed run left going by a test is stopped here, before the windows close.
        controls.roundTimer.stop();
        controls.stepTimer.stop();
        AppletHost.closeAll();
    }

    void press(String label) throws Exception {
        // The button is found by its current label, so a button that shows a stop text must be
        // pressed by that text.
        Button b = (Button) AppletHost.button(controls, label);
        AppletHost.edt(() -> controls.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    void toggle(Checkbox box, boolean state) throws Exception {
        // The state is set before the event is sent, so a handler that reads the box sees the
        // value a real click would leave.
        box.setState(state);
        AppletHost.edt(() -> controls.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
    }

    void click(int x, int y) throws Exception {
        // Only a release is sent, with a click count of 1.
        AppletHost.edt(() -> applet.canvas.mouseReleased(
                new MouseEvent(applet.canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false)));
    }

    void leave(TextField field) throws Exception {
        AppletHost.edt(() -> {
            // Every focus listener of the field gets the focus-lost event, as a real change of
            // focus would deliver.
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
    }

    /** Weights 5, 0, 0 and one type 0 point at (0.5, 0.2): each correction lowers the equation by 1.29. */
    void onePointNeedingFourCorrections() {
        // With value 5 at the point, each correction gives 5, 3.71, 2.42, 1.13, then -0.16, so the
        // point only turns right after the fourth.
        applet.datapoints.add(new DataPoint(0.5, 0.2, 0));
        applet.perceptron.ww = new double[] {5, 0, 0};
    }

    @Test
    public void clickAddsPointOfChosenClassInDataUnits() throws Exception {
        toggle(controls.boxRed, true);
        click(300, 100);
        toggle(controls.boxBlue, true);
        click(120, 200);
        DataPoint red = (DataPoint) applet.datapoints.get(0);
        DataPoint blue = (DataPoint) applet.datapoints.get(1);
        assertEquals(1, red.dataType);
        assertEquals(0, blue.dataType);
        // Turning a pixel into data units and back may round, so the position need only match to
        // one pixel.
        assertEquals(300, applet.canvas.scaleX(red.x), 1);
        assertEquals(100, applet.canvas.scaleY(red.y), 1);
    }

    @Test
    public void initDrawsNewLineAndVerticalLineThroughZerolineX() throws Exception {
        double[] before = applet.perceptron.ww.clone();
        press("init");
        assertNotEquals(before[0], applet.perceptron.ww[0], 0);
        // The new zero line must cross y = 0.5 between x = 0 and x = 1: its height is above 0.5 at
        // exactly one of the two ends.
        assertTrue((applet.perceptron.zerolineY(0) > 0.5) != (applet.perceptron.zerolineY(1) > 0.5));

        // -1 + 2x = 0 gives x = 0.5 for any y, here 7, because the y weight is zero and the line
        // is vertical.
        applet.perceptron.ww = new double[] {-1, 2, 0};
        assertEquals(0.5, applet.perceptron.zerolineX(7), 1e-12);
        // The canvas is painted onto a white image of its own size, so pixels on the vertical line
        // at a quarter and three quarters of the height can be checked for black.
        BufferedImage img = new BufferedImage(applet.canvas.getWidth(), applet.canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        applet.canvas.paint(g);
        int x = applet.canvas.scaleX(0.5);
        assertEquals(Color.black.getRGB(), img.getRGB(x, applet.canvas.getHeight() / 4));
        assertEquals(Color.black.getRGB(), img.getRGB(x, applet.canvas.getHeight() * 3 / 4));
    }

    @Test
    public void clearRemovesAllPointsAndStepsThenTrainNothing() throws Exception {
        click(100, 100);
        click(200, 100);
        press("clear");
        assertEquals(0, applet.datapoints.size());
        // With no points, a step leaves currentPoint at -1, and an x-steps run ends by itself and
        // gives the button its label back.
        press("1 step");
        assertEquals(-1, applet.currentPoint);
        press("x steps");
        AppletHost.waitFor("step run ends", () -> !controls.stepTimer.isRunning());
        assertEquals("x steps", controls.buttonXsteps.getLabel());
    }

    @Test
    public void oneStepTrainsNextPointWrappingAndShowsIt() throws Exception {
        applet.datapoints.add(new DataPoint(1, 2, 1));
        applet.datapoints.add(new DataPoint(0.5, 0.2, 0));
        applet.perceptron.ww = new double[] {0, 0, 0};
        // (1, 2) of type 1 gives value 0 with zero weights, which counts as right for type 1, so
        // only the second step changes the weights.
        press("1 step");
        assertEquals(0, applet.currentPoint);
        press("1 step");
        assertEquals(1, applet.currentPoint);
        // (0.5, 0.2) of type 0 lies on the zero line and is corrected by minus 1, 0.5 and 0.2.
        assertEquals(-1, applet.perceptron.ww[0], 1e-12);
        assertEquals(-0.5, applet.perceptron.ww[1], 1e-12);
        assertEquals("0.5", controls.lx.getText());
        assertEquals("0.2", controls.ly.getText());
        assertEquals("-1.29", controls.total.getText());
        // A step after the last point wraps back to index 0.
        press("1 step");
        assertEquals(0, applet.currentPoint);
    }

    @Test
    public void oneRoundTrainsOnceAndTenRoundsTenTimes() throws Exception {
        onePointNeedingFourCorrections();
        // One round visits the single point once, so one correction takes w0 from 5 to 4.
        press("1 round");
        assertEquals(4, applet.perceptron.ww[0], 1e-12);
        applet.perceptron.ww = new double[] {5, 0, 0};
        // Ten rounds correct only four times, since the value is -0.16 after the fourth, so w0
        // ends at 5 - 4 = 1.
        press("10 rounds");
        assertEquals(1, applet.perceptron.ww[0], 1e-12);
    }

    @Test
    public void timedRunsEndWhenNoPointIsWrongAndStopWhenPressed() throws Exception {
        controls.speed.setText("20");
        onePointNeedingFourCorrections();
        press("x rounds");
        // While a run is going, its button shows the stop text.
        assertEquals("  STOP  ", controls.buttonXrounds.getLabel());
        AppletHost.waitFor("round run ends", () -> !controls.roundTimer.isRunning());
        assertEquals("x rounds", controls.buttonXrounds.getLabel());
        assertFalse(applet.perceptron.isVectorWrong(applet.datapoints));

        applet.perceptron.ww = new double[] {5, 0, 0};
        press("x steps");
        assertTrue(controls.stepTimer.isRunning());
        // The step button's stop text has one space on each side, unlike the round button's two,
        // so this finds the step button.
        press(" STOP ");
        assertEquals("x steps", controls.buttonXsteps.getLabel());
        assertFalse(controls.stepTimer.isRunning());
    }

    @Test
    public void speedFactorAndWeightFields() throws Exception {
        controls.speed.setText("2");
        controls.gamma.setText("3");
        controls.tw[1].setText("0.25");
        // Enter in a weight field is sent as an action from that field; the test expects it to
        // read the speed and factor fields too, speed 2 giving updateTime 250.
        AppletHost.edt(() -> controls.actionPerformed(new ActionEvent(controls.tw[1], ActionEvent.ACTION_PERFORMED, "")));
        assertEquals(0.25, applet.perceptron.ww[1], 0);
        assertEquals(3, applet.perceptron.gamma, 0);
        assertEquals(250, controls.updateTime);
        assertEquals("3.0", controls.gamma.getText());
    }

    @Test
    public void leavingTheSpeedOrFactorFieldSetsItAsEnterDoes() throws Exception {
        controls.gamma.setText("2");
        leave(controls.gamma);
        assertEquals("2.0", controls.gamma.getText());
        assertEquals(2, applet.perceptron.gamma, 0);
        controls.speed.setText("5");
        leave(controls.speed);
        // Speed 5 gives 100 and speed 2 gave 250, which fits 500 divided by the speed.
        assertEquals(100, controls.updateTime);
    }

    @Test
    public void checkboxesSwitchCrossesShadowAndVectors() throws Exception {
        toggle(controls.boxCross, false);
        toggle(controls.boxAfterimage, true);
        toggle(controls.boxVectors, true);
        assertFalse(applet.showCross);
        assertTrue(applet.afterimage);
        assertTrue(applet.showVectors);
    }

    @Test
    public void mouseMoveShowsCoordinatesAndEquation() throws Exception {
        applet.perceptron.ww = new double[] {1, 2, 3};
        int x = applet.canvas.scaleX(1), y = applet.canvas.scaleY(1);
        AppletHost.edt(() -> applet.canvas.mouseMoved(new MouseEvent(applet.canvas, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
        assertEquals(1, Double.parseDouble(controls.lx.getText()), 0.05);
        assertEquals(1, Double.parseDouble(controls.ly.getText()), 0.05);
        // 1 + 2·1 + 3·1 = 6; the rounding of the position to pixels is why the sum may be off by
        // up to 0.3.
        assertEquals(6, Double.parseDouble(controls.total.getText()), 0.3);
    }

    @Test
    public void pointOnTheLineIsWrongOnlyForTypeZeroAndCorrectionsFollowTheType() {
        Perceptron p = new Perceptron();
        p.ww = new double[] {-1, 1, 1};
        // -1 + 0.5 + 0.5 = 0 puts the point on the line, which counts as wrong for type 0 only.
        assertTrue(p.isPointWrong(new DataPoint(0.5, 0.5, 0)));
        assertFalse(p.isPointWrong(new DataPoint(0.5, 0.5, 1)));

        p.gamma = 2;
        // A type 0 correction subtracts gamma times (1, x, y): (-1 - 2, 1 - 1, 1 - 1) = (-3, 0,
        // 0).
        p.trainStep(new DataPoint(0.5, 0.5, 0));
        assertEquals(-3, p.ww[0], 1e-12);
        assertEquals(0, p.ww[1], 1e-12);
        // At (1, 2) the value is -3, wrong for type 1, so 2·(1, 1, 2) is added: (-1, 2, 4).
        p.trainStep(new DataPoint(1, 2, 1));
        assertEquals(-1, p.ww[0], 1e-12);
        assertEquals(2, p.ww[1], 1e-12);
        assertEquals(4, p.ww[2], 1e-12);
    }
}
