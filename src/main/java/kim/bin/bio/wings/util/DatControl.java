/*
 * Checks and corrects ".dat" files in one chosen directory against their matching aligned ".M"
 * files, then ends the JVM itself. Each ".dat" file whose name contains "final" is paired by name
 * with an aligned file, and their lines are compared cell by cell. When a file needs correcting,
 * the original is renamed to ".bugged" and a new file with the same name is written. In that new
 * file the aligned values replace the dat values, while the first 14 cells of each line are kept.
 * Exit codes are 1 for no directory, 100 for a line-count mismatch and 0 when done.
 */
package kim.bin.bio.wings.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import kim.io.file.ReadDataFile;

public class DatControl {

  public DatControl(File dir) {
    File rootDir = dir;
    if(dir==null){
      System.exit(1);
    }
    File currentDir = null;

    int iter = -1;
    File alignedFile = null;
    File datFile = null;
    PrintWriter out = null;

    String datData = "";
    String alignedData = "";
    String temp = "";
    String speciesName = "";
    String header = "";
    String outputString = "";
    
    boolean similar = true;

    double dat = 0;
    double aligned = 0;

    currentDir = rootDir;
    // list() returns null for a path that is not a readable directory, and the length read below
    // would then throw.
    String[] fileListSmall = currentDir.list();
    int noFilesSmall = fileListSmall.length;
    iter = -1;
    for(int y = 0; y < noFilesSmall; y++) {
      if(fileListSmall[y].endsWith(".dat") && fileListSmall[y].indexOf("final")>-1){
        try {
          // Takes the text before the first dot and the character just before ".dat". For example
          // "sp_final3.dat" gives "sp_final3" and iteration 3, which pairs it with
          // "sp_final3.alg3.M"; a non-digit there throws and skips the file.
          speciesName = fileListSmall[y].substring(0, fileListSmall[y].indexOf("."));
          temp = ""+fileListSmall[y].charAt(fileListSmall[y].length() - 5);
          iter = Integer.parseInt(temp);
          alignedFile = new File(currentDir, speciesName + ".alg" + iter +".M");
          datFile = new File(currentDir, fileListSmall[y]);

          System.out.print(currentDir+": "+datFile+" <-> "+alignedFile);

          datData = ReadDataFile.getData(datFile);
          alignedData = ReadDataFile.getData(alignedFile);

          StringTokenizer datLines = new StringTokenizer(datData,"\r\n");
          StringTokenizer alignedLines = new StringTokenizer(alignedData,"\r\n");

          int noDatIndividuals = datLines.countTokens();
          int noAlignedIndividuals = alignedLines.countTokens();
          // The header line is counted on both sides, so equal counts mean equal numbers of
          // individuals; any mismatch stops the whole run.
          if (noDatIndividuals != noAlignedIndividuals){
            System.out.println("\nWRONG MAGIC!!!!!");
            System.out.println(datFile + " contains: " + noDatIndividuals);
            System.out.println(alignedFile + " contains: " + noAlignedIndividuals);
            System.exit(100);
          }
          // similar is reset only once per file, so the outcome depends on the first individual.
          // If all of its 24 values match, the loop breaks and the file is left alone; otherwise
          // every row is rewritten.
          similar = true;
          header = datLines.nextToken();
          noDatIndividuals--;
          //need to remove the first line:
          alignedLines.nextToken();
          out = null;
          //For each individual that should be checked...
          for (int ind = 0; ind <  noDatIndividuals; ind++) {
            outputString = "";
            StringTokenizer datCells = new StringTokenizer(datLines.nextToken(),
                " \t");
            StringTokenizer alignedCells = new StringTokenizer(alignedLines.
                nextToken(), ",");
            // These 14 leading cells are copied unchanged from the dat line; the aligned line is
            // read from its first cell.
            for(int z=0;z<14;z++){
              outputString = outputString+datCells.nextToken()+" ";  
            }

            // for each case to be checked with dat file
            try{ 
              for (int j = 0; j < 24; j++) {
                dat = Double.parseDouble(datCells.nextToken());
                aligned = Double.parseDouble(alignedCells.nextToken());
                // Values count as equal when they differ by no more than 1E-6.
                if (Math.abs(dat - aligned) > 1E-6){
                  similar = false;
                }
                // save everything (we don't know if the line is going to be identical, 
                // that's why we save it at first and just rewrite the new one if it's needed
                // Thus, we don't have to rewrite two times 
                outputString = outputString+aligned+" ";
              }
            }catch(NumberFormatException nfe){
              nfe.printStackTrace();  
            }
            if(similar){
              System.out.println(" are the same, so skipped");
              break;
            }
            try{
              if(out==null){// we have to set up the file, because it has to be corrected
                // Renaming happens once, before the first corrected row, so the original survives
                // as ".bugged" and the new file takes its name.
                if(!datFile.renameTo(new File(datFile+".bugged"))){
                  System.out.println(" cannot be renamed, so left");
                  break;
                }
                out = new PrintWriter(new BufferedWriter(
                    new FileWriter(new File(currentDir, fileListSmall[y]))));
                out.println(header);
              }
              out.println(outputString);
              out.flush();
            } catch(Exception e){
              System.out.println("\nrename section: "+fileListSmall[y]);
              e.printStackTrace();
            }
          }
          if(out!=null){
            System.out.println(" are different so corrected");
            out.close();  
          }
        } catch(Exception e) {
          System.out.println("\n"+fileListSmall[y]);
          e.printStackTrace();
          if(out!=null){
            out.close();
          }
        }
      } 
    }
    System.exit(0);
  }
  
  public static void main(String[] args){
    JFrame f = new JFrame();
    // The chooser starts at a Windows drive root; selecting nothing exits with code 1.
    JFileChooser fc = new JFileChooser("C:\\");
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setApproveButtonText("Select");
    fc.setMultiSelectionEnabled(false);
    fc.setDialogTitle("Select directory to check");
    if(fc.showOpenDialog(f)!=JFileChooser.APPROVE_OPTION){
      System.exit(1);
    }
    new DatControl(fc.getSelectedFile());
  }
}
