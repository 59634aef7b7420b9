/*
 * Accepts names ending in ".nts" in any letter case, for Swing choosers and java.io listings. When
 * dirs is true, directories also pass.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NTSFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public NTSFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        if(dirs)
            return f.endsWith(".nts") || dir.isDirectory();
        else
            return f.endsWith(".nts");
    }

    public String getDescription()
    {
        return "NTS files (*.nts)";
    }
}
