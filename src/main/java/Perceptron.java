import java.util.Vector;

class Perceptron {
	double ww[] = new double[3];
	double gamma = 1;

	Perceptron() {
		init();
	}

	void init() {
		ww[0] = -Math.random();
		ww[1] = Math.random();
		ww[2] = -Math.random();
		// Re-rolls until the zero line crosses y = 0.5 between x = 0 and x = 1.
		while (((zerolineY(0) > 1 / 2.0) == (zerolineY(1) > 1 / 2.0))) {
			// neu wuerfeln, solange die Gerade bei x=0 und x=1
			// auf derselben Seite von 0.5 liegt
			ww[0] = -Math.random();
			ww[1] = Math.random();
			ww[2] = -Math.random();
		}

	}

	void trainRound(Vector datapoints) {
		for (int i = 0; i < datapoints.size(); i++) {
			System.out.println("i=" + i + " von " + datapoints.size());

			DataPoint p = (DataPoint) (datapoints.elementAt(i));
			trainStep(p);
		}
	}

	void trainStep(DataPoint p) {

		// A wrong type 0 point subtracts its input times gamma. For point (0.5, 0.2) with gamma 1,
		// that is minus 0.5, 0.2 and 1.
		if (isPointWrong(p)) {
			if (p.dataType == 0) {
				ww[1] -= p.x * gamma;
				ww[2] -= p.y * gamma;
				ww[0] -= 1 * gamma;
			} else {
				ww[1] += p.x * gamma;
				ww[2] += p.y * gamma;
				ww[0] += 1 * gamma;
			}

			System.out.println("Point: x=" + p.x + " y=" + p.y + " z="
					+ p.dataType);
			System.out.println("WW:    0=" + ww[0] + " 1=" + ww[1] + " 2="
					+ ww[2]);
		}

	}

	boolean isVectorWrong(Vector datapoints) {
		for (int i = 0; i < datapoints.size(); i++) {
			DataPoint p = (DataPoint) (datapoints.elementAt(i));
			if (isPointWrong(p))
				return true;
		}
		return false;
	}

	boolean isPointWrong(DataPoint p) {

		// Type 0 needs a negative value. Every other type needs a non-negative one, so points on
		// the line count as non-zero types.
		if (p.dataType == 0) {
			return (equation(p.x, p.y) >= 0);
		} else {
			return (equation(p.x, p.y) < 0);
		}
	}

	double equation(double x, double y) {
		return (x * ww[1] + y * ww[2] + 1 * ww[0]);

	}

	Perceptron cloneThis() {
		// The constructor's random init runs first and is then overwritten.
		Perceptron p = new Perceptron();
		for (int i = 0; i < ww.length; i++) {
			p.ww[i] = ww[i];
		}
		p.gamma = this.gamma;
		return p;
	}
	
	/**
	 * Gibt die Y Koordinate der Geraden bei gegebener
	 * X Koordinate zurück.
	 */
	double zerolineY(double x1) {
		// Solves ww0 + ww1*x + ww2*y = 0 for y.
		return (0 - (ww[0]) - ww[1] * x1) / ww[2];
	}

	/**
	 * Gibt die X Koordinate der Geraden bei gegebener
	 * Y Koordinate zurück.
	 */
	double zerolineX(double y1) {
		// Solves ww0 + ww1*x + ww2*y = 0 for x.
		return (0 - (ww[0]) - ww[2] * y1) / ww[1];
	}

}
