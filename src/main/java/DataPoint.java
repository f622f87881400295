/**
 * Holds an x,y point with an integer type tag, and prints its coordinates when built.
 */
class DataPoint {
	double x,y;
	int dataType;
	
	DataPoint(double anX,double anY,int whichType) {
		this.x =anX;
		this.y =anY;
		this.dataType =whichType;
		System.out.println("Datapoint "+anX+" "+anY);
		}
}
