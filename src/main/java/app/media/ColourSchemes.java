/*
 * Reads the list of colour schemes from schemes.json once, into a static, insertion-ordered map
 * from scheme key to display label. Assets loads one skin per key and picks a scheme by its label.
 */
package app.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

public class ColourSchemes {
  private static ColourSchemes instance;

  private ColourSchemes() {
    FileHandle file = Gdx.files.internal("schemes.json");

    if (file.exists()) {
      try {
        JsonValue root = new JsonReader().parse(file);

        // Each top-level entry's first child supplies the key (its name) and the label (its string
        // value). A missing or unparsable file leaves the map empty.
        for (JsonValue item : root) {
          schemes.put(item.get(0).name(), item.get(0).asString());
        }
      }

      catch (Exception e) {
        Gdx.app.error("ColourSchemes", "Failed to load the list of schemes", e);
      }
    }
  }

  static private OrderedMap<String, String> schemes = new OrderedMap<String, String>();

  public static ColourSchemes getInstance() {
    if (instance == null) {
      instance = new ColourSchemes();
    }

    return instance;
  }

  public ObjectMap.Keys<String> getSchemeNames() {
    return schemes.keys();
  }

  public Array<String> getSchemeLabels() {
    Array<String> labels = new Array<String>();

    for (String item : schemes.values()) {
      labels.add(item);
    }

    return labels;
  }

  /**
   * Reverse lookup that scans every key and returns the last key whose label matches, or null if
   * none does.
   */
  public String getSchemeKey(String label) {
    String ret = null;

    for (String key : schemes.keys()) {
      if (schemes.get(key).equals(label)) {
        ret = key;
      }
    }

    return ret;
  }
}
