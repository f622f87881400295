/*
 * Tests the Kohonen applet and KohonenAlgo directly. Training and testing run on threads that the
 * applet exposes as training and testing, so several tests poll with waitFor while those threads
 * work. Lessons are lines of five numbers typed into the lessons area. The train and test buttons
 * toggle their labels between Start and Stop. stop interrupts and joins both threads before
 * disposing the windows, so no run continues into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KohonenTest {

    /**
     * Two lessons of five numbers; five matches the starting input vector length, which one
     * plus-click raises to 6.
     */
    static final String LESSONS = "0.1 0.2 0.1 0.9 0.8\n0.9 0.8 0.9 0.1 0.2\n";

    Kohonen applet;

    @Before
    public void start() throws Exception {
        applet = (Kohonen) AppletHost.open("Kohonen", "900", "600");
    }

    @After
    public void stop() throws Exception {
        // Each thread is interrupted, then joined for up to five seconds.
        if (applet.training != null) {
            applet.training.interrupt();
            applet.training.join(5000);
        }
        if (applet.testing != null) {
            applet.testing.interrupt();
            applet.testing.join(5000);
        }
        AppletHost.closeAll();
    }

    @Test
    public void inputVectorsSetTheLengthOfTheNeurons() throws Exception {
        AppletHost.edt(() -> {
            // The input vector length sets how many incoming edges each neuron of the 10 by 10 map
            // has; six minus-clicks from 6 must stop at 1.
            applet.succ.doClick();
            assertEquals("InputVectors: 6", applet.inputVec.getText());
            assertEquals(6, applet.neuron[0][0].edgein.size());
            for (int i = 0; i < 6; i++) {
                applet.pred.doClick();
            }
            assertEquals(1, applet.invec);
            assertEquals(1, applet.neuron[9][9].edgein.size());
        });
    }

    @Test
    public void trainingRunsUntilStopped() throws Exception {
        applet.lessons.setText(LESSONS);
        applet.train.doClick();
        assertEquals("Stop Training", applet.train.getText());
        // input holds every number of every lesson: 2 × 5 = 10.
        AppletHost.waitFor("iterations", () -> applet.iteration >= 4);
        assertEquals(10, applet.input.size());
        applet.train.doClick();
        assertEquals("Start Training", applet.train.getText());
        // Joining the stopped thread makes the labels checked below final.
        applet.training.join(5000);
        AppletHost.waitFor("labels", () -> applet.itnr.getText().equals("IterationNr: " + applet.iteration));
        // The radius is 20 / √iteration, cut to three decimals, and the rate is min(1, 10 /
        // √iteration). At iteration 4 that gives 10.0 and 1.0; at iteration 400 it gives 1.0 and
        // 0.5.
        assertEquals("TrainRadius: " + Math.floor(20 / Math.sqrt(applet.iteration) * 1000) / 1000, applet.rad.getText());
        assertEquals("InputVectorChangeRate: " + Math.floor(Math.min(1, 10 / Math.sqrt(applet.iteration)) * 1000) / 1000, applet.rat.getText());
    }

    @Test
    public void testMarksTheWinnersAndTheirTrail() throws Exception {
        // Right after Start Test, before the thread has found a winner, the map still paints.
        applet.tested = true;
        applet.kFrame.paintComponent(new BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB).getGraphics());
        applet.tested = false;
        applet.lessons.setText(LESSONS);
        applet.train.doClick();
        AppletHost.waitFor("training", () -> applet.iteration >= 1);
        // Starting the test must end training before the click returns.
        applet.test.doClick();
        assertFalse("training has ended", applet.training.isAlive());
        assertEquals("Stop Test", applet.test.getText());
        // Waits until the trail oldStim has at least four entries.
        AppletHost.waitFor("trail", () -> applet.tested && applet.oldStim.size() >= 4);
        applet.test.doClick();
        assertEquals("Start Test", applet.test.getText());
        AppletHost.waitFor("test ends", () -> !applet.tested);
        // After the test stops, stimmax must equal the winner computed for lineInput.
        assertEquals(applet.algo.getStimMax(applet.neuron, 10, 10, applet.lineInput), applet.stimmax);
        // One trail entry for each whole lesson, none for its first numbers alone.
        Vector trail = new Vector();
        // Entries 1 and 2 of getStimMax for each lesson, in lesson order, must make up the first
        // four trail entries.
        for (String lesson : LESSONS.split("\n")) {
            Vector in = new Vector();
            for (String x : lesson.split(" ")) {
                in.add(Double.valueOf(x));
            }
            trail.addAll(applet.algo.getStimMax(applet.neuron, 10, 10, in).subList(1, 3));
        }
        assertEquals(trail, applet.oldStim.subList(0, 4));
    }

    @Test
    public void resetAndScrollBarsBuildANewMap() throws Exception {
        AppletHost.edt(() -> {
            // Reset must build a new neuron array; the scroll bars then rebuild it with m rows of
            // n neurons and update their labels.
            Neuron[][] old = applet.neuron;
            applet.reset.doClick();
            assertNotSame(old, applet.neuron);
            applet.mNeurons.setValue(7);
            applet.nNeurons.setValue(6);
            assertEquals(7, applet.neuron.length);
            assertEquals(6, applet.neuron[6].length);
            assertEquals("Nr. of Neurons m: 7  ", applet.mNeuron.getText());
        });
    }

    @Test
    public void resetDuringTrainingWaitsForTheThreadAndLeavesTheStartLabels() throws Exception {
        // One hundred copies keep training running long enough for reset to land mid-run, and
        // three rounds check that training can start again after a reset.
        applet.lessons.setText(String.join("", Collections.nCopies(100, LESSONS)));
        for (int round = 0; round < 3; round++) {
            applet.train.doClick();
            AppletHost.waitFor("training", () -> applet.iteration >= 1);
            // When reset returns on the event thread, the training thread must be dead and the
            // labels back at their start values.
            AppletHost.edt(applet.reset::doClick);
            assertFalse(applet.training.isAlive());
            assertEquals("IterationNr: 0", applet.itnr.getText());
            assertEquals("TrainRadius: 10.00", applet.rad.getText());
            assertEquals("InputVectorChangeRate: 1.00", applet.rat.getText());
        }
    }

    @Test
    public void openFileAppendsAFileFromTheCodeBaseToTrainOn() throws Exception {
        applet.lessons.setText("0 0 0 0 1\n");
        // The file is read from the code base and appended after the existing text; input then
        // holds 5 numbers from the typed line plus 20 from the file, 25 in all.
        AppletHost.answerInputDialog(applet.openFile, "kohonen.txt");
        assertTrue(applet.lessons.getText().startsWith("0 0 0 0 1\n0.1 0.2 0.1 0.9 0.8\n"));
        applet.train.doClick();
        AppletHost.waitFor("training", () -> applet.iteration >= 1);
        assertEquals(25, applet.input.size());
    }

    @Test
    public void lessonsInTheWrongFormatStartNothing() throws Exception {
        AppletHost.edt(() -> {
            // Lines of three numbers, or a line with a word in it, get the text Falsche
            // Trainigsformate put in front. Neither button changes its label, and neither thread
            // is ever created.
            applet.lessons.setText("0.1 0.2 0.3\n");
            applet.train.doClick();
            assertTrue(applet.lessons.getText().startsWith("Falsche Trainigsformate0.1"));
            assertEquals("Start Training", applet.train.getText());
            applet.lessons.setText("0.1 0.2 x 0.4 0.5");
            applet.test.doClick();
            assertTrue(applet.lessons.getText().startsWith("Falsche Trainigsformate0.1"));
            assertEquals("Start Test", applet.test.getText());
            assertEquals(null, applet.training);
            assertEquals(null, applet.testing);
        });
    }

    @Test
    public void theFirstOfEqualWinnersWinsAndTrainingPullsTheWinnerToTheInput() {
        KohonenAlgo algo = new KohonenAlgo();
        Neuron[][] map = {{new Neuron(2, 7), new Neuron(2, 7)}};
        Vector in = new Vector();
        in.add(0.5);
        in.add(0.5);
        // Index 2 of the result is 0, so the first of the two neurons wins.
        assertEquals(0, algo.getStimMax(map, 1, 2, in).get(2));
        double w = map[0][0].getEdgeIn(0).getWeight();
        // At iteration 400 the rate is 10 / 20, so the winner moves half way.
        algo.trainMap(map, 1, 2, in, 400);
        // A rate of 0.5 moves the weight half the distance to the input.
        assertEquals(w + (0.5 - w) / 2, map[0][0].getEdgeIn(0).getWeight(), 1e-12);
        // Up to iteration 100 the rate is 1: the winner is set to the input, not past it.
        algo.trainMap(map, 1, 2, in, 1);
        // At iteration 1 the rate is min(1, 10) = 1, so the weight becomes the input exactly.
        assertEquals(0.5, map[0][0].getEdgeIn(0).getWeight(), 1e-12);
    }
}
