package com.elvalio.itelmobiledialer.chat.tenor.tools.model;

/**
 * One rendition of a GIF: an Image with its URL and pixel size.
 */
public class Media extends Image {
    private static final long serialVersionUID = 1L;
}
