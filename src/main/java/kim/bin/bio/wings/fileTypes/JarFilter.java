/*
 * Accepts names ending in ".jar" in any letter case, for Swing choosers and java.io listings. When
 * dirs is true, directories also pass so a user can navigate.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JarFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public JarFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        if(dirs)
            return f.endsWith(".jar") || dir.isDirectory();
        else
            return f.endsWith(".jar");
    }

    public String getDescription()
    {
        return "Jar files (*.jar)";
    }
}
