/*
 * Accepts files whose extension matches a format name that ImageIO can read, so the accepted set
 * depends on the installed ImageIO plugins. When dirs is true, directories also pass.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

public class ImageFilter extends FileFilter implements java.io.FileFilter
{

    private boolean dirs;

    public ImageFilter(boolean dirs)
    {
        this.dirs = dirs;
    }

    public boolean accept(File dir)
    {
        String f = dir.getName().toLowerCase();
        // The format list is fetched on every call, and the match is a case-insensitive suffix
        // check against "." plus the format name.
        String types[] = ImageIO.getReaderFormatNames();
        boolean present = false;
        for(int x = 0; x < types.length; x++)
            if(f.endsWith("." + types[x].toLowerCase()))
                present = true;

        if(dirs)
            return present || dir.isDirectory();
        else
            return present;
    }

    public String getDescription()
    {
        return "Image files (plugin dependent!)";
    }
}
