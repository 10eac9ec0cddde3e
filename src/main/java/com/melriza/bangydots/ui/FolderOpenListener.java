/*
 * On a click in the file list, opens the selected entry if it is a directory. This includes the
 * ".." entry, which holds the parent directory.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Listener that opens a folder clicked in the file list.
 */
class FolderOpenListener extends ClickListener {
  final FileDialog dialog;

  FolderOpenListener(FileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void clicked(InputEvent event, float localX, float localY) {
    FileDialog.FileEntry entry = dialog.fileList.getSelected();
    // Each listing clears the selection, so a click can find nothing selected.
    if (entry == null) {
      return;
    }
    if (entry.file.isDirectory()) {
      FileDialog.openFolder(dialog, entry.file);
    }
  }
}
