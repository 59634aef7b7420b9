package kim.bin.bio.wings.outliers;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kim.bin.bio.wings.AnalysisMode;
import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.WingsStatus;
import kim.bin.bio.wings.images.DisplayType;
import kim.bin.bio.wings.images.LMEditFrame;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.util.JGridBag;

public class ManualOutlierSelectionDialog extends JDialog implements IndStatus, DisplayType, AnalysisMode, WingsStatus{

  static JList individuals = new JList();
  JScrollPane individualsScrollPane = new JScrollPane(individuals);
  static DefaultListModel outliersModel = new DefaultListModel();
  static JList outliers = new JList(outliersModel);
  JScrollPane outliersScrollPane = new JScrollPane(outliers);

  JButton add = new JButton(" >> ");
  JButton remove = new JButton(" << ");
  JButton yes = new JButton("Add/update!");
  JButton cancel = new JButton("Cancel");
  JButton paste = new JButton("Paste list");

  GridBagLayout gb = new GridBagLayout();

  JPanel bottum = new JPanel(gb);
  JPanel top = new JPanel(gb);
  JPanel middle = new JPanel(gb);

  int iteration = 0;

  JFrame f = null;

  public ManualOutlierSelectionDialog(final Wings w){

    super(w,"Manual selection of outliers to edit", true);

    outliersModel.clear();
    individuals.setListData(w.individuals.keySet().toArray());

    getContentPane().setLayout(new GridBagLayout());

    JGridBag.constrain(middle,add,1,1,1,1,5,5,5,5);
    JGridBag.constrain(middle,remove,1,2,1,1,5,5,5,5);
    JGridBag.constrain(bottum,yes,0,0,1,1,5,5,5,5);
    JGridBag.constrain(bottum,cancel,1,0,1,1,5,5,5,5);
    JGridBag.constrain(bottum,paste,2,0,1,1,5,5,5,5);
    JGridBag.constrain(top,individualsScrollPane,1,1,1,1,5,5,5,5);
    JGridBag.constrain(top,middle,2,1,1,1,5,5,5,5);
    JGridBag.constrain(top,outliersScrollPane,3,1,1,1,5,5,5,5);
    JGridBag.constrain(this,top,1,1,1,1,5,5,5,5);
    JGridBag.constrain(this,bottum,1,2,1,1,5,5,5,5);

    validate();

    pack();

    paste.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          pasteData();

        }

    });

    add.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          addOutliers();

        }

    });

    remove.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          Object[] knownItems = outliers.getSelectedValues();

          for(int y = 0;y < knownItems.length;y++)
            outliersModel.removeElement(knownItems[y]);

        }

    });

    yes.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          w.status = EDITED;

          JOptionPane.showMessageDialog(w,"The first TPSDig shows you 10 good individuals, do NOT edit!");
          hide();

          // first show the good individuals, then the selected outliers for editing
          final LMEditFrame good = new LMEditFrame("Good individuals",w,w.goodInd());
          good.addPropertyChangeListener(new PropertyChangeListener(){

              public void propertyChange(PropertyChangeEvent e) {

                System.out.println(new StringBuffer().append("property change: ").append(e).toString());
                good.dispose();

                JOptionPane.showMessageDialog(w,"The second TPSDig shows you the outlier individuals, PLEASE edit!");

                final LMEditFrame wrong = new LMEditFrame("Wrong individuals",w,getOutlierArray(w));
                wrong.addPropertyChangeListener(new PropertyChangeListener(){

                    public void propertyChange(PropertyChangeEvent e) {

                      System.out.println(new StringBuffer().append("property change: ").append(e).toString());
                      wrong.dispose();
                      w.enableButtons(true);

                    }
                });

              }

          });

        }

    });

    cancel.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          dispose();

        }

    });

  }

  private void pasteData(){

    OutlierPasteDialog opd = new OutlierPasteDialog(f);
    opd.show();

    StringTokenizer lines = new StringTokenizer(opd.getData(),"\n\r");
    opd.hide();
    opd.dispose();

    Object[] knownItems = outliersModel.toArray();

    Object temp = null;
    boolean known = false;
    System.out.println(new StringBuffer().append("Manual: counted: ").append(lines.countTokens()).toString());
    while(lines.hasMoreTokens()){

            temp = lines.nextToken();
            System.out.println(new StringBuffer().append("Pasted: ").append(temp).toString());

            known = false;

            for(int y = 0;y < knownItems.length;y++){

              if(temp.equals(knownItems[y])){

                known = true;
                break;

              }

            }

            if(!known && !outliersModel.contains(temp))
              outliersModel.addElement(temp);

    }

  }

  private void addOutliers(){

    Object[] toBeAdded = individuals.getSelectedValues();
    Object[] knownItems = outliersModel.toArray();

    boolean known;

    for(int x = 0;x < toBeAdded.length;x++){

      known = false;

      for(int y = 0;y < knownItems.length;y++){

        if(toBeAdded[x].equals(knownItems[y])){

          known = true;
          break;

        }

      }

      if(!known)
        outliersModel.addElement(toBeAdded[x]);

    }

  }

  public Individual[] getOutlierArray(Wings w){

    Object[] i = outliersModel.toArray();
    Individual[] inds = new Individual[i.length];

    for(int x = 0;x < i.length;x++)
      inds[x] = (Individual)w.individuals.get(i[x]);

    return inds;

  }

  public Dimension getPreferredSize(){

      return new Dimension(800,500);

  }

  public Dimension getMinimumSize(){

      return new Dimension(800,500);

  }


}
