/*
 * Shrinks each plain file in a directory to half size and writes it as a TIFF into a "small"
 * subdirectory, which is created if absent. The constructor does all the work and then exits the
 * JVM. main takes the directory from its single argument or, otherwise, from a file dialog. Each
 * file is loaded, rescaled by 0.5 and saved, and a failure on one file is printed and skipped.
 */
package kim.bin.bio.wings.images;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import kim.image.ImageFile;
import kim.image.ScalableImage;

public class MinJPG_TIFF  {
  public MinJPG_TIFF(String dir) {
    File[] fileList = new File(dir).listFiles();
    File smallDir = new File(dir, "small");
    if (!smallDir.exists()) {
      smallDir.mkdirs();
    }
    File in = null;
    File out = null;
    String name = null;
    BufferedImage jpg = null;
    RenderedImage scaled = null;
    for (int x = 0; x < fileList.length; x++) {
      in = fileList[x];
      if (! in.isDirectory()) {
        name = in.getName();
        int dot = name.lastIndexOf(".");
        //files without an extension keep their whole name.
        out = new File(smallDir, (dot < 0 ? name : name.substring(0, dot)) + ".tif");
        try {
          jpg = ImageFile.load(in, "tiff");
          scaled = ScalableImage.rescale(jpg, (float) .5);
          ImageFile.save(scaled, out, "tiff");
          jpg = null;
          scaled = null;
        }
        catch (Exception e) {e.printStackTrace();}
      }
     }
    // Ends the whole process once the loop finishes, so creating this object from other code also
    // terminates that program.
    System.exit(0);
  }
  public static void main(String args[]) {
    if (args.length != 1) {
      Frame f = new Frame();
      FileDialog fd = new FileDialog(f, "Open directory to reduce!");
      fd.show();
      // A null file name means the dialog was cancelled, and the program then ends with status 2.
      if (fd.getFile() == null) {
        System.exit(2);
      }
      new MinJPG_TIFF(fd.getDirectory());
    }
    else {
      new MinJPG_TIFF(args[0]);
    }
  }
}
