package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Listener for the new folder button.
 */
class NewFolderListener extends ChangeListener {
  final FileDialog dialog;

  NewFolderListener(FileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    // The button does not stay checked.
    if (dialog.newFolderButton.isChecked()) {
      // setChecked may fire another change event. That pass finds the button unchecked and stops.
      // No folder is created here.
      dialog.newFolderButton.setChecked(false);
    }
  }
}
