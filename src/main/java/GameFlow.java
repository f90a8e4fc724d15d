/*
 * Runs the game's front end as an integer state machine: splash screens, a sound prompt, the main
 * and mode menus, settings, help and about pages, a billing screen, level select, game start, an
 * exit prompt and a final quit state. Callers request a state with setNextState. The next
 * updateState call applies it through enterState, which rebuilds the shared menu arrays, hands
 * them to ReelMenu and then advances per-state timers. handleInput reads keys and ReelMenu results
 * to request the following state, and paint draws the current state from the same public static
 * fields. startGame has to run first, since it loads the resource packs and enters the state named
 * by Main.gmgWaitState.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主流程与状态机控制器。
 */
public final class GameFlow {

    /** 为 true 时忽略按键 */
    public static boolean paused;

    // ── 游戏流程变量 ──────────────────────────────────────────
    public static int state;               // 当前状态
    /** 下一个状态 */
    public static int nextState;
    /**
     * Copied from state by enterState just before the switch. State 1 uses it to tell arrival from
     * the splash, drawMenu uses it for the outgoing title, and state 99 uses it to tell whether it
     * came from the billing screen.
     */
    public static int prevState;           // 上一个状态
    /**
     * Cleared on every state entry and incremented once per updateState call, so it counts update
     * frames spent in the current state.
     */
    public static int stateTick;           // 状态计时器
    /**
     * Incremented once at the end of every paint call, whatever the state.
     */
    public static int frameCount;          // 绘制帧计数
    /**
     * Written only when the state 1 reel locks, taking the reel cursor at that moment.
     */
    public static int menuSelection;       // 菜单选中索引
    /**
     * Set on entering the splash and again each time splashIndex advances, so each splash screen
     * gets its own 2000 ms window measured against currentTime.
     */
    public static long stateStartTime;     // 状态开始时间
    public static long currentTime;        // 当前时间
    /**
     * Index into both splashOrder and splashColors. A value above splashCount marks the splash
     * sequence as finished.
     */
    public static int splashIndex = 0;     // 当前启动画面索引
    /**
     * Half of the current splash sprite's width and height, so paint can centre it at (160, 120)
     * by subtracting them.
     */
    public static int logoW, logoH;        // 启动画面logo尺寸
    /**
     * Half the width of sprite 7, which paint draws on the main menu at x = 160 - bannerW to
     * centre it.
     */
    public static int bannerW;             // 横幅宽度
    /**
     * Maps each splash step to the sprite index read from ResourceLoader.sprites and passed to
     * drawSprite.
     */
    public static final int[] splashOrder = {0, 1, 2, 3}; // 启动画面绘制顺序
    /**
     * One background colour per splash step, indexed by splashIndex in parallel with splashOrder,
     * so both arrays need the same length.
     */
    public static final int[] splashColors = {0xFFFFFF, 0x000000, 0xFFFFFF, 0x5555FF}; // 启动画面背景色
    /**
     * Holds the last valid splash index rather than a count: four colours give 3, so steps 0 to 3
     * are shown and step 4 ends the splash.
     */
    public static final byte splashCount = (byte)(splashColors.length - 1); // 启动画面数量-1

    // ── 菜单数据 ──────────────────────────────────────────────
    public static final short[][][] textIdGroups = { // 页面文本ID分组
        null, {{1}, {2}, {3}, {4}, {5}, {35}, {36}}, {{44}, {45}, {46}, {47}},
        {{63}, {64}, {65}, {66}, {67}, {68}, {69}}, {{70}, {71}, {78}}, {{74}, {75}, {76}, {77}},
        {{44, 45, 46, 47}, {42, 41}, {72}}, null, null, {{39}, {40}}, {{39}, {40}},
        {{70}, {71}, {78}}, {{79}, {80}, {81}}, {{82}, {83}, {84}}, {{70}, {71}, {78}}};
    public static final short[][] introTextIds = {{39}, {40}}; // 介绍文本
    /**
     * Parallel to textIdGroups: for each state it gives the target state of each menu item, and -1
     * makes locking that item do nothing in handleInput. For example, main menu slots 0 to 6 lead
     * to states 4 to 10. Two entries are rewritten at run time, so the table is shared mutable
     * state.
     */
    public static final short[][] menuIndexMap = { // 菜单项对应的目标状态
        null, {2,2,2,2,2,2,2}, {3,3,3,3}, {4,5,6,7,8,9,10},
        {0x10,0x10,15}, {11,12,13,14}, {-1,-1,1}, null, null,
        {0x11,3}, {99,3}, {0x10,0x10,15}, {0x10,0x10,0x10}, {0x10,0x10,0x10}, {0x10,0x10,15}};
    /**
     * One icon entry per main menu slot. enterState copies it in the same slot order as the text,
     * so a skipped slot also drops its icon.
     */
    public static final short[][] iconIndexMap = { // 图标索引映射
        {155}, {156}, {157}, {158}, {159}, {160}, {161}};
    /**
     * This is indexed by state, so it only covers states 0 to 14. A value of -1 means no generic
     * back target, as the later states have none.
     */
    public static final short[] nextState_map = { // 返回键对应的状态
        -1, -1, -1, -1, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5};
    /**
     * Title text id for each state from 0 to 15, with -1 meaning no title. drawMenu skips -1
     * entries, and paint looks up the titles of states 7, 8 and 15 directly.
     */
    public static final short[] textKeyMap = { // 标题文本键映射
        -1, 72, -1, -1, 63, 64, 65, 66, 67, 68, 69, 74, 75, 76, 77, 78};
    /**
     * Text ids of the menu now shown, as built by enterState and passed to ReelMenu.
     */
    public static short[][] currentTextIds;    // 当前页面文本ID
    /**
     * Target states in the same order as currentTextIds. handleInput indexes it with
     * ReelMenu.cursor, so its length has to match the menu given to ReelMenu.
     */
    public static short[] currentMenuIdx;      // 当前菜单目标状态
    /**
     * Icons for the main menu only, filled slot by slot alongside currentTextIds.
     */
    public static short[][] currentIconIdx;    // 当前图标索引
    /**
     * Number of items in the menu built last. Settings relies on it to find the vibration item at
     * currentMenuCount - 2.
     */
    public static byte currentMenuCount;       // 当前菜单项数
    /**
     * Set to true on entering the splash. It decides whether the main menu includes slot 2 and
     * whether state 1 leads to settings (6) or to the main menu (3).
     */
    public static boolean optionsEnabled;      // 主菜单是否含设置项
    /**
     * Zero-based help page. Stepping past the last page leaves for the main menu.
     */
    public static int helpPage;                // 帮助页码

    // ── 帮助页面文本 ──────────────────────────────────────────
    public static short[][] helpPageTexts = {{88}, {89, 0, 90}, {89, 0, 91}, {92, 0, 93}, {92, 0, 94},
        {95, 0, 96}, {97, 0, 98}, {99, 0, 100}, {101, 102, 0, 103, 104, 105},
        {101, 106, 0, 107, 108, 109, 110}};
    /**
     * Derived from the array, so adding a row adds a help page without other changes.
     */
    public static final int helpPageCount = helpPageTexts.length;
    /**
     * Zero-based about page, reset when state 8 is entered.
     */
    public static int menuContentPage;     // 菜单阅读内容页码

    // ── 菜单阅读内容文本 ──────────────────────────────────────
    public static final short[][] menuContentTexts = {{6, 0, 113}, {114, 7, 0, 115, 8}, {7, 9, 0, 8, 10},
        {126, 127, 128, 129, 130, 131, 132}, {133, 134, 135, 136, 137, 138, 139},
        {116, 0, 117, 19, 18, 17, 0}, {116, 0, 123, 20, 21, 22, 23, 0},
        {116, 0, 124, 24, 25, 26, 27, 28, 29}, {116, 0, 124, 31, 32, 33, 34, 0},
        {118, 0, 119, 11, 0, 121, 12, 16, 0}, {118, 0, 120, 13, 0, 122, 14, 0, 123, 15}};
    /**
     * Derived from the array, so adding a row adds an about page and updates the "n/count" label.
     */
    public static final int menuContentCount = menuContentTexts.length;

