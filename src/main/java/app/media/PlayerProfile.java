/*
 * Holds the player's settings, lifetime counters, achievement flags and level progress, and
 * persists them two ways: to libGDX Preferences through loadPreferences and savePreferences, and
 * as a JSON snapshot through Json.Serializable. write and serialize produce the snapshot, and read
 * and parseProfile consume it. Achievement flags live in achievementStates and are flattened into
 * the "id:true|id2:false" string achievementsData, while level progress travels as a string that
 * LevelManager produces and parses. Each save path stamps profileVersion 1 and a profileId that
 * computeHash derives from the counters, the level string and the flags of the achievements listed
 * by ProfileService's achievement manager, so that manager must exist first. mergeProfiles
 * combines two profiles by taking maxima, unions and per-level merges.
 */
package app.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StringBuilder;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.social.Achievement;
import com.melriza.bangydots.social.DotsAchievement;
import com.melriza.bangydots.social.Leaderboard;
import com.melriza.bangydots.ui.layout.LayoutManager;
import app.level.LevelManager;
import app.level.LevelStats;
import app.board.match.ScoreTracker;
import app.util.text.format.TextBuilder;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerProfile implements Json.Serializable {

    /**
     * Tag for the Gdx.app log calls; Class.toString gives "class " followed by the fully qualified
     * name.
     */
    private static final String logTag = PlayerProfile.class.toString();

    /**
     * Hex MD5 string from computeHash, recomputed on every save and merge.
     */
    private String profileId;

    /**
     * Only the value 1 counts as valid: loadPreferences resets the profile otherwise, and
     * parseProfile discards snapshots with any other value.
     */
    private long profileVersion;

    private boolean soundOn = true;

    private boolean musicOn = true;

    private boolean hintsOn = true;

    private boolean shadowsOn = false;

    private boolean gridOn = false;

    private boolean cbMode = false;

    /**
     * Both loaders default this to "Black Pastel" when the key is absent.
     */
    private String scheme;

    /**
     * Read and written through setUnlockedPage and getUnlockedPage; mergeProfiles keeps the larger
     * of two values.
     */
    private int pUnlock = 0;

    private long totalPlays = 0;

    /**
     * Sum of every time value passed to recordPlay; it is stored and loaded as a float.
     */
    private float totalTime = 0;

    private long totalMoves = 0;

    private int totalExplosions = 0;

    private long bestCascade = 0;

    /**
     * Empty by default. mergeSnapshots overwrites it with the conflict string or the signed-in
     * service user id, and countPending treats null as having no gplus.
     */
    private String gplus = "";

    private boolean facebook= false;

    private boolean ratingsAsked=false;

    private boolean facebookAuto= true;

    /**
     * Serialized form of achievementStates. It only catches up with the map when write or
     * savePreferences runs, and mergeProfiles reads this string rather than the map.
     */
    private String achievementsData;

    /**
     * Refreshed from LevelManager.getProgressString on save and handed to LevelManager on load;
     * computeHash includes it verbatim.
     */
    private String levelStatsData;

    /**
     * Maps an achievement id to its unlocked flag. Keys containing an underscore are
     * per-achievement flags such as id + "_tweeted", "_posted" or "_shared", and code that walks
     * achievements skips them by that underscore test.
     */
    private Map<String,Boolean> achievementStates = new HashMap<String, Boolean>();

    /**
     * Kept in Preferences only, because write and read leave it out, so a profile built from JSON
     * keeps this default.
     */
    private AdService.AdState adsConsent = AdService.AdState.NO;

    /**
     * The loaders default it to an empty string. mergeProfiles prefers the receiver's value, then
     * a non-empty local value, then a non-empty remote value.
     */
    private String transactionId;


    // MD5 checksum over the stats, the level data and the achievement flags
    private String computeHash() {
        // Each product is evaluated in the fields' own types before widening to double, and any
        // zero factor makes it 0. For example, 2 plays, 30 moves and 5 explosions contribute 300.
        double hash1 = totalPlays * totalMoves * totalExplosions;
        // totalTime is a float, so this product is evaluated in float precision before widening.
        double hash2 = totalTime * bestCascade * pUnlock;

        StringBuilder hashBuilder = new StringBuilder();
        hashBuilder.append("#");
        hashBuilder.append(hash1);
        hashBuilder.append("_");
        hashBuilder.append(hash2);
        hashBuilder.append("_");
        hashBuilder.append(levelStatsData).append("_");

        // Each listed achievement contributes its unlocked flag and its "_tweeted" flag, with an
        // absent flag counting as false, in the manager's iteration order. Other flag entries, and
        // ids the manager does not list, do not affect the hash.
        for (Achievement a : ProfileService.getAchievementManager().getAchievements() ) {
            hashBuilder.append(isUnlocked(a));
            Boolean tweeted = achievementStates.get(a.getId() + "_tweeted");
            hashBuilder.append(tweeted == null ? false : tweeted);
        }

        hashBuilder.append("#");
        String hashString = hashBuilder.toString();

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
            md = null;
        }

        md.update(hashString.getBytes(), 0, hashString.length());

        // Signum 1 keeps the value positive. toString(16) drops leading zero digits, so the loop
        // pads back to the 32 hex characters of a 16-byte MD5; a digest starting with byte 0x0a
        // yields 31 characters and gets one "0" prepended.
        BigInteger bigInteger = new BigInteger(1, md.digest());
        String hash = bigInteger.toString(16);
        while (hash.length() < 32) {
            hash = TextBuilder.prepend("0", hash);
        }
        return hash;
    }

    public void setCbMode(boolean cbMode) {
        this.cbMode = cbMode;
    }

    public void setGplus(String gplus) {
        this.gplus = gplus;
    }

    public void setGridOn(boolean gridOn) {
        this.gridOn = gridOn;
    }

    public void setHintsOn(boolean hintsOn) {
        this.hintsOn = hintsOn;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setShadowsOn(boolean shadowsOn) {
        this.shadowsOn = shadowsOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public boolean isGridOn() {
        return gridOn;
    }

    public boolean isHintsOn() {
        return hintsOn;
    }

    public boolean isMusicEnabled() {
        return musicOn;
    }

    public boolean hasRated() {
        return ratingsAsked;
    }

    /**
     * Shadows only count as active while the theme has the pause shadow, whatever the stored setting.
     */
    public boolean isShadowsActive() {
        return Assets.getCurrentTheme().pauseShadowRegion != null && shadowsOn;
    }

    public boolean isSoundEnabled() {
        return soundOn;
    }

    public void loadAchievements() {
        parseAchievements(achievementsData);
    }

    public void applyLevelStats() {
        LevelManager.loadProgress(levelStatsData);
    }

    /**
     * Keys are collected first and removed in a second loop, because removing from the map while
     * iterating its keySet would throw ConcurrentModificationException. Every key containing
     * "_tweeted" goes, so unlocked states remain and countPending("tweets") counts each unlocked
     * achievement again.
     */
    public void removeTweetFlags() {
        ArrayList<String> toRemove = new ArrayList<String>();
        for (String s : achievementStates.keySet() ) {
            if (s.contains("_tweeted")) {
                toRemove.add(s);
            }
        }

        for (String s : toRemove) {
            achievementStates.remove(s);
        }
    }

    /**
     * Returns the JSON snapshot as bytes in the platform default charset. prettyPrint calls write,
     * which rebuilds the achievement and level strings and recomputes the hash, and the full text
     * is logged.
     */
    public byte[] serialize() {
        profileId = computeHash();
        profileVersion = 1L;
        Json json = new Json();
        String serialized = json.prettyPrint(this);
        Gdx.app.log(logTag, serialized);
        return serialized.getBytes();
    }

    /**
     * Keys missing from the JSON fall back to the same defaults the Preferences loader uses. The
     * achievement and level strings are only stored here; loadAchievements and applyLevelStats
     * must run afterwards to apply them.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        soundOn = jsonData.getBoolean("soundOn", true);
        musicOn = jsonData.getBoolean("musicOn", true);
        hintsOn = jsonData.getBoolean("hintsOn", true);

        shadowsOn = jsonData.getBoolean("shadowsOn", false);
        gridOn = jsonData.getBoolean("gridOn", false);
        cbMode = jsonData.getBoolean("cbMode", false);

        pUnlock = jsonData.getInt("pUnlock", 0);

        totalPlays = jsonData.getLong("totalPlays", 0);
        totalTime = jsonData.getFloat("totalTime", 0);
        totalMoves= jsonData.getLong("totalMoves", 0);
        totalExplosions = jsonData.getInt("totalExplosions", 0);
        bestCascade = jsonData.getLong("bestCascade", 0);

        scheme = jsonData.getString("scheme", "Black Pastel");
        // gplus, profile_id, profile_id_v, achievements and levelStats are fetched without
        // defaults, so the snapshot is expected to contain them, and write always emits all five.
        gplus = jsonData.get("gplus").asString();

        facebook = jsonData.getBoolean("facebook", false);
        facebookAuto = jsonData.getBoolean("facebookAuto", true);

        transactionId = jsonData.getString("transactionId", "");
        ratingsAsked = jsonData.getBoolean("ratingsAsked", false);

        profileId = jsonData.get("profile_id").asString();
        profileVersion = jsonData.get("profile_id_v").asLong();

        achievementsData = jsonData.get("achievements").asString();
        levelStatsData = jsonData.get("levelStats").asString();
    }

    /**
     * Reconciles local flags with the achievement service so that an id unlocked on either side
     * ends up unlocked on both. It returns without changes when the service reports no map.
     */
    public void syncAchievements() {
        ArrayMap<String, Boolean> serviceAchievements = AchievementService.getInstance().getUnlockedAchievements();
        if (serviceAchievements == null) {
            return;
        }

        for (String id : serviceAchievements.keys()) {
            Boolean local = achievementStates.get(id);
            Boolean signed = serviceAchievements.get(id);
            // The local entry becomes the OR of both sides. When only the local side has it
            // unlocked, the service is told, and its map entry is set to true so the second loop
            // does not send it again.
            achievementStates.put(id, signed || (local != null && local == true) );

            if (local != null && local == true && signed != true) {
                // unlocked here but not yet on the service
                AchievementService.getInstance().unlockAchievement(id);
                serviceAchievements.put(id, true);
            }
        }

        // This pass covers ids known only locally, which the first loop never visits. Flag
        // entries (with an underscore) are not achievements and are skipped.
        for (String id : achievementStates.keySet()) {
            // For example, with service {a:true, b:false} and local {b:true, c:true,
            // c_tweeted:true}, the first loop sets a and b true and unlocks b, and this loop
            // unlocks c and skips c_tweeted.
            boolean isOnService = serviceAchievements.get(id) == null ? false : serviceAchievements.get(id);
            boolean isUnlocked = achievementStates.get(id);
            if (!isOnService && isUnlocked && !id.contains("_")) {
                AchievementService.getInstance().unlockAchievement(id);
            }
        }
    }

    @Override
    public void write(Json json) {
        json.writeValue("soundOn", soundOn);
        json.writeValue("musicOn", musicOn);
        json.writeValue("hintsOn", hintsOn);

        json.writeValue("shadowsOn", shadowsOn);
        json.writeValue("gridOn", gridOn);
        json.writeValue("cbMode", cbMode);

        json.writeValue("pUnlock", pUnlock);

        json.writeValue("totalPlays", totalPlays);
        json.writeValue("totalTime", totalTime);
        json.writeValue("totalMoves", totalMoves);
        json.writeValue("totalExplosions", totalExplosions);
        json.writeValue("bestCascade", bestCascade);

        json.writeValue("scheme", scheme);
        json.writeValue("gplus", gplus);

        json.writeValue("facebook", facebook);
        json.writeValue("facebookAuto", facebookAuto);
        json.writeValue("transactionId", transactionId);
        json.writeValue("ratingsAsked", ratingsAsked);

        achievementsData = serializeAchievements(achievementStates);
        json.writeValue("achievements", achievementsData);
        levelStatsData = LevelManager.getProgressString();
        json.writeValue("levelStats", levelStatsData);
        profileVersion = 1L;
        profileId = computeHash();

        json.writeValue("profile_id", profileId);
        json.writeValue("profile_id_v", profileVersion);
    }

    public void setUnlockedPage(int pointsToUnlock) {
        pUnlock = pointsToUnlock;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public String getScheme() {
        return scheme;
    }

    public long getGamesPlayed() {
        return totalPlays;
    }

    public float getPlayTimeSeconds() {
        return totalTime;
    }

    public void setRatingsAsked(boolean ratingsAsked) {
        this.ratingsAsked = ratingsAsked;
    }

    public int getUnlockedPage() {
        return pUnlock;
    }

    public boolean isCbMode() {
        return cbMode;
    }

    /**
     * Replaces the map rather than merging into it, so every flag missing from the string is
     * dropped, including underscore flags added since the last save.
     */
    private void parseAchievements(String stored) {
        achievementStates = new HashMap<String, Boolean>();
        parseInto(stored, achievementStates);
    }

    public void setAdsConsent(AdService.AdState consent) {
        adsConsent = consent;
    }

    public AdService.AdState getAdsConsent() {
        return adsConsent;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Loads every field with defaults, parses the achievement string into the map and hands the
     * level string to LevelManager before the validity check below.
     */
    public void loadPreferences(Preferences prefs) {
        profileVersion = prefs.getLong("profile_id_v", 0);

        soundOn = prefs.getBoolean("soundOn", true);
        musicOn = prefs.getBoolean("musicOn", true);
        hintsOn = prefs.getBoolean("hintsOn", true);
        shadowsOn = prefs.getBoolean("shadowsOn", false);
        gridOn = prefs.getBoolean("gridOn", false);
        cbMode = prefs.getBoolean("cbMode", false);

        pUnlock = prefs.getInteger("pUnlock", 0);

        totalPlays = prefs.getLong("totalPlays", 0);
        totalTime = prefs.getFloat("totalTime", 0);
        totalMoves = prefs.getLong("totalMoves", 0);
        totalExplosions = prefs.getInteger("totalExplosions", 0);
        bestCascade = prefs.getLong("bestCascade", 0);

        scheme = prefs.getString("scheme", "Black Pastel");
        gplus = prefs.getString("gplus", "");

        facebook = prefs.getBoolean("facebook", false);
        facebookAuto = prefs.getBoolean("facebookAuto", true);

        transactionId = prefs.getString("transactionId", "");
        ratingsAsked = prefs.getBoolean("ratingsAsked", false);
        // valueOf throws IllegalArgumentException if the stored name matches no AdState constant.
        adsConsent = AdService.AdState.valueOf(prefs.getString("adsConsent",AdService.AdState.NO.name()));

        profileId = prefs.getString("profile_id", null);
        achievementsData = prefs.getString("achievements", "");
        parseAchievements(achievementsData);

        levelStatsData = prefs.getString("levelStats", "");
        Gdx.app.log(logTag, TextBuilder.of("LevelStats: ").append(levelStatsData).toString());
        LevelManager.loadProgress(levelStatsData);

        // A profile with no plays, no time and pUnlock 0 is stamped valid here. A first launch,
        // where profile_id_v is absent and reads as 0, therefore passes the check below instead of
        // being reset.
        if (totalPlays == 0 && totalTime == 0 && pUnlock == 0) {
            profileId = computeHash();
            profileVersion = 1L;
        }

        // Any other profile without version 1, for example one with plays recorded but no stored
        // version, has every field reset and its level progress cleared. The reset sets
        // facebookAuto to false, unlike the true default used when the key is merely absent.
        boolean validProfile = profileVersion == 1L;
        if (!validProfile) {
            soundOn = true;
            musicOn = true;
            hintsOn = true;
            shadowsOn= false;
            gridOn=false;
            cbMode=false;

            pUnlock=0;

            totalPlays=0;
            totalTime = 0;

            totalMoves = 0;
            totalExplosions = 0;

            bestCascade = 0;
            gplus = "";
            facebook = false;
            facebookAuto = false;
            transactionId="";
            ratingsAsked = false;
            adsConsent = AdService.AdState.NO;

            achievementsData = "";
            levelStatsData = "";
            parseAchievements(levelStatsData);
            LevelManager.clearProgress();

            profileId = computeHash();
            profileVersion = 1L;
        }
    }

    /**
     * Writes the same keys loadPreferences reads, refreshing the achievement and level strings
     * from live state first and computing the hash after them. It does not flush;
     * ProfileService.saveProfile does that afterwards.
     */
    public void savePreferences(Preferences prefs) {
        prefs.putBoolean("soundOn", soundOn);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("hintsOn", hintsOn);
        prefs.putBoolean("shadowsOn", shadowsOn);
        prefs.putBoolean("gridOn", gridOn);
        prefs.putBoolean("cbMode", cbMode);

        prefs.putInteger("pUnlock", pUnlock);

        prefs.putLong("totalPlays", totalPlays);
        prefs.putFloat("totalTime", totalTime);
        prefs.putLong("totalMoves", totalMoves);
        prefs.putInteger("totalExplosions", totalExplosions);
        prefs.putLong("bestCascade", bestCascade);

        prefs.putString("scheme", scheme);
        prefs.putString("gplus", gplus);

        prefs.putBoolean("facebook", facebook);
        prefs.putBoolean("facebookAuto", facebookAuto);
        prefs.putString("transactionId", transactionId);
        prefs.putBoolean("ratingsAsked", ratingsAsked);

        // A null consent would make name() throw, so it is normalised to NO before storing.
        if (adsConsent == null) {
            adsConsent = AdService.AdState.NO;
        }
        prefs.putString("adsConsent", adsConsent.name());

        achievementsData = serializeAchievements(achievementStates);
        prefs.putString("achievements", achievementsData);
        levelStatsData = LevelManager.getProgressString();
        prefs.putString("levelStats", levelStatsData);
        profileId = computeHash();
        profileVersion = 1L;
        prefs.putString("profile_id", profileId);
        prefs.putLong("profile_id_v", profileVersion);
    }

    /**
     * The format is "id:true|id2:false". split takes a regex, so the bar is bracketed to make it
     * literal. An entry without a colon throws, and any value other than "true" (case-insensitive)
     * becomes false. A key already true in the map stays true, so merging a second string keeps
     * the union of unlocked flags.
     */
    private void parseInto(String stored, Map<String, Boolean> map ) {
        String entries[] = stored.split("[|]");
        for (String e : entries) {
            if (e.isEmpty()) {
                continue;
            }
            String states[] = e.split(":");
            // For example, parsing "a:true|b:false" and then "a:false|b:TRUE" into one map leaves
            // a true, because it was already true, and makes b true.
            map.put(states[0], Boolean.valueOf(states[1]) || Boolean.TRUE.equals(map.get(states[0])));
        }
    }

    /**
     * Each entry becomes "key:value|" and the trailing bar is cut, so {a=true, b=false} gives
     * "a:true|b:false", in HashMap iteration order, and an empty map gives "". A null value would
     * throw on booleanValue.
     */
    private String serializeAchievements(Map<String, Boolean> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            Boolean value = map.get(key);
            builder.append(key).append(":").append(value.booleanValue()).append("|");
        }

        String result;

        if (builder.length() == 0) {
            result = "";
        } else {
            result = builder.substring(0, builder.lastIndexOf("|"));
        }

        return result;
    }

    /**
     * Adds one finished play to the lifetime counters and keeps the larger cascade. It then tests
     * each still-locked achievement and reports the updated totals to every leaderboard.
     */
    public void recordPlay(long score, long moves, float time, LevelStats levelStats, long cascade, ScoreTracker scoreTracker ) {
        totalPlays += 1;
        totalTime += time;
        totalMoves += moves;
        totalExplosions += scoreTracker.getExplosionCount();
        if (cascade > bestCascade) {
            bestCascade = cascade;
        }

        for ( Achievement a : ProfileService.getAchievementManager().getAchievements()) {
            // The cast requires every achievement the manager returns to be a DotsAchievement. An
            // achievement that is already unlocked is skipped before test runs, and a newly passed
            // test is recorded locally and sent to the service at once.
            DotsAchievement achievement = (DotsAchievement) a;
            if (!isUnlocked(a) && achievement.test(levelStats, scoreTracker, cascade, LevelManager.getTotalStars())) {
                achievementStates.put(a.getId(), true);
                AchievementService.getInstance().unlockAchievement(a.getId());
            }
        }

        // Leaderboards receive the cumulative totals after this play has been added, not the
        // play's own figures.
        for ( Leaderboard l : ProfileService.getSocialManager().getLeaderboards()) {
            l.reportScore(totalExplosions, totalMoves, totalPlays, totalTime, levelStats, scoreTracker, cascade, LevelManager.getTotalStars());
        }
    }

    /**
     * The id comes from the layout text "GoldAchievement" and is marked unlocked locally and on
     * the service whatever its current state.
     */
    public void grantGoldAchievement() {
        String id = LayoutManager.getText("GoldAchievement", "");
        achievementStates.put(id, true);
        AchievementService.getInstance().unlockAchievement(id);
    }

    /**
     * An id absent from the map counts as locked.
     */
    public boolean isUnlocked(Achievement a) {
        Boolean unlocked = achievementStates.get(a.getId());
        unlocked = unlocked == null ? false : unlocked;
        return unlocked;
    }

    /**
     * Counts unlocked achievements, meaning keys without an underscore whose value is true, that
     * still lack a given flag: "_tweeted" for "tweets", "_posted" for "facebook" and "_shared" for
     * "gplus". A zero count leaves the result at -1, as does an unrecognised media name, while
     * "facebook" returns 0 when the facebook flag is off and "gplus" returns 0 when gplus is null.
     */
    public int countPending(String media) {
        int mediaCount = -1;
        int platformReports = 0;
        switch (media) {
            // "social" returns the first non-zero count among tweeted, posted and shared, in that
            // order. When the first two are zero, the shared count is returned as is (even 0) if
            // facebook is off or gplus is null. Otherwise it falls through to the tweet pass,
            // which adds nothing, giving the shared count or -1. For example, with a:true,
            // a_tweeted:true, a_posted:true and facebook off, the result is 1.
            case "social":
                for (String key : achievementStates.keySet()) {
                    if (key.contains("_")) {
                        continue;
                    }

                    if (achievementStates.get(key)) {
                        if (!(achievementStates.containsKey(key + "_tweeted") && achievementStates.get(key + "_tweeted"))) {
                            platformReports++;
                        }
                    }
                }
                if (platformReports > 0) {
                    mediaCount = platformReports;
                    break;
                } else {
                    platformReports = 0;
                    for (String key : achievementStates.keySet()) {
                        if (key.contains("_")) {
                            continue;
                        }

                        if (achievementStates.get(key)) {
                            if (!(achievementStates.containsKey(key + "_posted") && achievementStates.get(key + "_posted"))) {
                                platformReports++;
                            }
                        }
                    }


                    if (platformReports > 0) {
                        mediaCount = platformReports;
                        break;
                    } else {
                        platformReports = 0;
                        for (String key : achievementStates.keySet()) {
                            if (key.contains("_")) {
                                continue;
                            }

                            if (achievementStates.get(key)) {
                                if (!(achievementStates.containsKey(key + "_shared") && achievementStates.get(key + "_shared"))) {
                                    platformReports++;
                                }
                            }
                        }

                        if (platformReports > 0) {
                            mediaCount = platformReports;
                        }
                    }
                }

                if (!facebook || gplus == null) {
                    mediaCount = platformReports;
                    break;
                }
                // otherwise falls through to the tweet count
            case "tweets":
                for (String key : achievementStates.keySet()) {
                    if (key.contains("_")) {
                        continue;
                    }

                    if (achievementStates.get(key)) {
                        if (!(achievementStates.containsKey(key + "_tweeted") && achievementStates.get(key + "_tweeted"))) {
                            platformReports++;
                        }
                    }
                }

                if (platformReports > 0) {
                    mediaCount = platformReports;
                }
                break;
            case "facebook":
                if (!facebook) {
                    mediaCount=0;
                    break;
                }

                platformReports = 0;
                for (String key : achievementStates.keySet()) {
                    if (key.contains("_")) {
                        continue;
                    }

                    if (achievementStates.get(key)) {
                        if (!(achievementStates.containsKey(key + "_posted") && achievementStates.get(key + "_posted"))) {
                            platformReports++;
                        }
                    }
                }


                if (platformReports > 0) {
                    mediaCount = platformReports;
                }
                break;
            case "gplus":
                if (gplus == null) {
                    mediaCount=0;
                    break;
                }

                platformReports = 0;
                for (String key : achievementStates.keySet()) {
                    if (key.contains("_")) {
                        continue;
                    }

                    if (achievementStates.get(key)) {
                        if (!(achievementStates.containsKey(key + "_shared") && achievementStates.get(key + "_shared"))) {
                            platformReports++;
                        }
                    }
                }

                if (platformReports > 0) {
                    mediaCount = platformReports;
                }
                break;
        }
        return mediaCount;
    }

    /**
     * Decodes the bytes in the platform default charset into a new profile through read, using no
     * state of the receiver. Null input, a version other than 1, or any exception while parsing
     * gives null.
     */
    public PlayerProfile parseProfile(byte[] snapshotData) {
        if (snapshotData == null) {
            return null;
        }

        String json = new String(snapshotData);
        Gdx.app.debug(logTag, json);

        PlayerProfile remote = null;
        Json jsonParser = new Json();
        try {
            remote = jsonParser.fromJson(PlayerProfile.class, json);
            if (remote.profileVersion != 1L) {
                remote = null;
            }
        } catch (Exception e) {
            Gdx.app.error(logTag, "Failed to parse json profile", e);
        }
        return remote;
    }

    /**
     * When one side is null the other is returned unchanged. Otherwise settings come from the
     * receiver (this), not from either argument, and ratingsAsked is true if any of the three has
     * it.
     */
    public PlayerProfile mergeProfiles(String snapshotConflict, PlayerProfile localCopy, PlayerProfile remote) {
        if (localCopy == null) {
            return remote;
        }

        if (remote == null) {
            return localCopy;
        }

        PlayerProfile mergedProfile = new PlayerProfile();

        // User settings, keep the same.
        mergedProfile.soundOn = soundOn;
        mergedProfile.musicOn = musicOn;
        mergedProfile.hintsOn = hintsOn;

        mergedProfile.shadowsOn = shadowsOn;
        mergedProfile.gridOn = gridOn;
        mergedProfile.cbMode = cbMode;
        mergedProfile.scheme = scheme;
        mergedProfile.facebookAuto = facebookAuto;
        mergedProfile.facebook = facebook;
        mergedProfile.transactionId = transactionId;
        mergedProfile.ratingsAsked = ratingsAsked || localCopy.ratingsAsked || remote.ratingsAsked;

        if (mergedProfile.transactionId == null || mergedProfile.transactionId.length() == 0) {
            if (localCopy.transactionId != null && localCopy.transactionId.length() > 0) {
                mergedProfile.transactionId = localCopy.transactionId;
            } else if (remote.transactionId != null && remote.transactionId.length() > 0) {
                mergedProfile.transactionId = remote.transactionId;
            }
        }

        // a merging of all time facts.
        mergedProfile.totalPlays = localCopy.totalPlays > remote.totalPlays ? localCopy.totalPlays : remote.totalPlays;
        mergedProfile.totalTime = localCopy.totalTime > remote.totalTime ? localCopy.totalTime : remote.totalTime;

        mergedProfile.totalMoves = localCopy.totalMoves > remote.totalMoves ? localCopy.totalMoves : remote.totalMoves;
        mergedProfile.totalExplosions = localCopy.totalExplosions > remote.totalExplosions ? localCopy.totalExplosions : remote.totalExplosions;

        mergedProfile.bestCascade = localCopy.bestCascade > remote.bestCascade ? localCopy.bestCascade : remote.bestCascade;

        mergedProfile.pUnlock = localCopy.pUnlock > remote.pUnlock ? localCopy.pUnlock : remote.pUnlock;

        // The stored strings are merged, not the live maps, so flags set on an argument after its
        // last load or save are not included. The merged profile's own map stays empty until
        // loadAchievements parses achievementsData.
        String localAchievements = localCopy.achievementsData;
        String remoteAchievements = remote.achievementsData;
        // union of the achievement flags of both profiles
        Map<String, Boolean> mergedAchievements = new HashMap<String, Boolean>();

        // An id true on either side stays true.
        parseInto(localAchievements, mergedAchievements);
        parseInto(remoteAchievements, mergedAchievements);

        mergedProfile.achievementsData = serializeAchievements(mergedAchievements);

        String localLevels = localCopy.levelStatsData;
        String remoteLevels = remote.levelStatsData;

        ArrayMap<String, LevelStats> localProgress = new ArrayMap<String, LevelStats>();
        ArrayMap<String, LevelStats> remoteProgress = new ArrayMap<String, LevelStats>();

        LevelManager.parseProgress(localLevels, localProgress);
        LevelManager.parseProgress(remoteLevels, remoteProgress);

        // Levels present on both sides are merged into the local entry, and remote-only levels are
        // added afterwards, so localProgress ends up holding every level.
        for (String levelId : localProgress.keys()) {
            if (remoteProgress.containsKey(levelId)) {
                localProgress.get(levelId).mergeFrom(levelId, remoteProgress.get(levelId));
            }
        }

        for (String levelId : remoteProgress.keys()) {
            if (!localProgress.containsKey(levelId) ) {
                localProgress.put(levelId, remoteProgress.get(levelId));
            }
        }

        // The hash is computed after levelStatsData is set, because computeHash includes that
        // string.
        mergedProfile.levelStatsData = LevelManager.serializeProgress(localProgress);
        mergedProfile.profileVersion = 1L;
        mergedProfile.profileId = mergedProfile.computeHash();

        return mergedProfile;
    }
}
