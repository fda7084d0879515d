/*
 * Tests for the preset editor. Each test starts with presets cleared and a fresh PresetForm.
 * saved() reads back what was persisted as "name;width;height;cropMode" through a new Presets, and
 * answer fills a titled input dialog and confirms it. The tests cover editing size and crop mode,
 * removal, adding and renaming through input dialogs, and the main window reloading its combo
 * after the editor closes by OK or by Cancel.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PresetFormTest {

    PresetForm form;

    @BeforeEach
    void open() throws Exception {
        Gui.clearPresets();
        form = Gui.get(PresetForm::new);
    }

    @AfterEach
    void dispose() throws Exception {
        Gui.edt(form::dispose);
    }

    static List<String> saved() {
        List<String> lines = new ArrayList<>();
        // A new Presets reads the preferences at call time, so this reflects only what OK saved.
        for (PresetItem item : new Presets().presetItems) {
            lines.add(item.name + ";" + item.width + ";" + item.height + ";" + item.cropMode);
        }
        return lines;
    }

    void answer(String title, String text) throws Exception {
        JOptionPane pane = Gui.optionPane(title);
        Gui.edt(() -> {
            // Setting the input and then the OK value stands in for typing a name and pressing OK.
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    @Test
    void okSavesChangedSizeAndCropModeAndLeavesRemovedPresetOut() throws Exception {
        Gui.edt(() -> {
            // Selecting index 0 first makes the edits apply to "For Web". Removing index 1 then
            // drops the desktop preset, so "Thumbnail" keeps size 100x100 and crop mode 2.
            form.listPresets.setSelectedIndex(0);
            form.txtWidth.setValue(640);
            form.txtHeight.setValue(480);
            form.chxCrop.doClick();
            Collections.list(form.btngrpCropOptions.getElements()).get(1).doClick(); // Bottom/right only
            form.listPresets.setSelectedIndex(1);
            form.btnPresetRemove.doClick();
            form.btnOk.doClick();
        });
        assertEquals(List.of("For Web;640;480;1", "Thumbnail;100;100;2"), saved());
    }

    @Test
    void addAndRenameTakeTheNamesGivenInTheirDialogs() throws Exception {
        SwingUtilities.invokeLater(form.btnPresetAdd::doClick);
        answer("Add Preset", "Square");
        // An added preset is appended at index 3, selected, and saved with width, height and crop
        // mode all 0.
        Gui.waitUntil(() -> form.listPresets.getSelectedIndex() == 3);
        SwingUtilities.invokeLater(form.btnPresetRename::doClick);
        answer("Rename Preset", "Big Square");
        Gui.waitUntil(() -> "Big Square".equals(form.listModel.get(3)));
        Gui.edt(form.btnOk::doClick);
        assertEquals("Big Square;0;0;0", saved().get(3));
    }

    @Test
    void mainWindowReloadsWhatOkSavedAndNothingOfWhatCancelDropped() throws Exception {
        MainForm main = Gui.get(MainForm::new);
        AtomicInteger reloads = new AtomicInteger();
        // Each DESELECTED event counts as one reload of the combo.
        main.cbxPreset.addItemListener(e -> reloads.addAndGet(e.getStateChange() == ItemEvent.DESELECTED ? 1 : 0));

        SwingUtilities.invokeLater(main.btnPreset::doClick);
        PresetForm cancelled = (PresetForm) Gui.dialog("Edit Presets");
        Gui.edt(() -> {
            cancelled.listPresets.setSelectedIndex(0);
            cancelled.btnPresetRemove.doClick();
            cancelled.btnCancel.doClick();
        });
        // Cancel still reloads the combo once, but the removal was never saved, so the labels and
        // the three saved presets stay as they were.
        Gui.waitUntil(() -> reloads.get() == 1);
        assertEquals(MainFormTest.DEFAULTS, Gui.get(() -> Gui.items(main.cbxPreset)));
        assertEquals(3, saved().size());

        SwingUtilities.invokeLater(main.btnPreset::doClick);
        PresetForm changed = (PresetForm) Gui.dialog("Edit Presets");
        Gui.edt(() -> {
            changed.listPresets.setSelectedIndex(0);
            changed.txtWidth.setValue(1024);
            changed.btnOk.doClick();
        });
        Gui.waitUntil(() -> reloads.get() == 2);
        // The new width shows in the label, while the height of 600 is unchanged.
        assertEquals("For Web [1024x600]", Gui.get(() -> main.cbxPreset.getItemAt(0)));
        Gui.edt(main.jfrm::dispose);
    }
}
