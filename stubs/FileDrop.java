/*
 * Stand-in for the outside FileDrop drag-and-drop helper class, written from its one caller
 * (MainForm.initListPane). Files dropped onto the component from the desktop (Java's file-list
 * flavour) are handed to the listener; other drops are refused.
 */
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileDrop {

    public interface Listener {
        void filesDropped(File[] files);
    }

    public FileDrop(Component c, final Listener listener) {
        ((JComponent) c).setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                if (!canImport(support)) {
                    return false;
                }
                try {
                    List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    listener.filesDropped(files.toArray(new File[0]));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
