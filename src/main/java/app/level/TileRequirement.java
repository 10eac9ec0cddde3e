/*
 * Pairs a BoardTheme value with a required count for collection goals; toString gives the
 * NAME:count text that LevelLoader.parseTileRequirements reads back.
 */
package app.level;

public class TileRequirement
{
    private final BoardTheme tile;
    private int count;

    public TileRequirement(BoardTheme tile, int count)
    {
        this.tile = tile;
        this.count = count;
    }

    public BoardTheme getTile()
    {
        return tile;
    }

    public int getCount()
    {
        return count;
    }

    @Override
    public String toString()
    {
        return tile.name() + ":" + count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
