/*
 * Accepts files whose name ends with one or two given suffixes, for use both in a Swing file
 * chooser and when listing with java.io; when dirs is true, directories pass too. getDescription
 * names the same suffixes that accept tests.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SpecificFilter extends FileFilter implements java.io.FileFilter {
	private boolean dirs;
	private String fileName;
	/**
	 * Stays null with the two-argument constructor; accept and getDescription branch on it to test
	 * one suffix or two.
	 */
	private String fileName2 = null;
	
	//constructor
	public SpecificFilter(boolean dirs,String name) {
		super();
		this.dirs = dirs;
		this.fileName = name;
	}

	public SpecificFilter(boolean dirs,String name, String name2) {
		super();
		this.dirs = dirs;
		this.fileName = name;
		this.fileName2=name2;
	}

	//method to accept files only, or files and directories
	public boolean accept(File dir){
		// Both the name and the suffix are lowercased, so matching ignores case; for example,
		// suffix "Data.TXT" accepts "mydata.txt".
		String f = dir.getName().toLowerCase();
		if (fileName2==null) {
			if (dirs)
				return (f.endsWith(fileName.toLowerCase()) ||
					dir.isDirectory());
			else
				return f.endsWith(fileName.toLowerCase());
		} else {
			if (dirs)
				return (f.endsWith(fileName2.toLowerCase()) || f.endsWith(fileName.toLowerCase()) ||
					dir.isDirectory());
			else
				return (f.endsWith(fileName2.toLowerCase()) || f.endsWith(fileName.toLowerCase()));
		}
	}
	
	//description label
	public String getDescription(){
		if (fileName2==null) {
			return "Fully defined file: "+fileName;
		} else {
			return "Fully defined file: "+fileName+" or "+fileName2;
		}
	}
}
