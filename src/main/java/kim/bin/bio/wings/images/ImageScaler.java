package kim.bin.bio.wings.images;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import kim.image.ImageFile;
import kim.image.ScalableImage;

/**
 * ImageScaler
 * This class scales or dimensions down images to 1/2 or 1/4 size. Actually does
 * a whole lot more, but that is all it was intended to do at first....
 */
public class ImageScaler {
	/**
	 * Creates an instance of ImageScaler. Protected constructor
	 * because no state to save.
	 */
	protected ImageScaler() {
	}

	/**
	 * Reduces the size of all images in targetDirectory
	 */
	public static File reduceImages(File dir) {
		// A negative scale tells the two-argument form to derive the factor from image height.
		return reduceImages(dir,(float)-1.0);
	}

	/**
	 * Reduces the size of all images in targetDirectory by a factor specified by
	 * scale (ie, scale=1.0->not changed, scale=0.25->1/4 value, etc....)
	 */
	public static File reduceImages(File dir, float scale) {
		System.out.println(dir);
		// dir must be an existing directory, otherwise listFiles returns null and the loop fails.
		File[] fileList = dir.listFiles();
		File smallDir = new File(dir,"small");
		if (!smallDir.exists()) {
			smallDir.mkdirs();
		}

		File input = null;
 		FileImageInputStream in=null;
		FileImageOutputStream out= null;
		String name=null;
 		BufferedImage tiff = null;
		RenderedImage scaled = null;

		for (int x=0;x<fileList.length;x++) {
			input = fileList[x];

			//if not a directory
			if (!input.isDirectory()) {
				name = input.getName();
				//if the file starts with "wing" it is probably a whole set of image of wings
				//if the filename ends with ether .tif or .tiff, it will convert, otherwise it won't be treatied
				if ((!name.toLowerCase().startsWith("wing")) && (name.toLowerCase().endsWith(".tif") || name.toLowerCase().endsWith(".tiff"))) {
					try {
						//try to load the file
						in = new FileImageInputStream(input);
						// Only the extension is cut, so "a.b.tiff" becomes "a.b.tif".
						out = new FileImageOutputStream(new File(smallDir, name.substring(0,name.lastIndexOf("."))+".tif"));
						tiff = ImageFile.load(input,"tiff");

						//check if the scale need to be formulated to fit a height of 240
						float factor = scale;
						if (scale<0) {
							factor = 240.0f/tiff.getHeight();
							System.out.println(factor);
						}

						//scale and save as a new name - all files renamed to .tif
						scaled = ScalableImage.rescale(tiff,factor);
						ImageFile.save(scaled,out,"tiff");

						//clean up
						tiff = null;
						scaled = null;
						out = null;
						in.close();
					} catch (Exception e) {
						// A failure on one file is printed and the remaining files are still
						// processed.
						e.printStackTrace();
					}
				}
			}
		}

		return smallDir;
	}

	/**
	 * Without exactly one argument, asks for a directory, else takes the argument as one, and
	 * reduces its images to a quarter of their size
	 */
	public static void main(String[] args) {
		if (args.length!=1) {
				Frame f = new Frame();
				FileDialog fd = new FileDialog(f,"Open directory to reduce!");
				fd.show();
				// A cancelled dialog exits with status 2.
				if (fd.getFile()==null)	System.exit(2);
				reduceImages(new File(fd.getDirectory()),(float)0.25);
		}
		else reduceImages(new File(args[0]),(float)0.25);
		System.exit(0);
	}
}
