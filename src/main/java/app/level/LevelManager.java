/*
 * Static registry of levels and player progress. loadLevelList reads the ordered key list and
 * clears the cache. loadLevel and loadNextBatch parse, validate and cache levels on demand, and
 * getLevelProgress pairs each level with a LevelStats entry, creating it on first use. Progress
 * round-trips through a pipe-separated text form via serializeProgress and parseProgress, and
 * worlds are blocks of four consecutive levels.
 */
package app.level;

import app.util.text.format.TextBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StringBuilder;

public class LevelManager
{
    static Array<String> levelNames = new Array<>();

    /**
     * Holds only levels that passed validate.
     */
    static ArrayMap<String, Level> levelCache = new ArrayMap<String, Level>();
    static ArrayMap<String, LevelStats> progress = new ArrayMap<String, LevelStats>();

    public static Level loadLevel(String levelId)
    {
        // A cached level is returned without validating again.
        if(levelCache.containsKey(levelId)) return levelCache.get(levelId);

        Level level = LevelLoader.loadLevel(levelId);

        String validationError = level.validate();
        // An invalid level throws and is not cached, so the next call parses it again.
        if(validationError != null) throw new RuntimeException("Level " + levelId + " is not valid - " + validationError);

        levelCache.put(levelId, level);

        return level;
    }

    public static LevelStats getLevelProgress(String levelId)
    {
        Level level = loadLevel(levelId);

        if(level == null) throw new RuntimeException(TextBuilder.create("Level ", levelId, " does not exist"));

        LevelStats stats;

        if(progress.containsKey(levelId))
        {
            stats = progress.get(levelId);
        }
        else
        {
            stats = new LevelStats(levelId);
            progress.put(levelId, stats);
        }

        // Rules are set from the level on every call, including for stats that already existed.
        stats.setRules(level);

        return stats;
    }

    public static Array<String> getLevelNames()
    {
        return levelNames;
    }

    public static void loadProgress(String saveString) {

        progress.clear();
        parseProgress(saveString, LevelManager.progress);
    }

    /**
     * Start index of the next batch. loadNextBatch adds four per call, even past the end of the
     * list.
     */
    static int loadedCount;

    public static int getLoadedCount() {
        return loadedCount;
    }

    public static void loadLevelList()
    {
        levelNames.clear();
        levelCache.clear();

        loadedCount = 0;

        // Read the list of level names
        FileHandle listFile = Gdx.files.internal("levels/levels.json");
        JsonReader reader = new JsonReader();
        JsonValue listJSON = reader.parse(listFile);

        for(final JsonValue value : listJSON)
        {
            levelNames.add(value.asString());
        }
    }

    public static void loadNextBatch()
    {
        // Loads up to four levels from loadedCount, for example indices 4 to 7 on the second call,
        // and creates their progress entries.
        for(int i = loadedCount; i < loadedCount + 4; i++)
        {
            if(i < levelNames.size)
            {
                String levelKey = levelNames.get(i);

                // Already cached levels are skipped, so their progress entry is not touched here.
                if(levelCache.containsKey(levelKey)) continue;

                loadLevel(levelKey);

                getLevelProgress(levelKey);
            }
        }

        loadedCount += 4;
    }

    public static void clearProgress() {

        progress.clear();
    }

    public static String getProgressString()
    {
        return serializeProgress(progress);
    }

    public static int getTotalStars()
    {
        int totalStars = 0;

        for(String levelKey : progress.keys())
        {
            LevelStats stats = getLevelProgress(levelKey);
            // Ratings are floored per level, so 2.7 and 1.2 add up to 3 stars.
            totalStars += Math.floor(stats.getRating());
        }

        return totalStars;
    }

    public static void parseProgress(String saveString, ArrayMap<String, LevelStats> target)
    {
        // list is saved as <levelName:saveString|>

        String[] levelNameStrings = saveString.split("[|]");

        for(String s : levelNameStrings)
        {
            if(s.isEmpty()) continue;

            String[] parts = s.split(":");

            if(parts[0].isEmpty()) continue;

            LevelStats stats = new LevelStats(parts[0]);
            // Only parts[1] is kept, so a stats string must contain no colon, and an entry with no
            // colon throws.
            stats.loadFromString(parts[1]);

            target.put(parts[0], stats);
        }
    }

    public static boolean hasProgress(String levelName) {

        return progress.containsKey(levelName);
    }

    public static String serializeProgress(ArrayMap<String, LevelStats> progress)
    {
        StringBuilder sb = new StringBuilder();

        for(String levelName : progress.keys())
        {
            LevelStats levelStats = progress.get(levelName);

            sb.append(levelName).append(":").append(levelStats.toSaveString()).append("|");
        }

        if(sb.length() == 0) return "";

        // Drops the trailing separator, so two levels give a:X|b:Y.
        return sb.substring(0, sb.lastIndexOf("|"));
    }

    public static int getWorldStars(int level)
    {
        // World w covers levels 4w to 4w+3; world 2 sums indices 8 to 11.
        int levelBegin = level * 4;
        int totalStars = 0;

        for(int i = 0; i < 4; i++)
        {
            int index = levelBegin + i;
            Level worldLevel = getLevelByIndex(index);
            LevelStats stats = getLevelProgress(worldLevel.getLevelKey());

            totalStars += Math.floor(stats.getRating());
        }

        return totalStars;
    }

    public static int getWorldNumber(int levelCounter)
    {
        // Cycles from 1 to 4: counter 13 gives 13/4=3, 3%4=3, plus 1 is 4, and counter 17 wraps to
        // 1.
        return (levelCounter / 4) % 4 + 1;
    }

    public static int countConsecutiveCompleted()
    {
        int counter = 0;

        for(String levelName : levelNames)
        {
            // Levels without progress are skipped rather than ending the run; the count stops at
            // the first level with progress rated below 1.
            if(!hasProgress(levelName)) continue;

            loadLevel(levelName);

            LevelStats stats = getLevelProgress(levelName);

            if(stats.getRating() < 1f) break;

            counter++;
        }

        return counter;
    }

    public static Level getLevelByIndex(int index)
    {
        return loadLevel(levelNames.get(index));
    }

    public static int getLevelCount()
    {
        return levelNames.size;
    }
}
