/*
 * Shows a modal dialog with a text area where the user pastes data. Pressing OK only hides the
 * dialog, so a blocking show() returns to the caller, who then reads the text with getData and
 * disposes the dialog.
 */
package kim.bin.bio.wings.outliers;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class OutlierPasteDialog extends JDialog {

  /**
   * The prompt is real content of the area, and getData returns it unchanged if the user never
   * replaces it.
   */
  private JTextArea input = new JTextArea("Please insert tab or space separated data\nwith in the first colum the y-values\nand in the second the x-values.",20,60);
  private JScrollPane inputPane = new JScrollPane(input);
  private JPanel okay = new JPanel();
  private JButton oke = new JButton("OK");
  private JLabel inputL = new JLabel("Data: ",SwingConstants.CENTER);

  public OutlierPasteDialog(JFrame f){

    super(f,"Webstart data input option",true);
    getContentPane().setLayout(new BorderLayout(15,15));
    getContentPane().add(BorderLayout.NORTH,inputL);
    getContentPane().add(BorderLayout.CENTER,inputPane);
    okay.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
    okay.add(oke);
    getContentPane().add(BorderLayout.SOUTH,okay);
    validate();
    pack();

    // Selecting the prompt means the first typing or paste replaces it.
    input.selectAll();

    oke.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {

          // Hiding instead of disposing keeps the text area readable after show() returns.
          hide();

        }

    });

  }

  public void hide(){

    super.hide();

  }

  public String getData(){

    return input.getText();

  }

  /**
   * Passes focus to the scroll pane, and returning true marks the focus event as handled.
   */
  public boolean gotFocus(Event e, Object arg){

      inputPane.requestFocus();
      return true;

  }

}
