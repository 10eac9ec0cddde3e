/*
 * Runs a layout-built dialog with a return button and an email button. Clicks are traced up from
 * the hit actor to the nearest enclosing Button. Return hides the dialog. Email saves the editor's
 * level under the set file's name in external storage, replacing any file already there, and sends
 * that file as an email attachment.
 */
package app.level.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.melriza.bangydots.social.EmailShare;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class ShareLevelDialog extends LayoutDialog {
    private final LevelEditorScreen level;
    private final Button returnButton;
    private FileHandle file;
    private final Button emailButton;

    public ShareLevelDialog(UiLayout parent, LevelEditorScreen levelEditorScreen) {
        super(LayoutManager.getLayout("shareLevel"), parent);
        this.level = levelEditorScreen;
        returnButton = layout.getButton("shareReturn");
        emailButton = layout.getButton("levelEmail");
    }

    public void setFile(FileHandle file) {
        this.file = file;
    }

    @Override
    protected void result(Object object) {
        // Any result just hides the dialog.
        this.hide();
    }

    @Override
    public void clicked(Actor actor) {
        Gdx.app.debug("ShareLevelDialog","Got a click");
        // A click may land on a child such as a label or image, so the walk climbs parents until
        // it finds a Button or passes the root.
        while (actor != null && !(actor instanceof Button)) {
            actor = actor.getParent();
        }
        if(actor == null) {
            return;
        }

        Gdx.app.debug("ShareLevelDialog","Got button " + actor);
        if(actor == returnButton) {
            hide();
        }
        if(actor == emailButton) {
            Gdx.app.log("ShareLevelDialog", "Saving to temp location");
            // setFile must have been called first; only the file's name is used, not its contents.
            String name = file.name();
            FileHandle tempFile = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + "/" + name);
            // An existing copy is deleted before the current level is saved there.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            level.saveLevel(tempFile);
            EmailShare.sendEmailWithAttachment("levels@mail.example","Sample Level", "This is a test", tempFile.file());
        }
    }
}
