/*
 * Tests that open class pt at 500 by 330 through AppletHost and drive it with AWT 1.0 Event
 * objects handed to its action, mouseDown and mouseMove methods. Their expected numbers take a
 * plot of 200 pixels per unit with the origin at pixel (10, 210) and y growing upward, so a click
 * at (60, 160) is the point (0.25, 0.25). They read the weights as a = w1·x + w2·y - w0, with
 * points clicked under CL1 stored as class 0 and under CL2 as class 1. Tests that step or start
 * wait for iter, the weights or a label to change, because these change apart from the calling
 * thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PtTest {

    pt applet;

    @Before
    public void start() throws Exception {
        applet = (pt) AppletHost.open("pt", "500", "330");
        // A width above zero shows layout has run, so no event is sent before the fields have
        // their places.
        AppletHost.waitFor("laid out", () -> applet.tgam.getWidth() > 0);
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    void act(Component target, Object arg) {
        // The argument goes both into the event and as the second parameter, the pair that action
        // takes in AWT 1.0.
        applet.action(new Event(target, Event.ACTION_EVENT, arg), arg);
    }

    void press(String label) {
        Button b = (Button) AppletHost.button(applet, label);
        act(b, b.getLabel());
    }

    void click(int x, int y) {
        // Only a mouse-down is sent, with the same pixel in the event and in the parameters.
        applet.mouseDown(new Event(applet, 0, Event.MOUSE_DOWN, x, y, 0, 0), x, y);
    }

    /** Class 1 on the right half, class 2 on the left: separable by a vertical line. */
    void separableSet() {
        // (180, 60) and (190, 150) are (0.85, 0.75) and (0.9, 0.3); (30, 60) and (40, 170) are
        // (0.1, 0.75) and (0.15, 0.2).
        press("CL1");
        click(180, 60);
        click(190, 150);
        press("CL2");
        click(30, 60);
        click(40, 170);
    }

    @Test
    public void classButtonsChooseTheClassOfClickedPoints() {
        press("CL2");
        click(60, 60);
        press("CL1");
        click(110, 200);
        // (60, 60) is stored as the offsets 50 and 150 from the origin at (10, 210).
        assertEquals(2, applet.prn);
        assertEquals(50, applet.prva[0][0]);
        assertEquals(150, applet.prva[0][1]);
        assertEquals(1, applet.prva[0][2]);
        assertEquals(0, applet.prva[1][2]);
    }

    @Test
    public void clearAndInit() throws Exception {
        separableSet();
        press("clear");
        assertEquals(0, applet.prn);
        press("init");
        for (double w : new double[] {applet.w0, applet.w1, applet.w2}) {
            assertTrue(w >= -1 && w <= 1);
        }
        // Only the shown text of w1 after okr is compared, so the test does not depend on how okr
        // rounds.
        AppletHost.waitFor("weights shown", () -> applet.Lw1.getText().equals(Double.toString(applet.okr(applet.w1))));
    }

    @Test
    public void theFirstStepAfterClearLearnsOnTheNewPoint() throws Exception {
        separableSet();
        press("step");
        AppletHost.waitFor("first step", () -> applet.iter == 1);
        press("clear");
        press("CL1");
        click(60, 160);
        // The only point left is (60, 160), so the step after clear must learn on (0.25, 0.25).
        press("step");
        AppletHost.waitFor("second step", () -> applet.iter == 2);
        assertEquals(0.25, applet.x, 0);
        assertEquals(0.25, applet.y, 0);
    }

    @Test
    public void clearWhileLearningKeepsTheLearningThread() {
        // Each round puts both classes at one place and starts a run that cannot end by itself,
        // then clears while it runs, two hundred times.
        for (int round = 0; round < 200; round++) {
            // Two points of both classes at one place: the learning never ends by itself.
            press("CL1");
            click(100, 100);
            press("CL2");
            click(100, 100);
            press("start");
            press("clear");
        }
        assertTrue(applet.ut.isAlive());
    }

    @Test
    public void testCrossesOutMisclassifiedPoints() {
        separableSet();
        applet.w0 = 0;
        applet.w1 = 1;
        applet.w2 = 0;
        press("test");
        assertEquals(1, applet.test);
        // a = x is never negative in the square, so every point is put in class 2.
        assertEquals(1, applet.prva[0][3]);
        assertEquals(1, applet.prva[1][3]);
        // Points 2 and 3 were clicked under CL2, so output 1 is right for them.
        assertEquals(0, applet.prva[2][3]);
        assertEquals(0, applet.prva[3][3]);
    }

    @Test
    public void stepMakesOneCorrectionWithTheGammaField() throws Exception {
        separableSet();
        applet.w0 = 0;
        applet.w1 = 0;
        applet.w2 = 0;
        applet.tgam.setText("2");
        press("step");
        AppletHost.waitFor("one correction", () -> applet.w0 != 0);
        // The first point (0.85, 0.75) of class 0 gives output 1, so gamma 2 is subtracted.
        assertEquals(2, applet.w0, 1e-12);
        // w1 loses 2 · 0.85 = 1.7, and w0 gains 2 because it enters a with a minus sign.
        assertEquals(-1.7, applet.w1, 1e-12);
        assertEquals(1, applet.iter);
    }

    @Test
    public void startLearnsUntilAPassHasNoError() throws Exception {
        separableSet();
        press("init");
        press("start");
        AppletHost.waitFor("Learning Done", () -> applet.Lm.getText().equals("Learning Done"));
        // After Learning Done, net_test must mark no point of the separable set as wrong.
        applet.net_test();
        for (int k = 0; k < applet.prn; k++) {
            assertEquals(0, applet.prva[k][3]);
        }
        AppletHost.waitFor("steps counted", () -> applet.Li.getText().equals("I: " + applet.iter));
    }

    @Test
    public void timeoutAndStopEndTheLearning() throws Exception {
        press("CL1");
        click(100, 100);
        press("CL2");
        click(100, 100);
        // Index 1 of the choice turns on a timeout that the test expects at 1000 steps on two
        // points that never separate.
        applet.cho.select(1);
        act(applet.cho, applet.cho.getSelectedItem());
        press("start");
        AppletHost.waitFor("Timeout reached", () -> applet.Lm.getText().equals("Timeout reached"));
        assertEquals(1000, applet.iter);

        // Once reached, the timeout stops every further start after one step.
        press("start");
        AppletHost.waitFor("one step more", () -> applet.iter == 1001);
        // The pause checks that no step follows the one after the timeout.
        Thread.sleep(200);
        assertEquals(1001, applet.iter);

        // With the timeout off, only stop ends this run.
        applet.cho.select(0);
        act(applet.cho, applet.cho.getSelectedItem());
        press("start");
        AppletHost.waitFor("learning again", () -> applet.iter > 1001);
        press("stop");
        assertEquals("stopped", applet.Lm.getText());
        // Sleeping before reading iter allows for a step in progress when stop was pressed; the
        // count must then stay still.
        Thread.sleep(100);
        int iter = applet.iter;
        Thread.sleep(200);
        assertEquals(iter, applet.iter);
    }

    @Test
    public void unparsableGammaKeepsTheOldValue() {
        applet.tgam.setText("abc");
        press("step");
        // The unparsable text leaves gama at 100.0 and writes that value back into the field.
        assertEquals(100.0, applet.gama, 0);
        assertEquals("100.0", applet.tgam.getText());
    }

    @Test
    public void lineAndHelpWindow() throws Exception {
        // a = x + y - 0.5 is zero from (0.5, 0) to (0, 0.5).
        applet.w0 = 0.5;
        applet.w1 = 1;
        applet.w2 = 1;
        applet.lnc.setState(true);
        act(applet.lnc, true);
        AppletHost.waitFor("line drawn", () -> applet.sep == 1);
        // (0.5, 0) lands at 10 + 0.5·200 = 110 and 210; (0, 0.5) at 10 and 210 - 0.5·200 = 110.
        assertEquals(110, applet.spx0);
        assertEquals(210, applet.spy0);
        assertEquals(10, applet.spx1);
        assertEquals(110, applet.spy1);

        applet.hlp.setState(true);
        act(applet.hlp, true);
        assertTrue(applet.win.isShowing());
        applet.hlp.setState(false);
        act(applet.hlp, false);
        assertFalse(applet.win.isShowing());
    }

    @Test
    public void mouseMoveShowsInputAndNet() throws Exception {
        applet.w0 = 0.5;
        applet.w1 = 1;
        applet.w2 = 1;
        // (110, 110) is (0.5, 0.5), where a = 0.5 + 0.5 - 0.5 = 0.5.
        applet.mouseMove(new Event(applet, 0, Event.MOUSE_MOVE, 110, 110, 0, 0), 110, 110);
        assertEquals(0.5, applet.x, 0);
        assertEquals(0.5, applet.y, 0);
        AppletHost.waitFor("a shown", () -> applet.La.getText().equals("0.5") && applet.Lx.getText().equals("0.5"));
    }
}
