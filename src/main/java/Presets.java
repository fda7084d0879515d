/*
 * Holds the preset list and persists it in the user preferences node for this class's package, one
 * entry per preset. Each new instance reloads from that node, and when nothing usable is stored it
 * seeds three built-in presets, which are written only when saveItemsToPreferences runs.
 */
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class Presets {

    public ArrayList<PresetItem> presetItems;
    private BufferedReader in;
    private Preferences preferences = Preferences.userNodeForPackage(getClass());

    Presets() {
        presetItems = new ArrayList<PresetItem>();
        loadItemsFromPreferences();
        if (presetItems.isEmpty()) {
            presetItems.add(new PresetItem("For Web", 800, 600, PresetItem.CropMode.NO_KEEPWIDTH));
            presetItems.add(new PresetItem("Desktop Background (Widescreen)", 1920, 1080, PresetItem.CropMode.BOTH));
            presetItems.add(new PresetItem("Thumbnail", 100, 100, PresetItem.CropMode.BOTH));
        }
    }

    public void loadItemsFromPreferences() {
        try {
            for (String key : preferences.keys()) {
                String preferenceLine = preferences.get(key, "");
                // Values of three characters or fewer are skipped rather than parsed.
                if (preferenceLine.length() > 3)
                    presetItems.add(new PresetItem(preferenceLine));
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    public void saveItemsToPreferences() {

        try {
            // The node is cleared first so that presets removed since the last save leave no stale
            // keys behind.
            preferences.clear();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }

        for (Integer i = 0; i < presetItems.size(); i++) {
            String output = presetItems.get(i).name + ";" + presetItems.get(i).width + ";" + presetItems.get(i).height + ";" + presetItems.get(i).cropMode;
            // Keys are list positions as strings; for example, the second default preset is stored
            // under "1" as "Desktop Background (Widescreen);1920;1080;2".
            preferences.put(i.toString(), output);
        }

    }
}
