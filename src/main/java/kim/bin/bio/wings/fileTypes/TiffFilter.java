package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * TiffFilter
 * File that allows the user to only see tiff files (*.tif, *.tiff)
 * in a JFileChooser
 * Can include directories or not.
 */
public class TiffFilter extends FileFilter implements java.io.FileFilter, FilenameFilter {
	private boolean dirs;

	//constructor
	public TiffFilter(boolean dirs) {
		super();
		this.dirs=dirs;
	}

	//method to accept files only, or files and directories
	public boolean accept(File dir) {
		// Both .tif and .tiff pass, ignoring case.
		String f = dir.getName().toLowerCase();
		if (dirs)
			return (f.endsWith(".tif") || f.endsWith(".tiff") || dir.isDirectory());
		else
			return (f.endsWith(".tif") || f.endsWith(".tiff"));
	}

	//description label
	public String getDescription() {
		return "Tiff files (*.tif, *.tiff)";
	}

	//method to accept files only, or files and directories
	public boolean accept(File dir,String name) {
		String f = name.toLowerCase();
		if (dirs)
			return (f.endsWith(".tif") || f.endsWith(".tiff") || new File(dir, name).isDirectory());
		else
			return (f.endsWith(".tif") || f.endsWith(".tiff"));
	}
}
