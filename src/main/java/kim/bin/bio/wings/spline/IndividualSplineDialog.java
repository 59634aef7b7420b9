/*
 * Lets the user respline one wing image in a window of its own, leaving the original files
 * untouched until the end. The constructor reads the individual's ID from the first line of the
 * wing's cp file. It copies that cp file, its spline tif and the image named by the ID into a temp
 * subfolder of the working directory, and shows the copies in a DoubleImagePanel. The respline
 * button writes an individual asc file and a parameter file, runs RunWingsIO on the temp folder
 * and reloads the panel. Finishing moves the temp cp and tif back over the originals; finishing,
 * cancelling and closing all show the parent frame again and fire a Splining property change
 * before disposing.
 */
package kim.bin.bio.wings.spline;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import kim.bin.bio.wings.AnalysisMode;
import kim.bin.bio.wings.Parameters;
import kim.bin.bio.wings.RunWingsIO;
import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.images.DoubleImagePanel;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.io.file.FileCopy;
import kim.util.JGridBag;

/**
 * Dialog that contains the double image panel of a newly splined image. Only
 * the current image will be written to TEMPORARY files and dirs, so no original
 * files will be touched. After pressing 'finished resplining', the old
 * files will be deleted and replaced by the new ones.
 */
public class IndividualSplineDialog extends JFrame implements IndStatus, AnalysisMode {
	private JButton doThisImage = new JButton("Respline this image!");
	private JButton cancel = new JButton("Cancel");
	private JButton finished = new JButton("Finished resplining");
	private DoubleImagePanel images;
	GridBagLayout gb = new GridBagLayout();
	/**
	 * Parent frame that the finish, cancel and window-closing paths each make visible again.
	 */
	JFrame frame = null;
	Individual ind = null;
	/**
	 * Each original file has a twin of the same name under dir/temp; only the twins are edited,
	 * and the finished button moves the cp and tif twins back.
	 */
	File imageFile;
	File newImageFile;
	File splineFile;
	File newSplineFile;
	File cpFile;
	File newCpFile;

	String ID = "";
	File dir = null;
	File splineDir = null;

	public IndividualSplineDialog(JDialog d, Wings w, int current, float scale) {
		// The dialog argument is not used; a fresh JFrame, not yet visible, becomes the parent
		// instead.
		this(new JFrame(), w, current, scale);
	}

	public IndividualSplineDialog(JFrame f, Wings w, int current, float scale) {
	super("Resplining a single image");
		frame = f;
		dir = w.getDir();
		splineDir = new File(dir, "temp");
		System.out.println(splineDir);
		// mkdirs also creates dir itself if it is missing; an existing temp folder is reused as it
		// is.
		if (!splineDir.exists()) {
			splineDir.mkdirs();
		}
		try {
			// For current = 3 the names are wing3.cp, temp/wing3.cp and, further down, wing3.tif.
			cpFile = new File(dir, "wing" + current + ".cp");
			newCpFile = new File(dir, "temp" + File.separator + "wing" + current + ".cp");
			BufferedReader dis;
			dis = new BufferedReader(new FileReader(cpFile));
			String line = dis.readLine();
			dis.close();

			// An empty cp file gives a null line, and a first line with fewer than three tokens
			// throws NoSuchElementException; neither is an IOException, so both escape the
			// constructor.
			StringTokenizer firstLine = new StringTokenizer(line, " \t");
			// the ID is the third token of the first line
			ID = firstLine.nextToken();
			ID = firstLine.nextToken();
			ID = firstLine.nextToken();

			System.out.println("DoubleImagePanel: " + ID);
			ind = (Individual) w.individuals.get(ID);

			 imageFile = new File(dir, ID);
			 newImageFile = new File(dir, "temp" + File.separator + ID);
			 splineFile = new File(dir, "wing" + current + ".tif");
			 newSplineFile = new File(dir, "temp" + File.separator + "wing" + current + ".tif");

			 // copy the current cp file, spline image and image to the temp dir
			 FileCopy.plain(cpFile, newCpFile);
			 FileCopy.generic(splineFile, newSplineFile, true);

			 FileCopy.generic(imageFile, newImageFile, true);

			 images = new DoubleImagePanel(new File(dir, "temp"), current, scale);
			 getContentPane().setLayout(new GridBagLayout());
			JGridBag.constrain(this, images, 0, 0, 10, 1);
			JGridBag.constrain(this, this.doThisImage, 0, 1, 1, 1);
			JGridBag.constrain(this, this.cancel, 1, 1, 1, 1);
			JGridBag.constrain(this, this.finished, 2, 1, 1, 1);

			validate();
			pack();
			setVisible(true);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}

		doThisImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A cp file must be selected in the shared static list before resplining is
				// allowed.
				if (Wings.cp0List.getSelectedIndex() == -1) {
					JOptionPane.showMessageDialog(w,
						"Please select first a *.cp# file !");
				}
				else {
					System.out.println("Start: " + w.getASC(false));
					// first make a temporary individual asc file
					// from which the spline can be made
					try {
						ASCFile.saveIndividual(w,
							new File(splineDir, w.getASC(false) + ".individual.asc"),
							true, ind);
						w.log("File read, converted and saved as:");
						w.log(w.getASC(false) + ".individual.asc");
						// now create a parameter file for the analysis
						Parameters.save(w, INDIVIDUAL, Wings.root, "parameters.txt",
										"" + current);
						// The panel is reloaded from splineDir only after RunWingsIO has been
						// constructed, so it shows what that run left in temp.
						new RunWingsIO(w, splineDir);

						images.newImage(splineDir, current, scale);

					}
					catch (FileNotFoundException fnfe) {
						w.log("Start: " + fnfe);
						fnfe.printStackTrace();
					}
					catch (IOException ioe) {
						w.log("Start: " + ioe);
						ioe.printStackTrace();
					}
				}

			}
		});

		finished.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				  frame.setVisible(true);
				  try {
					images.setInProgress();
					// delete all original files with this name
					cpFile.delete();
					splineFile.delete();

					 // and replace them with the new
					 if (newCpFile.renameTo(cpFile)) {
						 System.out.println("Renamed cp-file! (" + newCpFile + " -> " + cpFile + ")");
					 }
					 else {
					 JOptionPane.showMessageDialog(IndividualSplineDialog.this,
						 "Unable to rename " + newCpFile + " to " + cpFile + " !",
							"Problem with renaming file!", JOptionPane.WARNING_MESSAGE);
					 }
					 if (newSplineFile.renameTo(splineFile)) {
						 System.out.println("Renamed tiff-file! (" + newSplineFile + " -> " + splineFile + ")");
					 }
					 else {
							 JOptionPane.showMessageDialog(IndividualSplineDialog.this,
								 "Unable to rename " + newSplineFile + " to " + splineFile + " !",
									"Problem with renaming file!", JOptionPane.WARNING_MESSAGE);
					 }
					System.out.println(new File(dir,"temp"+File.separator+w.getNTS(false)));
				}
				catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
				 // Listeners on the Splining property are told the dialog is done; cancel and
				 // window closing send the same change.
				 firePropertyChange("Splining", false, true);
				 dispose();
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(true);
				frame.validate();
				// now activate the parent frame
				firePropertyChange("Splining", false, true);
				dispose();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.setVisible(true);
				firePropertyChange("Splining", false, true);
				dispose();
			}
		});

	}
}
