/*
 * Plays a 3D intro while the game's assets load in the background. show() builds a camera,
 * textured quads, a translucent floor and two lighting environments, then queues the asset load.
 * Each render() advances loading by one step, waits out a start delay, spins the leaf quad and its
 * reflection one full turn, and swaps in the logo texture and fades in the name near the end. Once
 * loading is done and the post-spin hold has elapsed, it builds the layouts, level list and menu
 * screens, switches to the main menu, and disposes its own models, batch and atlas.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import app.media.Assets;
import app.media.ProfileService;
import app.level.LevelManager;
import com.melriza.bangydots.ui.layout.LayoutManager;

public class SplashScreen extends BaseScreen {

  private final static String TAG = SplashScreen.class.toString();
  private PerspectiveCamera camera;
  /**
   * Seconds before the spin starts; the spin itself runs at 180 degrees per second, so a full turn
   * takes about 2 s.
   */
  private float delay = 1.5f;
  /**
   * Seconds to stay on the finished logo after the spin; with the 1.5 s delay and a 2 s spin, the
   * earliest switch is about 5.5 s after the first frame.
   */
  private float hold = 2.0f;
  /**
   * Ambient level for the name, rising by delta per frame and capped at 1, so the name fades in
   * over about one second.
   */
  private float glow = 0;
  private boolean assetsLoaded = false;

  Model leafModel;
  Model nameModel;
  Model floorModel;
  ModelBatch modelBatch;
  TextureAtlas atlas;
  Environment leafEnvironment;
  Environment nameEnvironment;
  ModelInstance mirroredLeafInstance;
  ModelInstance leafInstance;
  ModelInstance nameInstance;
  ModelInstance groundInstance;
  Material logoMaterial;
  Material nameMaterial;
  Material floorMaterial;
  Material leafMaterial;
  Material scotlandMaterial;

  private float spinAngle = 0f;
  private boolean brightened = false;
  private boolean disposing = false;

  public SplashScreen(Game game) {
    super(game);
  }

  @Override
  public void dispose() {
    Gdx.app.log(TAG, "Disposing");
    leafModel.dispose();
    nameModel.dispose();
    floorModel.dispose();
    modelBatch.dispose();
    atlas.dispose();
  }

  @Override
  public void render(float delta) {
    if (delay <= 0) {
      // The hand-off needs both completed loading and the elapsed hold, so a slow load keeps the
      // finished logo on screen until Assets.update() reports completion.
      if (assetsLoaded && hold <= 0) {
        Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());
        LayoutManager.addSkin("uiskin", Assets.getCurrentTheme().skin);
        LayoutManager.loadLayouts();
        LevelManager.loadLevelList();
        LevelManager.loadNextBatch();
        Assets.getInstance().mainMenuScreen = new MainMenuScreen(game);
        Assets.getInstance().levelSelectScreen = new LevelSelectScreen(game);
        game.setScreen(Assets.getInstance().mainMenuScreen);
        disposing = true;
      }
    }
    else {
      delay -= delta;
    }

    // Loading is incremental: each frame gives the asset manager one more step until update()
    // returns true.
    if (!assetsLoaded) {
      assetsLoaded = Assets.getInstance().update();
    }

    Gdx.gl.glClearColor(0.036f, 0.058f, 0.0988f, 1);
    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

    // A rendering failure is only logged, so the timers and loading below keep advancing.
    try {
      modelBatch.begin(camera);
      modelBatch.render(mirroredLeafInstance, leafEnvironment);
      modelBatch.render(groundInstance, leafEnvironment);
      modelBatch.render(leafInstance, leafEnvironment);
      modelBatch.render(nameInstance, nameEnvironment);
      modelBatch.end();
    }
    catch (Exception e) {
      Gdx.app.error(TAG, e.getMessage());
    }

    // The name environment has ambient light only, starting at black, so the name stays unlit
    // until this ramp begins.
    if (brightened) {
      glow += delta;
      nameEnvironment.set(new ColorAttribute(ColorAttribute.AmbientLight, glow, glow, glow, 1f));
    }

    if (delay <= 0) {
      if (spinAngle < 360.0d) {
        // At 270 degrees the front face is edge-on to the camera, so the texture swap below
        // happens while it cannot be seen, and the logo faces the camera when the spin reaches
        // 360.
        if (spinAngle >= 270.0d && !brightened) {
          brightened = true;
          // Part 0 is the "front" part, because it was the first part added when the leaf model
          // was built.
          leafInstance.nodes.get(0).parts.get(0).material = logoMaterial;
          mirroredLeafInstance.nodes.get(0).parts.get(0).material = logoMaterial;
        }
		   	// Both rotations are applied in each instance's local frame, so the point-mirrored
		   	// copy turns in step with the leaf it reflects.
		   	leafInstance.transform.rotate(0.0f, 1.0f, 0.0f, -(delta) * 180);
		   	mirroredLeafInstance.transform.rotate(0.0f, 1.0f, 0.0f, -(delta) * 180);
        spinAngle += (delta) * 180;
      }
      else {
        // The last frame can overshoot 360; clamping keeps the spin branch from running again.
        if (spinAngle > 360.0d)
          spinAngle = 360.0f;
        hold -= delta;
      }
    }
    if (glow > 1)
      glow = 1;

    if (disposing) {
      Gdx.app.log(TAG, "Disposing");
      leafModel.dispose();
      nameModel.dispose();
      floorModel.dispose();
      modelBatch.dispose();
      atlas.dispose();
    }
  }

  @Override
  public void show() {
    Gdx.app.debug(TAG, "STARTING");
    float screenWidth = Gdx.graphics.getWidth();
    float screenHeight = Gdx.graphics.getHeight();

    // The camera sits 10 units in front of the origin, looking back at it.
    camera = new PerspectiveCamera(67f, screenWidth, screenHeight);
    camera.position.set(0f, 0f, 10f);
    camera.lookAt(0, 0, 0);
    camera.near = 1f;
    camera.far = 300f;
    camera.update();

    modelBatch = new ModelBatch();

    atlas = new TextureAtlas(Gdx.files.internal("images/splash-sprites.atlas"));

    // The alpha test discards texels below half opacity, so the leaf outline is cut from its
    // texture instead of showing a square.
    Attribute attributes[] = new Attribute[]{
        new TextureAttribute(
            TextureAttribute.createDiffuse(atlas.findRegion("mapleLeaf"))),
        new BlendingAttribute(),
        FloatAttribute.createAlphaTest(0.5f),
        ColorAttribute.createSpecular(0, 0, 1, 1)
    };

    leafMaterial = new Material();
    leafMaterial.set(attributes);

    attributes = new Attribute[]{
        new TextureAttribute(
            TextureAttribute.createDiffuse(atlas.findRegion("scotland"))),
        new BlendingAttribute(),
        FloatAttribute.createAlphaTest(0.5f),
        ColorAttribute.createSpecular(0, 0, 1, 1)
    };

    scotlandMaterial = new Material();
    scotlandMaterial.set(attributes);

    attributes = new Attribute[]{
        new TextureAttribute(
            TextureAttribute.createDiffuse(atlas.findRegion("MelriZaLogo"))),

        new BlendingAttribute(),
        FloatAttribute.createAlphaTest(0.5f),
        ColorAttribute.createSpecular(0, 0, 1, 1)
    };
    logoMaterial = new Material();
    logoMaterial.set(attributes);

    // The name material has no alpha test, so its soft texture edges blend instead of being cut.
    attributes = new Attribute[]{
        new TextureAttribute(
            TextureAttribute.createDiffuse(atlas.findRegion("mapleName"))),
        new BlendingAttribute(),
        ColorAttribute.createSpecular(0, 0, 1, 1)

    };

    nameMaterial = new Material();
    nameMaterial.set(attributes);

    // The floor colour has alpha 0.7 and blending, so the mirrored leaf underneath shows through
    // as a reflection.
    attributes = new Attribute[]{
        ColorAttribute.createDiffuse(0.25f, 0.25f, 0.4f, 0.7f),
        new BlendingAttribute()
    };

    floorMaterial = new Material();
    floorMaterial.set(attributes);

    ModelBuilder modelBuilder = new ModelBuilder();
    modelBuilder.begin();
    MeshPartBuilder builder = modelBuilder.part("front", GL20.GL_TRIANGLES,
        com.badlogic.gdx.graphics.VertexAttributes.Usage.Position
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.TextureCoordinates
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.Normal,
        leafMaterial);
    // The front quad winds counter-clockwise as seen from the camera; the back quad below uses the
    // opposite winding and another texture, so each side of the leaf shows its own image as it
    // turns.
    builder.rect(-2.5f, -2.5f, 0, 2.5f, -2.5f, 0, 2.5f, 2.5f, 0, -2.5f, 2.5f, 0, 0, 0, -1);
    builder = modelBuilder.part("back", GL20.GL_TRIANGLES,
        com.badlogic.gdx.graphics.VertexAttributes.Usage.Position
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.TextureCoordinates
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.Normal,
        scotlandMaterial);
    builder.rect(-2.5f, 2.5f, 0, 2.5f, 2.5f, 0, 2.5f, -2.5f, 0, -2.5f, -2.5f, 0, 0, 0, 1);
    leafModel = modelBuilder.end();

    modelBuilder.begin();
    builder = modelBuilder.part("front", GL20.GL_TRIANGLES,
        com.badlogic.gdx.graphics.VertexAttributes.Usage.Position
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.TextureCoordinates
            | com.badlogic.gdx.graphics.VertexAttributes.Usage.Normal,
        nameMaterial);
    builder.rect(-3f, -.5f, 0, 3f, -.5f, 0, 3f, .5f, 0, -3f, .5f, 0, 0, 0, -1);
    nameModel = modelBuilder.end();

    // A 200 by 200 horizontal plane at y = 0, later lowered to the leaf's bottom edge.
    floorModel = modelBuilder.createRect(-100f, 0, -100f, -100f, 0, 100f, 100f, 0, 100f, 100f, 0, -100f, 0, 1f, 0, floorMaterial, com.badlogic.gdx.graphics.VertexAttributes.Usage.Position
        | com.badlogic.gdx.graphics.VertexAttributes.Usage.Normal);

    leafInstance = new ModelInstance(leafModel);
    // The leaf is 5 units tall, so lowering it by 1 puts its bottom edge at y = -3.5, the floor
    // height.
    leafInstance.transform.translate(0f, -1.0f, 0f);
    nameInstance = new ModelInstance(nameModel);
    nameInstance.transform.translate(0f, 4f, 0f);
    mirroredLeafInstance = new ModelInstance(leafModel);
    // Scale -1 on all axes mirrors the leaf through its centre; the following translate is in that
    // mirrored frame, so it moves the copy to about y = -6 in world space, just below the floor.
    mirroredLeafInstance.transform.scale(-1f, -1f, -1f);
    mirroredLeafInstance.transform.translate(0.09f, 6.0f, -0.59f);

    groundInstance = new ModelInstance(floorModel);
    // Matches the leaf's bottom edge so the leaf appears to stand on the floor.
    groundInstance.transform.translate(0f, -3.500f, 0f);

    leafEnvironment = new Environment();
    leafEnvironment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.3f, 0.3f, 0.3f, 1f),
        new BlendingAttribute());
    leafEnvironment.add(new DirectionalLight().set(1f, 1f, 1f, 2f, -1.2f, 10f));

    nameEnvironment = new Environment();
    nameEnvironment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0f, 0f, 0f, 1f));

    Gdx.app.debug(TAG, "Queuing Asset Load");
    // Queued last, so the splash scene already exists when render() starts stepping the load.
    Assets.getInstance().load();
    Gdx.app.debug(TAG, "Asset Load queued");
  }
}
