// Small working replacement, written for Wings, of kim.image.ImageFile, an outside class that
// cannot be had. Reading and writing are done by javax.imageio.
package kim.image;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import com.sun.media.jai.codec.SeekableStream;

/**
 * Loads and saves images in a named format, such as "tiff".
 */
public final class ImageFile {

	private ImageFile() {}

	/** Loads the first image of a file. */
	public static BufferedImage load(File file, String format) throws IOException {
		try (ImageInputStream in = new FileImageInputStream(file)) {
			return load(in, format);
		}
	}

	/** Loads the first image of a stream; the stream is left open. */
	public static BufferedImage load(SeekableStream stream, String format) throws IOException {
		try (ImageInputStream in = new MemoryCacheImageInputStream(stream)) {
			return load(in, format);
		}
	}

	/**
	 * Loads the first image of a stream; the stream is left open.
	 * @throws IOException if the format is unknown or the stream cannot be read as an image of it.
	 */
	public static BufferedImage load(ImageInputStream in, String format) throws IOException {
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(format);
		if (!readers.hasNext()) {
			throw new IOException("no reader for image format " + format);
		}
		ImageReader reader = readers.next();
		try {
			reader.setInput(in);
			return reader.read(0);
		} finally {
			reader.dispose();
		}
	}

	/** Saves an image to a file, replacing it. */
	public static void save(RenderedImage image, File file, String format) throws IOException {
		if (!ImageIO.write(image, format, file)) {
			throw new IOException("no writer for image format " + format);
		}
	}

	/** Saves an image to a stream, then closes the stream. */
	public static void save(RenderedImage image, ImageOutputStream out, String format) throws IOException {
		try {
			if (!ImageIO.write(image, format, out)) {
				throw new IOException("no writer for image format " + format);
			}
		} finally {
			out.close();
		}
	}
}
