/*
 * Swing chooser filter that shows only directories.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DirFilter extends FileFilter
{


    public boolean accept(File dir)
    {
        return dir.isDirectory();
    }

    public String getDescription()
    {
        return "Directories";
    }
}
