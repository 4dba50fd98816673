/*
 * Runs the game as a single shared engine. It builds the audio, graphics, effect, collision,
 * settings and state subsystems, loads `.tmx` maps from the assets or from external storage, and
 * places the player at the map's start trigger. On each frame `updateAndDrawAll` drains queued key
 * events, updates the map, the game objects and the effects, moves the camera, and draws the world
 * and then the on-screen controls and texts. After the drawing it moves on to the next numbered
 * level. Map loading must run after `init` and after `onSizeChanged` has set the viewpoint size,
 * because the camera is centred on the start point using the half-viewpoint sizes.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.prideto.R;
import com.prideto.boxfoxlite.appFramework.BuyNowActivity;
import com.prideto.boxfoxlite.appFramework.GameView;
import com.prideto.boxfoxlite.appFramework.MultiTouchController;
import com.prideto.boxfoxlite.game.BoxCar;
import com.prideto.boxfoxlite.game.BoxTeleport;
import com.prideto.boxfoxlite.game.Button;
import com.prideto.boxfoxlite.game.CharacterController;
import com.prideto.boxfoxlite.game.Collectable;
import com.prideto.boxfoxlite.game.GameCharacter;
import com.prideto.boxfoxlite.game.HoldableObject;
import com.prideto.boxfoxlite.game.MapTileObject;
import com.prideto.boxfoxlite.game.Monkey;
import com.prideto.boxfoxlite.game.Player;
import com.prideto.boxfoxlite.game.map.GroupObject;
import com.prideto.boxfoxlite.game.map.Map;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the one running engine in the static `gameEngine` field. Most of its state is public and
 * is read and written by the game objects, the view and the game thread.
 */
public class GameEngine {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "BoxFox";
    public static final boolean liteVersion = true;

    public AudioEngine audio;
    public GraphicsEngine graphics;
    public EffectEngine effects;
    public CollisionEngine collision;
    public SettingsEngine settings;
    public StateEngine state;

    /**
     * Landscape image drawn behind the map when `settings.renderBackground` is on. It is
     * bottom-aligned to the viewpoint and scaled up only when it is smaller than the view.
     */
    public BitmapOrTexture backgroundLandScape;
    BitmapOrTexture onscreendpad;
    BitmapOrTexture onscreenAction;
    BitmapOrTexture onscreenActionPickUp;
    BitmapOrTexture onscreenActionDrop;
    /**
     * Screen pixel position of the on-screen d-pad. `updateAll` recomputes it every frame from
     * `settings.locationDpad`, so writes from elsewhere are overwritten.
     */
    public int onscreendpadx;
    public int onscreendpady;
    public int onscreenActionX;
    public int onscreenActionY;
    public float onscreenActionFadedDelay;

    /**
     * When set, `updateAndDrawAll` starts method tracing once, and `setStopped` stops it.
     */
    public boolean doTrace = false;
    public boolean traceActive = false;

    /**
     * Look-around mode detaches the camera from the player so keys or a touch drag can pan it. It
     * also hides the display text and shows "Look Mode".
     */
    public boolean lookAroundMode = false;

    /**
     * The single instance. The constructor stores itself here and refuses to run a second time.
     */
    static GameEngine gameEngine = null;

    public GameView gameView;

    /**
     * Message shown in a box at mid-screen until set back to null. `drawAllGUI` word-wraps it on
     * every frame.
     */
    public String displayText;

    public Context context;

    /**
     * Returns the existing engine with its context replaced by the caller's, or creates and
     * initialises one on the first call. The method is synchronized so two first callers cannot
     * both construct an engine, which would throw.
     */
    public synchronized static GameEngine getInstanceOrCreateAndLoad(Context context) {
        if (gameEngine != null) {
            gameEngine.context = context;
            return gameEngine;
        }

        gameEngine = new GameEngine(context);
        gameEngine.init(context);
        return gameEngine;
    }

    /**
     * May return null before the first `getInstanceOrCreateAndLoad` or constructor call. `listDir`
     * depends on it for the asset manager.
     */
    public static GameEngine getInstance() {
        return gameEngine;
    }

    /**
     * Registers the new object as the shared instance. A second construction throws, even if the
     * first engine was never initialised.
     */
    public GameEngine(Context context) {
        Log.e(TAG,"GameEngine:GameEngine()");
        if (gameEngine != null) {
            throw new RuntimeException("gameEngine already created");
        }
        this.context = context;
        gameEngine = this;

    }

    @Override
    protected void finalize() throws Throwable {
        Log.e(TAG,"GameEngine:finalize()");
        super.finalize();
    }