    // ── 关卡选择 ──────────────────────────────────────────────
    public static int modeMenuChoice;          // 模式菜单选中项
    /**
     * Selected level row within the current mode; it indexes the score and time tables.
     */
    public static int selectedRow;
    /**
     * Selected level column; state 16 entry may set it to -1 for a new game.
     */
    public static int selectedCol;
    /**
     * Mode index 0 to 4 into levelRows, levelCols, the progress arrays and the tables. enterState
     * maps states 4, 11, 12, 13 and 14 to 0 to 4.
     */
    public static int menuSelectionActive;     // 当前游戏模式
    /**
     * Columns per row for the current mode, copied from levelCols on entering level select.
     */
    public static int levelsPerRow;
    /**
     * Rows of levels per mode; for example mode 0 has 6 rows of 5, which makes 30 levels.
     */
    public static final byte[] levelRows = {6, 6, 1, 1, 6};
    /**
     * Columns of levels per mode, paired with levelRows by mode index.
     */
    public static final byte[] levelCols = {5, 5, 3, 3, 5};
    /** 各模式已到达的行/列 */
    public static byte[] progressRow = new byte[levelRows.length];
    /**
     * Furthest column reached per mode, starting at -1 for none. A mode counts as having progress
     * when its row is above 0 or its column is above -1, and only then does its menu offer the
     * extra items.
     */
    public static byte[] progressCol = {-1, -1, -1, -1, -1, -1};
    /**
     * Each table is sized rows by columns for its mode, so [selectedRow][selectedCol] stays in
     * range while the selection stays inside the grid.
     */
    public static int[][] scoresMode0 = new int[levelRows[0]][levelCols[0]];
    public static int[][] timesMode0 = new int[levelRows[0]][levelCols[0]];
    public static int[][] timesMode1 = new int[levelRows[1]][levelCols[1]];
    public static int[][] scoresMode2 = new int[levelRows[2]][levelCols[2]];
    public static int[][] scoresMode3 = new int[levelRows[3]][levelCols[3]];
    public static int[][] timesMode4 = new int[levelRows[4]][levelCols[4]];
    /**
     * Per mode, whether level select shows a score line. It is true only where scoreTables has a
     * non-null grid.
     */
    public static boolean[] hasScore = {true, false, true, true, false};
    /**
     * Score grids by mode, with null where hasScore is false.
     */
    public static int[][][] scoreTables = {scoresMode0, null, scoresMode2, scoresMode3, null};
    /**
     * Per mode, whether level select shows a time line. It is true only where timeTables has a
     * non-null grid.
     */
    public static boolean[] hasTime = {true, true, false, false, true};
    /**
     * Time grids in seconds by mode, with null where hasTime is false.
     */
    public static int[][][] timeTables = {timesMode0, timesMode1, null, null, timesMode4};
    public static int[] modeValues = new int[levelRows.length];
    public static short[] modeShorts = new short[levelRows.length];
    public static int[] modeTotals = new int[levelRows.length];

    /** 标题横幅闪光帧 */
    public static final int[][] bannerShine = {{162, 167, 162, 0, 0, 0, 0}, {0, 163, 168, 163, 0, 0, 0},
        {0, 0, 164, 169, 164, 0, 0}, {0, 0, 0, 165, 170, 165, 0}, {0, 0, 0, 0, 166, 171, 166}};

    // ── 计费界面 ──────────────────────────────────────────────
    public static int currentWheelIndex;
    /**
     * Set to true only when a purchase is confirmed. State 99 then calls requestPurchase instead
     * of quitting, provided it came from the billing screen.
     */
    public static boolean purchaseSelected = false;
    /**
     * Wrapped line count of the billing text, refreshed while painting. handleInput uses it to cap
     * scrolling.
     */
    public static int textLineCount = 0;       // 文本行数
    /**
     * First wrapped line shown in the four-line billing text window, kept between 0 and
     * textLineCount - 4 by the scroll keys.
     */
    public static int menuItemIndex = 0;       // 文本滚动首行

    // ── GMG 密码机制 ──────────────────────────────────────────
    public static final int[] GMG_PASSWORD = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
    /**
     * Count of consecutive matching presses, which is also the index of the next expected entry.
     */
    public static int passwordIndex;
    /**
     * Starts false and is only ever set to true, by a completed sequence on the about page.
     */
    public static boolean passwordUnlocked = false;
    /**
     * The "Cheat" application property, re-read on every input frame of the about page.
     */
    public static String gmgPasswordFlag;

    // ── 状态控制变量 ──────────────────────────────────────────
    public static int enteredState;
    /**
     * Incremented once per drawBackground call.
     */
    public static int bgTick = 80;             // 背景计数器

    // ── 背景动画位置 ──────────────────────────────────────────
    public static final int[] backgroundAnimXY = { 0xA3, 0x80 };

    /**
     * Set just before requesting state 99 from an exit confirmation.
     */
    public static boolean exitRequested = false;
    /**
     * Refreshed from gmgPasswordFlag on every about page input frame. Only while it is true are
     * key presses matched against GMG_PASSWORD.
     */
    public static boolean cheatEnabled;

    static {
        new Random();
        // 未使用的背景色表
        short[][] bgColors = {{150, 0, 80}, {150, 40, 40}, {150, 80, 0}, {80, 150, 0}, {40, 150, 40},
                {0, 150, 80}, {0, 80, 150}, {40, 40, 150}, {80, 0, 150}};
    }

    /**
     * Only records the request. updateState compares it with state at the start of its next call,
     * so the switch happens one update later, and asking for the current state does nothing.
     */
    public static void setNextState(int next) {
        nextState = next;
    }

    // ══════════════════════════════════════════════════════════
    // startGame() — 开始游戏：加载图像、进入初始状态
    // ══════════════════════════════════════════════════════════
    public static void startGame() {
        // Progress is reported before the resource packs load.
        Main.setLoadProgress((byte) 20);
        // A wait state of 0 loads a list that contains packs 0 to 3, which the other list lacks.
        // The other branch also sets bulk loading before the load.
        if (Main.gmgWaitState == 0) {
            ResourceLoader.loadResourcePack(new short[] {
                4, 5, 6, 0, 1, 2, 3, 7, 8, 9, 10});
            ResourceLoader.endLoading();
        } else {
            ResourceLoader.isBulkLoading = true;
            ResourceLoader.loadResourcePack(new short[] {
                4, 5, 6, 7, 8, 9, 10, 11, 12, 0x23, 0x24, 0x25});
            ResourceLoader.endLoading();
        }
        // state and nextState both get the target first, so updateState sees no pending change.
        // enterState then copies the same value into prevState.
        state = Main.gmgWaitState;
        nextState = Main.gmgWaitState;
        enterState(Main.gmgWaitState);
        // Clears ReelMenu's entering flag once the first state has been set up.
        ReelMenu.entering = false;
    }

