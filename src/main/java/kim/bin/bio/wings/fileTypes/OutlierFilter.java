package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * OutlierFilter
 * Filter to display outliers when a JFileChooser is opened.
 * Can include directories or not.
 */
public class OutlierFilter extends FileFilter implements java.io.FileFilter {
	private boolean dirs;

	//constructor
	public OutlierFilter(boolean dirs) {
		super();
		this.dirs = dirs;
	}

	//method to accept files only, or files and directories
	public boolean accept(File dir) {
		// Lower-casing makes the match ignore case, so ".LIST" passes too.
		String f = dir.getName().toLowerCase();
		// With dirs set, folders pass so a chooser can browse into them.
		if (dirs)
			return (f.endsWith(".list") || dir.isDirectory());
		else
			return f.endsWith(".list");
	}

	//description label
	public String getDescription() {
		return "Outlier files (*.list)";
	}
}
