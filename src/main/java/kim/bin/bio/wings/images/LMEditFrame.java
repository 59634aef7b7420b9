package kim.bin.bio.wings.images;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.ImportSplines;
import kim.bin.bio.wings.spline.IndividualSplineDialog;
import kim.util.JGridBag;

public class LMEditFrame extends JFrame implements DisplayType {
  LMEdit edit = null;
  JScrollPane pane = new JScrollPane();
  JButton next = new JButton(">");
  JButton previous = new JButton("<");
  JButton exit = new JButton("finished");
  JButton reset = new JButton("reset");
  JButton undo = new JButton("undo");
  JButton respline = new JButton("respline");
  String[] scales = {"100%", "125%", "150%", "175%", "200%",
		  "225%", "250%", "275%", "300%", "325%", "350%", 
		  "375%", "400%", "425%", "450%", "475%", "500%"};
  /**
   * Each entry is a percentage string. The action listener strips the trailing % and divides by
   * 100.
   */
  JComboBox<String> scaling = new JComboBox<String>(scales);
  float scale;
  JLabel scalingL = new JLabel("Magnification:");
  JLabel name = new JLabel("Name goes here.");
  GridBagLayout gb = new GridBagLayout();
  JPanel buttons = new JPanel(gb);
  Individual[] ind = null;
  int current = 0; //current place in the list.
  int total = 0;  //total number of elements in list.
  String title = "";

  public LMEditFrame(String title, final Wings w, Individual[] ind) { //needs a wings w so the screen can be repainted and update.
    super("Spline Editor (v. 1.04): " + title);
    this.title = title;
    this.ind = ind;
    total = ind.length;
    name.setText("(1/" + total + ") " + ind[0].getOutlierMessage());
    // The scale must agree with the selected entry, 2.5 for "250%".
    scale = (float) 2.5;
    // Set before the action listener is added, so no rescale runs while edit is still null.
    scaling.setSelectedItem("250%");
    // ind must be non-empty, since the first individual is shown.
    edit = new LMEdit(getGraphicsConfiguration(), ind[current], scale);
    System.out.println(edit);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pane.setViewportView(edit);

    getContentPane().setLayout(new GridBagLayout()); //includes buttons!
    JGridBag.constrain(this, name, 0, 0, 8, 1);
    JGridBag.constrain(this, pane, 0, 1, 8, 1);

    JGridBag.constrain(this, respline, 0, 2, 1, 1);
    JGridBag.constrain(this, scalingL, 1, 2, 1, 1);
    JGridBag.constrain(this, scaling, 2, 2, 1, 1);
    JGridBag.constrain(this, previous, 3, 2, 1, 1);
    JGridBag.constrain(this, next, 4, 2, 1, 1);
    JGridBag.constrain(this, undo, 5, 2, 1, 1);
    JGridBag.constrain(this, reset, 6, 2, 1, 1);
    JGridBag.constrain(this, exit, 7, 2, 1, 1);

    next.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        next(); 
        System.out.println("Next has been pressed!!!!!!");
      }
    });
    previous.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        previous();
      }
    });
    undo.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        undo();
      }
    });
    reset.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        reset();
      }
    });

    scaling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String f = (String) scaling.getSelectedItem();
        f = f.substring(0, f.length() - 1);
        // "250%" becomes "250", then 2.5.
        scale = Float.parseFloat(f) / 100;
        rescaleImage(scale);
      }
    });
