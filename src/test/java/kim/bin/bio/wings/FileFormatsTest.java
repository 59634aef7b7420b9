/*
 * Tests that write small cp, asc, nts, tps and log files into fixture or temporary directories,
 * read them back through the file type classes and assert the parsed values, states and matrices.
 * Tests that need an opened working directory get a Wings window from Fixture.open and dispose it
 * at their end, while definition() gives the others the example landmark definition.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import commonSense.DifferentArrayLengthException;
import commonSense.math.linear.Matrix;
import kim.bin.bio.wings.fileTypes.*;
import kim.bin.bio.wings.individual.IndGroup;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;

/**
 * The file formats and the landmark and shape calls no window uses.
 */
public class FileFormatsTest implements IndStatus {

  /**
   * Loads the definition afresh on each call from a path relative to the current directory, so the
   * tests must run where ExampleLabDrosoWing.definition lies.
   */
  static LandMarkDefinition definition() throws Exception {
    return LandMarkDefinitionFile.load(new File("ExampleLabDrosoWing.definition"));
  }

  @Test
  public void cpFilesReadAddReplaceAndWholeFolders() throws Exception {
    File dir = Fixture.workDir(2, "F", true, -1);
    Individual ind = CPFile.read(new File(dir, "wing1000.cp"), definition(), 2);
    double[] first = ind.getSplineGroup().getSpline(0).getBeginPoint();
    // The edit changes only the individual in memory; saving it to wing1000.1.cp leaves
    // splineVersion at 0.
    ind.getSplineGroup().getSpline(0).setEntry(0, 0, 1.5);
    CPFile.save(ind, new File(dir, "wing1000.1.cp"));
    assertEquals(0, ind.splineVersion);
    // Adding the unedited wing1000.cp raises splineVersion to 1 and brings back the original begin
    // x; replacing from wing1000.1.cp keeps version 1 but restores 1.5 and leaves splineStack
    // empty.
    CPFile.add(new File(dir, "wing1000.cp"), ind);
    assertEquals(1, ind.splineVersion);
    assertEquals(first[0], ind.getSplineGroup().getSpline(0).getBeginPoint()[0], 0);
    CPFile.replace(new File(dir, "wing1000.1.cp"), ind);
    assertEquals(1, ind.splineVersion);
    assertEquals(1.5, ind.getSplineGroup().getSpline(0).getBeginPoint()[0], 0);
    assertTrue(ind.splineStack.isEmpty());

    // With wing1001.cp renamed, extractFolder still yields two individuals: ind1000 as CORRECTED
    // with the edited 1.5 and the second distortion 0.9 from the array passed in, and ind1001 as
    // SPLINED.
    new File(dir, "wing1001.cp").renameTo(new File(dir, "wing0999.cp"));
    IndGroup group = CPDirReader.extractFolder(dir, new double[] {1, 0.9}, definition());
    assertEquals(2, group.size());
    Individual edited = (Individual) group.get(dir + File.separator + "ind1000.tif");
    assertEquals(CORRECTED, edited.getState());
    assertEquals(1.5, edited.getSplineGroup().getSpline(0).getBeginPoint()[0], 0);
    assertEquals(0.9, edited.getDistortions()[1], 0);
    assertEquals(SPLINED, ((Individual) group.get(dir + File.separator + "ind1001.tif")).getState());
    assertEquals("F", edited.sex);
    // Marking the same ID at iterations 1 and 2 leaves one non-outlier of the two individuals, and
    // setWingCode is expected to refuse wing0999.cp.
    group.setOutlierIteration(edited.ID, 1);
    group.setOutlierIteration(edited.ID, 2);
    assertEquals(1, group.nonOutlierCount());
    assertFalse(ind.setWingCode(dir, "wing0999.cp"));
  }

  @Test
  public void ascAndCpLinesOfAnOpenDirectory() throws Exception {
    File dir = Fixture.workDir(1, "M");
    Wings w = Fixture.open(dir);
    File cp = new File(dir, "wing1005.cp");
    // For a cp file whose image line names ind1005.tif, CPFile.add is expected to return null.
    Files.writeString(cp.toPath(), "# Image: ind1005.tif 1 2 3 4 Jordan d t s M 1.0E-4\n1\n1\n1 2\n");
    assertNull(CPFile.add(cp, w));
    File asc = new File(dir, "More.asc");
    // The trailing word of the asc line ends up in the individual's comment, and the line gives a
    // second distortion of 0.986.
    Files.writeString(asc.toPath(), "ind1000.tif 10 50 20 40 Jordan d t s M 5.0E-5 left\n");
    ASCFile.read(w, asc);
    Individual ind = (Individual) w.individuals.get("ind1000.tif");
    assertTrue(ind.getComment().contains("left"));
    assertEquals(0.986, ind.getDistortions()[1], 0);
    ind.setManualCoordinates(new java.awt.geom.Point2D.Double(10, 20), new java.awt.geom.Point2D.Double(20, 40));
    assertEquals(20, ind.getManualCoordinatesValues(false, true)[0].getY(), 0);
    w.dispose();
  }

