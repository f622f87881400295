/*
 * Tests KNN by pressing its colour, k and reset buttons and by calling mousePressed and
 * mouseDragged with synthetic events on its canvas. With a colour chosen, a press adds a dot of
 * that colour. With whiteb chosen, a press or drag instead lets the k nearest dots vote, and
 * applet.color takes the winning colour, or white on a tie. Painting the canvas into an image
 * checks the dot colours, and every test runs its steps on the event thread.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KNNTest {

    KNN applet;

    @Before
    public void start() throws Exception {
        applet = (KNN) AppletHost.open("KNN", "800", "450");
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    void mouse(int id, int x, int y) {
        MouseEvent e = new MouseEvent(applet.can, id, 0, 0, x, y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) {
            applet.mousePressed(e);
        } else {
            applet.mouseDragged(e);
        }
    }

    /** Two red dots at the top left and one blue dot at the bottom right. */
    void dots() {
        // Red dots at (100, 100) and (110, 100), and a blue dot at (300, 300).
        applet.red.doClick();
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(MouseEvent.MOUSE_PRESSED, 110, 100);
        applet.blue.doClick();
        mouse(MouseEvent.MOUSE_PRESSED, 300, 300);
    }

    void setK(int k) {
        for (int i = 0; i < k; i++) {
            applet.succ.doClick();
        }
    }

    @Test
    public void colourButtonsChooseTheColourOfClickedDotsAndPlusMinusSetK() throws Exception {
        AppletHost.edt(() -> {
            dots();
            applet.green.doClick();
            mouse(MouseEvent.MOUSE_PRESSED, 200, 50);
            assertEquals(4, applet.vec.size());
            BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
            // Paints into an image, so the pixel at each click point can be read for that dot's
            // colour.
            applet.can.paintComponent(img.getGraphics());
            assertEquals(Color.red.getRGB(), img.getRGB(100, 100));
            assertEquals(Color.blue.getRGB(), img.getRGB(300, 300));
            assertEquals(Color.green.getRGB(), img.getRGB(200, 50));
            setK(3);
            applet.pred.doClick();
            // The first JLabel found in the content pane shows k: three plus-clicks and one
            // minus-click leave 2.
            assertEquals("KNN: 2", ((JLabel) AppletHost.find(applet.getContentPane(), JLabel.class)).getText());
        });
    }

    @Test
    public void theKNearestDotsVoteOnPressAndDrag() throws Exception {
        AppletHost.edt(() -> {
            dots();
            applet.whiteb.doClick();
            setK(3);
            // With k = 3, every dot votes: two red against one blue, so red wins even though the
            // blue dot is nearest.
            mouse(MouseEvent.MOUSE_PRESSED, 305, 305);
            assertEquals(Color.red, applet.color);
            // Two minus-clicks set k to 1; a drag classifies as well, and the nearest dot is blue.
            applet.pred.doClick();
            applet.pred.doClick();
            mouse(MouseEvent.MOUSE_DRAGGED, 305, 305);
            assertEquals(Color.blue, applet.color);
            // From (305, 305) to (300, 300) is √50 ≈ 7.07, held as 7.
            assertEquals("distance to the dot's centre", 7, applet.minRad);
            // k = 4 now exceeds the three dots, so the colour set by hand must survive the press,
            // and no dot is added.
            setK(3);
            applet.color = Color.white;
            mouse(MouseEvent.MOUSE_PRESSED, 105, 105);
            assertEquals("k above the dot count changes nothing", Color.white, applet.color);
            assertEquals(3, applet.vec.size());
        });
    }

    @Test
    public void aTieForTheMostVotesGivesWhite() throws Exception {
        AppletHost.edt(() -> {
            dots();
            applet.whiteb.doClick();
            // From (200, 250), blue lies about 111.8 away, red (110, 100) about 174.9 and red
            // (100, 100) about 180.3. k = 2 therefore takes one red and one blue, a tie.
            setK(2);
            mouse(MouseEvent.MOUSE_PRESSED, 200, 250);
            assertEquals(Color.white, applet.color);
        });
    }

    @Test
    public void resetClearsTheDots() throws Exception {
        AppletHost.edt(() -> {
            dots();
            applet.reset.doClick();
            // Reset empties the dots, and a press right afterwards adds none.
            assertEquals(0, applet.vec.size());
            mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
            assertEquals(0, applet.vec.size());
        });
    }
}
