/*
 * Tests cover spline import, outlier detection, manual outlier selection, the spline editor,
 * landmark extraction, Procrustes alignment and outlier sorting. They run on directories built by
 * Fixture.workDir, most with splined set so the wingN.cp files already exist. Each test opens a
 * Wings window through Fixture.open, drives it by direct calls or by events sent to components
 * found by type and text, and disposes it at the end. Dialogs are answered by the Fixture's
 * polling thread, which records their texts in Fixture.messages, so tests clear that list before
 * the step whose messages they index. Windows that show after a call returns are waited for with
 * Fixture.await.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

import commonSense.math.linear.Matrix;
import kim.bin.bio.wings.fileTypes.OutlierFile;
import kim.bin.bio.wings.images.LMEdit;
import kim.bin.bio.wings.images.LMEditFrame;
import kim.bin.bio.wings.individual.Alignment;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualHeapSort;
import kim.bin.bio.wings.landmark.LandMarks;
import kim.bin.bio.wings.outliers.ManualOutlierSelectionDialog;
import kim.bin.bio.wings.outliers.Outliers;
import kim.bin.bio.wings.spline.ImportSplines;

/**
 * Import splines, find outliers, manual outlier selection and the spline editor, on
 * splined working directories whose wings vary as real ones do.
 */
public class OutlierJobsTest implements IndStatus {

  /**
   * Individuals are keyed by image name, so number 1000 looks up "ind1000.tif", the name workDir
   * gives the first wing.
   */
  static Individual ind(Wings w, int number) {
    return (Individual) w.individuals.get("ind" + number + ".tif");
  }

  /** Presses "finished" in the editor with the title and waits for it to close. */
  static void finish(String title) throws Exception {
    // Fixture.window matches by title prefix, so the subtitle picks one editor. Waiting for the
    // editor to close before returning lets a following editor open before the caller looks for
    // it.
    Fixture.await(() -> Fixture.window("Spline Editor (v. 1.04): " + title) != null);
    Window editor = Fixture.window("Spline Editor (v. 1.04): " + title);
    Fixture.click(Fixture.find((JFrame) editor, JButton.class, "finished"));
    Fixture.await(() -> !editor.isShowing());
  }

  @Test
  public void importRejectsWingsWithoutSplines() throws Exception {
    // Deleting wing1002.tif leaves wing1002.cp without its splined image, which the import is
    // expected to reject: the individual is excluded, its cp moves to rejects, and two valid wings
    // remain.
    File dir = Fixture.workDir(3, "M", true, -1);
    new File(dir, "wing1002.tif").delete();
    Wings w = Fixture.open(dir);
    w.importSplines();
    assertEquals(WingsStatus.IMPORTED, w.status);
    assertEquals(EXCLUDED, ind(w, 1002).getState());
    assertTrue(new File(dir, "rejects/wing1002.cp").exists());
    assertFalse(new File(dir, "wing1002.cp").exists());
    assertEquals(2, w.validIndividuals);
    for (int x = 1000; x < 1002; x++) {
      assertEquals(SPLINED, ind(w, x).getState());
      assertEquals(9, ind(w, x).getNoSplines());
    }
    // The first line holding just 9 is the spline count after the header, so it becomes "nine". A
    // second import must still read the other wing's nine splines despite the unreadable file.
    File cp = new File(dir, "wing1000.cp");
    Files.writeString(cp.toPath(), Files.readString(cp.toPath()).replaceFirst("\n9\n", "\nnine\n"));
    w.importSplines();
    assertEquals(9, ind(w, 1001).getNoSplines());
    w.dispose();
  }

  @Test
  public void replaceOneReadsTheCpFileInADirectoryWithADot() throws Exception {
    // The ".v2" suffix puts a dot in the directory's own name, and replaceOne must still find
    // wing1000.cp there.
    File made = Fixture.workDir(1, "M", true, -1);
    File dir = new File(made.getPath() + ".v2");
    assertTrue(made.renameTo(dir));
    Wings w = Fixture.open(dir);
    java.util.List<String> cp = Files.readAllLines(new File(dir, "wing1000.cp").toPath());
    // Index 3 is the first control point of the first spline, after the header, the spline count
    // and that spline's point count. So "1.5 2.5" must come back as spline 0's begin point.
    cp.set(3, "1.5 2.5");
    Files.write(new File(dir, "wing1000.cp").toPath(), cp);
    ImportSplines.replaceOne(w, ind(w, 1000));
    assertArrayEquals(new double[] {1.5, 2.5}, ind(w, 1000).getSplineGroup().getSpline(0).getBeginPoint(), 0);
    w.dispose();
  }

