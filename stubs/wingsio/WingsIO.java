/*
 * Plain stand-in, written for Wings, for the external wingsio.exe: the image-analysis engine, a
 * Windows program that cannot be had and is not rebuilt. It finds no veins in the images; it moves
 * the master's splines onto each wing by the similarity transform that takes the master's two
 * landmarks onto the wing's two, and writes the files Wings reads. stubs/wingsio.exe starts it.
 */
package wingsio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class WingsIO {

  /**
   * Reads parameters.txt of the working directory: data directory, start number, master, asc,
   * log and nts file, then the settings as value TAB label (threshold first, debug files last).
   */
  public static void main(String[] args) throws IOException {
    List<String> p = Files.readAllLines(new File("parameters.txt").toPath());
    File dir = new File(p.get(0));
    int start = Integer.parseInt(p.get(1).trim());
    List<String> master = lines(new File(dir, p.get(2)));
    int threshold = Integer.parseInt(p.get(6).split("\t")[0]);
    boolean debug = p.get(12).startsWith("1");
    String[] h = master.get(0).split("\\s+");
    double[] from = {Double.parseDouble(h[3]), Double.parseDouble(h[4]), Double.parseDouble(h[5]), Double.parseDouble(h[6])};
    List<String> asc = lines(new File(dir, p.get(3)));
    System.out.println("wingsio stand-in: " + asc.size() + " wings in " + dir + ", master " + p.get(2));
    for (int i = 0; i < asc.size(); i++) {
      String[] c = asc.get(i).split("\\s+");
      File image = new File(dir, c[0]);
      if (c.length < 11 || !image.exists()) {
        System.err.println("wing" + (start + i) + ": no image " + image);
        continue;
      }
      double[] to = {Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3]), Double.parseDouble(c[4])};
      String code = "wing" + (start + i);
      spline(dir, code, String.join(" ", java.util.Arrays.copyOf(c, 11)), master, from, to, new File(dir, p.get(4)), new File(dir, p.get(5)));
      Files.copy(image.toPath(), new File(dir, code + ".tif").toPath(), StandardCopyOption.REPLACE_EXISTING);
      if (debug) {
        debugFiles(dir, image, threshold);
        debug = false;
      }
      System.out.println(code + ": " + c[0]);
    }
  }

  /**
   * Writes code.cp (the asc fields, then the moved splines) and adds a log line and an NTS row.
   */
  static void spline(File dir, String code, String fields, List<String> master, double[] from, double[] to,
                     File log, File nts) throws IOException {
    // z' = a z + b as complex numbers takes (from[0], from[1]) to (to[0], to[1]) and so on.
    double sx = from[2] - from[0], sy = from[3] - from[1], tx = to[2] - to[0], ty = to[3] - to[1];
    double d = sx * sx + sy * sy;
    double ar = (tx * sx + ty * sy) / d, ai = (ty * sx - tx * sy) / d;
    double br = to[0] - (ar * from[0] - ai * from[1]), bi = to[1] - (ar * from[1] + ai * from[0]);
    PrintWriter cp = new PrintWriter(new FileWriter(new File(dir, code + ".cp")));
    StringBuilder row = new StringBuilder();
    cp.println("# Image: " + fields);
    int splines = Integer.parseInt(master.get(1).trim()), points = 0, line = 2;
    cp.println(splines);
    for (int s = 0; s < splines; s++) {
      int n = Integer.parseInt(master.get(line++).trim());
      cp.println(n);
      for (int k = 0; k < n; k++, points++) {
        String[] xy = master.get(line++).trim().split("\\s+");
        double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
        double nx = ar * x - ai * y + br, ny = ai * x + ar * y + bi;
        cp.println(nx + " " + ny);
        row.append(row.length() == 0 ? "" : " ").append(nx).append(' ').append(ny);
      }
    }
    cp.close();
    append(log, code + " " + splines + " " + points + " " + fields.split(" ")[0]);
    append(nts, row.toString());
  }

  /**
   * Stage 1 is the image in gray stretched to full contrast, stages 2 to 7 that image made black
   * where it is darker than its mean less the threshold; wing1000.tif is the image itself.
   */
  static void debugFiles(File dir, File image, int threshold) throws IOException {
    BufferedImage in = ImageIO.read(image);
    int w = in.getWidth(), h = in.getHeight(), min = 255, max = 0;
    int[] gray = new int[w * h];
    for (int k = 0; k < gray.length; k++) {
      int rgb = in.getRGB(k % w, k / w);
      gray[k] = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
      min = Math.min(min, gray[k]);
      max = Math.max(max, gray[k]);
    }
    BufferedImage stretched = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
    BufferedImage binary = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
    long sum = 0;
    for (int k = 0; k < gray.length; k++) {
      gray[k] = (max == min) ? gray[k] : 255 * (gray[k] - min) / (max - min);
      sum += gray[k];
      stretched.getRaster().setSample(k % w, k / w, 0, gray[k]);
    }
    for (int k = 0; k < gray.length; k++) {
      binary.getRaster().setSample(k % w, k / w, 0, gray[k] < sum / gray.length - threshold ? 0 : 1);
    }
    for (int x = 1; x < 8; x++) {
      ImageIO.write(x == 1 ? stretched : binary, "tiff", new File(dir, "debugfile" + x + ".tiff"));
    }
    Files.copy(image.toPath(), new File(dir, "wing1000.tif").toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  static List<String> lines(File f) throws IOException {
    List<String> out = new ArrayList<String>();
    for (String s : Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
      if (s.trim().length() > 0) out.add(s.trim());
    }
    return out;
  }

  static void append(File f, String line) throws IOException {
    PrintWriter out = new PrintWriter(new FileWriter(f, true));
    out.println(line);
    out.close();
  }
}
