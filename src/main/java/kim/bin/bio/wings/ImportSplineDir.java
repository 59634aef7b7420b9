package kim.bin.bio.wings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.fileTypes.ASCFilter;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.fileTypes.CPFilter;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public class ImportSplineDir implements IndStatus, WingsStatus {

  private ImportSplineDir() {
  }

/**
 * Finds ASC, LOG and nts files for given root directory, reads them all and finds .cp files.<P>
 * Checks if startdata have been adjusted (checke) and aligned (aligned)<P>
 * Previous step: find spline masterfiles and nts/log files<p>
 * Next Step: get wing-list and splinings.
 * @param wings Wings
 * @param dir File
 * @return int status code (IDLE if nothing was found, PARTIAL_SPLINED for start data only, otherwise the result of splined)
 */
  public static int doIt(Wings wings, File dir) {
    // Individuals are cleared before the null check, so even a null dir leaves the list empty.
    wings.individuals.clear();
    System.out.println("ImportSplineDir: " + dir);

    if (dir == null) {
      return IDLE;
    }

    // dir is working DIR, set all file choosers to dir so the user won't have to search through the whole computer...
    wings.setDir(dir);
    wings.workingDirSet = 1;
    wings.log("Selected: " + wings.getDir() + " as working directory.");
    wings.workDir.setText(wings.getDir() + "");
    wings.workDirSelector.setRootDir(wings.getDir());
    wings.ascFile.setRootDir(wings.getDir());
    wings.logFile.setRootDir(wings.getDir());
    wings.ntsFile.setRootDir(wings.getDir());
    wings.cp0FileSelector.setRootDir(wings.getDir());
    wings.clear();

    // dir must be a listable directory; listFiles returns null otherwise.
    File[] fileList = wings.getDir().listFiles();

    // Check if the basic files needed are available
    if (!startData(wings, fileList)) {
      System.out.println("ImportSplineDir: nothing");
      return IDLE;
    }
    // Runs after startData because the species name it sets is the prefix for default log and nts
    // names.
    LOGNTScheck(wings, fileList);

    if (!allSplined(wings, fileList)) {
      System.out.println("ImportSplineDir: startdata only!");
      return PARTIAL_SPLINED;
    }
    System.out.println("ImportSplineDir: startdata and adjusted");
    return splined(wings, dir);
  }

/**
 * Finds asc and master spline files. <P>
 * Reads asc file.
 * @param fileList File[]
 * @return boolean
 */
  private static boolean startData(Wings wings, File[] fileList) {
    File ascFile = null;
    String s;
    // Scans from the end, so among several matches the lowest-indexed file is the one kept and
    // shown.
    for (int x = fileList.length - 1; x >= 0; x--) {
      s = fileList[x] + "";
      s = s.substring(s.lastIndexOf(File.separator) + 1, s.length());

      // SAVE the ASC files & tell the final one
      if (s.endsWith(".asc")
         && (s.lastIndexOf(".") == s.indexOf("."))) {
        wings.log("ImportSplineDir(startData): Found asc-file: " + s);
        wings.ascFileSet++;
        wings.ascFile.setText(s);
        ascFile = fileList[x];
      }

      // get MASTER spline file (if it exists) - LIST them & tell the final one
      if ((s.endsWith(".cp0") || s.endsWith(".cp1") || s.endsWith(".cp2"))
         && (s.lastIndexOf(".") == s.indexOf("."))) {
        wings.log("ImportSplineDir(startData): Found spline data master file: " + wings.getDir() + File.separator + s);
        Wings.cp0ListModel.add(wings.cp0files, wings.getDir() + File.separator + s);
      }
    }

    // With several asc files the user must pick one; cancelling returns false and nothing is
    // imported.
    if (wings.ascFileSet > 1) {
      // Select correct ASC file....!       // add ONLY .ASC files!
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new ASCFilter(false));
      chooser.setCurrentDirectory(wings.getDir());
      chooser.setApproveButtonText("Select");
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle("ImportSplineDir(startData): Please select the correct ASC file");
      if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(wings)) {
        // if user cancels
        return false;
      }
      // if user approves
      ascFile = chooser.getSelectedFile();
      wings.ascFile.setText(ascFile.getName());
      wings.ascFileSet = 1;
    }

    // Species name is the text before the first dot, e.g. "ClemCons.asc" gives "ClemCons".
    if (wings.ascFileSet == 1) {
      String name = wings.ascFile.getText(false);
      System.out.println("ImportSplineDir(startData): " + name);
      wings.setSpeciesName(name.substring(0, name.indexOf(".")));
      if (!importAscFile(wings)) return false;

      wings.log("ImportSplineDir(startData): Start data available");

      Iterator list = wings.individuals.values().iterator();
      // Every individual read from the asc file gets factor 1 when wings.old is set, otherwise 2.
      double scale = (wings.old) ? 1f : 2f ;
      while (list.hasNext()) {
        ((Individual) list.next()).reScaling = scale;
      }
      wings.log("ImportSplineDir(adjusted): Rescaling factor (2) added.");
      return true;
    }

    if (wings.ascFileSet == 0) {
      wings.ascFile.setText("*.asc");
      JOptionPane.showMessageDialog(wings, "No *.asc file found.");
      wings.log("ImportSplineDir(startData): ERROR: No *.asc file found.");
      return false;
    }

    return true;
  }

