/*
 * Holds one puzzle level: its name and description, a grid of tile types with a parallel grid of
 * border flags, star goals, play limits and hint actors. LevelLoader fills it through the add and
 * set methods. validate checks the result before LevelManager caches it, and write emits the JSON
 * layout the loader reads. Star and limit goals live in EnumMaps whose values are Integer for
 * moves, time and score and an Array of TileRequirement for collection, so callers cast by key.
 * The rows and borders lists are index-aligned: entry i of each describes the same board row.
 */
package app.level;

import app.board.match.ScoreTracker;
import app.ui.effects.EffectActor;
import game.board.square.Flags;
import game.board.square.TileType;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StringBuilder;

import java.util.EnumMap;

public class Level implements Json.Serializable
{
    private String name;
    private String description;
    /**
     * Null until setLimits is called; getMoveLimit, getTimeLimit, validate, write, meetsLimits and
     * getCollectionLimit all dereference it without a check.
     */
    private Limits limits;
    private Array<Array<TileType>> rows;
    /**
     * One list of nine Flags per row, holding that row's border bits and matched to rows by index.
     */
    private Array<Array<Flags>> borders;
    private Array<Star> stars;
    private Array<EffectActor> hints;
    private final String levelKey;

    public Level()
    {
        this.rows = new Array<>();
        this.borders = new Array<>();
        // Ordered array sized for the three stars that validate requires.
        this.stars = new Array<>(true, 3);
        this.hints = new Array<>();
        levelKey = "foo";
    }

