/**
 * Directed weighted edge from start to dest. Only the weight has a setter, so the endpoints stay
 * as given to the constructor.
 */
public class Kante {
  double weight; /* Gewicht der Kante */
  Neuron start; /* Verweis auf Neuron am Startpunkt der Kante */
  Neuron dest; /* Verweis auf Neuron am Endpunkt der Kante */

  /*------------------------------------------------------------*/
  /* Konstruktor der Kante bekommt als Parameter die beiden     */
  /* Neuronen die die Kante verbindet                           */
  /* Startgewicht w                                             */
  /*------------------------------------------------------------*/
  public Kante(Neuron n1, Neuron n2, double w) {
    // w is only the starting weight. Later changes go through setWeight.
    weight = w;
    start = n1;
    dest = n2;
  }

  /*------------------------------------------------------------*/
  /* Gewicht der Kante auf Wert w setzen */
  /*------------------------------------------------------------*/
  public void setWeight(double w) {
    weight = w;
  }

  /*------------------------------------------------------------*/
  /* Gewicht der Kante auslesen */
  /*------------------------------------------------------------*/
  public double getWeight() {
    return weight;
  }

  /*------------------------------------------------------------*/
  /* Verweis auf den Source-Neuron */
  /*------------------------------------------------------------*/
  public Neuron getStart() {
    return start;
  }

  /*------------------------------------------------------------*/
  /* Verweis auf den Target-Neuron */
  /*------------------------------------------------------------*/
  public Neuron getDest() {
    return dest;
  }
}
