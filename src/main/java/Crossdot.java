/*
 * Collects Float coordinates in insertion order; getKoord(i) returns the i-th value added.
 */
import java.util.Vector;

public class Crossdot {

	public Crossdot() {
		super();
	}
		
	Vector koord = new Vector();
	Vector dots = new Vector();
	
	public void setKoord(Float param){
		koord.add(param);
	}

	public Float getKoord(int i){
		return (Float)koord.get(i);
	}
}
