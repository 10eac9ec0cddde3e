/*
 * When the list selection changes to a file, copies that file's name into FileDialog.fileName and
 * the name field. Selecting a directory changes neither.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Listener for the file select list.
 */
class FileSelectListener extends ChangeListener {
  final FileDialog dialog;

  FileSelectListener(FileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    // Selections set from code fire no event here, because the dialog turns programmatic change
    // events off.
    FileDialog.FileEntry entry = dialog.fileList.getSelected();
    if (!entry.file.isDirectory()) {
      dialog.fileName = entry.file.name();
      dialog.nameField.setText(dialog.fileName);
    }
  }
}
