/*
 * Picks spline ".cp" files for Swing file choosers and for File.listFiles, through both the File
 * and the name-based filter interfaces.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class CPFilter extends FileFilter implements java.io.FileFilter, FilenameFilter
{

    private boolean dirs;

    public CPFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        // Accepts every directory, and any name ending in ".cp" that contains none of ".cp0",
        // ".cp1" or ".cp2". For example, "wing1.cp" passes and "a.cp1.cp" fails.
        boolean test = dir.isDirectory() || (f.endsWith(".cp") && (f.indexOf(".cp0") == -1 && f.indexOf(".cp1") == -1 && f.indexOf(".cp2") == -1));
        if(dirs)
            return test;
        else
            return test;
    }

    public boolean accept(File dir, String name)
    {
        String f = name.toLowerCase();
        // The name form also requires the "wing" prefix, and it accepts directories only when dirs
        // is true.
        boolean test = f.endsWith(".cp") && f.startsWith("wing");
        if(dirs)
        {
            return test || new File(dir, name).isDirectory();
        } else
        {
            return test;
        }
    }

    public String getDescription()
    {
        return "Spline data file (*.cp)";
    }
}