    // ══════════════════════════════════════════════════════════
    // enterState() — 进入状态并播放状态切换音效
    // ══════════════════════════════════════════════════════════
    private static void enterState(int next) {
        // Default soft-key icons; individual cases below override them.
        GameCanvas.leftIcon = 1;
        GameCanvas.rightIcon = 2;
        // prevState must be saved before state is overwritten, because several cases below branch
        // on it.
        prevState = state;
        state = next;
        stateTick = 0;
        // The transition sound plays only for states above 2, so the splash, the first menu and
        // the sound prompt open silently.
        if (next > 2) {
            SoundEffects.playSound((byte) 0);
        }
        enteredState = next;

        switch (next) {
            case 0: {
                // The sprite is looked up through splashOrder, and the same halves are recomputed
                // each time updateState advances splashIndex.
                logoW = ((Image) ResourceLoader.sprites[splashOrder[splashIndex]][0]).getWidth() / 2;
                logoH = ((Image) ResourceLoader.sprites[splashOrder[splashIndex]][0]).getHeight() / 2;
                bannerW = ((Image) ResourceLoader.sprites[7][0]).getWidth() / 2;
                // In MIDP, Display.vibrate(0) switches the vibrator off and reports whether the
                // device can vibrate. The result decides whether settings offers a vibration item.
                GameCanvas.vibrationOk = Main.display.vibrate(0);
                optionsEnabled = true;
                // Both sounds are freed again when state 1 is entered from the splash.
                Main.loadSound(1);
                Main.loadSound(0);
                // Starts the first splash screen's 2000 ms window.
                stateStartTime = System.currentTimeMillis();
                // No soft-key icons are shown during the splash.
                GameCanvas.leftIcon = 0;
                GameCanvas.rightIcon = 0;
                break;
            }

            case 1:
                // 从启动画面进入时加载菜单资源
                if (prevState == 0) {
                    Main.freeSound((byte) 0);
                    Main.freeSound((byte) 1);
                    ResourceLoader.isBulkLoading = true;
                    ResourceLoader.loadResourcePack(new short[] {
                        4, 5, 6, 7, 8, 9, 10, 11, 12, 0x23, 0x25});
                    ResourceLoader.endLoading();
                }
                // Both arrays point at the shared tables, so menuIndexMap and currentMenuIdx share
                // their row rather than copying it.
                currentTextIds = textIdGroups[next];
                currentMenuIdx = menuIndexMap[next];
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                // The right icon is hidden only on the first arrival from the splash.
                if (prevState == 0) {
                    GameCanvas.rightIcon = 0;
                }
                break;

            case 2:
                currentTextIds = textIdGroups[next];
                currentMenuIdx = menuIndexMap[next];
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                GameCanvas.leftIcon = 1;
                GameCanvas.rightIcon = 0;
                break;

            case 3: {
                // 主菜单：按条件加入可选项
                ResourceLoader.loadResourcePack(new short[] {
                    4, 5, 6, 7, 8, 9, 10, 11, 12, 0x23, 0x24, 0x25});
                ResourceLoader.endLoading();
                // The main menu table has 7 slots and the base count is 5 (slots 0, 1, 3, 4, 5).
                // Slot 2 is added when optionsEnabled holds, and slot 6 when platformResult is
                // nonzero and gmgMode is 1. For example, with neither extra the count is 5, and
                // source slots 3, 4 and 5 land at positions 2, 3 and 4.
                currentMenuCount = (byte) (textIdGroups[next].length - 2);
                if (Main.platformResult != 0 && Main.gmgMode == 1) {
                    currentMenuCount++;
                }
                if (optionsEnabled) {
                    currentMenuCount++;
                }
                currentTextIds = new short[currentMenuCount][];
                currentMenuIdx = new short[currentMenuCount];
                currentIconIdx = new short[currentMenuCount][];
                // Next free position in the compacted arrays. Optional slots are skipped without
                // leaving gaps, so cursor positions map straight to currentMenuIdx.
                int galleryIdx = 0;
                currentTextIds[0] = textIdGroups[next][0];
                currentMenuIdx[0] = menuIndexMap[next][0];
                currentIconIdx[0] = iconIndexMap[0];
                galleryIdx++;
                // Slot 1 always sits at position 1, and galleryIdx is not advanced here because
                // each later slot increments it before writing.
                currentTextIds[1] = textIdGroups[next][1];
                currentMenuIdx[1] = menuIndexMap[next][1];
                currentIconIdx[1] = iconIndexMap[1];
                // Slot 2 is added only with optionsEnabled; otherwise slot 3 takes position 2.
                if (optionsEnabled) {
                    galleryIdx++;
                    currentTextIds[2] = textIdGroups[next][2];
                    currentMenuIdx[2] = menuIndexMap[next][2];
                    currentIconIdx[2] = iconIndexMap[2];
                }
                galleryIdx++;
                currentTextIds[galleryIdx] = textIdGroups[next][3];
                currentMenuIdx[galleryIdx] = menuIndexMap[next][3];
                currentIconIdx[galleryIdx] = iconIndexMap[3];
                galleryIdx++;
                currentTextIds[galleryIdx] = textIdGroups[next][4];
                currentMenuIdx[galleryIdx] = menuIndexMap[next][4];
                currentIconIdx[galleryIdx] = iconIndexMap[4];
                galleryIdx++;
                currentTextIds[galleryIdx] = textIdGroups[next][5];
                currentMenuIdx[galleryIdx] = menuIndexMap[next][5];
                currentIconIdx[galleryIdx] = iconIndexMap[5];
                // Slot 6 is added only under the same condition that grew currentMenuCount, so the
                // last write stays in range.
                if (Main.platformResult != 0 && Main.gmgMode == 1) {
                    galleryIdx++;
                    currentTextIds[galleryIdx] = textIdGroups[next][6];
                    currentMenuIdx[galleryIdx] = menuIndexMap[next][6];
                    currentIconIdx[galleryIdx] = iconIndexMap[6];
                }
                // The main menu goes through setupWheel with icons, where the other menus use
                // setup.
                ReelMenu.setupWheel(currentTextIds, currentIconIdx, 0);
                GameCanvas.leftIcon = 1;
                GameCanvas.rightIcon = 0;
                break;
            }

            case 4:
            case 11:
            case 12:
            case 13:
            case 14:
                // 各游戏模式菜单
                if (state == 4) {
                    menuSelectionActive = 0;
                } else if (state == 11) {
                    menuSelectionActive = 1;
                } else if (state == 12) {
                    menuSelectionActive = 2;
                    // Modes 2 and 3 raise ReelMenu.originY by half of sprite 22's height value,
                    // and paint stacks sprites 22 and 23 below the reel in those states.
                    ReelMenu.originY -= ResourceLoader.spriteInfo[22][4] / 2;
                } else if (state == 13) {
                    menuSelectionActive = 3;
                    ReelMenu.originY -= ResourceLoader.spriteInfo[22][4] / 2;
                } else if (state == 14) {
                    menuSelectionActive = 4;
                }
                modeMenuChoice = 0;
                // States 12 and 13 choose a level straight from their reel, so the choice is set
                // to 2, which state 16 entry leaves alone.
                if (state == 12 || state == 13) {
                    modeMenuChoice = 2;
                }
                if (state != 12 && state != 13) {
                    // States 4, 11 and 14 have 3 items, which start as a single new-game item.
                    // Progress adds continue and level select. Example: progressRow 0 and
                    // progressCol -1 give a one-item menu.
                    currentMenuCount = (byte) (textIdGroups[next].length - 2);
                    if (progressRow[menuSelectionActive] > 0 || progressCol[menuSelectionActive] > -1) {
                        currentMenuCount += 2;
                    }
                    currentTextIds = new short[currentMenuCount][];
                    currentMenuIdx = new short[currentMenuCount];
                    currentTextIds[0] = textIdGroups[next][0];
                    currentMenuIdx[0] = menuIndexMap[next][0];
                    if (progressRow[menuSelectionActive] > 0 || progressCol[menuSelectionActive] > -1) {
                        currentTextIds[1] = textIdGroups[next][1];
                        currentMenuIdx[1] = menuIndexMap[next][1];
                        currentTextIds[2] = textIdGroups[next][2];
                        currentMenuIdx[2] = menuIndexMap[next][2];
                    }
                } else {
                    // The 12 and 13 tables have three items, all targeting state 16, matching the
                    // three level columns of modes 2 and 3. updateState copies the cursor into
                    // selectedCol.
                    currentTextIds = textIdGroups[next];
                    currentMenuIdx = menuIndexMap[next];
                }
                // The selection restarts at the first level each time a mode menu is entered.
                selectedCol = 0;
                selectedRow = 0;
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                break;

            case 5:
                currentTextIds = textIdGroups[next];
                currentMenuIdx = menuIndexMap[next];
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                break;

            case 6:
                // 设置菜单，可震动时加入震动项
                currentMenuCount = 1;
                currentMenuCount++;
                if (GameCanvas.vibrationOk) currentMenuCount++;
                currentTextIds = new short[currentMenuCount][];
                currentMenuIdx = new short[currentMenuCount];
                // Sound stays at position 0, vibration at currentMenuCount - 2 when present, and
                // back at the last position. Without vibration the count is 2 and back moves to
                // position 1.
                currentTextIds[0] = textIdGroups[next][0];
                currentMenuIdx[0] = menuIndexMap[next][0];
                if (GameCanvas.vibrationOk) {
                    currentTextIds[currentMenuCount - 2] = textIdGroups[next][1];
                    currentMenuIdx[currentMenuCount - 2] = menuIndexMap[next][1];
                }
                currentTextIds[currentMenuCount - 1] = textIdGroups[next][2];
                currentMenuIdx[currentMenuCount - 1] = menuIndexMap[next][2];
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                // Restores the shown choices from the stored volume and vibration settings, after
                // setup so they are not reset.
                ReelMenu.setSelection(0, MidiPlayer.volumeIndex);
                if (GameCanvas.vibrationOk) ReelMenu.setSelection(currentMenuCount - 2,
                        GameCanvas.vibrationEnabled ? 1 : 0);
                break;

            case 7:
                // Help always opens at its first page.
                helpPage = 0;
                break;

            case 8:
                // About always opens at its first page.
                menuContentPage = 0;
                break;

            case 9:
                currentTextIds = textIdGroups[next];
                currentMenuIdx = menuIndexMap[next];
                ReelMenu.setup(currentTextIds, 160, 132, 0, 0);
                if (Main.platformResult != 0 && Main.gmgMode == 2) {
                    menuIndexMap[9][0] = 0x11;
                }
                // The cursor is set after setup so the menu opens on item 1, whose target is the
                // main menu.
                ReelMenu.cursor = 1;
                break;

            case 10:
                // 计费界面
                if (Main.gmgtype.equals("WAP") && !Main.gmgtype.equals("Static")) {
                    GameCanvas.rightIcon = 5;
                }
                // The billing text opens scrolled to its first line.
                menuItemIndex = 0;
                ResourceLoader.loadResourcePack(new short[] {
                    4, 5, 6, 9, 10, 11, 12, 0x2B, 0x2C, 0x2D, 0x2E});
                ResourceLoader.endLoading();
                // The branches are tested in order and the first match ends setup. Text mode
                // (platformResult 1, sub mode 0) uses the state 10 table and wheel index 3.
                if (Main.platformResult == 1 && Main.gmgSubMode == 0) {
                    currentTextIds = textIdGroups[next];
                    currentMenuIdx = menuIndexMap[next];
                    currentWheelIndex = 3;
                    ReelMenu.cursor = 1;
                    break;
                }
                // Sub mode 1 entered from "Menu" shows only the right icon and resets the wheel
                // index.
                if (Main.platformResult == 1 && Main.gmgSubMode == 1 && Main.modeLocation.equals("Menu")) {
                    GameCanvas.leftIcon = 0;
                    GameCanvas.rightIcon = 2;
                    currentWheelIndex = 0;
                    break;
                }
                // Sub mode 1 entered from "Boot" or "Exit" keeps the default icon pair.
                if (Main.platformResult == 1 && Main.gmgSubMode == 1
                        && (Main.modeLocation.equals("Boot") || Main.modeLocation.equals("Exit"))) {
                    GameCanvas.leftIcon = 1;
                    GameCanvas.rightIcon = 0;
                    break;
                }
                if (Main.platformResult == 2 && Main.gmgSubMode == 1
                        && (Main.modeLocation.equals("Boot") || Main.modeLocation.equals("Exit"))) {
                    GameCanvas.leftIcon = 1;
                    GameCanvas.rightIcon = 0;
                    break;
                }
                // Picture mode hides the left icon and starts from the first image.
                if (Main.platformResult == 2) {
                    GameCanvas.leftIcon = 0;
                    currentWheelIndex = 0;
                }
                break;

            case 15:
                // 关卡选择
                levelsPerRow = levelCols[menuSelectionActive];
                // A column of -1, left by the new-game path of state 16, is raised to 0 so the
                // label and table lookups stay in range.
                if (selectedCol < 0) selectedCol = 0;
                // Set to 2 so that state 16 keeps the level picked here.
                modeMenuChoice = 2;
                break;

            case 16:
                // 新游戏从头开始，继续则从已到达的关卡开始
                if (modeMenuChoice == 0) {
                    selectedRow = 0;
                    selectedCol = -1;
                } else if (modeMenuChoice == 1) {
                    selectedRow = progressRow[menuSelectionActive];
                    selectedCol = progressCol[menuSelectionActive];
                }
                Main.StartMode(2, 0);
                break;

            case 17:
                GameCanvas.leftIcon = 1;
                GameCanvas.rightIcon = 0;
                break;

            case 99:
                // When the billing screen confirmed a purchase, this state asks Main to buy the
                // item mapped from currentWheelIndex and does not quit. Every other way in calls
                // quit.
                if (prevState == 10 && purchaseSelected) {
                    Main.requestPurchase(Main.menuMapping[currentWheelIndex]);
                    break;
                }
                Main.ms_Main.quit();
                break;

            default:
                break;
        }
        // Cleared again after the case body runs.
        stateTick = 0;
    }

