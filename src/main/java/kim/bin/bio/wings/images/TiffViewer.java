/*
 * Shows splined wing images, stored as wingN.tif with a matching wingN.cp, from one directory in a
 * DoubleImagePanel, one number at a time within a range. The constructor finds the first number
 * that has both files, builds the panel through newImage, lays out the controls and wires the
 * listeners. next and previous scan forward or backward for an existing .tif and reload the panel
 * through newImage. The field current holds the shown number and is shared by every handler. When
 * a Wings project is set, reject also marks the individual EXCLUDED, respline opens a splining
 * dialog, and next picks up the project's updated lastSplinedNo.
 */
package kim.bin.bio.wings.images;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.text.NumberFormatter;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.spline.IndividualSplineDialog;
import kim.util.JGridBag;

public class TiffViewer extends JFrame implements IndStatus {
	
	/**
	 * Each entry is turned into a factor by the scaling listener, which strips the trailing '%'
	 * and divides by 100, so "150%" gives 1.5.
	 */
	String[] scales = {"100%", "125%", "150%", "175%", "200%", "225%", "250%", "275%", "300%"};
	
	JComboBox scaling = new JComboBox(scales);
	
	private JLabel scalingL = new JLabel("Magnification:");

	private JLabel goL = new JLabel("Go to image number:");

    private JFormattedTextField currentNo;
	
	private JButton next = new JButton("next");

	private JButton previous = new JButton("previous");

	private JButton reject = new JButton("reject");
	
	private JButton respline = new JButton("respline");
	
	private RenderedImage splineImage = null;

	private RenderedImage originalImage = null;

	private RenderedImage rescaledSplineImage = null;

	private RenderedImage rescaledOriginalImage = null;

	GridBagLayout gb = new GridBagLayout();
	
	private JPanel buttons = new JPanel(gb);
	
	private DoubleImagePanel images;
	
	/**
	 * Number of the image being shown; the button, key and field handlers all read and move it.
	 */
	private int current = 0;
			
	File dir = null;
	
	private int startNo = 0;

	/**
	 * Upper bound for forward scans; next may replace it with the project's value.
	 */
	private int lastSplinedNo = 0;
	
	SeekableStream splinedOldImage = null;
	
	SeekableStream splinedNewImage = null;
	
	SeekableStream originalOldImage = null;
	
	SeekableStream originalNewImage = null;
	
	Wings w = null;
			
	/**
	 * Magnification passed on every panel load, so a newly shown image keeps the chosen size.
	 */
	float scale = 1f;
	
	String ID = "";
	
	/**
	 * True until the first DoubleImagePanel is built; newImage creates the panel once and then
	 * only reloads it.
	 */
	boolean start = true;
	
	File currentTiffFile = null;

	File currentCpFile = null;

	
	/**
	 * Takes the directory and range from the project, then stores w; the listeners read w when
	 * their events fire, so they see this value.
	 */
	public TiffViewer(Wings w){
		this(w.getDir(), w.startNo, w.lastSplinedNo);
		this.w = w;
	}
	
