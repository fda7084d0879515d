/*
 * Loads an image file, optionally crops it to the target aspect ratio, scales it with imgscalr,
 * and writes the result into an output directory. modifyImage drives the flow. A cropMode below 3
 * sends the image through cropImage first, then cropModeToScalrMode picks the scaling mode.
 * getImageFormat takes the writer format from the source path's extension. The output keeps the
 * source file name, with an optional suffix placed before the extension, and any failure is
 * reported as false rather than thrown.
 */
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;
import org.imgscalr.Scalr.Mode;

public class Resizer {

	
	/**
	 * Returns the text after the last dot of the whole path: "in/cat.png" gives "png", and a path
	 * with no dot comes back whole.
	 */
	private static String getImageFormat(String filepath) {
		String[] pathParts = filepath.split("\\.");
		System.out.println("path: " + filepath + " parts: " + pathParts.length);
		return pathParts[pathParts.length - 1];
	}
	
	/**
	 * Modes 3 and 4 keep the aspect ratio while matching the target width or height; every other
	 * value, unknown ones included, stretches to exactly width x height, which after cropImage
	 * already has the target ratio.
	 */
	private static Mode cropModeToScalrMode(int cropMode, int origWidth, int origHeight) {
		switch(cropMode) {
			case 0: return Mode.FIT_EXACT;
			case 1: return Mode.FIT_EXACT;
			case 2: return Mode.FIT_EXACT;
			case 3: return Mode.FIT_TO_WIDTH;
			case 4: return Mode.FIT_TO_HEIGHT;
			case 5: return Mode.FIT_EXACT;
		}
		
		return Mode.FIT_EXACT;
	}
	
	/**
	 * Keeps the largest region with the target aspect ratio, comparing cross products instead of
	 * dividing. For a 1000x500 source and a 200x200 target, 200*500 is not greater than 200*1000,
	 * so the width is cut: scale 500/200 = 2.5, tempWidth 500, and mode 2 starts at x =
	 * (1000-500)/2 = 250.
	 */
	private static BufferedImage cropImage(BufferedImage srcImage, int cropMode, int newWidth, int newHeight) {
		int origWidth = srcImage.getWidth();
		int origHeight = srcImage.getHeight();
		
    	System.out.println("cropping image...");

			if(newWidth * origHeight > newHeight * origWidth) { // preset relatively wider: crop the height
				float scale = (float) origWidth / newWidth;
				int tempHeight = (int) (newHeight * scale);
				
		    	System.out.println("cropping to (1): " + origWidth + "x" + tempHeight + " with " + scale);
		    	// Mode 0 keeps the bottom strip, mode 1 uses imgscalr's crop from the top-left
		    	// corner, and any other value keeps the centre.
		    	if(cropMode == 0) {
		    		return Scalr.crop(srcImage, 0, origHeight - tempHeight, origWidth, tempHeight);
		    	}
		    	else if(cropMode == 1) {
		    		return Scalr.crop(srcImage, origWidth, tempHeight);
		    	}
		    	else {
		    		return Scalr.crop(srcImage, 0, (origHeight - tempHeight) / 2, origWidth, tempHeight);
		    	}
			}
			else { // preset relatively taller: crop the width
				float scale = (float) origHeight / newHeight;
				int tempWidth = (int) (newWidth * scale);
				
		    	System.out.println("cropping to (2): " + tempWidth + "x" + origHeight + " with " + scale);
		    	// Same three placements along the width: right edge, left edge, centre.
		    	if(cropMode == 0) {
		    		return Scalr.crop(srcImage, origWidth - tempWidth, 0, tempWidth, origHeight);
		    	}
		    	else if(cropMode == 1) {
		    		return Scalr.crop(srcImage, tempWidth, origHeight);
		    	}
		    	else {
		    		return Scalr.crop(srcImage, (origWidth - tempWidth) / 2, 0, tempWidth, origHeight);
		    	}
			}
	}
	
	public static boolean modifyImage(String path, int cropMode, int width, int height, String outPath,
			String append) {
		System.out.println("Starting resize...");
	    try {
		    File file = new File(path);
		    BufferedImage srcImage = ImageIO.read(file);
		    
		    // possibly crop image first, if necessary
		    if(cropMode < 3) {
		    	srcImage = cropImage(srcImage, cropMode, width, height);
		    }
		    
		    // The mode depends on cropMode alone, so the image is rescaled to the requested box
		    // whether or not it was cropped.
		    BufferedImage scaledImage = Scalr.resize(srcImage, Scalr.Method.QUALITY,
		    		cropModeToScalrMode(cropMode, srcImage.getWidth(), srcImage.getHeight()),
		            width, height, Scalr.OP_ANTIALIAS);
	    	
		    String imgFormat = getImageFormat(path);
		    System.out.println("File format: " + imgFormat);
		    
		    String filename = file.getName();
		    
		    // Example: "a.b.png" with "-208x308" splits into a, b, png and is rebuilt as
		    // "a.b-208x308.png".
		    if(append.length() > 0) {
				// append "-208x308" (sample) to the filename, before the extension
				String[] filenameParts = filename.split("\\.");
				String newname = "";
				for(int i=0; i < filenameParts.length; i++) {
					if(i != filenameParts.length - 1) {
						newname += (i > 0 ? "." : "") + filenameParts[i];
					}
					else {
						newname += append + "." + filenameParts[i];
					}
				}
				
				filename = newname;
		    }
		    
		    File outputfile = new File( outPath + "/" + filename);
		    // ImageIO.write returns false when no writer exists for the format, and that result is
		    // passed straight to the caller.
		    boolean written = ImageIO.write(scaledImage, imgFormat, outputfile);
		    System.out.println("Finished resizing.");
		    return written;
	    }
	    catch(Exception e) {
	    	// Every exception ends here as false, so a batch caller can count the file as failed
	    	// and move on.
	    	System.out.println("Error while trying to resize file: " + path);
	    	return false;
	    }
	}
}