/**
 * Returns TRUE if ALL spline data files found are adjusted and aligned.
 * @param fileList File[]
 * @return boolean
 */
  private static boolean allSplined(Wings wings, File[] fileList) {

    // Matches full paths, not bare names. True only for exactly one checked file with zero or one
    // alt file; duplicates of either give false.
    int checked = 0, alt = 0;
    String s;
    for (int x = fileList.length - 1; x >= 0; x--) {
      s = fileList[x] + "";

      if (s.endsWith(".asc.checked.alt.asc")) {
        wings.log("ImportSplineDir(adjusted): Found .asc.checked.alt.asc-file: " + s);
        alt++;
      }
      else if (s.endsWith(".asc.checked.asc")) {
        wings.log("ImportSplineDir(adjusted): Found .asc.checked.asc-file: " + s);
        checked++;
      }
    }

    if ((alt == 1) && (checked == 1)) {
      return true;
    }
    else if ((alt == 0) && (checked == 1)) {
      wings.log("ImportSplineDir(adjusted): likely old configuration, just risking that.....");
      return true;
    }
    else {
      return false;
    }
  }

/**
 * Reads the selected ASC file.
 * @param wings Wings
 * @return boolean, false if the file could not be read
 */
  public static boolean importAscFile(Wings wings) {

    System.out.println("Importing ASC file");

    try {
      ASCFile.read(wings, new File(wings.getDir(), wings.ascFile.getText(false)));
    }
    catch (FileNotFoundException fnfe) {
      wings.log(fnfe+"");
      fnfe.printStackTrace();
      return false;
    }
    catch (IOException ioe) {
      wings.log(ioe+"");
      ioe.printStackTrace();
      return false;
    }

    // lastSplinedNo is left unchanged when some individuals lack an image.
    if (wings.individuals.getImageCount() < wings.individuals.size()) {
      wings.log("ImportSplineDir(startData): Found " + wings.individuals.size() +
              " individuals in the asc file, but " + wings.individuals.getImageCount() +
              " with an image file!");
    }
    else {
      // E.g. startNo 1000 with 40 images gives 1050.
      wings.lastSplinedNo = wings.startNo + wings.individuals.getImageCount() + 10;
      wings.log("ImportSplineDir(startData): Found "+wings.individuals.getImageCount()+" individuals with corresponding images.");
    }

    return true;
  }

