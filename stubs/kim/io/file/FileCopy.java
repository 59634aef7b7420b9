/*
 * Small working replacement, written for Wings, of kim.io.file.FileCopy, an outside library class
 * that cannot be had: copies files.
 */
package kim.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopy {

  private FileCopy() {
  }

  /**
   * Copies from onto to, replacing it.
   * @return to, or null if the copy failed
   */
  public static File plain(File from, File to) {
    try {
      generic(from, to, true);
      return to;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return null;
    }
  }

  /**
   * Copies from to a new file to; an existing file is not replaced.
   */
  public static void generic(File from, File to) throws IOException {
    generic(from, to, false);
  }

  public static void generic(File from, File to, boolean replace) throws IOException {
    if (replace) {
      Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } else {
      Files.copy(from.toPath(), to.toPath());
    }
  }
}
