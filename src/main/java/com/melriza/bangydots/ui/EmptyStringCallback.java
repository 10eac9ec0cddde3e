/*
 * Choice dialog callback that ignores whatever choice is made.
 */
package com.melriza.bangydots.ui;

class EmptyStringCallback implements ChoiceDialog.Callback {
    @Override
    public void onChoice(String choice) {
        // Do nothing.
    }

	EmptyStringCallback(MainMenuScreen screen) {
	}
}
