/*
 * Small working replacement, written for Wings, of kim.awt.composite.JFileLocationPanel, an
 * outside library class that cannot be had: a text field with a file location and a button that
 * lets the user browse for it.
 */
package kim.awt.composite;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class JFileLocationPanel extends JPanel {

  private JTextField location = new JTextField(20);
  private JButton browse = new JButton("...");
  private String property;
  private File rootDir;

  /**
   * @param property name of the property change fired when the user picks a file
   * @param mode a JFileChooser selection mode
   */
  public JFileLocationPanel(String property, File rootDir, final FileFilter filter, final int mode) {
    super(new BorderLayout());
    this.property = property;
    this.rootDir = rootDir;
    add(location, BorderLayout.CENTER);
    add(browse, BorderLayout.EAST);
    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(JFileLocationPanel.this.rootDir);
        chooser.setFileFilter(filter);
        chooser.setFileSelectionMode(mode);
        if (chooser.showOpenDialog(JFileLocationPanel.this) == JFileChooser.APPROVE_OPTION) {
          choose(chooser.getSelectedFile());
        }
      }
    });
  }

  /**
   * Shows f as if the user had picked it, and fires the property change.
   */
  public void choose(File f) {
    setText(f.getPath());
    firePropertyChange(property, null, f.getPath());
  }

  /**
   * @param fullPath true for the whole path (a bare name lies in the root directory; no text
   * stays empty), false for the name alone
   */
  public String getText(boolean fullPath) {
    File f = new File(location.getText());
    if (!fullPath) return f.getName();
    return (f.isAbsolute() || rootDir == null || f.getPath().length() == 0) ? f.getPath() : new File(rootDir, f.getPath()).getPath();
  }

  public void setText(String text) {
    location.setText(text);
  }

  /**
   * Shows path, or defaultName when path is empty, or defaultName in path when it is a directory.
   */
  public void setText(String path, String defaultName) {
    if (path.length() == 0) setText(defaultName);
    else setText(new File(path).isDirectory() ? new File(path, defaultName).getPath() : path);
  }

  public void setRootDir(File rootDir) {
    this.rootDir = rootDir;
  }
}