  @Test
  public void findOutliersFindsTheDisplacedWingOnly() throws Exception {
    // Thirty males, the fewest the detection accepts. In wing 1007 (displaced index 7), points 3
    // to 6 of spline 0 and the last point of splines 1 to 4 are moved 30 right and 15 down, far
    // beyond the unit Gaussian noise of every wing.
    File dir = Fixture.workDir(30, "M", true, 7);
    Wings w = Fixture.open(dir);
    w.importSplines();
    // Cleared so that index 1 below is the second dialog answered during this run.
    Fixture.messages.clear();
    w.findOutliers();
    // Test.list holds one entry: the image, its wing name and iteration 1.
    assertEquals("ind1007.tif wing1007 1", Files.readString(new File(dir, "Test.list").toPath()).trim());
    assertTrue(ind(w, 1007).isOutlier());
    assertTrue(ind(w, 1007).getOutlierMessage().contains("double outlier"));
    // Two editors open one after the other, good individuals first; each must be finished before
    // the next can be found.
    finish("Good individuals");
    finish("Wrong individuals");
    assertTrue(Fixture.messages.get(1).startsWith("The second editor"));
    assertTrue(Fixture.find(w, JButton.class, "Find outliers").isEnabled());

    // Reopening rereads Test.list, so 1007 keeps its outlier flag and its neighbour 1006 gets
    // none.
    w.openDir(dir);
    assertTrue(ind(w, 1007).isOutlier());
    assertFalse(ind(w, 1006).isOutlier());
    w.dispose();
  }

  @Test
  public void findOutliersNeedsThirtyOfASex() throws Exception {
    // Ten females, under thirty, so detection refuses and the message reports the sex and count.
    // The button must be enabled again afterwards.
    Wings w = Fixture.open(Fixture.workDir(10, "F", true, -1));
    w.importSplines();
    Fixture.messages.clear();
    w.findOutliers();
    assertEquals("Not enough females (10) to include in the outlier detection.", Fixture.messages.get(0));
    assertTrue(Fixture.find(w, JButton.class, "Find outliers").isEnabled());
    w.dispose();
  }

  @Test
  public void manualSelectionOpensTheChosenWings() throws Exception {
    final Wings w = Fixture.open(Fixture.workDir(4, "M", true, -1));
    w.importSplines();
    // The dialog is shown on its own thread so a blocking show does not hold up the test thread.
    // Paste list is clicked the same way because it opens a further dialog.
    new Thread(() -> new ManualOutlierSelectionDialog(w).show()).start();
    Fixture.await(() -> Fixture.window("Manual selection of outliers") != null);
    java.awt.Container dialog = (java.awt.Container) Fixture.window("Manual selection of outliers");
    JList all = Fixture.find(dialog, JList.class, null);
    all.setSelectedIndex(3);
    Fixture.find(dialog, JButton.class, " >> ").doClick();
    new Thread(() -> Fixture.find(dialog, JButton.class, "Paste list").doClick()).start();
    Fixture.await(() -> Fixture.window("Webstart data input option") != null);
    java.awt.Container paste = (java.awt.Container) Fixture.window("Webstart data input option");
    // The pasted names repeat ind1003, already moved across. A chosen size of three means the
    // repeat is not added twice.
    Fixture.find(paste, JTextArea.class, null).setText("ind1001.tif\nind1003.tif\nind1000.tif\n");
    Fixture.find(paste, JButton.class, "OK").doClick();
    // In depth-first order the second list is the chosen one. Removing its entry at index 2 leaves
    // two wings.
    JList chosen = Fixture.findAll(dialog, JList.class, null).get(1);
    Fixture.await(() -> chosen.getModel().getSize() == 3);
    chosen.setSelectedIndex(2);
    Fixture.find(dialog, JButton.class, " << ").doClick();
    assertEquals(2, chosen.getModel().getSize());
    Fixture.find(dialog, JButton.class, "Add/update!").doClick();
    finish("Good individuals");
    // After the good individuals editor, the wrong individuals editor opens on the two chosen
    // wings, ind1003 first.
    Fixture.await(() -> Fixture.window("Spline Editor (v. 1.04): Wrong individuals") != null);
    JLabel name = Fixture.find((JFrame) Fixture.window("Spline Editor (v. 1.04): Wrong"), JLabel.class, null);
    assertTrue(name.getText().startsWith("(1/2) Editing ind1003.tif/wing1003"));
    finish("Wrong individuals");
    assertEquals(WingsStatus.EDITED, w.status);
    w.dispose();
  }

