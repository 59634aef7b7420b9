/*
 * Writes a parameter file with one value per line in a fixed order: working directory, start
 * number, the selected spline master file, an ASC name picked by analysis mode, the log and nts
 * names, then six slider values and the debug flag. The AnalysisMode constants decide the
 * directory suffix, the ASC name and whether the cp file is copied into temp. Save logs and
 * returns false if anything throws.
 */
package kim.bin.bio.wings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import kim.io.file.FileCopy;

/**
 * <p>Title: Parameter saver class</p>
 */
public class Parameters implements AnalysisMode {

  private Parameters() {
  }

  /**
   * Takes the start-wing field's current text as the start number; the five-argument form does the
   * writing.
   */
  public static boolean save(Wings wings, int analysisMode, File root, String file) {
    return save(wings, analysisMode, root, file, wings.startWing.getText());
  }

  /**
   * Opens root/file for writing, replacing any existing file; autoflush is on, so lines written
   * before a failure stay in the file.
   */
  public static boolean save(Wings wings, int analysisMode, File root, String file, String startNo) {
    try (PrintWriter parameters = new PrintWriter(new BufferedWriter(new FileWriter(root + File.separator + file)), true)) {
      String workDir = wings.workDir.getText();
      // INDIVIDUAL mode points at the temp subfolder: workDir /data gives /data/temp/, while other
      // modes write /data/.
      if (analysisMode == INDIVIDUAL) {
        parameters.println(workDir + File.separator + "temp" + File.separator);
        System.out.println("> " +workDir + File.separator + "temp" + File.separator );

      }
      else {
        parameters.println(workDir + File.separator);
        System.out.println("> " +workDir + File.separator );
      }

      parameters.println(startNo);
      System.out.println("> "+startNo);

      // selected cp file; in INDIVIDUAL mode it is used from .../temp/
      String cp0 = (String) Wings.cp0List.getSelectedValue();
      // Keeps only the file name: "/data/Spec.cp0" becomes "Spec.cp0"; a name without a separator
      // stays whole because lastIndexOf gives -1.
      cp0 = cp0.substring(cp0.lastIndexOf(File.separator) + 1);

      if (analysisMode == INDIVIDUAL) {

        File oldCp0File = new File(workDir, cp0);
        File newCp0File = new File(workDir, "temp" + File.separator + cp0);
        // The copy happens only when temp has no file of that name, so an existing temp copy is
        // never overwritten.
        if (!newCp0File.exists()) {
          // If not, copy it to .../temp/
          FileCopy.plain(oldCp0File, newCp0File);
        }

      }

      parameters.println(cp0);

      String asc = wings.ascFile.getText(false);
      asc = asc.substring(asc.lastIndexOf(File.separator) + 1, asc.length());
      // Each mode appends its own suffix to the ASC name, e.g. Spec.asc gives
      // Spec.asc.checked.alt.debug.asc in DEBUG and plain Spec.asc in PERMANENT.
      if (analysisMode == DEBUG) {
        parameters.println(asc+".checked.alt.debug.asc");
        System.out.println("> " + asc + ".checked.alt.debug.asc");
      }
      else if (analysisMode == FRACTION) {
        parameters.println(asc+".checked.alt.asc.spl.fraction.asc");
        System.out.println(asc + ".checked.alt.asc.spl.fraction.asc");
      }
      else if (analysisMode == ALL_TEMP) {
        parameters.println(asc+".checked.alt.asc");
        System.out.println("> " + asc +".checked.alt.asc");
      }
      else if (analysisMode == INDIVIDUAL) {
        parameters.println(asc+".individual.asc");
        System.out.println("> " + asc + ".individual.asc");
      }
      else if (analysisMode == PERMANENT) {
        parameters.println(asc);
        System.out.println("> " + asc );
      }
      else {
        System.out.println("Parameters: UNKNOWN analysisMode value");
      }
      parameters.println(wings.logFile.getText(false));
      parameters.println(wings.ntsFile.getText(false));
      // Each slider value is written as an integer, then a tab and a label; the number inside the
      // label is fixed text, not the current value.
      parameters.println(wings.thresholdSlider.getValue() + "\tThreshold(5)");
      parameters.println(wings.openRadiusSlider.getValue() + "\tOpen radius(3)");
      parameters.println(wings.strucElementSlider.getValue() + "\tStructural element height(15)");
      parameters.println(wings.fillSizeSlider.getValue() + "\tFill size(80)");
      parameters.println(wings.shortCleanSegmentSlider.getValue() + "\tclean segment length(5)");
      parameters.println(wings.longCleanSegmentSlider.getValue() + "\tclean segment length 2(8)");
      // The debug checkbox is stored as 1 when selected and 0 otherwise.
      parameters.println( ((wings.debug.isSelected()) ? 1 : 0) + "\tdebugfiles(1=yes,0=no)");

      System.out.println("> " + wings.logFile.getText(false) );
      System.out.println("> " + wings.ntsFile.getText(false) );
      System.out.println("> " + wings.thresholdSlider.getValue() + "\tThreshold(5)");
      System.out.println("> " + wings.openRadiusSlider.getValue() + "\tOpen radius(3)");
      System.out.println("> " + wings.strucElementSlider.getValue() + "\tStructural element height(15)");
      System.out.println("> " + wings.fillSizeSlider.getValue() + "\tFill size(80)");
      System.out.println("> " + wings.shortCleanSegmentSlider.getValue() + "\tclean segment length(5)");
      System.out.println("> " + wings.longCleanSegmentSlider.getValue() + "\tclean segment length 2(8)");
      System.out.println("> " + ( (wings.debug.isSelected()) ? 1 : 0) + "\tdebugfiles(1=yes,0=no)");

      parameters.close();
    }
    catch (Exception e) {
      // Any exception, such as a failed write or copy, is logged and turns into false; lines
      // already written remain in the file.
      wings.log("" + e);
      return false;
    }
    return true;
  }

}
