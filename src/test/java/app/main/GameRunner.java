package app.main;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the game as the desktop start does, in an LWJGL3 window on its own thread,
 * with its preferences in the given folder, and runs code on the game's thread.
 */
public final class GameRunner {
    public final GameApp game;
    private final Thread thread;
    private volatile Throwable failure;

    private GameRunner(File prefsDir) {
        game = DesktopLauncher.createGame();
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
        Gdx.app = null; // on a restart, call() waits for the new application, not the ended one
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "game");
        thread.start();
    }

    /** Starts the game and waits until its main menu is shown. */
    public static GameRunner start(File prefsDir) {
        GameRunner runner = new GameRunner(prefsDir);
        runner.waitFor(() -> runner.game.getScreen() instanceof com.melriza.bangydots.ui.MainMenuScreen, 60);
        return runner;
    }

    /** Runs the call on the game's thread and returns its result. */
    public <T> T call(Callable<T> call) {
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        while (Gdx.app == null && failure == null && thread.isAlive())
            Thread.onSpinWait();
        check();
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                error[0] = t;
            }
            done.countDown();
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS))
                throw new AssertionError("the game thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error[0] != null)
            throw new AssertionError(error[0]);
        check();
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    public void run(Runnable r) {
        call(() -> {
            r.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition holds on the game's thread. */
    public void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            sleep(50);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void check() {
        if (failure != null)
            throw new AssertionError("the game failed", failure);
        if (!thread.isAlive())
            throw new AssertionError("the game has stopped");
    }

    /** Ends the game as a quit does and waits for its thread. */
    public void exit() {
        if (thread.isAlive())
            Gdx.app.postRunnable(() -> Gdx.app.exit());
        try {
            thread.join(30000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure != null)
            throw new AssertionError("the game failed", failure);
    }
}
