/*
 * Is the LimitsDialog.LimitsListener attached to each play-limits dialog, holding the
 * PlayLimitsListener that created it.
 */
package app.level.editor;

class PlayLimitsCallback implements LimitsDialog.LimitsListener {

    final PlayLimitsListener listener;

    PlayLimitsCallback(PlayLimitsListener listener) {

        this.listener = listener;
    }
}