/**
 * Reads all cp files and adds them.<P>
 * @param dir File
 * @return int
 */
  public static int splined(Wings wings, File dir) {
    System.out.println("ImportSplineDir(splined): " + dir);
    FilenameFilter fnf = new CPFilter(false);
    int n = 0;
    File[] files = dir.listFiles(fnf);
    int noFiles = files.length;
    Individual ind = null;
    String fileName = "", name = "";
    // Status stays ALL_SPLINED unless at least one numbered cp file is read, which makes it EDITED.
    // An exception is caught below and skips only the rest of that file's wing.
    int status = ALL_SPLINED, count = 0;
    File f = null;
    boolean doubt = true;

    for (int x = 0; x < noFiles; x++) {

      try {
        System.out.println("Importing: " + files[x]);
        fileName = files[x].getName();
        // smth like ClemCons.1250.cp0
        if (fileName.lastIndexOf(".") == fileName.indexOf(".")) {
          ind = CPFile.add(files[x], wings);
          if (ind == null) continue;
          // Keyed by ID, so an entry already read from the asc file is replaced.
          wings.individuals.put(ind.ID, ind);
          if (!ind.imageFileExists()) {
            // EXCLUDED marks a missing image, SPLINED an image present; numbered cp files below set
            // CORRECTED.
            wings.individuals.setState(ind.ID, EXCLUDED);
          }
          else {
            wings.individuals.setState(ind.ID, SPLINED);
          }

          // if there is one cp, chances are there are more -> check
          name = fileName.substring(0, fileName.indexOf("."));
          System.out.println(name);
          count = 0;
          doubt = true;
          // Probes name.1.cp, name.2.cp, ... and tolerates one missing number. E.g. with 1 and 3
          // present: 2 misses, 3 is read, 4 misses and ends the loop. A second miss ends it even
          // after later hits.
          while (true) {
            count++;
            f = new File(dir,
                                    name + "." + count + ".cp");
            if (f.exists()) {
              // smth like ClemCons.1250.1.cp
              ind = CPFile.add(f, wings);
              if (ind != null) {
                status = EDITED;
                wings.individuals.setState(ind.ID, CORRECTED);
              }
            }
            else {
              if (!doubt) break;
              doubt = false;
            }
          }
        } // if clemcons.1250.cp0

      }
      catch (Exception e) {
        e.printStackTrace();
      }
    } // for all files
    return status;
  }


/**
 * Checks availability of log and nts file.
 * Sets default names if not available
 * @param wings Wings
 * @param fileList File[]
 * @return boolean
 */
  public static boolean LOGNTScheck(Wings wings, File[] fileList) {
    String s;
    for (int x = fileList.length - 1; x >= 0; x--) {
      s = fileList[x] + "";
      s = s.substring(s.lastIndexOf(File.separator) + 1, s.length());

      // SAVE the NTS and LOG files
      if (s.endsWith(".log")
         && (s.lastIndexOf(".") == s.indexOf("."))) {
        wings.log("ImportSplineDir(splined): Found log-file: " + s);
        // Each extra match resets the field to the wildcard and shows a dialog again; the counter
        // keeps counting.
        if (wings.logFileSet >= 1) {
          wings.logFile.setText("*.log");
          JOptionPane.showMessageDialog(wings, "More than 1 valid *.log file found. Please select manually!");
          wings.log("ImportSplineDir(splined) ERROR: More than 1 valid *.log file found.");
        }
        else {
          wings.logFile.setText(s);
        }
        wings.logFileSet++;
      }
      else if (s.endsWith(".nts")
         && (s.lastIndexOf(".") == s.indexOf("."))) {
        wings.log("ImportSplineDir(splined): Found nts-file: " + s);
        if (wings.ntsFileSet >= 1) {
          wings.ntsFile.setText("*.nts");
          JOptionPane.showMessageDialog(wings, "More than 1 valid *.nts file found. Please select manually!");
          wings.log("ImportSplineDir(splined) ERROR: More than 1 valid *.nts file found.");
        }
        else {
          wings.ntsFile.setText(s);
        }
        wings.ntsFileSet++;
      }
    }

    // False if either file is missing; missing ones get default names, e.g. "ClemCons.log".
    if ((wings.logFileSet != 0) && (wings.ntsFileSet != 0))
      {
      return true;
    }
    else {
      wings.log("ImportSplineDir(splined): No '*.log' and/or '*.nts' file found, generating new ones with prefix: " + wings.getSpeciesName());

      if (wings.logFileSet == 0) {
        wings.logFile.setText(wings.getSpeciesName() + ".log");
      }
      if (wings.ntsFileSet == 0) {
        wings.ntsFile.setText(wings.getSpeciesName() + ".nts");
      }
      return false;
    }
  }

}
