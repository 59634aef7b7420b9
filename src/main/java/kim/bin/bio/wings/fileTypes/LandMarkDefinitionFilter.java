/*
 * Accepts names ending in ".definition" in any letter case, plus directories when dirs is true,
 * for Swing choosers and java.io listings.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LandMarkDefinitionFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public LandMarkDefinitionFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        if(dirs)
            return f.endsWith(".definition") || dir.isDirectory();
        else
            return f.endsWith(".definition");
    }

    public String getDescription()
    {
        return "LandMark definition files (*.asc)";
    }
}
