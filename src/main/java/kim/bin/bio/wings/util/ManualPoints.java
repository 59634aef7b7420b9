package kim.bin.bio.wings.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * <p>Title: ManualPoints</p>
 * <p>Description: Repairs corrupted files by adding image= and lm= </p>
 */

public class ManualPoints {

  /**
   * Given a directory: writes an all.tps file in it with an LM=0 and IMAGE= entry for every file
   * @param dir The name of the directory to process.
   */
  public ManualPoints(String dir) {
    System.out.println(dir);
    try{
        File outFile = new File(dir,"all.tps");
      File[] fileList = new File(dir).listFiles();
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
      File in = null;
        // Now process the files
      for (int x = 0; x < fileList.length;x++) {
        in = fileList[x];
        System.out.println(in);
        // Each plain file yields an LM=0 line followed by its IMAGE= line; subdirectories are
        // skipped.
        if (!in.isDirectory()) {
          out.println("LM=0");
          out.println("IMAGE="+fileList[x].getName());
        }
        out.flush();
      }
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  /**
   * The main driver, this will call the constructor
   * <BR>If necessary it will show a FileChooser, if no argument is given.
   * @param args The commandline parameters for this program. The first index is assumed to be the name that contains the directory.
   */
  public static void main(String[] args) {
    System.out.println("Image JPG -> TIFF");
    if (args.length != 1) {
      Frame f = new Frame();
      FileDialog fd = new FileDialog(f, "Open nts-file that needs to be repaired!");
      fd.show();
      // A cancelled dialog exits with status 2.
      if (fd.getFile() == null) {
        System.exit(2);
      }
      // Only the directory of the picked file is processed.
      new ManualPoints(fd.getDirectory());
    } else {
      new ManualPoints(args[0]);
    }
  }
}
