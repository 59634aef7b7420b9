/*
 * Tests run splining through Wings.spline, the debug and respline dialogs and the TiffViewer on
 * unsplined directories from Fixture.workDir. The wingsio.dir property set by Fixture names the
 * executable that does the work. They then check the files each job leaves: checked asc files,
 * Test.log, Test.nts, wingN.cp, files moved to rejects, and parameters.txt under Wings.root. Long
 * jobs are followed by awaiting a window or an enabled button. Viewers and Wings windows are
 * disposed so a later title lookup finds no stale window.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import kim.bin.bio.wings.images.TiffViewer;
import kim.bin.bio.wings.individual.IndStatus;

/**
 * Spline all, spline a fraction, debug one wing, and the TiffViewer, with the wingsio
 * stand-in run as the real process is.
 */
public class SplineJobsTest implements AnalysisMode, IndStatus, WingsStatus {

  static List<String> lines(File f) throws Exception {
    return Files.readAllLines(f.toPath());
  }

  /** Splines as the button does and waits for the viewer that opens at the end. */
  static void spline(Wings w, int mode) throws Exception {
    // Viewers left by earlier tests are closed first, as the wait below matches any window with
    // this title and would otherwise pass at once.
    for (java.awt.Window old; (old = Fixture.window("TiffViewer")) != null; ) old.dispose();
    assertTrue(w.spline(mode));
    Fixture.await(() -> Fixture.window("TiffViewer") != null);
  }

  @Test
  public void splineAllWritesEveryWingAndOpensTheViewer() throws Exception {
    // Three wings give three lines in each checked asc file. Test.log's line for wing1002 is its
    // third, and Test.nts has a header line plus one line per wing.
    File dir = Fixture.workDir(3, "M");
    Wings w = Fixture.open(dir);
    spline(w, ALL_TEMP);
    assertEquals(ALL_SPLINED, w.status);
    assertEquals(3, lines(new File(dir, "Test.asc.checked.asc")).size());
    assertEquals(3, lines(new File(dir, "Test.asc.checked.alt.asc")).size());
    assertEquals("wing1002 9 50 ind1002.tif", lines(new File(dir, "Test.log")).get(2));
    List<String> nts = lines(new File(dir, "Test.nts"));
    assertEquals("1 3 100 0", nts.get(0));
    assertEquals(4, nts.size());
    for (int x = 0; x < 3; x++) {
      assertTrue(new File(dir, "wing100" + x + ".cp").exists());
      assertEquals(LOG, ((kim.bin.bio.wings.individual.Individual) w.individuals.get("ind100" + x + ".tif")).getState());
    }
    TiffViewer viewer = (TiffViewer) Fixture.window("TiffViewer");
    JFormattedTextField number = Fixture.find(viewer, JFormattedTextField.class, null);
    // Two presses of next from the first wing reach 1002.
    Fixture.click(Fixture.find(viewer, JButton.class, "next"));
    Fixture.click(Fixture.find(viewer, JButton.class, "next"));
    assertEquals(1002, ((Number) number.getValue()).intValue());
    viewer.dispose();
    w.dispose();
  }

  @Test
  public void splineRefusesWithoutMasterOrNumber() throws Exception {
    File dir = Fixture.workDir(2, "M");
    Wings w = Fixture.open(dir);
    Fixture.messages.clear();
    // Without a selected master, spline refuses and the answered message names the cp file. It is
    // awaited because the answering thread polls every 100 ms.
    Wings.cp0List.clearSelection();
    assertFalse(w.spline(ALL_TEMP));
    Fixture.await(() -> Fixture.messages.contains("Please select first a *.cp# file !"));
    assertTrue(Fixture.messages.contains("Please select first a *.cp# file !"));
    Wings.cp0List.setSelectedIndex(0);
    // A start wing that is not a number is refused too, before any asc or log file is written.
    w.startWing.setText("first");
    assertFalse(w.spline(ALL_TEMP));
    assertFalse(new File(dir, "Test.asc.checked.asc").exists());
    assertFalse(new File(dir, "Test.log").exists());
    w.dispose();
  }

  @Test
  public void splineWithWingsioMissingKeepsTheStatusAndSaysWhy() throws Exception {
    Wings w = Fixture.open(Fixture.workDir(1, "M"));
    int status = w.status;
    String wingsio = System.getProperty("wingsio.dir");
    // The property now names a path that does not exist. The finally block restores it so later
    // tests still reach the executable.
    System.setProperty("wingsio.dir", wingsio + ".missing");
    try {
      assertTrue(w.spline(ALL_TEMP));
      JButton view = Fixture.find(w, JButton.class, "View splined images");
      // The View button turning enabled marks the end of the failed job. The status is left
      // unchanged and the error shows in the text area.
      Fixture.await(() -> view.isEnabled());
    } finally {
      System.setProperty("wingsio.dir", wingsio);
    }
    assertEquals(status, w.status);
    assertTrue(Fixture.find(w, JTextArea.class, null).getText().contains("WingsIO: java.io.IOException"));
    w.dispose();
  }