  @Test
  public void ntsFilesWithAndWithoutTheInfoLine() throws Exception {
    File dir = Files.createTempDirectory("nts").toFile();
    Matrix[] m = {new Matrix(new double[][] {{1, 2}, {3, 4}}), new Matrix(new double[][] {{5, 6}, {7, 8}})};
    File saved = new File(dir, "saved.nts");
    NTSFile.save(m, saved);
    // Two matrices of 2 by 2 give the header 1 2 4 0: two rows, each holding 2 times 2 = 4 values.
    assertEquals("1 2 4 0", Files.readAllLines(saved.toPath()).get(0));
    // Three layouts must read back as the saved matrices: one with a quoted line, L-suffixed
    // header and label lines, one with no header at all, and the saved one.
    Files.writeString(new File(dir, "labels.nts").toPath(), "\"labels follow\n1 2L 4L 0\nfirst second\nx1 y1 x2\ny2\n1 2 3 4\n5 6 7 8\n");
    Files.writeString(new File(dir, "bare.nts").toPath(), "1 2 3 4\n5 6 7 8\n");
    Files.writeString(new File(dir, "three.nts").toPath(), "1 2 6 0\n1 2 3 4 5 6\n7 8 9 10 11 12\n");
    Matrix[] three = NTSFile.read(new File(dir, "three.nts"), 3);
    assertEquals(2, three.length);
    // With dimension 3, the second row 7 to 12 splits into 7 8 9 and 10 11 12, so row 1 of matrix
    // 1 is 10 11 12.
    assertArrayEquals(new double[] {10, 11, 12}, three[1].getRow(1), 0);
    for (String name : new String[] {"saved.nts", "labels.nts", "bare.nts"}) {
      Matrix[] read = NTSFile.read(new File(dir, name), 2);
      assertEquals(name, 2, read.length);
      for (int x = 0; x < 2; x++) {
        assertTrue(name, Arrays.deepEquals(m[x].getData(), read[x].getData()));
      }
    }
  }

  @Test
  public void tpsSaveThenReadGivesTheSame() throws Exception {
    File f = new File(Files.createTempDirectory("tps").toFile(), "all.tps");
    Matrix[] m = {new Matrix(new double[][] {{1.5, 2}, {3, 4.25}, {5, 6}}), new Matrix(new double[][] {{7, 8}, {9, 10}})};
    // Image names, IDs and comments must come back unchanged, including a comment with a space.
    TPSFile.save(m, new String[] {"a.tif", "b.tif"}, new String[] {"1", "2"}, new String[] {"first", "second wing"}, f);
    TPSFile tps = new TPSFile(f);
    assertEquals(2, tps.getDataMatrices().length);
    for (int x = 0; x < 2; x++) {
      assertTrue(Arrays.deepEquals(m[x].getData(), tps.getDataMatrices()[x].getData()));
    }
    assertArrayEquals(new String[] {"a.tif", "b.tif"}, tps.getImageNames());
    assertArrayEquals(new String[] {"1", "2"}, tps.getIDs());
    assertArrayEquals(new String[] {"first", "second wing"}, tps.getComments());
    try {
      // One image name for two matrices makes save throw DifferentArrayLengthException, and the
      // file from the first save still reads with two IDs.
      TPSFile.save(m, new String[] {"a.tif"}, new String[] {"1", "2"}, new String[] {"", ""}, f);
      assertTrue("arrays of different length", false);
    } catch (DifferentArrayLengthException dale) {
      assertEquals(2, new TPSFile(f).getIDs().length);
    }
  }

  @Test
  public void logFilesRaiseTheStateAndSaveTheLines() throws Exception {
    File dir = Fixture.workDir(3, "M");
    Wings w = Fixture.open(dir);
    File log = new File(dir, "Test.log");
    Files.writeString(log.toPath(), "");
    // An empty log gives null, and the two-line log is expected to give a result of size 3.
    assertNull(LogFile.add(w, log));
    Files.writeString(log.toPath(), "wing1000 9 50 ind1000.tif\nwing1002 9 50 ind1002.tif\n");
    assertEquals(3, LogFile.add(w, log).size());
    Individual ind = (Individual) w.individuals.get("ind1002.tif");
    assertEquals(LOG, ind.getState());
    assertEquals("wing1002", ind.getWingCode());
    // ind1001, absent from the log, stays IMAGE, while each logged individual becomes LOG with the
    // wing code of its line.
    assertEquals(IMAGE, ((Individual) w.individuals.get("ind1001.tif")).getState());
    w.individuals.setState("ind1001.tif", EXCLUDED);
    File saved = new File(dir, "saved.log");
    // After ind1001 is excluded, the saved log holds just the two logged lines, compared after
    // trimming.
    LogFile.save(w, saved, true);
    assertEquals(Arrays.asList("wing1000 9 50 ind1000.tif", "wing1002 9 50 ind1002.tif"),
                 Files.readAllLines(saved.toPath()).stream().map(String::trim).collect(java.util.stream.Collectors.toList()));
    w.dispose();
  }

