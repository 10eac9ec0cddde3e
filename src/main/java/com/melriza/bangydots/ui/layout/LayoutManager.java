/*
 * Keeps static registries of skins and parsed UI layouts and serves them to screens by name.
 * loadLayouts reads layout/layouts.json and, for each listed stage or dialog, loadLayout picks a
 * platform folder, tries orientation-specific files and falls back to a shared file, storing the
 * results in the landscape and portrait maps. parseLayout hands each file to LayoutParser, which
 * resolves skins through resolveSkin, so skins must be registered with addSkin before loadLayouts
 * runs. getLayout later chooses between the two maps for the current platform and orientation and
 * sets MusicManager's orientation lock. getText and formatText share one lazily created string
 * bundle.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.media.MusicManager;
import app.util.text.format.TextBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

public class LayoutManager
{
    /**
     * Skins by the name that layouts use in their "skin" keys; filled only through addSkin, and a
     * later addSkin with the same name replaces the earlier skin.
     */
    private static Map<String, Skin> skins = new HashMap<String, Skin>();
    /**
     * Layouts by name, one map per orientation; a name maps to the same UiLayout in both when it
     * came from the shared file. A dialog and a stage with the same name share a key, so the one
     * loaded later replaces the other.
     */
    private static Map<String, UiLayout> landscapeLayouts = new HashMap<String, UiLayout>();
    private static Map<String, UiLayout> portraitLayouts = new HashMap<String, UiLayout>();
    /**
     * Created on first use by getText or formatText and then reused by both.
     */
    private static I18NBundle bundle;

    public static void addSkin(String name, Skin skin)
    {
        skins.put(name, skin);
    }

    /**
     * Desktop and WebGL always read from "desktop/". Other platforms choose "tablet/" or "phone/"
     * from MusicManager.isTablet() at the moment of each call.
     */
    private static String getPlatformFolder()
    {
        Application.ApplicationType type = Gdx.app.getType();
        if (type == Application.ApplicationType.Desktop || type == Application.ApplicationType.WebGL)
            return "desktop/";
        if (MusicManager.isTablet())
            return "tablet/";
        return "phone/";
    }

    /**
     * Desktop and WebGL always get the portrait entry, which there can only come from the shared
     * file. On other platforms, a layout loaded in only one orientation is returned as is. When
     * both exist, MusicManager.isLandscape() picks landscape.
     */
    public static UiLayout getLayout(String name)
    {
        UiLayout layout;
        Application.ApplicationType type = Gdx.app.getType();
        UiLayout portraitLayout = portraitLayouts.get(name);
        UiLayout landscapeLayout =  landscapeLayouts.get(name);
        if (type == Application.ApplicationType.Desktop || type == Application.ApplicationType.WebGL)
            layout = portraitLayout;
        else if (portraitLayout == null && landscapeLayout != null)
        {
            // The lock value follows parseLayout's orientation codes: 1 when only a landscape
            // layout exists, 2 below when only portrait exists, 0 when both do.
            MusicManager.setOrientationLock(1);
            layout = landscapeLayout;
        }
        else if (portraitLayout != null && landscapeLayout == null)
        {
            MusicManager.setOrientationLock(2);
            layout = portraitLayout;
        }
        else if (portraitLayout != null && landscapeLayout != null)
        {
            MusicManager.setOrientationLock(0);
            layout = MusicManager.isLandscape()
                ? landscapeLayout
                : portraitLayout;
        }
        else
        {
            // Neither map has the name here, so null is returned after the debug log.
            Gdx.app.debug("LayoutManager", "Couldn't find layout '" + name + "' did you remember to load it?");
            layout = portraitLayout;
        }
        return layout;
    }

    public static void loadLayouts()
    {
        // A missing list file leaves both maps empty without any log. An exception escaping the
        // loop, such as a malformed list file, stops the remaining entries from loading.
        FileHandle fileHandle = Gdx.files.internal("layout/layouts.json");
        if (fileHandle.exists())
        {
            try
            {
                JsonReader jsonReader = new JsonReader();
                JsonValue root = jsonReader.parse(fileHandle);
                JsonValue stages = root.get("stages");
                if (stages != null)
                {
                    for (JsonValue stage : stages)
                        loadLayout(stage.asString(), false);
                }
                JsonValue dialogs = root.get("dialogs");
                if (dialogs != null)
                {
                    for (JsonValue dialog : dialogs)
                        loadLayout(dialog.asString(), true);
                }
            }
            catch (Exception ex)
            {
                Gdx.app.error("LayoutManager", "Failed to load the list of layouts", ex);
            }
        }
    }

    private static void loadLayout(String layoutName, boolean isDialog)
    {
        // Each flag stays true while that orientation still lacks a layout; a file that fails to
        // parse leaves its flag set so the shared file can fill in.
        boolean landscape = true;
        boolean portrait = true;

        Application.ApplicationType type = Gdx.app.getType();
        // For a tablet and the dialog "pause" this is layout/tablet/pause-dlg-land.json. Desktop
        // and WebGL skip this and the portrait file, so they only ever use the shared file.
        FileHandle fileHandle = Gdx.files.internal("layout/" + getPlatformFolder() + layoutName + (isDialog ? "-dlg" : "") + "-land.json");
        if (type != Application.ApplicationType.Desktop && type != Application.ApplicationType.WebGL && fileHandle.exists())
        {
            try
            {
                landscapeLayouts.put(layoutName, parseLayout(layoutName, fileHandle, 1, isDialog));
                landscape = false;
            }
            catch (Exception ex)
            {
                Gdx.app.error("LayoutManager", ex.toString());
            }
        }

        fileHandle = Gdx.files.internal("layout/" + getPlatformFolder() + layoutName + (isDialog ? "-dlg" : "") + "-port.json");
        if (type != Application.ApplicationType.Desktop && type != Application.ApplicationType.WebGL && fileHandle.exists())
        {
            try
            {
                portraitLayouts.put(layoutName, parseLayout(layoutName, fileHandle, 2, isDialog));
                portrait = false;
            }
            catch (Exception ex)
            {
                Gdx.app.error("LayoutManager", ex.toString());
            }
        }
        if (landscape || portrait)
        {
            // With both flags set, one UiLayout from the shared file is stored in both maps; with
            // one set, it fills just the missing orientation.
            fileHandle = Gdx.files.internal("layout/" + getPlatformFolder() + layoutName + (isDialog ? "-dlg" : "") + ".json");
            if (fileHandle.exists())
            {
                try
                {
                    UiLayout layout =  parseLayout(layoutName, fileHandle, 0, isDialog);
                    if (landscape)
                        landscapeLayouts.put(layoutName, layout);
                    if (portrait)
                        portraitLayouts.put(layoutName, layout);
                }
                catch (Exception ex)
                {
                    Gdx.app.error("LayoutManager", TextBuilder.create("Failed to load layout ").append(fileHandle.toString()).toString(), ex);
                }
            }
        }
    }

    // orientation: 0 for the shared layout, 1 for landscape, 2 for portrait
    private static UiLayout parseLayout(String layoutName, FileHandle fileHandle, int orientation, boolean isDialog)
    {
        JsonReader jsonReader = new JsonReader();
        JsonValue root = jsonReader.parse(fileHandle);
        UiLayout layout = new UiLayout(layoutName, isDialog, orientation);
        LayoutParser.parseChildren(root, layout, layout.getRoot());
        return layout;
    }

    /**
     * Passes the root's own skin through resolveSkin, so a root without one yields "uiskin".
     */
    public static Skin getSkin(UiLayout layout)
    {
        LayoutNode node = layout.getRoot();
        LayoutStyle style = node.style;
        return resolveSkin(layout, style.skin);
    }

    /**
     * A null or empty spec falls back to the layout root's skin, and a root that names none to the
     * game's "uiskin". A named skin that is not registered throws, so addSkin must run before
     * layouts are parsed.
     */
    public static Skin resolveSkin(UiLayout layout, String skinSpec)
    {
        // Example: spec "" with a root skin of "menu" returns the "menu" skin. When "uiskin"
        // itself was never registered, the map lookup yields null instead of an exception.
        if (skinSpec == null || skinSpec.isEmpty())
            skinSpec = layout.getRoot().style.skin;
        if (skinSpec == null)
            return skins.get("uiskin");
        Skin skin = skins.get(skinSpec);
        if (skin == null)
            throw new LayoutException(TextBuilder.create("Cannot find skin ", skinSpec));
        return skin;
    }

    public static String getText(String textId, String defaultText)
    {
        // A null textId returns defaultText unchanged; a key missing from the bundle is logged and
        // also returns defaultText.
        if (bundle == null)
            bundle = I18NBundle.createBundle(Gdx.files.internal("strings/bundle"));
        if (textId != null)
        {
            try
            {
                defaultText = bundle.get(textId);
            }
            catch (MissingResourceException ex)
            {
                Gdx.app.error("LayoutManager", "Failed to find textId " + textId, ex);
            }
        }
        return defaultText;
    }

    public static String formatText(String textPattern, Object...args)
    {
        if (bundle == null)
            bundle = I18NBundle.createBundle(Gdx.files.internal("strings/bundle"));
        // textPattern is a format pattern, not a bundle key; args fill its placeholders using the
        // bundle's locale.
        return bundle.format(textPattern, args);
    }
}
