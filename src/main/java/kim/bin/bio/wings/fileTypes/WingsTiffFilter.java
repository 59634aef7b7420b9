package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * WingsTiffFilter
 * File that allows the user to only select wing*.tif files
 * in a JFileChooser - or as a filename filter to list just wings
 */
public class WingsTiffFilter extends FileFilter implements FilenameFilter, java.io.FileFilter {
	private boolean dirs;

	//constructor
	public WingsTiffFilter(boolean dirs) {
		super();
		this.dirs = dirs;
	}

	//method to accept wing tiff files only
	public boolean accept(File dir) {
		String f = dir.getName().toLowerCase();
		// Needs the "wing" prefix and the ".tif" suffix, ignoring case; ".tiff" is not accepted.
		return (f.startsWith("wing") && f.endsWith(".tif"));
	}

	//method allowing the filter to be used when list()ing a directory
	public boolean accept(File dir,String name) {
		name = name.toLowerCase();
		return (name.startsWith("wing") && name.endsWith(".tif"));
	}

	//description label
	public String getDescription() {
		return "Wing tiff files (wing****.tif)";
	}
}
