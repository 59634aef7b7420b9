package kim.bin.bio.wings.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import kim.io.file.FileCopy;

/**
 * <p>Title: FileRenamer</p>
 * <p>Description: Copies the files of a directory into its "renamed" subdirectory with the revision number lowered by one</p>
 */

public class FileRenamer {
  /**
   * Given a directory: renames the files in this directory
   * 
   * @param f The name of the directory, where the files should be found.
   */
  public FileRenamer(String f) {
    System.out.println("Directory to process: "+f);
    File[] files = new File(f).listFiles();
    int count = files.length;
    System.out.println("Number of files: "+count);
    String newName = "";
    
    String oldName = "";
    
    int revision = 0;
    
    // Each file has a try of its own, so a file that fails is reported and the rest go on.
    for(int x = 0; x < count; x++) {
      try{
        if(!files[x].isDirectory() ){
          oldName = files[x].getName();
          System.out.println(oldName);
          // reduce to lower
          revision = Integer.parseInt(oldName.substring(9,10))-1;
          // f is concatenated directly, so it must end with a separator, as a dialog directory
          // does. The renamed subdirectory must already exist.
          newName = f+"renamed"+File.separator+oldName.substring(0,9)+revision+".cp";
          System.out.println(newName);
          FileCopy.generic(files[x],new File(newName));
        }
      }catch(IOException | NumberFormatException | StringIndexOutOfBoundsException e){
        e.printStackTrace();
      }
    }
    System.exit(0);
  }
  
  /**
   * The main driver, this will call the constructor
   * 
   * @param args The commandline parameters for this program. The first index is assumed to be the name that contains the directory.
   */
  public static void main(String[] args){
    System.out.println("Starting FileRenamer");
    if(args.length!=1){
      Frame f = new Frame();
      FileDialog fd = new FileDialog(f,"Open file for Ex1All!");
      fd.show();
      if(fd.getFile()==null){
        System.exit(2);
      }
      // Only the directory of the picked file is used.
      new FileRenamer(fd.getDirectory());
    } else{
      new FileRenamer(args[0]);
    }
  }
}
