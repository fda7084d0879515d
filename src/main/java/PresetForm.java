/*
 * Modal dialog for editing the stored resize presets. The left list mirrors presets.presetItems
 * index for index; selecting an entry first writes the form back into the previously shown item,
 * then loads the new one into the width and height spinners, the crop checkbox and six radio
 * buttons. Those buttons share one group whose add order matches the PresetItem.CropMode ordinals,
 * so a button's position is the stored crop mode. Add, rename and remove change the in-memory list
 * and the list model together; only OK writes the form back and saves everything to preferences,
 * while Cancel just disposes.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PresetForm extends JDialog {

    JPanel panePresets;
    JPanel paneSelected;
    JPanel paneOkCancel;
    JButton btnOk;
    JButton btnCancel;
    JButton btnSave;
    JButton btnPresetAdd;
    JButton btnPresetRename;
    JButton btnPresetRemove;
    JSpinner txtWidth;
    JSpinner txtHeight;
    JCheckBox chxCrop;
    JPanel paneCropOptions;
    JPanel paneNoCropOptions;
    JList listPresets;
    DefaultListModel listModel = new DefaultListModel();
    /**
     * This dialog's own instance, read from preferences in loadPresets; edits stay here until OK
     * saves them.
     */
    Presets presets;
    ButtonGroup btngrpCropOptions = new ButtonGroup();
    /**
     * Index of the preset whose values the form currently shows, or -1 for none;
     * updateSelectedPreset writes into this index, so it must lag the list selection until the
     * form has been written back.
     */
    int selectedIndex = -1;
    public PresetForm() {

        initFrame();
        initPresetsPane();
        initSelectedPane();
        initOkCancelPane();

        // Nothing is selected at first, so the editing controls start disabled and zeroed.
        enablePresetsPane(false);

        add(panePresets, BorderLayout.LINE_START);
        add(paneSelected, BorderLayout.CENTER);
        add(paneOkCancel, BorderLayout.PAGE_END);

        loadPresets();

    }

    private void initFrame() {
        setTitle("Edit Presets");
        getContentPane().setLayout(new BorderLayout(5, 5));
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setSize(650, 500);
        setResizable(false);
        setLocationRelativeTo(null);
        // Application modality makes setVisible block the caller until dispose, which MainForm
        // depends on to reload presets afterwards.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(600, 500));
        setIconImage(Toolkit.getDefaultToolkit().getImage("resize-picture-icon.png"));
    }

    private void initPresetsPane() {
        panePresets = new JPanel();
        panePresets.setLayout(new BoxLayout(panePresets, BoxLayout.Y_AXIS));
        panePresets.setBorder(BorderFactory.createTitledBorder("Presets"));
        panePresets.setPreferredSize(new Dimension(210, 200));

        listPresets = new JList(listModel);
        JScrollPane paneList = new JScrollPane(listPresets);
        paneList.setPreferredSize(new Dimension(210, 500));
        JPanel panePresetsBtns = new JPanel();
        btnPresetAdd = new JButton("+");
        btnPresetRemove = new JButton("-");
        btnPresetRename = new JButton("Rename");
        btnPresetRemove.setEnabled(false);
        btnPresetRename.setEnabled(false);

        panePresetsBtns.add(btnPresetAdd);
        panePresetsBtns.add(btnPresetRemove);
        panePresetsBtns.add(btnPresetRename);

        panePresets.add(paneList);
        panePresets.add(panePresetsBtns);

        btnPresetRename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rename is enabled only while an entry is selected, so idx is a valid index here;
                // the current name is offered as the starting text.
                int idx = listPresets.getSelectedIndex();
                String s = (String) JOptionPane.showInputDialog(
                        panePresets,
                        "Rename the preset:",
                        "Rename Preset",
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        presets.presetItems.get(idx).name);

                // Only apply a non-empty name.
                if (s != null && (s.length() > 0)) {
                    presets.presetItems.get(idx).name = s;
                    listModel.set(idx, s);
                }
            }
        });

        btnPresetAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String s = (String) JOptionPane.showInputDialog(
                        panePresets,
                        "Add a preset:",
                        "Add Preset",
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        "");

                // Only add a preset with a non-empty name.
                if (s != null && (s.length() > 0)) {
                    // New presets start at 0x0 with crop mode 0; selecting the new last row fires
                    // the selection listener, which writes back the previous entry and loads this
                    // one into the form.
                    presets.presetItems.add(new PresetItem(s, 0, 0, 0));
                    listModel.addElement(s);
                    listPresets.setSelectedIndex(listModel.size() - 1);
                }
            }
        });

        btnPresetRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int idx = listPresets.getSelectedIndex();
                presets.presetItems.remove(idx);
                // The removed preset must not be written back when the selection changes.
                selectedIndex = -1;
                // Removing the selected row changes the list selection and fires the listener,
                // which loads whatever row is now selected or disables the form.
                listModel.remove(idx);
            }
        });

        listPresets.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fillFormWithSelected();
            }
        });
    }

    private void initSelectedPane() {
        paneSelected = new JPanel();
        paneSelected.setLayout(new BoxLayout(paneSelected, BoxLayout.Y_AXIS));
        paneSelected.setBorder(BorderFactory.createTitledBorder("Modify Selected"));

        JPanel paneDimensions = new JPanel();
        // Two columns: the labels fill the first row and the spinners the second, so each label
        // sits above its spinner.
        paneDimensions.setLayout(new GridLayout(0, 2, 20, 5));
        paneDimensions.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        txtWidth = new JSpinner();
        txtHeight = new JSpinner();

        paneDimensions.add(new JLabel("Desired Width:"));
        paneDimensions.add(new JLabel("Desired Height:"));
        paneDimensions.add(txtWidth);
        paneDimensions.add(txtHeight);

        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.LEADING);
        JPanel paneCrop = new JPanel(layout);
        chxCrop = new JCheckBox("Force aspect ratio by cropping?");
        // Toggling the checkbox swaps which of the two option panels is enabled, without changing
        // the selected radio button.
        chxCrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCropModeOptions();
            }
        });
        paneCrop.add(chxCrop);

        paneCropOptions = new JPanel();
        paneCropOptions.setLayout(new GridLayout(0, 3));
        paneCropOptions.setBorder(BorderFactory.createTitledBorder("Crop Options"));
        // The three crop buttons are added first and the three no-crop buttons next, giving group
        // positions 0 to 5 in CropMode order; reordering these calls changes what every stored
        // cropMode means.
        paneCropOptions.add(createCropOptionPane("crop-tl.gif", "Top/left only"));
        paneCropOptions.add(createCropOptionPane("crop-br.gif", "Bottom/right only"));
        paneCropOptions.add(createCropOptionPane("crop-both.gif", "Both sides"));

        paneNoCropOptions = new JPanel();
        paneNoCropOptions.setLayout(new GridLayout(0, 3));
        paneNoCropOptions.setBorder(BorderFactory.createTitledBorder("Dont Crop"));
        paneNoCropOptions.add(createCropOptionPane("nocrop-width.gif", "Maintain width only"));
        paneNoCropOptions.add(createCropOptionPane("nocrop-height.gif", "Maintain height only"));
        paneNoCropOptions.add(createCropOptionPane("nocrop-stretch.gif", "Stretch Image"));
        // Crop starts unchecked, so the no-crop panel starts enabled.
        enableCropOptions(paneCropOptions, false);
        enableCropOptions(paneNoCropOptions, true);

        paneSelected.add(paneDimensions);
        paneSelected.add(paneCrop);
        paneSelected.add(paneCropOptions);
        paneSelected.add(paneNoCropOptions);
    }

    /**
     * Expects each child of pane to be a JPanel as built by createCropOptionPane, and enables or
     * disables its picture label and radio button together.
     */
    private void enableCropOptions(JPanel pane, boolean enabled) {
        pane.setEnabled(enabled);
        for (int i = 0; i < pane.getComponentCount(); i++) {

            JPanel paneCurrent = (JPanel) pane.getComponent(i);
            for (int n = 0; n < paneCurrent.getComponentCount(); n++) {
                paneCurrent.getComponent(n).setEnabled(enabled);
            }
        }
    }

    private JPanel createCropOptionPane(String filePath, String labelText) {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // An IOException or NullPointerException while reading the picture leaves the option with
        // only its radio button.
        try {
            BufferedImage myPicture = ImageIO.read(getClass().getResource(filePath));
            JLabel picLabel = new JLabel(new ImageIcon(myPicture));
            pane.add(picLabel);
        } catch (IOException e) {
        } catch (NullPointerException e) {
        }

        JRadioButton button = new JRadioButton(labelText);
        pane.add(button);
        // All six radio buttons join the one group, so at most one option is selected across both
        // panels.
        btngrpCropOptions.add(button);
        return pane;
    }

    private void initOkCancelPane() {
        paneOkCancel = new JPanel();
        paneOkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnOk = new JButton("  OK  ");
        btnCancel = new JButton("  Cancel  ");
        paneOkCancel.add(btnOk);
        paneOkCancel.add(btnCancel);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The visible form is written into the selected preset before saving, since edits
                // reach the item only on a selection change or here.
                updateSelectedPreset();
                presets.saveItemsToPreferences();
                dispose();
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Edits made in this dialog stay in its own Presets instance and are dropped
                // unsaved.
                dispose();
            }
        });

    }

    /**
     * Only the panel matching the checkbox is enabled; the other is greyed out but keeps its radio
     * button state.
     */
    private void updateCropModeOptions() {
        if (chxCrop.isSelected()) {
            enableCropOptions(paneCropOptions, true);
            enableCropOptions(paneNoCropOptions, false);
        } else {
            enableCropOptions(paneCropOptions, false);
            enableCropOptions(paneNoCropOptions, true);
        }
    }

    private void fillFormWithSelected() {
        // Runs before selectedIndex is updated, so the form's current values go to the previously
        // shown preset, not the newly selected one.
        updateSelectedPreset();
        selectedIndex = listPresets.getSelectedIndex();
        if (selectedIndex > -1) {
            enablePresetsPane(true);
            PresetItem currentItem = presets.presetItems.get(selectedIndex);
            txtWidth.setValue(currentItem.width);
            txtHeight.setValue(currentItem.height);

            // Crop modes 0 to 2 are the cropping ones and 3 to 5 the non-cropping ones; for
            // example "For Web" uses NO_KEEPWIDTH, mode 3, so the box is left unchecked.
            if (currentItem.cropMode < 3) {
                chxCrop.setSelected(true);
            } else {
                chxCrop.setSelected(false);
            }

            Enumeration<AbstractButton> btns = btngrpCropOptions.getElements();
            // Walks all six buttons in group order and selects only the one at the stored crop
            // mode position.
            for (int j = 0; j < 6; j++) {
                AbstractButton currentBtn = btns.nextElement();
                if (j == currentItem.cropMode) {
                    currentBtn.setSelected(true);
                } else {
                    currentBtn.setSelected(false);
                }
            }
            updateCropModeOptions();
            btnPresetRename.setEnabled(true);
            btnPresetRemove.setEnabled(true);
        } else {
            enablePresetsPane(false);
            btnPresetRename.setEnabled(false);
            btnPresetRemove.setEnabled(false);
        }
    }

    private void enablePresetsPane(boolean enabled) {
        if (!enabled) {
            // Disabling also resets the form to zero sizes and no crop choice, so nothing from the
            // last preset shows while none is selected.
            txtWidth.setValue(0);
            txtHeight.setValue(0);
            chxCrop.setSelected(false);
            enableCropOptions(paneCropOptions, false);
            enableCropOptions(paneNoCropOptions, false);
            Enumeration<AbstractButton> btns = btngrpCropOptions.getElements();
            for (int j = 0; j < 6; j++) {
                AbstractButton currentBtn = btns.nextElement();
                currentBtn.setSelected(false);
            }
        } else {
            updateCropModeOptions();
        }

        paneSelected.setEnabled(enabled);
        chxCrop.setEnabled(enabled);
        // Component 0 of paneSelected is the dimensions panel, so this toggles its two labels and
        // two spinners.
        for (int n = 0; n < ((JPanel) paneSelected.getComponent(0)).getComponentCount(); n++) {
            ((JPanel) paneSelected.getComponent(0)).getComponent(n).setEnabled(enabled);
        }
    }

    private void updateSelectedPreset() {

        // With no presets left, the spinners are reset and nothing is written back.
        if (presets.presetItems.size() == 0) {
            txtWidth.setValue(0);
            txtHeight.setValue(0);
            return;
        }

        if (selectedIndex > -1) {
            PresetItem selected = presets.presetItems.get(selectedIndex);
            // The spinners use the default number model holding Integer values, so the casts hold.
            selected.width = (Integer) txtWidth.getValue();
            selected.height = (Integer) txtHeight.getValue();
            Enumeration<AbstractButton> btns = btngrpCropOptions.getElements();

            int cropMode = 0;

            // The first selected button's group position becomes the crop mode; if none is
            // selected the mode stays 0, which is TOPLEFT.
            for (int j = 0; j < 6; j++) {
                AbstractButton currentBtn = btns.nextElement();
                if (currentBtn.isSelected()) {
                    cropMode = j;
                    break;
                }
            }
            selected.cropMode = cropMode;
            presets.presetItems.set(selectedIndex, selected);
        }
    }

    /**
     * Reads presets from preferences and lists their names in the same order, which keeps list
     * rows and presetItems indices aligned.
     */
    private void loadPresets() {
        presets = new Presets();
        for (int i = 0; i < presets.presetItems.size(); i++) {
            listModel.addElement(presets.presetItems.get(i).name);
        }
    }
}
