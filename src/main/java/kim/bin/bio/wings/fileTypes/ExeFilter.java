/*
 * Accepts names ending in ".exe" in any letter case, for Swing choosers and java.io listings. When
 * dirs is true, directories also pass so a user can navigate.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExeFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public ExeFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        if(dirs)
            return f.endsWith(".exe") || dir.isDirectory();
        else
            return f.endsWith(".exe");
    }

    public String getDescription()
    {
        return "Executable files (*.exe)";
    }
}
