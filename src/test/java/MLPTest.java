/*
 * Tests the MLP applet through its Swing controls, and tests MLPAlgo directly. The network is held
 * in three Vectors of Neuron, input, hidden and output, joined by Kante edges in each neuron's
 * edgeout list. The tests set weights by hand so that outputs can be worked out. Lessons are lines
 * of inputs followed by targets. forward, backward, train and reset change the net and, while the
 * visualisation is open, replace its inData. Most tests run their steps on the event thread
 * through AppletHost.edt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MLPTest {

    /**
     * The truth table of AND: two inputs and their product as the target.
     */
    static final String AND = "0 0 0\n0 1 0\n1 0 0\n1 1 1\n";

    MLP applet;

    @Before
    public void start() throws Exception {
        applet = (MLP) AppletHost.open("MLP", "900", "600");
    }

    @After
    public void stop() throws Exception {
        AppletHost.closeAll();
    }

    /**
     * Returns the k-th outgoing edge of neuron i in the layer.
     */
    Kante edge(Vector layer, int i, int k) {
        return (Kante) ((Neuron) layer.get(i)).edgeout.get(k);
    }

    /**
     * The fields hold the inputs first, then the targets: with two inputs, field 2 is the first
     * target.
     */
    void field(int i, String text) {
        ((JTextField) applet.textin.get(i)).setText(text);
    }

    /**
     * Reads the first label, which shows output 0 as text.
     */
    String shown() {
        return ((JLabel) applet.labels.get(0)).getText();
    }

    /** Sum over the AND lessons of the distance between output and target. */
    double error() {
        double sum = 0;
        // Sets the input neurons' outputs directly and feeds forward for each of the four lessons.
        // Each term lies below 1, so the sum stays under 4.
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                ((Neuron) applet.input.get(0)).setOutput(a);
                ((Neuron) applet.input.get(1)).setOutput(b);
                applet.algo.doFeedForward(applet.input, applet.hidden, applet.output);
                sum += Math.abs(a * b - ((Neuron) applet.output.get(0)).getOutput());
            }
        }
        return sum;
    }

    @Test
    public void scrollBarsSetTheLayerSizes() throws Exception {
        AppletHost.edt(() -> {
            // Asking for 9 output neurons leaves 5. The input label pads to two digits, and the
            // fields number 3 + 5 = 8. Each hidden neuron gets 3 incoming and 5 outgoing edges.
            applet.scrollin.setValue(3);
            applet.scrollhid.setValue(5);
            applet.scrollout.setValue(9);
            assertEquals(3, applet.input.size());
            assertEquals(5, applet.hidden.size());
            assertEquals(5, applet.output.size());
            assertEquals("InputNeurons    : 03", applet.labelin.getText());
            assertEquals(8, applet.textin.size());
            assertEquals(3, ((Neuron) applet.hidden.get(0)).edgein.size());
            assertEquals(5, ((Neuron) applet.hidden.get(0)).edgeout.size());
        });
    }

    @Test
    public void forwardShowsTheOutputAndBackwardStepsTowardTheTarget() throws Exception {
        AppletHost.edt(() -> {
            for (int i = 0; i < 2; i++) {
                for (int k = 0; k < 2; k++) {
                    edge(applet.input, i, k).setWeight(0.5);
                }
                edge(applet.hidden, i, 0).setWeight(0.5);
            }
            field(0, "1");
            field(1, "1");
            applet.forward.doClick();
            // Hidden: sigmoid(0.5 + 0.5) = 0.731; output: 0.5 * 0.731 twice.
            assertEquals("0.731", shown());
            // With target 0, one backward step must lower the output shown below 0.731.
            field(2, "0");
            applet.backward.doClick();
            assertTrue(Double.parseDouble(shown()) < 0.731);
        });
    }

    @Test
    public void backwardStepsFromTheInputFieldsWhileTheVisualisationIsOpen() throws Exception {
        AppletHost.edt(() -> {
            // Both rounds start from the same fields and weights; the second also opens the
            // visualisation and repaints it.
            field(0, "0.2");
            field(1, "0.7");
            field(2, "1");
            double[] weight = new double[2];
            for (int open = 0; open < 2; open++) {
                for (int i = 0; i < 2; i++) {
                    edge(applet.input, i, 0).setWeight(0.5);
                    edge(applet.input, i, 1).setWeight(0.5);
                    edge(applet.hidden, i, 0).setWeight(0.5);
                }
                if (open == 1) {
                    applet.openWindow.doClick();
                }
                applet.forward.doClick();
                if (open == 1) {
                    // The repaint writes its sample points into the input neurons.
                    applet.mlpVisual.getContentPane().paint(new BufferedImage(350, 350, BufferedImage.TYPE_INT_RGB).getGraphics());
                }
                applet.backward.doClick();
                weight[open] = edge(applet.input, 0, 0).getWeight();
            }
            // backward must still read the typed inputs after the repaint, so one step leaves the
            // same weight in both rounds.
            assertEquals(weight[0], weight[1], 0);
        });
    }

    /**
     * The timeout fails a training run that never ends instead of hanging the suite.
     */
    @Test(timeout = 60000)
    public void trainRunsInBothModesOnLessonsEndingWithALineBreak() throws Exception {
        AppletHost.edt(() -> {
            // The trailing line break must not add a lesson or change the text, and training must
            // move the weights.
            applet.lessons.setText(AND);
            double w = edge(applet.hidden, 0, 0).getWeight();
            applet.train.doClick();
            assertEquals(AND, applet.lessons.getText());
            assertNotEquals(w, edge(applet.hidden, 0, 0).getWeight(), 0);

            // accn switches training to the accuracy mode; afterwards the error must be under 2,
            // which is under 0.5 per lesson on average.
            applet.accn.doClick();
            applet.train.doClick();
            assertEquals(AND, applet.lessons.getText());
            assertTrue(error() < 2);
        });
    }

    @Test(timeout = 60000)
    public void accuracyTrainingEndsOnLessonsTheNetworkCannotFit() {
        // Off the event thread, so that a run that never ends fails only this test.
        applet.lessons.setText("0 0 0\n0 0 1\n");
        // The two lessons share inputs 0 0 but have targets 0 and 1, so no output fits both;
        // training to 80 must still return with the text intact.
        applet.accn.doClick();
        applet.acc.setText("80");
        applet.train.doClick();
        assertEquals("0 0 0\n0 0 1\n", applet.lessons.getText());
    }

    @Test
    public void resetGivesNewWeightsAndAClickOnAnEdgeShowsItsWeight() throws Exception {
        AppletHost.edt(() -> {
            double w = edge(applet.input, 0, 0).getWeight();
            // Reset must draw new weights.
            applet.reset.doClick();
            assertNotEquals(w, edge(applet.input, 0, 0).getWeight(), 0);

            BufferedImage img = new BufferedImage(applet.pframe.getWidth(), applet.pframe.getHeight(), BufferedImage.TYPE_INT_RGB);
            // The point lies a third of the way across and half way down, shifted by 10 and 40.
            // After the click and a paint, some pixel within 40 to its right, 4 above, must be
            // blue.
            int x = applet.pframe.getWidth() / 3 + 10, y = applet.pframe.getHeight() / 4 * 2 + 40;
            applet.mouseClicked(new MouseEvent(applet.pframe, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
            applet.pframe.paint(img.getGraphics());
            boolean blue = false;
            for (int i = x; i < x + 40; i++) {
                blue |= img.getRGB(i, y - 4) == Color.blue.getRGB();
            }
            assertTrue(blue);
        });
    }

    @Test
    public void openFileAppendsAFileFromTheCodeBaseAndShowsIt() throws Exception {
        // The file mlp.txt holds exactly the AND lessons, and its data reaches the visualisation:
        // four points.
        AppletHost.answerInputDialog(applet.openFile, "mlp.txt");
        assertEquals(AND, applet.lessons.getText());
        assertEquals(4, applet.mlpVisual.inData.size());
    }

    @Test
    public void visualisationPlotsTheLessonsAndFollowsEachChange() throws Exception {
        AppletHost.edt(() -> {
            // Opening the visualisation plots one point per lesson; the last lesson gives [1.0,
            // 1.0, 1.0].
            applet.lessons.setText(AND);
            applet.openWindow.doClick();
            Vector shown = applet.mlpVisual.inData;
            assertEquals(4, shown.size());
            assertEquals("[1.0, 1.0, 1.0]", Arrays.toString((double[]) shown.get(3)));
            // Each of the four buttons must replace inData with a new Vector.
            for (AbstractButton b : new AbstractButton[] {applet.forward, applet.backward, applet.train, applet.reset}) {
                b.doClick();
                assertNotSame(shown, applet.mlpVisual.inData);
                shown = applet.mlpVisual.inData;
            }

            // Four numbers per lesson with three inputs open the chooser dimChoice. Choosing the
            // third x button and the first y button plots 1, 3 and 4 for the first lesson, and
            // each of the two lessons gives one point.
            applet.lessons.setText("1 2 3 4\n5 6 7 8\n");
            applet.scrollin.setValue(3);
            assertTrue(applet.dimChoice.isShowing());
            List<AbstractButton> x = Collections.list(applet.xButtons.getElements());
            List<AbstractButton> y = Collections.list(applet.yButtons.getElements());
            x.get(2).setSelected(true);
            y.get(0).setSelected(true);
            applet.visualButton.doClick();
            assertEquals("[1.0, 3.0, 4.0]", Arrays.toString((double[]) applet.mlpVisual.inData.get(0)));
            assertEquals(2, applet.mlpVisual.inData.size());

            // Another number of inputs gets a chooser with a button for each.
            JFrame three = applet.dimChoice;
            // Four inputs build a chooser with four buttons per axis and hide the old one.
            applet.scrollin.setValue(4);
            assertEquals(4, applet.xButtons.getButtonCount());
            assertFalse(three.isShowing());
        });
    }

    @Test
    public void addTrainDataAndResetMlpDisplay() throws Exception {
        AppletHost.edt(() -> {
            // Inputs are written with two decimals, 0.123 as 0.12 and 0.456 as 0.46, and the
            // target as 1.0.
            applet.addTrainData(0.123, 0.456, 1);
            assertEquals("0.12 0.46 1.0\n", applet.lessons.getText());
            double w = edge(applet.hidden, 0, 0).getWeight();
            // resetMlpDisplay empties the lessons and draws new weights.
            applet.resetMlpDisplay();
            assertEquals("", applet.lessons.getText());
            assertNotEquals(w, edge(applet.hidden, 0, 0).getWeight(), 0);
        });
    }

    @Test
    public void lessonsInTheWrongFormatGetTheMessageOnce() throws Exception {
        AppletHost.edt(() -> {
            // With 40 train steps, the message must be put in front of the text only once.
            applet.lessons.setText("0 0 x\n");
            applet.trainstp.setText("40");
            applet.train.doClick();
            assertEquals("Falsche Trainigsformate0 0 x\n", applet.lessons.getText());
        });
    }

    @Test
    public void outputsAreClampedBetweenOneThousandthAndAlmostOne() {
        // One neuron per layer; initMLP joins them with edges.
        MLPAlgo algo = new MLPAlgo();
        Vector in = new Vector(), hid = new Vector(), out = new Vector();
        in.add(new Neuron());
        hid.add(new Neuron());
        out.add(new Neuron());
        algo.initMLP(in, hid, out);
        // A large positive weight must give exactly 0.999, and a large negative weight exactly
        // 0.001.
        edge(hid, 0, 0).setWeight(10);
        algo.doFeedForward(in, hid, out);
        assertEquals(0.999, ((Neuron) out.get(0)).getOutput(), 0);
        edge(hid, 0, 0).setWeight(-10);
        algo.doFeedForward(in, hid, out);
        assertEquals(0.001, ((Neuron) out.get(0)).getOutput(), 0);
    }
}
