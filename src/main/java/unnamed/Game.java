/*
 * Runs a tilt-controlled ball game on a 240×320 screen in three screen states: a splash state that
 * loads resources one step per frame, a menu state driven by the overlay, and a run state in which
 * the ball bounces across level tiles. The host calls updateFrame and paintScreen every frame. In
 * the run state stepPhysics walks through numbered substates (intro, waiting, launch drop, free
 * play, falling, exploding, respawn, level completed), and handleCollisions scores each landing
 * and picks the next substate. Settings, saved progress and the per-pack tables live in
 * GameSettings and go to a record store in one fixed field order. Tilt, pointer, accelerometer,
 * phone-setting and command events arrive through the listener methods and only act in some screen
 * states.
 */
package unnamed;

import Prism.Core.AccelerometerListener;
import Prism.Core.MusicPlayer;
import Prism.Core.PrismCanvas;
import Prism.Core.SfxPlayer;
import Prism.Core.SoundPaths;
import Prism.Core.TiltListener;

import com.nokia.mid.setting.Setting;
import com.nokia.mid.setting.SettingListener;
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class Game implements TiltListener, SettingListener, CommandListener {

	/**
	 * Set by the constructor, so it holds the most recently constructed Game.
	 */
	public static Game instance;

	public SfxPlayer sfxPlayer = null;

	public MusicPlayer musicPlayer = null;

	/*********** State IDs ***********/
	private static final int GAME_STATE_SPLASH = 0;

	private static final int GAME_STATE_MENU = 1;

	private static final int GAME_STATE_RUN = 2;

	/**
	 * A game mode compared with mode, not a screen state, although it shares the value 2 with
	 * GAME_STATE_RUN.
	 */
	private static final int QUICK_GAME = 2;

	private Image splashImage = null;

	public boolean started = false;

	/**
	 * Seconds the splash stays up at least; the menu appears only once this has run out and every
	 * init step has finished.
	 */
	private float splashTimer = 3.0F;

	/**
	 * Lives given by a full reset of the round.
	 */
	private int numBalls = 5;

	private SpriteBank theme;

	/**
	 * Level progress substate read by stepPhysics and set through setSubState; 4 is free play, the
	 * only state where horizontal motion and the clock run.
	 */
	private int subState;

	private int screenState;

	/**
	 * While true the run state skips collision, physics and map updates but still updates the
	 * overlay.
	 */
	private boolean inputLocked;

	/**
	 * Set when the lives run out or the last level is done; it blocks the level-complete step in
	 * substate 8 and sends substates 5 and 6 to 9 instead of respawning.
	 */
	private boolean ballLost;

	private boolean pendingReset;

	/**
	 * Passed to resetRound as full: true zeroes the score and restores numBalls lives, false keeps
	 * both.
	 */
	private boolean needsRefresh;

	private float stateTimer;

	private float elapsedTime;

	/**
	 * metalTimer and sizeTimer count seconds since the ball entered its metal or size state.
	 * resetRound sets these four timers to 3600 so they start far past the 14.55 s limit.
	 */
	private float metalTimer;

	private float sizeTimer;

	private float idleTimerA;

	private float idleTimerB;

	/**
	 * Highest whole y the ball has landed at this round; each rise in it scores points in
	 * handleCollisions.
	 */
	private int maxHeight;

	public LevelPack levelPack;

	private LevelSequence session;

	private CollisionResolver collision = null;

	private Ball ball = null;

	/**
	 * Eases toward targetRoll at 1/3 per second in free play, so going from 0 to 0.1 takes 0.3 s.
	 */
	private float rollSpeed;

	private float targetRoll;

	/**
	 * Follows the ball in x and only moves up in y, see trackTrail.
	 */
	private Vector3f trailPoint = new Vector3f();

	/**
	 * Written each free-play step from orientation: a unit rotation axis and, in spinAngle, the
	 * matching angle in degrees.
	 */
	public static Vector3f axisVector = new Vector3f();

	public static float spinAngle;

	/**
	 * Kept at unit length by the normalisation in stepPhysics and reset to the identity by
	 * placeBall.
	 */
	private Quaternion orientation = new Quaternion();

	private Quaternion rotationDelta = new Quaternion();

	private Quaternion tempRotation = new Quaternion();

	/**
	 * Capped at 100 after each landing and put back to 1 when boostTimer runs out or a life is
	 * lost.
	 */
	private int multiplier;

	private int score;

	private int lives;

	/**
	 * Points for finishing under the level's time limit; -1 means no limit, and showMessage adds a
	 * bonus line only when it is positive.
	 */
	private int timeBonus;

	private float boostTimer;

	private int mode;

	public Random random = new Random(System.currentTimeMillis());

	private MapRenderer mapRenderer = new MapRenderer();

	private GameScreen overlay = null;

	private RecordStoreHelper recordStore = null;

	public int currentLevel = 0;

	/**
	 * Reused by setScore so that each score change does not allocate a new buffer.
	 */
	private StringBuffer scoreBuffer = new StringBuffer("000000");

	private StringBuffer timeBuffer = new StringBuffer("");

	private static Font fontLarge = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_LARGE);

	private static Font fontMedium = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private static Font fontSmall = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	private ImageWidget topBar = null;

	private TextLabel scoreLabel = null;

	private ImageWidget bottomBar = null;

	private TextLabel livesLabel = null;

	private TextLabel timeLabel = null;

	private TextLabel multiplierLabel = null;

	private Panel topPanel = new Panel(null);

	private Panel bottomPanel = new Panel(null);

	private ImageWidget tiltIndicator;

	private Panel rootPanel = new Panel(null);

	private AccelerometerListener accelerometer = null;

	/**
	 * Index of the next loading step run by initNextStep.
	 */
	private int initStep = 0;

	/**
	 * Set by the last loading step; onVisibilityChanged ignores events until then.
	 */
	private boolean ready = false;

	/**
	 * Sound ids picked at random by playRandomSound.
	 */
	private int[] spawnTypes = { 0, 1, 2, 3 };

	private float[] gravityVector = { 0.0F, 0.0F, 0.0F };

	public Game() {
		instance = this;
	}

	/**
	 * Start the splash screen and check whether the sensor API is available.
	 */
	public final void initSensors() {
		// Start the Splashscreen
		setScreenState(GAME_STATE_SPLASH);

		// The sensor API version property is present only on phones with that API, and later steps
		// create and use the accelerometer only in that case.
		if (System.getProperty("microedition.sensor.version") != null) {
			GameSettings.sensorApi = true;
			return;
		}
		GameSettings.sensorApi = false;
	}

	/**
	 * Needs setMode first, since the branch follows mode; the session chosen here is the one
	 * setScreenState(GAME_STATE_RUN) loads. Modes other than 2, 3 and 4 leave session unchanged.
	 */
	public final void loadLevel(int level) {
		currentLevel = level;
		switch (mode) {
		case QUICK_GAME:
			// a quick game plays a single level of the pack
			j.assertTrue(level >= 0 && level < levelPack.levels.size());
			// A quick game wraps one level of the pack in its own session, kept in
			// levelPack.quickGame.
			levelPack.quickGame = new QuickGameMode(levelPack.packName,
					level, levelPack.levels.get(level));
			session = levelPack.quickGame;
			needsRefresh = true;
			return;
		case 3:
			session = levelPack;
			session.setCurrentIndex(currentLevel);
			needsRefresh = true;
			// hasSavedGame reports false while savedPack is "-". syncGameState replaces it with
			// the session name.
			GameSettings.savedPack = "-";
			return;
		case 4:
			// continue the stored game
			session = levelPack;
			// Needs the GameSettings values read from the record store. needsRefresh is false, so
			// the reset when the run state starts keeps this score and these lives.
			int savedIndex = GameSettings.savedLevel;
			score = GameSettings.savedScore;
			lives = GameSettings.savedLives;
			session.setCurrentIndex(savedIndex);
			needsRefresh = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Return the current Screen State
	 */
	public final int getScreenState() {
		return screenState;
	}

	public final void lockInput() {
		inputLocked = true;
	}

	public final void unlockInput() {
		inputLocked = false;
	}

	public final void requestReset() {
		needsRefresh = true;
		pendingReset = true;
	}

	/**
	 * Update the currently running game state, based on the given time step.
	 * 
	 * @param dt
	 *            The time step.
	 */
	public final void updateFrame(float dt) {
		switch (screenState) {
		case GAME_STATE_SPLASH:
			splashTimer -= dt;
			// initNextStep is evaluated first, so one loading step runs every frame even while the
			// timer still counts; it first returns true on its 11th call.
			if (initNextStep() && splashTimer < 0.0F) {
				started = true;
				// If either phone setting 1 or 5 reads 1 at start, music and sfx are turned off;
				// settingChanged watches the same two keys later.
				if (Setting.getSetting(1) == 1 || Setting.getSetting(5) == 1) {
					GameSettings.music = false;
					GameSettings.sfx = false;
				}
				// need to subscribe to listener for silent mode change
				Setting.subscribeListener(this);
				// start overlay
				overlay.start();
				setScreenState(GAME_STATE_MENU);
				// release the splash image
				splashImage = null;
				return;
			}
			break;
		case GAME_STATE_MENU:
			// update the overlay / menu / notifications
			overlay.update(dt);
			return;
		case GAME_STATE_RUN: {
			if (!inputLocked) {
				// update the map collisions etc.
				collision.update(dt);
				// update the ball physics
				stepPhysics(dt);
				// update the map view
				mapRenderer.update(dt);
			}
			// update the overlay / menu / notifications
			overlay.update(dt);
			break;
		}
		default:
			break;
		}
	}

	public final void setMode(int gameMode) {
		mode = gameMode;
	}

	/**
	 * Set the game to another screen state, performing any necessary action for
	 * the new state.
	 */
	public final void setScreenState(int newState) {
		screenState = newState;
		switch (screenState) {
		case GAME_STATE_SPLASH:
			try {
				splashImage = Image.createImage("/splash1.png");
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		case GAME_STATE_MENU:
			// The accelerometer exists only when the sensor API was found, and it stops listening
			// outside the run state.
			if (GameSettings.sensorApi) {
				accelerometer.setListening(false);
				return;
			}
			break;
		case GAME_STATE_RUN:
			// The top panel is as tall as one theme sprite, and the bottom panel as tall as one
			// large plus one small text line.
			int idleFrame = theme.getSpriteHeight(2588678);
			int panelHeight = fontFor(0).getHeight() + fontFor(2).getHeight();

			topPanel = new Panel(overlay);
			topPanel.setBounds(0, 0, 240, idleFrame);
			topPanel.setPadding(0, 0, 240, 320);
			topPanel.setBackgroundColor(0, 140);

			bottomPanel = new Panel(overlay);
			bottomPanel.setBounds(0, 0, 240, panelHeight);
			bottomPanel.setPadding(0, 0, 240, 320);
			bottomPanel.setBackgroundColor(0, 140);

			topBar = new ImageWidget(null);
			topBar.show(0, 2670598);

			scoreLabel = new TextLabel(null, "000000", fontFor(0), 16777215, 36);

			bottomBar = new ImageWidget(null);
			bottomBar.show(0, 2752518);

			livesLabel = new TextLabel(null, "003", fontFor(0), 16777215, 40);

			timeLabel = new TextLabel(null, "00:00:0", fontFor(0), 16777215, 10);

			multiplierLabel = new TextLabel(null, "", fontFor(0), 16777215, 6);

			bottomPanel.add(topBar, 20, 3, 1);
			bottomPanel.add(scoreLabel, 36, 3, 0);
			bottomPanel.add(bottomBar, 24, -3, 1);
			bottomPanel.add(livesLabel, 40, -3, 0);
			topPanel.add(timeLabel, 10, -3, 0);
			topPanel.add(multiplierLabel, 6, 3, 0);

			tiltIndicator = new ImageWidget(null);
			tiltIndicator.setPadding(0, 0, 240, 320);
			tiltIndicator.markResolved(true);

			rootPanel.setBounds(0, 0, 240, 320);

			// Fills the labels from the saved values first; resetRound then sets score 0 and
			// numBalls lives when needsRefresh is true.
			setScore(GameSettings.savedScore);
			setLives(GameSettings.savedLives);

			// reset the field state and place the ball at the start position
			resetRound(needsRefresh);
			if (GameSettings.sensorApi) {
				accelerometer.setListening(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes every child of rootPanel, including dialogs added by showDialog.
	 */
	public final void repaintRoot() {
		if (rootPanel != null) {
			rootPanel.clear();
		}
	}

	/**
	 * Set the current level progress sub state, performing any necessary action
	 * for the entered state.
	 */
	private void setSubState(int newState) {
		// Each substate change draws the ball over the map and clears rootPanel, which removes any
		// dialog still showing. States 5 and 7 put the ball under the map (grounded) again.
		ball.updateGrounded(false);
		repaintRoot();
		subState = newState;
		switch (subState) {
		// Shows the "level NN" intro dialog; stepPhysics leaves this state after 2 s.
		case 0:
			showMessage(0);
			return;
		case 3:
			return;
		case 5:
			ball.updateGrounded(true);
			// With no lives left no dialog is shown, because handleCollisions has already switched
			// the overlay to its game-over state.
			if (lives > 0) {
				showMessage(3);
				return;
			}
			break;
		case 7:
			ball.updateGrounded(true);
			mapRenderer.start(0.8F);
			break;
		// The "level completed" dialog stays up through the 2 s wait in stepPhysics.
		case 8:
			showMessage(1);
			return;
		default:
			break;
		}
	}

	/**
	 * Paint the game with the given graphics object.
	 * 
	 * @param g
	 *            A graphics object.
	 */
	public final void paintScreen(Graphics g) {
		// Painting goes back to front, so the overlay always ends up on top.
		switch (screenState) {
		case GAME_STATE_SPLASH:
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			// Anchor 3 is HCENTER plus VCENTER, which centres the splash on the middle of the
			// 240×320 screen.
			g.drawImage(splashImage, 120, 160, 3);
			return;
		case GAME_STATE_MENU:
			overlay.render(g);
			return;
		case GAME_STATE_RUN:
			// paint the map first, since first stacked
			if (mapRenderer != null)
				mapRenderer.render(g);
			rootPanel.paint(g, 0, 0);
			// paint the status/timebar/lives
			topPanel.paint(g, 0, 0);
			// Anchors the bottom panel so its lower edge meets the bottom of the screen.
			bottomPanel.paint(g, 0, 320 - bottomPanel.getHeight());
			tiltIndicator.paint(g, 0, 0);
			// add overlay
			overlay.render(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Push certain properties from the level session to the {@link GameSettings}
	 */
	private void syncGameState() {
		// Copies the session position, score and lives into GameSettings; they reach the record
		// store only when saveGame runs.
		GameSettings.savedPack = session.getName();
		GameSettings.savedLevel = session.getCurrentIndex();
		GameSettings.savedScore = score;
		GameSettings.savedLives = lives;
	}

	/**
	 * "-" is the marker for no saved game; loadLevel mode 3, a finished pack and a lost game write
	 * it.
	 */
	public static boolean hasSavedGame() {
		if (!GameSettings.savedPack.equals("-")) {
			return true;
		}
		return false;
	}

	/**
	 * Reset the game world and state, the score and lives only if full is set.
	 */
	private void resetRound(boolean full) {
		// The collision map loads before the renderer, which gets the resolver. The ball then
		// starts at the centre of the cursor cell, e.g. column 3, row 7 gives (3.5, 7.5), 10 units
		// above the field.
		collision.load(session.getCurrentLevel());
		mapRenderer.setup(session.getCurrentLevel(), ball, collision);
		Cell cursor = session.getCurrentLevel().getCursor();
		placeBall(new PointF(cursor.column + 0.5F, cursor.row + 0.5F));
		setSubState(0);
		stateTimer = 0.0F;
		idleTimerA = 3600.0F;
		idleTimerB = 3600.0F;
		metalTimer = 3600.0F;
		sizeTimer = 3600.0F;

		// setTimer, setMultiplier, setScore and setLives write to labels, so the run state must
		// have built them before this runs.
		setTimer(0.0F);
		inputLocked = false;
		ballLost = false;
		pendingReset = false;
		setMultiplier(1);

		if (full) {
			setScore(0);
			setLives(numBalls);
		}
		maxHeight = 0;
	}

	/**
	 * Pads to two digits, e.g. 3 lives show as "03" and 12 as "12".
	 */
	private void setLives(int value) {
		lives = value;
		livesLabel.setText(lives > 9 ? new StringBuffer().append("")
				.append(lives).toString() : new StringBuffer().append("0")
				.append(lives).toString());
	}

	/**
	 * Left-pads to six digits, e.g. 1234 becomes "001234"; a score of seven or more digits gets a
	 * negative length and no padding.
	 */
	private void setScore(int value) {
		score = value;
		int length = 6 - new StringBuffer().append("").append(score).toString()
				.length();
		scoreBuffer.delete(0, scoreBuffer.length());
		for (int i = 0; i < length; i++) {
			scoreBuffer.append('0');
		}
		scoreBuffer.append(score);
		scoreLabel.setText(scoreBuffer.toString());
	}

	/**
	 * Formats as mm:ss.s cut to 7 characters. Example: 75.25 s gives minutes 1 and seconds 15.25,
	 * so "01:15.25" is cut to "01:15.2"; 5.0 s gives "00:05.0".
	 */
	private void setTimer(float value) {
		elapsedTime = value;
		int minutes = (int) elapsedTime / 60;
		float seconds = elapsedTime - minutes * 60;
		timeBuffer.delete(0, timeBuffer.length());
		if (minutes > 9) {
			timeBuffer.append(minutes);
		} else {
			timeBuffer.append('0');
			timeBuffer.append(minutes);
		}
		timeBuffer.append(':');
		if (seconds >= 10.0F) {
			timeBuffer.append(seconds);
		} else {
			timeBuffer.append('0');
			timeBuffer.append(seconds);
		}
		if (timeBuffer.length() > 7)
			timeBuffer.delete(7, timeBuffer.length());
		timeLabel.setText(timeBuffer.toString());
	}

	/**
	 * Update the game physics based on the time step given in seconds.
	 * 
	 * @param dt
	 *            The time step in seconds.
	 */
	private void stepPhysics(float dt) {
		// The drag coefficient gk differs by ball state: state 1 gives 0.6/0.6 = 1.0, state 2
		// gives 0.4/0.6 ≈ 0.67, state 3 gives 0.5/0.8 = 0.625, and any other state 0.5/0.6 ≈ 0.83.
		float prob = 3 == ball.getState() ? 0.8F : 0.6F;
		float drag;
		if (1 == ball.getState()) {
			drag = 0.6F;
		} else if (2 == ball.getState()) {
			drag = 0.4F;
		} else {
			drag = 0.5F;
		}
		float gk = drag / prob;
		// A multiplier above 1 lasts only while boostTimer, set to 5 s by a multiplier tile, has
		// time left.
		if (multiplier > 1) {
			boostTimer -= dt;
			if (boostTimer < 0.0F) {
				setMultiplier(1);
				boostTimer = 0.0F;
			}
		}
		idleTimerA += dt;
		idleTimerB += dt;
		metalTimer += dt;
		sizeTimer += dt;
		stateTimer += dt;
		switch (subState) {
		case 0:
			// After 2 s the intro moves to state 1 and falls through, so the same frame also
			// updates the trail point.
			if (stateTimer > 2.0F) {
				setSubState(1);
				stateTimer = 0.0F;
			} else {
				trailPoint.x = ball.position.x;
				trailPoint.y = ball.position.y;
				mapRenderer.centerOnPlayer();
				break;
			}
			// fall through
		case 1:
		case 2:
			// After waiting some time, the ball autolaunches
			if (stateTimer > 1.5F) {
				setSubState(3);
				stateTimer = 0.0F;
			}
			trailPoint.x = ball.position.x;
			trailPoint.y = ball.position.y;
			break;
		case 3:
			// Launch drop: only vertical motion, starting 10 units up with acceleration -35.56, so
			// the first landing comes after about sqrt(2·10/35.56) ≈ 0.75 s. That landing starts
			// free play with the clock at zero.
			ball.velocity.z += ball.acceleration.z * dt;
			ball.position.z += ball.velocity.z * dt;
			if (ball.position.z < 0.0F) {
				handleCollisions();
				setSubState(4);
				setTimer(0.0F);
			}
			trackTrail(dt);
			break;
		// Horizontal motion has a quadratic drag of gk times speed
		// squared that works against the direction of travel.
		case 4: {
			// Example: vx = 4 with no tilt and gk ≈ 0.83 slows by 0.83·16 ≈ 13.3 units per second
			// squared; the sign factor keeps the drag against the motion.
			float vx = ball.velocity.x;
			ball.velocity.x += (ball.acceleration.x - FastMath.signum(ball.velocity.x)
					* gk * (vx * vx)) * dt;
			float vy = ball.velocity.y;
			ball.velocity.y += (ball.acceleration.y - FastMath.signum(ball.velocity.y)
					* gk * (vy * vy)) * dt;
			ball.velocity.z += ball.acceleration.z * dt;
			ball.position.x += ball.velocity.x * dt;
			ball.position.y += ball.velocity.y * dt;
			ball.position.z += ball.velocity.z * dt;
			// handleCollisions puts the ball back to z = 0 with a bounce velocity, or switches to
			// a falling or exploding substate.
			if (ball.position.z < 0.0F) {
				handleCollisions();
			}
			// update the fake ball orientation
			rotationDelta.set(0.0F, -ball.velocity.y / 0.55F,
					ball.velocity.x / 0.55F, 0.0F);
			Quaternion delta = rotationDelta;
			Quaternion current = orientation;
			Quaternion product = new Quaternion();
			// Hamilton product delta × current. Scaled by 0.03·dt and added to orientation, it is
			// one Euler step of the rotation, which is then normalised.
			product.w = delta.w * current.w - delta.x * current.x - delta.y
					* current.y - delta.z * current.z;
			product.x = delta.w * current.x + current.w * delta.x + delta.y
					* current.z - current.y * delta.z;
			product.y = delta.w * current.y + current.w * delta.y + delta.z
					* current.x - current.z * delta.x;
			product.z = delta.w * current.z + current.w * delta.z + delta.x
					* current.y - current.x * delta.y;
			tempRotation = product;
			tempRotation.scale(0.03F);
			tempRotation.scale(dt);
			Quaternion step = new Quaternion();
			step.w = tempRotation.w;
			step.x = tempRotation.x;
			step.y = tempRotation.y;
			step.z = tempRotation.z;
			orientation.w += step.w;
			orientation.x += step.x;
			orientation.y += step.y;
			orientation.z += step.z;
			// normalize the new rotation to fight rounding artifacts
			float length = (float) Math.sqrt(orientation.x * orientation.x
					+ orientation.y * orientation.y + orientation.z
					* orientation.z + orientation.w * orientation.w);
			// 1.192093e-07 is the float epsilon; a shorter quaternion is left as it is so the
			// division cannot blow up.
			if (length > 1.192093e-07F) {
				float inverse = 1.0F / length;
				orientation.x *= inverse;
				orientation.y *= inverse;
				orientation.z *= inverse;
				orientation.w *= inverse;
			}
			// convert the orientation to axis and angle
			float sinSq = orientation.x * orientation.x + orientation.y
					* orientation.y + orientation.z * orientation.z;
			float angle;
			if (sinSq != 0.0F) {
				double cosHalf = orientation.w;
				double halfAngle;
				// Since sinHalf is a square root it is never negative, so halfAngle =
				// atan2(sinHalf, cosHalf) falls in [0, π]. Example: w = 0.7071 gives sinHalf
				// 0.7071, halfAngle π/4, and a spin of 90°.
				if (!Double.isNaN(cosHalf) && !(Math.abs(cosHalf) > 1.0)) {
					double sinHalf = Math.sqrt(1.0 - cosHalf * cosHalf);
					// atan2(sinHalf, cosHalf)
					atan2: {
						if (!Double.isNaN(sinHalf) && !Double.isNaN(cosHalf)) {
							if (Double.isInfinite(sinHalf)) {
								if (sinHalf > 0.0) {
									if (Double.isInfinite(cosHalf)) {
										halfAngle = cosHalf > 0.0 ? 0.7853981633974483
												: 2.356194490192345;
										break atan2;
									}
									if (cosHalf != 0.0) {
										halfAngle = 1.5707963267948966;
										break atan2;
									}
								} else {
									if (Double.isInfinite(cosHalf)) {
										halfAngle = cosHalf > 0.0 ? -0.7853981633974483
												: -2.356194490192345;
										break atan2;
									}
									if (cosHalf != 0.0) {
										halfAngle = -1.5707963267948966;
										break atan2;
									}
								}
							} else if (sinHalf == 0.0) {
								if (cosHalf > 0.0) {
									halfAngle = sinHalf;
									break atan2;
								}
								if (cosHalf < 0.0) {
									halfAngle = Math.PI;
									break atan2;
								}
							} else if (Double.isInfinite(cosHalf)) {
								if (cosHalf > 0.0) {
									if (sinHalf > 0.0) {
										halfAngle = 0.0;
										break atan2;
									}
									if (sinHalf < 0.0) {
										halfAngle = -0.0;
										break atan2;
									}
								} else {
									if (sinHalf > 0.0) {
										halfAngle = Math.PI;
										break atan2;
									}
									if (sinHalf < 0.0) {
										halfAngle = -Math.PI;
										break atan2;
									}
								}
							} else if (cosHalf == 0.0) {
								if (sinHalf > 0.0) {
									halfAngle = 1.5707963267948966;
									break atan2;
								}
								if (sinHalf < 0.0) {
									halfAngle = -1.5707963267948966;
									break atan2;
								}
							}
							double result;
							// The atan of the smaller ratio is taken, and the other case uses π/2
							// minus it; a negative cosHalf then moves the result by π into the
							// right quadrant.
							if (Math.abs(cosHalf) > Math.abs(sinHalf)) {
								result = FastMath.atan(sinHalf / cosHalf);
							} else {
								double inverseAngle = FastMath.atan(cosHalf / sinHalf);
								if (inverseAngle < 0.0) {
									result = -1.5707963267948966 - inverseAngle;
								} else {
									result = 1.5707963267948966 - inverseAngle;
								}
							}
							if (cosHalf < 0.0) {
								if (sinHalf < 0.0) {
									result -= Math.PI;
								} else {
									result += Math.PI;
								}
							}
							halfAngle = result;
						} else {
							halfAngle = Double.NaN;
						}
					}
				} else {
					halfAngle = Double.NaN;
				}
				angle = (float) (2.0 * halfAngle);
				// Divides the vector part by sin of the half angle to get the unit axis.
				float inverseLength = (float) (1.0 / Math.sqrt(sinSq));
				axisVector.set(orientation.x * inverseLength, orientation.y
						* inverseLength, orientation.z * inverseLength);
			} else {
				angle = 0.0F;
				axisVector.set(0.0F, 0.0F, 0.0F);
			}
			spinAngle = angle;
			spinAngle = (float) (180.0F * spinAngle / Math.PI);

			// States 1 and 2 are timed by sizeTimer, state 3 by metalTimer.
			if (1 != ball.getState() && 2 != ball.getState()) {
				if (3 == ball.getState() && metalTimer > 14.549999F) {
					// After about 14.55 s in state 3 (or, below, in state 1 or 2), the ball drops
					// back to its normal state.
					ball.setNormalState();
					metalTimer = 0.0F;
					sfxPlayer.playSound(10);
				}
			} else if (sizeTimer > 14.549999F) {
				ball.setNormalState();
				targetRoll = 0.0F;
				sizeTimer = 0.0F;
				if (2 == ball.getState()) {
					sfxPlayer.playSound(8);
				} else {
					sfxPlayer.playSound(6);
				}
			}
			// ease in/out of rolling animation
			if (rollSpeed < targetRoll) {
				rollSpeed = Math.min(targetRoll, rollSpeed + dt / 3.0F);
			} else if (rollSpeed > targetRoll) {
				rollSpeed = Math.max(targetRoll, rollSpeed - dt / 3.0F);
			}
			// update the ball trail
			trackTrail(dt);
			// The level clock advances only in free play, so intro, drop and dialogs do not count
			// toward the time bonus.
			setTimer(elapsedTime + dt);
			break;
		}
		case 5:
			// the ball falls into the hole
			ball.position.z -= 10.0F * dt;
			trackTrail(dt);
			if (ball.position.z < -15.0F) {
				if (ballLost)
					setSubState(9);
				else
					setSubState(7);
				stateTimer = 0.0F;
			}
			break;
		case 6:
			trackTrail(dt);
			// Gives the explosion 0.6 s before the respawn or game-over path.
			if (stateTimer > 0.6F) {
				collision.findTopCell();
				if (ballLost)
					setSubState(9);
				else
					setSubState(7);
				stateTimer = 0.0F;
			}
			break;
		case 7:
			// The 0.8 s wait matches the map pan started when entering state 7. After it,
			// the ball is respawned and waits in state 2.
			if (stateTimer < 0.8F) {
				collision.findTopCell();
				break;
			}
			placeBall(collision.findTopCell());
			setSubState(2);
			stateTimer = 0.0F;
			break;
		case 8:
			// After the dialog has shown for 2 s, the score is recorded and the session tries to
			// advance. If it cannot, the pack is finished: the game ends with overlay state 12 and
			// the position returns to level 0. The record store is written either way.
			if (stateTimer > 2.0F && !ballLost && !pendingReset) {
				session.recordScore(score);
				if (session.nextLevel()) {
					setSubState(10);
					overlay.handleCommand(22, -1);
					syncGameState();
				} else {
					ballLost = true;
					rootPanel.clear();
					overlay.setState(12);
					session.setCurrentIndex(0);
					if (session == levelPack) {
						GameSettings.savedPack = "-";
					}
				}
				try {
					saveGame();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// pending reset so initialize the level
		if (pendingReset) {
			resetRound(needsRefresh);
			setSubState(0);
			pendingReset = false;
			stateTimer = 0.0F;
		}
		/* Finally update the ball position and rotation from physics */
		ball.applyOrientation();
	}

	/**
	 * Restart the current level, keeping score and lives.
	 */
	public final void restartLevel() {
		// needsRefresh false keeps score and lives. The reset itself runs inside stepPhysics, so
		// it waits while input is locked.
		pendingReset = true;
		needsRefresh = false;
		syncGameState();
	}

	/**
	 * Handle the landing of the ball: evaluate the hit tiles, update score,
	 * lives, sounds and the bounce of the ball.
	 */
	private void handleCollisions() {
		// The default bounce keeps half the ground velocity and goes up at 26.67. Against gravity
		// of -35.56 that peaks at 26.67²/(2·35.56) = 10 units after 0.75 s, so each bounce is in
		// the air for 1.5 s.
		Vector3f bounce = new Vector3f(0.5F * ball.velocity.x,
				0.5F * ball.velocity.y, 26.666668F);
		// findHit fills this with up to four tile flag words and returns how many it wrote.
		int[] hits = new int[4];
		int hitCount = collision.findHit(ball.position, ball, hits);
		int scoreModifier = 0;
		int colCount = 0;
		boolean specialHit = false;
		boolean isMetal = 3 == ball.getState();
		// did the ball collide with anything?
		if (hitCount > 0) {
			boolean firstForce = true;
			int jumpChange = 0;
			int sizeChange = 0;
			boolean hitReset = false;
			boolean exploded = false;
			boolean hitExit = false;
			boolean hitSlider = false;
			int metalCount = 0;
			int livesUp = 0;
			for (int i = 0; i < hitCount; i++) {
				int flags = hits[i];
				// The low five bits are the tile type, bits 5 to 7 a data value from 0 to 7, and
				// bit 24 set means the tile gives no point. Example: flags 0x47 is type 7 with
				// data 2.
				int type = flags & 0x1f;
				int hitData = (flags & 0xe0) >> 5;
				boolean addPoint = 0 == (flags & 0x1000000);
				// Non-solid tiles are counted so the metal ball can score 3 per tile below.
				if (!CollisionResolver.isSolidTile(type))
					++colCount;
				switch (type) {
				case 2:
				case 3:
					specialHit = true;
					addPoint = false;
					// Type 2 adds and type 3 subtracts the level step count picked by the data
					// bits, and neither earns the usual point.
					scoreModifier += 3 == type ? -Level.stepCounts[hitData]
							: Level.stepCounts[hitData];
					break;
				case 4:
					hitSlider = true;
					break;
				case 5:
					jumpChange++;
					break;
				case 6:
					jumpChange--;
					break;
				case 7:
					// the first deflecting tile replaces the horizontal bounce
					if (firstForce) {
						bounce.x = 0.0F;
						bounce.y = 0.0F;
						firstForce = false;
					}
					bounce.add(Level.offsets[hitData]);
					break;
				case 8:
					hitReset = true;
					break;
				case 9:
					ball.setLocked(true);
					exploded = true;
					break;
				case 10:
					sizeChange++;
					break;
				case 11:
					sizeChange--;
					break;
				case 12:
					metalCount++;
					break;
				case 13:
					// Extra life
					setLives(lives + 1);
					break;
				case 14:
					specialHit = true;
					// x2 x3 or x5, lasts for 5 seconds
					boostTimer = 5.0F;
					switch (hitData) {
					case 0:
						setMultiplier(multiplier << 1);
						break;
					case 1:
						setMultiplier(multiplier * 3);
						break;
					case 2:
						setMultiplier(multiplier * 5);
						break;
					default:
						break;
					}
					break;
				case 15:
					livesUp++;
					break;
				case 17:
					hitExit = true;
					break;
				default:
					break;
				}
				// Every hit tile not marked otherwise adds one base point.
				if (addPoint)
					scoreModifier++;
			}
			if (multiplier > 100)
				setMultiplier(100);
			// Example: the height record going from 5 to 9 gives a gain of 4, which is above 3, so
			// it scores 8; a gain from 5 to 7 scores 2.
			int prevHeight = maxHeight;
			maxHeight = Math.max(maxHeight, (int) ball.position.y);
			int heightDiff = maxHeight - prevHeight;
			if (heightDiff > 0) {
				if (heightDiff > 3)
					setScore(score + heightDiff * 2);
				else
					setScore(score + heightDiff);
			}
			// An exploding tile costs a life whatever else was hit and skips scoring and the
			// bounce; substate 6 waits before respawning.
			if (exploded) {
				vibrate(500);
				if (3 == ball.getState())
					sfxPlayer.playSound(9);
				else
					playRandomSound();
				sfxPlayer.playSound(7);
				setSubState(6);
				stateTimer = 0.0F;
				idleTimerA = 0.0F;
				setMultiplier(1);
				boostTimer = 0.0F;
				setLives(lives - 1);
			} else {
				if (hitExit) {
					vibrate(200);
					if (3 == ball.getState())
						sfxPlayer.playSound(9);
					else
						playRandomSound();
					stateTimer = 0.0F;
					idleTimerA = 0.0F;
					// When the level has no time limit the -1 stays, and no bonus is added or
					// shown.
					timeBonus = -1;
					if (session.getCurrentLevel().getTimeLimit() > 0) {
						// The time limit is in seconds. For example, a limit of
						// 60 with 42.5 s elapsed gives (60 - 42.5) × 10 = 175 points, capped at
						// 1000. A value of -1 means no bonus and no bonus line in the dialog.
						timeBonus = (int) ((session.getCurrentLevel().getTimeLimit() - elapsedTime) * 10.0F);
						timeBonus = Math.min(1000, timeBonus);
					}
					if (timeBonus > 0) {
						setScore(score + timeBonus);
					}
					setSubState(8);
					setMultiplier(1);
				} else {
					// A reset tile returns the ball to its normal state, with sounds picked by the
					// state it leaves.
					if (hitReset) {
						vibrate(50);
						if (3 == ball.getState()) {
							sfxPlayer.playSound(9);
							sfxPlayer.playSound(10);
							metalTimer = 0.0F;
						} else if (0 != ball.getState()) {
							playRandomSound();
							if (1 == ball.getState()) {
								sfxPlayer.playSound(8);
							} else {
								sfxPlayer.playSound(6);
							}
							targetRoll = 0.0F;
							sizeTimer = 0.0F;
						} else {
							playRandomSound();
						}
						ball.setNormalState();
					} else {
						// A metal tile ends any size state and starts a new metal period.
						if (metalCount > 0) {
							if (1 == ball.getState() || 2 == ball.getState()) {
								targetRoll = 0.0F;
								sizeTimer = 0.0F;
							}
							sfxPlayer.playSound(11);
							if (isMetal)
								sfxPlayer.playSound(9);
							else
								playRandomSound();
							ball.setMetalState();
							metalTimer = 0.0F;
						}
						if (!isMetal && hitSlider)
							sfxPlayer.playSound(5);
						// This tests the state after any metal tile, so a ball turned metal on
						// this landing takes the final vibrate-only branch.
						if (3 != ball.getState()) {
							vibrate(50);
							playRandomSound();
							if (sizeChange > 0 && 1 != ball.getState()) {
								sizeTimer = 0.0F;
								targetRoll = 0.1F;
								ball.setInflatedState();
								sfxPlayer.playSound(8);
							}
							if (sizeChange < 0 && 2 != ball.getState()) {
								sizeTimer = 0.0F;
								targetRoll = -0.1F;
								ball.setDeflatedState();
								sfxPlayer.playSound(6);
							}
						} else if (isMetal) {
							vibrate(100);
							// Sound 4 plays when some hit tile was neither a metal tile nor a type
							// 15 tile.
							if (hitCount != metalCount + livesUp)
								sfxPlayer.playSound(4);
							if (metalCount == 0 && livesUp > 0)
								sfxPlayer.playSound(9);
						} else {
							vibrate(50);
						}
					}
					// Jump tiles change the upward speed by 2.67, a tenth of the 26.67 base; only
					// the sign of the net count matters.
					if (jumpChange > 0) {
						bounce.z += 2.6666667F;
					} else if (jumpChange < 0) {
						bounce.z -= 2.6666667F;
					}
					// A metal ball scores a flat 3 per non-solid tile, and special tiles lose
					// their effect on the combo rule.
					if (3 == ball.getState()) {
						scoreModifier = colCount * 3;
						specialHit = false;
					}
					// Example: 3 base points at multiplier 2 give 6; three tiles at once double it
					// to 12, four quadruple it to 24.
					int pointCount = scoreModifier * multiplier;
					// bonus for hitting three or four tiles at once
					if (!specialHit && pointCount > 0) {
						if (hitCount == 3)
							pointCount <<= 1;
						else if (hitCount == 4)
							pointCount <<= 2;
					}
					// The score never goes below zero, even when type 3 tiles subtract more than
					// was earned.
					setScore(Math.max(0, score + pointCount));
				}
				ball.position.z = 0.0F;
				idleTimerB = 0.0F;
				ball.velocity.set(bounce.x, bounce.y, bounce.z);
			}
		} else {
			// the ball missed the field
			Vector3f offset = new Vector3f();
			vibrate(300);
			// The ball missed every tile; resolveCollision gives an offset, the ball is moved by
			// it, then it loses a life and falls in substate 5.
			collision.resolveCollision(ball.position, offset);
			ball.position.add(offset);
			rollSpeed = 0.0F;
			stateTimer = 0.0F;
			idleTimerA = 0.0F;
			setMultiplier(1);
			boostTimer = 0.0F;
			setLives(lives - 1);
			setSubState(5);
		}
		// Checked after both branches, so losing the last life by explosion or by falling ends the
		// game and stops the level-complete step.
		if (lives <= 0) {
			session.recordScore(score);
			if (session == levelPack)
				GameSettings.savedPack = "-";
			ballLost = true;
			overlay.setState(11);
		}
	}

	/**
	 * Track the ball location with the trail point. The point follows the ball
	 * in x and rises towards the maximum y of the ball.
	 * 
	 * @param dt
	 *            The time step in seconds.
	 */
	private void trackTrail(float dt) {
		// Example: the ball 2 units above the point with dt = 0.05 lifts the point by 1.5·0.05·4 =
		// 0.3, so it closes large gaps faster; it never moves down.
		trailPoint.x = ball.position.x;
		if (ball.position.y > trailPoint.y) {
			float d = ball.position.y - trailPoint.y;
			trailPoint.y += 1.5F * dt * (d * d);
		}
	}

	/**
	 * Place the ball at the given position in level cell coordinates and reset
	 * its orientation and motion.
	 * 
	 * @param pos
	 *            The new position of the ball.
	 */
	private void placeBall(PointF pos) {
		// Starts 10 units up at rest with gravity -35.56 along z, the drop that substate 3 plays
		// out.
		ball.setLocked(false);

		ball.position.set(pos.x, pos.y, 10.0F);
		orientation.set(1.0F, 0.0F, 0.0F, 0.0F);

		ball.velocity.set(0.0F, 0.0F, 0.0F);
		ball.acceleration.set(0.0F, 0.0F, -35.555557F);

		ball.setNormalState();
		mapRenderer.reset();

		rollSpeed = 0.0F;
		targetRoll = 0.0F;
		spinAngle = 0.0F;
	}

	/**
	 * Vibrate the handheld for the given time span. If vibration is not
	 * enabled, this method is ignored.
	 * 
	 * @param time
	 *            The time to vibrate in milliseconds.
	 * @see GameSettings#vibration
	 */
	public static void vibrate(int time) {
		// Starts the vibration at intensity 50 for the given milliseconds; a failure is only
		// printed.
		if (GameSettings.vibration) {
			try {
				DeviceControl.startVibra(50, time);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Frames change only during free play; parameters outside 0 to 7 show nothing.
	 */
	public final void setTiltColor(int param) {
		if (screenState == GAME_STATE_RUN && subState == 4) {
			switch (param) {
			case 0:
				tiltIndicator.show(0, 3162113);
				return;
			case 1:
				tiltIndicator.show(0, 2998273);
				return;
			case 2:
				tiltIndicator.show(0, 2834433);
				return;
			case 3:
				tiltIndicator.show(0, 3244033);
				return;
			case 4:
				tiltIndicator.show(0, 2916353);
				return;
			case 5:
				tiltIndicator.show(0, 3080193);
				return;
			case 6:
				tiltIndicator.show(0, 3325953);
				return;
			case 7:
				tiltIndicator.show(0, 3407873);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Parameters 0 and 1 push along -y and +y, 2 and 3 along -x and +x, each with 5.3.
	 * onAcceleration writes the same fields, so the later call wins.
	 */
	public final void tiltBall(int param) {
		if (screenState != GAME_STATE_RUN)
			return;
		switch (param) {
		case 0:
			ball.acceleration.y = -5.3F;
			return;
		case 1:
			ball.acceleration.y = 5.3F;
			return;
		case 2:
			ball.acceleration.x = -5.3F;
			return;
		case 3:
			ball.acceleration.x = 5.3F;
			break;
		default:
			break;
		}
	}

	/**
	 * Clears only the axis of the released direction, so holding x and y tilts at once works.
	 */
	public final void releaseTilt(int param) {
		if (screenState != GAME_STATE_RUN)
			return;
		switch (param) {
		case 0:
		case 1:
			ball.acceleration.y = 0.0F;
			break;
		case 2:
		case 3:
			ball.acceleration.x = 0.0F;
			break;
		default:
			break;
		}
		tiltIndicator.clearFrame();
	}

	/**
	 * Ignored during the splash, since the overlay is only created in loading step 8.
	 */
	public final void onPointerPressed(int px, int py) {
		if (screenState != GAME_STATE_SPLASH) {
			overlay.onPointerPressed(px, py);
		}
	}

	public final void onPointerDragged(int px, int py) {
		if (screenState != GAME_STATE_SPLASH) {
			overlay.onPointerDragged(px, py);
		}
	}

	public final void onPointerReleased(int px, int py) {
		if (screenState != GAME_STATE_SPLASH) {
			overlay.onPointerReleased(px, py);
		}
	}

	/**
	 * Any size besides 1 and 2 gets the large font.
	 */
	public static Font fontFor(int size) {
		switch (size) {
		case 0:
			return fontLarge;
		case 1:
			return fontMedium;
		case 2:
			return fontSmall;
		default:
			return fontLarge;
		}
	}

	/**
	 * Set the multiplier to the given value and update its label.
	 * 
	 * @param value
	 *            The new multiplier.
	 */
	private void setMultiplier(int value) {
		multiplier = value;
		// The label is null until the run state builds it; a value of 1 shows nothing and others
		// show as, e.g., "x3".
		if (multiplierLabel != null) {
			if (value != 1) {
				multiplierLabel
						.setText(new StringBuffer().append("x").append(value)
								.toString());
				return;
			}
			multiplierLabel.setText("");
		}
	}

	private void showMessage(int type) {
		switch (type) {
		case 0: {
			// Shows the one-based level number in two digits, e.g. index 0 gives "level 01" and
			// index 9 gives "level 10".
			String num = new StringBuffer().append("level ").append(
					session.getCurrentIndex() > 8 ? new StringBuffer().append(
							"").append(session.getCurrentIndex() + 1)
							.toString() : new StringBuffer().append("0").append(
							session.getCurrentIndex() + 1).toString())
					.toString();
			String info = null;
			if (mode == QUICK_GAME) {
				info = "quick game";
			}
			showDialog(num, info);
			return;
		}
		case 1: {
			String r = "level completed";
			String f;
			if (timeBonus > 0) {
				f = new StringBuffer().append("time bonus: ")
						.append(timeBonus).toString();
			} else {
				f = null;
			}
			showDialog(r, f);
			break;
		}
		case 3:
			showDialog("ball lost!", null);
			return;
		default:
			break;
		}
	}

	/**
	 * Exit the game after storing the settings.
	 */
	public final void exitGame() {
		// A failed save is only printed, and the game still exits.
		try {
			saveGame();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Setting.unSubscribeListener(this);
		PrismCanvas.peekInstance().exit();
	}

	/**
	 * Rewrites the whole stored state each time rather than updating single fields.
	 */
	private void saveGame() throws IOException {
		recordStore.open(RecordStoreHelper.recordStoreName);
		recordStore.beginWrite();
		writeStoredState();
		recordStore.commitWrite();
		recordStore.close();
	}

	private void writeStoredState() throws IOException {
		// Field order must stay the same as the read sequence in initNextStep step 0: three
		// booleans, the saved pack name, three ints, then a count followed by key/value pairs for
		// packScores and then for packProgress. If one side changes without the other, every later
		// field is read wrongly.
		recordStore.writeBoolean(GameSettings.sfx);
		recordStore.writeBoolean(GameSettings.vibration);
		recordStore.writeBoolean(GameSettings.music);
		recordStore.writeString(GameSettings.savedPack);
		recordStore.writeInt(GameSettings.savedLevel);
		recordStore.writeInt(GameSettings.savedLives);
		recordStore.writeInt(GameSettings.savedScore);

		int count;
		count = GameSettings.packScores.size();
		recordStore.writeInt(count);
		Enumeration keys;
		// A Hashtable enumerates in no fixed order; the reader puts each pair back by key, so
		// order does not matter.
		keys = GameSettings.packScores.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			recordStore.writeString(key);
			Integer value = (Integer) GameSettings.packScores.get(key);
			recordStore.writeInt(value.intValue());
		}

		count = GameSettings.packProgress.size();
		recordStore.writeInt(count);
		keys = GameSettings.packProgress.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			recordStore.writeString(key);
			Integer value = (Integer) GameSettings.packProgress.get(key);
			recordStore.writeInt(value.intValue());
		}
	}

	/**
	 * Show a menu dialog with the given title and optional text.
	 */
	private void showDialog(String title, String text) {
		Panel root = new Panel(overlay);
		root.setBounds(0, 0, 240, 320);
		root.setPadding(0, 0, 240, 320);

		Panel dialogRoot = new Panel(overlay);
		dialogRoot.setBounds(0, 147, 240, 50);

		TextLabel label = new TextLabel(null, title, fontFor(0), 0xFFFFFF, 3);
		label.setBounds(0, 0, 240, fontFor(0).getHeight());
		TextLabel textLabel = null;
		if (text != null) {
			textLabel = new TextLabel(null, text, fontFor(2), 0xFFFFFF, 17);
			textLabel.setBounds(0, 0, 240, fontFor(0).getHeight());
		}
		dialogRoot.add(label);
		if (text != null)
			dialogRoot.add(textLabel);
		GameScreen.layoutColumn(dialogRoot, 0);

		root.add(dialogRoot);

		ImageWidget frame = new ImageWidget(null);
		frame.show(1, 16941080);

		root.insert(frame, 0, 20, theme.getFrameX(16941080),
				theme.getFrameY(16941080));

		rootPanel.add(root);
	}

	/**
	 * Perform the next loading step; returns true once all steps are done.
	 */
	private boolean initNextStep() {
		// The steps depend on their order: step 0 loads settings before anything reads them, step
		// 1 creates the theme that steps 4, 6 and 7 preload into, and step 3 needs sensorApi from
		// initSensors.
		switch (initStep) {
		case 0:
			// data storage
			recordStore = RecordStoreHelper.getInstance();
			try {
				recordStore.open(RecordStoreHelper.recordStoreName);
				// An empty store is first filled with the current defaults, so the next start can
				// read it back.
				if (recordStore.getRecordCount() == 0) {
					recordStore.beginWrite();
					writeStoredState();
					recordStore.commitWrite();
				} else {
					recordStore.beginRead();
					GameSettings.sfx = recordStore.readBoolean();
					GameSettings.vibration = recordStore.readBoolean();
					GameSettings.music = recordStore.readBoolean();
					GameSettings.savedPack = recordStore.readString();
					GameSettings.savedLevel = recordStore.readInt();
					GameSettings.savedLives = recordStore.readInt();
					GameSettings.savedScore = recordStore.readInt();

					int count;
					count = recordStore.readInt();
					for (int counter0 = 0; counter0 < count; counter0++) {
						GameSettings.packScores.put(recordStore.readString(),
								new Integer(recordStore.readInt()));
					}

					count = recordStore.readInt();
					for (int counter0 = 0; counter0 < count; counter0++) {
						GameSettings.packProgress.put(recordStore.readString(),
								new Integer(recordStore.readInt()));
					}
					// A stored sfx flag is folded into music when loaded, so sfx is always false
					// after a load.
					if (GameSettings.sfx) {
						GameSettings.sfx = false;
						GameSettings.music = true;
					}
					recordStore.endRead();
				}
				recordStore.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// init the theme
			theme = SpriteBank.getInstance();
			theme.loadData();
			// create default ball
			ball = new Ball();
			// create collision resolver
			collision = new CollisionResolver();
			break;
		case 2:
			levelPack = new LevelPack("pack1", "/levels");
			// create default ball
			ball = new Ball();
			break;
		case 3:
			if (GameSettings.sensorApi) {
				// Only with the sensor API; every later use of the accelerometer is guarded by the
				// same flag.
				accelerometer = new AccelerometerListener(this);
			}
			break;
		case 4:
			// preload sprites
			theme.ensureSpriteLoaded(0);
			theme.ensureSpriteLoaded(4);
			theme.ensureSpriteLoaded(10);
			theme.ensureSpriteLoaded(11);
			theme.ensureSpriteLoaded(13);
			theme.ensureSpriteLoaded(1);
			break;
		case 5:
			// sfx and music
			sfxPlayer = SfxPlayer.getInstance();
			musicPlayer = MusicPlayer.getInstance();
			try {
				// Load failures are printed and the loop is still requested.
				musicPlayer.load(SoundPaths.paths[13], "audio/midi");
			} catch (MediaException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			musicPlayer.loopForever(-1);
			break;
		case 6:
			// preload the button frames
			theme.preloadFrame(16924695);
			theme.preloadFrame(16891925);
			theme.preloadFrame(16908310);
			theme.preloadFrame(17006620);
			theme.preloadFrame(17023005);
			theme.preloadFrame(17039390);
			break;
		case 7:
			// preload sprites
			theme.ensureSpriteLoaded(5);
			theme.ensureSpriteLoaded(6);
			break;
		case 8:
			// init the overlay
			overlay = new GameScreen();
			overlay.initPalette();
			break;
		case 9:
			rootPanel.setPadding(0, 0, 240, 320);
			// opening complete
			ready = true;
			break;
		default:
			break;
		}
		// Steps 0 to 9 return false; the 11th call sees initStep 10, returns true, and so does
		// every call after it.
		if (initStep++ > 9)
			return true;
		return false;
	}

	/**
	 * Visibility 0 stops the music. Visibility 1 leaves any pause in the run state, waits 500 ms,
	 * then reloads and restarts the track if music is on.
	 */
	public final void onVisibilityChanged(int visibility) {
		if (!ready)
			return;
		switch (visibility) {
		case 0:
			// halt games
			try {
				if (GameSettings.music) {
					musicPlayer.stopMusic();
				}
				return;
			} catch (MediaException e) {
				System.out.println("EVENT_PAUSE MediaException");
				e.printStackTrace();
				return;
			}
		case 1:
			if (screenState == GAME_STATE_RUN) {
				overlay.exitPause();
			}
			try {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (GameSettings.music) {
					try {
						musicPlayer.load(SoundPaths.paths[13], "audio/midi");
					} catch (MediaException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					musicPlayer.loopForever(-1);
					musicPlayer.playMusic();
				}
				return;
			} catch (MediaException e) {
				e.printStackTrace();
				break;
			}
		default:
			break;
		}
	}

	private void playRandomSound() {
		// Picks any of the four ids in spawnTypes with equal chance.
		int idx = random.nextInt(spawnTypes.length);
		sfxPlayer.playSound(spawnTypes[idx]);
	}

	/**
	 * Sent when the accelerometer values have changed; the x and y values
	 * drive the ball.
	 */
	public final void onAcceleration(float x, float y, float z) {
		// Readings are negated and scaled by 9.81 into the ball's x and y acceleration, e.g. x =
		// -0.5 gives 4.905; z is stored but not used.
		gravityVector[0] = -x;
		gravityVector[1] = -y;
		gravityVector[2] = -z;

		float u = 9.81F * gravityVector[0];
		float v = 9.81F * gravityVector[1];

		ball.acceleration.x = u;
		ball.acceleration.y = v;
	}

	public final void releaseAccelerometer() {
		if (accelerometer != null) {
			accelerometer.release();
		}
	}

	/**
	 * Exits only when the platform reports that the store page could be opened; otherwise the game
	 * keeps running.
	 */
	public final void openStore() {
		System.gc();
		// exit once the store page could be opened
		if (PrismCanvas.peekInstance().openUrl("http://store.ovi.mobi")) {
			releaseAccelerometer();
			Setting.unSubscribeListener(this);
			PrismCanvas.peekInstance().exit();
		}
		System.gc();
	}

	/**
	 * called when the phone settings change
	 */
	public final void settingChanged(int p1, int p2) {
		// The same two setting keys checked at start; the new value 1 is passed to the overlay as
		// true.
		if (p1 == 1 || p1 == 5) {
			switch (screenState) {
			case GAME_STATE_MENU:
			case GAME_STATE_RUN:
				overlay.onVisibilityChanged(p2 == 1);
				break;
			default:
				break;
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		// The exit command acts as the back key in the menu and run states and is ignored during
		// the splash.
		if (command.getCommandType() == Command.EXIT) {
			switch (screenState) {
			case GAME_STATE_SPLASH:
				return;
			case GAME_STATE_MENU:
				overlay.handleBackKey();
				return;
			case GAME_STATE_RUN:
				overlay.handleBackKey();
				break;
			default:
				break;
			}
		}
	}
}
