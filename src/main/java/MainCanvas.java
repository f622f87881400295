/*
 * Draws a two-dimensional perceptron demo and turns mouse actions into data points, using state
 * held on the applet: the point list, the current and previous perceptron, display flags and the
 * selected point index. A mouse release converts the pixel position to world coordinates and
 * appends a point of the applet's current data type. Mouse moves show the world coordinates and
 * the equation value in the control labels, and leaving the canvas blanks them. Each repaint reads
 * the applet state afresh. It draws optional update arrows, the points with their markers, and the
 * decision line. scaleX/scaleY and rscaleX/rscaleY are inverse mappings between world units and
 * pixels.
 */
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

class MainCanvas extends Canvas implements MouseListener, MouseMotionListener {

    PerceptronApplet perceptronApplet;

    MainCanvas(PerceptronApplet applet) {
        addMouseListener(this);
        addMouseMotionListener(this);
        perceptronApplet = applet;
        setBackground(Color.white);
    }

    /**
     * Maps world x to pixels with the origin at the canvas centre, so that 10 units span the
     * shorter side. For a 400x300 canvas, minSize is 300 and x=1 gives round(30)+200 = 230.
     */
    int scaleX(double x) {
        Rectangle r = getBounds();
        int minSize = Math.min(r.width, r.height);
        return Math.round((float) (x * minSize / 10)) + r.width / 2;
    }

    /**
     * Same scale as scaleX, but y is flipped so positive world y points up. For a 400x300 canvas,
     * y=1 gives (300-30)-150 = 120.
     */
    int scaleY(double y) {
        Rectangle r = getBounds();
        int minSize = Math.min(r.width, r.height);
        return (r.height - Math.round((float) (y * minSize / 10)))
                - r.height / 2;
    }

    /**
     * Inverse of scaleX, without rounding. For a 400x300 canvas, pixel 230 gives (230-200)/300*10
     * = 1.0.
     */
    double rscaleX(int x) {
        Rectangle r = getBounds();
        int minSize = Math.min(r.width, r.height);
        return ((double) (x - r.width / 2) / minSize) * 10;
    }

    /**
     * Inverse of scaleY. For a 400x300 canvas, pixel 120 gives (300-120-150)/300*10 = 1.0.
     */
    double rscaleY(int y) {
        Rectangle r = getBounds();
        int minSize = Math.min(r.width, r.height);
        return ((double) (r.height - y - r.height / 2) / minSize) * 10;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        // Blanks the coordinate and equation labels that mouseMoved fills, so stale values do not
        // stay when the pointer leaves.
        perceptronApplet.controls.lx.setText("    ");
        perceptronApplet.controls.ly.setText("    ");
        perceptronApplet.controls.total.setText("    ");
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        e.consume();
        // The new point takes whichever data type the applet currently has selected. Resetting
        // currentPoint to -1 afterwards clears the green highlight.
        perceptronApplet.datapoints.addElement(new DataPoint(rscaleX(e.getX()),
                rscaleY(e.getY()),
                perceptronApplet.dataType));
        perceptronApplet.currentPoint = -1;
        repaint();
    }

