/*
 * Parses a TPS text file into four parallel lists of landmark matrices, image names, IDs and
 * comments, one entry per LM block, and save writes such arrays back out. A block is an "LM=n"
 * line followed by n coordinate lines. ID, IMAGE and COMMENT values are held in temporaries until
 * the next LM line or the end of the file stores the entry. The getters return arrays in file
 * order.
 */
package kim.bin.bio.wings.fileTypes;

import commonSense.DifferentArrayLengthException;
import commonSense.math.linear.Matrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import kim.bin.bio.wings.util.Side;
import kim.io.file.ReadDataFile;

/**
 * TPSFile
 * Reads and writes landmark data in the TPS format.
 */
public class TPSFile implements Side {
	/**
	 * The four lists stay index-aligned because every flush adds to all of them together, so index
	 * i of each getter describes the same entry.
	 */
	ArrayList data = new ArrayList();
	ArrayList imageNames = new ArrayList();
	ArrayList IDs = new ArrayList();
	ArrayList comments = new ArrayList();

	public TPSFile(File fileName) throws FileNotFoundException, IOException {
		String content = ReadDataFile.getData(fileName);
		StringTokenizer lines = new StringTokenizer(content,"\n\r");
		StringTokenizer cells;
		String line="";
		String tempImage="";
		String tempComment="";
		String tempID="";
		double[][] values=null;
		int LMPoints=0,dim=0;

		while (lines.hasMoreTokens()) {
			line = lines.nextToken();
			// An LM line closes the previous block, so ID, IMAGE and COMMENT lines read since then
			// are stored with that block. Before the first block, values is null and nothing is
			// flushed, so such lines go to the first entry.
			if (line.startsWith("LM")) {
				//what to do from the end of a entry of LMs till next entry begins
				if (values!=null) {
					data.add(new Matrix(values));
					imageNames.add(tempImage);
					IDs.add(tempID);
					comments.add(tempComment);

					//make sure the temporary settings are reset
					tempImage="";
					tempComment="";
					tempID="";
					values=null;
				}

				//record the number of lm points and the dimensions
				LMPoints = Integer.parseInt(line.substring(line.indexOf("=")+1));
				// The column count comes from the first coordinate line only; for example, "LM=3"
				// followed by "1.0 2.0" gives a 3x2 array.
				cells = new StringTokenizer(lines.nextToken(),"\t ");
				dim = cells.countTokens();
				values = new double[LMPoints][dim];

				//get the first row
				for (int z=0;z<dim;z++)
					values[0][z] = Double.parseDouble(cells.nextToken());

				//get the rest of the rows
				for (int x=1;x<LMPoints;x++) {
					// Each landmark takes exactly one line; tokens beyond dim are ignored, and a
					// shorter row throws NoSuchElementException.
					cells = new StringTokenizer(lines.nextToken(),"\t ");
					for (int y=0;y<dim;y++)
						values[x][y] = Double.parseDouble(cells.nextToken());
				}
			} else if (line.startsWith("ID")) {
				// Everything after the first '=' is kept, trimmed; a repeated ID line overwrites
				// the earlier one for the same entry.
				tempID = line.substring(line.indexOf("=")+1).trim();
			} else if (line.startsWith("IMAGE")) {
				tempImage = line.substring(line.indexOf("=")+1).trim();
			} else if (line.startsWith("COMMENT")) {
				tempComment = line.substring(line.indexOf("=")+1).trim();
			}
		}

		//catches the last the entry
		if (values!=null) {
			// The last block has no LM line after it, so it is stored here.
			data.add(new Matrix(values));
			imageNames.add(tempImage);
			IDs.add(tempID);
			comments.add(tempComment);
		}
	}

	public Matrix[] getDataMatrices() {
		return (Matrix[])data.toArray(new Matrix[0]);
	}

	public String[] getIDs() {
		return (String[])IDs.toArray(new String[0]);
	}

	public String[] getImageNames() {
		return (String[])imageNames.toArray(new String[0]);
	}

	public String[] getComments() {
		return (String[])comments.toArray(new String[0]);
	}

	public static void save(Matrix[] m, String[] imageNames, String[] IDs, String[] comments, File name) throws FileNotFoundException, IOException {
		// All four arrays must share one length; otherwise DifferentArrayLengthException is thrown
		// before any file is opened.
		if (m.length==imageNames.length && m.length==IDs.length && m.length==comments.length) {
			// FileWriter without the append flag replaces any existing file.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(name)));
			for (int x=0;x<m.length;x++) {
				// print adds no line break, so any break before IMAGE= has to come from the text
				// of toSquareString.
				out.print("LM="+m[x].toSquareString(" "));
				out.println("IMAGE="+imageNames[x]);
				out.println("ID="+IDs[x]);
				out.println("COMMENT="+comments[x]);
				out.flush();
			}
			out.close();
		} else {
			throw new DifferentArrayLengthException("Arghhhhh, to many comparisions to make a sensible warning line. But in general, the arrays need to be of equal length.....");
		}
	}
}
