package com.melriza.bangydots.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.io.FileFilter;
import java.util.Comparator;

/**
 * A [Dialog] subclass to allow choosing of file system files.
 */
public class FileDialog extends Dialog {

  /**
   * navigateTo reads the filter each time it lists a folder, so a replacement filter applies from
   * the next listing on.
   */
  private FileFilter fileFilter = new AcceptAllFileFilter(this);
  private final FileHandle initialDir;
  final List<FileEntry> fileList;
  final TextField nameField;
  final TextButton newFolderButton;

  private final TextButton okButton;
  private final TextButton cancelButton;
  private final Skin skin;
  private final Label nameLabel;

  private boolean saveMode;
  private boolean showNewFolder;
  private FileHandle currentDir;
  private final Label pathLabel;
  /**
   * When true, show() adds the listener that opens clicked folders. It is one listener, and
   * addListener skips it once added, so a dialog shown again still opens a folder once per click.
   */
  private boolean navigable = true;
  private final FolderOpenListener folderOpenListener = new FolderOpenListener(this);
  /**
   * This is the default name until initialDir names a file or the user types or selects one.
   */
  protected String fileName = "untitled.json";

  protected ResultCallback resultListener;

  // Puts directories before files.
  private static final Comparator<FileEntry> fileComparator = new FileComparator();

  /**
   * Creates a new [FileDialog] object.
   *
   * @param title      Title of the file dialog.
   * @param skin       Skin for the dialog.
   * @param initialDir Initial directory and file name.
   * @param windowStyleName Window style name in the skin.
   */
  public FileDialog(String title,
                     Skin skin,
                     FileHandle initialDir,
                     String windowStyleName) {
    super(title, skin, windowStyleName);

    // FileHandle.isDirectory is false for a path that does not exist, so such a path is split too.
    // For example, "levels/one.json" gives start folder "levels" and name "one.json".
    if (!initialDir.isDirectory()) {
      fileName = initialDir.name();
      initialDir = initialDir.parent();
    }
    this.skin = skin;
    this.initialDir = initialDir;
    this.getContentTable().top().left();

    pathLabel = new Label("", skin, "small");
    pathLabel.setAlignment(Align.left);

    fileList = new List<>(skin);

    // With programmatic events off, the setSelected(null) calls in show() and navigateTo do not
    // trigger FileSelectListener.
    fileList.getSelection().setProgrammaticChangeEvents(false);

    // This reads fileName, so it must come after the initialDir split above.
    nameField = new TextField(fileName, skin, "framed");
    nameLabel = new Label("File name:", skin);
    nameField.setTextFieldListener(new FileNameListener(this));

    newFolderButton = new TextButton("New Folder", skin);
    newFolderButton.addListener(new NewFolderListener(this));

    // Add confirm and dismiss buttons.
    getButtonTable().defaults().padRight(50).padLeft(50);
    cancelButton = new TextButton("Cancel", skin);
    // The objects bound here are what result() receives: false for Cancel or Escape, true for Ok
    // or Enter.
    this.button(cancelButton, false);
    okButton = new TextButton("Ok", skin);
    this.button(okButton, true);
    this.key(Input.Keys.ENTER, true);
    this.key(Input.Keys.ESCAPE, false);

    fileList.addListener(new FileSelectListener(this));
  }

  @Override
  public Dialog show(Stage stage, Action action) {
    fileList.setSelected(null);

    Table content = this.getContentTable();
    // The content is rebuilt on every show, so saveMode and showNewFolder are read here, not at
    // construction.
    content.clear();
    content.add(pathLabel).top().left().expandX().fillX().row();
    ScrollPane scroller = new ScrollPane(fileList, skin);
    // The list scrolls inside a fixed 400 by 600 area.
    content.add(scroller).size(400f, 600f).fill().expand().row();
    if (saveMode) {
      content.add(nameLabel).fillX().expandX().row();
      content.add(nameField).fillX().expandX().row();
      // In save mode, typing goes straight to the name field.
      stage.setKeyboardFocus(nameField);
    }
    if (showNewFolder) {
      content.add(newFolderButton).fillX().expandX().row();
    }

    if (navigable) {
      fileList.addListener(folderOpenListener);
    }

    // Every show starts at initialDir, not at the last folder visited.
    navigateTo(initialDir);
    super.show(stage, action);
    return this;
  }

  /**
   * Opens [dir] in the given dialog.
   */
  static void openFolder(FileDialog dialog, FileHandle dir) {
    // Used by FolderOpenListener to reach the private navigateTo.
    dialog.navigateTo(dir);
  }

