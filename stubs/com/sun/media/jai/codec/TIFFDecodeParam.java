// Small working replacement, written for Wings, of com.sun.media.jai.codec.TIFFDecodeParam from
// Java Advanced Imaging, which cannot be had. Wings sets no decoding options.
package com.sun.media.jai.codec;

/**
 * Options for decoding a TIFF; there are none.
 */
public class TIFFDecodeParam {
}
