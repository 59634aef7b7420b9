/*
 * Drives the Wings window and its dialogs in this JVM, and the whole program in separate JVMs, on
 * working directories from Fixture.workDir and temporary directories. The first-start test runs
 * StartAsUser through start, which fails unless that JVM exits with 0 and returns what it printed.
 * The other tests open a directory with Fixture.open, inspect the individuals map, the static
 * cp0ListModel and the log area, and dispose the window at the end. Fixture.choice and
 * Fixture.messages are static and outlive a test, so tests that set a choice put it back to null
 * and clear messages before checking them. IndStatus is implemented so its state constants can be
 * named unqualified.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.util.CP0copy;

/**
 * The first start, opening a working directory, adding a master, default
 * spline files, help, about and the log.
 */
public class WindowJobsTest implements IndStatus {

  /**
   * Index 1 is the printed output; it becomes the failure message and is returned for the caller
   * to search for PREFERENCES, WINDOW and messages.
   */
  static String start(File dir, String... locations) throws Exception {
    String[] run = Fixture.java(dir, "kim.bin.bio.wings.StartAsUser", locations);
    assertEquals(run[1], "0", run[0]);
    return run[1];
  }

  @Test
  public void firstStartAsksForTheLocationsOnce() throws Exception {
    File dir = Files.createTempDirectory("first").toFile();
    // With no locations the dialog is confirmed empty: Wings reports the missing locations and
    // exits without a window, still with code 0, and writes no wings.properties.
    String out = start(dir);
    assertTrue(out.contains("Message: Missing essential file locations, wings will exit"));
    assertFalse(out.contains("WINDOW"));
    assertFalse(new File(dir, "wings.properties").exists());

    // Made absolute from this JVM's working directory, since the child JVM runs in dir.
    out = start(dir, new File("stubs/wingsio.exe").getAbsolutePath(), new File("ExampleLabDrosoWing.definition").getAbsolutePath(),
                new File("Splining.tif").getAbsolutePath());
    assertTrue(out.contains("PREFERENCES") && out.contains("WINDOW"));
    assertTrue(Files.readString(new File(dir, "wings.properties").toPath()).contains("splining.tif=" + new File("Splining.tif").getAbsolutePath()));

    // The saved file is now enough, so no dialog appears.
    out = start(dir);
    assertFalse(out.contains("PREFERENCES"));
    assertTrue(out.contains("WINDOW"));
  }

  @Test
  public void preferencesReloadEverySavedLocation() throws Exception {
    File dir = Files.createTempDirectory("reload").toFile();
    java.util.Properties props = new java.util.Properties();
    props.setProperty("splining.tif", new File("Splining.tif").getAbsolutePath());
    props.store(new java.io.FileOutputStream(new File(dir, "wings.properties")), null);
    String userDir = System.getProperty("user.dir");
    // user.dir points at dir only while the dialog is built and its file chosen, then is put back
    // so later tests see the real one.
    System.setProperty("user.dir", dir.getPath());
    // Built on a thread of its own so this thread is free to wait for the window and work on it.
    new Thread(() -> new Preferences(new javax.swing.JFrame())).start();
    Fixture.await(() -> Fixture.window("Set file locations") != null);
    Preferences p = (Preferences) Fixture.window("Set file locations");
    // Choosing the saved file must load its location into the splining selector.
    p.propertiesSelector.choose(new File(dir, "wings.properties"));
    System.setProperty("user.dir", userDir);
    assertEquals(new File("Splining.tif").getAbsolutePath(), p.spliningTiffSelector.getText(true));
    p.dispose();
  }

  @Test
  public void openDirReadsWingsMastersAndSplines() throws Exception {
    File dir = Fixture.workDir(3, "M");
    // Without its image, ind1002 stays in state ASC.
    new File(dir, "ind1002.tif").delete();
    Individual edited = withMasterSplines(dir, 1001);
    CPFile.save(edited, new File(dir, "wing1001.cp"));
    // A numbered copy with a changed first point: the opened individual must carry 0.5 and spline
    // version 2, so the numbered file is the one read.
    edited.getSplineGroup().getSpline(0).setEntry(0, 0, 0.5);
    CPFile.save(edited, new File(dir, "wing1001.1.cp"));
    Files.writeString(new File(dir, "Test.asc.checked.asc").toPath(), "");
    // A wing1000.cp holding only one short line; ind1000 must still be in IMAGE state.
    Files.writeString(new File(dir, "wing1000.cp").toPath(), "9\n");
    Wings w = Fixture.open(dir);
    assertEquals(WingsStatus.EDITED, w.status);
    assertEquals(IMAGE, state(w, "ind1000.tif"));
    assertEquals(ASC, state(w, "ind1002.tif"));
    assertEquals(CORRECTED, state(w, "ind1001.tif"));
    Individual ind = (Individual) w.individuals.get("ind1001.tif");
    assertEquals(0.5, ind.getSplineGroup().getSpline(0).getBeginPoint()[0], 0);
    assertEquals(2, ind.splineVersion);
    assertEquals(1, Wings.cp0ListModel.size());
    // With only the default files present the names are Test.log and Test.nts; once Old.log and
    // Old.nts exist, opening the same directory again picks those up.
    assertEquals("Test.log", w.logFile.getText(false));
    assertEquals("Test.nts", w.getNTS(false));

    Files.writeString(new File(dir, "Old.log").toPath(), "");
    Files.writeString(new File(dir, "Old.nts").toPath(), "");
    w.openDir(dir);
    assertEquals("Old.log", w.logFile.getText(false));
    assertEquals("Old.nts", w.getNTS(false));
    w.dispose();
  }

