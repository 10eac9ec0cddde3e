/*
 * Lets the file dialog show directories and any path ending in json, such as levels/a.json.
 */
package app.level.editor;

import java.io.File;
import java.io.FileFilter;

class SaveFileFilter
	implements FileFilter {

	SaveFileFilter(LevelEditorUi ui) {

	}

	@Override
	public boolean accept(File pathname) {

		return pathname.getPath().matches(".*(?:json)") || pathname.isDirectory();
	}
}
