/*
 * Runs the k-means steps on vectors owned by the caller and keeps no state of its own.
 * getStartClasses seeds the centres. After that, assignClasses and getNewClasses are called in
 * turn: the first fills each centre's member list and each dot's class index and distance, and the
 * second moves centres to the mean of those members. dotReset undoes both.
 */
import java.util.Vector;

public class KMeansAlgo {

  public void dotReset(Vector dots,Vector crossdots) {
    for(int i=0;i<dots.size();i++) {
      ((Point)dots.get(i)).classcolor = 10;
    }
    crossdots.removeAllElements();
  }

  /**
   * Centre i copies the coordinates of dot i and gets a placeholder member holding the same
   * coordinates, so the canvas draws it before any assignment; dots must hold at least counter
   * entries.
   */
  public void getStartClasses(Vector dots,Vector crossdots,int counter) {
    for(int i=0;i<counter;i++) {
      crossdots.add(new Crossdot());
      ((Crossdot)crossdots.get(i)).dots.add(new Point());
      for(int j=0;j<((Point)dots.get(i)).koord.size();j++) {
        ((Crossdot)crossdots.get(i)).setKoord(((Point)dots.get(i)).getKoord(j));
        ((Point)((Crossdot)crossdots.get(i)).dots.get(0)).koord.add(((Point)dots.get(i)).getKoord(j));
      }
    }
  }

  /**
   * Every dot is first put in centre 0 with its distance. Each later centre then takes a dot only
   * when it is strictly closer than the dot's stored distance, so ties keep the lower index.
   * Example: a dot at (0,0) with centres at (3,4) and (6,8) gets distance 5 to centre 0 and 10 to
   * centre 1, and stays in class 0.
   */
  public void assignClasses(Vector dots,Vector crossdots) {
    float distance = 0;
    for(int i=0;i<crossdots.size();i++) {
      ((Crossdot)crossdots.get(i)).dots.removeAllElements();
    }
    for (int i=0;i<dots.size();i++) {
      float temp = 0;
      for(int j=0;j<((Point)dots.get(i)).koord.size();j++) {
        temp = (float)(temp + Math.pow(((Float)((Point)dots.get(i)).koord.get(j)).floatValue() - ((Float)(((Crossdot)crossdots.get(0)).koord.get(j))).floatValue(),2));
      }
      distance = (float)Math.sqrt(temp);
      ((Point)dots.get(i)).distance = distance;
      ((Crossdot)crossdots.get(0)).dots.add(dots.get(i));
      ((Point)dots.get(i)).classcolor = 0;
    }
    if(crossdots.size()>1) {
      for(int i=1;i<crossdots.size();i++) {
        for(int j=0;j<dots.size();j++) {
          float temp = 0;
          for(int k=0;k<((Point)dots.get(j)).koord.size();k++) {
            temp = (float)(temp + Math.pow(((Float)((Point)dots.get(j)).koord.get(k)).floatValue() - ((Float)(((Crossdot)crossdots.get(i)).koord.get(k))).floatValue(),2));
          }
          distance = (float)Math.sqrt(temp);
          if(distance<((Point)dots.get(j)).getDist()) {
            // Removes the dot from whichever member list holds it and stores the shorter distance,
            // before the dot joins centre i.
            for(int m=0;m<crossdots.size();m++) {
              for(int n=0;n<((Crossdot)crossdots.get(m)).dots.size();n++) {
                if(dots.get(j) == ((Crossdot)crossdots.get(m)).dots.get(n)) {
                  ((Point)dots.get(j)).setDist(distance);
                  ((Crossdot)crossdots.get(m)).dots.removeElementAt(n);
                }
              }
            }
            ((Crossdot)crossdots.get(i)).dots.add(dots.get(j));
            ((Point)dots.get(j)).setClassColor(i);
          }
        }
      }
    }
  }

  /**
   * Example: members at (0,0) and (4,2) move their centre to (2,1); centres with no members keep
   * their position.
   */
  public void getNewClasses(Vector dots,Vector crossdots) {
    for(int i=0;i<crossdots.size();i++) {
      if(((Crossdot)crossdots.get(i)).dots.size()>0) {
        for(int j=0;j<((Point)((Crossdot)crossdots.get(i)).dots.get(0)).koord.size();j++) {
          ((Crossdot)crossdots.get(i)).koord.removeElementAt(j);
          float temp = 0;
          for(int k=0;k<((Crossdot)crossdots.get(i)).dots.size();k++) {
            temp = temp + ((Float)((Point)((Crossdot)crossdots.get(i)).dots.get(k)).koord.get(j)).floatValue();
          }
          temp = temp/((Crossdot)crossdots.get(i)).dots.size();
          ((Crossdot)crossdots.get(i)).koord.add(j,new Float(temp));
        }
      }
    }
  }      
}
