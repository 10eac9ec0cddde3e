/*
 * Is the ScoreDialog.ResultListener attached to each star-reward dialog, holding the
 * StarRewardListener that created it.
 */
package app.level.editor;

class StarRewardCallback implements ScoreDialog.ResultListener {

    final StarRewardListener listener;

    StarRewardCallback(StarRewardListener listener) {

        this.listener = listener;
    }
}
