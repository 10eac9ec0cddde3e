/*
 * Runs one level on a match board. init and loadLevel reset counters from a Level and lay out the
 * top-row positions. The touch callbacks store an unprojected touchPoint and the touched piece,
 * and update reads them. Each frame, update advances the board by one phase, adds to the score and
 * multiplier, and checks whether the level has ended. draw then renders the clouds, board,
 * counters, stars, goals and pause icon. init must run before resize, because resize clears the
 * InputMultiplexer that init creates. resize must run before update, because update acts on the
 * stage that resize builds.
 */
package app.screen;

import app.main.GameApp;
import app.effects.BouncingSprite;
import app.effects.Effect;
import app.effects.EffectGroup;
import app.effects.FadingText;
import app.effects.TimedLabel;
import app.ui.effects.DelayEffect;
import app.ui.effects.EffectActor;
import app.ui.effects.MoveEffect;
import app.level.Level;
import app.level.LevelManager;
import app.level.LevelStats;
import app.level.TileRequirement;
import app.media.Assets;
import app.media.GameUtils;
import app.media.MusicManager;
import app.media.ProfileService;
import app.board.match.MatchBoard;
import app.screen.sprite.Piece;
import app.util.text.format.TextBuilder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.ui.CloudBackground;
import com.melriza.bangydots.ui.LevelOverDialog;
import com.melriza.bangydots.ui.PauseDialog;
import com.melriza.bangydots.ui.layout.FilledStar;
import com.melriza.bangydots.ui.layout.LayoutImage;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.TintedStar;

public class GameScreen implements GameScene, InputProcessor {
    private static String TAG = GameScreen.class.toString();
    private static final GlyphLayout glyphLayout = new GlyphLayout();

    /**
     * Used both to unproject touch coordinates and as the viewport of every stage that resize
     * builds.
     */
    private Viewport viewport = new StretchViewport(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());

    private TextureRegion pauseIcon;
    private TextureRegion frameIcon;
    private TextureRegion hintIcon;

    private float pauseX;
    private float pauseY;

    private Color foreground;
    private Color accent;

    private Stage stage;
    /**
     * -1 marks a custom level set through setLevel; any other value indexes LevelManager's level
     * list.
     */
    private int levelIndex = 0;

    private Level level;
    private long moves;
    private float elapsed;
    private boolean paused = false;
    private boolean levelOver = false;

    private boolean inputEnabled = true;
    private boolean uiLocked = false;
    private CloudBackground cloudBackground;

    private InputMultiplexer inputs;
    private MatchBoard board;

    private Piece selectedPiece;
    private Piece hoverPiece;
    private Vector3 touchPoint = new Vector3();

    private Array<TileRequirement> goals = new Array<TileRequirement>();
    /**
     * One x position per fifth of the base width, so the goals row lays out at most five entries.
     */
    private float[] iconXs = new float[5];
    // top row elements
    private float timeX;
    private float timeValueX;
    private float scoreX;
    private float scoreValueX;
    private float movesValueX;
    private float topY;
    // stars
    private float starsX;
    private LayoutImage starOne;
    private LayoutImage starTwo;
    private LayoutImage starThree;

    /**
     * Recomputed by draw from timeLimit and elapsed, then compared by update against
     * lastShownTime.
     */
    private long timeLeft;
    private long lastShownTime;
    private long score;
    /**
     * multiplier starts at 1 and rises with each explosion in a chain. It returns to 1 once the
     * pending squares settle, and bestMultiplier keeps the highest value it reached.
     */
    private long multiplier;
    private long bestMultiplier;
    private LevelStats stats;
    private int moveLimit;
    private int timeLimit;

    private TimedLabel introLabel = new TimedLabel();

    private Drawable scoreLineBg = null;
    private float rowY;
    private float lineHeight;
    private float statWidth;