	public TiffViewer(File dir, int startNo, int lastSplinedNo){
		super("TiffViewer version 1.05");
		this.dir = dir;

		start = true;

		if(w == null){
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		} else {
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		}
		
		// range of image numbers to show
		this.startNo = startNo;
		// A bound not above startNo is replaced by 2000; for example startNo 1000 with
		// lastSplinedNo 1000 gives a range of 1000 to 2000.
		if(lastSplinedNo > startNo){
			this.lastSplinedNo = lastSplinedNo;
		} else {
			this.lastSplinedNo = 2000;
		}
		
		
        // Format for starting image number
        NumberFormat intNumberFormat = NumberFormat.getIntegerInstance();
        intNumberFormat.setGroupingUsed(false);
        NumberFormatter startformatter = new NumberFormatter(intNumberFormat);
        // Setting the minimum to startNo makes the field refuse numbers below the range.
        startformatter.setMinimum(new Integer(startNo));
        startformatter.setMaximum(new Integer(Integer.MAX_VALUE));
        currentNo = new JFormattedTextField(startformatter);
        currentNo.setValue(new Integer(startNo));
        currentNo.setColumns(5);
		
		// Starts one below startNo because the loop increments before testing, so startNo itself
		// is the first number checked.
		current = startNo - 1;
		
		// find first spline
		int startImage = current;
		currentTiffFile = new File(dir, "wing" + current +".tif");
		currentCpFile = new File(dir, "wing" + current +".cp");
		// Finds the first number with both a .tif and a .cp file, up to the bound set above.
		do {
			current++;
			// If no pair is found up to the bound, current falls back to startNo - 1 and newImage
			// is still tried on that number.
			if(current > this.lastSplinedNo){
				current = startImage;
				break;
			}			
			currentTiffFile = new File(dir, "wing" + current +".tif");
			currentCpFile = new File(dir, "wing" + current +".cp");			
		} while(!(currentTiffFile.exists() && currentCpFile.exists()));
		System.out.println("TiffViewer: Next: " + current);

		
		// load the first image
		newImage(current);
		// images stays null when the first panel could not be built, because newImage only prints
		// the IOException; the frame is then disposed before any listener is added.
		if(images == null){
			JOptionPane.showMessageDialog(null, "No splined image to show in " + dir + " from number " + startNo + " to " + this.lastSplinedNo + " !");
			dispose();
			return;
		}

		// layout buttons
		JGridBag.constrain(buttons, reject,		0, 0, 1, 1);		
		JGridBag.constrain(buttons, goL, 1, 0, 1, 1);
		JGridBag.constrain(buttons, currentNo, 2, 0, 1, 1);
		JGridBag.constrain(buttons, scalingL, 3, 0, 1, 1);
		JGridBag.constrain(buttons, scaling,  4, 0, 1, 1);
		JGridBag.constrain(buttons, previous,  5, 0, 1, 1);
		JGridBag.constrain(buttons, next,	 6, 0, 1, 1);
		JGridBag.constrain(buttons, respline,	 8, 0, 1, 1);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(images, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		
		validate();
		pack();
		show();

		
		// ======================================================================
		// Listeners
		
		// Respline
		respline.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){				
				if(w != null){
					// respline an image of a Wings project
					try {
						// Only works with a project. It marks the panel as in progress and hides
						// the viewer. When the dialog fires "Splining", the viewer is shown again
						// and the same number is reloaded at the current scale.
						images.setInProgress();
						
						setVisible(false);
												
						IndividualSplineDialog resplineDialog = new IndividualSplineDialog(TiffViewer.this, w, current, scale);
						resplineDialog.addPropertyChangeListener("Splining", new PropertyChangeListener(){
							public void propertyChange(PropertyChangeEvent e){
								System.out.println(e);
								// show images
								try {
									setVisible(true);
									images.newImage(dir, current, scale);										
								} catch(FileNotFoundException fnfe){
									fnfe.printStackTrace();
								} catch(IOException ioe){
									ioe.printStackTrace();
								}
							}
						});
						
						
						
					} catch(FileNotFoundException fnfe){
						fnfe.printStackTrace();
					} catch(IOException ioe){
						ioe.printStackTrace();
					}
				}
			}
		});

		
		
		// Next image
		next.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				next();
			}
		});
		
		previous.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				previous();
			}
		});
		
		//reject a spline/original image
		reject.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){				
				// All paths, including the original file name taken from the panel, are read
				// before next or previous moves current and reloads the panel. The panel is then
				// switched to another number before the files are moved. If neither direction
				// finds an image, the same one stays shown.
				File oldSplinedFile 	= new File(dir, "wing" + current + ".tif");
				File newSplinedFile 	= new File(dir, "rejects" + File.separator + "wing" + current + ".tif");

				String ID 				= images.originalImageFileName();
				File oldOriginalFile 	= new File(dir, ID);
				File newOriginalFile 	= new File(dir, "rejects" + File.separator + ID);

				
				File oldCPFile 	= new File(dir, "wing" + current + ".cp");
				File newCPFile 	= new File(dir, "rejects" + File.separator + "wing" + current + ".cp");
				
				if(w != null){
					w.individuals.setState(ID, EXCLUDED);
				}

				// next image
				if(!next()){
					// was end of dir, last image to show
					previous();					
				}
				
				// move images and cp-files
				new File(dir, "rejects").mkdirs();
				// Each rename is its own statement, so all three moves are attempted even after
				// one fails; a single warning is shown if any of them failed.
				boolean moved = oldOriginalFile.renameTo(newOriginalFile);
				moved &= oldSplinedFile.renameTo(newSplinedFile);

				moved &= oldCPFile.renameTo(newCPFile);
				if(!moved){
					JOptionPane.showMessageDialog(TiffViewer.this,
						"Unable to move " + ID + ", " + oldSplinedFile.getName() + " and " + oldCPFile.getName() + " to " + new File(dir, "rejects") + " !",
						"Problem with renaming file!", JOptionPane.WARNING_MESSAGE);
				}
				
			}
		});
		
		// select magnification
		scaling.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String f = (String) scaling.getSelectedItem();
				// Removes the trailing '%' before parsing.
				f= f.substring(0,f.length()-1);
				scale = Float.parseFloat(f)/100;
				images.rescaleImages(scale);
				pack();
			}
		});
		
		// action to go to a certain image by its number
        currentNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Jumps only to a number with both a .tif and a .cp file; otherwise the current
            	// image is shown again.
            	int no = Integer.parseInt(e.getActionCommand());
            	if(new File(dir, "wing" + no +".tif").exists() && new File(dir, "wing" + no +".cp").exists()){
            		current = no;
            	}
            	newImage(current);
            }
        });


		// notify listeners when the window is closed
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				// Fires the "tiffViewer" property from false to true when the window is closing,
				// so registered listeners can react to it.
				firePropertyChange("tiffViewer", false, true);
			}
		});
		
		
		// The same arrow mapping is added to the frame and to every control: right calls next and
		// left calls previous, so the arrows work whichever component has focus.
		addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("this " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});
		
		next.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("next " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});
		
		previous.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("previous " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});
		
		reject.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("reject " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});

		respline.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("reject " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});

		scaling.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				System.out.println("reject " + e.getKeyCode());
				if(e.getKeyCode() == KeyEvent.VK_RIGHT){
					next();
				}
				if(e.getKeyCode() == KeyEvent.VK_LEFT){
					previous();
				}				
			}
		});


		
	}
	
	/**
	 * Refreshes the bound from the project first, then steps forward until a .tif exists. Unlike
	 * the constructor, it does not check for the .cp file. If the scan passes the bound, current
	 * is restored and false is returned without a reload. Example: from 1005, with wing1006.tif
	 * missing and wing1007.tif present, it shows 1007.
	 */
	private boolean next(){
		lastSplined();
		// find next existing spline
		int startImage = current;
		do {
			current++;
			if(current > lastSplinedNo){
				current = startImage;
				return false;
			}
		} while(!(new File(dir, "wing" + current +".tif")).exists());
		newImage(current);
		return true;
	}

	/**
	 * Mirrors next, but is bounded below by startNo and does not refresh the upper bound.
	 */
	private boolean previous(){
		// find previous existing spline
		int startImage = current;
		do {
			current--;
			if(current < startNo){
				current = startImage;
				return false;
			}
		} while(!(new File(dir, "wing" + current +".tif")).exists());
		newImage(current);
		return true;
	}

	/**
	 * The parameter shadows the field, which is left unchanged here. The number field is updated
	 * only after a load that succeeds; an IOException is printed and the old number stays
	 * displayed.
	 */
	private void newImage(int current){
		try {
			if(start){
				images = new DoubleImagePanel(dir, current, scale);
				start = false;
			} else {
				images.newImage(dir, current, scale);
			}
			currentNo.setValue(new Integer(current));
		} catch(IOException ioe){
			ioe.printStackTrace();
		}
		validate();
	}
	
	/**
	 * Adopts the project's lastSplinedNo whenever it differs, whether larger or smaller.
	 */
	private void lastSplined(){
		if(w != null){
			if(w.lastSplinedNo != lastSplinedNo){
				// there are more images to show
				lastSplinedNo = w.lastSplinedNo;
			}
		}
	}

	public static void main(String[] args) {
		// Standalone run over numbers 1000 to 1209 with no project, so reject only moves files and
		// respline does nothing.
		new TiffViewer(new File("D:\\wings\\java\\"), 1000, 1209);
	}
}