    // ══════════════════════════════════════════════════════════
    // updateState() — 主循环更新：状态转换与定时器
    // ══════════════════════════════════════════════════════════
    public static void updateState() {
        // A pending request is applied before the per-state work, so a state change requested
        // during input or paint takes effect on the next frame.
        if (nextState != state) {
            enterState(nextState);
        }

        switch (state) {
            case 0:
                // After the last splash step this requests state 1 and returns, skipping the tick
                // increment for that frame.
                if (splashIndex > splashCount) {
                    setNextState(1);
                    return;
                }
                currentTime = System.currentTimeMillis();
                // Each splash screen stays for just over 2000 ms, so the four screens take roughly
                // eight seconds.
                if (currentTime - stateStartTime > 2000L) {
                    splashIndex++;
                    // The new sizes are read only while splashIndex is still a valid step. After
                    // the last step the index passes splashCount and no sprite is looked up.
                    if (splashIndex <= splashCount) {
                        logoW = ((Image) ResourceLoader.sprites[splashOrder[splashIndex]][0]).getWidth() / 2;
                        logoH = ((Image) ResourceLoader.sprites[splashOrder[splashIndex]][0]).getHeight() / 2;
                    }
                    stateStartTime = System.currentTimeMillis();
                }
                break;

            case 10:
                // Both ReelMenu transition flags are cleared on every frame spent on the billing
                // screen.
                ReelMenu.exiting = false;
                ReelMenu.entering = false;
                break;

            case 12:
            case 13:
                // In modes 2 and 3 the level is the reel cursor on row 0, and paint reads the
                // score table with these values.
                selectedRow = 0;
                selectedCol = ReelMenu.cursor;
                break;

            default:
                break;
        }

        stateTick++;
    }