    // idle hint
    private float idleTime;
    /**
     * Marker shown over the first available match after the player has been idle long enough.
     */
    private EffectActor burstActor;
    // dialogs
    private PauseDialog pauseDialog = new PauseDialog(null);
    private LevelOverDialog levelOverDialog = new LevelOverDialog(null);

    private com.badlogic.gdx.utils.StringBuilder textBuilder = new com.badlogic.gdx.utils.StringBuilder();
    private int explosionCount = 0;
    private BouncingSprite bonusSprite = null;
    private EffectGroup effectGroup = new EffectGroup();

    /**
     * A level given directly has no index, so hasNextLevel is false and init builds fresh stats
     * for it instead of loading saved progress.
     */
    public void setLevel(Level level) {
        this.level = level;
        this.levelIndex = -1;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    @Override
    public Level getState(){
        return level;
    }

    /**
     * After this call no processor stays registered, keyDown ignores keys, and update returns
     * false from its early exits.
     */
    public void returnToMenu() {
        MusicManager.chooseTrack(null);
        inputs.clear();
        inputEnabled = false;
    }

    public MatchBoard getBoard() {
        return board;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    /**
     * With 10 levels, index 8 gives 9 < 10, which is true; index 9 gives false; a custom level
     * (-1) is always false.
     */
    public boolean hasNextLevel() {
        return levelIndex >= 0 && levelIndex + 1 < LevelManager.getLevelCount();
    }

    public boolean isLevelOver() {
        return levelOver;
    }

    public long getResult() {
        return score;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return inputs;
    }

    public boolean hasLevelEnded() {
        return levelOver;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Loads the level onto a new board and computes every top-row and goal-row position from the
     * theme font. It must run before resize, which clears the inputs created here.
     */
    @Override
    public void init() {
        selectedPiece = null;

        pauseIcon = Assets.getCurrentTheme().pauseRegion;
        frameIcon = Assets.getCurrentTheme().pauseLinesRegion;

        hintIcon = Assets.getCurrentTheme().pauseShadowRegion;

        pauseX = GameUtils.getBaseHeight() / 2.0f - pauseIcon.getRegionWidth()/2;

        // Non-desktop profiles with an empty transaction id get the 196 position; all others get
        // 78.
        pauseY = Gdx.app.getType() != Application.ApplicationType.Desktop && ProfileService.getProfile().getTransactionId().isEmpty() ? 196.0f : 78.0f;

        inputs = new InputMultiplexer();
        board = new MatchBoard(78, ProfileService.getProfile().isGridOn(), this);
        board.setMuted(false);

        // An indexed level loads its saved progress. A custom level gets new stats keyed "Custom:"
        // plus its name, with the level's rules applied.
        if(levelIndex != -1) {
            level = LevelManager.getLevelByIndex(levelIndex);
            stats = LevelManager.getLevelProgress(level.getLevelKey());

        } else {
            stats = new LevelStats(TextBuilder.start("Custom:").append(level.getName()).toString());
            stats.setRules(level);
        }

        board.load(level);

        goals.clear();
        if(level.getCollectionLimit() != null) {
            goals.addAll(level.getCollectionLimit());
        }

        moveLimit = level.getMoveLimit();
        timeLimit = level.getTimeLimit();

        MusicManager.setOrientationLock(2);
        score = 0;
        moves = 0;
        elapsed = 0;
        timeLeft = 0;
        lastShownTime = 11;
        multiplier = 1;
        bestMultiplier = 0;

        foreground = Assets.getCurrentTheme().skin.getColor("foreground");
        accent = Assets.getCurrentTheme().skin.getColor("pauseColor");

        // glyphLayout is shared and each setText overwrites its width and height. rowStart is read
        // right after the "Moves " measurement, so it uses that label's height.
        glyphLayout.setText(Assets.getCurrentTheme().font, "Moves ");
        movesValueX = 10 + glyphLayout.width;
        topY = GameUtils.getBaseWidth() - 10;

        float rowStart = topY - glyphLayout.height - 5;

        float baseMiddle = GameUtils.getBaseHeight()/2f;

        // Room for the widest expected time string is reserved so that the time label ends 5 px
        // left of the centre.
        glyphLayout.setText(Assets.getCurrentTheme().font, "Time 9h 9m 99s");
        timeX = baseMiddle - glyphLayout.width - 5;
        glyphLayout.setText(Assets.getCurrentTheme().font, "Time ");
        timeValueX = timeX + glyphLayout.width;

        boolean fillStar = LayoutManager.getText("StarType", "Fill").equals("Fill");

        starsX = baseMiddle + 5;

        if(fillStar) {
            starOne = new FilledStar(Assets.getCurrentTheme().skin, "starOffTint", "starTint", "starFullTint");
        } else {
            starOne = new TintedStar(Assets.getCurrentTheme().skin, "starOffTint", "starFullTint");
        }
        starOne.layout();

        // Each star is one third of its image width. The three stars sit at starsX, starsX+s+1 and
        // starsX+2s+2, which leaves 1 px gaps between them.
        float starSize = (starOne.getImageWidth()/3f);
        starOne.setWidth(starSize);
        starOne.setHeight(starSize);
        starOne.setX(starsX);
        starOne.setY(rowStart);

        if(fillStar) {
            starTwo = new FilledStar(Assets.getCurrentTheme().skin, "starOffTint", "starTint", "starFullTint");
        } else {
            starTwo = new TintedStar(Assets.getCurrentTheme().skin, "starOffTint", "starFullTint");
        }
        starTwo.layout();
        starTwo.setWidth(starSize);
        starTwo.setHeight(starSize);
        starTwo.setX(starsX + starSize + 1);
        starTwo.setY(rowStart);

        if(fillStar) {
            starThree = new FilledStar(Assets.getCurrentTheme().skin, "starOffTint", "starTint", "starFullTint");
        } else {
            starThree = new TintedStar(Assets.getCurrentTheme().skin, "starOffTint", "starFullTint");
        }
        starThree.layout();
        starThree.setWidth(starSize);
        starThree.setHeight(starSize);
        starThree.setX(starsX + starSize + starSize + 2);
        starThree.setY(rowStart);

        // Measuring a seven-digit placeholder keeps the score label at a fixed spot 20 px from the
        // right edge as the score grows.
        glyphLayout.setText(Assets.getCurrentTheme().font, "Score 0000000");
        scoreX = GameUtils.getBaseHeight() - glyphLayout.width - 20;

        glyphLayout.setText(Assets.getCurrentTheme().font, "Score ");
        scoreValueX = scoreX + glyphLayout.width;

        textBuilder.setLength(0);
        textBuilder.append("100/100");
        glyphLayout.setText(Assets.getCurrentTheme().font, textBuilder.toString());
        lineHeight = glyphLayout.height;
        // statWidth covers the 40 px goal icon plus the text "100/100". Each goal is centred in
        // its fifth of the width: with base 480 and statWidth 86, fraction is 96 and iconXs[i] =
        // 96i + 5.
        statWidth = 40 + glyphLayout.width;
        rowY = topY - lineHeight - 30;
        float bgFraction = GameUtils.getBaseHeight() / 5f;

        for(int i = 0; i < iconXs.length; i++) {
            iconXs[i] = i * bgFraction + (bgFraction - statWidth)/2f;
        }

        // The cloud background is built only when the theme supplies a first cloud region; draw
        // and loadLevel check it for null.
        if(Assets.getCurrentTheme().cloudRegions.get(0) != null) {
            cloudBackground = new CloudBackground(pauseY - 50, rowY - 50, LevelManager.getWorldNumber(levelIndex), Assets.getInstance().batch, board);
        }

        showStartLabel();

        remapHints();

        if(Assets.getCurrentTheme().skin.has("scoreLineBG", Drawable.class)) {
            scoreLineBg = Assets.getCurrentTheme().skin.getDrawable("scoreLineBG");
        } else if(Assets.getCurrentTheme().atlas.findRegion("scoreLineBG") != null){
            scoreLineBg = Assets.getCurrentTheme().skin.getDrawable("scoreLineBG");
        }

        MusicManager.chooseTrack(level);
        MusicManager.setPlaybackEnabled(ProfileService.getProfile().isMusicEnabled());

        idleTime = 0;
        burstActor = new EffectActor();
        burstActor.setHinted(true);
    }

    /**
     * Each hint actor holds a grid column and row in its x and y, and its MoveEffect targets do
     * the same. This converts them in place to board pixels, then shows each actor as an overlay.
     */
    private void remapHints() {
        if(ProfileService.getProfile().isHintsOn()) {
            for (EffectActor actor : level.getHints()) {
                actor.setX(board.columnToX((int) actor.getX()));
                actor.setY(board.rowToY((int) actor.getY()));

                for (app.ui.effects.Effect effect : actor.getEffects()) {
                    if (effect instanceof MoveEffect) {
                        MoveEffect move = (MoveEffect) effect;
                        move.setTargetX(board.columnToX((int) move.getTargetX()));
                        move.setTargetY(board.rowToY((int) move.getTargetY()));
                    }
                }
                actor.initStyle();
                GameApp.showOverlay(actor);
            }
        }
    }

    /**
     * Centres the intro on the wider of the name and description. nameY reads glyphLayout.height
     * after the description was measured, so it uses the description's height.
     */
    private void showStartLabel() {
        PlatformBridge.notifyPlatform(TextBuilder.start("Started playing ").append(level.getName()).toString());
        glyphLayout.setText(Assets.getCurrentTheme().font, level.getName());
        float length = glyphLayout.width;
        glyphLayout.setText(Assets.getCurrentTheme().font, level.getDescription());
        length = glyphLayout.width > length ? glyphLayout.width : length;

        // show intro
        float nameX = (GameUtils.getBaseHeight() /2f) - length/2 - 20;
        float nameY = rowY - glyphLayout.height * 4 - 20;
        String message = level.getName() + '\n' + level.getDescription();
        introLabel.show(message, nameX, nameY, length, 3, stage);
        GameApp.showOverlay(introLabel);
    }

    /**
     * Does nothing unless the level has ended. It advances the index, tells the level select
     * screen about the level after the new one, and reloads.
     */
    public void nextLevel() {
        if(levelOver) {
            levelIndex = levelIndex + 1;
            Assets.getInstance().levelSelectScreen.setCurrentLevel(levelIndex + 1);
            Gdx.app.debug(TAG, TextBuilder.start("Going to next level ").append(levelIndex).append(" after ").append(level.getName()).toString());
            levelOver = false;
            levelOverDialog.hide();
            loadLevel();
        }
    }

    /**
     * Reuses the existing board, stage and cloud background, unlike init. Stats are always fetched
     * from LevelManager by the level key here, and every end and pause flag is cleared.
     */
    public void loadLevel() {
        MusicManager.setOrientationLock(2);
        if(levelIndex > -1) {
            level = LevelManager.getLevelByIndex(levelIndex);
        }

        stats = LevelManager.getLevelProgress(level.getLevelKey());

        board.load(level);

        goals.clear();
        if(level.getCollectionLimit() != null) {
            goals.addAll(level.getCollectionLimit());
        }

        moveLimit = level.getMoveLimit();
        timeLimit = level.getTimeLimit();

        score = 0;
        moves = 0;
        elapsed = 0;
        timeLeft = 0;
        lastShownTime = 11;
        multiplier = 1;
        bestMultiplier = 0;

        inputEnabled = true;
        paused = false;
        levelOver = false;
        showStartLabel();
        remapHints();

        if(cloudBackground != null) {
            cloudBackground.resetClouds(LevelManager.getWorldNumber(levelIndex));
        }

        MusicManager.chooseTrack(level);
        MusicManager.setPlaybackEnabled(ProfileService.getProfile().isMusicEnabled());

        idleTime = 0;
        Gdx.app.debug(TAG, "Un-Locking UI");
        uiLocked = false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // After returnToMenu() all keys are ignored.
        if(!inputEnabled) {
            return false;
        }

        // P toggles the pause, and BACK and ESCAPE only pause. Returning false lets other
        // processors also see the key.
        if(keycode == Input.Keys.P) {
            setPaused(!paused);
        }

        if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            setPaused(true);
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) { return false; }

    @Override
    public boolean keyTyped(char character) { return false; }

    /**
     * Re-shows whichever dialog matches the current state; music resumes only when neither dialog
     * applies.
     */
    @Override
    public void resume() {
        if(paused) {
            pauseDialog.show(stage);
        }

        if(levelOver) {
            levelOverDialog.show(stage);
        }

        if(!paused && !levelOver) {
            MusicManager.setPlaybackEnabled(ProfileService.getProfile().isMusicEnabled());
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        touchPoint.x = x;
        touchPoint.y = y;
        touchPoint.z = 0;
        touchPoint = viewport.unproject(touchPoint);
        touchPoint.z = 0;

        boolean hitMenu = touchPoint.x >= pauseX && touchPoint.x <= pauseX + pauseIcon.getRegionWidth()
                && touchPoint.y >= pauseY && touchPoint.y <= pauseY + pauseIcon.getRegionHeight();

        if(hitMenu) {
            setPaused(!paused);
        }

        selectedPiece = board.pieceAt(touchPoint.x, touchPoint.y);
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Coordinates of 0 or below are ignored and leave the last point in place.
        if(x > 0 && y > 0) {
            touchPoint.x = x;
            touchPoint.y = y;
            touchPoint.z = 0;
            touchPoint = viewport.unproject(touchPoint);
            touchPoint.z = 0;
        }
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        touchPoint.x = x;
        touchPoint.y = y;
        touchPoint.z = 0;
        touchPoint = viewport.unproject(touchPoint);
        // z = 1 tells the next update to commit the drag of selectedPiece.
        touchPoint.z = 1;
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) { return false; }
    @Override
    public boolean scrolled(float amountX, float amountY) { return false; }
    @Override
    public void hide() { }

    /**
     * The old stage is disposed and rebuilt on every resize. The stage is added before this screen
     * so its dialogs get input first, and any open dialog is shown again on the new stage.
     */
    public void resize(float width, float height) {
        Gdx.app.log(TAG, "Setting new stage");
        if(stage != null)  {
            stage.dispose();
        }
        stage = new Stage(viewport);

        inputs.clear();
        inputs.addProcessor(stage);
        inputs.addProcessor(this);

        if(paused) {
            pauseDialog.resize(null);
            pauseDialog.show(stage);
        }

        if(levelOver) {
            levelOverDialog.resize(null);
            levelOverDialog.show(stage);
        }

        if(!paused && !levelOver) {
            MusicManager.setPlaybackEnabled(ProfileService.getProfile().isMusicEnabled());
        }
    }

    @Override
    public void addEffect(Effect effect) {
        effectGroup.add(effect);
    }

    /**
     * The order matters. The stage acts first, then the level-over and paused states return early,
     * and running effects hold the board still. Only after that do dragging and one board phase
     * per frame run. When no board phase is pending, the end check and the idle hint run. The
     * return value is inputEnabled, except that a pause returns true.
     */
    @Override
    public boolean update(float delta) {
        stage.act(delta);

        if(levelOver) {
            if(!levelOverDialog.isVisible()) {
                levelOverDialog.show(stage);
            }
            return inputEnabled;
        }

        if(paused) {
            if(!pauseDialog.isVisible()) {
                pauseDialog.show(stage);
            }
            return true;
        }

        elapsed += delta;
        // show the remaining time each time it drops
        if(timeLimit > 0 && timeLeft < lastShownTime) {
            lastShownTime = timeLeft;
            FadingText text = new FadingText(timeValueX, topY, GameUtils.formatDuration(lastShownTime), accent);
            GameApp.showOverlay(text);
        }

        if(effectGroup.hasEffects()) {
            return inputEnabled;
        }

        // Any drag resets the idle timer and hides the hint marker. The piece is clamped by the
        // board to the touch point.
        if (selectedPiece != null) {
            idleTime = 0;
            burstActor.clear();
            Vector3 gridStart = board.clampPosition(selectedPiece, touchPoint);
            selectedPiece.setPos(gridStart.x, gridStart.y);

            // The piece under the dragged piece's centre moves into the dragged piece's cell to
            // preview the swap. A previous preview piece first returns to its own cell.
            Piece next = board.pieceAt(gridStart.x + board.getCellSize() / 2f, gridStart.y + board.getCellSize() / 2f);
            if (next != hoverPiece) {
                if (hoverPiece != null) {
                    float nextX = board.columnToX(hoverPiece.getColumn());
                    float nextY = board.rowToY(hoverPiece.getRow());
                    hoverPiece.setPos(nextX, nextY);
                    hoverPiece = null;
                }

                if (next != null && next != selectedPiece) {
                    float nextX = board.columnToX(selectedPiece.getColumn());
                    float nextY = board.rowToY(selectedPiece.getRow());
                    hoverPiece = next;
                    hoverPiece.setPos(nextX, nextY);
                }
            }

            if (touchPoint.z == 1) {
                // moved
                moves += board.moveDragged(selectedPiece, gridStart);
                selectedPiece = null;
                hoverPiece = null;
                explosionCount = 0;

                // With limit 20 and 16 moves used, 20 - 16 = 4, which is 5 or fewer, so "4" fades
                // in over the moves value.
                if(moveLimit > 0 && moveLimit - moves <= 5) {
                    textBuilder.setLength(0);
                    textBuilder.append(moveLimit-moves, 2);
                    FadingText text = new FadingText(movesValueX, topY, textBuilder.toString(), accent);
                    GameApp.showOverlay(text);
                }
            }
        }

        // Board phases are checked in priority order and each one ends the frame: moving pieces,
        // new explosions, pending squares, landed pieces, and a shuffle when no match is left.
        if (board.hasActivePieces()) {
            score += board.updatePieces(delta);
            board.finishStep();
            return inputEnabled;
        } else if (board.hasNewPieces()) {
            int explosionValue = board.collectNewPieces();
            Gdx.app.debug(TAG, TextBuilder.join("Adding score value ", explosionValue, " with multiplier ")
                    .append(multiplier).append(" Explosion Count ").append(explosionCount).toString());
            // In a chain of three explosions worth 10 each, the multiplier goes 1, 2, 3, adding 10
            // + 20 + 30 = 60. Afterwards the multiplier is 4, which bestMultiplier keeps.
            score += explosionValue * multiplier;

            textBuilder.setLength(0);
            textBuilder.append(score, 6);
            FadingText text = new FadingText(scoreValueX, topY, textBuilder.toString(), accent);
            GameApp.showOverlay(text);

            explosionCount++;
            multiplier++;

            // The bonus sprite is kept here and shown only once the board has no pending phase and
            // the UI is unlocked.
            if(multiplier > 2 || explosionCount >= 2) {
                bonusSprite = new BouncingSprite(MathUtils.random(1, GameUtils.praiseWords.length-1));
                explosionCount = 0;
            }


            board.finishStep();
            return inputEnabled;
        } else if(board.hasPendingSquares()) {
            board.settleSquares();

            if(multiplier > bestMultiplier) {
                bestMultiplier = multiplier;
            }

            // Settling ends the chain, so the next explosion scores at multiplier 1 again.
            multiplier = 1;
            return inputEnabled;
        }

        if(!uiLocked) {
            if(bonusSprite != null) {
                GameApp.showOverlay(bonusSprite);
            }
            bonusSprite = null;
        }

        if (board.hasLandedPieces()) {
            board.cascade();
            board.finishStep();
            idleTime = 0;
            return inputEnabled;
        } else if (!board.findMatches()) {
            board.shuffle();
            idleTime = 0;
            return inputEnabled;
        }

        // Only reached when the board is idle and has a match available. The level decides the end
        // from the moves used, the elapsed time and the board result.
        levelOver = level.meetsLimits(moves, elapsed, board.getResult());
        if (levelOver && stats != null) {
            // bestMultiplier - 1 is stored, so a chain that only reached multiplier 1 records 0.
            stats.recordPlay(score, moves, (long) elapsed,(bestMultiplier - 1), board.getResult());
        }

        if (levelOver) {
            levelOver = true;
            paused = false;

            MusicManager.setPlaybackEnabled(false);
            levelOverDialog.setResult(stats, board.getResult(), score, elapsed);
            levelOverDialog.show(stage);

            ProfileService.getProfile().recordPlay(score, moves, elapsed, stats, bestMultiplier -1, board.getResult());
            ProfileService.saveProfile();
        }

        // Once more than 8 has accumulated in idle time without a drag, cascade or shuffle, the
        // first match the board finds is marked with a delayed burst, if hints are enabled.
        if(idleTime > 8) {
            idleTime = 0;
            if(ProfileService.getProfile().isHintsOn()) {
                MatchBoard.MatchMove move = board.getFirstMatch();
                burstActor.setX(board.columnToX(move.startX));
                burstActor.setY(board.rowToY(move.startY));
                burstActor.addEffect(new DelayEffect(burstActor, 4));
                burstActor.setAlpha(1);
                burstActor.setScale(0);
                burstActor.initStyle();
                GameApp.showOverlay(burstActor);
            }
        }

        idleTime += delta;
        return inputEnabled;
    }

    /**
     * Ignored once the level is over. Music plays only when unpaused and enabled in the profile.
     */
    @Override
    public void setPaused(boolean paused) {
        if(!levelOver) {
            MusicManager.setPlaybackEnabled(!paused && ProfileService.getProfile().isMusicEnabled());
            this.paused = paused;
            if (paused) {
                this.paused = true;
                pauseDialog.show(stage);
            } else {
                pauseDialog.hide();
            }
        }
    }

    /**
     * Called by the renderer between batch.begin and batch.end. It draws back to front: clouds,
     * optional shadows, board, counters, stars, goals, pause icon, then effects on top.
     */
    public void draw(Batch batch, float delta) {
        if(cloudBackground != null) {
            cloudBackground.draw(batch, delta);
        }

        if(ProfileService.getProfile().isShadowsActive()) {
            board.drawAll(batch, delta);
            float previous = batch.getPackedColor();
            batch.setColor(foreground);
            batch.draw(hintIcon, pauseX, pauseY);
            batch.setPackedColor(previous);
        }

        board.draw(batch, delta);

        if(scoreLineBg != null) {
            float bgY = topY - lineHeight - 10;
            scoreLineBg.draw(batch, 0, bgY, GameUtils.getBaseHeight(), GameUtils.getBaseWidth() - bgY);
        }

        Assets.getCurrentTheme().font.setColor(foreground);
        Assets.getCurrentTheme().font.draw(batch, "Moves ", 10, topY);

        textBuilder.setLength(0);
        // A positive move limit shows the moves remaining in the accent colour; otherwise the
        // moves used are shown.
        int moveLimit = level.getMoveLimit();

        Color c = foreground;
        if(moveLimit > 0) {
            textBuilder.append(moveLimit - moves, 2);
            c = accent;
        } else {
            textBuilder.append(moves, 2);
        }

        Assets.getCurrentTheme().font.setColor(c);
        Assets.getCurrentTheme().font.draw(batch, textBuilder.toString(), movesValueX, topY);

        Assets.getCurrentTheme().font.setColor(foreground);
        Assets.getCurrentTheme().font.draw(batch, "Time ", timeX, topY);

        textBuilder.setLength(0);

        c = foreground;
        if (timeLimit > 0) {
            // The countdown is clamped at 0: with a 60 limit and 61.5 elapsed, the cast gives -1,
            // which becomes 0. The value is also stored for update to compare.
            timeLeft = (long) (timeLimit - elapsed);
            if (timeLeft < 0) {
                timeLeft = 0;
            }
            textBuilder.append(GameUtils.formatDuration(timeLeft));
            c = accent;
        } else {
            textBuilder.append(GameUtils.formatDuration((long) elapsed));
        }
        Assets.getCurrentTheme().font.setColor(c);
        Assets.getCurrentTheme().font.draw(batch, textBuilder.toString(), timeValueX, topY);

        // pct fills the stars in sequence. At 1.4 the first star is full, the second is at alpha
        // 0.4 and the third is hidden; above 2, only the third star is partial.
        float pct = stats.computeRating(score, elapsed, board.getResult().getStats());

        // stars
        if(pct <= 1) {
            starTwo.setAlpha(0);
            starThree.setAlpha(0);
            starOne.setAlpha(pct);
        } else if(pct <= 2){
            starOne.setAlpha(1);
            starTwo.setAlpha(pct - 1);
            starThree.setAlpha(0);
        } else {
            starOne.setAlpha(1);
            starTwo.setAlpha(1);
            starThree.setAlpha(pct - 2);
        }
        starOne.draw(batch, 1);
        starTwo.draw(batch, 1);
        starThree.draw(batch, 1);

        // draw score
        textBuilder.setLength(0);
        textBuilder.append("Score ").append(score, 6);
        String scoreText = textBuilder.toString();

        Assets.getCurrentTheme().font.setColor(foreground);
        Assets.getCurrentTheme().font.draw(batch, scoreText, scoreX, topY);

        if(scoreLineBg != null && goals.size > 0) {
            scoreLineBg.draw(batch, 0, rowY - lineHeight - 10, GameUtils.getBaseHeight(), 20 + lineHeight);
        }

        // Each goal draws its tile dot tinted with the tile colour at 40x40, followed by
        // "collected/required", such as "3/10". The batch colour is restored afterwards.
        float previous = batch.getPackedColor();
        int i = 0;
        for(TileRequirement req : goals) {
            float iconX = iconXs[i];

            textBuilder.setLength(0);
            textBuilder.append(board.getResult().getStat(req.getTile().index).getCount());
            textBuilder.append("/");
            textBuilder.append(req.getCount());

            batch.setColor(req.getTile().color);
            batch.draw(Assets.getCurrentTheme().getDotRegion(2, req.getTile()), iconX, rowY - lineHeight - 10, 40, 40);
            batch.setColor(foreground);
            Assets.getCurrentTheme().font.draw(batch, textBuilder.toString(), iconX + 40, rowY);

            i++;
        }
        batch.setPackedColor(previous);

        // The pause icon is tinted with the accent colour. The frame overlay is drawn with the
        // restored batch colour.
        previous = batch.getPackedColor();
        batch.setColor(accent);
        batch.draw(pauseIcon, pauseX, pauseY);
        batch.setPackedColor(previous);

        if(frameIcon != null) {
            batch.draw(frameIcon, pauseX, pauseY);
        }

        effectGroup.drawFrame(batch, delta);
    }

    /**
     * Only the stage is disposed here.
     */
    @Override
    public void dispose() {
        if(stage != null)  {
            stage.dispose();
        }
    }
}
