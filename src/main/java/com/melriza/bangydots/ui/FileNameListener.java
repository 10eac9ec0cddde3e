/*
 * Copies the name field's full text into FileDialog.fileName on each typed key, so getSelectedFile
 * builds its path from what was typed.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Listener for the filename field.
 */
class FileNameListener implements TextField.TextFieldListener {
  final FileDialog dialog;

  FileNameListener(FileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(TextField textField, char c) {
    dialog.fileName = textField.getText();
  }
}