    // ══════════════════════════════════════════════════════════
    // paint() — 绘制当前状态
    // ══════════════════════════════════════════════════════════
    public static void paint(Graphics graphics) {
        switch (state) {
            case 0:
                // For one frame after the last step splashIndex is past the end, so nothing is
                // drawn until state 1 is entered.
                if (splashIndex <= splashCount) {
                    graphics.setColor(splashColors[splashIndex]);
                    graphics.fillRect(0, 0, 320, 240);
                    // Drawn at the centre (160, 120) using the half sizes from logoW and logoH.
                    ResourceLoader.drawSprite(splashOrder[splashIndex], 160 - logoW, 120 - logoH, 0, 0);
                }
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
                drawBackground();
                // Only the main menu draws the centred banner sprite and its shine.
                if (state == 3) {
                    ResourceLoader.drawSprite(7, 160 - bannerW, 13, 0, 0);
                    // The banner shine runs for 28 of every 112 frames. The column advances once
                    // every 4 frames across the 7 columns of bannerShine, and zero entries are
                    // skipped. For example, at frame 8 the column is 2, so each row draws its own
                    // sprite, from 164 in row 2 down to 0 entries in the others.
                    if (Main.ms_iFrame % 112 < 28) {
                        for (int row = 0; row < bannerShine.length; row++) {
                            if (bannerShine[row][Main.ms_iFrame / 4 % 7] != 0) {
                                ResourceLoader.drawSprite(bannerShine[row][Main.ms_iFrame / 4 % 7],
                                        160 - bannerW, 13, 0, 0);
                            }
                        }
                    }
                }
                drawMenu(graphics);
                // Modes 2 and 3 stack sprites 22 and 23 under the reel. While the reel is not
                // animating they also show text 54 and the stored score for the level under the
                // cursor.
                if (state == 12 || state == 13) {
                    ResourceLoader.drawSprite(22, ReelMenu.originX, ReelMenu.endY, 0, 0);
                    ResourceLoader.drawSprite(23, ReelMenu.originX,
                            ReelMenu.endY + ResourceLoader.spriteInfo[22][4], 0, 0);
                    if (!ReelMenu.exiting && !ReelMenu.entering) {
                        ResourceLoader.drawString(graphics, 1, Main.texts[54],
                                ReelMenu.originX - ResourceLoader.spriteInfo[24][5] + 1,
                                ReelMenu.originY + ReelMenu.totalLength, 0);
                        ResourceLoader.drawString(graphics, 1, new StringBuffer()
                                .append(scoreTables[menuSelectionActive][selectedRow][selectedCol]).append("").toString(),
                                ReelMenu.originX + ResourceLoader.spriteInfo[24][5] - 1,
                                ReelMenu.originY + ReelMenu.totalLength, 8);
                    }
                }
                // Only the mode menus copy the reel cursor into modeMenuChoice, and this happens
                // on every painted frame, so state 16 entry sees the cursor as it stood at the
                // last paint. Modes 2 and 3 then overwrite it with 2.
                if (state != 4 && state != 11 && state != 12 && state != 13 && state != 14) {
                    break;
                }
                modeMenuChoice = ReelMenu.cursor;
                if (state != 12 && state != 13) {
                    break;
                }
                modeMenuChoice = 2;
                break;

            case 6:
                drawBackground();
                drawMenu(graphics);
                break;

            case 7: {
                // 帮助页面
                drawBackground();
                ResourceLoader.drawSprite(24, 160, 12, 0, 0);
                // The title sprite and text are drawn, then a panel covering the screen from y 0,
                // and then the title again so it stays visible on top of the panel.
                ResourceLoader.drawString(graphics, 1, Main.texts[textKeyMap[state]].toUpperCase(), 160, 12, 3);
                int top = 12 + ResourceLoader.spriteInfo[24][4];
                ResourceLoader.fillPanel(graphics, -2, 0, 324, 240);
                ResourceLoader.drawString(graphics, 1, Main.texts[textKeyMap[state]].toUpperCase(), 160, 12, 3);
                // Help text starts one line height below the title sprite, shifted up 15 pixels,
                // and wraps within 256 pixels starting at x 32.
                int textY = top + ResourceLoader.lineHeights[1];
                ResourceLoader.drawTextBlock(graphics, 1, helpPageTexts[helpPage], 32, textY - 15, 256,
                        ResourceLoader.lineHeights[1] - 1, 6, 1000);
                // The page label is 1-based, for example "3/10" while helpPage is 2.
                ResourceLoader.drawString(graphics, 1, new StringBuffer().append(helpPage + 1).append("/")
                        .append(helpPageCount).toString(), 160, 238, 65);
                // The last page clears the left icon; earlier pages show icon 4.
                if (helpPage == helpPageCount - 1) {
                    GameCanvas.leftIcon = 0;
                    break;
                }
                if (helpPage < helpPageCount) {
                    GameCanvas.leftIcon = 4;
                    break;
                }
                GameCanvas.leftIcon = 1;
                break;
            }

            case 8: {
                // 关于页面
                drawBackground();
                ResourceLoader.drawSprite(24, 160, 12, 0, 0);
                ResourceLoader.drawString(graphics, 1, Main.texts[textKeyMap[state]].toUpperCase(), 160, 12, 3);
                ResourceLoader.fillPanel(graphics, -2, 0, 324, 240);
                ResourceLoader.drawString(graphics, 1, Main.texts[textKeyMap[state]].toUpperCase(), 160, 12, 3);
                // Lines step by two pixels less than the line height.
                int lineStep = ResourceLoader.lineHeights[1] - 2;
                // The block is centred on y 120. For a 3-line page the first line sits at 120 - 3
                // * lineStep / 2, with the multiply done before the divide.
                int lineY = 120 - menuContentTexts[menuContentPage].length * lineStep / 2;
                for (int line = 0; line < menuContentTexts[menuContentPage].length; line++) {
                    if (menuContentPage == menuContentCount - 1) {
                        if (line == 0) {
                            lineY += 10;
                        } else if (line == 1) {
                            lineY -= 10;
                        }
                    }
                    ResourceLoader.drawString(graphics, 1, Main.texts[menuContentTexts[menuContentPage][line]],
                            160, lineY + line * lineStep, 3);
                }
                // Page label in the same 1-based "n/count" form as help.
                ResourceLoader.drawString(graphics, 1, new StringBuffer().append(menuContentPage + 1).append("/")
                        .append(menuContentCount).toString(), 160, 238, 65);
                // The last about page clears the left icon; earlier pages show icon 4.
                if (menuContentPage == menuContentCount - 1) {
                    GameCanvas.leftIcon = 0;
                    break;
                }
                if (menuContentPage < menuContentCount) {
                    GameCanvas.leftIcon = 4;
                    break;
                }
                GameCanvas.leftIcon = 1;
                break;
            }

            case 10:
                // 计费界面
                if (Main.platformResult == 1) {
                    if (Main.gmgSubMode == 0) {
                        drawBackground();
                        ResourceLoader.fillPanel(graphics, -10, 60, 332, 120);
                        // wrapText returns the wrapped line count, which becomes textLineCount. Four
                        // lines are visible from menuItemIndex. The arrows appear only when the
                        // text needs more than 4 lines.
                        textLineCount = ResourceLoader.wrapText(new short[] {111}, 267, 1);
                        // Shows up to four wrapped lines starting at menuItemIndex, placed one
                        // line height apart from y 80 plus one line.
                        for (int line = menuItemIndex; line < menuItemIndex + 4 && line < textLineCount; line++) {
                            ResourceLoader.drawString(graphics, 1, ResourceLoader.wrappedLines[line], 160,
                                    80 + ResourceLoader.lineHeights[1] * (line - menuItemIndex + 1), 3);
                        }
                        if (textLineCount > 4) {
                            // At the top of the text the triangle points down; once scrolled it
                            // points up.
                            if (menuItemIndex == 0) {
                                ResourceLoader.fillTriangle(graphics, 16777215, 305, 126, 315, 126, 310, 132);
                            } else {
                                ResourceLoader.fillTriangle(graphics, 16777215, 305, 114, 315, 114, 310, 108);
                            }
                        }
                        // While gmgHintState is 0 an extra panel with text 141 is drawn over the
                        // upper part of the screen.
                        if (Main.gmgHintState == 0) {
                            ResourceLoader.fillPanel(graphics, -10, 30, 332,
                                    ResourceLoader.lineHeights[1] * (ResourceLoader.textBlockLines + 1));
                            ResourceLoader.drawTextBlock(graphics, 1, new short[] {141}, 160,
                                    40 + ResourceLoader.lineHeights[1] - 7, 304, ResourceLoader.lineHeights[1], 3, 1000);
                        }
                        ResourceLoader.drawSprite(24, 160, 10, 0, 0);
                        ResourceLoader.drawString(graphics, 1, Main.texts[69], 160, 10, 3);
                        break;
                    }
                    if (Main.showGmgImage) {
                        graphics.setColor(120, 120, 255);
                        graphics.fillRect(0, 0, 320, 240);
                        ResourceLoader.drawSprite(206, 0,
                                120 - ((Image) ResourceLoader.sprites[46][0]).getHeight() / 2, 0, 0);
                        ResourceLoader.drawSprite(24, 160, 10, 0, 0);
                        ResourceLoader.drawString(graphics, 1, Main.texts[69], 160, 10, 3);
                        break;
                    }
                    graphics.setColor(120, 120, 255);
                    graphics.fillRect(0, 0, 320, 240);
                    ResourceLoader.drawTextBlock(graphics, 1, new short[] {87, 86}, 160,
                            120 - ResourceLoader.lineHeights[1], 304, ResourceLoader.lineHeights[1], 3, 1000);
                    break;
                }
                graphics.setColor(120, 120, 255);
                graphics.fillRect(0, 0, 320, 240);
                // The drawn sprite 203 + currentWheelIndex is centred using the height of
                // sprites[43 + currentWheelIndex]; for example index 3 pairs 206 with 46, as in
                // the branch above.
                ResourceLoader.drawSprite(203 + currentWheelIndex, 0,
                        120 - ((Image) ResourceLoader.sprites[43 + currentWheelIndex][0]).getHeight() / 2, 0, 0);
                ResourceLoader.drawSprite(24, 160, 10, 0, 0);
                ResourceLoader.drawString(graphics, 1, Main.texts[69], 160, 10, 3);
                // Only sub mode 0 shows text 142 at the bottom left.
                if (Main.gmgSubMode == 0) {
                    ResourceLoader.drawString(graphics, 1, Main.texts[142], 5,
                            240 - ResourceLoader.lineHeights[1] / 2, 2);
                }
                break;

            case 15: {
                // 关卡选择：关卡号、最高分与用时
                drawBackground();
                ResourceLoader.drawString(graphics, 1, Main.texts[textKeyMap[state]].toUpperCase(), 160,
                        ResourceLoader.fontHeights[1] * 2, 3);
                // The level label is 1-based: row 0 and column 2 read as text 49 followed by
                // "1-3".
                String levelLabel = new StringBuffer().append(Main.texts[49]).append(" ").append(selectedRow + 1)
                        .append("-").append(selectedCol + 1).toString();
                int labelWidth = ResourceLoader.stringWidth(1, levelLabel);
                ResourceLoader.drawSprite(24, 160, 80, 0, 0);
                ResourceLoader.drawString(graphics, 1, levelLabel, 160, 80, 3);
                // The arrows appear only after the mode has progress past its first level.
                if (progressCol[menuSelectionActive] > 0 || progressRow[menuSelectionActive] > 0) {
                    // The arrow offset is half the label width plus a growing fraction of sprite
                    // 14's width value, stepping one tenth every 2 frames and snapping back after
                    // nine tenths. Example: frame 14 gives 14 / 2 % 10 = 7, so 7/10 of that width.
                    int arrowX = labelWidth / 2
                            + ResourceLoader.spriteInfo[14][3] * (Main.ms_iFrame / 2 % 10) / 10;
                    ResourceLoader.drawSprite(14, 160 - arrowX, 79, 0, 0);
                    ResourceLoader.drawSprite(15, 160 + arrowX, 79, 0, 0);
                }
                // The panel is one line tall plus one more line for each stat the mode shows.
                int panelHeight = ResourceLoader.lineHeights[1];
                if (hasScore[menuSelectionActive]) {
                    panelHeight += ResourceLoader.lineHeights[1];
                }
                if (hasTime[menuSelectionActive]) {
                    panelHeight += ResourceLoader.lineHeights[1];
                }
                ResourceLoader.fillPanel(graphics, -2, 120, 324, panelHeight);
                int lineY = 120 + ResourceLoader.lineHeights[1];
                if (hasScore[menuSelectionActive]) {
                    ResourceLoader.drawString(graphics, 1, Main.texts[54],
                            ReelMenu.originX - ResourceLoader.spriteInfo[24][5] - 10, lineY, 2);
                    ResourceLoader.drawString(graphics, 1, new StringBuffer()
                            .append(scoreTables[menuSelectionActive][selectedRow][selectedCol]).append("").toString(),
                            ReelMenu.originX + ResourceLoader.spriteInfo[24][5] + 10, lineY, 10);
                    lineY += ResourceLoader.lineHeights[1];
                }
                if (hasTime[menuSelectionActive]) {
                    // Stored times are in seconds: 125 gives 2 minutes and 5 seconds, shown as
                    // "02:05". Minutes are padded only below 10, so 100 minutes or more show three
                    // digits.
                    int seconds = timeTables[menuSelectionActive][selectedRow][selectedCol] % 60;
                    int minutes = timeTables[menuSelectionActive][selectedRow][selectedCol] / 60;
                    String minutesText;
                    if (minutes < 10) {
                        minutesText = new StringBuffer().append("0").append(minutes).append(":").toString();
                    } else {
                        minutesText = new StringBuffer().append(minutes).append(":").toString();
                    }
                    String timeText;
                    if (seconds < 10) {
                        timeText = new StringBuffer().append(minutesText).append("0").append(seconds).toString();
                    } else {
                        timeText = new StringBuffer().append(minutesText).append(String.valueOf(seconds)).toString();
                    }
                    ResourceLoader.drawString(graphics, 1, Main.texts[53],
                            ReelMenu.originX - ResourceLoader.spriteInfo[24][5] - 10, lineY, 2);
                    ResourceLoader.drawString(graphics, 1, timeText,
                            ReelMenu.originX + ResourceLoader.spriteInfo[24][5] + 10, lineY, 10);
                }
                break;
            }

            case 17:
                drawBackground();
                // The exit prompt draws text 140 on a panel around y 120.
                ResourceLoader.fillPanel(graphics, -10, 120 - ResourceLoader.lineHeights[1], 332,
                        ResourceLoader.lineHeights[1] * (ResourceLoader.textBlockLines + 1));
                ResourceLoader.drawTextBlock(graphics, 1, new short[] {140}, 160, 120, 304,
                        ResourceLoader.lineHeights[1], 3, 1000);
                break;

            default:
                break;
        }
        frameCount++;
    }

