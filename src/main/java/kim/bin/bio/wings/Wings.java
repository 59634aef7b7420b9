package kim.bin.bio.wings;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import kim.awt.composite.JFileLocationPanel;
import kim.bin.bio.wings.debug.DebugIndividualDialog;
import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.fileTypes.ASCFilter;
import kim.bin.bio.wings.fileTypes.CP0Filter;
import kim.bin.bio.wings.fileTypes.DirFilter;
import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFile;
import kim.bin.bio.wings.fileTypes.LogFile;
import kim.bin.bio.wings.fileTypes.LogFilter;
import kim.bin.bio.wings.fileTypes.NTSFilter;
import kim.bin.bio.wings.fileTypes.OutlierFile;
import kim.bin.bio.wings.images.LMEditFrame;
import kim.bin.bio.wings.images.TiffViewer;
import kim.bin.bio.wings.individual.IndGroup;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.outliers.ManualOutlierSelectionDialog;
import kim.bin.bio.wings.outliers.OutlierDialog;
import kim.bin.bio.wings.outliers.Outliers;
import kim.bin.bio.wings.spline.ImportSplines;
import kim.bin.bio.wings.util.AboutWings;
import kim.bin.bio.wings.util.CP0copy;
import kim.bin.bio.wings.util.DefaultFiles;
import kim.bin.bio.wings.util.HTMLFrame;
import kim.util.JGridBag;

/**
 * The main window of Wings and the program's start. It holds the working directory, its files and
 * individuals, the settings for wingsio, and a button for each job.
 */
public class Wings extends JFrame implements WingsStatus, AnalysisMode, IndStatus {

  /** The start directory: wings.properties and parameters.txt lie here, and wingsio runs here. */
  public static File root = new File(System.getProperty("user.dir"));
  public static DefaultListModel cp0ListModel = new DefaultListModel();
  public static JList cp0List = new JList(cp0ListModel);

  public int dim = 2;
  public IndGroup individuals;
  /** Index at which the master files found in the working directory are listed. */
  public int cp0files = 0;
  public int ascFileSet = 0, logFileSet = 0, ntsFileSet = 0, workingDirSet = 0;
  public int startNo = 1000;
  public volatile int lastSplinedNo = 0;
  public volatile boolean finishedSplining = true;
  /** Old data sets were recorded at the size of their images, so they need no rescaling. */
  public boolean old = false;
  public int validIndividuals = 0;
  public int status = IDLE;

  private File dir = null;
  private String speciesName = "";
  private LandMarkDefinition LMDefinition = null;

  public JTextField workDir = new JTextField(30);
  public JFileLocationPanel workDirSelector = new JFileLocationPanel("workDir", root, new DirFilter(), JFileChooser.DIRECTORIES_ONLY);
  public JFileLocationPanel ascFile = new JFileLocationPanel("asc", root, new ASCFilter(true), JFileChooser.FILES_ONLY);
  public JFileLocationPanel logFile = new JFileLocationPanel("log", root, new LogFilter(true), JFileChooser.FILES_ONLY);
  public JFileLocationPanel ntsFile = new JFileLocationPanel("nts", root, new NTSFilter(true), JFileChooser.FILES_ONLY);
  public JFileLocationPanel cp0FileSelector = new JFileLocationPanel("cp0", root, new CP0Filter(true), JFileChooser.FILES_ONLY);
  public JTextField startWing = new JTextField("1000", 6);
  public JTextField fraction = new JTextField("0.1", 4);

  public JSlider thresholdSlider = new JSlider(0, 20, 5);
  public JSlider openRadiusSlider = new JSlider(0, 10, 3);
  public JSlider strucElementSlider = new JSlider(0, 50, 15);
  public JSlider fillSizeSlider = new JSlider(0, 200, 80);
  public JSlider shortCleanSegmentSlider = new JSlider(0, 20, 5);
  public JSlider longCleanSegmentSlider = new JSlider(0, 20, 8);
  public JCheckBox debug = new JCheckBox("debug one individual");

