/*
 * Sorts FileDialog entries so directories come before files.
 */
package com.melriza.bangydots.ui;

import java.util.Comparator;

/**
 * Orders directories before files.
 */
final class FileComparator implements Comparator {
  @Override
  public int compare(Object object1, Object object2) {
    FileDialog.FileEntry entry1 = (FileDialog.FileEntry) object1;
    FileDialog.FileEntry entry2 = (FileDialog.FileEntry) object2;
    // Directories first.
    if (entry1.file.isDirectory() && !entry2.file.isDirectory()) {
      return -1;
    }
    // Two directories or two files compare as 0, which leaves their relative order to the sort.
    // Only a file placed before a directory reaches 1.
    if ((entry1.file.isDirectory() && entry2.file.isDirectory()) || (!entry1.file.isDirectory() && !entry2.file.isDirectory())) {
      return 0;
    }
    // Files after directories.
    return 1;
  }
}
