/*
 * Load variant of FileDialog. result passes the button choice and getSelectedFile to the listener,
 * and the listener's return value is not used.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * LoadDialog represents a file dialog for loading level files.
 */
final class LoadDialog extends FileDialog {

  LoadDialog(String title, Skin skin, FileHandle initialDir, String windowStyle) {
    super(title, skin, initialDir, windowStyle);
  }

  @Override
  protected void result(Object object) {
    if (resultListener == null) {
      return;
    }
    // true for Ok or Enter, false for Cancel or Escape.
    boolean checked = (Boolean) object;
    resultListener.onResult(checked, getSelectedFile());
  }

}