  /**
   * Creates a new save [FileDialog] with a file name field and a "Save" button.
   *
   * @param title      Title of the file dialog.
   * @param skin       Skin for the dialog.
   * @param initialDir Initial directory and file name.
   * @param windowStyleName Window style name in the skin.
   */
  public static FileDialog createSaveDialog(String title, Skin skin, FileHandle initialDir, String windowStyleName) {

    FileDialog dialog = new SaveDialog(title, skin, initialDir, windowStyleName);

    // These flags only take effect when show() runs, so they must be set before then.
    dialog.saveMode = true;
    dialog.showNewFolder = true;
    dialog.okButton.setText("Save");

    return dialog;
  }

  /**
   * Makes [dir] the current directory and lists its contents.
   *
   * @param dir Directory to show.
   */
  private void navigateTo(FileHandle dir) {
    this.currentDir = dir;
    pathLabel.setText(currentDir.path());

    Array<FileEntry> entries = new Array<FileEntry>();
    // Create entries.
    FileHandle[] fileHandles = dir.list(fileFilter);
    // A missing or unreadable folder lists as empty.
    for (FileHandle fileHandle : fileHandles) {
      entries.add(new FileEntry(fileHandle));
    }
    // Put folders before files.
    entries.sort(fileComparator);
    // Add ".." entry except for file system root.
    if (dir.file().getParentFile() != null) {
      // Because this insert follows the sort, ".." always stays at index 0.
      entries.insert(0, new FileEntry("..", dir.parent()));
    }
    // Update selected file.
    fileList.setSelected(null);
    // The selection is cleared before new items arrive, so no stale entry from the old folder
    // stays selected.
    fileList.setItems(entries);
  }

  /**
   * Returns a newly created [FileHandle]
   * for the current directory path + filename.
   */
  public FileHandle getSelectedFile() {
    // The name is joined with "/". For example, "levels" and "one.json" give "levels/one.json". A
    // null or empty name yields the folder path with a trailing slash. The String constructor
    // makes an Absolute handle, whatever type currentDir had.
    String path = currentDir.path() + "/";
    if (fileName != null && fileName.length() > 0) {
      path += fileName;
    }
    return new FileHandle(path);
  }

  /**
   * Sets the file filter used by the dialog.
   *
   * @param filter filter instance that only passes files that the user should be able to select.
   */
  public FileDialog setFileFilter(FileFilter filter) {
    this.fileFilter = filter;
    return this;
  }

  /**
   * Sets the button text for the "Ok" button in the dialog.
   */
  public FileDialog setOkText(String text) {
    // Calling this after createSaveDialog or createLoadDialog replaces "Save" or "Load".
    okButton.setText(text);
    return this;
  }

  /**
   * Sets the [listener] to be called when the OK or Cancel button is selected.
   */
  public FileDialog setResultListener(ResultCallback listener) {
    // A null listener makes the subclasses' result() close without any action.
    this.resultListener = listener;
    return this;
  }

  /**
   * Creates a new load [FileDialog].
   *
   * @param title      Title of the file dialog.
   * @param skin       Skin for the dialog.
   * @param initialDir Initial directory and file name.
   * @param windowStyleName Window style name in the skin.
   */
  public static FileDialog createLoadDialog(String title, Skin skin, FileHandle initialDir, String windowStyleName) {
    FileDialog dialog = new LoadDialog(title, skin, initialDir, windowStyleName);
    dialog.showNewFolder = false;
    dialog.saveMode = false;
    dialog.okButton.setText("Load");
    return dialog;
  }

  /**
   * A callback whenever a response dialog option has been invoked.
   */
  public interface ResultCallback {

    /**
     * Invoked when one of the dialog buttons is pressed, [okSelected] is
     * true when the affirmative or "yes" button is invoked.
     *
     * @return true if the dialog *should* be closed
     */
    boolean onResult(boolean okSelected, FileHandle outputFile);
  }

  /**
   * FileEntry class to encapsulate file information.
   */
  public class FileEntry {
    /**
     * Encapsulated [FileHandle] instance.
     */
    public FileHandle file;

    /**
     * String label representing the FileHandle.
     */
    public String label;


    /**
     * Creates a new [FileEntry] instance in which the label and
     * file name are the same.
     */
    public FileEntry(FileHandle file) {
      // The List shows entries through toString, so the label is the visible text.
      this.file = file;
      this.label = file.name();
    }

    /**
     * A separate label lets an entry show text other than its file name, as ".." does.
     */
    public FileEntry(String label, FileHandle file) {
      this.file = file;
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }
}