    /**
     * Draws sprite 9 at the origin and then one of five animated sprites, 16 to 20, at
     * backgroundAnimXY, moving to the next every 5 frames of Main.ms_iFrame. Example: frame 23
     * gives 23 / 5 % 5 = 4, so sprite 20. bgTick counts the calls.
     */
    private static void drawBackground() {
        bgTick++;
        ResourceLoader.drawSprite(9, 0, 0, 0, 0);
        ResourceLoader.drawSprite(16 + Main.ms_iFrame / 5 % 5, backgroundAnimXY[0], backgroundAnimXY[1], 0, 0);
    }

    /**
     * Renders the reel and then the title from textKeyMap above it. States with -1 and the first
     * menu after the splash get no title. While the reel is still entering, the previous state's
     * title is kept.
     */
    private static void drawMenu(Graphics graphics) {
        ReelMenu.render(graphics);
        if (textKeyMap[state] != -1 && prevState != 0) {
            // 切换过程中仍显示上一个状态的标题
            if (ReelMenu.entering) {
                ResourceLoader.drawString(graphics, 0, Main.texts[textKeyMap[prevState]], ReelMenu.originX,
                        ReelMenu.originY - ResourceLoader.fontHeights[1] * 2, 65);
                return;
            }
            ResourceLoader.drawString(graphics, 0, Main.texts[textKeyMap[state]], ReelMenu.originX,
                    ReelMenu.originY - ResourceLoader.fontHeights[1] * 2, 65);
        }
    }

