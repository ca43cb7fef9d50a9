/*
 * Runs the menu screens and the in-game overlay as a small state machine. setState clears the
 * widget tree under rootGroup and builds the tree for the new state. It queues an entry tween in
 * pendingActions and keeps the matching exit tween in pendingAnims. Widgets get command and
 * argument pairs through select, and those pairs match the cases of handleCommand, which chains
 * fades, state changes and game calls into pendingActions. update runs that queue one action at a
 * time, and render paints a changing menu background under rootGroup once initPalette has run.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class GameScreen extends Layout {
    /**
     * Starts at -1 so the first setState call, whatever its state, differs from it and builds a
     * screen. setState does nothing when asked for the state already shown.
     */
    private int currentState = -1;
    /**
     * Set when the in-game overlay (state 9) is built. The next root menu build reads it to start
     * the fade overlay fully opaque and fade it out, then clears it.
     */
    private boolean skipIntro = false;
    /**
     * Holds every widget of the current screen. setState clears it on each change and
     * handleCommand hides it while an exit or quit fade runs.
     */
    private Panel rootGroup;
    /**
     * Exit tweens of the current screen. handleCommand copies them into pendingActions before a
     * state change. setState empties it, and some commands empty it so that no slide-out runs
     * behind a fade.
     */
    private Vector pendingAnims;

    /**
     * One overlay shared by all screens. setState clears rootGroup, so each state that uses it
     * adds it again after its content. Fades tween it between 0 and 255, the same range given to
     * setAlpha.
     */
    private ColorOverlay fadeOverlay = null;
    private SpriteBank palette = SpriteBank.getInstance();
    /**
     * Null until initPalette fills it. render reads it only after colorsReady is set.
     */
    private int[] menuColors;
    /**
     * Becomes true at the end of initPalette and gates the menu background in render.
     */
    private boolean colorsReady = false;

    /**
     * Points at the sound item of the options or pause screen last built. The sound toggle and
     * onVisibilityChanged relabel it, so they rely on one of those screens having been built
     * first.
     */
    private ColoredWidget soundButton = null;

    /**
     * Set only while the pause menu exists. setState clears and drops it on any change.
     */
    private Panel pauseGroup = null;
    /**
     * Time of the last random background pick, in milliseconds from System.currentTimeMillis.
     */
    private long lastColorChangeMs = 0;
    private int colorIndex = 0;

    /**
     * Level chosen for the intro screen. Command 25 sets it, and state 13 and the back key pass it
     * on with command 7.
     */
    private int selectedLevel = -1;
    /**
     * FIFO of Animator actions. update ticks only the head, so queued fades, state switches and
     * commands run strictly one after another.
     */
    private Vector pendingActions;

    /**
     * -1 means no snapshot has been taken yet. onVisibilityChanged stores 1 or 0 here when called
     * with true and reads it when called with false.
     */
    private int savedSfxFlag = -1;
    private int savedMusicFlag = -1;

    public GameScreen() {
        pendingActions = new Vector();
        // The root covers the full 240 by 320 area. Its bounds and padding are both set to the
        // same rectangle.
        rootGroup = new Panel(this);
        rootGroup.setBounds(0, 0, 240, 320);
        rootGroup.setPadding(0, 0, 240, 320);
        // setCullHidden is set on the root, so the flag covers every screen that setState places
        // under it.
        rootGroup.setCullHidden(true);
        pendingAnims = new Vector();
        fadeOverlay = new ColorOverlay();
        fadeOverlay.setBounds(0, 0, 240, 320);
    }

    /**
     * Loads every frame the menus paint before they are shown, then sets colorsReady so render may
     * draw the background. It must run before the menu background can appear; until then render
     * draws only rootGroup.
     */
    public final void initPalette() {

        // Background frames cycled on the main menu
        menuColors = new int[]{
                17055775, 17072160, 17088545, 17104930,
                17121315, 17137700, 17154085, 17170470,
                17186855, 17203240, 17219625, 17236010,
                17252395, 17268780, 17285165, 17301550,
                17317935, 17334320, 17350705, 17367090,
                17383475, 17399860, 17416245, 17432630,
                17449015, 17465400, 17481785
        };

        int i;
        // Every cycling background frame is preloaded, so render can pick any of the 27 indices
        // without loading during paint.
        for (i = 0; i < menuColors.length; i++) {
            palette.preloadFrame(menuColors[i]);
        }

        // These ids are the same ones the screens in setState and render pass to show, paintFrame
        // and createButton.
        palette.preloadFrame(16580610);
        palette.preloadFrame(16728075);
        palette.preloadFrame(16646150);
        palette.preloadFrame(16596995);
        palette.preloadFrame(16842770);
        palette.preloadFrame(16941080);
        palette.preloadFrame(16613380);
        palette.preloadFrame(16629765);
        palette.preloadFrame(16695305);
        palette.preloadFrame(16711690);
        palette.preloadFrame(16662535);
        palette.preloadFrame(16678920);
        palette.preloadFrame(16744460);
        palette.preloadFrame(16760845);
        palette.preloadFrame(16810000);
        palette.preloadFrame(16826385);
        palette.preloadFrame(16777230);
        palette.preloadFrame(16793615);
        palette.preloadFrame(16957465);
        palette.preloadFrame(16990235);
        palette.preloadFrame(16973850);
        palette.preloadFrame(16875540);
        palette.preloadFrame(16859155);
        palette.preloadFrame(17498170);
        palette.ensureSpriteLoaded(8);
        colorsReady = true;
    }

    public final void start() {
        // Builds the root menu first, then starts music only when the music flag is set. A
        // MediaException is printed and the call returns normally.
        setState(1);
        if (GameSettings.music) {
            try {
                Game.instance.musicPlayer.playMusic();
                return;
            } catch (MediaException err) {
                err.printStackTrace();
                return;
            }
        }
    }

    /**
     * Switches screens. It first undoes what the old state needs undone, then rebuilds rootGroup
     * for the new state. Each screen state queues an entry tween and stores its exit tween.
     * Unknown states, and state 0, leave an empty root. It returns at once when the state does not
     * change.
     */
    public final void setState(int state) {
        if (state != currentState) {
            // Cleanup previous state
            switch (currentState) {
                case 10: // Pause
                    // Leaving the pause menu always gives input back, whatever state follows,
                    // because command 8 locked input on the way in.
                    Game.instance.unlockInput();
                    break;
                default:
                    break;
            }

            // Clearing also removes fadeOverlay, which is why each case adds it again.
            // setVisible(true) undoes the hiding done by commands 12 and 14.
            rootGroup.clear();
            rootGroup.setVisible(true);
            currentState = state;
            // The old exit tweens have by now been copied into pendingActions by addActions, so
            // clearing this list does not cancel a slide-out that is already queued.
            pendingAnims.removeAllElements();
            if (pauseGroup != null) {
                pauseGroup.clear();
                pauseGroup = null;
            }
            // Setup new state
            switch (state) {
                case 0: // None
                    break;
                case 1: { // Root Menu
                    Panel rootMenu = new Panel(this);
                    // Each full screen is placed with originY as its x, the same value its tweens
                    // start from or end at.
                    rootMenu.setBounds(originY, 0, 240, 320);
                    Panel menuGroup = new Panel(this);
                    menuGroup.setBounds(6, 94, 206, 167);
                    ColoredWidget playBtn = createMenuItem("play", originX);
                    // Each select pair matches a handleCommand case. 2 with 3 is the state change
                    // to mode selection, and 2 with 6 and 2 with 5 go to help and credits.
                    playBtn.select(2, 3);
                    ColoredWidget optionsBtn = createMenuItem("options", originX);
                    optionsBtn.select(2, 2);
                    ColoredWidget helpBtn = createMenuItem("help", originX);
                    helpBtn.select(2, 6);
                    ColoredWidget aboutBtn = createMenuItem("about", originX);
                    aboutBtn.select(2, 5);
                    TriStateButton exitBtn = createButton(1, 16810000, 16826385, 16826385, 40, 20);
                    // 2 with 4 leads to the exit confirmation dialog, state 4.
                    exitBtn.select(2, 4);
                    menuGroup.add(playBtn);
                    menuGroup.add(optionsBtn);
                    menuGroup.add(helpBtn);
                    menuGroup.add(aboutBtn);
                    // Gap 0: with four items of height 39 in this 167-high panel, step is 39, the
                    // stack is 156 high and starts at (167 - 156) >> 1 = 5.
                    layoutColumn(menuGroup, 0);
                    rootMenu.add(menuGroup);
                    // The exit button is placed from the frame position that SpriteBank reports.
                    // The x and the y come from two different frame ids.
                    rootMenu.add(exitBtn, 20,
                            palette.getFrameX(16810000),
                            palette.getFrameY(16826385));
                    ImageWidget logoSprite = new ImageWidget(this);
                    logoSprite.show(1, 16728075);
                    rootMenu.insert(logoSprite, 0, 20,
                            palette.getFrameX(16728075),
                            palette.getFrameY(16728075));
                    rootGroup.add(rootMenu);
                    // On the first build both flags are false, so the overlay is transparent.
                    // After a game or an intro skip it starts at 255 and the queued fade below
                    // takes it to 0 over 1.5.
                    fadeOverlay.setAlpha(skipIntro || Game.instance.started ? 0xff : 0);
                    rootGroup.add(fadeOverlay);
                    // The queued tween and the stored exit tween use the same arguments with the
                    // first two values swapped.
                    DualTweenItem slideIn = new DualTweenItem(rootMenu, originY, -50, 0, 0, 0.5f, 1);
                    if (skipIntro || Game.instance.started) {
                        addAction(new AnimatedSprite(fadeOverlay, 255, 0, 1.5f));
                    }
                    addAction(slideIn);
                    pendingAnims.addElement(new DualTweenItem(rootMenu, -50, originY, 0, 0, 0.5f, 1));
                    // Both flags are consumed by this build, so a later return to the root menu
                    // from another menu screen does not fade again.
                    skipIntro = false;
                    Game.instance.started = false;
                    break;
                }
                case 2: { // Options
                    Panel optionsScreen = new Panel(this);
                    optionsScreen.setBounds(originY, 0, 240, 320);
                    Panel optionsMenu = new Panel(this);
                    optionsMenu.setBounds(6, 94, 206, 167);
                    // Music wins over sfx when both flags are set. Command 16 and
                    // onVisibilityChanged use the same three labels.
                    String soundLbl = "sound: off";
                    if (GameSettings.music) {
                        soundLbl = "sound: music";
                    } else if (GameSettings.sfx) {
                        soundLbl = "sound: sfx";
                    }
                    soundButton = createMenuItem(soundLbl, originX);
                    // Command 16 is the sound toggle that relabels this item through soundButton.
                    soundButton.select(16, -1);
                    TextLabel vibraLabel = new TextLabel(this, "vibra", Game.fontFor(0), 16777215, 6);
                    vibraLabel.setOffset(originX, 0);
                    ColorToggleItem vibraBtn = new ColorToggleItem(this);
                    vibraBtn.setPalette(16777215, 15249152, 15249152);
                    vibraBtn.setBounds(0, 0, itemWidth, 39);
                    // The vibration item is built by hand like createMenuItem, but as a toggle
                    // with an icon. Its start state comes from GameSettings.vibration and
                    // select(18, -1) matches the vibration command.
                    vibraBtn.attachTarget(vibraLabel, 6);
                    ImageWidget vibraIcon = new ImageWidget(this);
                    vibraIcon.showWithOffset(0, 2342920, -30, 0);
                    vibraBtn.attachMenu(vibraIcon, 10);
                    vibraBtn.initColors(2342920, 2261000);
                    vibraBtn.setToggle(GameSettings.vibration);
                    vibraBtn.select(18, -1);
                    ColoredWidget ovistoreBtn = createMenuItem("Ovi Store", originX);
                    // Command 24 makes handleCommand call Game.openStore.
                    ovistoreBtn.select(24, -1);
                    TriStateButton backBtn = createButton(1, 16744460, 16760845, 16760845, 40, 20);
                    backBtn.select(2, 1);
                    // The store item is added first, so layoutColumn puts it at the top of the
                    // column.
                    optionsMenu.add(ovistoreBtn);
                    optionsMenu.add(soundButton);
                    optionsMenu.add(vibraBtn);
                    layoutColumn(optionsMenu, 0);
                    optionsScreen.add(optionsMenu);
                    optionsScreen.add(backBtn, 20,
                            palette.getFrameX(16744460),
                            palette.getFrameY(16760845));
                    ImageWidget logoSprite2 = new ImageWidget(this);
                    logoSprite2.show(1, 16728075);
                    optionsScreen.insert(logoSprite2, 0, 20,
                            palette.getFrameX(16728075),
                            palette.getFrameY(16728075));
                    rootGroup.add(optionsScreen);
                    addAction(new DualTweenItem(optionsScreen, originY, -50, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(optionsScreen, -50, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 3: { // GameMode Selection
                    Panel gameModeScreen = new Panel(this);
                    gameModeScreen.setBounds(originY, 0, 240, 320);
                    Panel gameModeMenu = new Panel(this);
                    gameModeMenu.setBounds(6, 94, 206, 167);
                    // The trailing space in the label is part of the shown text.
                    ColoredWidget continueBtn = createMenuItem("continue ", originX);
                    // With no saved game, continue is greyed and disabled with no command, so it
                    // cannot be chosen.
                    if (Game.hasSavedGame()) {
                        continueBtn.select(6, 4);
                    } else {
                        continueBtn.getTarget().setColor(3618615);
                        continueBtn.setVisible(false);
                    }
                    ColoredWidget newGameBtn = createMenuItem("new game", originX);
                    // Mode 3 and mode 2 both go to level selection in handleCommand. Mode 4, used
                    // by continue, resumes GameSettings.savedLevel.
                    newGameBtn.select(6, 3);
                    ColoredWidget quickGameBtn = createMenuItem("quick game", originX);
                    quickGameBtn.select(6, 2);
                    TriStateButton backBtn2 = createButton(1, 16744460, 16760845, 16760845, 40, 20);
                    backBtn2.select(2, 1);
                    gameModeMenu.add(continueBtn);
                    gameModeMenu.add(newGameBtn);
                    gameModeMenu.add(quickGameBtn);
                    layoutColumn(gameModeMenu, 0);
                    gameModeScreen.add(gameModeMenu);
                    gameModeScreen.add(backBtn2, 20,
                            palette.getFrameX(16744460),
                            palette.getFrameY(16760845));
                    ImageWidget logoSprite3 = new ImageWidget(this);
                    logoSprite3.show(1, 16728075);
                    gameModeScreen.insert(logoSprite3, 0, 20,
                            palette.getFrameX(16728075),
                            palette.getFrameY(16728075));
                    rootGroup.add(gameModeScreen);
                    // The overlay is reset to transparent here, because a screen reached after a
                    // fade to 255 would otherwise stay covered.
                    fadeOverlay.setAlpha(0);
                    rootGroup.add(fadeOverlay);
                    addAction(new DualTweenItem(gameModeScreen, originY, -50, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(gameModeScreen, -50, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 4: { // Exit Confirmation Dialog
                    Panel exitDialog = new Panel(this);
                    exitDialog.setBounds(originY, 0, 240, 320);
                    ScrollTextPanel exitDialogPanel = new ScrollTextPanel(
                            this,
                            new String[]{"Are you sure you", "want to quit?"},
                            Game.fontFor(1), 0xffffff, 3);
                    exitDialogPanel.setBounds(14, 121, 203, 98);
                    TriStateButton cancelBtn = createButton(1, 16662535, 16678920, 16678920, 40, 20);
                    // Cancel returns to the root menu (2 with 1). Quit sends command 14, which
                    // hides the root and fades out before the game exits.
                    cancelBtn.select(2, 1);
                    TriStateButton quitBtn = createButton(1, 16695305, 16711690, 16711690, 40, 20);
                    quitBtn.select(14, -1);
                    exitDialog.add(cancelBtn, 20,
                            palette.getFrameX(16662535),
                            palette.getFrameY(16662535));
                    exitDialog.add(quitBtn, 20,
                            palette.getFrameX(16695305),
                            palette.getFrameY(16695305));
                    exitDialog.add(exitDialogPanel);
                    fadeOverlay.setAlpha(0);
                    exitDialog.add(fadeOverlay);
                    ImageWidget logoSprite4 = new ImageWidget(this);
                    logoSprite4.show(1, 16646150);
                    exitDialog.insert(logoSprite4, 0, 20,
                            palette.getFrameX(16646150),
                            palette.getFrameY(16646150));
                    rootGroup.add(exitDialog);
                    // Unlike the menu screens, the dialog, credits, help and level screens tween
                    // between originY and 0 rather than -50.
                    addAction(new DualTweenItem(exitDialog, originY, 0, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(exitDialog, 0, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 5: { // Credits Screen
                    TriStateButton creditsBackBtn = createButton(1, 16613380, 16629765, 16629765, 40, 20);
                    creditsBackBtn.select(2, 1);
                    Panel creditsScreen = new Panel(this);
                    creditsScreen.setBounds(originY, 0, 240, 320);
                    CreditsScreen creditsContent = new CreditsScreen(this);
                    // The content is narrowed by the width of one sprite, and the scroll frames
                    // are added beside it.
                    creditsContent.setBounds(17, 97, 200 - palette.getSpriteWidth(6930444), 162);
                    creditsContent.buildItems();
                    ImageWidget scrollTop = new ImageWidget(null);
                    scrollTop.show(1, 17006620);
                    ImageWidget scrollBottom = new ImageWidget(null);
                    scrollBottom.show(1, 17023005);
                    creditsScreen.add(scrollTop, 20,
                            palette.getFrameX(17006620),
                            palette.getFrameY(17006620));
                    creditsScreen.add(scrollBottom, 20,
                            palette.getFrameX(17023005),
                            palette.getFrameY(17023005));
                    // The scroll frame gets a range equal to the top frame's height minus the
                    // bottom frame's height. Help and level selection bind their scrollers the
                    // same way.
                    creditsContent.bindScroller(scrollBottom, scrollTop.getHeight() - scrollBottom.getHeight());
                    creditsScreen.add(creditsBackBtn, 20,
                            palette.getFrameX(16613380),
                            palette.getFrameY(16613380));
                    // The back button is added before the scroll content.
                    creditsScreen.add(creditsContent);
                    ImageWidget logoSprite5 = new ImageWidget(this);
                    logoSprite5.show(1, 16596995);
                    creditsScreen.insert(logoSprite5, 0, 20,
                            palette.getFrameX(16596995),
                            palette.getFrameY(16596995));
                    rootGroup.add(creditsScreen);
                    addAction(new DualTweenItem(creditsScreen, originY, 0, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(creditsScreen, 0, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 6: { // Help Screen
                    Panel helpScreen = new Panel(this);
                    helpScreen.setBounds(originY, 0, 240, 320);
                    GameScreen2 helpContent = new GameScreen2(this);
                    // Same layout as credits, but the content is built by GameScreen2.
                    helpContent.setBounds(17, 97, 200 - palette.getSpriteWidth(6930444), 162);
                    helpContent.buildContent();
                    ImageWidget helpScrollTop = new ImageWidget(null);
                    helpScrollTop.show(1, 17006620);
                    ImageWidget helpScrollBottom = new ImageWidget(null);
                    helpScrollBottom.show(1, 17023005);
                    helpScreen.add(helpScrollTop, 20,
                            palette.getFrameX(17006620),
                            palette.getFrameY(17006620));
                    helpScreen.add(helpScrollBottom, 20,
                            palette.getFrameX(17023005),
                            palette.getFrameY(17023005));
                    helpContent.attach(helpScrollBottom, helpScrollTop.getHeight() - helpScrollBottom.getHeight());
                    TriStateButton helpBackBtn = createButton(1, 16613380, 16629765, 16629765, 40, 20);
                    helpBackBtn.select(2, 1);
                    helpScreen.add(helpBackBtn, 20,
                            palette.getFrameX(16613380),
                            palette.getFrameY(16613380));
                    helpScreen.add(helpContent);
                    ImageWidget helpLogo = new ImageWidget(this);
                    helpLogo.show(1, 16596995);
                    helpScreen.insert(helpLogo, 0, 20,
                            palette.getFrameX(16596995),
                            palette.getFrameY(16596995));
                    rootGroup.add(helpScreen);
                    addAction(new DualTweenItem(helpScreen, originY, 0, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(helpScreen, 0, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 7: { // Level Selection Screen
                    Panel levelSelectScreen = new Panel(this);
                    levelSelectScreen.setBounds(originY, 0, 240, 320);
                    // The title has no parent widget (null) and is stretched to the full 240
                    // width, one font line high.
                    TextLabel levelSelectTitle = new TextLabel(null, "select level", Game.fontFor(0), 2137746, 3);
                    levelSelectTitle.setBounds(0, 89, 240, Game.fontFor(0).getHeight());
                    // The list is sized by the level count of the loaded level pack.
                    LevelSelectScreen levelList = new LevelSelectScreen(this, Game.instance.levelPack.getLevelCount());
                    levelList.setBounds(17, 114, 200, 162);
                    levelSelectScreen.add(levelList);
                    ImageWidget levelListLeft = new ImageWidget(null);
                    levelListLeft.show(1, 16957465);
                    ImageWidget levelListRight = new ImageWidget(null);
                    levelListRight.show(1, 16973850);
                    levelSelectScreen.add(levelSelectTitle);
                    levelSelectScreen.add(levelListLeft, 20,
                            palette.getFrameX(16957465),
                            palette.getFrameY(16957465));
                    levelSelectScreen.add(levelListRight, 20,
                            palette.getFrameX(16973850),
                            palette.getFrameY(16973850));
                    // The list uses widths instead of the heights that credits and help use.
                    levelList.bind(levelListRight, levelListLeft.getWidth() - levelListRight.getWidth());
                    TriStateButton levelSelectBackBtn = createButton(1, 16613380, 16629765, 16629765, 40, 20);
                    // Back from level selection returns to mode selection (2 with 3) rather than
                    // the root menu.
                    levelSelectBackBtn.select(2, 3);
                    levelSelectScreen.add(levelSelectBackBtn, 20,
                            palette.getFrameX(16613380),
                            palette.getFrameY(16613380));
                    ImageWidget levelSelectLogo = new ImageWidget(this);
                    levelSelectLogo.show(1, 16596995);
                    levelSelectScreen.insert(levelSelectLogo, 0, 20,
                            palette.getFrameX(16596995),
                            palette.getFrameY(16596995));
                    rootGroup.add(levelSelectScreen);
                    // Level selection is reached from mode selection, which also leaves the
                    // overlay at 0. Resetting it here keeps the screen visible whatever the
                    // previous alpha was.
                    fadeOverlay.setAlpha(0);
                    rootGroup.add(fadeOverlay);
                    addAction(new DualTweenItem(levelSelectScreen, originY, 0, 0, 0, 0.5f, 1));
                    pendingAnims.addElement(new DualTweenItem(levelSelectScreen, 0, originY, 0, 0, 0.5f, 1));
                    break;
                }
                case 9: { // In-game overlay with the pause button
                    // Reaching the in-game overlay marks that the next root menu build should fade
                    // in from opaque.
                    skipIntro = true;
                    TriStateButton pauseBtn = createButton(0, 2588678, 2588678, 2588678, 40, 20);
                    pauseBtn.select(8, -1);
                    // The pause button's default margins are replaced with 15, 15, 0 and 20 for
                    // its touch area.
                    pauseBtn.setHitMargins(15, 15, 0, 20);
                    // Only the pause button and the overlay sit on the root while playing.
                    rootGroup.add(pauseBtn, 17);
                    rootGroup.add(fadeOverlay);
                    break;
                }
                case 10: { // Pause Menu
                    // Game.repaintRoot is called before the pause panel is built.
                    Game.instance.repaintRoot();
                    Panel pauseMenuRoot = new Panel(this);
                    // The whole menu starts 290 above the screen. The tween type 2 moves the third
                    // and fourth values from -290 to 0, and the exit tween moves back.
                    pauseMenuRoot.setBounds(0, -290, 240, 320);
                    pauseGroup = new Panel(this);
                    pauseGroup.setBounds(0, 0, 240, 245);
                    TextLabel pauseTitle = new TextLabel(this, "pause", Game.fontFor(0), 9036257, 33);
                    pauseTitle.setBounds(20, 40, 240, 35);
                    TextLabel pauseInfo = new TextLabel(this,
                            GameSettings.savedScore > 0 ? "personal best: " + GameSettings.savedScore : "",
                            Game.fontFor(2), 9036257, 17);
                    pauseInfo.setBounds(20, 40, 240, 35);
                    String pauseSoundLbl = "sound: off";
                    if (GameSettings.music) {
                        pauseSoundLbl = "sound: music";
                    } else if (GameSettings.sfx) {
                        pauseSoundLbl = "sound: sfx";
                    }
                    // createMenuItemAt uses the Game screen state to size items, so during play
                    // these items are 240 by 35.
                    soundButton = createMenuItemAt(pauseSoundLbl, 0, 3);
                    soundButton.select(16, -1);
                    ColoredWidget restartBtn = createMenuItemAt("restart level", 0, 3);
                    restartBtn.select(10, -1);
                    ColoredWidget mainMenuBtn = createMenuItemAt("exit to menu", 0, 3);
                    mainMenuBtn.select(12, -1);
                    TriStateButton pauseBackBtn = createButton(1, 16859155, 16875540, 16875540, 40, 20);
                    // 2 with 9 returns to the in-game overlay through a state change.
                    pauseBackBtn.select(2, 9);
                    pauseGroup.add(pauseTitle);
                    pauseGroup.add(pauseInfo);
                    pauseGroup.add(soundButton);
                    pauseGroup.add(restartBtn);
                    pauseGroup.add(mainMenuBtn);
                    // Gap 3 between rows. Every row steps by the height of the first child, the
                    // pause title.
                    layoutColumn(pauseGroup, 3);
                    pauseMenuRoot.add(pauseGroup);
                    pauseMenuRoot.add(pauseBackBtn, 20,
                            palette.getFrameX(16875540),
                            palette.getFrameY(16875540));
                    ImageWidget pauseLogo = new ImageWidget(this);
                    pauseLogo.show(1, 16842770);
                    pauseMenuRoot.insert(pauseLogo, 0, 20,
                            palette.getFrameX(16842770),
                            palette.getFrameY(16842770));
                    rootGroup.add(pauseMenuRoot);
                    fadeOverlay.setAlpha(0);
                    rootGroup.add(fadeOverlay);
                    // The entry tween is queued without pendingAnims being run first, because
                    // command 8 queues no exit tween for the in-game overlay.
                    addAction(new DualTweenItem(pauseMenuRoot, 0, 0, -290, 0, 0.5f, 2));
                    pendingAnims.addElement(new DualTweenItem(pauseMenuRoot, 0, 0, 0, -290, 0.5f, 2));
                    break;
                }
                case 11: { // Lose Dialog
                    Game.instance.repaintRoot();
                    Panel gameOverMenuRoot = new Panel(this);
                    gameOverMenuRoot.setBounds(0, -290, 240, 320);
                    Panel gameOverMenu = new Panel(this);
                    // Lose and win panels start 40 lower than the pause group, and their tweens
                    // stop at -40 instead of 0.
                    gameOverMenu.setBounds(0, 40, 240, 210);
                    TextLabel gameOverTitle = new TextLabel(this, "you lose!", Game.fontFor(0), 9036257, 33);
                    gameOverTitle.setBounds(20, 40, 240, 35);
                    TextLabel gameOverInfo = new TextLabel(this,
                            GameSettings.savedScore > 0 ? "personal best: " + GameSettings.savedScore : "",
                            Game.fontFor(2), 9036257, 17);
                    gameOverInfo.setBounds(20, 40, 240, 35);
                    ColoredWidget reapeatBtn = createMenuItemAt("try again", 0, 3);
                    // Try again sends command 10, the same restart sequence as the pause menu.
                    reapeatBtn.select(10, -1);
                    ColoredWidget mainMenuDeadBtn = createMenuItemAt("exit to menu", 0, 3);
                    mainMenuDeadBtn.select(12, -1);
                    gameOverMenu.add(gameOverTitle);
                    gameOverMenu.add(gameOverInfo);
                    gameOverMenu.add(reapeatBtn);
                    gameOverMenu.add(mainMenuDeadBtn);
                    layoutColumn(gameOverMenu, 3);
                    gameOverMenuRoot.add(gameOverMenu);
                    ImageWidget gameOverLogo = new ImageWidget(this);
                    gameOverLogo.show(1, 16842770);
                    gameOverMenuRoot.insert(gameOverLogo, 0, 20,
                            palette.getFrameX(16842770),
                            palette.getFrameY(16842770));
                    rootGroup.add(gameOverMenuRoot);
                    fadeOverlay.setAlpha(0);
                    rootGroup.add(fadeOverlay);
                    addAction(new DualTweenItem(gameOverMenuRoot, 0, 0, -290, -40, 0.5f, 2));
                    pendingAnims.addElement(new DualTweenItem(gameOverMenuRoot, 0, 0, -40, -290, 0.5f, 2));
                    break;
                }
                case 12: { // Win Dialog
                    Game.instance.repaintRoot();
                    Panel winMenuRoot = new Panel(this);
                    winMenuRoot.setBounds(0, -290, 240, 320);
                    Panel winMenu = new Panel(this);
                    winMenu.setBounds(0, 40, 240, 210);
                    TextLabel winTitle = new TextLabel(this, "you won!", Game.fontFor(0), 9036257, 33);
                    winTitle.setBounds(20, 40, 240, 35);
                    TextLabel winInfo = new TextLabel(this,
                            GameSettings.savedScore > 0 ? "personal best: " + GameSettings.savedScore : "",
                            Game.fontFor(2), 9036257, 17);
                    winInfo.setBounds(20, 40, 240, 35);
                    ColoredWidget replyBtn = createMenuItemAt("reply", 0, 3);
                    // The win screen also sends command 10, so this item restarts the current
                    // level.
                    replyBtn.select(10, -1);
                    ColoredWidget mainMenuWinBtn = createMenuItemAt("exit to menu", 0, 3);
                    mainMenuWinBtn.select(12, -1);
                    winMenu.add(winTitle);
                    winMenu.add(winInfo);
                    winMenu.add(replyBtn);
                    winMenu.add(mainMenuWinBtn);
                    layoutColumn(winMenu, 3);
                    winMenuRoot.add(winMenu);
                    ImageWidget winLogo = new ImageWidget(this);
                    winLogo.show(1, 16842770);
                    winMenuRoot.insert(winLogo, 0, 20,
                            palette.getFrameX(16842770),
                            palette.getFrameY(16842770));
                    rootGroup.add(winMenuRoot);
                    fadeOverlay.setAlpha(0);
                    rootGroup.add(fadeOverlay);
                    addAction(new DualTweenItem(winMenuRoot, 0, 0, -290, -40, 0.5f, 2));
                    pendingAnims.addElement(new DualTweenItem(winMenuRoot, 0, 0, -40, -290, 0.5f, 2));
                    break;
                }
                case 13: { // Level intro screen
                    // This clear acts on a root that was already cleared above in this method.
                    rootGroup.clear();
                    Panel levelLoadScreen = new Panel(this);
                    levelLoadScreen.setBounds(0, 0, 240, 320);
                    ColorRect loadingBackground = new ColorRect(this, 0);
                    loadingBackground.setBounds(0, 0, 240, 320);
                    // The black rect is created hidden and is added both inside the screen and
                    // directly to the root.
                    loadingBackground.setVisible(false);
                    TriStateButton loadingNavBtn = createButton(1, 17498170, 17498170, 17498170, 100, 100);
                    // Sends command 7 with the level stored by command 25. That fades out,
                    // switches to state 9, loads the level through command 19 and fades back in.
                    loadingNavBtn.select(7, selectedLevel);
                    levelLoadScreen.add(loadingBackground);
                    levelLoadScreen.add(loadingNavBtn, 20,
                            palette.getFrameX(17498170),
                            11);
                    rootGroup.add(loadingBackground);
                    rootGroup.add(levelLoadScreen);
                    rootGroup.add(fadeOverlay);
                    break;
                }
            }
            return;
        }
    }

    /**
     * Has effect only in the in-game overlay. It drops any queued work, makes the overlay
     * transparent and queues the pause command, so pausing happens on the next update and not in
     * the middle of another sequence.
     */
    public final void exitPause() {
        if (currentState == 9) {
            fadeOverlay.setAlpha(0);
            pendingAnims.removeAllElements();
            pendingActions.removeAllElements();
            addAction(new TileHitAction(this, 8, -1, null));
            return;
        }
    }

    public final void onPointerPressed(int x, int y) {
        // Only presses inside the root reach the widgets. Drags and releases below are passed on
        // without this bounds check.
        if (rootGroup.containsPoint(x, y))
            rootGroup.onPressed(x, y);
    }

    public final void onPointerDragged(int x, int y) {
        rootGroup.onDragged(x, y);
    }

    public final void onPointerReleased(int x, int y) {
        rootGroup.onReleased(x, y);
    }

    /**
     * The widget tree is ticked every frame whether or not an action is queued.
     */
    public final void update(float dt) {
        rootGroup.onTick(dt);
        if (pendingActions.size() > 0) {
            Animator current = (Animator) pendingActions.elementAt(0);
            // The finished head is removed before being updated or started. It still gets that one
            // last call this frame, and the next action starts on the following frame.
            if (current.isFinished()) {
                pendingActions.removeElementAt(0);
            }
            // An action is started on the frame it first reaches the head, and it only gets dt
            // from the next frame on.
            if (current.isStarted()) {
                current.update(dt);
            } else {
                current.start();
            }
        }
    }

    /**
     * The background is drawn before rootGroup, so the widgets appear over it.
     */
    public final void render(Graphics g) {
        // Only Game screen state 1 gets the cycling background, and only after initPalette has
        // filled menuColors.
        if (colorsReady && Game.instance.getScreenState() == 1) {
            // Pick a random background frame every 400 ms
            if (System.currentTimeMillis() - lastColorChangeMs > 400) {
                // nextInt(27) gives an index from 0 to 26. The same frame can be picked twice in a
                // row.
                colorIndex = Game.instance.random.nextInt(menuColors.length);
                lastColorChangeMs = System.currentTimeMillis();
            }
            palette.paintFrame(g, menuColors[colorIndex], 0, 0);
            // A fixed frame is painted at the origin over the random background.
            palette.paintFrame(g, 16580610, 0, 0);
        }
        rootGroup.paint(g, 0, 0);
    }

    /**
     * Acts on a command and argument pair, mostly by queuing actions so that fades and state
     * changes run in order through update. Command -1 is ignored. Commands with no case do
     * nothing.
     */
    public final void handleCommand(int command, int arg) {
        if (command == -1) return;
        switch (command) {
            case 2: { // Change menu state
                // The current screen's exit tween plays first, then the state change with target
                // arg is queued.
                addActions(pendingAnims);
                addAction(new LevelSelectAction(this, arg));
                return;
            }
            // Sets the Game screen state directly, with no transition.
            case 5: {
                Game.instance.setScreenState(arg);
                return;
            }
            case 6: { // Selected Mode
                addActions(pendingAnims);
                // Game.setMode gets the mode before any queued action runs.
                Game.instance.setMode(arg);
                switch (arg) {
                    case 2:
                    case 3:
                        addAction(new LevelSelectAction(this, 7));
                        return;
                    case 4: {
                        // Continue drops any exit tweens still waiting, after they were already
                        // copied into the queue above.
                        pendingAnims.removeAllElements();
                        // Once command 7 has set compact, continue goes straight to the level
                        // (command 7 with savedLevel). Before that it goes through the intro
                        // screen (command 25).
                        int levelCommand = GameSettings.compact ? 7 : 25;
                        addAction(new TileHitAction(this, levelCommand, GameSettings.savedLevel, null));
                        return;
                    }
                }
                return;
            }
            case 7: { // Game Select Level
                // From now on continue skips the level intro.
                GameSettings.compact = true;
                pendingAnims.removeAllElements();
                // Sequence: fade to opaque over 0.75, switch to state 9, command 19 loads level
                // arg, then fade back to clear over 1.5. The load happens while the screen is
                // covered.
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                addAction(new LevelSelectAction(this, 9));
                addAction(new TileHitAction(this, 19, arg, null));
                addAction(new AnimatedSprite(fadeOverlay, 255, 0, 1.5f));
                return;
            }
            case 8: { // Pause
                // Input is locked before the pause menu is queued. Leaving state 10, or command 9,
                // unlocks it.
                Game.instance.lockInput();
                addAction(new LevelSelectAction(this, 10));
                return;
            }
            case 9: { // Resume
                addActions(pendingAnims);
                addAction(new LevelSelectAction(this, 9));
                Game.instance.unlockInput();
                return;
            }
            case 10: { // Restart level
                addActions(pendingAnims);
                // Restart sends command 11 between the fades, and command 11 calls
                // Game.requestReset.
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                addAction(new LevelSelectAction(this, 9));
                addAction(new TileHitAction(this, 11, -1, null));
                addAction(new AnimatedSprite(fadeOverlay, 255, 0, 1.5f));
                return;
            }
            case 11: {
                Game.instance.requestReset();
                return;
            }
            case 12: { // Exit to menu
                // Disabling rootGroup keeps further taps from queuing more commands during the
                // fade-out; the next state that setState builds enables it again.
                rootGroup.setVisible(false);
                // No exit slide is used. The queued command 13 with 1 shows the root menu and sets
                // the Game screen state to 1.
                pendingAnims.removeAllElements();
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                addAction(new TileHitAction(this, 13, 1, null));
                return;
            }
            case 13: {
                // Queues a change to state arg but sets the Game screen state at once, so render
                // switches to the menu background before the state change runs.
                addAction(new LevelSelectAction(this, arg));
                Game.instance.setScreenState(1);
                return;
            }
            case 14: { // Quit confirmed
                rootGroup.setVisible(false);
                pendingAnims.removeAllElements();
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                // Command 15 exits the game after the 0.75 fade to opaque.
                addAction(new TileHitAction(this, 15, -1, null));
                return;
            }
            case 15: { // Exit Game
                Game.instance.exitGame();
                return;
            }
            case 16: { // Toggle Sound
                // When only sfx is set, neither branch below runs and the label stays empty.
                String soundLbl = "";
                // Steps between off and music. The labels are those that setState uses.
                if (!GameSettings.music && !GameSettings.sfx) {
                    GameSettings.music = true;
                    GameSettings.sfx = false;
                    soundLbl = "sound: music";
                    try {
                        Game.instance.musicPlayer.playMusic();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                } else if (GameSettings.music) {
                    GameSettings.music = false;
                    GameSettings.sfx = false;
                    try {
                        Game.instance.musicPlayer.stopMusic();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                    soundLbl = "sound: off";
                }
                // In Game screen state 2 the label is rebuilt and attached with anchor 3, matching
                // how createMenuItemAt builds pause items. Otherwise only the text of the existing
                // label changes.
                if (Game.instance.getScreenState() == 2) {
                    TextLabel toggleTxt = new TextLabel(this, soundLbl, Game.fontFor(0), 0xffffff, 6);
                    toggleTxt.setOffset(0, 0);
                    soundButton.clear();
                    soundButton.attachTarget(toggleTxt, 3);
                } else {
                    soundButton.getTarget().setText(soundLbl);
                }
                return;
            }
            // Any MediaException is printed, and the music flag keeps its new value either way.
            case 17: { // Toggle Sfx
                // Flips only the music flag and the player; the sfx flag is left as it was.
                if (GameSettings.music) {
                    GameSettings.music = false;
                    try {
                        Game.instance.musicPlayer.stopMusic();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                } else {
                    GameSettings.music = true;
                    try {
                        Game.instance.musicPlayer.playMusic();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                }
                return;
            }
            case 18: { // Toggle vibration
                // Turning vibration off stops any running vibration through DeviceControl. Any
                // exception from that is printed and ignored.
                if (GameSettings.vibration) {
                    GameSettings.vibration = false;
                    try {
                        DeviceControl.stopVibra();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    GameSettings.vibration = true;
                    // Turning it on gives a short feedback vibration of 500 through Game.vibrate.
                    Game.vibrate(500);
                    return;
                }
            }
            case 19: { // Select Level
                // Loads the level and switches the Game screen state to 2. The in-game menus check
                // that state.
                Game.instance.currentLevel = arg;
                Game.instance.loadLevel(Game.instance.currentLevel);
                Game.instance.setScreenState(2);
                return;
            }
            case 22: {
                // A fade-covered restart: fade to opaque, command 23 calls Game.restartLevel, then
                // fade back. Unlike command 10, there is no state change.
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                addAction(new TileHitAction(this, 23, -1, null));
                addAction(new AnimatedSprite(fadeOverlay, 255, 0, 1.5f));
                return;
            }
            case 23: {
                Game.instance.restartLevel();
                return;
            }
            case 24: { // Ovi Store
                Game.instance.openStore();
                return;
            }
            case 25: { // Show level intro screen
                // Stores the level for state 13, then covers the state change with a fade out and
                // in.
                pendingAnims.removeAllElements();
                selectedLevel = arg;
                addAction(new AnimatedSprite(fadeOverlay, 0, 255, 0.75f));
                addAction(new LevelSelectAction(this, 13));
                addAction(new AnimatedSprite(fadeOverlay, 255, 0, 1.5f));
                return;
            }
        }
    }

    /**
     * Stacks children into a centred column. All rows step by the first child's height plus gap,
     * so children of other heights are still spaced as if equal. Does nothing for an empty panel.
     */
    public static void layoutColumn(Panel panel, int gap) {
        if (panel.getChildCount() == 0) {
            return;
        }
        int step = ((Widget) panel.getChild(0)).getHeight() + gap;
        // The last gap is subtracted so the block is centred on its visible height, for example 3
        // items of 35 with gap 3: step 38, total 3*38-3 = 111.
        int totalHeight = panel.getChildCount() * step - gap;
        // A block taller than the panel gives a negative start, so the column overflows at both
        // ends equally.
        int startY = (panel.getHeight() - totalHeight) >> 1;
        int i = 0;
        for (; i < panel.getChildCount(); i++) {
            Widget child = (Widget) panel.getChild(i);
            child.setX((panel.getWidth() - child.getWidth()) >> 1);
            child.setY(startY + i * step);
        }
    }

    /**
     * Lays children out in two rows, filling each column top then bottom. Every cell is sized from
     * the first child, with 16 extra pixels of height. Only cellSizeX, cellSizeY and maxRows-free
     * values are used: the layout comes from the child and panel sizes alone.
     */
    public static void layoutGrid(Panel panel, int cellSizeX, int cellSizeY, int maxRows) {
        if (panel.getChildCount() == 0) {
            return;
        }
        int cellW = ((Widget) panel.getChild(0)).getWidth();
        int cellH = ((Widget) panel.getChild(0)).getHeight() + 16;
        // With a panel of width 200 and children of width 48: 4 columns, 192 wide, starting at x
        // 4.
        int cols = panel.getWidth() / cellW;
        int totalW = cols * cellW;
        int startX = (panel.getWidth() - totalW) >> 1;
        int totalH = 2 * cellH;
        // The 16 added back leaves out the extra space under the last row, so the two rows are
        // centred on their content.
        int startY = (panel.getHeight() - totalH + 16) >> 1;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < 2; row++) {
                // Index runs column by column: column 0 holds children 0 and 1, column 1 holds 2
                // and 3. Children past cols * 2 keep their old positions.
                int idx = (col << 1) + row;
                if (idx == panel.getChildCount()) {
                    return;
                }
                Widget child = (Widget) panel.getChild(idx);
                child.setX(startX + col * cellW);
                child.setY(startY + row * cellH);
            }
        }
    }

    /**
     * Stacks children from y 0 using each child's own height and centres each one across the
     * panel. For heights 35, 35 and 39 they land at 0, 35 and 70, and the result is 109. The gap
     * argument is not used in the sum.
     */
    public static int layoutColumnHeight(Panel panel, int gap) {
        if (panel.getChildCount() == 0) {
            return 0;
        }
        int total = 0;
        int i = 0;
        for (; i < panel.getChildCount(); i++) {
            Widget child = (Widget) panel.getChild(i);
            child.setX((panel.getWidth() - child.getWidth()) / 2);
            child.setY(total);
            total += child.getHeight();
        }
        return total;
    }

    /**
     * Appends to the back of the FIFO. Nothing runs until update reaches it.
     */
    private void addAction(Animator action) {
        pendingActions.addElement(action);
    }

    /**
     * Copies references in order without clearing the source list, so setState can later empty
     * pendingAnims without touching the queue.
     */
    private void addActions(Vector actions) {
        int i = 0;
        for (; i < actions.size(); i++) {
            pendingActions.addElement(actions.elementAt(i));
        }
    }

    /**
     * Builds an image button sized to its image. width and height are not the size: half of each
     * becomes the touch margins, so 40 and 20 give margins of 20, 20, 10 and 10.
     */
    public final TriStateButton createButton(int bitmapIdx, int baseColor,
                                             int secondaryColor, int highlightColor, int width, int height) {
        ImageWidget background = new ImageWidget(this);
        background.showWithOffset(bitmapIdx, baseColor, 0, 0);
        TriStateButton result = new TriStateButton(this);
        result.setBounds(0, 0, background.getWidth(), background.getHeight());
        result.setHitMargins(width / 2, width / 2, height / 2, height / 2);
        result.attach(background, 3);
        result.setColors(baseColor, secondaryColor, highlightColor);
        return result;
    }

    private ColoredWidget createMenuItem(String label, int alignment) {
        return createMenuItemAt(label, alignment, 6);
    }

    /**
     * Makes a highlighted text item. width is used as the label's x offset and anchor as its
     * placement in the item. The item's size depends on the Game screen state at build time.
     */
    private ColoredWidget createMenuItemAt(String label, int width, int anchor) {
        TextLabel labelText = new TextLabel(this, label, Game.fontFor(0), 16777215, 6);
        labelText.setOffset(width, 0);
        ColoredWidget option = new ColoredWidget(this);
        option.setPalette(16777215, 15249152, 15249152);
        // In Game screen state 2 the items span the full 240 width at 35 high, otherwise itemWidth
        // by 39. That changes the row step that layoutColumn uses.
        if (Game.instance.getScreenState() == 2) {
            int optionsPanelWidth = 240;
            option.setBounds(0, 0, optionsPanelWidth, 35);
        } else {
            option.setBounds(0, 0, itemWidth, 39);
        }
        option.attachTarget(labelText, anchor);
        return option;
    }

    /**
     * Called with true, it saves the sound flags as 1 or 0, shows "sound: off" on a built options
     * or pause screen, stops music and clears both flags. Called with false, it restores from that
     * snapshot. If no snapshot was taken the flags stay as they are.
     */
    public final void onVisibilityChanged(boolean visible) {
        if (visible) {
            savedSfxFlag = GameSettings.sfx ? 1 : 0;
            savedMusicFlag = GameSettings.music ? 1 : 0;
            // soundButton is only relabelled in the options and pause states, where it was last
            // built.
            if (currentState == 10 || currentState == 2) {
                String pauseSoundLbl = "sound: off";
                if (Game.instance.getScreenState() == 2) {
                    TextLabel toggleTxt = new TextLabel(this, pauseSoundLbl, Game.fontFor(0), 0xffffff, 6);
                    toggleTxt.setOffset(0, 0);
                    soundButton.clear();
                    soundButton.attachTarget(toggleTxt, 3);
                } else {
                    soundButton.getTarget().setText(pauseSoundLbl);
                }
            }
            if (GameSettings.music) {
                try {
                    Game.instance.musicPlayer.stopMusic();
                } catch (MediaException err) {
                    err.printStackTrace();
                }
            }
            // Both flags are cleared even when music was not playing, so the snapshot above is the
            // only record of the old settings.
            GameSettings.music = false;
            GameSettings.sfx = false;
            return;
        }
        // Only one mode comes back, and the sfx flag wins if both were saved. Only the music
        // path restarts the player; the sfx path just sets its flag.
        if (savedSfxFlag == 1) {
            GameSettings.music = false;
            GameSettings.sfx = true;
        } else if (savedMusicFlag == 1) {
            GameSettings.music = true;
            GameSettings.sfx = false;
            try {
                Game.instance.musicPlayer.playMusic();
            } catch (MediaException err) {
                err.printStackTrace();
            }
        }
        // The label is rebuilt from the restored flags, in the same order of precedence as
        // setState.
        if (currentState == 10 || currentState == 2) {
            String pauseSoundLbl = "sound: off";
            if (GameSettings.music) {
                pauseSoundLbl = "sound: music";
            } else if (GameSettings.sfx) {
                pauseSoundLbl = "sound: sfx";
            }
            if (Game.instance.getScreenState() == 2) {
                TextLabel toggleTxt = new TextLabel(this, pauseSoundLbl, Game.fontFor(0), 0xffffff, 6);
                toggleTxt.setOffset(0, 0);
                soundButton.clear();
                soundButton.attachTarget(toggleTxt, 3);
            } else {
                soundButton.getTarget().setText(pauseSoundLbl);
            }
        }
    }

    /**
     * Maps the back key to the command pair for the current state. It only acts when
     * pendingActions is empty, so back presses during a transition are dropped. States with no
     * case do nothing.
     */
    public final void handleBackKey() {
        System.out.println("BackKeyPressed " + currentState);
        if (pendingActions.size() == 0) {
            switch (currentState) {
                case 1: {
                    // From the root menu, back opens the exit dialog (state 4) rather than
                    // quitting.
                    addAction(new TileHitAction(this, 2, 4, null));
                    return;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    addAction(new TileHitAction(this, 2, 1, null));
                    return;
                }
                case 7: {
                    addAction(new TileHitAction(this, 2, 3, null));
                    return;
                }
                case 9: {
                    addAction(new TileHitAction(this, 8, -1, null));
                    return;
                }
                case 10: {
                    addAction(new TileHitAction(this, 9, -1, null));
                    return;
                }
                case 11: {
                    // On the lose screen, back sends command 10 and restarts the level.
                    addAction(new TileHitAction(this, 10, -1, null));
                    return;
                }
                case 12: {
                    // On the win screen, back exits to the menu through command 12.
                    addAction(new TileHitAction(this, 12, -1, null));
                    return;
                }
                case 13: {
                    // On the level intro, back starts the selected level through command 7.
                    addAction(new TileHitAction(this, 7, selectedLevel, null));
                    return;
                }
            }
            return;
        }
    }
}
