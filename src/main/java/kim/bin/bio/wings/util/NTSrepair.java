package kim.bin.bio.wings.util;

import java.util.StringTokenizer;

/** Repairs NTSys files.
  * Lines starting with a quote are copied unchanged. A leading info line
  * ("1 rows columns 0") is copied and any label lines it announces are skipped;
  * without such a line the size is derived from the file itself.
  * Every data row is then written out on a single line into "out." + file.
 */
public class NTSrepair {
/** Reads the NTS file and writes the repaired copy into the same directory.
  * @param dir directory of the file
  * @param file name of the NTS file to be repaired
 */
public NTSrepair( String dir, String file ) {
	// dir must end with a path separator, since the name is joined by plain concatenation.
	String fileName = dir + file;
	String data;
	try {
		data = kim.io.file.ReadDataFile.getData( fileName );
		// Both CR and LF split lines, so CRLF input works and blank lines vanish.
		java.util.StringTokenizer lines = new StringTokenizer( data, "\n\r" );
		System.out.println( "NTSFile (add): file: " + fileName );	
		java.io.PrintStream out = 
			new java.io.PrintStream( new java.io.FileOutputStream( dir + "out." + file ) );
		
		String line = "";
		String temp1 = "";
		String temp2 = "";
		String temp3 = "";
		String temp4 = "";
		boolean info = false;
		int noIndividuals = 0;
		int noValues = 0;
		int count = 0;
		// Go through all lines in the input file
		while( lines.hasMoreTokens() ){
			line = lines.nextToken();
			System.out.println( line );
			if( line.trim().startsWith("\"") ){
				out.println( line );
			} else {
				// line seems to be a data line.
				StringTokenizer cells = new StringTokenizer( line, "\t " );
				System.out.println( cells.countTokens() );
				// Extract first four columns if possible.
				if( cells.countTokens() >= 4 ){
					// A line with fewer than four cells keeps the earlier values, which never pass
					// the info test.
					temp1 = cells.nextToken();
					temp2 = cells.nextToken();
					temp3 = cells.nextToken();
					temp4 = cells.nextToken();
				}
				// Check if columns might be the info columns we need
				if( temp1.equals("1") && temp4.equals("0") && (info == false) ){
					out.println( line );
					// Look for number of individuals; a trailing "L" announces labels, which are skipped
					if( -1 != temp2.toLowerCase().indexOf("l") ){
						// "12L" gives 12, and then 12 label cells are consumed, spread over as
						// many lines as needed.
						noIndividuals = Integer.parseInt( temp2.substring(0,(temp2.length()-1)) );
						count = 0;
						while( count<noIndividuals ){
							cells = new StringTokenizer( lines.nextToken(), "\t " );
							while( cells.hasMoreTokens() ){
								cells.nextToken();
								count++;
							}
						}
					} else {
						noIndividuals = Integer.parseInt( temp2 );
					}
					// Look for number of characters
					count = 0;
					// Column labels follow the row labels and are skipped the same way.
					if( -1 != temp3.toLowerCase().indexOf("l") ){
						noValues = Integer.parseInt( temp3.substring(0,(temp3.length()-1)) );
						count = 0;
						while( count<noValues ){
							cells = new StringTokenizer( lines.nextToken(), "\t " );
							while( cells.hasMoreTokens() ){
								cells.nextToken();
								count++;
							}
						}
					} else {
						noValues = Integer.parseInt( temp3 );
					}
					// Seems info was found. switch boolean so that no other info is seached for.
					info = true;
				} else { // not an info line
					// We have not found an info line so far
					if( info == false ){
						// it seems this is a data file without info line and this is its first line.
						// Calculate an info line from that first line.
						noIndividuals = 1+lines.countTokens();
						// Rows are this line plus all remaining non-empty lines, e.g. 1 + 9 = 10,
						// and columns are the cells of this line.
						noValues = ( new StringTokenizer( line, "\t " ) ).countTokens();
						System.out.println( "NTSFile: Found no size information, extracted from file: 1 " 
							+ noIndividuals + " " + noValues + " 0" );
						info = true;
					} // end if info == false
					// Write out some data
					count = 0;
					// Cells are gathered across lines until noValues are printed, so a wrapped row
					// comes out on one line.
					cells = new StringTokenizer( line, "\t " );
					while( count < noValues ){
						while( cells.hasMoreTokens() ){
							out.print( cells.nextToken() + " " );
							count++;
						} // more
						if( count < noValues ){
							cells = new StringTokenizer( lines.nextToken(), "\t " );
						} // more values needed
					} // while
					out.println( "" );
			} // not an info line
			} // data line
		} // all lines
		out.flush();
		out.close();
	} catch( Exception e ) { e.printStackTrace(); System.exit(1); }
	// Exits the JVM, with status 1 after a failure, so the constructor never returns.
	System.exit(0);
} // constructor NTSrepair
/* Main method */
public static void main(String args[]){
	System.out.println( "NTS repair toolkit" );
	java.awt.FileDialog fd;
	
	if( args.length != 1 ) {
		java.awt.Frame f = new java.awt.Frame();
		fd = new java.awt.FileDialog( f, "Open nts-file that needs to be repaired!" );
		fd.show();
		if( fd.getFile() == null ){
			System.exit(2);
		}
		new NTSrepair( fd.getDirectory(), fd.getFile() );
	} else {
		java.io.File f = new java.io.File( args[0] ).getAbsoluteFile();
		new NTSrepair( f.getParent() + java.io.File.separator, f.getName() );
	}
} // main
} // class NTSrepair