    /**
     * Trims rows from the end or appends rows of nine blank tiles. Borders never shrink and grow
     * with the rows, since validate and write look up borders.get(i) for every row.
     */
    public void resizeRows(int length)
    {
        if(length == rows.size) return;

        // Shrinking pops whole rows, so a row removed and later re-added comes back blank rather
        // than restored.
        while(length < rows.size)
        {
            rows.pop();
        }

        while(length > rows.size)
        {
            // New rows get nine blank tiles, the column count that validate demands.
            Array<TileType> row = new Array<>(true, 9);
            for(int i = 0; i < 9; i++)
                row.add(TileType.blank);

            rows.add(row);
        }

        while(length > borders.size)
        {
            Array<Flags> flags = new Array<>(true, 9);
            for(int i = 0; i < 9; i++)
                flags.add(new Flags(0));

            borders.add(flags);
        }

        rows.size = length;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRows(Array<Array<TileType>> rows)
    {
        this.rows = rows;
    }

    public void setStars(Array<Star> stars)
    {
        this.stars = stars;
    }

    /**
     * One star goal. The loader stores an Integer for score and time and an Array of
     * TileRequirement for collection.
     */
    public static class Star
    {
        public EnumMap<StarType, Object> values = new EnumMap<>(StarType.class);
    }

    /**
     * Play limits, with the same value types as Star but moves in place of score.
     */
    public static class Limits
    {
        public EnumMap<LimitType, Object> values;

        public Limits()
        {
            this.values = new EnumMap<>(LimitType.class);
        }

    }

    public String getLevelKey()
    {
        return levelKey;
    }

    public enum StarType
    {
        score,
        time,
        collection
    }

    public enum LimitType
    {
        moves,
        time,
        collection
    }


    public int getMoveLimit()
    {
        Integer limit = (Integer)limits.values.get(LimitType.moves);

        // A missing, zero or negative limit all read as 0. The cast throws if the stored value is
        // not an Integer.
        return limit == null || limit <= 0 ? 0 : limit;
    }

    public String getName()
    {
        return name;
    }

    public Array<Array<TileType>> getRows()
    {
        return rows;
    }

    public Array<Star> getStars()
    {
        return stars;
    }

    public int getTimeLimit()
    {
        Integer limit = (Integer)limits.values.get(LimitType.time);

        // Same rule as getMoveLimit: absent or non-positive time limits give 0.
        return limit == null || limit <= 0 ? 0 : limit;
    }

    /**
     * Returns null when the level passes, otherwise the message for the first failed check. The
     * order is metadata, star and limit value types, row count, per-row sizes, edge-row tile rules
     * and then warp pairing. For example, an 8-row level passes the earlier checks and fails with
     * the row-size message.
     */
    public String validate()
    {
        if(name == null) return "Level must have a name";
        if(description == null) return "Level Descroption is missing";
        if(limits.values.size() == 0) return "No level limits set";
        // Exactly three stars are required, so both more and fewer fail.
        if(stars.size != 3) return "Level Star requirements not defined";

        for(Star star : stars)
        {
            // Only score and time values are type-checked; a collection value passes whatever it
            // holds.
            for(StarType type : star.values.keySet())
            {
                Object o = star.values.get(type);

                switch (type)
                {
                    case score:
                    case time:
                        if(o == null || !(o instanceof Integer))
                            return "Level star values not integer!";
                }
            }


        }

        // Likewise, only the moves and time limits must be Integer.
        for(LimitType type : limits.values.keySet())
        {
            Object o = limits.values.get(type);

            switch (type)
            {
                case moves:
                case time:
                    if(o == null || !(o instanceof Integer))
                        return "Level limits are not defined";
            }
        }

        if(rows.size != 7 && rows.size != 9 && rows.size != 11)
        {
            return "Level size must be 7, 9, or 11 rows only";
        }

        // Each warp flag starts true and flips on every in or out tile of its number anywhere in
        // the grid. It ends true exactly when that number's in and out tiles together occur an
        // even number of times: one warpIn1 plus one warpOut1 flips twice and passes, while a lone
        // warpIn2 leaves warp2 false.
        boolean warp1, warp2, warp3;
        warp1 = warp2 = warp3 = true;

        for(int i = 0; i < rows.size; i++)
        {
            if(rows.get(i) == null)
                return "Level contains empty rows";
            // borders.get throws if the borders list is shorter than rows, so borders must have at
            // least as many rows.
            if(borders.get(i) == null)
                return "Level contains empty borders";

            if(rows.get(i).size != 9) return "Invalid number of Columns (requires 9)";

            if(borders.get(i).size != 9) return "Invalid number of borders in row (requires 9)";


            // The first and last rows get separate checks; they are always distinct rows because
            // only 7, 9 or 11 rows reach this loop.
            if(i == 0)
            {
                // check for dots and warp-in tiles
                for (TileType tileType : rows.get(i))
                {
                    switch (tileType)
                    {
                        case red:
                        case orange:
                        case yellow:
                        case green:
                        case blue:
                        case random:
                        case warpIn1:
                        case warpIn2:
                        case warpIn3: return "First row cannot contain dots or warp-in tiles";
                    }

            }
            }

            if(i == rows.size-1)
            {
                // check for dots and warp-out tiles
                for (TileType tileType : rows.get(i))
                {

                    switch (tileType)
                    {
                        case red:
                        case orange:
                        case yellow:
                        case green:
                        case blue:
                        case random:
                        case warpOut1:
                        case warpOut2:
                        case warpOut3: return "Last row cannot contain dots or warp-out tiles";
                    }

                }
            }

            for (TileType tileType : rows.get(i))
            {
                if(tileType.equals(TileType.warpIn1)) warp1 = !warp1;
                if(tileType.equals(TileType.warpOut1)) warp1 = warp1 ? false : true;

                if(tileType.equals(TileType.warpIn2)) warp2 = !warp2;
                if(tileType.equals(TileType.warpOut2)) warp2 = warp2 ? false : true;

                if(tileType.equals(TileType.warpIn3)) warp3 = !warp3;
                if(tileType.equals(TileType.warpOut3)) warp3 = warp3 ? false : true;
            }
        }

        if(!warp1) return "Warp1 is un-matched";
        if(!warp2) return "Warp2 is un-matched";
        if(!warp3) return "Warp3 is un-matched";


        return null;
    }

    @Override
    public void write(Json json)
    {
        json.writeValue("name", name);
        json.writeValue("desc", description);
        json.writeArrayStart("stars");

        for(Star star : stars)
        {
            json.writeObjectStart();
            for(StarType type : star.values.keySet())
            {
                switch (type)
                {
                    case collection:{

                        Array<TileRequirement> requirements = (Array<TileRequirement>)star.values.get(type);

                        StringBuilder s = new StringBuilder();

                        for(TileRequirement requirement : requirements)
                        {
                            s.append(requirement.toString()).append(",");
                        }

                        // Drops the trailing comma. The requirement array must hold at least one
                        // entry, or the length would go negative.
                        s.setLength(s.length()-1);
                        json.writeValue(type.toString(), s.toString());

                        break;
                    }
                    default:
                    {
                        // Integer goals go straight to the JSON writer as numbers.
                        json.writeValue(type.toString(), star.values.get(type));
                    }
                }
            }
            json.writeObjectEnd();

        }
        json.writeArrayEnd();

        json.writeObjectStart("limits");
        for(LimitType type : limits.values.keySet())
        {
            switch (type)
            {
                case collection:{

                    Array<TileRequirement> requirements = (Array<TileRequirement>)limits.values.get(type);

                    StringBuilder s = new StringBuilder();

                    for(TileRequirement requirement : requirements)
                    {
                        s.append(requirement.toString()).append(",");
                    }

                    s.setLength(s.length()-1);
                    json.writeValue(type.toString(), s.toString());

                    break;
                }
                default:
                {
                    json.writeValue(type.toString(), limits.values.get(type));
                }
            }
        }
        json.writeObjectEnd();

        json.writeArrayStart("rows");

        // One builder is reused for every tile and cleared before each one.
        StringBuilder sb = new StringBuilder();

        for(int row = 0; row < rows.size; row++)
        {
            json.writeArrayStart();
            Array<TileType> tileTypes = rows.get(row);
            // Border rows are looked up by the same index, so borders needs an entry for every row
            // written.
            Array<Flags> tileFlags = borders.get(row);

            for(int column = 0; column < tileTypes.size; column++)
            {
                TileType tileType = tileTypes.get(column);
                Flags flags = tileFlags.get(column);

                sb.setLength(0);

                // Each tile becomes its symbol followed by the decimal border bits, for example
                // the symbol then 12 for bits 12. The loader's array-row branch splits off the
                // first character and parses the rest.
                sb.append(tileType.getSymbol());
                sb.append(flags.getBits());
                json.writeValue(sb.toString());
            }
            json.writeArrayEnd();
        }

        json.writeObjectEnd();
    }

    public void addRow(Array<TileType> row)
    {
        rows.add(row);
    }

    public String getDescription()
    {
        return description;
    }

    public Array<EffectActor> getHints()
    {
        return hints;
    }

    public Array<TileRequirement> getCollectionLimit()
    {
        // Null when the level has no collection limit. The unchecked cast relies on the loader
        // having stored an Array of TileRequirement.
        return (Array<TileRequirement>) limits.values.get(LimitType.collection);
    }

    /**
     * Level objects are built by LevelLoader.parseLevel through the add and set methods, not
     * through this method.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {

    }

    /**
     * Creates an empty level identified by the given key.
     */
    public Level(String levelKey)
    {
        this.rows = new Array<>();
        this.borders = new Array<>();
        this.stars = new Array<>(true, 3);
        this.hints = new Array<>();

        this.levelKey = levelKey;

    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addBorderRow(Array<Flags> borders) {
        this.borders.add(borders);
    }

    public void addStar(Star star)
    {
        this.stars.add(star);
    }

    public void setLimits(Limits limits)
    {
        this.limits = limits;
    }

    /**
     * Returns true once moves reach the move limit or time reaches the time limit; with a move
     * limit of 20, a count of 20 or more returns true. When neither is reached, it returns false
     * if either limit exists. Otherwise the result comes from the collection requirements, and it
     * is false when there are none.
     */
    public boolean meetsLimits(long moves, float time, ScoreTracker scoreTracker)
    {
        boolean movesLimit, timeLimit;

        movesLimit = limits.values.containsKey(LimitType.moves) && moves >= (Integer)limits.values.get(LimitType.moves);
        // The float time is compared against the Integer limit widened to float, so 29.9 against a
        // limit of 30 is not yet reached.
        timeLimit = limits.values.containsKey(LimitType.time) && time >= (Integer)limits.values.get(LimitType.time);

        if(!movesLimit && !timeLimit)
        {
            // collection goals only decide levels without a move or time limit
            if(limits.values.containsKey(LimitType.moves) || limits.values.containsKey(LimitType.time)) return false;

            boolean meetsCollection = true;

            // A collection list with no entries leaves meetsCollection true, so that level returns
            // true.
            if(limits.values.containsKey(LimitType.collection))
            {
                Array<TileRequirement> collectionRequirements = (Array<TileRequirement>)limits.values.get(LimitType.collection);

                for(TileRequirement requirement : collectionRequirements)
                {
                    switch (requirement.getTile())
                    {
                        // r to b map to stat indices 0 to 4, and requirements on any other
                        // tile are ignored. With o:10, this fails while stat 1 is 7.
                        case r: if(requirement.getCount() > scoreTracker.getStat(0).getCount()) meetsCollection = false; break;
                        case o: if(requirement.getCount() > scoreTracker.getStat(1).getCount()) meetsCollection = false; break;
                        case y: if(requirement.getCount() > scoreTracker.getStat(2).getCount()) meetsCollection = false; break;
                        case d: if(requirement.getCount() > scoreTracker.getStat(3).getCount()) meetsCollection = false; break;
                        case b: if(requirement.getCount() > scoreTracker.getStat(4).getCount()) meetsCollection = false; break;
                    }

                    if(!meetsCollection) break;
                }
            }
            else meetsCollection = false;

            return meetsCollection;
        }

        return true;

    }

    public void addHint(EffectActor effectActor) {
        hints.add(effectActor);

    }

    public Array<Array<Flags>> getBorders() {
        return borders;
    }
}