  @Test
  public void filtersAcceptTheirFiles() throws Exception {
    File dir = Files.createTempDirectory("filters").toFile();
    // CPFilter takes numbered versions such as wing1000.1.cp but not cp0 files or master.cp; the
    // extensions of A.CP1, Wing1000.TIF, a.TIFF, a.LIST and a.EXE show matching ignores case.
    assertTrue(new CPFilter(false).accept(dir, "wing1000.cp") && new CPFilter(false).accept(dir, "wing1000.1.cp"));
    assertFalse(new CPFilter(false).accept(dir, "Test.cp0") || new CPFilter(false).accept(dir, "master.cp"));
    assertFalse(new CPFilter(true).accept(dir, "notes.txt"));
    assertTrue(new CP0Filter(false).accept(new File("A.CP1")) && !new CP0Filter(false).accept(new File("wing1.cp")));
    // The constructor flag decides whether CP0Filter accepts a directory: true accepts it, false
    // does not.
    assertTrue(new CP0Filter(true).accept(dir) && !new CP0Filter(false).accept(dir));
    assertTrue(new WingsTiffFilter(false).accept(dir, "Wing1000.TIF") && !new WingsTiffFilter(false).accept(new File("wing1.tiff")));
    assertTrue(new TiffFilter(false).accept(new File("a.TIFF")) && !new TiffFilter(false).accept(dir, "a.png"));
    assertTrue(new SpecificFilter(false, "wingsio.exe", "wingsioc.exe").accept(new File("/x/wingsioc.exe")));
    assertFalse(new SpecificFilter(false, "splining.tif").accept(new File("other.tif")));
    assertTrue(new ASCFilter(false).accept(new File("a.asc")) && new OutlierFilter(false).accept(new File("a.LIST")));
    assertTrue(new LandMarkDefinitionFilter(false).accept(new File("ExampleLabDrosoWing.definition")));
    assertTrue(new LogFilter(false).accept(new File("a.log")) && new NTSFilter(false).accept(new File("a.nts")));
    assertTrue(new TPSFilter(false).accept(new File("a.tps")) && new ExeFilter(false).accept(new File("a.EXE")));
    assertTrue(new JarFilter(false).accept(new File("a.jar")) && new ImageFilter(false).accept(new File("a.png")));
    assertTrue(new DirFilter().accept(dir) && new NonFilter().accept(new File("anything")));
  }

  @Test
  public void landmarkAndShapeMatrices() throws Exception {
    File dir = Fixture.workDir(2, "M", true, -1);
    Files.copy(new File(dir, "wing1000.cp").toPath(), new File(dir, "wing1000.1.cp").toPath());
    Wings w = Fixture.open(dir);
    Individual ind = (Individual) w.individuals.get("ind1000.tif");
    String dat = ind.getRawLandMarks().getDatDataString(true);
    // The dat string holds 16 values for 8 landmarks in two dimensions with a trailing space, and
    // its first value is the end x of spline 1.
    assertEquals(16, dat.split(" ").length);
    assertTrue(dat.endsWith(" "));
    assertEquals(ind.getSplineGroup().getSpline(1).getEndPoint()[0], Double.parseDouble(dat.split(" ")[0]), 0);

    Matrix semi = ind.getSplineGroup().toSemiLandmarkMatrix(2);
    // The expected 108 rows are 2 * 50 + 8; row 22 is compared against the literal pair and row 23
    // against the first semilandmark of spline 1 sampled at 10.
    assertEquals(2 * 50 + 8, semi.getRowDimension());
    assertArrayEquals(new double[] {1000000, 1000000}, semi.getRow(22), 0);
    assertArrayEquals(ind.getSplineGroup().getSemiLandMarks(1, 10, true, true).getRow(0), semi.getRow(23), 0);

    // Both individuals give raw matrices of 8 rows; at CORRECTED only one semilandmark matrix
    // comes back, at IMAGE two, the first starting at spline 0's begin point within 1e-6.
    Matrix[] raw = w.individuals.getRawLandmarkMatrices(true, SPLINED, true, true);
    assertEquals(2, raw.length);
    assertEquals(8, raw[0].getRowDimension());
    assertEquals(1, w.individuals.getSemiLandmarkMatrices(0, 12, CORRECTED, false, false).length);
    Matrix[] outlines = w.individuals.getSemiLandmarkMatrices(0, 12, IMAGE, false, false);
    assertEquals(2, outlines.length);
    assertArrayEquals(ind.getSplineGroup().getSpline(0).getBeginPoint(), outlines[0].getRow(0), 1e-6);
    File def = new File(dir, "named.definition");
    // Appending a subset line to a copy of the definition leaves the landmark count at 12.
    Files.writeString(def.toPath(), Files.readString(new File("ExampleLabDrosoWing.definition").toPath()) + "\nsubset.name=Veins\n");
    assertEquals(12, LandMarkDefinitionFile.load(def).getNoLandMarks());
    w.dispose();
  }
}
