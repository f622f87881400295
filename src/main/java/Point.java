/*
 * Holds one data point as a growing list of Float coordinates, plus a distance, a dot colour and
 * an integer class code that both constructors set to 10.
 */
import java.awt.Color;
import java.util.Vector;

public class Point {
    Vector koord = new Vector();
    float distance;
    Color dotcolor;
    int classcolor;

    public Point(Float x, Float y) {
        koord.add(x);
        koord.add(y);
        classcolor = 10;
    }


    /**
     * Starts with no coordinates, so they must be appended through setKoord before getKoord can
     * read them.
     */
    public Point() {
        classcolor = 10;
    }


    public void setClassColor(int color) {
        classcolor = color;
    }


    public int getClassColor() {
        return (classcolor);
    }


    /**
     * Appends a coordinate rather than replacing one, so the call order decides its index.
     */
    public void setKoord(Float coord) {
        koord.add(coord);
    }


    /**
     * An index past the coordinates added so far throws from the Vector.
     */
    public Float getKoord(int index) {
        return ((Float) (koord.get(index)));
    }


    public void setDist(float distance) {
        this.distance = distance;
    }


    public float getDist() {
        return (distance);
    }


    public void setDotColor(Color col) {
        dotcolor = col;
    }


    public Color getDotColor() {
        return (dotcolor);
    }

}