  @Test
  public void splineFractionSplinesOnlyTheDrawnWings() throws Exception {
    // 30 wings at 0.4: drawing none (which opens no viewer) or all is next to impossible.
    File dir = Fixture.workDir(30, "F");
    Wings w = Fixture.open(dir);
    // Of the thirty wings, the drawn ones are listed in the fraction asc file and logged one line
    // each. Their cp files count up from 1000, so no file exists for the number after the last
    // one, and the all-wings asc file is not written.
    w.fraction.setText("0.4");
    spline(w, FRACTION);
    Fixture.window("TiffViewer").dispose();
    int drawn = lines(new File(dir, "Test.asc.checked.alt.asc.spl.fraction.asc")).size();
    assertTrue(drawn < 30);
    assertEquals(drawn, lines(new File(dir, "Test.log")).size());
    assertFalse(new File(dir, "wing" + (1000 + drawn) + ".cp").exists());
    assertFalse(new File(dir, "Test.asc.checked.alt.asc").exists());
    w.dispose();
  }

  @Test
  public void debugShowsTheStagesOfOneWing() throws Exception {
    File dir = Fixture.workDir(2, "M");
    Wings w = Fixture.open(dir);
    // Ticking debug opens the selection dialog. Pressing Debug! with nothing selected writes no
    // debug asc file.
    w.debug.setSelected(true);
    Fixture.await(() -> Fixture.window("Select individual for debugging") != null);
    java.awt.Window dialog = Fixture.window("Select individual for debugging");
    Fixture.find(dialog, JButton.class, "Debug!").doClick();
    assertFalse(new File(dir, "Test.asc.checked.alt.debug.asc").exists());
    Fixture.find(dialog, JList.class, null).setSelectedIndex(1);
    Fixture.find(dialog, JButton.class, "Debug!").doClick();
    JFrame frame = (JFrame) Fixture.window("Debug window for ind1001.tif");
    assertNotNull(frame);
    assertEquals(9, Fixture.findAll(frame, com.sun.media.jai.widget.DisplayJAI.class, null).size());
    assertTrue(lines(new File(dir, "Test.asc.checked.alt.debug.asc")).get(0).startsWith("ind1001.tif "));
    assertEquals("1\tdebugfiles(1=yes,0=no)", lines(new File(Wings.root, "parameters.txt")).get(12));
    // Finishing unticks the debug checkbox.
    Fixture.find(dialog, JButton.class, "Finished debugging").doClick();
    assertFalse(w.debug.isSelected());
    frame.dispose();
    w.dispose();
  }

  @Test
  public void viewerRejectsAndResplines() throws Exception {
    File dir = Fixture.workDir(3, "M");
    Wings w = Fixture.open(dir);
    spline(w, ALL_TEMP);
    Fixture.window("TiffViewer").dispose();
    TiffViewer viewer = new TiffViewer(w);
    JFormattedTextField number = Fixture.find(viewer, JFormattedTextField.class, null);
    // Typed numbers take effect on the action event.
    number.setText("1001");
    number.postActionEvent();
    JScrollPane pane = Fixture.find(viewer, JScrollPane.class, null);
    int width = pane.getPreferredSize().width;
    Fixture.find(viewer, JComboBox.class, null).setSelectedItem("150%");
    Fixture.await(() -> pane.getPreferredSize().width > width);
    assertTrue(pane.getPreferredSize().width > width);
    // 1005 is beyond the last wing (1002), so the viewer stays on 1001, and rejecting it moves on
    // to 1002.
    number.setText("1005");
    number.postActionEvent();

    Fixture.click(Fixture.find(viewer, JButton.class, "reject"));
    assertEquals(1002, ((Number) number.getValue()).intValue());
    // A reject moves the splined image, its cp file and the original image into rejects and
    // excludes the individual.
    for (String name : new String[] {"wing1001.tif", "wing1001.cp", "ind1001.tif"}) {
      assertTrue(name, new File(dir, "rejects/" + name).exists());
      assertFalse(name, new File(dir, name).exists());
    }
    assertEquals(EXCLUDED, ((kim.bin.bio.wings.individual.Individual) w.individuals.get("ind1001.tif")).getState());

    Fixture.click(Fixture.find(viewer, JButton.class, "respline"));
    JFrame respline = (JFrame) Fixture.window("Resplining a single image");
    // The cp file is deleted so only the respline can bring it back. The respline runs in temp,
    // whose path is the first line of parameters.txt.
    new File(dir, "wing1002.cp").delete();
    Fixture.find(respline, JButton.class, "Respline this image!").doClick();
    assertEquals("wing1002 9 50 ind1002.tif", lines(new File(dir, "temp/Test.log")).get(0));
    assertEquals("/temp/", lines(new File(Wings.root, "parameters.txt")).get(0).substring(dir.getPath().length()));
    // Finishing moves the new cp file from temp into the directory and leaves the viewer showing.
    Fixture.find(respline, JButton.class, "Finished resplining").doClick();
    assertTrue(new File(dir, "wing1002.cp").exists());
    assertFalse(new File(dir, "temp/wing1002.cp").exists());
    assertTrue(viewer.isShowing());
    viewer.dispose();
    w.dispose();
  }

