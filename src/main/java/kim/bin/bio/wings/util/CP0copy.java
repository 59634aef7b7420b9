package kim.bin.bio.wings.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.fileTypes.CP0Filter;
import kim.io.file.FileCopy;

/**
 * <p>Title: CP0copy</p>
 * <p>Description: Helps in copying files. It takes care of changing filenames if necessary, to avoid file-doubling</p>
 */

public class CP0copy {

  /**
   * private constructor, only static use
   */
  private CP0copy() {}
  
  /**
   * The source File will be copied to a desired new destination  
   * @param w The parent Jframe that is loading this file. This is necessary because of the dialog interruptions
   * @param source The source File that needs to be copied
   * @return The new File, or null
   */
  public static File go(Wings w, File source){
    System.out.println("Add this file: "+source);
    String sourceDir = source.getParent();
    String sourceFilename = source.getName();
    
    File targetDir = w.getDir();
    
    File newCP0 = new File(targetDir,sourceFilename);

    // Path strings are compared, so the same directory spelled differently counts as a foreign
    // directory and triggers a copy.
    if(!targetDir.toString().equals(sourceDir)){
      // We need to alien this file!
      System.out.println("Alien detected: assimilate");
      if(newCP0.exists()){
        System.out.println("Alien detected: assimilation failed because of doubling");
        // Keeps asking for a new name until a copy is made or the user cancels. Cancelling or
        // closing the chooser gives up without copying.
        while(true){
          System.out.println("Alien detected: try to find new name!");
          JFileChooser newName = new JFileChooser(targetDir);
          newName.setFileSelectionMode(JFileChooser.FILES_ONLY);
          newName.setDialogTitle("Select a name for the new *.cp0 file!");
          newName.setFileFilter(new CP0Filter(false));
          if(newName.showSaveDialog(w)!=JFileChooser.APPROVE_OPTION){
            return null;
          }
          File newSelected = newName.getSelectedFile();
          if(newSelected!=null){
            String selected = newSelected.toString();
            System.out.println("Selected file (1): "+selected);
            // .cp0 is appended only when the name contains .cp0 nowhere.
            if(selected.lastIndexOf(".cp0")==-1){
              selected = selected +".cp0";
              newSelected = new File(selected);
            }
            System.out.println("Selected file (2): "+selected);
            if(newSelected.exists()){
              // Yes overwrites and returns null because the caller keeps the same name. Cancel
              // gives up without copying. No, or closing the dialog, asks for another name.
              int result = JOptionPane.showConfirmDialog(w,"Replace existing file?","Confirmation requested",JOptionPane.YES_NO_CANCEL_OPTION);
              System.out.println(result);
              if(result==JOptionPane.YES_OPTION){
                System.out.println("This is YES, does return null because the name has not changed");
                FileCopy.plain(source,newSelected);
                return null;
              }else if(result==JOptionPane.CANCEL_OPTION){
                System.out.println("This is CANCEL, exit dialog and do nothing");
                return null;
              }else{
                System.out.println("This is NO, let it run again");
                continue;
              }
            }else{
              // everything seems to be OK, nothing has been changed so: return a new File object.
              return FileCopy.plain(source,newSelected);
            }
          }
        } // End of while
      } 
      else{
        // Everything is okay so just alien it
        return FileCopy.plain(source,newCP0);
      }
    } 
    else{
      // Check if cp0 is already present
      if(w.checkCP0(source)==-1){
        return source;
      }
    }
    // We decided NOT to alien this file, so just dispose of it...
    return null;  
  }
}
