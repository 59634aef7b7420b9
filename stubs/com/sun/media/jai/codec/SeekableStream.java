// Small working replacement, written for Wings, of com.sun.media.jai.codec.SeekableStream from
// Java Advanced Imaging, which cannot be had.
package com.sun.media.jai.codec;

import java.io.InputStream;

/**
 * An input stream that image decoders read from.
 */
public abstract class SeekableStream extends InputStream {
}
