/*
 * Reads a fixed input text file line by line and writes each group of three consecutive lines as
 * one space-joined line to a fixed output file, printing a dot per group; main only runs the
 * constructor, which does all the work.
 */
package kim.bin.bio.wings;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

public class NTSbreaks {
  public NTSbreaks() {
    System.out.println("Read data");
    String fileIn  = "D:\\Alex's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.NTS";
    String fileOut = "D:\\Alex's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.out";

    try {
      DataInputStream dis = new DataInputStream(new FileInputStream(fileIn));
      PrintWriter out = new PrintWriter(new FileWriter(fileOut));
      String nextLine = "";
      // joins every three input lines into one output line
      while ( (nextLine = dis.readLine()) != null) {
        System.out.print(".");

        out.print(nextLine);
        out.print(" ");
        // The second and third lines of each group are read here, so each pass of the loop
        // consumes three input lines.
        out.print(dis.readLine());
        out.print(" ");
        out.println(dis.readLine());
      }
      dis.close();
      out.flush();
      out.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    System.out.println("Starting App");
    new NTSbreaks();
  }
}
