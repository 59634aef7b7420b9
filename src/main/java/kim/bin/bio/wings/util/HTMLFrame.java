/*
 * Opens a frame with one tab on the left for each HTML page found in the help folder under the
 * working directory. A page whose URL cannot be built or loaded is skipped without any message. If
 * no page loads at all, a message dialog over the given window is shown instead.
 */
package kim.bin.bio.wings.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import kim.bin.bio.wings.Wings;

/**
 * <p>Title: HTMLFrame</p>
 * <p>Description: Creates a Tabbed view of all the HTML files in the help directory.</p>
 */

public class HTMLFrame{
  
  // constructor
  public HTMLFrame(Wings w) {
    JFrame f = new JFrame("Wings Help");
    JTabbedPane tabs = new JTabbedPane();
    tabs.setTabPlacement(JTabbedPane.LEFT);
    String dir = System.getProperty("user.dir")+"/help/";
    String[] files = new File(dir).list();
    // list() returns null when the folder is missing, which leads to the message dialog below.
    if(files==null){
      files = new String[0];
    }
    int tabCount = files.length;
    // The arrays hold one slot for each folder entry, and the slots of entries that are not pages
    // stay null.
    JEditorPane[] panes = new JEditorPane[tabCount];
    JScrollPane[] scrolls = new JScrollPane[tabCount];
    URL[] url = new URL[tabCount];
    boolean display = false;
    for(int x = 0;x<tabCount;x++){
      try{
        url[x] = new URL("file","",dir+files[x]);
        // The match is on the whole URL text, so ".html" names also pass.
        if(url[x].toString().indexOf(".htm")>-1){
          System.out.println(url[x]);
          panes[x] = new JEditorPane(url[x]);
          panes[x].setEditable(false);
          scrolls[x] = new JScrollPane(panes[x]);
          scrolls[x].setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          // The tab title is the file name without its last extension, for example "index" for
          // "index.html".
          tabs.addTab(files[x].substring(0,files[x].lastIndexOf(".")),scrolls[x]);
          display = true;
        }
      } catch(MalformedURLException mue){
      }catch(IOException ioe){
      }    
    }
    if(display){
      f.getContentPane().add(tabs);
      f.setSize(700,700);
      f.show();
    }else{
      JOptionPane.showMessageDialog(w,"Help files not found!");
    }
    
    
  }


}
