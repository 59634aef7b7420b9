/*
 * Lets the user pick one individual from a list and run a debug pass on it. Pressing the debug
 * button writes that individual alone to a .checked.alt.debug.asc file in the working directory
 * and saves the parameters in DEBUG mode. It then runs RunWingsIO on that directory and opens a
 * DebugFrame on the images there, replacing any frame this dialog opened before. The dialog is
 * modeless, so the main frame stays usable while it is open. Finished and the window's close box
 * also clear the w.debug selection, while Cancel only closes the dialog.
 */
package kim.bin.bio.wings.debug;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import kim.bin.bio.wings.AnalysisMode;
import kim.bin.bio.wings.Parameters;
import kim.bin.bio.wings.RunWingsIO;
import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.util.JGridBag;

public class DebugIndividualDialog extends JDialog implements IndStatus, AnalysisMode {
    /**
     * Static, so all dialogs share this one list, and each new dialog replaces its contents with
     * the current individuals.
     */
    static JList all = new JList();

    JScrollPane individualsScrollPane = new JScrollPane(all);
    JButton yes = new JButton("Debug!");
    JButton cancel = new JButton("Cancel");
    JButton finished = new JButton("Finished debugging");

    GridBagLayout gb = new GridBagLayout();

    JFrame f = null;
    DebugFrame debug = null;
    Individual ind = null;

    public DebugIndividualDialog(final JFrame f, final Wings w) {
        super(f, "Select individual for debugging", false);
        this.f = f;
        all.setListData(w.individuals.values().toArray());
        // getSelectedValue returns the only chosen individual.
        all.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().setLayout(new GridBagLayout());

        JGridBag.constrain(this, this.yes, 0, 0, 1, 1, 5, 5, 5, 5);
        JGridBag.constrain(this, this.cancel, 1, 0, 1, 1, 5, 5, 5, 5);
        JGridBag.constrain(this, this.individualsScrollPane, 0, 1, 3, 1, 5, 5, 5, 5);
        JGridBag.constrain(this, this.finished, 0, 2, 3, 1, 5, 5, 5, 5);

        validate();
        pack();

        this.yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // ind keeps the last selection tried, so getDebugIndividual reports it even after
                // the dialog closes; with no selection it becomes null and the press does nothing.
                DebugIndividualDialog.this.ind = ((Individual) DebugIndividualDialog.all.getSelectedValue());
                if (DebugIndividualDialog.this.ind == null) return;
                System.out.println("Start: " + w.getDir());
                System.out.println("Start: " + w.getASC(false));
                try {
                    ASCFile.saveIndividual(w, new File(w.getDir(), "" + w.getASC(false) + ".checked.alt.debug.asc"), true, DebugIndividualDialog.this.ind);
                    Parameters.save(w, DEBUG, Wings.root, "parameters.txt");

                    new RunWingsIO(w, w.getDir());
                    // Only one debug frame is kept: the earlier one is disposed before the new one
                    // is built, and an exception above leaves the earlier one open.
                    if (DebugIndividualDialog.this.debug != null) {
                        DebugIndividualDialog.this.debug.dispose();
                        DebugIndividualDialog.this.debug = null;
                    }
                    DebugIndividualDialog.this.debug = new DebugFrame(w.getDir(), DebugIndividualDialog.this.ind);
                    DebugIndividualDialog.this.debug.show();
                } catch (FileNotFoundException fnfe) {
                    w.log("Start: " + fnfe);
                } catch (IOException ioe) {
                    w.log("Start: " + ioe);
                    ioe.printStackTrace();
                }
                w.log("File read, converted and saved as:");
                w.log(w.getASC(false) + ".checked.alt.debug.asc");
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar does the same as Finished.
                w.debug.setSelected(false);
                DebugIndividualDialog.this.dispose();
            }
        });
        this.finished.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                w.debug.setSelected(false);
                DebugIndividualDialog.this.dispose();
            }
        });
        this.cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves w.debug selected, unlike Finished and the close box.
                DebugIndividualDialog.this.dispose();
            }
        });
    }

    public Individual getDebugIndividual() {
        return this.ind;
    }

    /**
     * pack() in the constructor takes the dialog's size from here, so the dialog opens at 300 by
     * 300 whatever its contents.
     */
    public Dimension getPreferredSize() {
        return new Dimension(300, 300);
    }

    public Dimension getMinimumSize() {
        return new Dimension(300, 300);
    }
}