  private JTextArea logArea = new JTextArea(12, 70);
  private JButton splineAll = new JButton("Spline all individuals");
  private JButton splineFraction = new JButton("Spline a random fraction");
  private JButton view = new JButton("View splined images");
  private JButton importSplines = new JButton("Import splines");
  private JButton findOutliers = new JButton("Find outliers");
  private JButton manualOutliers = new JButton("Manual outlier selection");
  private JButton defaultFiles = new JButton("Default spline files");
  private JButton help = new JButton("Help");
  private JButton about = new JButton("About");
  private JButton[] buttons = {splineAll, splineFraction, view, importSplines, findOutliers, manualOutliers, defaultFiles};

  public Wings() {
    super("Wings");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    individuals = new IndGroup(getLMDefinition(), dim, "");
    workDir.setEditable(false);
    logArea.setEditable(false);
    cp0List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JPanel files = new JPanel(new GridBagLayout());
    String[] names = {"Open working directory:", "Working directory:", "asc file:", "log file:", "nts file:", "Add master file:"};
    java.awt.Component[] fields = {workDirSelector, workDir, ascFile, logFile, ntsFile, cp0FileSelector};
    for (int x = 0; x < names.length; x++) {
      JGridBag.constrain(files, new JLabel(names[x]), 0, x, 1, 1, 2, 5, 2, 5);
      JGridBag.constrain(files, fields[x], 1, x, 1, 1, 2, 5, 2, 5);
    }
    JGridBag.constrain(files, new JLabel("Master files:"), 0, names.length, 1, 1, 2, 5, 2, 5);
    JGridBag.constrain(files, new JScrollPane(cp0List), 1, names.length, 1, 1, 2, 5, 2, 5);

    JPanel settings = new JPanel(new GridBagLayout());
    String[] labels = {"Start number:", "Threshold:", "Open radius:", "Structural element height:", "Fill size:",
      "Clean segment length:", "Clean segment length 2:", "Fraction to spline:"};
    java.awt.Component[] controls = {startWing, thresholdSlider, openRadiusSlider, strucElementSlider, fillSizeSlider,
      shortCleanSegmentSlider, longCleanSegmentSlider, fraction};
    for (int x = 0; x < labels.length; x++) {
      JGridBag.constrain(settings, new JLabel(labels[x]), 0, x, 1, 1, 2, 5, 2, 5);
      JGridBag.constrain(settings, controls[x], 1, x, 1, 1, 2, 5, 2, 5);
      if (controls[x] instanceof JSlider) {
        JSlider s = (JSlider) controls[x];
        s.setMajorTickSpacing(s.getMaximum() / 5);
        s.setPaintLabels(true);
      }
    }
    JGridBag.constrain(settings, debug, 0, labels.length, 2, 1, 2, 5, 2, 5);

    JPanel jobs = new JPanel(new GridBagLayout());
    JButton[] all = {splineAll, splineFraction, view, importSplines, findOutliers, manualOutliers, defaultFiles, help, about};
    for (int x = 0; x < all.length; x++) {
      JGridBag.constrain(jobs, all[x], x % 5, x / 5, 1, 1, 2, 2, 2, 2);
    }

    JPanel top = new JPanel(new BorderLayout());
    top.add(files, BorderLayout.CENTER);
    top.add(settings, BorderLayout.EAST);
    top.add(jobs, BorderLayout.SOUTH);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(logArea), BorderLayout.CENTER);

