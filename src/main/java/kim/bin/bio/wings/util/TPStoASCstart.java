package kim.bin.bio.wings.util;

import java.io.File;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/** Takes a TPS file and makes a asc file out of it.
 * Each record is read as a header line, two landmark lines, an IMAGE= line
 * and an ID line. The landmarks are scaled by 2 with y mirrored at 240.
 * Group and sex are taken from characters of the image name.
 * <pre>
 * The TPS record:
 * > LM = 5	
 *  205.000000	  195.000000 
 *  197.000000	  210.000000 
 * IMAGE=F:/images/IMG001M.tif
 * ID=001
 * </pre>
 */
public class TPStoASCstart {
	
	String temp = "";
	char sex = ' ';
	String name = "";
	
public TPStoASCstart( String dir, String fileName) {
	
	try{
		System.out.println( new File( dir, fileName ) );
		String data = kim.io.file.ReadDataFile.getData( new File( dir, fileName ) );
		// The file name must contain a dot, because its extension is replaced by ".asc".
		File outFile = new File( dir, fileName.substring(0, fileName.lastIndexOf( "." ) ) + ".asc" );
		PrintWriter out = new java.io.PrintWriter( 
			new java.io.BufferedWriter( new java.io.FileWriter( outFile ) ) );
		StringTokenizer lines = new java.util.StringTokenizer( data, "\n\r" );
		int y = 0;
		while( lines.hasMoreTokens()  ){
			// skip the record header line
			lines.nextToken();
			y = 0;
			// Each record must hold exactly two landmark lines, since the LM count in the header
			// is not read.
			while( y < 2 ){
				y++;
				StringTokenizer cells = new java.util.StringTokenizer( lines.nextToken(), "\t ", false );

				temp += " "+2*Double.parseDouble( cells.nextToken() );
				// For (205, 195), x doubles and y is mirrored at 240 and doubled, giving 410.0
				// 90.0.
				temp += " "+(2.0*(240.0-Double.parseDouble( cells.nextToken() ) ));
			}
			// image name behind "IMAGE="
			name = lines.nextToken().substring( 6 );
			// Fixed positions of the untrimmed name are used, so trailing blanks shift them.
			out.println( name.trim() + temp +
				" Gilchrist longAgo variable " + name.substring( 0, 2 ) + "_" + name.charAt( name.length()-7 )
				+ " " + name.charAt( name.length() - 9 ) + " 1" );
			System.out.println( name.trim() + " " + temp + " Gilchrist longAgo variable " + name.substring( 0, 2 ) + "_" + name.charAt( name.length()-7 )
				+ " " + name.charAt( name.length() - 9 ) + " 1" );
			// skip the ID line
			lines.nextToken();
			// Flushing per record keeps finished records on disk if a later incomplete record
			// throws.
			out.flush();
			// temp is a field, so the next record must start empty.
			temp = "";
		}
		out.close();
	} catch( Exception e ){
		e.printStackTrace();
		System.exit(1);
	}
	System.exit(0);
} // TPStoASCstart Constructor

public static void main( String[] args) {
	java.awt.FileDialog fd;
	System.out.println( "Image JPG -> TIFF" );
	
	if( args.length != 1 ) {
		java.awt.Frame f = new java.awt.Frame();
		fd = new java.awt.FileDialog( f, "Open nts-file that needs to be repaired!" );
		fd.show();
		if( fd.getFile() == null ){
			System.exit(2);
		}
		new TPStoASCstart( fd.getDirectory(), fd.getFile() );
	} else {
		File f = new File( args[0] ).getAbsoluteFile();
		new TPStoASCstart( f.getParent(), f.getName() );
	}
} // main
} // TPStoASCstart
