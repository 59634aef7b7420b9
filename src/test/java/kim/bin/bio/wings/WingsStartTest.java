/*
 * Checks that Wings.loadProperties turns wings.properties in the given directory into system
 * properties, reporting false when the file is missing or names a location that does not exist,
 * and that a window built afterwards reads its landmark definition and first wing number from
 * them.
 */
package kim.bin.bio.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The start: wings.properties read into the system properties, then the window built on them.
 */
public class WingsStartTest {

  @Test
  public void startReadsPropertiesAndBuildsTheWindow() throws Exception {
    File dir = Files.createTempDirectory("start").toFile();
    Properties props = new Properties();
    props.setProperty("wingsio.dir", new File("stubs/wingsio.exe").getAbsolutePath());
    props.setProperty("landmark.definition", new File("ExampleLabDrosoWing.definition").getAbsolutePath());
    props.setProperty("splining.tif", new File("Splining.tif").getAbsolutePath());
    assertFalse("no file yet", Wings.loadProperties(dir));
    props.store(new FileOutputStream(new File(dir, "wings.properties")), null);
    assertTrue(Wings.loadProperties(dir));
    assertEquals(new File("Splining.tif").getAbsolutePath(), System.getProperty("splining.tif"));

    Wings w = new Wings();
    // The example definition gives 12 landmarks, 8 of them in the subset, and the first wing
    // number is 1000.
    assertEquals(12, w.getLMDefinition().getNoLandMarks());
    assertEquals(8, w.getLMDefinition().getNoSubsetLandMarks());
    assertEquals(1000, Integer.parseInt(w.startWing.getText()));
    w.dispose();

    // Only splining.tif changes, to a file that is never made.
    props.setProperty("splining.tif", new File(dir, "missing.tif").getPath());
    props.store(new FileOutputStream(new File(dir, "wings.properties")), null);
    assertFalse("a location that does not exist", Wings.loadProperties(dir));
  }
}