    // ══════════════════════════════════════════════════════════
    // handleInput() — 按键处理
    // ══════════════════════════════════════════════════════════
    public static void handleInput() {
        // While paused no key is read and no state is requested.
        if (paused) return;

        // 返回键：跳转到对应的上级状态
        if (state != 1 && state != 15 && state != 10 && Main.isKeyPressed(5, true)
                && state < nextState_map.length && nextState_map[state] != -1) {
            // Only states 4 to 14 pass the back check, and all of them slide the reel in before
            // returning to the parent from nextState_map.
            if (state != 3) ReelMenu.startSlideIn();
            setNextState(nextState_map[state]);
            return;
        }

        switch (state) {
            case 0:
                return;

            case 1:
                // Key 5 leaves this menu only when it was not reached from the splash.
                if (prevState != 0 && Main.isKeyPressed(5, true)) {
                    setNextState(optionsEnabled ? 6 : 3);
                }
                ReelMenu.update();
                // Once the reel locks, the choice is stored and sound 1 is freed. After the splash
                // the sound prompt (2) follows if GameCanvas allows it, and otherwise the main
                // menu; a later visit leads to settings or the main menu.
                if (ReelMenu.locked) {
                    menuSelection = ReelMenu.cursor;
                    Main.freeSound((byte) 1);
                    if (prevState == 0) {
                        setNextState(GameCanvas.soundPromptEnabled ? 2 : 3);
                        return;
                    }
                    setNextState(optionsEnabled ? 6 : 3);
                    return;
                }
                break;

            case 2:
                ReelMenu.update();
                if (ReelMenu.locked) {
                    // Cursor 0 means sound off. Any other index turns sound on and is stored as
                    // the sound level that MidiPlayer plays at.
                    SoundEffects.enabled = ReelMenu.cursor != 0;
                    MidiPlayer.volumeIndex = ReelMenu.cursor;
                    // Items with target -1 only set the sound.
                    if (currentMenuIdx[ReelMenu.cursor] != -1) {
                        // With gmgMode 0 and a nonzero platformResult the prompt leads to the
                        // billing screen instead of the item's target.
                        if (Main.gmgMode == 0 && Main.platformResult != 0) {
                            if (Main.gmgMode == 0) {
                                setNextState(10);
                                return;
                            }
                            break;
                        }
                        setNextState(currentMenuIdx[ReelMenu.cursor]);
                        return;
                    }
                }
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // The billing screen skips the reel logic and falls through to the key blocks
                // below.
                if (state != 10) {
                    ReelMenu.update();
                    if (ReelMenu.locked) {
                        // The main menu slides out and the other menus slide in. Items with -1,
                        // such as the settings toggles, leave the state unchanged.
                        if (currentMenuIdx[ReelMenu.cursor] != -1) {
                            if (state == 3) ReelMenu.startSlideOut();
                            else ReelMenu.startSlideIn();
                            setNextState(currentMenuIdx[ReelMenu.cursor]);
                            return;
                        }
                        break;
                    }
                    if (ReelMenu.changed && state == 6) {
                        // 设置菜单：震动与声音选项
                        if (GameCanvas.vibrationOk)
                            GameCanvas.vibrationEnabled = ReelMenu.selectedIndices[currentMenuCount - 2] != 0;
                        // A 150 ms vibration gives feedback when the cursor is on item 1, which is
                        // the vibration item whenever vibration is offered.
                        if (GameCanvas.vibrationEnabled && ReelMenu.cursor == 1)
                            GameCanvas.vibrate(150);
                        // The sound item stores its choice as the volume level. A nonzero level
                        // plays sound 3 as a sample, and zero stops playback.
                        if (ReelMenu.cursor == 0) {
                            SoundEffects.enabled = ReelMenu.selectedIndices[0] != 0;
                            MidiPlayer.volumeIndex = ReelMenu.selectedIndices[0];
                            if (SoundEffects.enabled) {
                                SoundEffects.playSound((byte) 3);
                                return;
                            }
                            SoundEffects.stopSound();
                            return;
                        }
                    }
                    break;
                }

                // 计费界面：文本说明模式
                if (state == 10 && Main.platformResult == 1 && Main.gmgSubMode == 0) {
                    if (Main.isKeyPressed(5, true)) {
                        if (Main.gmgMode == 2) {
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        if (Main.gmgMode == 0) {
                            setNextState(3);
                            return;
                        }
                        if (nextState_map[state] != -1) {
                            if (state != 3) ReelMenu.startSlideIn();
                            setNextState(nextState_map[state]);
                            return;
                        }
                        break;
                    }
                    // Key 11 only acts when gmgMode is 2, quitting without a purchase.
                    if (Main.isKeyPressed(11, true)) {
                        if (Main.gmgMode == 2) {
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        break;
                    }
                    if (Main.isKeyPressed(0, true)) {
                        if (menuItemIndex > 0) {
                            menuItemIndex--;
                            return;
                        }
                        break;
                    }
                    if (Main.isKeyPressed(1, true)) {
                        if (menuItemIndex < textLineCount - 4) {
                            menuItemIndex++;
                            return;
                        }
                        break;
                    }
                    // Key 4 asks Main to buy straight away and stays on this screen.
                    if (Main.isKeyPressed(4, true)) {
                        purchaseSelected = true;
                        Main.requestPurchase(Main.menuMapping[currentWheelIndex]);
                        return;
                    }
                    break;
                }

                // 计费界面：按进入位置处理
                if (state == 10 && Main.platformResult == 1 && Main.gmgSubMode == 1) {
                    // Entered from "Boot", key 4 goes to the main menu.
                    if (Main.modeLocation.equals("Boot")) {
                        if (Main.isKeyPressed(4, true)) {
                            purchaseSelected = false;
                            setNextState(3);
                            return;
                        }
                        break;
                    }
                    if (Main.modeLocation.equals("Exit")) {
                        if (Main.isKeyPressed(5, true)) {
                            System.out.println("aaaaaaaaaaaaaaaaa");
                            return;
                        }
                        // Entered from "Exit", key 4 requests quit with purchaseSelected false, so
                        // state 99 quits.
                        if (Main.isKeyPressed(4, true)) {
                            exitRequested = true;
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        break;
                    }
                    // Any other entry point handles key 5 with the same chain as text mode.
                    if (Main.isKeyPressed(5, true)) {
                        if (Main.gmgMode == 2) {
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        if (Main.gmgMode == 0) {
                            setNextState(3);
                            return;
                        }
                        if (nextState_map[state] != -1) {
                            if (state != 3) ReelMenu.startSlideIn();
                            setNextState(nextState_map[state]);
                            return;
                        }
                    }
                    break;
                }

                // 计费界面：图片选择模式
                if (state == 10 && Main.platformResult == 2) {
                    // Keys 2 and 3 move between pictures. The index stops at 0 and at 2 in sub
                    // mode 0, or at 3 otherwise.
                    if (Main.isKeyPressed(2, true)) {
                        if (currentWheelIndex > 0) {
                            currentWheelIndex--;
                            return;
                        }
                        break;
                    }
                    if (Main.isKeyPressed(3, true)) {
                        if (Main.gmgSubMode == 0) {
                            if (currentWheelIndex < 2) {
                                currentWheelIndex++;
                                return;
                            }
                            break;
                        }
                        if (currentWheelIndex < 3) {
                            currentWheelIndex++;
                            return;
                        }
                        break;
                    }
                    // These checks run in order and the first match wins. gmgMode and gmgtype
                    // decide whether key 5 quits, returns to the main menu, is ignored, or goes
                    // back through nextState_map.
                    if (Main.isKeyPressed(5, true)) {
                        if (Main.gmgMode == 2 && Main.gmgtype.equals("WAP")) {
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        if (Main.gmgMode == 0 && Main.gmgtype.equals("WAP")) {
                            setNextState(3);
                            return;
                        }
                        if (Main.gmgMode == 2 && Main.gmgtype.equals("Static") && Main.platformResult == 2) {
                            return;
                        }
                        if (Main.gmgMode == 0 && Main.gmgtype.equals("Static") && Main.appState.equals("Open")) {
                            return;
                        }
                        if (Main.gmgMode == 2 && Main.gmgtype.equals("Static")) {
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        if (nextState_map[state] != -1) {
                            if (state != 3) ReelMenu.startSlideIn();
                            setNextState(nextState_map[state]);
                            return;
                        }
                        break;
                    }
                    if (Main.isKeyPressed(4, true)) {
                        // In sub mode 0 key 4 marks a purchase and moves to state 99. Since
                        // prevState will be 10, entering 99 calls requestPurchase rather than
                        // quit.
                        if (Main.gmgSubMode == 0) {
                            purchaseSelected = true;
                            setNextState(99);
                            return;
                        }
                        // With gmgMode 2 key 4 quits without a purchase; with gmgMode 0 it returns
                        // to the main menu.
                        if (Main.gmgMode == 2) {
                            System.out.println("sssssssssssssssss");
                            purchaseSelected = false;
                            setNextState(99);
                            return;
                        }
                        if (Main.gmgMode == 0) {
                            System.out.println("dddddddddddddddddd");
                            setNextState(3);
                            return;
                        }
                    }
                }
                break;

            case 7:
                // 帮助页面导航
                if (Main.isKeyPressed(2, true)) {
                    // Key 2 goes back one page and stops at page 0.
                    helpPage = Math.max(0, helpPage - 1);
                    return;
                }
                if (!Main.isKeyPressed(3, true) && !Main.isKeyPressed(4, true)) {
                    break;
                }
                // Key 3 or key 4 moves forward, and stepping past the last page returns to the
                // main menu.
                helpPage++;
                if (helpPage == helpPageCount) {
                    setNextState(3);
                    return;
                }
                break;

            case 8:
                // 关于页面：分页与作弊按键序列
                gmgPasswordFlag = Main.ms_Main.getAppProperty("Cheat");
                try {
                    if (!gmgPasswordFlag.equals("Yes") && !gmgPasswordFlag.equals("YES")
                            && !gmgPasswordFlag.equals("yes")) {
                        cheatEnabled = false;
                    } else {
                        cheatEnabled = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (cheatEnabled) {
                    // Keys 2 and 3 are also the page keys checked below, so entering the sequence
                    // can turn pages as well.
                    if (Main.isKeyPressed(0, true) && GMG_PASSWORD[passwordIndex] == 0
                            || Main.isKeyPressed(1, true) && GMG_PASSWORD[passwordIndex] == 1
                            || Main.isKeyPressed(2, false) && GMG_PASSWORD[passwordIndex] == 2
                            || Main.isKeyPressed(3, false) && GMG_PASSWORD[passwordIndex] == 3) {
                        passwordIndex++;
                    } else {
                        passwordIndex = 0;
                    }
                    // The unlock only happens after twelve consecutive matching presses, one per
                    // frame of input. Any frame in which none of the four directions matches the
                    // expected entry resets passwordIndex to 0. That includes a frame with no key
                    // pressed at all. After the unlock the sequence starts again.
                    if (passwordIndex == GMG_PASSWORD.length) {
                        passwordUnlocked = true;
                        passwordIndex = 0;
                    }
                }
                // Paging follows the same rules as help: back stops at 0, and forward past the
                // last page returns to the main menu.
                if (Main.isKeyPressed(2, true)) {
                    menuContentPage = Math.max(0, menuContentPage - 1);
                    return;
                }
                if (!Main.isKeyPressed(3, true) && !Main.isKeyPressed(4, true)) {
                    break;
                }
                menuContentPage++;
                if (menuContentPage == menuContentCount) {
                    setNextState(3);
                    return;
                }
                break;

            case 15:
                // 关卡选择：左右切换关卡
                if (Main.isKeyPressed(2, true)) {
                    // Stepping left before column 0 wraps to the end of the previous row. Example
                    // with 5 columns: (1, 0) becomes (0, 4).
                    selectedCol--;
                    if (selectedCol < 0) {
                        selectedCol = levelsPerRow - 1;
                        selectedRow--;
                        // Stepping left from the very first level jumps to the furthest reached
                        // level of the mode.
                        if (selectedRow < 0) {
                            selectedCol = progressCol[menuSelectionActive];
                            selectedRow = progressRow[menuSelectionActive];
                            return;
                        }
                    }
                    break;
                }
                if (Main.isKeyPressed(3, true)) {
                    selectedCol++;
                    // Stepping right wraps at the row end on rows before the progress row, and on
                    // the progress row it stops after the reached column. Example: progress (1, 2)
                    // at (1, 2) gives column 3, then row 2, which is past row 1, so the selection
                    // returns to (0, 0).
                    if (selectedRow < progressRow[menuSelectionActive] && selectedCol > levelsPerRow - 1
                            || selectedRow == progressRow[menuSelectionActive]
                                && selectedCol > progressCol[menuSelectionActive]) {
                        selectedCol = 0;
                        selectedRow++;
                        if (selectedRow > progressRow[menuSelectionActive]) {
                            selectedRow = 0;
                            return;
                        }
                    }
                    break;
                }
                if (Main.isKeyPressed(5, true)) {
                    // 返回对应模式菜单
                    if (menuSelectionActive == 0) {
                        setNextState(4);
                        return;
                    }
                    if (menuSelectionActive == 1) {
                        setNextState(11);
                        return;
                    }
                    if (menuSelectionActive == 2) {
                        setNextState(12);
                        return;
                    }
                    if (menuSelectionActive == 3) {
                        setNextState(13);
                        return;
                    }
                    if (menuSelectionActive == 4) {
                        setNextState(14);
                        return;
                    }
                    break;
                }
                // Key 4 starts the selected level through state 16, where modeMenuChoice 2 keeps
                // this selection.
                if (Main.isKeyPressed(4, true)) {
                    setNextState(16);
                    return;
                }
                break;

            case 17:
                // With gmgMode 2 and a nonzero platformResult, key 4 opens the billing screen
                // instead of quitting, after changing item 1 of the state 10 table from the main
                // menu to state 99 for all later visits.
                if (Main.gmgMode == 2 && Main.platformResult != 0) {
                    if (Main.gmgMode == 2 && Main.isKeyPressed(4, true)) {
                        menuIndexMap[10][1] = 99;
                        setNextState(10);
                    }
                    break;
                }
                // Otherwise key 4 requests quit. prevState will be 17, so state 99 calls quit
                // rather than requestPurchase.
                if (Main.isKeyPressed(4, true)) {
                    exitRequested = true;
                    setNextState(99);
                    return;
                }
                break;

            // The quit state ignores all keys.
            case 99:
                return;

            default:
                break;
        }
    }
}
