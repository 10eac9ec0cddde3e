/*
 * Turns a level JSON file into a Level. parseLevel walks the top-level members, dispatches on
 * name, desc, stars, limits, rows and hints, and hands each piece to the Level setters and adders.
 * Goal values are converted per key, to integers for moves, time and score and to parsed
 * requirement lists for collection, matching what Level.validate and Level.write expect. Rows may
 * be arrays of per-tile strings or nine-character strings, and both paths add a matching border
 * row. A static table built at class load maps each TileType symbol back to its constant for the
 * row parser.
 */
package app.level;

import app.ui.effects.DelayEffect;
import app.ui.effects.Effect;
import app.ui.effects.EffectActor;
import app.ui.effects.FadeInEffect;
import app.ui.effects.FadeOutEffect;
import app.ui.effects.MoveEffect;
import app.ui.effects.ScaleDownEffect;
import app.ui.effects.ScaleUpEffect;
import app.ui.effects.SetTextEffect;
import game.board.square.Flags;
import game.board.square.TileType;
import app.util.text.format.TextBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

public class LevelLoader
{
    private final static String TAG = LevelLoader.class.toString();

    private static HashMap<Character, TileType> tileByChar;
    /**
     * If two TileType constants shared a symbol, the later one in declaration order would
     * overwrite the earlier.
     */
    static
    {
        tileByChar = new HashMap<>();
        for(TileType tt : TileType.values())
        {
            tileByChar.put(tt.getSymbol(), tt);
        }
    }