    /**
     * Builds the subsystems and the shared resources once; later calls only log and return. The
     * order matters: settings come before state, because a state with a completed level sets
     * `settings.notFirstTime`. `AudioEngine.load()` runs before the audio engine instance is
     * created. The static loads for Map, Player and Monkey and the control images follow, after
     * the graphics engine exists to load them.
     */
    public synchronized void init(Context context) {
        Log.e(TAG,"GameEngine:init()");
        if (inited) {
            Log.e(TAG, "GameEngine init has already been called");
            return;
        }

        System.gc();

        settings = SettingsEngine.getInstance(context);
        basePaint = new Paint();

        // Paint for the frames-per-second counter, drawn white at 16 px.
        fpsPaint = new Paint();
        fpsPaint.setARGB(255, 255, 255, 255);
        fpsPaint.setTextSize(16);
        fpsPaint.setAntiAlias(true);

        // Two translucent paints, red and green, at alpha 100 of 255.
        debugPaint = new Paint();
        debugPaint.setARGB(100, 255, 0, 0);
        debugPaint.setTextSize(16);

        debugPaint2 = new Paint();
        debugPaint2.setARGB(100, 0, 255, 0);
        debugPaint2.setTextSize(16);

        displayTextPaint = new Paint();
        displayTextPaint.setTextAlign(Paint.Align.CENTER);
        displayTextPaint.setTextSize(16);
        displayTextPaint.setAntiAlias(true);
        displayTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        bigTextPaint = new Paint();
        bigTextPaint.setARGB(255, 230, 255, 230);
        bigTextPaint.setTextSize(18);
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        completeTextPaint = new Paint();
        completeTextPaint.setARGB(255, 230, 255, 230);
        completeTextPaint.setTextSize(20);
        completeTextPaint.setAntiAlias(true);
        completeTextPaint.setTextAlign(Paint.Align.CENTER);

        // The message box is a white fill at alpha 100 under a 1 px grey outline.
        displayTextBackgroundPaint = new Paint();
        displayTextBackgroundPaint.setColor(Color.WHITE);
        displayTextBackgroundPaint.setAlpha(100);
        displayTextBackgroundPaintBorder = new Paint();
        displayTextBackgroundPaintBorder.setColor(Color.GRAY);
        displayTextBackgroundPaintBorder.setAlpha(240);
        displayTextBackgroundPaintBorder.setStyle(Paint.Style.STROKE);
        displayTextBackgroundPaintBorder.setStrokeWidth(1);

        AudioEngine.load();

        audio = new AudioEngine();
        audio.init(context);

        graphics = new GraphicsEngine();
        graphics.init(context);

        effects = new EffectEngine();
        effects.init(context);

        collision = new CollisionEngine();

        // A player who has finished any level is no longer treated as a first-time player.
        state = StateEngine.getInstance(context);
        if (state.hasCompletedALevel) {
            settings.notFirstTime = true;
        }

        Map.load();
        Player.load();
        Monkey.load();

        backgroundLandScape = graphics.loadImage(R.drawable.landscape2, false);
        backgroundLandScape.name = "backgroundLandScape";

        onscreendpad = graphics.loadImage(R.drawable.onscreendpad, true);
        onscreendpad.name = "onscreendpad";


        onscreenAction = graphics.loadImage(R.drawable.onscreenaction, true);
        onscreenAction.name = "onscreenAction";

        onscreenActionPickUp = graphics.loadImage(R.drawable.onscreenaction_pickup, true);

        onscreenActionDrop = graphics.loadImage(R.drawable.onscreenaction_drop, true);

        // Very faint white paint, alpha 50.
        fadedAction = new Paint();
        fadedAction.setARGB(50, 255, 255, 255);

        System.gc();


        inited = true;
    }

