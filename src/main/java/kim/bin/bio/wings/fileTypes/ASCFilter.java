/*
 * Accepts files whose names end in .asc in any letter case, and also directories when built with
 * dirs true; as both filter types it serves JFileChooser and File.listFiles.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ASCFilter extends FileFilter implements java.io.FileFilter {
    private boolean dirs;

    public ASCFilter(boolean dirs) {
        this.dirs = dirs;
    }

    public boolean accept(File dir) {
        String f = dir.getName().toLowerCase();

        if (this.dirs) {
            return (f.endsWith(".asc")) || (dir.isDirectory());
        }
        return f.endsWith(".asc");
    }

    public String getDescription() {
        return "ASCII files (*.asc)";
    }
}