  @Test
  public void viewerReportsWhatItCannotShowOrMove() throws Exception {
    Fixture.messages.clear();
    // An empty directory gives a message instead of a viewer. An end number of 0, below the start,
    // still shows wing 1000.
    new TiffViewer(Files.createTempDirectory("none").toFile(), 1000, 1010);
    assertTrue(Fixture.messages.get(0).startsWith("No splined image to show in "));
    File dir = Fixture.workDir(2, "M", true, -1);
    TiffViewer viewer = new TiffViewer(dir, 1000, 0);
    assertEquals(1000, ((Number) Fixture.find(viewer, JFormattedTextField.class, null).getValue()).intValue());
    // A plain file named rejects makes the move fail, and the message lists all three files.
    new File(dir, "rejects").createNewFile();
    Fixture.click(Fixture.find(viewer, JButton.class, "reject"));
    assertTrue(Fixture.messages.get(1).startsWith("Unable to move ind1000.tif, wing1000.tif and wing1000.cp"));
    viewer.dispose();
  }

  @Test
  public void viewerOnADirectoryOpenedAgainAfterARejectReachesEveryRemainingWing() throws Exception {
    File dir = Fixture.workDir(3, "M");
    Wings w = Fixture.open(dir);
    // Numbering starts at 2000. The viewer opens on 2000, which is rejected; after reopening, the
    // viewer skips the gap and reaches 2001 and 2002.
    w.startWing.setText("2000");
    spline(w, ALL_TEMP);
    Fixture.click(Fixture.find(Fixture.window("TiffViewer"), JButton.class, "reject"));
    Fixture.window("TiffViewer").dispose();
    w.dispose();
    Wings again = Fixture.open(dir);
    again.startWing.setText("2000");
    again.viewSplined();
    Fixture.await(() -> Fixture.window("TiffViewer") != null);
    java.awt.Window viewer = Fixture.window("TiffViewer");
    JFormattedTextField number = Fixture.find(viewer, JFormattedTextField.class, null);
    assertEquals(2001, ((Number) number.getValue()).intValue());
    Fixture.click(Fixture.find(viewer, JButton.class, "next"));
    assertEquals(2002, ((Number) number.getValue()).intValue());
    viewer.dispose();
    again.dispose();
  }

  @Test
  public void parametersNameTheAscFileOfEachMode() throws Exception {
    File dir = Fixture.workDir(1, "M");
    Wings w = Fixture.open(dir);
    new File(dir, "temp").mkdir();
    File root = Files.createTempDirectory("root").toFile();
    // Each mode writes the directory (temp for INDIVIDUAL), the start number, the master and the
    // mode's asc file on the first four lines. Mode 9, not one of the named modes, names Test.log
    // and writes 12 lines instead of 13.
    int[] modes = {PERMANENT, DEBUG, FRACTION, ALL_TEMP, INDIVIDUAL, 9};
    String[] asc = {"Test.asc", "Test.asc.checked.alt.debug.asc", "Test.asc.checked.alt.asc.spl.fraction.asc",
      "Test.asc.checked.alt.asc", "Test.asc.individual.asc", "Test.log"};
    for (int x = 0; x < modes.length; x++) {
      assertTrue(Parameters.save(w, modes[x], root, "p.txt", "1234"));
      List<String> p = lines(new File(root, "p.txt"));
      assertEquals(dir + (modes[x] == INDIVIDUAL ? "/temp/" : "/"), p.get(0));
      assertEquals("1234", p.get(1));
      assertEquals("Test.cp0", p.get(2));
      assertEquals(asc[x], p.get(3));
      assertEquals(modes[x] == 9 ? 12 : 13, p.size());
    }
    // Saving for INDIVIDUAL also copies the master into temp.
    assertTrue(new File(dir, "temp/Test.cp0").exists());
    w.dispose();
  }
}
