package kim.bin.bio.wings.fileTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import kim.bin.bio.wings.individual.Individual;
import kim.io.file.ReadDataFile;

/**
 * OutlierFile
 * A simpleobject to hold many different ways of looking at the outlier file.
 * Method read() reads the existing file into a hashmap with the key as the
 * ID and the value as the iteration given for the outlier.
 */
public class OutlierFile {
	/**
	 * Holds only static methods, so no instances are made.
	 */
	private OutlierFile() {
	}

	/**
	 * Read reads the existing file into a hashmap with the key as 
	 * the ID and the value as the iteration string of the outlier.
	 * Lines with three cells skip the middle cell.
	 */
	public static LinkedHashMap read(File f)  throws FileNotFoundException, IOException {
		LinkedHashMap outliers = new LinkedHashMap();
		String data = ReadDataFile.getData(f);
		// Splitting on both \n and \r yields no empty tokens, so CRLF endings and blank lines are
		// skipped.
		StringTokenizer lines = new StringTokenizer(data,"\n\r");
		StringTokenizer cells;
		String ID,iteration;

		//read the data into the table
		while (lines.hasMoreTokens()) {
			// Cells split on tab or space, and a run of separators counts as one.
			cells = new StringTokenizer(lines.nextToken(),"\t ");

			// Three cells is the layout add() writes (ID, wing code, iteration); the wing code is
			// dropped here.
			if (cells.countTokens()==3) {
				ID = cells.nextToken();
				cells.nextToken();
				iteration = cells.nextToken();

				// A repeated ID replaces the earlier iteration but keeps its first position in the
				// map order.
				outliers.put(ID,iteration);
			} else if (cells.countTokens()==2) {
				ID = cells.nextToken();
				iteration = cells.nextToken();

				outliers.put(ID,iteration);
			} else {
				// Lines with any other cell count are reported and skipped, and reading goes on.
				System.out.println("OutlierFile: Unknown file format");

			}
		}

		return outliers;
	}

	/** 
	 * Does nothing.
	 */
	public static void save(LinkedHashMap outliers) throws FileNotFoundException, IOException {

	}

	/**
	 * Appends all the non-null individuals given in the outlier list
	 */
	public static void add(Individual[] outliers, File fileName, int iteration) throws FileNotFoundException, IOException {
		// The true flag on FileWriter appends to existing lines; the PrintWriter flushes on each
		// println.
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName,true)),true);

		for (int x=0;x<outliers.length;x++) {
			if (outliers[x]!=null) {
				// Written as three space-separated cells, the three-cell form read() accepts.
				out.println(outliers[x].ID+" "+outliers[x].getWingCode()+" "+iteration);
			}
		}
		out.close();
	}

	/**
	 * Appends all the non-null individuals given in the outlier list
	 */
	public static void add(ArrayList outliers, File fileName, int iteration) throws FileNotFoundException, IOException {
		Object[] ind = outliers.toArray();
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName,true)),true);
		Individual i=null;

		for (int x=0;x<ind.length;x++) {
			// Every non-null element must be an Individual or the cast throws ClassCastException.
			i = (Individual)ind[x];
			if (i!=null) {
				out.println(i.ID+" "+i.getWingCode()+" "+iteration);
			}
		}

		out.close();
	}
}
