/*
 * Default FileDialog filter: accept returns true for every path, so nothing is hidden.
 */
package com.melriza.bangydots.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts all files.
 */
class AcceptAllFileFilter implements FileFilter {
  AcceptAllFileFilter(FileDialog dialog) {
  }

  @Override
  public boolean accept(File pathname) {
    return true;
  }
}
