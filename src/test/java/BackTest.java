/*
 * Drives the Back applet by calling its old-style action handler with synthetic button events,
 * then reads its public arrays Stavy, Vahy and Vystupiky, its text fields and its windows. Each
 * test gets a fresh applet opened on a model file, and every window is disposed afterwards. Some
 * tests replace that applet with one opened on another model file. The tests cover stepping
 * through the file line by line, training to the end of the file, training in rounds with Total,
 * testing typed inputs, the help and weight windows, and fields that cannot be parsed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackTest {

    Back applet;

    @Before
    public void start() throws Exception {
        // By the asserts below, the first Step reads 5.1 into Stavy[0] and 0.2 into Stavy[3] from
        // this file, and the line at its end gives 6.5.
        applet = (Back) AppletHost.open("Back", "700", "320", "model=iris.data");
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    /**
     * The event has the button as its target and its label as the argument; action runs on the
     * test thread, not the event thread, which is why values shown on screen are awaited rather
     * than read at once.
     */
    void press(Button b) {
        applet.action(new Event(b, Event.ACTION_EVENT, b.getLabel()), b.getLabel());
    }

    @Test
    public void initThenStepTrainsOnTheNextLineAndShowsIt() throws Exception {
        press(applet.Init);
        double[] initial = applet.Vahy.clone();
        // Init must give every weight a value in [-1, 1) other than zero.
        assertTrue(Arrays.stream(initial).allMatch(w -> w >= -1 && w < 1 && w != 0));
        press(applet.Step);
        // Step reads one line: its inputs go to the first four slots of Stavy and its target into
        // Vystupiky, and the weights change.
        assertEquals(5.1, applet.Stavy[0], 0);
        assertEquals(0.2, applet.Stavy[3], 0);
        assertEquals(1, applet.Vystupiky[0], 0);
        assertFalse(Arrays.equals(initial, applet.Vahy));
        // The fields may be filled only after action returns, so the check polls: the input, one
        // hidden value and one output value must match Stavy, and the output field must turn red.
        AppletHost.waitFor("values shown", () -> applet.Vstup1.getText().equals("5.1")
                && applet.VN1.getText().equals(Double.toString(applet.Stavy[4]))
                && applet.V3.getText().equals(Double.toString(applet.Stavy[10]))
                && applet.Vystup1.getForeground().equals(Color.red));
        // A second Step moves on to the following line, whose first input is 4.9.
        press(applet.Step);
        assertEquals(4.9, applet.Stavy[0], 0);
    }

    @Test
    public void endTrainsToTheEndOfFileAndTotalShowsTheError() {
        press(applet.Init);
        // EndL trains through the remaining lines; afterwards TestEnable is set, and Stavy[0] and
        // Vystupiky[2] hold the last line's values, 6.5 and 1.
        press(applet.EndL);
        assertTrue(applet.TestEnable);
        assertEquals(6.5, applet.Stavy[0], 0);
        assertEquals(1, applet.Vystupiky[2], 0);

        // With a minimum error of 0 and 2 iterations typed, Total runs until the counter reaches
        // -1. The Iteracie field then reads 0.0 and Lm shows the distance between target 1 and
        // output Stavy[10].
        applet.MinChyba.setText("0");
        applet.Iteracie.setText("2");
        press(applet.Total);
        assertEquals(-1, applet.PocetIteracii, 0);
        assertEquals("0.0", applet.Iteracie.getText());
        assertEquals(Math.abs(1 - applet.Stavy[10]), Double.parseDouble(applet.Lm.getText()), 0);
    }

    /**
     * The timeout makes a loop that never ends on the missing file fail this test instead of
     * hanging the run.
     */
    @Test(timeout = 20000)
    public void aModelFileThatCannotBeOpenedEndsEndAndTotal() throws Exception {
        // Replaces the applet opened in start(); stop disposes the windows of both.
        applet = (Back) AppletHost.open("Back", "700", "320", "model=missing.data");
        press(applet.Init);
        press(applet.EndL);
        assertTrue(applet.TestEnable);
        applet.Iteracie.setText("1");
        press(applet.Total);
        assertEquals(-1, applet.PocetIteracii, 0);
    }

    @Test
    public void aBlankLineIsPassedOverAndResetStillStartsTheFileAgain() throws Exception {
        // In this file a blank line sits among the data: EndL must pass over it and end on 7.0,
        // and Reset must still send the next Step back to the first line, 5.1.
        applet = (Back) AppletHost.open("Back", "700", "320", "model=../test-classes/gap.data");
        press(applet.EndL);
        assertEquals(7.0, applet.Stavy[0], 0);
        press(applet.Reset);
        press(applet.Step);
        assertEquals(5.1, applet.Stavy[0], 0);
    }

    @Test
    public void testComputesTheTypedInputsAndResetStartsTheFileAgain() throws Exception {
        // Setting every weight to 0.5 makes the results of the typed inputs easy to work out by
        // hand.
        Arrays.fill(applet.Vahy, 0.5);
        // On the event thread, so that no paint rewrites the fields between typing and TEST.
        AppletHost.edt(() -> {
            for (TextField f : new TextField[] {applet.tp1, applet.tp2, applet.tp3, applet.tp4}) {
                f.setText("1");
            }
            press(applet.Test);
        });
        // Hidden: 4 * 0.5 - 1 = 1, times 0.002; outputs: 4 * 0.002 * 0.5 - 1 = -0.996, times 0.002.
        assertEquals(0.002, applet.Stavy[4], 1e-15);
        // The tolerance of 1e-15 absorbs rounding in the chained products.
        assertEquals(-0.001992, applet.Stavy[8], 1e-15);

        // Two Steps move into the file, and Reset must rewind it so that the next Step reads the
        // first line again.
        press(applet.Step);
        press(applet.Step);
        press(applet.Reset);
        press(applet.Step);
        assertEquals(5.1, applet.Stavy[0], 0);
    }

    @Test
    public void helpAndWeightWindowsShowEachWeightUnderItsOwnEdge() throws Exception {
        // The Help button toggles the help window: the first press shows it, the second hides it.
        press(applet.Help);
        assertTrue(applet.HelpWin.isShowing());
        press(applet.Help);
        assertFalse(applet.HelpWin.isShowing());

        // All other weights are -1, so the two distinct values pick out their own rows in the
        // listing and their own edges in the drawing.
        Arrays.fill(applet.Vahy, -1);
        applet.Vahy[12] = 1; // input 4 to hidden 5
        applet.Vahy[19] = 2; // hidden 6 to output 9
        press(applet.StavV);
        assertTrue(applet.VahyWin.isShowing());
        AppletHost.waitFor("weights listed", () -> applet.TextVahy.getText().contains("w5,4     1.0\n")
                && applet.TextVahy.getText().contains("w9,6     2.0\n"));
        // Painting into an image of the applet's size lets the test read pixel colours without a
        // screen.
        BufferedImage img = new BufferedImage(700, 320, BufferedImage.TYPE_INT_RGB);
        applet.paint(img.getGraphics());
        // The edge from input 4 at (113, 253) to hidden 5 at (213, 43) passes (123, 232).
        assertEquals(Color.red.getRGB(), img.getRGB(123, 232));
        press(applet.StavV);
        assertFalse(applet.VahyWin.isShowing());
    }

    @Test
    public void unparsableFieldsKeepTheirValues() {
        // A gamma text that cannot be parsed leaves gama at 43, and the field is rewritten as
        // 43.0.
        applet.tgam.setText("abc");
        press(applet.Step);
        assertEquals(43, applet.gama, 0);
        assertEquals("43.0", applet.tgam.getText());

        // An iteration count that cannot be parsed keeps 10, a minimum error that cannot be parsed
        // keeps the 5 typed before it and shows it as 5.0, and Lm must not end with the text
        // ':-)))'.
        applet.MinChyba.setText("5");
        applet.Iteracie.setText("many");
        press(applet.Total);
        assertEquals(10, applet.PocetIteracii, 0);
        applet.MinChyba.setText("small");
        press(applet.Total);
        assertEquals(5, applet.MinimalnaChyba, 0);
        assertEquals("5.0", applet.MinChyba.getText());
        assertNotEquals(":-)))", applet.Lm.getText());
    }
}
