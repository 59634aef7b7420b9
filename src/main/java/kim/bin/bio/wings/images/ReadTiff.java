/*
 * Loads an image file through JAI's "fileload" operation, and the class cannot be instantiated.
 */
package kim.bin.bio.wings.images;

import java.awt.image.RenderedImage;

import javax.media.jai.JAI;

/**
 * Reads a Tiff file.
 */
public class ReadTiff {

	private ReadTiff() {}

	public static RenderedImage getTiff(String filename) {
		return JAI.create("fileload", filename);
	}
}
