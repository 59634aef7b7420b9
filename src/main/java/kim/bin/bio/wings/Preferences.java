/*
 * Shows a modal dialog where the user picks the wingsio executable, the wings.properties file, a
 * landmark definition file and Splining.tif, each chooser starting in the working directory. When
 * the properties chooser reports a change, the wings.properties in the working directory is read
 * back to fill all four choosers. OK, Cancel and closing the window each call addProperties. It
 * checks that each chosen file exists, writes wings.properties and copies the values into JVM
 * system properties. If any check fails, the program exits. Because the dialog is modal, the
 * constructor returns only after the dialog is disposed.
 */
package kim.bin.bio.wings;

import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import kim.awt.composite.JFileLocationPanel;
import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFilter;
import kim.bin.bio.wings.fileTypes.SpecificFilter;
import kim.util.JGridBag;

public class Preferences extends JDialog {

    JLabel propertiesL =
        new JLabel("Properties location: ");
    JLabel wingsioL =
        new JLabel("WingsIO location: ");
    JLabel LMDefinitionL =
        new JLabel("LandMark definition file location: ");
    JLabel spliningTiffL =
        new JLabel("Splining.tif file location: ");
    JFileLocationPanel wingsioSelector;
    JFileLocationPanel propertiesSelector;
    JFileLocationPanel LMDefinitionSelector;
    JFileLocationPanel spliningTiffSelector;
    JButton ok =
        new JButton("OK");
    JButton cancel =
        new JButton("Cancel");
    /**
     * Working directory taken from user.dir in the constructor; the choosers start here and
     * addProperties writes wings.properties into it.
     */
    File dir =
        null;

    public Preferences(JFrame f) {
        super(f, "Set file locations of external programs!", true);
        setSize(600, 200);
        dir =
            new File(System.getProperty("user.dir"));
        // The filter accepts either wingsio.exe or wingsioc.exe, so both executables can be
        // chosen.
        wingsioSelector =
            new JFileLocationPanel(
                "wingsio",
                dir,
                new SpecificFilter(true, "wingsio.exe", "wingsioc.exe"),
                JFileChooser.FILES_AND_DIRECTORIES);
        propertiesSelector =
            new JFileLocationPanel(
                "properties",
                dir,
                new SpecificFilter(true, "wings.properties"),
                JFileChooser.FILES_AND_DIRECTORIES);
        LMDefinitionSelector =
            new JFileLocationPanel("LandMark definition", dir, new LandMarkDefinitionFilter(true), JFileChooser.FILES_AND_DIRECTORIES);
        spliningTiffSelector =
            new JFileLocationPanel(
                "Splining.tif",
                dir,
                new SpecificFilter(true, "splining.tif"),
                JFileChooser.FILES_AND_DIRECTORIES);
        getContentPane().setLayout(new GridBagLayout());

        JGridBag.constrain(this, propertiesL, 0, 0, 1, 1);
        JGridBag.constrain(this, propertiesSelector, 1, 0, 2, 1);
        JGridBag.constrain(this, wingsioL, 0, 1, 1, 1);
        JGridBag.constrain(this, wingsioSelector, 1, 1, 2, 1);
        JGridBag.constrain(this, LMDefinitionL, 0, 4, 1, 1);
        JGridBag.constrain(this, LMDefinitionSelector, 1, 4, 2, 1);
        JGridBag.constrain(this, spliningTiffL, 0, 5, 1, 1);
        JGridBag.constrain(this, spliningTiffSelector, 1, 5, 2, 1);
        JGridBag.constrain(this, ok, 1, 6, 1, 1);
        JGridBag.constrain(this, cancel, 2, 6, 2, 1);

        propertiesSelector.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Events with any other property name are ignored.
                if ("properties".equals(e.getPropertyName())) {
                    // Reads wings.properties from the working directory, not from the path
                    // currently shown in the chooser.
                    try (BufferedInputStream in =
                            new BufferedInputStream(
                                new FileInputStream(new File(System.getProperty("user.dir"), "wings.properties")))) {
                        Properties props =
                            new Properties();
                        props.load(in);
                        propertiesSelector.setText(props.getProperty("properties.dir", ""), "wings.properties");
                        // When the stored wingsio path does not contain wingsio.exe, the name
                        // wingsioc.exe is passed instead; a missing key gives an empty string and
                        // also takes this branch.
                        if (props.getProperty("wingsio.dir", "").indexOf("wingsio.exe") == -1)
                            wingsioSelector.setText(props.getProperty("wingsio.dir", ""), "wingsioc.exe");
                        else
                            wingsioSelector.setText(props.getProperty("wingsio.dir", ""), "wingsio.exe");
                        LMDefinitionSelector.setText(props.getProperty("landmark.definition", ""), "*.definition");
                        spliningTiffSelector.setText(props.getProperty("splining.tif", ""), "Splining.tif");
                    } catch (FileNotFoundException fnfe) {
                        // A missing file only resets the properties path to the default location
                        // in the working directory; the other choosers keep their current text.
                        propertiesSelector.setText(dir + File.separator + "wings.properties");
                    } catch (IOException ioe) {
                        propertiesSelector.setText(dir + File.separator + "wings.properties");
                    }
                }
            }
        });

        // Closing the window, Cancel and OK have the same two outcomes: the locations are saved
        // and the dialog is disposed, or the program ends.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (addProperties())
                    dispose();
                else {
                    JOptionPane.showMessageDialog(Preferences.this, "Missing essential file locations, wings will exit");
                    System.exit(0);
                }
            }
        });

        cancel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (addProperties())
                    dispose();
                else {
                    JOptionPane.showMessageDialog(Preferences.this, "Missing essential file locations, wings will exit");
                    System.exit(0);
                }
            }
        });

        ok.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (addProperties())
                    dispose();
                else {
                    JOptionPane.showMessageDialog(Preferences.this, "Missing essential file locations, wings will exit");
                    System.exit(0);
                }
            }
        });
        setLocation(150, 150);
        // For a modal dialog show() blocks until one of the handlers calls dispose(), so the lines
        // after it run only once the dialog is gone.
        show();
        validate();
        pack();
    }

    /**
     * Records the key only when value names an existing file or directory, both in props and in
     * the JVM system properties, where RunWingsIO reads wingsio.dir to launch the executable;
     * otherwise the exception aborts addProperties.
     */
    private void setProperty(Properties props, String key, String value) throws FileNotFoundException {

        if (new File(value).exists()) {
            props.setProperty(key, value);
            System.setProperty(key, value);
        } else
            throw new FileNotFoundException("Did not find: " + value);
    }

    private boolean addProperties() {
        Properties props =
            new Properties();
        try {
            // Set without the existence check because wings.properties may not exist before the
            // first save, yet it must be in the stored file.
            props.setProperty("properties.dir", dir + File.separator + "wings.properties");
            // The checks run in order and stop at the first missing path, so the file is written
            // only when all three locations exist.
            setProperty(props, "wingsio.dir", wingsioSelector.getText(true));
            setProperty(props, "landmark.definition", LMDefinitionSelector.getText(true));
            setProperty(props, "splining.tif", spliningTiffSelector.getText(true));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "wings.properties"))) {
                props.store(out, "Properties for wings");
            }
            // Checked again after the file has been written, so it now exists and the path also
            // becomes a system property.
            setProperty(props, "properties.dir", dir + File.separator + "wings.properties");
            return true;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        new Preferences(f);
        // Runs only after the modal dialog has closed, because the constructor blocks until then.
        System.exit(0);
    }

}
