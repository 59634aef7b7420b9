/*
 * Small working replacement, written for Wings, of kim.io.file.ReadDataFile, an outside library
 * class that cannot be had: reads a whole text file.
 */
package kim.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReadDataFile {

  private ReadDataFile() {
  }

  public static String getData(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
  }

  public static String getData(String fileName) throws IOException {
    return getData(new File(fileName));
  }
}
