package kim.bin.bio.wings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a working directory as a user keeps one (wing images, an asc file, a master), the
 * locations wings.properties gives, and answers to the message dialogs.
 */
public class Fixture {

  public static final File MASTER = new File("src/test/resources/master.cp0");
  /** The file the next file chooser is answered with; null cancels it. */
  public static File choice = null;
  /** Messages (and file chooser titles) of the dialogs answered so far. */
  public static final List<String> messages = new ArrayList<String>();

  private static final java.util.Set<Window> seen = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Window, Boolean>());

  static {
    System.setProperty("wingsio.dir", new File("stubs/wingsio.exe").getAbsolutePath());
    System.setProperty("landmark.definition", new File("ExampleLabDrosoWing.definition").getAbsolutePath());
    System.setProperty("splining.tif", new File("Splining.tif").getAbsolutePath());
    Thread answer = new Thread() {
      public void run() {
        while (true) {
          try {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                for (Window w : Window.getWindows()) {
                  Component c = (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0)
                    ? ((JDialog) w).getContentPane().getComponent(0) : null;
                  // A dialog is answered once it was seen showing before, as hiding a modal dialog
                  // the moment it shows can leave its caller waiting.
                  if (c != null && seen.add(w)) continue;
                  if (c instanceof JOptionPane) {
                    messages.add("" + ((JOptionPane) c).getMessage());
                    System.out.println("Message: " + ((JOptionPane) c).getMessage());
                    ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                    w.dispose();
                  } else if (c instanceof JFileChooser) {
                    messages.add(((JFileChooser) c).getDialogTitle());
                    ((JFileChooser) c).setSelectedFile(choice);
                    if (choice == null) ((JFileChooser) c).cancelSelection();
                    else ((JFileChooser) c).approveSelection();
                  }
                }
              }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    answer.setDaemon(true);
    answer.start();
  }

  /** The master's control points, spline by spline. */
  public static double[][][] masterSplines() throws Exception {
    List<String> lines = Files.readAllLines(MASTER.toPath());
    double[][][] splines = new double[Integer.parseInt(lines.get(1))][][];
    int line = 2;
    for (int s = 0; s < splines.length; s++) {
      splines[s] = new double[Integer.parseInt(lines.get(line++))][];
      for (int k = 0; k < splines[s].length; k++) {
        String[] xy = lines.get(line++).split(" ");
        splines[s][k] = new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
      }
    }
    return splines;
  }

  /**
   * A new working directory Test with n wings ind1000.tif ... (each the master's splines drawn
   * turned, sized and moved a little), the asc file Test.asc and the master Test.cp0. The asc
   * coordinates are twice the image's, as Wings rescales them by 2.
   */
  public static File workDir(int n, String sex) throws Exception {
    return workDir(n, sex, false, -1);
  }

  /**
   * As above; splined also writes the checked asc file and each wing's wingN.tif and wingN.cp as
   * wingsio does,
   * with the control points moved as in its image and then each a little at random, as real
   * wings vary, and those of wing number displaced (0 for the first) moved far.
   */
  public static File workDir(int n, String sex, boolean splined, int displaced) throws Exception {
    File dir = Files.createTempDirectory("wings").toFile();
    Files.copy(MASTER.toPath(), new File(dir, "Test.cp0").toPath());
    double[][][] master = masterSplines();
    Random random = new Random(n);
    PrintWriter asc = new PrintWriter(new File(dir, "Test.asc"));
    for (int i = 0; i < n; i++) {
      double a = (random.nextDouble() - 0.5) * 0.1, s = 0.9 + random.nextDouble() * 0.1;
      double[] t = {s * Math.cos(a), s * Math.sin(a), 5 + random.nextDouble() * 20, 10 + random.nextDouble() * 15};
      BufferedImage image = new BufferedImage(340, 270, BufferedImage.TYPE_BYTE_GRAY);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, 340, 270);
      g.setColor(Color.darkGray);
      g.setStroke(new BasicStroke(2));
      for (double[][] spline : master) {
        for (int k = 1; k < spline.length; k++) {
          double[] p = move(t, spline[k - 1]), q = move(t, spline[k]);
          g.drawLine((int) p[0], (int) p[1], (int) q[0], (int) q[1]);
        }
      }
      ImageIO.write(image, "tiff", new File(dir, "ind" + (1000 + i) + ".tif"));
      double[] l1 = move(t, new double[] {57.357642, 45.076922}), l2 = move(t, new double[] {281.17, 100.56});
      String fields = " Jordan 19_May_01 10:0" + (i % 10) + " strainA " + sex;
      asc.println("ind" + (1000 + i) + ".tif " + 2 * l1[0] + " " + 2 * l1[1] + " " + 2 * l2[0] + " " + 2 * l2[1] + fields + " 5.0E-5");
      if (splined) {
        ImageIO.write(image, "tiff", new File(dir, "wing" + (1000 + i) + ".tif"));
        PrintWriter cp = new PrintWriter(new File(dir, "wing" + (1000 + i) + ".cp"));
        cp.println("# Image: ind" + (1000 + i) + ".tif " + l1[0] + " " + l1[1] + " " + l2[0] + " " + l2[1] + fields + " 1.0E-4");
        cp.println(master.length);
        for (int sp = 0; sp < master.length; sp++) {
          cp.println(master[sp].length);
          for (int k = 0; k < master[sp].length; k++) {
            double[] p = move(t, master[sp][k]);
            double far = (i == displaced && (sp == 0 && k > 2 && k < 7 || sp > 0 && sp < 5 && k == master[sp].length - 1)) ? 30 : 0;
            cp.println((p[0] + far + random.nextGaussian()) + " " + (p[1] + far / 2 + random.nextGaussian()));
          }
        }
        cp.close();
      }
    }
    asc.close();
    if (splined) Files.copy(new File(dir, "Test.asc").toPath(), new File(dir, "Test.asc.checked.asc").toPath());
    return dir;
  }

  static double[] move(double[] t, double[] p) {
    return new double[] {t[0] * p[0] - t[1] * p[1] + t[2], t[1] * p[0] + t[0] * p[1] + t[3]};
  }

  /** A Wings window on the working directory, with its master selected. */
  public static Wings open(File dir) {
    Wings w = new Wings();
    w.openDir(dir);
    Wings.cp0List.setSelectedIndex(0);
    return w;
  }

  /** The first showing window whose title starts with title, or null. */
  public static Window window(String title) {
    for (Window w : Window.getWindows()) {
      String t = (w instanceof java.awt.Frame) ? ((java.awt.Frame) w).getTitle() : (w instanceof java.awt.Dialog) ? ((java.awt.Dialog) w).getTitle() : "";
      if (w.isShowing() && t.startsWith(title)) return w;
    }
    return null;
  }

  /** The first component of the type in c whose text is text (any text if null), or null. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    List<T> all = findAll(c, type, text);
    return all.isEmpty() ? null : all.get(0);
  }

  /** The components of the type in c whose text is text (any text if null), depth first. */
  public static <T extends Component> List<T> findAll(Container c, Class<T> type, String text) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(findAll((Container) child, type, text));
      }
    }
    return found;
  }

  /** Presses and releases the mouse on c, as the listeners of the first commit expect. */
  public static void click(Component c) {
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Runs main of the class in a JVM of its own, started in dir, and returns its exit code and
   * then its output.
   */
  public static String[] java(File dir, String mainClass, String... args) throws Exception {
    List<String> command = new ArrayList<String>(java.util.Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path"), mainClass));
    command.addAll(java.util.Arrays.asList(args));
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    return new String[] {"" + p.waitFor(), out};
  }

  /** Waits up to a minute for the condition. */
  public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    for (int x = 0; x < 600 && !condition.call(); x++) {
      Thread.sleep(100);
    }
  }
}