  @Test
  public void splineEditorDragsUndoesMovesAndSavesEdits() throws Exception {
    File dir = Fixture.workDir(2, "M", true, -1);
    Wings w = Fixture.open(dir);
    w.importSplines();
    Individual first = ind(w, 1000);
    LMEditFrame frame = new LMEditFrame("Edit", w, new Individual[] {first, ind(w, 1001)});
    LMEdit edit = Fixture.find(frame, LMEdit.class, null);
    double[] point = first.getSplineGroup().getSpline(0).getRow(5);
    // The editor is expected to open at 250%, so image coordinates times 2.5 give screen pixels.
    // Dropping at (300, 200) puts the point at 300/2.5 = 120 and 200/2.5 = 80.
    drag(edit, (int) Math.round(point[0] * 2.5), (int) Math.round(point[1] * 2.5), 300, 200);
    assertTrue(first.modified);
    assertArrayEquals(new double[] {120, 80}, first.getSplineGroup().getSpline(0).getRow(5), 1e-9);
    // Z undoes the last drag.
    key(edit, KeyEvent.VK_Z);
    assertArrayEquals(point, first.getSplineGroup().getSpline(0).getRow(5), 1e-9);
    drag(edit, (int) Math.round(point[0] * 2.5), (int) Math.round(point[1] * 2.5), 300, 200);
    // After two drags, reset must bring back the starting point, not just undo the latest drag.
    drag(edit, 300, 200, 310, 210);
    Fixture.click(Fixture.find(frame, JButton.class, "reset"));
    assertArrayEquals(point, first.getSplineGroup().getSpline(0).getRow(5), 1e-9);
    // This last drag leaves the point at (120, 80) to be saved and checked after reopening.
    drag(edit, (int) Math.round(point[0] * 2.5), (int) Math.round(point[1] * 2.5), 300, 200);

    JComboBox scaling = Fixture.find(frame, JComboBox.class, null);
    int width = frame.getWidth();
    // Switching from the opening scale to 100% shrinks the frame by over 200 pixels.
    scaling.setSelectedItem("100%");
    assertTrue(frame.getWidth() < width - 200);
    JLabel name = Fixture.find(frame, JLabel.class, null);
    // > moves to the second wing and the left arrow back. Leaving the first wing writes its edits
    // to wing1000.2.cp.
    Fixture.click(Fixture.find(frame, JButton.class, ">"));
    assertTrue(name.getText().startsWith("(2/2)"));
    key(edit, KeyEvent.VK_LEFT);
    assertTrue(name.getText().startsWith("(1/2)"));
    assertTrue(new File(dir, "wing1000.2.cp").exists());
    // With no individual, painting and toString must still work, and toString starts with "null ".
    edit.setIndividual(null);
    edit.paint(new java.awt.image.BufferedImage(9, 9, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics());
    assertTrue(edit.toString().startsWith("null "));
    Fixture.click(Fixture.find(frame, JButton.class, "finished"));
    frame.dispose();

    // Reopening reads the saved edit: wing 1000 is corrected with its moved point, and the
    // untouched wing 1001 stays splined.
    w.openDir(dir);
    assertEquals(CORRECTED, ind(w, 1000).getState());
    assertArrayEquals(new double[] {120, 80}, ind(w, 1000).getSplineGroup().getSpline(0).getRow(5), 1e-9);
    assertEquals(SPLINED, ind(w, 1001).getState());
    w.dispose();
  }

  /**
   * Press, one drag event at the integer midpoint, then release at the target.
   */
  static void drag(Component c, int x, int y, int toX, int toY) {
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, (x + toX) / 2, (y + toY) / 2, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Only a release is sent, so the editor's key handling is exercised on release alone.
   */
  static void key(Component c, int code) {
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  public void landmarksComeFromTheSplinesTheDefinitionNames() throws Exception {
    // The landmark definition yields 12 landmarks from spline ends: landmarks 0 and 1 are the
    // begin and end of spline 1. With true only 8 count, the eighth being the end of spline 7.
    Wings w = Fixture.open(Fixture.workDir(1, "M", true, -1));
    Individual ind = ind(w, 1000);
    LandMarks lms = ind.getRawLandMarks();
    assertEquals(12, lms.getNoPoints(false));
    assertArrayEquals(ind.getSplineGroup().getSpline(1).getBeginPoint(), lms.getPoint(0, false), 0);
    assertArrayEquals(ind.getSplineGroup().getSpline(1).getEndPoint(), lms.getPoint(1, false), 0);
    assertArrayEquals(ind.getSplineGroup().getSpline(7).getEndPoint(), lms.getPoint(7, true), 0);
    assertEquals(8, lms.getNoPoints(true));
    w.dispose();
  }

  @Test
  public void alignmentCentresScalesAndRotatesTheShapes() throws Exception {
    File dir = Fixture.workDir(3, "M");
    File asc = new File(dir, "Test.asc");
    // The asc lines get two extra fields after the last column before the wings are splined and
    // imported.
    Files.writeString(asc.toPath(), Files.readString(asc.toPath()).replace("5.0E-5\n", "5.0E-5 1.0 1.0\n"));
    Wings w = Fixture.open(dir);
    SplineJobsTest.spline(w, AnalysisMode.ALL_TEMP);
    Fixture.window("TiffViewer").dispose();
    w.importSplines();
    Individual[] inds = w.individuals.getMaleSubset(SPLINED);
    // Landmark GPA with true gives shapes of 8 rows. The checks expect each centred (x summing to
    // 0) and of unit size (squared coordinates summing to 1). Every wing is the same master
    // drawing turned, sized and moved, so all aligned shapes agree within 1e-9.
    Matrix[] shapes = new Alignment(inds).landMarkGPA(true);
    assertEquals(3, shapes.length);
    double[][] a = shapes[0].getData();
    double size = 0;
    for (int r = 0; r < 8; r++) {
      size += a[r][0] * a[r][0] + a[r][1] * a[r][1];
    }
    assertEquals(1, size, 1e-9);
    assertEquals(0, java.util.Arrays.stream(a).mapToDouble(p -> p[0]).sum(), 1e-9);
    for (int s = 1; s < 3; s++) {
      double[][] b = shapes[s].getData();
      for (int r = 0; r < 8; r++) {
        assertArrayEquals(a[r], b[r], 1e-9);
      }
    }
    // Outline GPA with 12 points and landmark GPA with false both give 12 rows.
    assertEquals(12, new Alignment(inds).outlineGPA(12)[1].getRowDimension());
    assertEquals(12, new Alignment(inds).landMarkGPA(false)[1].getRowDimension());
    w.dispose();
  }

  @Test
  public void outliersSortLargestDistanceFirstAndRoundTripTheirFile() throws Exception {
    File dir = Fixture.workDir(3, "M", true, -1);
    Wings w = Fixture.open(dir);
    Individual[] inds = {ind(w, 1000), ind(w, 1001), ind(w, 1002)};
    // Distances 2.5, 7.25 and 0.5. Direction 1 sorts largest first: inds[1] (7.25), inds[0] (2.5),
    // inds[2] (0.5). Direction 0 gives the reverse.
    IndividualHeapSort sort = new IndividualHeapSort(new double[] {2.5, 7.25, 0.5}, inds);
    sort.sortDirection(1);
    Individual[] sorted = sort.getSortedIndividuals();
    assertArrayEquals(new Individual[] {inds[1], inds[0], inds[2]}, sorted);
    sort.sortDirection(0);
    assertArrayEquals(new Individual[] {inds[2], inds[0], inds[1]}, sort.getSortedIndividuals());

    File list = new File(dir, "Test.list");
    // The null entry is passed along with sorted[0] (ind1001 at iteration 1). sorted[1] (ind1000)
    // is added at iteration 3.
    OutlierFile.add(new Individual[] {sorted[0], null}, list, 1);
    OutlierFile.add(new Individual[] {sorted[1]}, list, 3);
    w.openDir(dir);
    assertEquals(3, ind(w, 1000).getOutlierIteration());
    assertEquals(1, ind(w, 1001).getOutlierIteration());
    assertFalse(ind(w, 1002).isOutlier());
    // Reading the file back returns 3, the largest iteration written, and maps each image name to
    // its iteration as text.
    assertEquals(3, Outliers.getOutliersFromFile(w, list));
    assertEquals("1", OutlierFile.read(list).get("ind1001.tif"));
    w.dispose();
  }
}
