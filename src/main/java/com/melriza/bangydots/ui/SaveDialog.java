package com.melriza.bangydots.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Save Dialog is a file dialog setup for saving level files.
 */
final class SaveDialog extends FileDialog {

  SaveDialog(String title, Skin skin, FileHandle initialDir, String windowStyle) {
    super(title, skin, initialDir, windowStyle);
  }

  @Override
  protected void result(Object object) {
    // With no listener, the dialog simply closes after any button.
    if (resultListener == null) {
      return;
    }
    // The result is the boolean bound to the button or key: true for Ok or Enter, false for Cancel
    // or Escape.
    boolean checked = (Boolean) object;
    // A false return keeps the dialog open, because cancel() stops the hide that follows result().
    if (!resultListener.onResult(checked, getSelectedFile())) {
      // If the listener wants us to stay open.
      this.cancel();
    }
  }
}
