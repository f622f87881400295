/*
 * Tests the hop2d applet by calling its old-style mouse and action handlers directly with
 * synthetic events, then reading the public arrays testPattern, trainPatterns and weights. A cell
 * holds 1 when black and -1 when white. The tests cover drawing on the 8 by 8 test grid, one
 * recall step, editing the stored patterns while they are shown, and the two clear buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Button;
import java.awt.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Hop2dTest {

    hop2d applet;

    @Before
    public void start() throws Exception {
        applet = (hop2d) AppletHost.open("hop2d", "950", "500");
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    void press(Button b) {
        applet.action(new Event(b, Event.ACTION_EVENT, b.getLabel()), b.getLabel());
    }

    /**
     * Only MOUSE_DOWN goes to mouseDown; any other id is passed to mouseDrag, with the modifiers
     * carried in the event.
     */
    void mouse(int id, int x, int y, int modifiers) {
        Event e = new Event(applet, 0, id, x, y, 0, modifiers);
        if (id == Event.MOUSE_DOWN) {
            applet.mouseDown(e, x, y);
        } else {
            applet.mouseDrag(e, x, y);
        }
    }

    @Test
    public void clickAndDragSetCellsBlackControlOrRightButtonWhite() {
        // The point (175, 225) falls in cell [2][3]. A drag to x = 225 and then x = 275 paints
        // [3][3] and [4][3], so each 50 pixels of x moves one column.
        mouse(Event.MOUSE_DOWN, 175, 225, 0);
        assertEquals(1, applet.testPattern[2][3]);
        mouse(Event.MOUSE_DRAG, 225, 225, 0);
        mouse(Event.MOUSE_DRAG, 275, 225, 0);
        assertEquals(1, applet.testPattern[3][3]);
        assertEquals(1, applet.testPattern[4][3]);
        // Holding Control, or carrying META_MASK, the old AWT flag for the right mouse button,
        // paints the cell white (-1) instead.
        mouse(Event.MOUSE_DOWN, 175, 225, Event.CTRL_MASK);
        assertEquals(-1, applet.testPattern[2][3]);
        mouse(Event.MOUSE_DOWN, 225, 225, Event.META_MASK);
        assertEquals(-1, applet.testPattern[3][3]);
    }

    @Test
    public void singleStepRecallsAStoredPatternFromADisturbedOne() {
        // Each column is cloned, so flipping cells below leaves the stored pattern itself
        // unchanged.
        for (int c = 0; c < 8; c++) {
            applet.testPattern[c] = applet.trainPatterns[1][c].clone();
        }
        // Three cells are flipped; one step must bring all 64 back to pattern 1.
        applet.testPattern[1][1] = -applet.testPattern[1][1];
        applet.testPattern[5][6] = -applet.testPattern[5][6];
        applet.testPattern[3][2] = -applet.testPattern[3][2];
        press(applet.singleStep);
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                assertEquals(applet.trainPatterns[1][c][r], applet.testPattern[c][r]);
            }
        }
    }

    @Test
    public void shownTrainingPatternsTakeClicksAndRebuildTheWeights() {
        int before = applet.weights[0][0][1][0];
        // While the patterns are hidden, a click at (510, 60) leaves cell (0, 0) of pattern 0
        // white.
        mouse(Event.MOUSE_DOWN, 510, 60, 0);
        assertEquals(-1, applet.trainPatterns[0][0][0]);

        // The button toggles its label between Show and Hide.
        press(applet.viewTrainPattern);
        assertEquals("Hide Training Patterns", applet.viewTrainPattern.getLabel());
        // Cell (0, 0) of pattern 0 turns black, which changes its weight to cell (1, 0) from 2 to 0.
        mouse(Event.MOUSE_DOWN, 510, 60, 0);
        assertEquals(1, applet.trainPatterns[0][0][0]);
        assertNotEquals(before, applet.weights[0][0][1][0]);

        // Hiding the patterns again must put the applet back in MAINSCREEN mode.
        press(applet.viewTrainPattern);
        assertEquals("Show Training Patterns", applet.viewTrainPattern.getLabel());
        assertEquals(hop2d.MAINSCREEN, applet.screenMode);
    }

    @Test
    public void clearButtons() {
        mouse(Event.MOUSE_DOWN, 175, 225, 0);
        // clearBtn sets the test cells back to -1.
        press(applet.clearBtn);
        assertEquals(-1, applet.testPattern[2][3]);
        // After clearTrainPattern every pattern has cell (1, 1) at -1. The weights are rebuilt
        // from the cleared patterns: two distinct cells get 4, and a cell's weight to itself is 0.
        press(applet.clearTrainPattern);
        for (int p = 0; p < hop2d.MAXPATTERNS; p++) {
            assertEquals(-1, applet.trainPatterns[p][1][1]);
        }
        assertEquals(4, applet.weights[0][0][7][7]);
        assertEquals(0, applet.weights[3][3][3][3]);
    }
}
