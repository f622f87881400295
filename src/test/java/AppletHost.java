/*
 * Gives the tests one way to open an applet, run code on the event dispatch thread, wait with a
 * time limit, search a container tree for components, and answer an input dialog that a menu item
 * opens. answerInputDialog combines the other helpers. It clicks on the event thread, polls with
 * waitFor until a showing JDialog appears, and uses find and button to fill its text field and
 * press OK. It then waits for the dialog to close. closeAll disposes every window, so frames from
 * one test do not stay open into the next.
 */
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: opens applets through the host stand-in, finds buttons, waits and answers dialogs.
 */
class AppletHost {

    /**
     * Passes the arguments on unchanged. The tests give the applet's class name, then two numbers
     * and optionally name=value parameters, and cast the result to that class.
     */
    static Applet open(String... args) throws Exception {
        return AppletViewer.open(args);
    }

    /** Runs the steps on the event thread, as the host runs the applet's handlers, and rethrows what they throw. */
    static void edt(Runnable steps) throws Exception {
        // Must not be called on the event thread itself, because SwingUtilities.invokeAndWait
        // throws an Error there.
        try {
            SwingUtilities.invokeAndWait(steps);
        } catch (InvocationTargetException e) {
            // Unwrapping lets a failed assertion, an AssertionError and so an Error, fail the test
            // as itself rather than as an InvocationTargetException.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            // A Runnable cannot throw a checked exception, so any cause that is not an Error is a
            // RuntimeException and this cast holds.
            throw (Exception) e.getCause();
        }
    }

    static void closeAll() throws Exception {
        edt(() -> {
            // Disposing on the event thread keeps each window's teardown in order with the events
            // still queued for it.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds; the assert after the loop checks once more, so a
        // condition that turns true at the deadline still passes, and the message names what was
        // awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The AWT or Swing button with that label inside the container. */
    static Component button(Container c, String label) {
        // Depth first in component order: the first match wins, and null comes back when none is
        // found. Because && binds tighter than ||, the test is two alternatives, one for AWT
        // labels and one for Swing texts; a null label throws.
        for (Component child : c.getComponents()) {
            if (child instanceof Button && label.equals(((Button) child).getLabel())
                    || child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = button((Container) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the menu item on the event thread and types the answer into the input dialog that it opens. */
    static void answerInputDialog(AbstractButton item, String answer) throws Exception {
        // invokeLater returns at once, so this thread stays free to poll for the dialog while the
        // click is still being handled.
        SwingUtilities.invokeLater(item::doClick);
        // A one-element array, because the lambda may capture only effectively final locals yet
        // must hand the dialog out.
        JDialog[] dialog = new JDialog[1];
        waitFor("input dialog", () -> {
            // If several JDialogs are showing, the last one in getWindows order is kept.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog[0] = (JDialog) w;
                }
            }
            return dialog[0] != null;
        });
        // Throws ClassCastException or NullPointerException if the dialog has no text field or no
        // button labelled OK.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog[0], JTextField.class)).setText(answer);
            ((AbstractButton) button(dialog[0], "OK")).doClick();
        });
        waitFor("dialog closed", () -> !dialog[0].isShowing());
        // An empty task queued after the OK click runs only after the events posted before it, so
        // the caller sees the effects of the answer.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Returns the first component, depth first, that is an instance of the type or of a subclass,
     * and null if there is none.
     */
    static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
