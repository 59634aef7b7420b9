package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * TPSFilter
 * File that allows the user to only see TPS files (*.tps)
 * in a JFileChooser
 */
public class TPSFilter extends FileFilter implements java.io.FileFilter {
	private boolean dirs;

	//constructor
	public TPSFilter(boolean dirs){
		super();
		this.dirs = dirs;
	}

	//method to accept files only, or files and directories
	public boolean accept(File dir){
		// Lower-casing makes the match ignore case, so ".TPS" passes too.
		String f = dir.getName().toLowerCase();
		// With dirs set, folders pass so a chooser can browse into them.
		if (dirs)
			return (f.endsWith(".tps") || dir.isDirectory());
		else
			return f.endsWith(".tps");
	}
	
	//description label
	public String getDescription(){
		return "TPS files (*.tps)";
	}
}