    public void paint(Graphics g) {
        setBackground(Color.white);

        int np = perceptronApplet.datapoints.size();
        g.setColor(getForeground());

        // Arrows are drawn only when vectors are enabled, at least one of the three weights
        // changed since oldPerceptron, and the old perceptron's isVectorWrong check holds for the
        // point list.
        if (perceptronApplet.showVectors
                && (perceptronApplet.perceptron.ww[0] !=
                perceptronApplet.oldPerceptron.ww[0]
                || perceptronApplet.perceptron.ww[1] !=
                perceptronApplet.oldPerceptron.ww[1]
                || perceptronApplet.perceptron.ww[2] !=
                perceptronApplet.oldPerceptron.ww[2])
                && perceptronApplet.oldPerceptron.isVectorWrong(perceptronApplet.datapoints)) {

            //Draw failed vectors
            Stroke s = new BasicStroke(2,
                    BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER,
                    10, new float[]{10, 7}, 0);
            Stroke oldStroke = ((Graphics2D) g).getStroke();
            ((Graphics2D) g).setStroke(s);

            // The chain starts at the origin. Each arrow starts where the previous one ended, so
            // the arrows add up visually.
            double oldX = 0, oldY = 0, newX = 0, newY = 0;
            //Draw starting vector
            newX = perceptronApplet.oldPerceptron.ww[1];
            newY = perceptronApplet.oldPerceptron.ww[2];
            g.setColor(Color.gray);
            drawArrow((Graphics2D) g, scaleX(oldX), scaleY(oldY), scaleX(newX), scaleY(newY), 5, 5);
            System.out.println("A gray " + oldX + "," + oldY + " --> "
                    + newX + "," + newY);

            //Draw perceptron adjustments
            for (int i = 0; i < perceptronApplet.datapoints.size(); i++) {
                // With a selected point, the loop jumps to that index and the break below ends it
                // after one pass. Without one, every point is visited and all corrections
                // accumulate.
                if (perceptronApplet.currentPoint >= 0)
                    i = perceptronApplet.currentPoint;
                DataPoint p = (DataPoint) perceptronApplet.datapoints.elementAt(i);
                if (perceptronApplet.oldPerceptron.isPointWrong(p)) {
                    oldX = newX;
                    oldY = newY;
                    // Each point the old perceptron gets wrong moves the tip by gamma times the
                    // point. Type 1 points add and other types subtract, in red or blue. The gray
                    // ring marks the point responsible.
                    if (p.dataType == 1) {
                        newX += p.x * perceptronApplet.oldPerceptron.gamma;
                        newY += p.y * perceptronApplet.oldPerceptron.gamma;
                        g.setColor(Color.red);
                    } else {
                        newX -= p.x * perceptronApplet.oldPerceptron.gamma;
                        newY -= p.y * perceptronApplet.oldPerceptron.gamma;
                        g.setColor(Color.blue);
                    }
                    drawArrow((Graphics2D) g, scaleX(oldX), scaleY(oldY), scaleX(newX), scaleY(newY), 5, 5);
                    System.out.println("A point " + oldX + "," + oldY + " --> "
                            + newX + "," + newY);
                    g.setColor(Color.gray);
                    g.drawOval(scaleX(p.x) - 8, scaleY(p.y) - 8, 16, 16);
                }
                if (perceptronApplet.currentPoint >= 0) break;
            }

            //Draw final vector
            oldX = 0;
            oldY = 0;
            newX = perceptronApplet.perceptron.ww[1];
            newY = perceptronApplet.perceptron.ww[2];

            g.setColor(Color.black);
            drawArrow((Graphics2D) g, scaleX(oldX), scaleY(oldY), scaleX(newX), scaleY(newY), 5, 5);
            System.out.println("A black " + oldX + "," + oldY + " --> "
                    + newX + "," + newY);

            //Restore previous stroke
            ((Graphics2D) g).setStroke(oldStroke);
        }

        for (int i = 0; i < np; i++) {
            DataPoint p = (DataPoint) perceptronApplet.datapoints.elementAt(i);
            int px = scaleX(p.x);
            int py = scaleY(p.y);
            if (p.dataType == 1) {
                g.setColor(Color.red);
            } else {
                g.setColor(Color.blue);
            }
            g.fillOval(px - 5, py - 5, 10, 10);

            //Draw crosses on wrongly classified points.
            g.setColor(Color.black);
            // A black cross is drawn over points the current perceptron misclassifies, when
            // crosses are enabled. The stroke is restored so later drawing keeps the default
            // width.
            if (perceptronApplet.showCross && perceptronApplet.perceptron.isPointWrong(p)) {
                Stroke oldStroke = ((Graphics2D) g).getStroke();
                ((Graphics2D) g).setStroke(new BasicStroke(1.5f));
                g.drawLine(px - 6, py - 6, px + 6, py + 6);
                g.drawLine(px - 6, py + 6, px + 6, py - 6);
                ((Graphics2D) g).setStroke(oldStroke);
            }

            g.setColor(Color.green);
            // Two nested green rings mark the point selected by currentPoint.
            if (i == perceptronApplet.currentPoint) {
                g.drawOval(px - 8, py - 8, 16, 16);
                g.drawOval(px - 7, py - 7, 14, 14);
            }
        }
        g.setColor(Color.lightGray);
        Stroke oldStroke = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(new BasicStroke(2));
        // The afterimage draws the previous perceptron's line in light gray, underneath the
        // current black line.
        if (perceptronApplet.afterimage) {
            g.drawLine(scaleX(-100),
                    scaleY(perceptronApplet.oldPerceptron.zerolineY(-100)),
                    scaleX(100),
                    scaleY(perceptronApplet.oldPerceptron.zerolineY(100)));
        }
        ((Graphics2D) g).setStroke(oldStroke);

        g.setColor(Color.black);
        oldStroke = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(new BasicStroke(2));
        // The line is normally sampled at x = -100 and 100 via zerolineY. When ww[2] is zero it is
        // sampled at y = -100 and 100 via zerolineX instead.
        if (perceptronApplet.perceptron.ww[2] != 0) {
            g.drawLine(scaleX(-100),
                    scaleY(perceptronApplet.perceptron.zerolineY(-100)),
                    scaleX(100),
                    scaleY(perceptronApplet.perceptron.zerolineY(100)));
        } else {
            g.drawLine(scaleX(perceptronApplet.perceptron.zerolineX(-100)),
                    scaleY(-100),
                    scaleX(perceptronApplet.perceptron.zerolineX(100)),
                    scaleY(100));
        }
        ((Graphics2D) g).setStroke(oldStroke);
    }

    /**
     * Draws a shaft plus two head strokes. The unit direction (x, y) steps back al pixels from the
     * tip to the head base, and the perpendicular (-y, x) spreads the barbs aw pixels to each
     * side. For (0,0) to (10,0) with al=aw=5, the barbs end at (5,5) and (5,-5).
     */
    void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2, double al, double aw) {
        Point2D start = new Point2D.Double(x1, y1);
        Point2D end = new Point2D.Double(x2, y2);
        Point2D base = new Point2D.Double();
        Point2D back_top = new Point2D.Double();
        Point2D back_bottom = new Point2D.Double();
        double length = Math.sqrt(((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
        double x = (x2 - x1) / length,
                y = (y2 - y1) / length;
        base.setLocation(x2 - x * al, y2 - y * al);
        back_top.setLocation(base.getX() - aw * y, base.getY() + aw * x);
        back_bottom.setLocation(base.getX() + aw * y, base.getY() - aw * x);
        g.draw(new Line2D.Double(start, end));
        g.draw(new Line2D.Double(end, back_bottom));
        g.draw(new Line2D.Double(end, back_top));
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        // rint(v*1000)/1000 rounds the shown value to three decimals, so 1.23456 displays as
        // 1.235.
        perceptronApplet.controls.lx.setText("" + (Math.rint(rscaleX(e.getX()) * 1000) / 1000));
        perceptronApplet.controls.ly.setText("" + (Math.rint(rscaleY(e.getY()) * 1000) / 1000));
        perceptronApplet.controls.total.setText("" +
                (Math.rint(perceptronApplet.perceptron.equation(
                rscaleX(e.getX()),
                rscaleY(e.getY())
        ) * 1000) / 1000)
        );
    }
}