  /** The individual of wing number, with the master's splines. */
  static Individual withMasterSplines(File dir, int number) throws Exception {
    Wings w = Fixture.open(dir);
    Individual ind = (Individual) w.individuals.get("ind" + number + ".tif");
    kim.bin.bio.wings.spline.SplineGroup splines = new kim.bin.bio.wings.spline.SplineGroup(9);
    double[][][] master = Fixture.masterSplines();
    for (int s = 0; s < 9; s++) {
      // Nine splines, each built from the master's data with the pair {1, 1}.
      splines.addSpline(s, new Spline(master[s], new double[] {1, 1}));
    }
    ind.setSplineGroup(splines);
    // The window is disposed, but the individual is returned and used afterwards.
    w.dispose();
    return ind;
  }

  static int state(Wings w, String id) {
    return ((Individual) w.individuals.get(id)).getState();
  }

  @Test
  public void openDirAsksForOneOfTwoAscFilesAndNeedsOne() throws Exception {
    File dir = Fixture.workDir(2, "M");
    Files.copy(new File(dir, "Test.asc").toPath(), new File(dir, "Second.asc").toPath());
    // With two ASC files a choice is asked for; answering Second.asc sets the ASC name, the
    // species name Second and both individuals.
    Fixture.choice = new File(dir, "Second.asc");
    Wings w = Fixture.open(dir);
    assertEquals("Second.asc", w.getASC(false));
    assertEquals("Second", w.getSpeciesName());
    assertEquals(2, w.individuals.size());
    // Reset so later tests get no preset choice.
    Fixture.choice = null;

    Fixture.messages.clear();
    new File(dir, "Test.asc").delete();
    new File(dir, "Second.asc").delete();
    // With no ASC file left, openDir returns -1 and shows a message.
    assertEquals(-1, w.openDir(dir));
    assertTrue(Fixture.messages.contains("No *.asc file found."));
    w.dispose();
  }

  /**
   * The timeout fails the test instead of letting it wait forever.
   */
  @Test(timeout = 60000)
  public void addMasterCopiesItInAndListsItOnce() throws Exception {
    File dir = Fixture.workDir(1, "M");
    File other = Files.createTempDirectory("other").toFile();
    File master = new File(other, "Other.cp0");
    Files.copy(Fixture.MASTER.toPath(), master.toPath());
    Wings w = Fixture.open(dir);
    // Choosing a master from another directory copies it into the working directory, where
    // checkCP0 accepts it with 1.
    w.cp0FileSelector.choose(master);
    assertTrue(new File(dir, "Other.cp0").exists());
    assertEquals(1, w.checkCP0(new File(dir, "Other.cp0")));

    Fixture.choice = new File(dir, "Other.cp0");
    w.addMaster(master);
    Fixture.choice = null;
    // The list grows from 1 to 2 on the first add and stays at 2 when the same master is added
    // again.
    assertEquals(2, Wings.cp0ListModel.size());
    w.addMaster(master);
    assertEquals(2, Wings.cp0ListModel.size());

    // CP0copy.go gives null for a master already listed, and the file itself once its path is
    // removed from the list.
    assertNull("listed already", CP0copy.go(w, new File(dir, "Test.cp0")));
    Wings.cp0ListModel.removeElement(new File(dir, "Test.cp0").getPath());
    assertEquals(new File(dir, "Test.cp0"), CP0copy.go(w, new File(dir, "Test.cp0")));
    w.dispose();
  }

