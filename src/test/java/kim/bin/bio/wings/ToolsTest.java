/*
 * Runs each standalone tool of Wings on files it writes into fresh temporary directories, then
 * checks the files or printed text the tool leaves. The helpers at the top make those directories,
 * write blank grayscale TIFFs and text, and read the results back. exits starts a tool through
 * Fixture.java with the given directory as its working directory and fails unless the tool ends
 * with exit code 0. ImageScaler, ImageSeeker's processing, MultiPageRead and DateParser are called
 * directly in this JVM instead. Each test works only in directories it made itself.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import kim.bin.bio.wings.images.ImageScaler;
import kim.bin.bio.wings.images.MultiPageRead;
import kim.bin.bio.wings.images.util.ImageSeeker;
import kim.bin.bio.wings.util.DateParser;

/**
 * The standalone tools, each on input made here; those that end the JVM run in one
 * of their own.
 */
public class ToolsTest {

  /**
   * Each call makes a new, empty directory, so tests never see each other's files.
   */
  static File dir() throws Exception {
    return Files.createTempDirectory("tool").toFile();
  }

  /**
   * Writes an all-black 8-bit grayscale image of the given size as TIFF through ImageIO; only the
   * size matters to the tests.
   */
  static File tiff(File dir, String name, int width, int height) throws Exception {
    File f = new File(dir, name);
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY), "tiff", f);
    return f;
  }

  static BufferedImage read(File dir, String name) throws Exception {
    return ImageIO.read(new File(dir, name));
  }

  static List<String> lines(File dir, String name) throws Exception {
    return Files.readAllLines(new File(dir, name).toPath());
  }

  static void write(File dir, String name, String text) throws Exception {
    Files.writeString(new File(dir, name).toPath(), text);
  }

  /**
   * run[0] is the exit code and run[1] the captured output, which becomes the failure message so
   * that a failing tool shows what it printed.
   */
  static void exits(File dir, String mainClass, String... args) throws Exception {
    String[] run = Fixture.java(dir, mainClass, args);
    assertEquals(run[1], "0", run[0]);
  }

  @Test
  public void imageScalerAndSeekerReduceAndCrop() throws Exception {
    File dir = dir();
    tiff(dir, "a.tif", 400, 300);
    tiff(dir, "b.x.tiff", 400, 300);
    tiff(dir, "wing1000.tif", 400, 300);
    write(dir, "notes.txt", "not an image");
    // At factor 0.25, 400 × 300 becomes 100 × 75 and the .tiff ending comes out as .tif; neither
    // the wing1000 image nor the text file is copied, leaving two files.
    File small = ImageScaler.reduceImages(dir, 0.25f);
    assertEquals(100, read(small, "a.tif").getWidth());
    assertEquals(75, read(small, "b.x.tif").getHeight());
    assertFalse(new File(small, "wing1000.tif").exists());
    assertEquals(2, small.list().length);

    File big = dir();
    tiff(big, "c.tif", 700, 500);
    // A 700 × 500 image is cropped to 482 wide and about 366 high (height checked within 1);
    // reducing that with no factor then gives height 240.
    File croped = ImageSeeker.process(big);
    assertEquals(482, read(croped, "c.tif").getWidth());
    assertEquals(366, read(croped, "c.tif").getHeight(), 1);
    assertEquals(240, read(ImageScaler.reduceImages(croped), "c.tif").getHeight());

    File mixed = dir();
    tiff(mixed, "p.tif", 40, 300);
    tiff(mixed, "q.tif", 40, 480);
    // Without a factor each image is brought to height 240 whatever its own height, so 300 and 480
    // both end at 240.
    File scaled = ImageScaler.reduceImages(mixed);
    assertEquals(240, read(scaled, "p.tif").getHeight());
    assertEquals(240, read(scaled, "q.tif").getHeight());
  }

  /** ImageSeeker with its directory chooser cancelled, run in a JVM of its own. */
  public static void main(String[] args) throws Exception {
    // The field is static, so this setting holds for the whole child JVM that runs this main and
    // never reaches the test JVM.
    Fixture.choice = null;
    ImageSeeker.main(args);
  }

  @Test(timeout = 60000)
  public void imageSeekerEndsWhenItsChooserIsCancelled() throws Exception {
    // Index 0 is the exit code: cancelling must end ImageSeeker with 2, and the timeout fails the
    // test if it never ends.
    assertEquals("2", Fixture.java(dir(), "kim.bin.bio.wings.ToolsTest")[0]);
  }

  @Test
  public void minJpgTiffHalvesIntoSmall() throws Exception {
    File dir = dir();
    tiff(dir, "a.tif", 320, 240);
    Files.copy(new File(dir, "a.tif").toPath(), new File(dir, "noext").toPath());
    // Run once through Construct with the tool's class as first argument and once directly; each
    // must halve 320 × 240 into small, and the file without an ending gets .tif added there, so
    // its height 240 becomes 120.
    exits(dir, "kim.bin.bio.wings.Construct", "kim.bin.bio.wings.images.MinJPG_TIFF", dir.getPath());
    assertEquals(160, read(new File(dir, "small"), "a.tif").getWidth());
    assertEquals(120, read(new File(dir, "small"), "noext.tif").getHeight());
    File other = dir();
    tiff(other, "c.tif", 320, 240);
    exits(other, "kim.bin.bio.wings.images.MinJPG_TIFF", other.getPath());
    assertEquals(160, read(new File(other, "small"), "c.tif").getWidth());
  }

  @Test
  public void multiPageReadCountsAndShowsThePages() throws Exception {
    File f = new File(dir(), "pages.tif");
    // Two pages of different sizes written as one TIFF sequence with the first TIFF writer ImageIO
    // offers, so the expected page count is 2.
    ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      writer.writeToSequence(new IIOImage(new BufferedImage(60, 40, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
      writer.writeToSequence(new IIOImage(new BufferedImage(30, 20, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
      writer.endWriteSequence();
    }
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The page count is printed while the window is built, so System.out is captured only around
    // the constructor and restored before the checks.
    System.setOut(new PrintStream(printed, true));
    MultiPageRead window = new MultiPageRead(f.getPath());
    System.setOut(console);
    assertTrue(printed.toString().contains("Number of images in this TIFF: 2"));
    assertNotNull(Fixture.find(window, javax.media.jai.widget.ScrollingImagePanel.class, null));
    window.dispose();
  }

  /**
   * The start tokens, then 24 values counting up by 1 from value, each after a space; datLine(s,
   * 1) ends in 1.0 2.0 … 24.0.
   */
  static String datLine(String start, double value) {
    StringBuilder s = new StringBuilder(start);
    for (int x = 0; x < 24; x++) {
      s.append(' ').append(value + x);
    }
    return s.toString();
  }

  /**
   * The same 24 values, separated by commas with no spaces.
   */
  static String alignedLine(double value) {
    StringBuilder s = new StringBuilder();
    for (int x = 0; x < 24; x++) {
      s.append(x == 0 ? "" : ",").append(value + x);
    }
    return s.toString();
  }

  @Test
  public void datControlRewritesOnlyDifferingFiles() throws Exception {
    File dir = dir();
    String fourteen = "a b c d e f g h i j k l m n";
    String same = "header\n" + datLine(fourteen, 1) + "\n" + datLine(fourteen, 2) + "\n";
    // In this pair the aligned rows match the dat rows exactly: 1 to 24, then 2 to 25.
    write(dir, "same_final1.dat", same);
    write(dir, "same_final1.alg1.M", "head\n" + alignedLine(1) + "\n" + alignedLine(2) + "\n");
    write(dir, "diff_final2.dat", same);
    // This pair differs only in its first row: 5 to 28 here against 1 to 24 in the dat file.
    write(dir, "diff_final2.alg2.M", "head\n" + alignedLine(5) + "\n" + alignedLine(2) + "\n");
    exits(dir, "kim.bin.bio.wings.Construct", "kim.bin.bio.wings.util.DatControl", dir.getPath());
    // An unchanged file is left as it was with no .bugged copy; a changed one keeps its old text
    // in .bugged and is rewritten with the aligned values, each row ending in a space.
    assertEquals(same, Files.readString(new File(dir, "same_final1.dat").toPath()));
    assertFalse(new File(dir, "same_final1.dat.bugged").exists());
    assertEquals(same, Files.readString(new File(dir, "diff_final2.dat.bugged").toPath()));
    assertEquals(Arrays.asList("header", datLine(fourteen, 5) + " ", datLine(fourteen, 2) + " "), lines(dir, "diff_final2.dat"));
  }

  @Test
  public void dateParserCountsDaysAndReportsAnUnknownMonth() throws Exception {
    // 99 and 01 must read as 1999 and 2001: 365 days of 1999 plus 366 of leap year 2000 give 731.
    assertEquals(731, DateParser.parse("1_Jan_01") - DateParser.parse("1_Jan_99"), 1e-9);
    assertEquals(DateParser.parse("1_Sep_98"), DateParser.parse("1_Sept_98"), 0);
    // 2001 is no leap year, so 28 Feb to 1 Mar is one day.
    assertEquals(1, DateParser.parse("1_Mar_01") - DateParser.parse("28_Feb_01"), 1e-9);
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    double unknown = DateParser.parse("1_Xyz_01");
    System.setOut(console);
    assertEquals("ERROR: Xyz", printed.toString().trim());
    // An unknown month prints its name after ERROR: and still yields a value, here 31 days before
    // 1 Jan 01.
    assertEquals(31, DateParser.parse("1_Jan_01") - unknown, 1e-9);
  }

  @Test
  public void fileRenamerLowersTheRevision() throws Exception {
    File dir = dir();
    write(dir, "wing1000.2.cp", "two");
    write(dir, "wing1001.3.cp", "three");
    new File(dir, "renamed").mkdir();
    // The directory argument must end with the separator; results go into the renamed
    // subdirectory, made beforehand, with each revision lowered by one: .2 to .1 and .3 to .2.
    exits(dir, "kim.bin.bio.wings.util.FileRenamer", dir.getPath() + File.separator);
    assertEquals("two", Files.readString(new File(dir, "renamed/wing1000.1.cp").toPath()));
    assertEquals("three", Files.readString(new File(dir, "renamed/wing1001.2.cp").toPath()));
  }

  @Test
  public void manualPointsListsEveryFileInAllTps() throws Exception {
    File dir = dir();
    tiff(dir, "x.tif", 2, 2);
    tiff(dir, "y.tif", 2, 2);
    // Neither this subdirectory nor all.tps itself may be listed; the two images give two IMAGE
    // lines and two LM=0 lines, four in all.
    new File(dir, "sub").mkdir();
    exits(dir, "kim.bin.bio.wings.util.ManualPoints", dir.getPath());
    List<String> tps = lines(dir, "all.tps");
    assertEquals(4, tps.size());
    assertEquals(2, tps.stream().filter(l -> l.equals("LM=0")).count());
    assertTrue(tps.containsAll(Arrays.asList("IMAGE=x.tif", "IMAGE=y.tif")));
    assertFalse(tps.contains("IMAGE=all.tps"));
  }

  @Test
  public void ntsRepairPutsEachRowOnOneLine() throws Exception {
    File dir = dir();
    // The comment and header lines pass through, the label line is dropped, and rows split over
    // lines are joined into 1 2 3 4 and 5 6 7 8, each ending in a space, in out. plus the input
    // name.
    write(dir, "data.nts", "\"a comment\n1 2L 4 0\nlab1 lab2\n1 2\n3 4\n5 6 7 8\n");
    // Neither comment nor header here: a whole row stays as it is and a split row is joined.
    write(dir, "bare.nts", "1 2 3 4\n5 6\n7 8\n");
    exits(dir, "kim.bin.bio.wings.Construct", "kim.bin.bio.wings.util.NTSrepair", dir.getPath() + File.separator, "data.nts");
    assertEquals(Arrays.asList("\"a comment", "1 2L 4 0", "1 2 3 4 ", "5 6 7 8 "), lines(dir, "out.data.nts"));
    exits(dir, "kim.bin.bio.wings.Construct", "kim.bin.bio.wings.util.NTSrepair", dir.getPath() + File.separator, "bare.nts");
    assertEquals(Arrays.asList("1 2 3 4 ", "5 6 7 8 "), lines(dir, "out.bare.nts"));
    // Deleted so that the third run, given only the file name and resolving it in its working
    // directory, must write it again.
    new File(dir, "out.bare.nts").delete();
    exits(dir, "kim.bin.bio.wings.util.NTSrepair", "bare.nts");
    assertEquals(Arrays.asList("1 2 3 4 ", "5 6 7 8 "), lines(dir, "out.bare.nts"));
  }

  @Test
  public void tpsToAscMakesOneLinePerRecord() throws Exception {
    File dir = dir();
    // Two records; the second coordinate line of the first uses a tab as separator.
    write(dir, "wings.tps", "LM=2\n205.0 195.0\n197.0\t210.0\nIMAGE=ab_F123X567.tif\nID=001\n"
                            + "LM=2\n10 20\n30 40\nIMAGE=cdM999F12.tif\nID=002\n");
    exits(dir, "kim.bin.bio.wings.Construct", "kim.bin.bio.wings.util.TPStoASCstart", dir.getPath() + File.separator, "wings.tps");
    // The expected coordinates fit x doubled and y as 2 × (240 − y): 205 195 gives 410.0 90.0 and
    // 10 20 gives 20.0 440.0.
    assertEquals(Arrays.asList("ab_F123X567.tif 410.0 90.0 394.0 60.0 Gilchrist longAgo variable ab_5 3 1",
                               "cdM999F12.tif 20.0 440.0 60.0 400.0 Gilchrist longAgo variable cd_F 9 1"), lines(dir, "wings.asc"));
    List<String> asc = lines(dir, "wings.asc");
    // Deleted, then the tool is run with only the file name, which must produce the same lines.
    new File(dir, "wings.asc").delete();
    exits(dir, "kim.bin.bio.wings.util.TPStoASCstart", "wings.tps");
    assertEquals(asc, lines(dir, "wings.asc"));
  }

  @Test
  public void ntsBreaksJoinsEveryThreeLines() throws Exception {
    File dir = dir();
    // The tool takes no arguments and reads this fixed name from its working directory; where the
    // separator is /, the whole string is one file name inside dir.
    String in = "D:\\Alex's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.";
    write(dir, in + "NTS", "a\nb\nc\nd\ne\nf\n");
    exits(dir, "kim.bin.bio.wings.NTSbreaks");
    // Six lines become two, three to a line joined by single spaces, in a file ending in out
    // instead of NTS.
    assertEquals(Arrays.asList("a b c", "d e f"), lines(dir, in + "out"));
  }
}
