package kim.bin.bio.wings.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.io.file.FileCopy;

/**
 * <p>Title: DefaultFiles</p>
 * <p>Description: Can be used to duplicate referenceFiles in different directories</p>
 */

public class DefaultFiles implements IndStatus{
  
  /**
   * private constructor, only static use
   */
  private DefaultFiles(){}
  
  /**
   * 
   * @param w Wings object which organizes all the actions
   */
  public static void go(Wings w){
    // The master is whatever is currently selected in cp0List.
    File master = new File((String)Wings.cp0List.getSelectedValue());
    String name = "";
    String code = "";
    Iterator i = w.individuals.values().iterator();
    Individual ind = null;
    int start = -1;
    while(i.hasNext()){
      ind = (Individual)i.next();
      name = ind.getImageFile();
      start = name.indexOf(".");
      // The code is the four characters before the first dot of the image name, e.g. "img0123.tif"
      // gives "0123". Fewer than four characters before the dot makes substring throw.
      code = name.substring(start-4,start);
      System.out.println(new File(w.getDir(),File.separator+"wing"+code+".cp"));
      System.out.println(ind.getImageFile());
      // For every individual, the master is copied to wingCODE.cp with that individual's ID, and
      // the image is copied to wingCODE.tif.
      File cp = specialCopy(master,new File(w.getDir(),File.separator+"wing"+code+".cp"),ind.ID);
      try{
        FileCopy.generic(new File(w.getDir(),name),
            new File(w.getDir(),File.separator+"wing"+code+".tif"),true);
      } catch(IOException ioe){
        ioe.printStackTrace();  
        cp = null;
      }
      // State SPLINED is set only when both copies were made.
      if(cp!=null){
        ind.setState(SPLINED);
      }
    }
  }
  
  /**
   * A customized file copier, it will replace the ID in the first line and will copy everything else
   * @param oldLocation The file to copy from
   * @param newLocation The file to write to
   * @param ID The ID placed into the first line
   * @return The newLocation or null (if the operation failed)
   */
  private static File specialCopy(File oldLocation,File newLocation, String ID){
    System.out.println("specialCopy: "+oldLocation+" -> "+newLocation+"with ID: "+ID);    
    try(BufferedReader in = new BufferedReader(new FileReader(oldLocation));
      PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
          newLocation)), true)){

      String nextLine = in.readLine();
      StringBuffer lineBuffer = new StringBuffer(nextLine);
      // Replaces the token after the first space found at or after index 5. E.g. "abcde 12345
      // rest" gives start 6, end 11 and "abcde ID rest".
      int start = nextLine.indexOf(" ",5)+1;
      int end = nextLine.indexOf(" ",start+2);
      lineBuffer.delete(start,end);
      lineBuffer.insert(start,ID);
      out.println(lineBuffer);

      // All lines after the first are copied unchanged.
      while((nextLine = in.readLine()) != null){
        out.println(nextLine);
      }
      in.close();
      out.close();
      return newLocation;
    } catch(IOException ioe){
      ioe.printStackTrace();
      return null;
    }
  }
}