respline.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (w != null) {
               // The editor is blanked while the dialog is open, so the individual cannot be
               // edited meanwhile. It is restored when the dialog fires "Splining".
               edit.setIndividual(null);   //set to blank so the individual cannot be changed.
           setVisible(false); 
               IndividualSplineDialog resplineDialog = new IndividualSplineDialog(LMEditFrame.this, w, ind[current].getWingCodeNumber(), 1f);
               resplineDialog.addPropertyChangeListener("Splining", new PropertyChangeListener() {
                 public void propertyChange(PropertyChangeEvent e) {
                   //update the screen!!!
                   ImportSplines.replaceOne(w, ind[current]);
                   LMEditFrame.this.setVisible(true);
                   edit.setIndividual(ind[current]);
                 }
               });
        }
      }
    });

    exit.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
      	LMEditFrame.this.hide();
          endGame();
      }
    });
      
      
    edit.addPropertyChangeListener("undoLMEdit", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            undo();
        }
    });
    edit.addPropertyChangeListener("nextLMEdit", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            next();
        }
    });
    edit.addPropertyChangeListener("previousLMEdit", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            previous();
        }
    });
    addWindowListener(new WindowAdapter() {
     public void windowClosing(WindowEvent e) {
     	LMEditFrame.this.hide();
     	endGame();
     }
    });

    setLocation(150, 0);
    validate();
    pack();
    show();
  }

  /**
   * The current individual is saved even when it is the last one and no move happens.
   */
  private void next() {
    tempSave(ind[current]);
    if (current < ind.length - 1) {
      current += 1; //move up one in the individual list.
      changeUp(ind[current]);//calls a method that will change individuals, but all ready moved up one.
    }
  }
  private void previous() {
    tempSave(ind[current]);
    if (current > 0) {
      current -= 1; //move down one in the individual list.
      changeDown(ind[current]); //same as above, except that it tries to call down one.
    }
  }

  /**
   * Skips forward past individuals that setIndividual rejects. If the last one is rejected too,
   * current stays on it.
   */
  private void changeUp(Individual i) {
    if (!change(i)) { //if the change did not happen, skip this individual.
      if (current < ind.length - 1) {
        current += 1; //increment up once more.
        changeUp(ind[current]); //change up one more.
      }
    }
  }
  private void changeDown(Individual i) {
    if (!change(i)) { //if the change did not happen, skip this individual.
      if (current > 0) {
        current -= 1; //increment down once more.
        changeDown(ind[current]); //change down one more.
      }
    }
  }

  private boolean change(Individual i) {
    if (edit.setIndividual(i)) { //make sure that the screen is not blank now.
      name.setText("(" + (current + 1) + "/" + total + ") " + i.getOutlierMessage());
      return true;
    } else {
      return false;
    }
  }

  /**
   * The file name uses the current splineVersion, for example version 3 gives ".3.cp". Repeated
   * saves overwrite the same file until endGame increments the version.
   */
  private void tempSave(Individual i) {
    //save the cp file of a modified individual:
      if (i.modified) {
       try {
       CPFile.save(i, new File(i.workingDir, (i.getWingCode() + "." + i.splineVersion + ".cp")));
      }
      catch (Exception e) {e.printStackTrace();}
     }
  }

  private void reset() {
    edit.reset(); //resets the current edit to its original state.
  }
  private void undo() {
    edit.undo();
  }
  
/**
 * Each modified individual is saved under its current version. The version is then incremented and
 * the flag cleared, so a later save writes a new file.
 */
private void endGame() {
       for (int x = 0; x < ind.length; x++) {
    //save every modified individual and move it to the next spline version.
      if (ind[x].modified) {
       try {
        CPFile.save(ind[x], new File(ind[x].workingDir, (ind[x].getWingCode() + "." + ind[x].splineVersion + ".cp")));
        ind[x].splineVersion++;
        ind[x].modified = false;
        System.out.println("Modified for " + ind[x].ID + " set to: " + ind[x].modified);
       }
        catch (Exception e) {
          e.printStackTrace();
          JOptionPane.showMessageDialog(this, "Unable to save the edits of " + ind[x].ID + " !\n" + e);
        }
      }
       }
    // Listeners registered under this frame's title are told editing has finished. false to true
    // always counts as a change.
    super.firePropertyChange(title, false, true);
  }

  private void rescaleImage(float scale) {
    System.out.println(scale);
    edit.setMagnification(scale); //resets the magnification of the image.
    validate();
    pack();
  }

}
