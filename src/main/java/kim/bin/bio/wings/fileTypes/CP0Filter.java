/*
 * Accepts names ending in .cp0, .cp1 or .cp2 in any letter case, plus directories when dirs is
 * true, for use with JFileChooser or File.listFiles.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CP0Filter extends FileFilter implements java.io.FileFilter {
    private boolean dirs;

    public CP0Filter(boolean dirs) {
        this.dirs = dirs;
    }

    public boolean accept(File dir) {
        String f = dir.getName().toLowerCase();

        if (this.dirs) {
            // Directories pass so that a chooser can browse into them.
            return (f.endsWith(".cp0")) || (f.endsWith(".cp1")) || (f.endsWith(".cp2")) || (dir.isDirectory());
        }
        return (f.endsWith(".cp0")) || (f.endsWith(".cp1")) || (f.endsWith(".cp2"));
    }

    public String getDescription() {
        return "Spline data master files (*.cp0; *.cp1; *.cp2)";
    }
}
