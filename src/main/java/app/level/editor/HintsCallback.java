/*
 * Is the HintDialog.HintListener that HintsListener attaches to each hint dialog it opens.
 */
package app.level.editor;

import app.level.Level;

class HintsCallback implements HintDialog.HintListener {

    HintsCallback(HintsListener listener) {

    }

    @Override
    public void onResult(boolean accepted, Level.Limits limits) {

    }
}
