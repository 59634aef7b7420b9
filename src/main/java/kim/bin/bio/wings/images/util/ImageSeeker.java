package kim.bin.bio.wings.images.util;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.media.jai.JAI;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import kim.bin.bio.wings.images.ImageScaler;
import kim.image.ImageFile;
import kim.io.file.FileSelector;

/**
 * Crops every .tif or .tiff file in a directory to the same fixed region and writes the results to
 * its "croped" subfolder.
 */
public class ImageSeeker {
	protected ImageSeeker(){
		
	}
	
	/**
	 * dir must be an existing directory, since listFiles gives null otherwise and the loop then
	 * throws.
	 */
	public static File process(File dir){
		System.out.println(dir);
		File[] fileList = dir.listFiles();
		
		File cropedDir = new File(dir, "croped");
		if(!cropedDir.exists()) cropedDir.mkdirs();
		
		File input = null;
		FileImageInputStream in = null;		
		FileImageOutputStream out = null;		
		String name = null;
		BufferedImage tiff = null;
		RenderedImage croped = null;
		
		// these parameters seem to work well on the wings
		// they crop the image to a proportion 1:0.76
		float X = 150f;       // Upper Left X
		float Y = 50f;        // Upper Left Y
		// 632 - 150 = 482 pixels wide and 482 * 0.76 = 366.32 high, starting at (150, 50).
		float width = 632 - X;
        float height = width * (0.76f);  // New height
		ParameterBlock pb = new ParameterBlock();
		pb.add(X);
		pb.add(Y);
		pb.add(width);
		pb.add(height);
		
		        
		for(int x=0; x< fileList.length; x++){
			input= fileList[x];
			
			if(!input.isDirectory()){
				name = input.getName();
				if(name.toLowerCase().endsWith(".tif") || name.toLowerCase().endsWith(".tiff")){
					// load the unphotoshopped image
					try {
						in = new FileImageInputStream(input);
						// Only the extension is cut, so "a.b.tiff" becomes "a.b.tif".
						out = new FileImageOutputStream(new File(cropedDir, name.substring(0, name.lastIndexOf(".")) + ".tif"));
						
						tiff = ImageFile.load(in, "tiff");
						pb = new ParameterBlock();
						pb.addSource(tiff);

				        // The x origin.
				        pb.add(X);

				        // The y origin.
				        pb.add(Y);

				        // The render width.
				        pb.add(width);

				        // The render height.
				        pb.add(height);

				        // Create an operator to crop the image
				        croped = JAI.create("Crop", pb, null);
						ImageFile.save(croped, out, "tiff");
						
						tiff = null;
						croped = null;			
						in.close();

					} catch(Exception e){
						e.printStackTrace();
					} 
				}
			}
		}
		
		return cropedDir;
	}
	
	public static void main(String[] args){
		JFrame f = new JFrame();
		File dir = null;
		dir = FileSelector.selectSingleFile(f, dir, null, JFileChooser.DIRECTORIES_ONLY);
		// A cancelled chooser exits with status 2.
		if(dir == null) System.exit(2);
		File newDir = process(dir);
		
		ImageScaler.reduceImages(newDir);

		// The file chooser has started the AWT event thread, which would otherwise keep the JVM
		// running.
		System.exit(0);
	}

}