    public static Level parseLevel(String levelName, FileHandle file)
    {
        JsonReader reader = new JsonReader();
        // A malformed file makes the parse throw before any Level is created.
        JsonValue contentJSON = reader.parse(file);

        // The name passed in becomes the level key, separate from the name member read from the
        // file.
        Level level = new Level(levelName);

        // Read each top-level section of the level file
        for(JsonValue node : contentJSON)
        {
            String name = node.name();

            // Member names not matched below are skipped without error.
            switch (name)
            {
                case "name": level.setName(node.asString()); break;
                case "desc": level.setDescription(node.asString()); break;
                case "stars":

                    // Reads exactly the first three entries. Further entries are ignored, and with
                    // fewer, node.get returns null, which the inner loop cannot iterate.
                    for(int i = 0; i < 3; i++)
                    {
                        Level.Star star = new Level.Star();

                        JsonValue starNode = node.get(i);

                        for(JsonValue starNodeValue : starNode)
                        {
                            // valueOf throws IllegalArgumentException for a member name that is
                            // not a StarType constant.
                            Level.StarType key = Level.StarType.valueOf(starNodeValue.name);

                            Object value = null;

                            switch (key)
                            {
                                case collection: value = parseTileRequirements(starNodeValue.asString()); break;
                                case score:
                                case time:
                                    value = starNodeValue.asInt(); break;
                            }

                            star.values.put(key, value);

                        }

                        level.addStar(star);
                    }


                    break;
                case "limits":

                    // Limits is a JSON object whose member names must be LimitType constants.
                    Level.Limits limits = new Level.Limits();

                    for (JsonValue limitNode : node)
                    {
                        Level.LimitType key = Level.LimitType.valueOf(limitNode.name);
                        Object value = null;

                        switch (key)
                        {
                            case moves:
                            case time: value = limitNode.asInt(); break;
                            case collection: value = parseTileRequirements(limitNode.asString()); break;
                        }

                        limits.values.put(key, value);
                    }

                    level.setLimits(limits);

                    break;
                case "rows":

                    for(JsonValue row : node)
                    {
                        // In array form, each entry is one tile: its first character is the symbol
                        // and any rest is a decimal border value, so a symbol plus 12 gives Flags
                        // with bits 12. The column count is not checked here; validate does that.
                        if(row.isArray())
                        {
                            Array<TileType> tiles = new Array<TileType>(true, 9);
                            Array<Flags> borders = new Array<Flags>(true, 9);

                            for (JsonValue tile : row)
                            {
                                String tileString = tile.asString();

                                // An unknown symbol gives a null TileType rather than an error.
                                TileType tileType = tileByChar.get(tileString.charAt(0));
                                Flags borderFlags = new Flags(0);

                                if(tileString.length() > 1)
                                {
                                    // Non-numeric text after the symbol throws
                                    // NumberFormatException.
                                    int borderBits = Integer.parseInt(tileString.substring(1));
                                    borderFlags.setBits(borderBits);
                                }

                                tiles.add(tileType);
                                borders.add(borderFlags);
                            }

                            level.addRow(tiles);
                            level.addBorderRow(borders);

                            continue;
                        }

                        // In string form the row is exactly nine symbol characters, with every
                        // border cleared.
                        String rowString = row.asString();

                        if(rowString.length() != 9)
                        {
                            throw new RuntimeException(TextBuilder.create("Parse failure on level file ", file));
                        }

                        Array<TileType> tiles = new Array<TileType>();

                        // create new row
                        for(char c : rowString.toCharArray())
                        {
                            tiles.add(LevelLoader.tileByChar.get(c));
                        }

                        level.addRow(tiles);

                        Array<Flags> borders = new Array<Flags>(true, 9);
                        for(int i = 0; i < 9; i++)
                            borders.add(new Flags(0));

                        level.addBorderRow(borders);
                    }

                    break;
                case "hints":

                    // Each hint needs integer x and y, a text and an effects array; arrow,
                    // textAlpha and arrowAlpha are optional.
                    for(JsonValue hintNode : node)
                    {
                        EffectActor effectActor = new EffectActor();
                        effectActor.setX(hintNode.getInt("x"));
                        effectActor.setY(hintNode.getInt("y"));
                        effectActor.setText(hintNode.getString("text"));

                        if(hintNode.has("arrow")) effectActor.setHinted(hintNode.getBoolean("arrow"));
                        if(hintNode.has("textAlpha")) effectActor.setScale(hintNode.getFloat("textAlpha"));
                        if(hintNode.has("arrowAlpha")) effectActor.setAlpha(hintNode.getFloat("arrowAlpha"));

                        JsonValue effects = hintNode.get("effects");

                        for(JsonValue effect : effects)
                        {
                            if(effect == null) continue;

                            Effect hintEffect = null;

                            // Duration defaults to 1 when an effect has no time member.
                            float time = 1f;
                            if(effect.has("time")) time = effect.getFloat("time");

                            switch (effect.getString("type"))
                            {
                                case "Pause": hintEffect = new DelayEffect(effectActor, time); break;
                                case "FadeAllIn": hintEffect = new FadeInEffect(effectActor, time); break;
                                // FadeTextIn and FadeTextOut map to the scale effects, not to the
                                // fade effects.
                                case "FadeTextIn": hintEffect = new ScaleUpEffect(effectActor, time); break;
                                case "FadeAllOut": hintEffect = new FadeOutEffect(effectActor, time); break;
                                case "FadeTextOut": hintEffect = new ScaleDownEffect(effectActor, time); break;
                                case "MoveTo":

                                    // MoveTo coordinates are read as integers and widened to
                                    // float.
                                    float x = effect.getInt("x");
                                    float y = effect.getInt("y");
                                    hintEffect = new MoveEffect(effectActor, x, y, time);

                                    break;
                                case "ChangeText":

                                    // ChangeText takes no duration, so any time member is unused
                                    // here.
                                    String text = effect.getString("text");
                                    hintEffect = new SetTextEffect(effectActor, text);

                                    break;
                                default:
                                    // Unknown effect types are logged under this class's tag.
                                    Gdx.app.error(TAG, TextBuilder.create("Unknown Hint Effect: ").append(effect.getString("type")).toString());
                            }

                            effectActor.addEffect(hintEffect);

                        }
                        level.addHint(effectActor);
                    }

                    break;
            }
        }

        return level;
    }

    /**
     * Parses NAME:count pairs separated by commas, so "r:10,y:5" gives two requirements.
     * Each NAME must be a BoardTheme constant and each count an integer, or the parse throws.
     */
    private static Array<TileRequirement> parseTileRequirements(String s)
    {
        Array<TileRequirement> requirements = new Array<>();

        // An empty string still yields one empty entry, which fails at BoardTheme.valueOf.
        String[] requirementStrings = s.split(",");

        for(String requirementString : requirementStrings)
        {
            String[] parts = requirementString.split(":");
            // A piece without a colon has no parts[1] and throws ArrayIndexOutOfBoundsException.
            TileRequirement requirement = new TileRequirement(BoardTheme.valueOf(parts[0]), Integer.valueOf(parts[1]));
            requirements.add(requirement);
        }

        return requirements;

    }

    /**
     * Package-private. LevelManager.loadLevel calls it and adds validation and caching on top.
     */
    static Level loadLevel(String levelName)
    {
        // Resolves a key k to the internal asset levels/k.json.
        return parseLevel(levelName, Gdx.files.internal("levels/" + levelName + ".json"));
    }


}
