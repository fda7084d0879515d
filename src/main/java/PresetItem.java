/**
 * One resize preset: a display name, a target width and height, and a crop mode stored as an int
 * equal to a CropMode ordinal, where 0 to 2 crop and 3 to 5 do not. Presets writes it as
 * name;width;height;cropMode, and the parsing constructor reads that form back.
 */
public class PresetItem {

    public String name;
    public int width;
    public int height;
    public int cropMode;

    public enum CropMode {

        TOPLEFT, BOTTOMRIGHT, BOTH, NO_KEEPWIDTH, NO_KEEPHEIGHT, NO_STRETCH
    };

    PresetItem(String name, int width, int height, int cropMode) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.cropMode = cropMode;
    }

    PresetItem(String name, int width, int height, CropMode cropMode) {
        this.name = name;
        this.width = width;
        this.height = height;
        // Stores the ordinal, so BOTH is kept as 2.
        this.cropMode = cropMode.ordinal();
    }

    /**
     * Parse a ";" delimited string and instantiate this object.
     */
    PresetItem(String parseMe) {
        try {
            String[] properties = parseMe.split(";");
            name = properties[0];
            width = Integer.parseInt(properties[1]);
            height = Integer.parseInt(properties[2]);
            cropMode = Integer.parseInt(properties[3]);
        } catch (NumberFormatException ex) {
            // A non-numeric field leaves that field and any after it at 0 and only logs the
            // message.
            System.out.println("Unable to parse saved settings.\n\nException Message:\n" + ex.getMessage());
        }
    }
}