    /**
     * Lists the `.tmx` files in a folder, matching the extension without regard to case. Paths
     * that start with "/SD/boxfoxmaps" are mapped to a "boxfoxmaps" folder under external storage,
     * keeping the rest of the path. For example, "/SD/boxfoxmaps/pack" becomes
     * "<external>/boxfoxmaps//pack". All other paths are read from the APK assets. Returns null
     * when the external folder cannot be listed. An asset IOException is rethrown unchecked.
     */
    public static String[] listDir(String startPath) {
        String[] baseList;
        if (startPath.startsWith("/SD/boxfoxmaps")) {
            File external = Environment.getExternalStorageDirectory();
            File startPathFile = new File(external + "/boxfoxmaps/" + startPath.substring("/SD/boxfoxmaps".length()));
            baseList = startPathFile.list();
            if (baseList == null) {
                return null;
            }

        } else {
            AssetManager am = GameEngine.getInstance().context.getAssets();
            try {
                baseList = am.list(startPath);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        ArrayList<String> returnList = new ArrayList<String>();
        for(String file : baseList) {
            if (file.toLowerCase().endsWith(".tmx")) {
                returnList.add(file);
            }
        }
        return returnList.toArray(new String[0]);
    }

    /**
     * Returns everything before the last slash, so "maps/l1;A.tmx" gives "maps". With no slash the
     * whole string comes back unchanged.
     */
    public static String getFilepath(String path) {
        int index = path.lastIndexOf("/");
        if (index == -1) {
            index = path.length();
        }

        return path.substring(0,index);
    }

    /**
     * Returns everything after the last slash, so "maps/l1;A.tmx" gives "l1;A.tmx". With no slash
     * it returns the whole string.
     */
    public static String getFilename(String path) {
        int index = path.lastIndexOf("/");
        if (index == -1) {
            index = 0;
        } else {
            index += 1;
        }

        return path.substring(index);
    }

    /**
     * Reads the level number from file names of the form "l<digits>;<anything>". For example,
     * "maps/l12;Cave.tmx" gives 12. Names that do not match, such as "Cave.tmx", give null. The
     * folder part is stripped first, so slashes in it do not affect the match.
     */
    public static Integer getMapLevel(String mapName) {
        String file = getFilename(mapName);
        Log.d(TAG,"getMapLevel for :"+mapName+" file:"+file);
        Pattern p = Pattern.compile("^l(\\d*);.*");
        Matcher m = p.matcher(file);
        Integer number=null;
        if(m.matches()) {
            Log.d(TAG,"getMapLevel:"+mapName+":"+Integer.parseInt(m.group(1)));
            number = Integer.parseInt(m.group(1));
        }
        return number;
    }

    /**
     * Returns the next level after the one specified
     *
     * Based on map names starting in the format "lN;NAME.tmx"
     */
    public static String getNextMapLevel(String oldFilePath) {
        // Scans the same folder in the order `listDir` returns the files. It takes the first file
        // whose level number is greater than the old one, so the result depends on that listing
        // order rather than on the smallest larger number. It returns null when the old path has
        // no level number or no later level is found.
        Integer oldLevel = getMapLevel(oldFilePath);
        if (oldLevel != null) {
            int index = oldFilePath.lastIndexOf("/");
            if (index == -1) {
                index = oldFilePath.length();
            }
            String path = oldFilePath.substring(0, index);
            for (String file : listDir(path)) {
                Integer l = getMapLevel(file);
                if (l != null) {
                    if (l > oldLevel) {
                        return path + "/" + file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Path of the map to load. It is set by callers before `loadNewMap`, and replaced here when
     * advancing levels.
     */
    public String currentMapPath;

    public Map map;

    public String getCurrentMapFilePath() {
        return currentMapPath;
    }

    /**
     * Saved progress for the loaded map. `loadNewMap` reads collected gems from it and writes
     * `maxGems` and `attempted` to it.
     */
    public StateEngine.LevelState currentLevelState;

    /**
     * Tears down the previous level, then builds a new one from `currentMapPath`. `levelLoaded`
     * becomes true only at the very end. If the map fails to load or has no "start" trigger, the
     * method returns early with `levelLoaded` false, and the next `updateAndDrawAll` then finishes
     * the activity.
     */
    public void loadNewMap() {
        removeAll();

        System.gc();

        levelLoaded = false;

        lookAroundMode = false;

        levelComplete = false;
        levelCompleteTimer = 0;

        gotoNextLevel = false;

        // Teleport lookup tables are static and are replaced with fresh 256-slot arrays, so links
        // from the previous map do not carry over.
        BoxTeleport.recTeleports = new MapTileObject[256];
        BoxTeleport.sendTeleports = new MapTileObject[256];

        map = new Map();
        map.loadMap(getCurrentMapFilePath());

        if (!map.mapLoaded) {
            Log.d(TAG, "map did not load, returning");
            return;
        }

        // Level state is looked up only after the map is known to have loaded.
        currentLevelState = StateEngine.getInstance(context).getLevelState(getCurrentMapFilePath());

        //get start position from map
        mainCharacter = new Player();

        // The player is placed at the "start" object of the triggers group, and the camera is
        // centred on it straight away so the first frame does not pan in from elsewhere.
        GroupObject start = map.objectGroup_triggers.getGroupObjectByName("start");
        if (start != null) {
            mainCharacter.x = start.x;
            mainCharacter.y = start.y;
        } else {
            Log.d(TAG, "Map does not have a starting point");
            alert("Map does not have a starting point");
            return;
        }

        moveViewpoint(mainCharacter.x - halfViewpointWidth,
                mainCharacter.y - halfViewpointHeight);

        //sort the game objects using their z index
        Object[] temp = GameObject.getGameObjectList().toArray();
        Arrays.sort(temp, new RenderedObject.RenderedObjectComparator());
        GameObject.getGameObjectList().clear();
        for (Object obj : temp) {
            GameObject.getGameObjectList().add((GameObject) obj);
        }

        //set the gem ids for the map, and check if they were already collected
        {
            // Gems are numbered in `CollectableComparator` order, while `fastGameObjectList` is a
            // snapshot taken from the list already sorted by render order. Every collectable
            // counts toward the total, but only those still at id -1 get new ids. For example, two
            // unnumbered gems become 0 and 1.
            Object[] collectables = GameObject.getGameObjectList().toArray();
            Arrays.sort(collectables, new Collectable.CollectableComparator());
            GameObject.fastGameObjectList = GameObject.gameObjectList.toArray(new GameObject[0]);
            collectedGems = 0;
            int numOfGems = 0;
            int gemId = 0;

            for (Object obj : collectables) {
                if (obj instanceof Collectable) {
                    Collectable c = (Collectable) obj;
                    if (c.gemId == -1) {
                        if (gemId > 30) {
                            Log.e(TAG, "Over 30 gems found without ids, setting id for:" + gemId);
                        }
                        c.gemId = gemId;
                        gemId++;
                    }


                    numOfGems++;
                    // A gem recorded as collected in the saved state is flagged and counted, so
                    // the "n/m Gems" summary includes earlier runs.
                    if (currentLevelState.isGemCollected(c.gemId)) {
                        c.alreadyGot = true;
                        collectedGems++;
                    }
                }
            }
            currentLevelState.maxGems = numOfGems;
            totalGemsOnLevel = numOfGems;
        }

        //always update that we attempted
        currentLevelState.attempted = true;
        state.saveToFile(context);

        levelTime = 0;


        levelLoaded = true;

        System.gc();

        Log.v(TAG,"getNativeHeapSize" + String.valueOf(Debug.getNativeHeapSize()));
        Log.v(TAG,"getNativeHeapAllocatedSize" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
        Log.v(TAG,"getNativeHeapFreeSize" + String.valueOf(Debug.getNativeHeapFreeSize()));
        Log.v(TAG,"Runtime.getRuntime().maxMemory()" + String.valueOf(Runtime.getRuntime().maxMemory()));

		// Restarts the thread's delta timing after the load work. Without this, the time spent
		// loading could be reported as one long frame.
		if (gameThread != null) {
            gameThread.resetDeltaTimer();
		}
    }

    /**
     * Calls `remove` on every game object, then drops the array snapshot, the button links, the
     * effects and the map. A later `updateAll` needs `fastGameObjectList` rebuilt by `loadNewMap`
     * before it iterates it.
     */
    public void removeAll() {
        for(GameObject gameObject : GameObject.getGameObjectList()) {
            gameObject.remove();
        }
        if (GameObject.fastGameObjectList != null) {
            GameObject.fastGameObjectList = null;
        }
        Button.clearActionLinks();

        effects.removeAll();

        if (map != null) {
            map.remove();
            map = null;
        }
    }

    /**
     * Starts a game thread only if none exists, so repeated calls do not start a second loop.
     */
    public void setRunning() {
        Log.e(TAG, "Trying to start thread");

        if (gameThread == null) {
            gameThread = new GameThread();
            gameThread.setRunning(true);
            gameThread.start();
        }

    }

    /**
     * Asks the thread to stop and blocks until it has ended, retrying the join after any
     * interrupt. It then clears the field so `setRunning` can start a fresh thread. It expects a
     * thread started by `setRunning`.
     */
    public void setStopped() {
        Log.e(TAG, "Trying to stop thread");

        gameThread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                //retrying!
            }
        }
        Log.e(TAG, "thread stop");

        gameThread = null;

        if (doTrace) {
            Debug.stopMethodTracing();
        }

    }
    GameThread gameThread = null;

    /**
     * Viewpoint-sized rectangle at the origin, reset in `onSizeChanged`.
     */
    public Rect viewpointRect = new Rect();
    public float halfViewpointWidth;
    public float halfViewpointHeight;
    public float halfScreenWidth;
    public float halfScreenHeight;
    public float viewpointX; //top left position when panning
    public float viewpointY;

    /**
     * Size of the visible world area: the screen size divided by `viewpointZoom`.
     */
    public float viewpointWidth;
    public float viewpointHeight;

    /**
     * Truncated copies of the viewpoint position. `moveViewpoint` refreshes them, so any code that
     * writes `viewpointX` or `viewpointY` directly must call it afterwards.
     */
    public int viewpointXAsInt;
    public int viewpointYAsInt;

    /**
     * World-to-screen scale. `drawAllGame` applies it to the canvas, and `onSizeChanged` uses it
     * to size the viewpoint.
     */
    public float viewpointZoom = 1f;


    /**
     * The only place that keeps the float viewpoint position and its int copies in step.
     */
    public void moveViewpoint(float x, float y) {
        viewpointX = x;
        viewpointY = y;
        viewpointXAsInt = (int) viewpointX;
        viewpointYAsInt = (int) viewpointY;
    }

    public GameThread getThread() {
        return gameThread;
    }

    public float screenWidth; //px
    public float screenHeight; //px

    public GameCharacter mainCharacter = null;

    /**
     * Level play time, summed from `renderTime` on each frame and reset to 0 by `loadNewMap`.
     */
    public int levelTime;

    /**
     * Touch-drag state for look-around panning. The timer counts delta units since the finger went
     * down. The start point decides whether the touch has become a drag. The scroll point is the
     * last position already applied to the viewpoint.
     */
    float gameTouchTimer = 0;
    float gameTouchLastX = 0;
    float gameTouchLastY = 0;
    boolean gameTouchLast = false;
    boolean gameTouching = false;
    float gameTouchStartX = 0;
    float gameTouchStartY = 0;
    float gameTouchScrollX = 0;
    float gameTouchScrollY = 0;
    boolean gameTouchMoved = false;

    public int collectedGems;
    public int totalGemsOnLevel;

    /**
     * One frame, called with the elapsed time from the game thread. The order is: key events, then
     * updates, then drawing, then the level change. Because `drawAll` paints the "Loading.."
     * screen when `gotoNextLevel` is set, that screen is shown before the blocking `loadNewMap`
     * call.
     */
    public void updateAndDrawAll(float delta, int renderTime) {
        if (!levelLoaded) {
            Log.e(TAG, "game running without a loaded level!!!");
            stopAndClose();
            return;
        }

        Canvas c = null;

        // Delta is clamped to the range 0 to 2, so a long stall moves objects at most two steps'
        // worth in one frame.
        if (delta > 2) {
            delta = 2;
        }
        if (delta < 0) {
            delta = 0;
        }

        {
            if (settings.showFps) {
                // Averages over 10 frames: fps = 10000 / (sum of the 10 render times). For
                // example, ten frames totalling 500 give 20fps. A zero sum is raised to 1 to avoid
                // dividing by zero.
                frameSampleTime += renderTime;
                frameSamplesCollected++;
                if (frameSamplesCollected == 10) {
                    if (frameSampleTime == 0) {
                        frameSampleTime = 1;
                    }
                    lastFps = 10000 / frameSampleTime;
                    frameSampleTime = 0;
                    frameSamplesCollected = 0;
                    lastFpsString = lastFps + "fps";
                }
            }
        }

        levelTime += renderTime;

        updateKeyState();
        updateAll(delta);

        // In 3D mode no canvas is locked, so `drawAll` receives null and draws nothing here.
        if (graphics.use3d) {
            drawAll(null,delta);
        } else {
            try {
                c = gameView.getSurfaceHolder().lockCanvas();

                drawAll(c,delta);

            } finally {
                // The canvas is posted only if the lock succeeded, even when drawing throws.
                if (c != null) {
                    gameView.getSurfaceHolder().unlockCanvasAndPost(c);
                }
            }
        }

        if (gotoNextLevel) {
            gotoNextLevel = false;
            String newLevel = null;
            // The next level is looked up only for numbered map names. When none is found, play
            // ends by starting `BuyNowActivity` and finishing the game activity. `levelLoaded` is
            // set to false first so later frames stop instead of updating.
            Integer levelNum = getMapLevel(currentMapPath);
            if (levelNum != null) {
                newLevel = getNextMapLevel(currentMapPath);
            }
            if (newLevel != null) {
                currentMapPath = newLevel;
                loadNewMap();
            } else {
                levelLoaded = false;
                Intent myIntent = new Intent(gameView.inGameActivity, BuyNowActivity.class);
                gameView.inGameActivity.startActivity(myIntent);
                gameView.inGameActivity.finish(); //Kill the activity from which you will go to next activity
            }
        }


        if (doTrace) {
            if (!traceActive) {
                Debug.startMethodTracing("alexTrace", 19000000);
                traceActive = true;
            }

        }

    }

    /**
     * Finishes the hosting activity unless it is already finishing, so repeated calls do not
     * finish it twice.
     */
    public void stopAndClose() {
        if (!gameView.inGameActivity.isFinishing()) {
            gameView.inGameActivity.finish();
        }
    }

    /**
     * Per-pointer flags set back to true at the start of every update. Here only index 0 is read,
     * where it gates starting a look-around touch.
     */
    public boolean[] touchActive = new boolean[10];

    public float trackballXSpeed = 0;
    public float trackballYSpeed = 0;
    public boolean trackballAction = false;
    /**
     * After completion the timer counts delta units. Above 150, `gotoNextLevel` asks
     * `updateAndDrawAll` to load the next map. The gem summary appears after 40.
     */
    public boolean levelComplete = false;
    public float levelCompleteTimer = 0;
    public boolean gotoNextLevel = false;
    public boolean levelLoaded = false;

    /**
     * Updates one frame in this order: completion timer, control layout, trackball decay, button
     * links, map, game objects in sorted order, effects, then the camera. Because the camera moves
     * last, it follows positions from this frame.
     */
    public void updateAll(float delta) {
        for (int n = 0; n < touchActive.length; n++) {
            touchActive[n] = true;
        }

        if (levelComplete) {
            levelCompleteTimer += delta;
            if (levelCompleteTimer > 150) {
                gotoNextLevel = true;
            }
        }

        {
            final int topLeft = 1;
            final int topRight = 2;
            final int bottomLeft = 3;

            // A location setting of 0 hides the control. The value 1 is top-left, 2 top-right, 3
            // bottom-left, and any other value counts as bottom-right. For example, d-pad setting
            // 2 on an 800x480 screen gives x = 600 and y = 5.
            if (settings.locationDpad != 0) {
                if ((settings.locationDpad == topLeft) || (settings.locationDpad == bottomLeft)) {
                    onscreendpadx = 5;
                } else {
                    onscreendpadx = (int) (screenWidth - 200);
                }
                if ((settings.locationDpad == topLeft) || (settings.locationDpad == topRight)) {
                    onscreendpady = 5;
                } else {
                    onscreendpady = (int) (screenHeight - 200);
                }
            }

            if (settings.locationAction != 0) {
                if ((settings.locationAction == topLeft) || (settings.locationAction == bottomLeft)) {
                    onscreenActionX = 10;
                } else {
                    onscreenActionX = (int) (screenWidth - 90);
                }

                if ((settings.locationAction == topLeft) || (settings.locationAction == topRight)) {
                    onscreenActionY = 10;
                } else {
                    onscreenActionY = (int) (screenHeight - 90);
                }
            }
        }

        //slow the track ball speed every render
        trackballXSpeed = CommonUtils.toZero(trackballXSpeed, 0.1f * delta);
        trackballYSpeed = CommonUtils.toZero(trackballYSpeed, 0.1f * delta);

        //Lock the maximum trackball speed to 5
        trackballXSpeed = CommonUtils.limit(trackballXSpeed, 5);
        trackballYSpeed = CommonUtils.limit(trackballYSpeed, 5);

        Button.updateActionLink(delta);

        if (map != null) {
            map.update(delta);
        }

        for (GameObject gameObject : GameObject.fastGameObjectList) {
            gameObject.update(delta);
        }

        effects.update(delta);

        //do view scrolling/moving
        if (!lookAroundMode) {
            // The fallback target (60, 60) is used only when there is no main character. When the
            // player is in a controller that has a target car, the camera follows the car instead.
            float targetViewpointX = 60;
            float targetViewpointY = 60;
            if (mainCharacter != null) {
                targetViewpointX = mainCharacter.x - halfViewpointWidth;
                targetViewpointY = mainCharacter.y - halfViewpointHeight;
                if (mainCharacter.inController != null) {
                    BoxCar carForView = mainCharacter.inController.getTargetCar();
                    if (carForView != null) {
                        targetViewpointX = carForView.x - halfViewpointWidth;
                        targetViewpointY = carForView.y - halfViewpointHeight;
                    }

                }
            }


            float viewpointXDiff = targetViewpointX - viewpointX;
            float viewpointYDiff = targetViewpointY - viewpointY;


            // The camera speed rises in steps with the distance to the target, for each axis: 20
            // or less gives 0 (a dead zone), above 20 gives 0.5, above 23 gives 1, above 50 gives
            // 2, above 70 gives 3, and above 130 gives 8. For example, a distance of 60 moves the
            // camera at 2 per delta unit.
            float xViewSpeed = 0;
            float yViewSpeed = 0;
            float viewpointXDiffAbs = StrictMath.abs(viewpointXDiff);
            float viewpointYDiffAbs = StrictMath.abs(viewpointYDiff);
            if (viewpointXDiffAbs > 20) xViewSpeed += 0.5f;
            if (viewpointYDiffAbs > 20) yViewSpeed += 0.5f;
            if (viewpointXDiffAbs > 23) xViewSpeed += 0.5f;
            if (viewpointYDiffAbs > 23) yViewSpeed += 0.5f;
            if (viewpointXDiffAbs > 50) xViewSpeed += 1;
            if (viewpointYDiffAbs > 50) yViewSpeed += 1;
            if (viewpointXDiffAbs > 70) xViewSpeed += 1;
            if (viewpointYDiffAbs > 70) yViewSpeed += 1;
            if (viewpointXDiffAbs > 130) xViewSpeed += 5;
            if (viewpointYDiffAbs > 130) yViewSpeed += 5;

            viewpointX = CommonUtils.toTarget(viewpointX, targetViewpointX, xViewSpeed * delta);
            viewpointY = CommonUtils.toTarget(viewpointY, targetViewpointY, yViewSpeed * delta);

        } else {
            if (mainCharacter != null) {
                CharacterController con = mainCharacter.characterController;

                // Key panning moves 7 world units per delta unit, with down positive and jump
                // negative. The action key leaves look mode. Both are ignored while
                // `gameTouchMoved` is set. That flag stays set after the finger lifts, and is
                // cleared only when the next touch begins.
                if (!gameTouchMoved) {
                    //move depending on the keys
                    viewpointX += con.getWalking() * 7 * delta;
                    viewpointY += ((con.isDown() ? 1 : 0) - (con.isJump() ? 1 : 0)) * 7 * delta;

                    if (con.isAction()) {
                        lookAroundMode = false;
                    }
                }

                // A new touch starts a look-around gesture only if pointer 0 is still marked
                // active. Once dragging has begun, any touch continues it.
                if (!gameTouchMoved) {
                    gameTouching = isTouching() && touchActive[0];
                } else {
                    gameTouching = isTouching();
                }

                if (gameTouching) {
                    gameTouchTimer += delta;
                    gameTouchLastX = getTouchX(0);
                    gameTouchLastY = getTouchY(0);

                    if (!gameTouchLast) {
                        gameTouchMoved = false;
                        gameTouchStartX = gameTouchLastX;
                        gameTouchStartY = gameTouchLastY;

                        gameTouchScrollX = gameTouchLastX;
                        gameTouchScrollY = gameTouchLastY;
                    }
                    gameTouchLast = true;
                }
                if (gameTouching) {

                    // A touch becomes a drag only if it moves more than 40 px from where it began
                    // within its first 20 delta units. A slower movement never starts a drag.
                    if (gameTouchTimer < 20) {
                        float dis = CommonUtils.distanceSq(gameTouchStartX, gameTouchStartY, gameTouchLastX, gameTouchLastY);
                        if (!gameTouchMoved) {
                            if (dis > 1600) {//40sq
                                gameTouchMoved = true;
                                gameTouchScrollX = gameTouchLastX;
                                gameTouchScrollY = gameTouchLastY;
                            }

                        }
                    }
                }

                if (gameTouchMoved) {
                    // The viewpoint moves opposite to the finger by the distance since the last
                    // frame, so the world follows the finger.
                    viewpointX += (gameTouchScrollX - gameTouchLastX);
                    viewpointY += (gameTouchScrollY - gameTouchLastY);

                    gameTouchScrollX = gameTouchLastX;
                    gameTouchScrollY = gameTouchLastY;
                }

                if (!gameTouching) {
                    gameTouchTimer = 0;
                }
                gameTouchLast = gameTouching;
            }
        }

        moveViewpoint(viewpointX, viewpointY);

    }

    Paint basePaint;
    Paint debugPaint;
    Paint debugPaint2;
    public Paint displayTextPaint;
    public Paint completeTextPaint;
    public Paint bigTextPaint;
    Paint fadedAction;

    Paint displayTextBackgroundPaint;
    Paint displayTextBackgroundPaintBorder;

    /**
     * Draws to the locked canvas in this order: world, GUI, then `endFrame`. While the next level
     * is pending it draws only a black "Loading.." screen.
     */
    public void drawAll(Canvas canvas,float delta) {

        if (canvas != null) {
            graphics.setCanvas(canvas);
            graphics.setRenderer(gameView.renderer);

            if (gotoNextLevel) {
                graphics.drawColor(Color.BLACK);
                graphics.drawText("Loading..", halfScreenWidth, halfScreenHeight, bigTextPaint);
                return;
            }

            drawAllGame(canvas,delta);
            drawAllGUI(canvas,delta);

            graphics.endFrame();
        }
    }

    /**
     * The zoom scale is pushed on the canvas and popped at the end, so the GUI drawn afterwards is
     * not zoomed.
     */
    public void drawAllGame(Canvas canvas,float delta) {
        canvas.save();
        if (viewpointZoom != 1f) {
            canvas.scale(viewpointZoom, viewpointZoom);
        }

        //draw the background, or a plain fill colour
        if (settings.renderBackground) {
            // The background is scaled up to cover the viewpoint, never down. For example, a 480
            // px tall image in a 600 px tall view gives a scale of 1.25.
            float backgroundScale = 1f;
            if (backgroundLandScape.getHeight() < viewpointHeight) {
                backgroundScale = Math.max(backgroundScale,viewpointHeight/backgroundLandScape.getHeight());
            }
            if (backgroundLandScape.getWidth() < viewpointWidth) {
                backgroundScale = Math.max(backgroundScale,viewpointWidth/backgroundLandScape.getWidth());
            }

            if (backgroundScale != 1f) {
                // The scaled background is rendered once into an RGB_565 bitmap of the viewpoint
                // size. That bitmap is then reused on every frame, including after the screen is
                // resized.
                if (backgroundCache == null) {
                    backgroundCache = Bitmap.createBitmap((int)viewpointWidth, (int)viewpointHeight, Bitmap.Config.RGB_565);
                    Canvas backgroundCanvas = new Canvas();
                    backgroundCanvas.setBitmap(backgroundCache);
                    backgroundCanvas.save();
                    if (backgroundScale != 1f) {
                        backgroundCanvas.scale(backgroundScale, backgroundScale);
                    }
                    // The background image's bottom edge is aligned with the bottom of the
                    // viewpoint, in the canvas's scaled units.
                    backgroundCanvas.drawBitmap(backgroundLandScape.bitmap,0,viewpointHeight / backgroundScale - backgroundLandScape.getHeight(), null);
                    backgroundCanvas.restore();

                }
            }
            if (backgroundCache != null) {
                canvas.drawBitmap(backgroundCache,0,0,null);
            } else {
                // Unscaled, the image is drawn with its bottom edge on the bottom of the
                // viewpoint.
                graphics.drawImage(backgroundLandScape, 0, viewpointHeight - backgroundLandScape.getHeight());
            }

        } else {
            graphics.drawColor(Color.rgb(128, 128, 200));
        }

        //draw the map information
        if (map != null) {
            // The world is drawn back to front: map main layers, game objects in sorted order,
            // effects, then the optional foreground layers on top.
            map.drawMain(delta);
        }

        //draw the game objects
        for (GameObject gameObject : GameObject.fastGameObjectList) {
            gameObject.draw(delta);
        }

        //draw the effects
        effects.draw(delta);

        // more map drawing
        if (map != null) {
            if (settings.renderExtraLayers) {
                map.drawForeground(delta);
            }
        }

        canvas.restore();
    }
    /**
     * Lazily built scaled background, null while no scaling has been needed.
     */
    Bitmap backgroundCache;

    /**
     * Scratch rectangle reused for the message box and the pickup icon, to avoid allocating on
     * every frame.
     */
    Rect tempRect = new Rect();

    public ArrayList<String> displayTextLines = new ArrayList<String>();

    /**
     * FPS sampling state: the sum of render times and the frame count so far, reset every 10
     * frames.
     */
    int frameSampleTime = 0;
    int frameSamplesCollected = 0;
    int lastFps = 0;
    public String lastFpsString = "0fps";

    /**
     * Draws screen-space overlays in this order: completion text, message box, d-pad, action
     * button, character controller GUI, FPS, and the look-mode label. This order is what sets
     * their stacking.
     */
    public void drawAllGUI(Canvas canvas,float delta) {

        if (levelComplete) {
            graphics.drawText("Level Complete!", halfScreenWidth, halfScreenHeight, completeTextPaint);

            if (levelCompleteTimer > 40) {
                graphics.drawText(collectedGems + "/" + totalGemsOnLevel + " Gems", halfScreenWidth, halfScreenHeight + 30, completeTextPaint);
            }
        }

        if ((displayText != null) && (!lookAroundMode)) {

            displayTextLines.clear();

            //wrap the text into lines that fit the screen width
            int currentIndex = 0;
            while (currentIndex < displayText.length()) {
                // `breakText` counts how many characters fit within the screen width minus 45. If
                // it returns 0, wrapping stops so the loop cannot spin forever.
                int newChars = displayTextPaint.breakText(displayText, currentIndex, displayText.length(), true, screenWidth-45, null);
                if (newChars == 0) {
                    break;
                }

                //break at the last space when the text continues on the next line
                if (currentIndex + newChars < displayText.length()) {
                    String subString = displayText.substring(currentIndex, currentIndex + newChars);
                    int lastSpace = subString.lastIndexOf(" ");
                    // A space at index 0 is not used as a break, because that would give an empty
                    // line. The break keeps the space at the start of the next line. For example,
                    // the chunk "Hello wor" of "Hello world" gives "Hello", then " world".
                    if (lastSpace != -1 && lastSpace != 0) {
                        newChars = lastSpace;
                    }
                }

                displayTextLines.add(displayText.substring(currentIndex,currentIndex+newChars));

                currentIndex += newChars;
            }

            //backing
            tempRect.left = 20;
            tempRect.right = (int)(screenWidth-20);
            tempRect.top = (int)(halfScreenHeight-40)-20;
            tempRect.bottom = (int)(halfScreenHeight-40 + (displayTextLines.size()-1) * 20)+15;

            graphics.drawRect(tempRect, displayTextBackgroundPaintBorder);
            graphics.drawRect(tempRect, displayTextBackgroundPaint);

            int lineNum = 0;
            for (String line : displayTextLines) {
                graphics.drawText(line,halfScreenWidth,halfScreenHeight - 40+lineNum*20,displayTextPaint);
                lineNum++;
            }

        }

        {
            if (settings.locationDpad != 0) {
                graphics.drawImage(onscreendpad, onscreendpadx, onscreendpady);
            }

            if (settings.locationAction != 0) {
                // Outside look mode the action button appears only when there is something to pick
                // up or a place to drop. In look mode it always appears, since action exits that
                // mode.
                boolean draw = false;
                boolean canDrop = false;


                HoldableObject possiblePickup = null;
                if (!lookAroundMode) {
                    possiblePickup = mainCharacter.getPossiblePickup();
                    canDrop = mainCharacter.getPossibleDropArea() != null;
                    draw = possiblePickup != null || canDrop;
                } else {
                    draw = true;
                }

                if (draw) {

                    graphics.drawImage(onscreenAction, onscreenActionX, onscreenActionY, null);

                    if (possiblePickup != null) {
                        // The pickup icon fills a box one third of the button's size, centred 19
                        // px above the button's middle. The pickup overlay is drawn over it.
                        int midX = onscreenActionX + onscreenAction.getWidth() / 2;
                        int midY = onscreenActionY + onscreenAction.getHeight() / 2 - 19;
                        int sizeHX = onscreenAction.getWidth() / 3 / 2;
                        int sizeHY = onscreenAction.getHeight() / 3 / 2;

                        tempRect.set(midX - sizeHX, midY - sizeHY, midX + sizeHX, midY + sizeHY);
                        possiblePickup.drawIcon(tempRect);
                        graphics.drawImage(onscreenActionPickUp, onscreenActionX, onscreenActionY, null);
                    } else if (canDrop) {
                        graphics.drawImage(onscreenActionDrop, onscreenActionX, onscreenActionY, null);
                    }

                }
            }

        }
        if (mainCharacter != null) {
            mainCharacter.characterController.drawGUI();
        }
        if (settings.showFps) {
            graphics.drawText(lastFpsString, 25, 25, fpsPaint);
        }

        if (lookAroundMode) {
            graphics.drawText("Look Mode", halfScreenWidth, halfScreenHeight, bigTextPaint);
        }

    }

    Paint fpsPaint;

    public boolean inited = false;

    Matrix tempMatrix = new Matrix();

    public ConcurrentLinkedQueue<Rect> debugRects = new ConcurrentLinkedQueue();
    public ConcurrentLinkedQueue<Rect> debugRects2 = new ConcurrentLinkedQueue();

    public MultiTouchController.PointInfo getPointInfo() {
        return gameView.currTouchPoint;
    }

    /**
     * Returns false when the view has no current touch point yet.
     */
    public boolean isTouching() {
        return (gameView.currTouchPoint == null) ? false : gameView.currTouchPoint.isDown();
    }

    public int getNumTouchPoints() {
        return gameView.currTouchPoint.getNumTouchPoints();
    }

    /**
     * Reads the coordinates of a pointer from the view's current touch point. The index must be
     * below the number of touch points.
     */
    public float getTouchX(int index) {
        return gameView.currTouchPoint.getXs()[index];
    }

    public float getTouchY(int index) {
        return gameView.currTouchPoint.getYs()[index];
    }

    /**
     * Filled by `doKeyDown` and `doKeyUp`, and drained by `updateKeyState` at the start of each
     * frame. A concurrent queue lets input be added while the game loop polls it.
     */
    protected ConcurrentLinkedQueue<GameEvent> eventQueue = new ConcurrentLinkedQueue<GameEvent>();

    /**
     * Recomputes the screen and viewpoint sizes and keeps the world point at the centre of the
     * view where it was. For example, a centre at (500, 300) stays at (500, 300) after rotation,
     * with the top-left moved by the new half sizes.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        float oldViewpointCenterX = viewpointX + halfViewpointWidth;
        float oldViewpointCenterY = viewpointY + halfViewpointHeight;

        screenWidth = w;
        screenHeight = h;

        halfScreenWidth = screenWidth / 2;
        halfScreenHeight = screenHeight / 2;

        viewpointWidth = screenWidth / viewpointZoom;
        viewpointHeight = screenHeight / viewpointZoom;
        halfViewpointWidth = viewpointWidth / 2;
        halfViewpointHeight = viewpointHeight / 2;
        viewpointRect.set(0, 0, (int) viewpointWidth, (int) viewpointHeight);

        moveViewpoint(oldViewpointCenterX - halfViewpointWidth, oldViewpointCenterY - halfViewpointHeight);

    }

    /**
     * Queued input, stamped with the wall-clock time at creation.
     */
    class GameEvent {
        long eventTime = System.currentTimeMillis();

        public GameEvent() {
        }
    }

    /**
     * Key press or release. `up` is true for a release.
     */
    class KeyGameEvent extends GameEvent {

        public int keyCode;
        public KeyEvent msg;
        public boolean up;

        public KeyGameEvent(int keyCode, boolean up, KeyEvent msg) {
            this.keyCode = keyCode;
            this.msg = msg;
            this.up = up;
        }
    }

    /**
     * Shows a short toast through the engine's current context.
     */
    public void alert(String string) {
        CharSequence text = string;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }



    /**
     * Current up/down state for each key code, as applied from the queue on each frame.
     */
    private boolean[] keyState = new boolean[KeyEvent.getMaxKeyCode()];
    /**
     * Edge-triggered check: returns true once per press while the key is held, then false until
     * the key is released and pressed again.
     */
    public boolean wasKeyPressed(int keyCode) {
        if (keyState[keyCode] && keyStatePressed[keyCode]) {
            keyStatePressed[keyCode] = false;
            return true;
        }

        return false;
    }

    public boolean[] getKeyState() {
        return keyState;
    }

    public void setKeyState(boolean[] keyState) {
        this.keyState = keyState;
    }

    /**
     * Set on key down and cleared on key up or when `wasKeyPressed` consumes it.
     */
    private boolean[] keyStatePressed = new boolean[KeyEvent.getMaxKeyCode()];

    public boolean doKeyDown(int keyCode, KeyEvent msg) {
        eventQueue.add(new KeyGameEvent(keyCode, false, msg));

        return true;
    }

    public boolean doKeyUp(int keyCode, KeyEvent msg) {
        eventQueue.add(new KeyGameEvent(keyCode, true, msg));

        return true;
    }

    /**
     * The motion is added to the trackball speeds, which `updateAll` then decays and caps on each
     * frame.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        trackballXSpeed += event.getX();
        trackballYSpeed += event.getY();

        // Trackball down and up events report not handled. All events add their motion to the
        // trackball speed first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return false;
        }
        return true;
    }

    /**
     * Applies queued key events in arrival order. A down and an up in the same frame leave the key
     * up, so `wasKeyPressed` never sees that press.
     */
    void updateKeyState() {
        GameEvent event;
        while( (event = eventQueue.poll()) != null) {
            if (event instanceof KeyGameEvent) {
                KeyGameEvent keyGameEvent = (KeyGameEvent)event;
                keyState[keyGameEvent.keyCode] = !keyGameEvent.up;
                keyStatePressed[keyGameEvent.keyCode] = !keyGameEvent.up;
            }
        }
    }

    public GameView getGameView() {
        return gameView;
    }
}
