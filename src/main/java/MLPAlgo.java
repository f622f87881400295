/*
 * Builds and trains a three-layer network held as Vectors of Neuron objects linked by Kante edges.
 * initMLP must run first: it connects every input neuron to every hidden neuron and every hidden
 * neuron to every output neuron, registering each edge on both ends. doFeedForward reads the input
 * outputs, gives hidden neurons a sigmoid output and output neurons a clamped linear sum.
 * doBackPropagation then treats each output neuron's getInput as its target and corrects
 * hidden-to-output weights, then input-to-hidden weights, with rate 0.1.
 */
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class MLPAlgo {

    public void initMLP( Vector in, Vector hid, Vector out ){
		Date seed = new Date();
		// Seeding from the clock gives different starting weights on each run; nextDouble keeps
		// every weight in [0,1).
		Random rand = new Random( seed.getTime() );
		Kante kant;

		for( int i=0; i<in.size(); i++ ){
			for( int j=0; j<hid.size(); j++ ){
				kant = new Kante( (Neuron) in.get(i), (Neuron) hid.get(j), rand.nextDouble() );
				((Neuron) in.get(i)).setEdgeOut( kant );
				((Neuron) hid.get(j)).setEdgeIn( kant );
			}
		}
		
		for( int i=0; i<hid.size(); i++ ){
			for( int j=0; j<out.size(); j++ ){
				kant = new Kante( (Neuron) hid.get(i), (Neuron) out.get(j), rand.nextDouble() );
				((Neuron) hid.get(i)).setEdgeOut( kant );
				((Neuron) out.get(j)).setEdgeIn( kant );
			}
		}
	}
	public void doFeedForward( Vector in, Vector hid, Vector out ){
		//Hidden Layer
		for( int i=0; i<hid.size(); i++ ){
			double sum = 0;
			for( int j=0; j<in.size(); j++ )
				for( int k=0; k<((Neuron) in.get(j)).edgeout.size(); k++ )
					if( ((Kante) ((Neuron) in.get(j)).edgeout.get(k)).dest == hid.get(i) )
						sum += ((Kante) ((Neuron) in.get(j)).edgeout.get(k)).getWeight() * ((Neuron) in.get(j)).getOutput();
			((Neuron) hid.get(i)).setOutput( activFunktion(sum) );
		}
		//Output Layer
		//sum==ausgabe	
		double sum;
		for( int j=0; j<out.size(); j++ ){
			sum = 0;
			for( int i=0; i<hid.size(); i++ )
				for( int k=0; k<((Neuron) hid.get(i)).edgeout.size(); k++ )
					if( ((Kante) ((Neuron) hid.get(i)).edgeout.get(k)).dest == out.get(j) )
						sum += ((Kante) ((Neuron) hid.get(i)).edgeout.get(k)).getWeight() * ((Neuron) hid.get(i)).getOutput();
			// Output is not passed through the sigmoid but clamped: 1.4 gives 0.999, -0.2 gives
			// 0.001, 0.6 stays 0.6.
			if( sum>1 )
				((Neuron) out.get(j)).setOutput( 0.999 );
			else if( sum<0 )
				((Neuron) out.get(j)).setOutput( 0.001 );
			else ((Neuron) out.get(j)).setOutput( sum );
		}
			
	}
	public void doBackPropagation( Vector in, Vector hid, Vector out ){
		double oi, oj, ok, tj, tk, dw, wjk = 0;
		for( int i=0; i<hid.size(); i++ ){
			oi = ((Neuron) hid.get(i)).getOutput();
			for( int j=0; j<out.size(); j++ ){
				oj = ((Neuron) out.get(j)).getOutput();
				// The target value for this output neuron is read from its input field.
				tj = ((Neuron) out.get(j)).getInput();
				if( oj>=0 )
					dw = 0.1* oi* oj * (1-oj) * (tj-oj);
				else
					dw = 0.1* oi* (-oj) * (1+oj) * (tj+oj);
				for( int k=0; k<((Neuron) hid.get(i)).edgeout.size(); k++ )
					if( ((Kante) ((Neuron) hid.get(i)).edgeout.get(k)).dest == out.get(j) ){
						double old = ((Kante) ((Neuron) hid.get(i)).edgeout.get(k)).getWeight();
						((Kante) ((Neuron) hid.get(i)).edgeout.get(k)).setWeight(old + dw);
					}
			}
		}
		
		// This pass runs after the hid-to-out weights were changed above by 0.1*oj*(error of ok),
		// so its error sum takes that change off again and uses the weights from before it.
		for( int i=0; i<in.size(); i++){
			oi = ((Neuron) in.get(i)).getOutput();
			for( int j=0; j<hid.size(); j++){
				double sum = 0;
				double dw1;
				oj = ((Neuron) hid.get(j)).getOutput();
				for( int k=0; k<out.size(); k++ ){
					ok = ((Neuron) out.get(k)).getOutput();
					tk = ((Neuron) out.get(k)).getInput();
					for( int l=0; l<((Neuron) hid.get(j)).edgeout.size(); l++ )
						if( ((Kante) ((Neuron) hid.get(j)).edgeout.get(l)).dest == out.get(k) )
							wjk = ((Kante) ((Neuron) hid.get(j)).edgeout.get(l)).getWeight();
					if( ok>=0 )
						sum += ok * (1-ok) * (tk-ok) * (wjk - 0.1*oj*ok*(1-ok)*(tk-ok));
					else
						sum += (-ok) * (1+ok) * (tk+ok) * (wjk - 0.1*oj*(-ok)*(1+ok)*(tk+ok));
				}
				// oj*(1-oj) is the sigmoid slope at the hidden neuron, and sum is the error fed
				// back from all outputs.
				if( oj>0 )
					dw1 = 0.1* oi* oj * (1-oj) * sum;
				else
					dw1 = 0.1* oi* (-oj) * (1+oj) * sum;
				for( int m=0; m<((Neuron) in.get(i)).edgeout.size(); m++ )
					if( ((Kante) ((Neuron) in.get(i)).edgeout.get(m)).dest == hid.get(j) ){
						double old = ((Kante) ((Neuron) in.get(i)).edgeout.get(m)).getWeight();
						((Kante) ((Neuron) in.get(i)).edgeout.get(m)).setWeight(old + dw1);
					}
			}
		}
	}

	/**
	 * Logistic sigmoid, mapping any x into 0..1; activFunktion(0) is 0.5.
	 */
	double activFunktion(double x){		
		return (1/(1+Math.exp(-x)));
	}
}
