/*
 * Accepts names ending in ".log" in any letter case, for Swing choosers and java.io listings. When
 * dirs is true, directories also pass.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LogFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public LogFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {

        String f = dir.getName().toLowerCase();
        if(dirs)
            return f.endsWith(".log") || dir.isDirectory();
        else
            return f.endsWith(".log");

    }

    public String getDescription()
    {
        return "*.log files";
    }
}
