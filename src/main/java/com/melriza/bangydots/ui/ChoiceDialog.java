/*
 * Builds a modal scene2d dialog with a text body and one button for each '|'-separated label, and
 * shows it on the given stage. Each button's label is also its result object, so the result()
 * override passes the pressed label to the callback that create() stored.
 */
package com.melriza.bangydots.ui;

public class ChoiceDialog extends com.badlogic.gdx.scenes.scene2d.ui.Dialog {
  public interface Callback {
    void onChoice(String ret);
  }

  /**
   * Each dialog keeps the callback given to its own create().
   */
  private ChoiceDialog.Callback callback;

  public ChoiceDialog(String title, com.badlogic.gdx.scenes.scene2d.ui.Skin skin) {
    super(title, skin);
  }

  public static ChoiceDialog create(ChoiceDialog.Callback callbackTarget,
      com.badlogic.gdx.scenes.scene2d.Stage stage,
      com.badlogic.gdx.scenes.scene2d.ui.Skin skin,
      String title,
      String body,
      String buttonMap) {
    // '|' inside a character class is a literal, so "Yes|No" gives two buttons; "|" yields an
    // empty array because trailing empty strings are dropped, and that case is rejected below.
    String buttons[] = buttonMap.split("[|]");
    if (buttons.length == 0)
      throw new RuntimeException("Invalid buttonMap " + buttonMap);
    ChoiceDialog dialog = new ChoiceDialog(title, skin);

    dialog.text(body);
    com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle style;

    for (String b : buttons) {
      style = skin.get("simplebutton",
          com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle.class);

      dialog.button(b, b, style);
    }

    dialog.callback = callbackTarget;

    dialog.setModal(true);
    dialog.show(stage);

    return dialog;
  }

  @Override
  protected void result(Object object) {
    // A dialog created without a callback just closes on a choice.
    if (null != callback) {
      callback.onChoice((String) object);
    }
  }
}
