/*
 * Opens a window for a TIFF file: it first decodes the file to print its page count, then loads it
 * again through JAI "fileload" and shows it in an 800 by 800 scrolling panel. main uses a fixed
 * path and prints any IOException instead of showing the window.
 */
package kim.bin.bio.wings.images;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Frame;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.widget.ScrollingImagePanel;

public class MultiPageRead extends Frame {

  ScrollingImagePanel panel;

  public MultiPageRead(String filename) throws IOException {
    setTitle("Multi page TIFF Reader");

    File file = new File(filename);
    SeekableStream stream = new FileSeekableStream(file);
    TIFFDecodeParam param = null;
    ImageDecoder dec = ImageCodec.createImageDecoder("tiff", stream, param);
    System.out.println("Number of images in this TIFF: " +
                       dec.getNumPages());
    new NullOpImage(dec.decodeAsRenderedImage(),
                    null,
                    NullOpImage.OP_IO_BOUND,
                    null);
    // The displayed image is loaded again from the file name below, so it does not rely on this
    // stream.
    stream.close();
    RenderedImage image1 = JAI.create("fileload", filename);
    panel = new ScrollingImagePanel(image1, 800, 800);
    add(panel);
  }

  public static void main(String args[]) {
    String filename = "D:\\wings\\java\\ind1000.tif";

    try {
      MultiPageRead window = new MultiPageRead(filename);
      window.pack();
      window.show();
    } catch (IOException ioe) {
      System.out.println(ioe);
    }
  }
}
