/*
 * Accepts every file and directory, and is offered in choosers as "All files".
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NonFilter extends FileFilter implements java.io.FileFilter
{

    public NonFilter()
    {
    }

    public boolean accept(File dir)
    {
        return true;
    }

    public String getDescription()
    {
        return "All files";
    }
}
