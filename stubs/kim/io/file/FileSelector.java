/*
 * Small working replacement, written for Wings, of kim.io.file.FileSelector, an outside library
 * class that cannot be had: lets the user pick one file or directory.
 */
package kim.io.file;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileSelector {

  private FileSelector() {
  }

  /**
   * @param mode a JFileChooser selection mode
   * @return the chosen file, or null if the user cancelled
   */
  public static File selectSingleFile(Component parent, File dir, FileFilter filter, int mode) {
    JFileChooser chooser = new JFileChooser(dir);
    if (filter != null) chooser.setFileFilter(filter);
    chooser.setFileSelectionMode(mode);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
    return chooser.getSelectedFile();
  }
}
