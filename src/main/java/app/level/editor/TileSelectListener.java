/*
 * Binds one tile type to a palette widget: each change logs the tile and makes it the host's
 * selected tile, which later touches paint onto the board.
 */
package app.level.editor;

import app.util.text.format.TextBuilder;
import game.board.square.TileType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class TileSelectListener extends ChangeListener {

    final TileType tile;
    final LevelEditorUi ui;

    /**
     * Starts equal to tile and is the value handed to the host; tile itself is used only in the
     * log line.
     */
    TileType selectedTile;


    TileSelectListener(LevelEditorUi ui, TileType tile) {

        this.ui = ui;
        this.tile = tile;
        this.selectedTile = this.tile;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        Gdx.app.log(LevelEditorUi.TAG, TextBuilder.create("Selected: ").append(String.valueOf(this.tile)).toString());

        this.ui.host.setSelectedTile(this.selectedTile);
    }
}
