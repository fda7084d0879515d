/*
 * End-to-end tests of the main window. Each test starts with presets cleared and a MainForm built
 * on the EDT, and disposes its frame afterwards. Buttons that open modal dialogs are clicked
 * through invokeLater; the test thread then finds the dialog by title, fills it on the EDT and
 * polls for the outcome. The checks cover preset loading, adding images by chooser and by drop,
 * removal, resizing through the Save dialog and its error messages, and Close ending a separate
 * JVM.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFormTest {

    /**
     * These are the combo labels, as "name [WxH]", for the three presets present when nothing is
     * saved; PresetFormTest reuses them.
     */
    static final List<String> DEFAULTS = List.of("For Web [800x600]", "Desktop Background (Widescreen) [1920x1080]", "Thumbnail [100x100]");

    @TempDir
    File dir;
    MainForm form;

    @BeforeEach
    void start() throws Exception {
        Gui.clearPresets();
        form = Gui.get(MainForm::new);
    }

    @AfterEach
    void dispose() throws Exception {
        Gui.edt(form.jfrm::dispose);
    }

    File image(String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // The format comes from the text after the last dot, so "a.1.png" is written as png; the
        // image is all black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    @Test
    void startListsTheSavedPresetsOrTheThreeDefaults() throws Exception {
        assertEquals(DEFAULTS, Gui.items(form.cbxPreset));

        // With presets cleared, new Presets holds the defaults, so saving without the first one
        // leaves a later MainForm with only the last two.
        Presets saved = new Presets();
        saved.presetItems.remove(0);
        saved.saveItemsToPreferences();
        MainForm restarted = Gui.get(MainForm::new);
        assertEquals(DEFAULTS.subList(1, 3), Gui.items(restarted.cbxPreset));
        Gui.edt(restarted.jfrm::dispose);
    }

    @Test
    void addImagesTakesSeveralImagesThroughTheChooserAndNoneOnCancel() throws Exception {
        File png = new File(dir, "a.png"), gif = new File(dir, "b.GIF");
        // invokeLater is needed here, since doClick opens a modal chooser and would never return
        // inside invokeAndWait.
        SwingUtilities.invokeLater(form.btnImgAdd::doClick);
        JFileChooser cancelled = (JFileChooser) Gui.dialog("Select Images").getContentPane().getComponent(0);
        Gui.edt(() -> {
            cancelled.setSelectedFiles(new File[] {png});
            // Cancelling with a file selected must add nothing; the later check for exactly two
            // entries covers this.
            cancelled.cancelSelection();
        });
        SwingUtilities.invokeLater(form.btnImgAdd::doClick);
        JFileChooser chooser = (JFileChooser) Gui.dialog("Select Images").getContentPane().getComponent(0);
        // The filter judges by extension in any letter case and accepts directories; none of these
        // files need to exist.
        for (String name : new String[] {"c.jpg", "d.JPEG", "e.Png", "f.bmp"}) {
            assertTrue(chooser.getFileFilter().accept(new File(name)), name);
        }
        assertTrue(chooser.getFileFilter().accept(dir));
        assertFalse(chooser.getFileFilter().accept(new File("notes.txt")));

        Gui.edt(() -> {
            chooser.setSelectedFiles(new File[] {png, gif});
            chooser.approveSelection();
        });
        // The list is filled after the chooser closes, so the test polls rather than reading the
        // list at once.
        Gui.waitUntil(() -> form.listModel.size() == 2);
        // The entries are absolute paths, in selection order.
        assertEquals(List.of(png.getAbsolutePath(), gif.getAbsolutePath()), Collections.list(form.listModel.elements()));
    }

    @Test
    void dropAddsImageFilesAndLeavesOtherFilesOut() throws Exception {
        List<File> dropped = List.of(new File(dir, "a.JPG"), new File(dir, "notes.txt"));
        // This minimal Transferable offers only the file-list flavour and returns both files
        // whatever flavour is asked for.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return dropped;
            }
        };
        TransferHandler handler = form.listImages.getTransferHandler();
        // Calling importData on the list's own handler runs the drop path without any real drag
        // gesture.
        Gui.edt(() -> handler.importData(new TransferHandler.TransferSupport(form.listImages, files)));
        assertEquals(List.of(dropped.get(0).getAbsolutePath()), Collections.list(form.listModel.elements()));
    }

    @Test
    void removeSelectedTakesOnlyTheSelectedImagesOut() throws Exception {
        Gui.edt(() -> {
            for (String path : new String[] {"a.png", "b.png", "c.png"}) {
                form.listModel.addElement(path);
            }
            // Indices 0 and 2 are selected, so only "b.png" should stay.
            form.listImages.setSelectedIndices(new int[] {0, 2});
            form.btnImgRemove.doClick();
        });
        assertEquals(List.of("b.png"), Collections.list(form.listModel.elements()));
    }

    @Test
    void okResizesEveryImageIntoTheChosenFolderAndClearsTheList() throws Exception {
        File out = new File(dir, "out");
        out.mkdir();
        // A 300x400 and a 640x360 image both go to index 2, Thumbnail 100x100; each must come out
        // exactly 100x100 whatever its shape.
        String portrait = image("a.1.png", 300, 400).getPath(), landscape = image("b.jpg", 640, 360).getPath();
        Gui.edt(() -> {
            form.listModel.addElement(portrait);
            form.listModel.addElement(landscape);
            // The suffix goes before the last extension: "a.1.png" becomes "a.1-small.png".
            form.cbxPreset.setSelectedIndex(2);
        });
        SwingUtilities.invokeLater(form.btnOk::doClick);
        SaveForm save = (SaveForm) Gui.dialog("Save Images");
        Gui.edt(() -> {
            save.txtSaveDir.setText(out.getPath());
            save.txtAppend.setText("-small");
            save.btnOk.doClick();
        });
        JOptionPane finished = Gui.optionPane("Message");
        assertEquals("Finished resizing images. They are now available at: " + out.getPath(), finished.getMessage());
        // The progress bar is expected to stand at 2, one step per image.
        assertEquals(2, save.progressBar.getValue());
        // Setting the value closes the message, and only after that must the list be emptied.
        Gui.edt(() -> finished.setValue(JOptionPane.OK_OPTION));
        Gui.waitUntil(form.listModel::isEmpty);

        for (String name : new String[] {"a.1-small.png", "b-small.jpg"}) {
            BufferedImage written = ImageIO.read(new File(out, name));
            assertEquals(List.of(100, 100), List.of(written.getWidth(), written.getHeight()), name);
        }
    }

    @Test
    void okWithoutImagesOrWithoutFolderOrWithAnUnreadableImageSaysSo() throws Exception {
        SwingUtilities.invokeLater(form.btnOk::doClick);
        JOptionPane noImages = Gui.optionPane("Message");
        // With an empty list, OK shows this error and opens no Save dialog.
        assertEquals("Error: No files selected or no preset chosen.", noImages.getMessage());
        Gui.edt(() -> noImages.setValue(JOptionPane.OK_OPTION));

        // a.png is never written, so the last case below sees an unreadable image.
        Gui.edt(() -> form.listModel.addElement(new File(dir, "a.png").getPath()));
        SwingUtilities.invokeLater(form.btnOk::doClick);
        SaveForm save = (SaveForm) Gui.dialog("Save Images");
        // The no-folder warning is modal inside the Save dialog's click, so this click also goes
        // through invokeLater.
        SwingUtilities.invokeLater(save.btnOk::doClick);
        JOptionPane noFolder = Gui.optionPane("Message");
        assertEquals("Please select a destination directory.", noFolder.getMessage());
        Gui.edt(() -> {
            noFolder.setValue(JOptionPane.OK_OPTION);
            save.btnCancel.doClick();
        });
        // Cancel leaves the list as it was.
        assertEquals(1, form.listModel.size());

        SwingUtilities.invokeLater(form.btnOk::doClick);
        SaveForm unreadable = (SaveForm) Gui.dialog("Save Images");
        Gui.edt(() -> {
            unreadable.txtSaveDir.setText(dir.getPath());
            unreadable.btnOk.doClick();
        });
        JOptionPane failed = Gui.optionPane("Message");
        // The message counts the failures against the total, giving "1 of 1".
        assertEquals("Could not resize 1 of 1 images. The others are now available at: " + dir.getPath(), failed.getMessage());
        Gui.edt(() -> failed.setValue(JOptionPane.OK_OPTION));
    }

    @Test
    void closeEndsTheProgram() throws Exception {
        // The child JVM uses the same java binary, preferences root and classpath, so Close acts
        // on test preferences. It must end with status 0 within 60 seconds, and destroyForcibly in
        // finally kills it if it hangs.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", System.getProperty("java.class.path"), CloseClicked.class.getName()).inheritIO().start();
        try {
            assertTrue(program.waitFor(60, TimeUnit.SECONDS), "the program still runs");
            assertEquals(0, program.exitValue());
        } finally {
            program.destroyForcibly();
        }
    }

    /** The program with its main window open, and "Close" clicked. */
    public static class CloseClicked {
        public static void main(String[] args) throws Exception {
            // main returns right after the click; the parent then needs the whole process to have
            // ended.
            SwingUtilities.invokeAndWait(() -> new MainForm().btnCancel.doClick());
        }
    }
}
