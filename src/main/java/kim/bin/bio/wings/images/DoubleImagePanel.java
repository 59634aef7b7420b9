/*
 * Shows a spline image beside its source image, with a label naming both. newImage reads the first
 * line of wingN.cp in the given directory, takes its third token as the source image file name,
 * and points the two panes at wingN.tif and that file. The first call creates the panes and later
 * calls reuse them. setInProgress puts one placeholder image, from the "splining.tif" system
 * property, in both panes.
 */
package kim.bin.bio.wings.images;

import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import kim.image.ScrollableImagePane;
import kim.util.JGridBag;

/**
 * DoubleImagePanel
 * A object to display both the spline image and the original image together in a
 * panel.
 */
public class DoubleImagePanel extends JPanel {
	private ScrollableImagePane splineImagePane, originalImagePane;
	private JLabel name = new JLabel("No images for display selected.");
	private String ID;
	/**
	 * True until the panes exist; it tells newImage whether to build them or reuse them.
	 */
	private boolean start=true;
	private String header="";
	/**
	 * Read from the system property named splining.tif; if that property is unset, new File(null)
	 * throws NullPointerException.
	 */
	File inProgressImage = new File(System.getProperty("splining.tif"));
	File dir=null;

	//constructor
	public DoubleImagePanel(File fileLocation, int current, float scale) throws IOException {
		// This must run before the layout calls, since it creates the two panes they add.
		newImage(fileLocation,current,scale);

		//add the stuff to the panel
		this.setLayout(new GridBagLayout());
		JGridBag.constrain(this,name,0,0,2,1);
		JGridBag.constrain(this,originalImagePane,0,1,1,1);
		JGridBag.constrain(this,splineImagePane,1,1,1,1);
		this.validate();
	}

	public void setInProgress() throws FileNotFoundException, IOException {
		System.out.println("DoubleImagePanel (inProgressImage): "+inProgressImage);
		originalImagePane.set(inProgressImage);
		splineImagePane.set(inProgressImage);
	}

	public void newImage(File fileLocation, int current, float scale) throws FileNotFoundException, IOException {
		dir=fileLocation;
		// Only the first line is read; its first two tokens are skipped and the third is the
		// source file name, so a line "a b img1.tif" sets ID to img1.tif.
		BufferedReader dis = new BufferedReader(new FileReader(new File(fileLocation,"wing"+current+".cp")));
		String line = dis.readLine();
		dis.close();
		StringTokenizer firstLine = new StringTokenizer(line," \t");
		firstLine.nextToken();
		firstLine.nextToken();
		ID = firstLine.nextToken();

		System.out.println("DoubleImagePanel: "+ID);

		if (start) {
			splineImagePane = new ScrollableImagePane(new File(fileLocation,"wing"+current+".tif"),scale);
			originalImagePane = new ScrollableImagePane(new File(fileLocation,ID),scale);
			start=false;
		} else {
			originalImagePane.set(new File(fileLocation,ID));
			splineImagePane.set(new File(fileLocation,"wing"+current+".tif"));
		}
		name.setText(fileLocation+File.separator+"wing"+current+".tif based on "+ fileLocation+File.separator+ID);
	}

	public void rescaleImages(float scale) {
		splineImagePane.rescaleImage(scale);
		originalImagePane.rescaleImage(scale);
	}

	/**
	 * Returns the name taken from the last newImage call, relative to the directory passed to it.
	 */
	public String originalImageFileName() {
		return ID;
	}
}
