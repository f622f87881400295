import java.util.Random;
import java.util.Vector;

/**
 * 
 * Klasse Neuron
 *
 * in dieser Klasse werden die einzelnen Neuronen definiert 
 * und initalisiert
 */

public class Neuron{
  double input;
  double output;
  double schwellwert;
  Kante in;
  Kante out;
  
  Vector edgein = new Vector();	
  Vector edgeout = new Vector(); 

  public Neuron() {
  }

  /**
   * Neuron mit vecdim Eingangskanten, deren Startgewichte aus einem
   * mit seed erzeugten Zufallsgenerator kommen
   */
  public Neuron(int vecdim, int seed) {
    Random rand = new Random(seed);
    for (int k = 0; k < vecdim; k++) {
      setEdgeIn(new Kante(null, this, rand.nextDouble()));
    }
  }

  /**
   * Edges keep insertion order, and getEdgeIn or getEdgeOut with nr outside the number added
   * throws.
   */
  public void setEdgeIn(Kante edge) {
    edgein.add(edge);
  }

  public void setEdgeOut(Kante edge) {
    edgeout.add(edge);
  }

  public Kante getEdgeIn(int nr) {
    return (Kante)edgein.get(nr);
  }

  public Kante getEdgeOut(int nr) {
    return (Kante)edgeout.get(nr);
  }

  public void setInput(double in) {
    input = in;
  }

  public void setOutput(double out) {
    output = out;
  }

  public double getInput() {
    return input;
  }

  public double getOutput() {
    return output;
  }
  
  public double getSchwellwert() {
  	return schwellwert;
  }
}
