/*
 * Builds a window that shows nine images of one individual together for inspection: the
 * individual's own image, seven intermediate images debugfile1.tiff to debugfile7.tiff, and
 * wing1000.tif. All nine are read from one directory with the JAI fileload operation. The
 * constructor does all the work. It creates the labels and image panels by index and places them
 * in a three-column grid, with each label above its image. It then wraps the grid in a scroll pane
 * and shows the frame sized to the screen.
 */
package kim.bin.bio.wings.debug;

import com.sun.media.jai.widget.DisplayJAI;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.media.jai.JAI;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import kim.bin.bio.wings.individual.Individual;
import kim.util.JGridBag;

public class DebugFrame extends JFrame implements WindowConstants {
    /**
     * Holds only the images for indices 1 to 7; the images for indices 0 and 8 are passed straight
     * to their panels and stay null here.
     */
    private RenderedImage[] image = new RenderedImage[9];
    GridBagLayout gb = new GridBagLayout();

    private JPanel buttons = new JPanel(this.gb);

    private JPanel all = new JPanel(this.gb);
    /**
     * Index i of imagePanel pairs with labels[i], and the layout code below relies on that
     * pairing.
     */
    private DisplayJAI[] imagePanel = new DisplayJAI[9];

    private JLabel[] labels = new JLabel[9];
    private JScrollPane pane;
    private int current = 0;
    private String[] fileList;

    public DebugFrame(File dir, Individual debugInd) {
        super("Debug window for " + debugInd.ID);

        // Closing frees only this frame and leaves the application running.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.labels[0] = new JLabel("Original image: " + debugInd.getImageFile());
        this.labels[1] = new JLabel("Contrasted: debugfile1.tiff");
        this.labels[2] = new JLabel("Threshold applied: debugfile2.tiff");
        this.labels[3] = new JLabel("Black-white: debugfile3.tiff");
        this.labels[4] = new JLabel("Fill size: debugfile4.tiff");
        this.labels[5] = new JLabel("Line width reduction: debugfile5.tiff");
        this.labels[6] = new JLabel("Short segment cleaning: debugfile6.tiff");
        this.labels[7] = new JLabel("Long segment cleaning: debugfile7.tiff");
        this.labels[8] = new JLabel("Original image with splines superimposed: wing1000.tif");

        // The individual's image is found under its own file name, and the other eight under fixed
        // names in the same directory.
        this.imagePanel[0] = new DisplayJAI(JAI.create("fileload", dir + File.separator + debugInd.getImageFile()));
        for (int x = 1; x < 8; ++x) {
            this.image[x] = JAI.create("fileload", dir + File.separator + "debugfile" + x + ".tiff");
            this.imagePanel[x] = new DisplayJAI(this.image[x]);
        }
        this.imagePanel[8] = new DisplayJAI(JAI.create("fileload", dir + File.separator + "wing1000.tif"));

        // The two position arguments follow one rule: item i gets column i % 3, its label gets row
        // 2 * (i / 3) and its image the row below. For example, item 5 gets column 2, label row 2
        // and image row 3.
        JGridBag.constrain(this.all, this.labels[0], 0, 0, 1, 1);
        JGridBag.constrain(this.all, this.labels[1], 1, 0, 1, 1);
        JGridBag.constrain(this.all, this.labels[2], 2, 0, 1, 1);

        JGridBag.constrain(this.all, this.imagePanel[0], 0, 1, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[1], 1, 1, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[2], 2, 1, 1, 1);

        JGridBag.constrain(this.all, this.labels[3], 0, 2, 1, 1);
        JGridBag.constrain(this.all, this.labels[4], 1, 2, 1, 1);
        JGridBag.constrain(this.all, this.labels[5], 2, 2, 1, 1);

        JGridBag.constrain(this.all, this.imagePanel[3], 0, 3, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[4], 1, 3, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[5], 2, 3, 1, 1);

        JGridBag.constrain(this.all, this.labels[6], 0, 4, 1, 1);
        JGridBag.constrain(this.all, this.labels[7], 1, 4, 1, 1);
        JGridBag.constrain(this.all, this.labels[8], 2, 4, 1, 1);

        JGridBag.constrain(this.all, this.imagePanel[6], 0, 5, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[7], 1, 5, 1, 1);
        JGridBag.constrain(this.all, this.imagePanel[8], 2, 5, 1, 1);

        // keep both scroll bars always visible
        this.pane = new JScrollPane(this.all, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        getContentPane().add(this.pane);
        validate();

        // The frame fills the screen less a margin and is offset 50 pixels from the top-left
        // corner; on a 1920 by 1080 screen it becomes 1870 by 980.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int w = d.width - 50;
        int h = d.height - 100;
        setLocation(50, 50);
        this.pane.setMinimumSize(new Dimension(960, 720));
        setSize(w, h);
        show();
    }
}
