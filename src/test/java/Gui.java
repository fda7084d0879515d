/*
 * Helpers that let the tests drive Swing from the test thread. edt and get run work synchronously
 * on the event dispatch thread, and get hands back the supplier's value. waitUntil polls a
 * condition and fails the test if it never holds. dialog and optionPane find a showing dialog by
 * its title; callers open such dialogs with invokeLater so that the modal loop does not block the
 * test thread. clearPresets wipes the Presets preferences node, but only when the preferences root
 * points under target.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: run on the Swing thread, wait for a dialog that a button opened, start from no saved presets. */
final class Gui {

    static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    static <T> T get(Supplier<T> supplier) throws Exception {
        // The AtomicReference carries the value out of the EDT. invokeAndWait returns only after
        // the supplier ran, so the value is set before it is read.
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        return result.get();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 polls of 50 ms give the condition roughly ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more, so one that turned true during the last sleep still
        // passes.
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    static JDialog dialog(String title) throws InterruptedException {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                // Every poll scans all windows; if two showing dialogs share the title, the later
                // one in the list wins.
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    found.set((JDialog) window);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static JOptionPane optionPane(String title) throws InterruptedException {
        // This relies on the option pane being the dialog's first content component, as in dialogs
        // that JOptionPane builds.
        return (JOptionPane) dialog(title).getContentPane().getComponent(0);
    }

    static List<String> items(JComboBox<?> box) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(String.valueOf(box.getItemAt(i)));
        }
        return items;
    }

    static void clearPresets() throws Exception {
        // The guard requires the java.util.prefs.userRoot system property to contain "target"
        // before clear() runs.
        assertTrue(System.getProperty("java.util.prefs.userRoot", "").contains("target"), "tests keep off the user's Preferences");
        Preferences.userNodeForPackage(Presets.class).clear();
    }
}