    workDirSelector.addPropertyChangeListener("workDir", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        openDir(new File(workDirSelector.getText(true)));
      }
    });
    cp0FileSelector.addPropertyChangeListener("cp0", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        addMaster(new File(cp0FileSelector.getText(true)));
      }
    });
    debug.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (debug.isSelected()) new DebugIndividualDialog(Wings.this, Wings.this).show();
      }
    });
    ActionListener jobListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object b = e.getSource();
        if (b == splineAll) spline(ALL_TEMP);
        else if (b == splineFraction) spline(FRACTION);
        else if (b == view) viewSplined();
        else if (b == importSplines) importSplines();
        else if (b == findOutliers) findOutliers();
        else if (b == manualOutliers) new ManualOutlierSelectionDialog(Wings.this).show();
        else if (b == defaultFiles) defaultFiles();
        else if (b == help) new HTMLFrame(Wings.this);
        else if (b == about) about();
      }
    };
    for (int x = 0; x < all.length; x++) {
      all[x].addActionListener(jobListener);
    }
    pack();
  }

  /**
   * Shows a message in the window and on the console.
   */
  public void log(String message) {
    System.out.println(message);
    logArea.append(message + "\n");
    logArea.setCaretPosition(logArea.getDocument().getLength());
  }

  public File getDir() {
    return dir;
  }

  public void setDir(File dir) {
    this.dir = dir;
  }

  public String getSpeciesName() {
    return speciesName;
  }

  public void setSpeciesName(String name) {
    speciesName = name;
  }

  /**
   * @param fullPath true for the path, false for the file name
   */
  public String getASC(boolean fullPath) {
    return ascFile.getText(fullPath);
  }

  public String getNTS(boolean fullPath) {
    return ntsFile.getText(fullPath);
  }

  /**
   * The landmark definition named by the landmark.definition property, loaded once.
   */
  public LandMarkDefinition getLMDefinition() {
    if (LMDefinition == null) {
      try {
        LMDefinition = LandMarkDefinitionFile.load(new File(System.getProperty("landmark.definition")));
      } catch (IOException ioe) {
        log("" + ioe);
      }
    }
    return LMDefinition;
  }

  /**
   * Up to ten individuals that are neither excluded nor outliers.
   */
  public Individual[] goodInd() {
    Individual[] good = new OutlierDialog(this).goodInd();
    ArrayList list = new ArrayList();
    for (int x = 0; x < good.length; x++) {
      if (good[x] != null && good[x].getState() != EXCLUDED && !good[x].isOutlier()) list.add(good[x]);
    }
    return (Individual[]) list.toArray(new Individual[0]);
  }

  public void enableButtons(boolean enable) {
    for (int x = 0; x < buttons.length; x++) {
      buttons[x].setEnabled(enable);
    }
  }

  /**
   * @return the index of the master file in the master list, -1 if it is not listed
   */
  public int checkCP0(File master) {
    return cp0ListModel.indexOf(master.getPath());
  }

  /**
   * Forgets the files found in the last working directory and its master files.
   */
  public void clear() {
    ascFileSet = 0;
    logFileSet = 0;
    ntsFileSet = 0;
    cp0files = 0;
    cp0ListModel.clear();
  }

  /**
   * Opens a working directory: its asc file, master files, log and nts files, splines and
   * outlier list.
   */
  public int openDir(File d) {
    status = ImportSplineDir.doIt(this, d);
    File list = new File(d, getSpeciesName() + ".list");
    if (status != IDLE && list.exists()) {
      try {
        Outliers.getOutliersFromFile(this, list);
      } catch (IOException ioe) {
        log("" + ioe);
      }
    }
    log("Status: " + status);
    return status;
  }

  /**
   * Copies a master file from elsewhere into the working directory and lists it.
   */
  public void addMaster(File source) {
    if (dir == null) {
      JOptionPane.showMessageDialog(this, "Please open a working directory first.");
      return;
    }
    File master = CP0copy.go(this, source);
    if (master != null && checkCP0(master) == -1) {
      cp0ListModel.addElement(master.getPath());
      log("Added master file: " + master);
    }
  }

  private boolean masterSelected() {
    if (cp0List.getSelectedIndex() != -1) return true;
    JOptionPane.showMessageDialog(this, "Please select first a *.cp# file !");
    return false;
  }

  /**
   * Reads the start number; the viewer searches up to lastSplinedNo, estimated from it.
   */
  private boolean readStartNo() {
    try {
      startNo = Integer.parseInt(startWing.getText().trim());
      lastSplinedNo = startNo + individuals.getImageCount() + 10;
      return true;
    } catch (NumberFormatException nfe) {
      JOptionPane.showMessageDialog(this, "The start number is not a number: " + startWing.getText());
      return false;
    }
  }

  /**
   * Splines the wings with wingsio on a thread of its own: all of them (ALL_TEMP) or a random
   * fraction (FRACTION). When wingsio is done, the log is read and the TiffViewer opens; if it
   * failed, the buttons come back and the status stays.
   * @return false if nothing was started
   */
  public boolean spline(final int mode) {
    if (!masterSelected() || !readStartNo()) return false;
    String asc = getASC(false);
    try {
      if (mode == FRACTION) {
        ASCFile.saveFraction(this, new File(dir, asc + ".checked.alt.asc.spl.fraction.asc"), true, true,
                             Double.parseDouble(fraction.getText().trim()));
      } else {
        ASCFile.save(this, new File(dir, asc + ".checked.asc"), false, true);
        ASCFile.save(this, new File(dir, asc + ".checked.alt.asc"), true, true);
      }
    } catch (IOException ioe) {
      log("" + ioe);
      return false;
    } catch (NumberFormatException nfe) {
      JOptionPane.showMessageDialog(this, "The fraction is not a number: " + fraction.getText());
      return false;
    }
    if (!Parameters.save(this, mode, root, "parameters.txt")) return false;
    enableButtons(false);
    new Thread() {
      public void run() {
        RunWingsIO wingsIO = new RunWingsIO(Wings.this, dir);
        if (!finishedSplining) {
          enableButtons(true);
          return;
        }
        try {
          LogFile.add(Wings.this, new File(dir, logFile.getText(false)));
        } catch (IOException ioe) {
          log("" + ioe);
        }
        status = (mode == FRACTION) ? PARTIAL_SPLINED : ALL_SPLINED;
        enableButtons(true);
        wingsIO.start();
      }
    }.start();
    return true;
  }

  public void viewSplined() {
    if (!readStartNo()) return;
    new TiffViewer(this);
  }

  /**
   * Rejects the individuals without splines, then imports the splines of the others afresh, so
   * their edits are numbered as after splining.
   */
  public void importSplines() {
    individuals.reset();
    if (!Rejections.check(this, LOG, SPLINED)) log("Some individuals were rejected.");
    status = ImportSplines.all(this);
  }

  /**
   * Finds the outliers, adds them to the species' outlier list and opens them for editing.
   */
  public void findOutliers() {
    enableButtons(false);
    File list = new File(dir, getSpeciesName() + ".list");
    try {
      int iteration = list.exists() ? Outliers.getOutliersFromFile(this, list) + 1 : 1;
      Individual[] outs = new Outliers(this).findOutliers(this, iteration, true);
      if (outs != null) {
        OutlierFile.add(outs, list, iteration);
        editOutliers(outs);
        return;
      }
      log("No outliers found.");
    } catch (IOException ioe) {
      log("" + ioe);
    }
    enableButtons(true);
  }

  /**
   * Shows ten good individuals, then the outliers for editing; the buttons are enabled afterwards.
   */
  public void editOutliers(final Individual[] outliers) {
    status = EDITED;
    JOptionPane.showMessageDialog(this, "The first editor shows you 10 good individuals, do NOT edit!");
    final LMEditFrame good = new LMEditFrame("Good individuals", this, goodInd());
    good.addPropertyChangeListener("Good individuals", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        good.dispose();
        JOptionPane.showMessageDialog(Wings.this, "The second editor shows you the outlier individuals, PLEASE edit!");
        final LMEditFrame wrong = new LMEditFrame("Wrong individuals", Wings.this, outliers);
        wrong.addPropertyChangeListener("Wrong individuals", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent e) {
            wrong.dispose();
            enableButtons(true);
          }
        });
      }
    });
  }

  public void defaultFiles() {
    if (masterSelected()) DefaultFiles.go(this);
  }

  private void about() {
    JDialog d = new JDialog(this, "About Wings", true);
    d.getContentPane().add(new AboutWings());
    d.pack();
    d.setLocationRelativeTo(this);
    d.setVisible(true);
  }

  /**
   * Reads wings.properties of dir into the system properties.
   * @return false if the file is missing or one of the three locations does not exist
   */
  public static boolean loadProperties(File dir) {
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(new File(dir, "wings.properties"))) {
      props.load(in);
    } catch (IOException ioe) {
      return false;
    }
    String[] keys = {"wingsio.dir", "landmark.definition", "splining.tif"};
    for (int x = 0; x < keys.length; x++) {
      if (!new File(props.getProperty(keys[x], "")).exists()) return false;
    }
    for (String key : props.stringPropertyNames()) {
      System.setProperty(key, props.getProperty(key));
    }
    return true;
  }

  /**
   * Without a valid wings.properties in the start directory the Preferences dialog asks for the
   * locations first.
   */
  public static void main(String[] args) {
    if (!loadProperties(root)) {
      new Preferences(new JFrame());
    }
    new Wings().setVisible(true);
  }
}
