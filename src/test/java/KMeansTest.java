/*
 * Tests KMeans through its Swing buttons and its mousePressed handler with synthetic clicks, and
 * tests KMeansAlgo directly. The assign button moves from Start to Assign Classes, then alternates
 * between New Classes and Assign Classes. Dots are added only before Start; succ and pred keep k
 * between 0 and 10. point clears the centres and resets the dots' classes, and reset removes the
 * dots. The applet tests run their steps on the event thread through AppletHost.edt.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KMeansTest {

    KMeans applet;

    @Before
    public void start() throws Exception {
        applet = (KMeans) AppletHost.open("KMeans", "600", "450");
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    void click(int x, int y) {
        // The event comes from the canvas can, with click count 1 and no popup trigger.
        applet.mousePressed(new MouseEvent(applet.can, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    /**
     * Index 0 is the x coordinate and index 1 the y coordinate, as the means asserted below show.
     */
    float koord(Object centre, int i) {
        return ((Crossdot) centre).getKoord(i);
    }

    /**
     * Four dots in two groups, (100, 100) with (120, 130) and (300, 200) with (320, 250), then k
     * plus-clicks starting from k = 0.
     */
    void fourDotsAndK(int k) {
        click(100, 100);
        click(300, 200);
        click(120, 130);
        click(320, 250);
        for (int i = 0; i < k; i++) {
            applet.succ.doClick();
        }
    }

    @Test
    public void clicksAddDotsAndPlusMinusSetKWithinZeroToTen() throws Exception {
        AppletHost.edt(() -> {
            // Twelve plus-clicks must stop at 10, and the label must follow the count.
            fourDotsAndK(12);
            assertEquals(4, applet.dots.size());
            assertEquals(10, applet.show.counter);
            assertEquals("KMeans: 10", applet.show.label.getText());
            // Eleven minus-clicks from 10 must stop at 0.
            for (int i = 0; i < 11; i++) {
                applet.pred.doClick();
            }
            assertEquals(0, applet.show.counter);
        });
    }

    @Test
    public void startSeedsCentresThenAssignAndNewClassesAlternate() throws Exception {
        AppletHost.edt(() -> {
            fourDotsAndK(2);
            applet.assign.doClick();
            assertEquals("Assign Classes", applet.assign.getText());
            // Start seeds the centres on the dots, so the second centre sits on the second dot, at
            // x = 300.
            assertEquals(300, koord(applet.crossdots.get(1), 0), 0);
            click(50, 50);
            assertEquals("dots are added only in the Start phase", 4, applet.dots.size());

            applet.assign.doClick();
            assertEquals("   New Classes  ", applet.assign.getText());
            int[] classes = new int[4];
            for (int i = 0; i < 4; i++) {
                classes[i] = ((Point) applet.dots.get(i)).getClassColor();
            }
            // Dots 0 and 2 lie nearer the first centre and dots 1 and 3 nearer the second, so the
            // classes alternate.
            assertEquals("[0, 1, 0, 1]", Arrays.toString(classes));

            applet.assign.doClick();
            assertEquals("Assign Classes", applet.assign.getText());
            // New Classes moves each centre to the mean of its dots: (100 + 120) / 2 = 110, (100 +
            // 130) / 2 = 115 and (200 + 250) / 2 = 225.
            assertEquals(110, koord(applet.crossdots.get(0), 0), 1e-4);
            assertEquals(115, koord(applet.crossdots.get(0), 1), 1e-4);
            assertEquals(225, koord(applet.crossdots.get(1), 1), 1e-4);
        });
    }

    @Test
    public void dotKeepsDotsResetClearsAllAndStartNeedsOneToDotCountCentres() throws Exception {
        AppletHost.edt(() -> {
            // With k at 0, Start creates no centres.
            applet.assign.doClick();
            assertEquals("k = 0 does not start", 0, applet.crossdots.size());
            fourDotsAndK(5);
            // k = 5 exceeds the four dots, so the label stays on Start.
            applet.assign.doClick();
            assertEquals("k above the dot count does not start", "          Start          ", applet.assign.getText());
            // pred sets k to 4, the next two clicks run Start and Assign, and point must then keep
            // the dots, drop the centres, set every class to 10 and bring back Start.
            applet.pred.doClick();
            applet.assign.doClick();
            applet.assign.doClick();
            applet.point.doClick();
            assertEquals(4, applet.dots.size());
            assertEquals(0, applet.crossdots.size());
            assertEquals(10, ((Point) applet.dots.get(2)).getClassColor());
            assertEquals("          Start          ", applet.assign.getText());
            applet.reset.doClick();
            assertEquals(0, applet.dots.size());
        });
    }

    @Test
    public void aDotEquallyFarFromTwoCentresGoesToTheLowerOne() {
        // Centres are seeded on the dots at x = 0 and x = 10. The dot at x = 5 lies 5 from both,
        // so the tie must go to centre 0, which then holds two dots.
        Vector dots = new Vector();
        dots.add(new Point(0f, 0f));
        dots.add(new Point(10f, 0f));
        dots.add(new Point(5f, 0f));
        Vector centres = new Vector();
        KMeansAlgo algo = new KMeansAlgo();
        algo.getStartClasses(dots, centres, 2);
        algo.assignClasses(dots, centres);
        assertEquals(0, ((Point) dots.get(2)).getClassColor());
        assertEquals(2, ((Crossdot) centres.get(0)).dots.size());
    }
}