  @Test
  public void defaultFilesGiveEveryWingTheMaster() throws Exception {
    File dir = Fixture.workDir(2, "M");
    Wings w = Fixture.open(dir);
    // Each wing gets a .cp file whose first line names its image and whose next 60 lines match the
    // master, a byte copy of its image as wing100x.tif, and state SPLINED.
    w.defaultFiles();
    for (int x = 0; x < 2; x++) {
      List<String> cp = Files.readAllLines(new File(dir, "wing100" + x + ".cp").toPath());
      assertTrue(cp.get(0).startsWith("# Image: ind100" + x + ".tif 57.357642 "));
      assertEquals(Files.readAllLines(Fixture.MASTER.toPath()).subList(1, 61), cp.subList(1, 61));
      assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "ind100" + x + ".tif").toPath()),
                               Files.readAllBytes(new File(dir, "wing100" + x + ".tif").toPath())));
      assertEquals(SPLINED, state(w, "ind100" + x + ".tif"));
    }
    w.dispose();
  }

  @Test
  public void helpAboutAndLogShowInWindows() throws Exception {
    Fixture.messages.clear();
    // A window built without opening any directory.
    final Wings w = new Wings();
    Fixture.find(w, javax.swing.JButton.class, "Help").doClick();
    java.awt.Window help = Fixture.window("Wings Help");
    assertEquals("Wings", Fixture.find((java.awt.Container) help, JTabbedPane.class, null).getTitleAt(0));
    help.dispose();

    Fixture.messages.clear();
    String userDir = System.getProperty("user.dir");
    // With user.dir an empty directory the help files cannot be found.
    System.setProperty("user.dir", Files.createTempDirectory("nohelp").toString());
    Fixture.find(w, javax.swing.JButton.class, "Help").doClick();
    System.setProperty("user.dir", userDir);
    assertTrue(Fixture.messages.contains("Help files not found!"));

    // Clicked on another thread so this one can find the About dialog while it is shown.
    new Thread(() -> Fixture.find(w, javax.swing.JButton.class, "About").doClick()).start();
    Fixture.await(() -> Fixture.window("About Wings") != null);
    java.awt.Window about = Fixture.window("About Wings");
    assertTrue(((javax.swing.JDialog) about).getContentPane().getComponent(0) instanceof kim.bin.bio.wings.util.AboutWings);
    about.dispose();

    w.log("A message for the user");
    // log adds the text and a newline to the window's text area.
    assertTrue(Fixture.find(w, JTextArea.class, null).getText().endsWith("A message for the user\n"));
    w.dispose();
  }

  @Test
  public void ascReadingTakesDistortionsCommentsAndMissingImages() throws Exception {
    File dir = Fixture.workDir(1, "M");
    PrintWriter asc = new PrintWriter(new File(dir, "Test.asc"));
    // Past the scale, 1.02 becomes the first distortion, the second is expected as 0.986, and the
    // tokens after them become the comment " abc 1.5leftwing".
    asc.println("ind1000.tif 2 4 6 8 Jordan 19_May_01 10:00 strainA F 5.0E-5 1.02 abc 1.5 left wing");
    // Too short to parse, so it is skipped and only two individuals are read.
    asc.println("too short line");
    // Its image does not exist: the individual stays in ASC state and is logged as missing.
    asc.println("gone.tif 2 4 6 8 Jordan 19_May_01 10:00 strainA M 5.0E-5");
    asc.close();
    Wings w = Fixture.open(dir);
    assertEquals(2, w.individuals.size());
    Individual ind = (Individual) w.individuals.get("ind1000.tif");
    assertEquals(IMAGE, ind.getState());
    assertEquals(1.02, ind.getDistortions()[0], 0);
    assertEquals(0.986, ind.getDistortions()[1], 0);
    assertEquals(" abc 1.5leftwing", ind.getComment());
    assertEquals(ASC, state(w, "gone.tif"));
    assertTrue(Fixture.find(w, JTextArea.class, null).getText().contains("MISSING IMAGE FILE: gone.tif"));

    ASCFile.save(w, new File(dir, "saved.asc"), true, true);
    // Against the file read, saving halves each coordinate and doubles the scale: 2 4 6 8 becomes
    // 1.0 2.0 3.0 4.0 and 5.0E-5 becomes 1.0E-4; the line ends after sex and scale.
    assertEquals("ind1000.tif 1.0 2.0 3.0 4.0 Jordan 19_May_01 10:00 strainA F 1.0E-4 ",
                 Files.readAllLines(new File(dir, "saved.asc").toPath()).get(0));
    w.dispose();
  }

  @Test
  public void cpFileRoundTrip() throws Exception {
    File dir = Fixture.workDir(1, "M");
    Individual ind = withMasterSplines(dir, 1000);
    File f = new File(dir, "wing1000.cp");
    CPFile.save(ind, f);
    // Read back with the same landmark definition; ID, wing code, manual coordinates, scaling,
    // sex, all nine splines and the raw landmarks must come through.
    Individual back = CPFile.read(f, ind.getLandMarkDefinition(), 2);
    assertEquals("ind1000.tif", back.ID);
    assertEquals("wing1000", back.getWingCode());
    assertEquals(ind.getManualCoordinates(true, false), back.getManualCoordinates(false, false));
    assertEquals(ind.getScaling(true), back.scaling, 0);
    assertEquals(ind.sex, back.sex);
    for (int s = 0; s < 9; s++) {
      assertTrue(Arrays.deepEquals(ind.getSplineGroup().getSpline(s).getData(), back.getSplineGroup().getSpline(s).getData()));
    }
    assertNotNull(back.getRawLandMarks());
  }
}
