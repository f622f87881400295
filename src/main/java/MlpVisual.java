/*
 * Shows a two-input classifier in a Swing window: labelled sample points are drawn over a coarse
 * map of what the network outputs across the unit square. The constructor builds and shows the
 * frame with an empty point list, and setInData swaps in new points and triggers a repaint.
 * Painting reads the MLP's input, hidden and output neurons and its algo, so it shares and changes
 * that network's state.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MlpVisual extends JFrame {
	/**
	 * Holds double[] entries of x, y and a label, all read as unit-square values; labels above 0.5
	 * draw green, others red.
	 */
	Vector inData;
	PaintBoard board;
	MLP mainWindow;

	public MlpVisual(MLP mlp) {
		mainWindow = mlp;
		getContentPane().setLayout(new BorderLayout());
		inData = new Vector();
		board = new PaintBoard(this);
		getContentPane().add(board, BorderLayout.CENTER);
		setSize(350, 350);
		setVisible(true);
	}

	public void setInData(Vector in) {
		inData = in;
		repaint();
	}

	private static class PaintBoard extends JPanel {
		private final MlpVisual visual;

		private PaintBoard(MlpVisual visual) {
			this.visual = visual;
			setBackground(Color.black);
		}

		public Dimension getMinimumSize() {
			return new Dimension(350, 350);
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		public void paintComponent(Graphics g) {
			g.setColor(Color.black);
			super.paintComponent(g);
			int sizeX = getWidth();
			int sizeY = getHeight();

			// The plot span leaves an 80 px margin: a 350 px panel gives 270, so x from 0 to 1
			// lands on pixels 30 to 300.
			int maxKoordX = (1 * sizeX) - 80;
			int maxKoordY = (1 * sizeY) - 80;
			int minKoord = 30;

			// Fadenkreuz zeichnen
			g.setColor(Color.gray);

			g.fillRect(minKoord + 5, minKoord - 10, 2, maxKoordY + minKoord);
			g
					.fillRect(minKoord - 7, maxKoordY + minKoord + 5,
							maxKoordX + minKoord, 2);

			g.fillRect(minKoord - 2, minKoord + 5, 10, 2);
			g.drawString("1", minKoord - 10, minKoord + 10);
			g.drawString("0", minKoord - 10, maxKoordY + minKoord + 20);

			g.fillRect(maxKoordX + minKoord + 5, maxKoordY + minKoord + 5, 2, 10);
			g.drawString("1", maxKoordX + minKoord - 10, maxKoordY + minKoord
					+ 20);

			// Daten zeichnen
			for (int i = 0; i < visual.inData.size(); i++) {
				double[] koord = (double[]) visual.inData.get(i);
				if (koord[2] > 0.5)
					g.setColor(Color.green);
				else
					g.setColor(Color.red);
				// Y is flipped so larger values sit higher: koord[1] of 1 gives pixel 30, and 0
				// gives 300.
				g.fillOval((int) (koord[0] * maxKoordX + minKoord),
						(int) (maxKoordY - koord[1] * maxKoordY + minKoord), 10,
						10);

			}
			// Trennebene zeichnen

			for (int i = minKoord + 5; i <= maxKoordY + minKoord + 5; i += 5) {
				// Samples every 5 px, writes the normalised position into input neurons 0 and 1
				// (only 0 when there is one) and runs a feed-forward, so each repaint overwrites
				// the network's input outputs.
				for (int j = minKoord + 5; j <= maxKoordX + minKoord + 5; j += 5) {
					((Neuron) visual.mainWindow.input.get(0))
							.setOutput((double) (j - minKoord)
									/ (double) maxKoordX);
					if (visual.mainWindow.input.size() > 1)
						((Neuron) visual.mainWindow.input.get(1))
								.setOutput((double) (i - minKoord)
										/ (double) maxKoordY);
					visual.mainWindow.algo.doFeedForward(
							visual.mainWindow.input, visual.mainWindow.hidden,
							visual.mainWindow.output);
					if (((Neuron) visual.mainWindow.output.get(0)).getOutput() > 0.5)
						g.setColor(Color.green);
					else
						g.setColor(Color.red);
					// Row i is drawn upwards: with maxKoordY 270, i of 35 lands at pixel 305.
					g.fillOval(j, maxKoordY - i + 70, 2, 2);
				}
			}
		}

	}
}
