package com.elvalio.itelmobiledialer.util;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider, under its own class name so it does not clash with a library's
 * provider in the merged manifest.
 */
public class GenericFileProvider extends FileProvider {
}
