/*
 * Builds the main batch-resize window: a preset chooser on top, a list of queued image paths in
 * the middle, and OK/Close at the bottom. Paths enter the shared list model through a file chooser
 * or by dropping files on the list, and leave it through Remove Selected or after a save run
 * reports success. The combo box holds one entry per item of presets.presetItems in the same
 * order, so its selected index is also the preset index when OK hands the list and preset to
 * SaveForm. Manage Presets opens the modal preset editor and then reloads presets from storage.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class MainForm {

    /**
     * Lower-case extensions are compared with endsWith against lower-cased paths, so both the
     * chooser filter and the drop handler accept names like PHOTO.JPG, and the leading dot keeps a
     * name such as mygif from matching.
     */
    private final String[] allowedFileTypes = new String[] {".jpg", ".jpeg", ".png", ".bmp", ".gif"};
    JFrame jfrm;
    JComboBox cbxPreset;
    JButton btnPreset;
    JButton btnImgAdd;
    JButton btnImgRemove;
    JButton btnOk;
    JButton btnCancel;
    DefaultListModel<String> listModel = new DefaultListModel<String>();
    JList<String> listImages;
    JPanel paneSelPreset;
    JPanel paneSelImgs;
    JPanel paneOkCancel;
    /**
     * Loaded from user preferences on construction and replaced after the preset editor closes, so
     * the combo box reflects saved edits.
     */
    Presets presets = new Presets();

    /**
     * Each init method assigns the fields used here, so the panels and buttons must be built
     * before they are added to the frame and given listeners; the frame is shown last, once
     * everything is in place.
     */
    public MainForm() {
        initFrame();
        initSetupPane();
        initListPane();
        initOkCancelPane();

        jfrm.add(paneSelPreset, BorderLayout.PAGE_START);
        jfrm.add(paneSelImgs, BorderLayout.CENTER);
        jfrm.add(paneOkCancel, BorderLayout.PAGE_END);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOkClicked();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        btnImgAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImgAddClicked();
            }
        });

        btnImgRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImgRemoveClicked();
            }
        });

        btnPreset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // PresetForm is application-modal, so setVisible blocks until it is disposed; only
                // then is a fresh Presets read from preferences and the combo box refilled.
                PresetForm frmPreset = new PresetForm();
                frmPreset.setVisible(true);
                presets = new Presets();
                loadPresets();
            }
        });
        jfrm.setVisible(true);
    }

    /**
     * Appends every file picked in the chooser; paths already queued are not checked, so picking a
     * file twice lists it twice.
     */
    private void btnImgAddClicked() {

        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(new ImageFileFilter());
        if (fc.showDialog(jfrm, "Select Images") != JFileChooser.APPROVE_OPTION)
            return;
        File[] selected = fc.getSelectedFiles();
        for (int i = 0; i < selected.length; i++) {
            listModel.addElement(selected[i].getAbsolutePath());
        }
    }

    private void btnImgRemoveClicked() {

        int[] selectedIndicies = listImages.getSelectedIndices();
        if (selectedIndicies.length < 1)
            return;
        // Selected indices come back ascending, so removal runs from the end: with [1, 3]
        // selected, removing 1 first would shift the item at 3 down to 2 and the wrong row would
        // go.
        for (int i = selectedIndicies.length - 1; i >= 0; i--) {
            listModel.remove(selectedIndicies[i]);
        }
    }

    private void initFrame() {
        jfrm = new JFrame("Batch Image Resizing");
        jfrm.getContentPane().setLayout(new BorderLayout(5, 5));
        ((JPanel)jfrm.getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jfrm.setSize(700, 400);
        jfrm.setLocationRelativeTo(null);
        jfrm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // If the system look and feel cannot be set, the exception is ignored and the default look
        // stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        jfrm.setMinimumSize(new Dimension(500, 250));

        try {
            // A NullPointerException from the icon lookup is swallowed, leaving the frame with its
            // default icon.
            jfrm.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("resize-picture-icon.png")));
        } catch (java.lang.NullPointerException e) {
        }
    }

    private void initSetupPane() {
        paneSelPreset = new JPanel();
        paneSelPreset.setLayout(new FlowLayout(FlowLayout.LEFT));
        paneSelPreset.setBorder(BorderFactory.createTitledBorder("Settings"));
        cbxPreset = new JComboBox();

        loadPresets();
        btnPreset = new JButton("Manage Presets");

        paneSelPreset.add(new JLabel("Choose Preset:"));
        paneSelPreset.add(cbxPreset);
        paneSelPreset.add(btnPreset);
    }

    private void initListPane() {
        paneSelImgs = new JPanel();
        paneSelImgs.setLayout(new BoxLayout(paneSelImgs, BoxLayout.Y_AXIS));
        paneSelImgs.setBorder(BorderFactory.createTitledBorder("Images"));

        listImages = new JList<String>(listModel);
        JScrollPane paneListImages = new JScrollPane(listImages);
        paneListImages.setPreferredSize(new Dimension(1000, 1000));

        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.LEADING);
        JPanel paneImgBtns = new JPanel();
        paneImgBtns.setLayout(layout);
        btnImgAdd = new JButton("Add Images");
        btnImgRemove = new JButton("Remove Selected");

        paneImgBtns.add(btnImgAdd);
        paneImgBtns.add(btnImgRemove);

        paneSelImgs.add(paneListImages);
        paneSelImgs.add(paneImgBtns);

        listImages.setDropMode(DropMode.INSERT);

        // Only dropped files whose lower-cased path ends with an allowed extension are added; any
        // others are ignored without a message.
        new FileDrop(listImages, new FileDrop.Listener() {
            public void filesDropped(java.io.File[] files) {
                // handle file drop

                for (File file : files) {
                    boolean validFileType = false;
                    for (String fileType : allowedFileTypes) {

                        if (file.getAbsolutePath().toLowerCase().endsWith(fileType)) {
                            validFileType = true;
                        }
                    }

                    if (validFileType) {
                        listModel.addElement(file.getAbsolutePath());
                    }
                }
            } // end filesDropped
        }); // end FileDrop.Listener

    }

    private void initOkCancelPane() {
        paneOkCancel = new JPanel();
        paneOkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnOk = new JButton("  OK  ");
        btnCancel = new JButton("  Close  ");
        paneOkCancel.add(btnOk);
        paneOkCancel.add(btnCancel);
    }

    /**
     * Rebuilds the combo box from presets, one label per item such as "Thumbnail [100x100]", in
     * list order so each combo index matches its presets.presetItems index.
     */
    private void loadPresets() {

        cbxPreset.removeAllItems();
        for (int i = 0; i < presets.presetItems.size(); i++) {
            cbxPreset.addItem(presets.presetItems.get(i).name + " [" + presets.presetItems.get(i).width + "x" + presets.presetItems.get(i).height + "]");
        }
    }

    private void btnOkClicked() {

        int presetIndex = cbxPreset.getSelectedIndex();
        // Both a chosen preset and at least one queued image are required; an empty combo box
        // reports index -1.
        if (presetIndex > -1 && listModel.size() > 0) {
            PresetItem preset = presets.presetItems.get(presetIndex);
            SaveForm frmSave = new SaveForm(listModel, preset);
            frmSave.setVisible(true);
            // The queue is cleared only when the save form reports that resizing happened;
            // otherwise the images stay listed.
            if(frmSave.resized)
            {
                listModel.removeAllElements();
            }
        } else {
            JOptionPane.showMessageDialog(jfrm, "Error: No files selected or no preset chosen.");
        }
    }

    /**
     * Used by the chooser: directories are accepted so the user can browse into folders, and files
     * are accepted by extension regardless of case.
     */
    public class ImageFileFilter extends FileFilter {

        @Override
        public boolean accept(File file) {
            for (String extension : allowedFileTypes) {
                if (file.getName().toLowerCase().endsWith(extension) || (file.isDirectory())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Images";
        }
    }

    public static void main(String[] args) {

        // The window is created on the event dispatch thread, where Swing components are meant to
        // be built.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                new MainForm();
            }
        });
    }
}
