// Stand-in for the applet host (a browser's Java plug-in or the JDK's old appletviewer, neither of
// which exists for Java 17 here). It only lets the applets of this project run in a window:
//   java -cp target/classes AppletViewer CLASS WIDTH HEIGHT [name=value ...]
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletViewer implements AppletStub, AppletContext {

    private final Applet applet;
    private final URL codeBase;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean active;

    AppletViewer(Applet applet, String[] pairs) {
        this.applet = applet;
        this.codeBase = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java AppletViewer CLASS WIDTH HEIGHT [name=value ...]");
            System.exit(2);
        }
        open(args);
    }

    /**
     * Creates, starts and shows the applet that the arguments name, and returns it.
     */
    static Applet open(String[] args) throws Exception {
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String[] pairs = new String[args.length - 3];
        System.arraycopy(args, 3, pairs, 0, pairs.length);
        AppletViewer viewer = new AppletViewer(applet, pairs);
        applet.setStub(viewer);
        Dimension size = new Dimension(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        applet.setSize(size);
        applet.setPreferredSize(size);
        applet.init();

        Frame frame = new Frame(args[0]);
        frame.add("Center", applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                viewer.active = false;
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
        frame.validate();
        viewer.active = true;
        applet.start();
        return applet;
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        // Gives the code base here, while the JDK's appletviewer returns the URL of the HTML page
        // that holds the applet.
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        // Always null in this stub, whereas the JDK's appletviewer loads and returns a clip for
        // the URL.
        return null;
    }

    public Image getImage(URL url) {
        return applet.getToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // Null for every name here; the JDK's appletviewer returns the applet on the same page
        // whose name matches.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " (" + target + ")");
    }

    public void showStatus(String status) {
        System.out.println("showStatus: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
