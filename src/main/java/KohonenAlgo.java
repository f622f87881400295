/*
 * Implements a self-organizing map: random starting weights, a search for the neuron closest to an
 * input, and a Gaussian neighbourhood update. Kohonen calls initKMap to fill a new array and then
 * trainMap once per lesson; trainMap uses getStimMax to find the winner and getHrr for each
 * neuron's share of the step, and testing calls getStimMax on its own.
 */
import java.util.Random;
import java.util.Vector;

public class KohonenAlgo {
    Neuron neu;

    Random rand;

    /**
     * Fills each of the m by n slots, which the caller has already allocated, with a new Neuron of
     * vecdim weights whose seed comes from a fresh Random.
     */
    public void initKMap( Neuron[][] neuron, int m, int n, int vecdim ){
        rand = new Random();

        for (int i=0; i<m; i++){
            for (int j=0; j<n; j++){
                neu= new Neuron(vecdim, rand.nextInt());
                neuron[i][j]=neu;
            }
        }
    }

    /**
     * Update rule w += t*h*(x - w) with t = 10/sqrt(iter), at most 1, so that no weight moves past
     * x. Up to iter 100 the winner, where h is 1, is set to x.
     */
    public void trainMap( Neuron[][] neuron, int m, int n, Vector vec, int iter ){
        // The winner is found once, before any weight changes, so every neuron moves toward the
        // same centre in this step.
        Vector stimMax = getStimMax(neuron, m, n, vec);

        for (int i=0; i<m; i++){
            for (int j=0; j<n; j++){

                double hrr=getHrr(i,j,((Integer)stimMax.get(1)).intValue(),((Integer)stimMax.get(2)).intValue(),iter);
                double t=Math.min(1d, (10d)/Math.sqrt(iter));
                double weight;
                for (int k=0; k<vec.size(); k++){
                    weight = neuron[i][j].getEdgeIn(k).getWeight();
                    weight=weight+t*hrr*((((Double)vec.get(k)).doubleValue())-weight);
                    neuron[i][j].getEdgeIn(k).setWeight(weight);
                }
            }
        }

    }

    /**
     * Returns [squared distance as Double, i, j as Integer], for example 25 for weights (0,0) and
     * input (3,4). Because the comparison is a strict greater-than, the first neuron in row order
     * wins a tie; the result is empty when m or n is 0.
     */
    public Vector getStimMax(Neuron[][] neuron, int m, int n, Vector vec){

        Vector max=new Vector();
        double dist=0d;

        for (int i=0; i<m; i++){
            for (int j=0; j<n; j++){
                for(int k=0; k < vec.size(); k++){
                    dist+=Math.pow((neuron[i][j].getEdgeIn(k).getWeight())-(((Double)(vec.get(k))).doubleValue()), 2);
                }  
                Math.sqrt(dist);
                if (max.size()==0){
                    max.add(new Double(dist));
                    max.add(new Integer(i));
                    max.add(new Integer(j));

                }else
                    if ( ((Double)(max.get(0))).doubleValue() > dist ){
                        max.removeAllElements();
                        max.add(new Double(dist));
                        max.add(new Integer(i));
                        max.add(new Integer(j));
                    }  
                dist=0d;
            }
        }

        return max;
    }

    /**
     * Gaussian of the grid distance with sigma 20/sqrt(iter), the value the radius label shows;
     * the winner gets 1, and at iteration 400 a direct neighbour gets exp(-0.5), about 0.61.
     */
    public double getHrr(int i, int j, int igerade, int jgerade, int iter){

        double gridwidth= Math.sqrt(Math.pow((i-igerade),2)+Math.pow((j-jgerade),2));

        return Math.exp(-(Math.pow(gridwidth,2))/(2*Math.pow((20d/Math.sqrt(iter)),2)));
    }     
}
