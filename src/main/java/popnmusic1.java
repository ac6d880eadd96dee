/*
 * Runs a five-lane rhythm game on one full-screen Canvas whose own thread repaints in a loop, so
 * every frame is one call to paint. paint dispatches on gameState, which is kept with all other
 * shared state in the outer MIDlet's fields; the inner canvas reads and writes those fields
 * through static accessors that take the instance. Key events only set bits: keyBits holds the
 * lane keys that are down, and pressedKeys holds one-shot menu actions that the current screen
 * reads and clears on its next frame. A song goes from song select through an image swap (state 6)
 * into play (state 3). There the chart is read into a 4096-byte buffer, parsed once for its header
 * and note count, then streamed into a 50-slot note table that is timed, judged and drawn each
 * frame until the result screen.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Holds every piece of game state as fields and builds the fixed layout tables in its constructor.
 * The nested GameCanvas does all drawing, input and timing, and reaches these fields through the
 * static accessors at the end of the class.
 */
public class popnmusic1 extends MIDlet {
    public String[] labels;
    /**
     * Five lane rectangles {x, y, width, height} in the 240-pixel layout. drawPlayfield halves
     * them and fills a lane's rectangle in the judgement colour while that lane's buttonStates
     * countdown is above zero.
     */
    private final int[][] noteLanes;
    /**
     * Per lane, the source rectangle {x, y, width, height} of the falling note marker in
     * logoImages[0], in 240 layout units as drawRegionHalf expects. The height of 15 is also the
     * limit used when a marker is trimmed at the top or bottom of the lane area.
     */
    private final int[][] laneMarkers;
    /**
     * Layout x of each lane's note column. Markers are drawn 2 units to the right of it, and combo
     * icons are centred on half of it.
     */
    private final int[] laneX;
    /**
     * Two {x, y, width, height} icons shown at a note after a great or good. Icon 0 is used while
     * the note's countdown in column 3 is 5 or 4, and icon 1 from 3 down to 1, so each icon lasts
     * two or three 100 ms ticks.
     */
    private final int[][] comboIcons;
    /**
     * Source corner {x, y} of digits 0 to 9 in logoImages[0]. Each digit is a 4x5 cell drawn at
     * full scale, indexed by value % 10 for the combo counter and the score.
     */
    private final int[][] judgeDigits;
    /**
     * Layout x of the judgement face drawn under each lane at layout y 167. Lanes 0 and 1 share
     * 28, and lanes 3 and 4 share 87.
     */
    private final int[] laneOffsets;
    /**
     * The two gauge segment sprites {x, y, width, height}. Column 2 of scoreCells picks which one
     * a segment uses, and both are drawn with their source region extended 6 layout units upward.
     */
    private final int[][] cursorCells;
    /**
     * 24 gauge segments {layoutX, layoutY, kind}, 4 units apart starting at x 25. Segments 0 to 16
     * use kind 0, and segments 17 to 23 use kind 1, which appear only once the level passes 17.
     */
    private final int[][] scoreCells;
    /**
     * Full-scale x of the key label drawn for each lane in the label row at y 104, in lane order.
     */
    private final int[] laneWidths;
    private final int[][][] spriteTable;
    /**
     * Layout y of the five result rows (greats, goods, bads plus misses, max combo, score), 22
     * units apart; drawResult halves them.
     */
    private final int[] rankOffsets;
    private final int[][] labelIndices;
    private final int[] nameCodes;
    /**
     * The twelve single-bit masks in keyBits order. For each lane, the first mask found in its
     * laneBases entry picks label cell 39 plus that mask's index: lane 2 (288 = 32 + 256) matches
     * 32 at index 5 and shows cell 44.
     */
    private final int[] bitMasks;
    /**
     * Source rectangles {x, y, width, height} in 240 layout units for logoImages[2], halved when
     * drawn. The key label row reads cells 39 to 50.
     */
    private final int[][] hudCells;
    private int[] laneHits;
    private boolean started;
    private int phase;
    /**
     * keyBits mask of the key or keys that hit each lane, following the bits keyPressed sets: lane
     * 0 is key 7 (0x80), lane 1 key 4 (0x10), lane 2 keys 5 and 8 (0x20 | 0x100 = 288), lane 3 key
     * 6 (0x40), lane 4 key 9 (0x200).
     */
    private int[] laneBases;
    /**
     * Which lanes take notes. updateOptions rewrites it every options frame from stepValues[6].
     * parseChart and updateNotes both skip chart events for disabled lanes, so the note count and
     * what appears on screen agree.
     */
    private boolean[] laneEnabled;
    private int menuSelection;
    private Graphics graphics;
    /**
     * The whole chart of the current song, filled by loadSongData. A chart longer than 4096 bytes
     * is cut at that size.
     */
    private byte[] buffer;
    /**
     * Read position of the next chart event in buffer. parseChart sets it past the header, and
     * updateNotes advances it as events fall due.
     */
    private int bufferPos;
    /**
     * 50 note slots of 5 ints: [0] is the time the note starts falling, or -1 for a free slot; [1]
     * is the hit time in song ms; [2] holds the lane in its low 4 bits plus 0x10 once the note is
     * judged; [3] is -1 while the marker is drawn, or a combo-icon countdown after a great or
     * good; [4] is the song time of the judgement.
     */
    private int[][] noteTable;
    /**
     * 16.16 fixed-point layout units per ms, set in parseChart from fallTime and levelIndex.
     */
    private int fallSpeed;
    /**
     * Time in ms from a chart event's time to its hit time, read from header bytes 31 and 32 in 10
     * ms units.
     */
    private int fallTime;
    /**
     * How long past its hit time a slot stays in use before updateNotes frees it.
     */
    private int delayMs;
    /**
     * Shrinks the fall time and every judgement window by a fifth per step; the constructor sets
     * it to 0.
     */
    private int levelIndex;
    /**
     * Written once per frame in playSong and read by every timing check in that frame, so note
     * entry, judging and drawing within one frame all see the same time.
     */
    private int songTime;
    /**
     * Wall-clock ms at which the chart's end command was read; the end-of-song checks in playSong
     * count from it.
     */
    private long timeMark;
    private int judgeTime;
    /**
     * Number of notes the player can hit, counted by parseChart; playSong builds maxBonus from it.
     */
    private int playableNotes;
    /**
     * 0 or 1, toggled in the options. A chart note is used only when bits 4 and 5 of its type byte
     * are at most this value, and the starting gauge level is 13 minus twice it.
     */
    private int playMode;
    /**
     * True while chart events remain; cleared when updateNotes reads command 1.
     */
    private boolean noteActive;
    /**
     * Copy of keyBits taken at the start of each game or menu frame. Comparing it with
     * previousKeys, the copy from the previous frame, finds the keys that went down this frame.
     */
    private int currentKeys;
    private int previousKeys;
    private int comboCount;
    /**
     * Direction of the image swap that switchResources runs in state 6.
     */
    private boolean swapToMenu;
    /**
     * Frames spent in state 6. The swap runs once this exceeds 20, so the loading text stays up
     * for about 20 frames first.
     */
    private int pauseTimer;
    /**
     * Top-level screen that paint dispatches on: -4 to -2 are prompt screens, -1 splash, 0
     * loading, 1 menu, 2 help, 3 game, 5 logo and 6 the image swap. Every change also sets
     * previousState and running.
     */
    private int gameState;
    private int previousState;
    /**
     * True on frames where a 100 ms tick fell due. Countdowns and animations step only on these
     * frames, which keeps their speed independent of the frame rate.
     */
    private boolean tickFrame;
    /**
     * Base of the 100 ms tick clock used by updateGame and updateMenu.
     */
    private long startTime;
    private boolean paused;
    /**
     * Menu sub-screen within state 1: 0 title, 1 options, 3 song select.
     */
    private int scrollOffset;
    private boolean helpShown;
    private boolean screenReady;
    private String statusText;
    private int activeIndex;
    /**
     * Shared cursor. It holds the title entry 0 to 3, the options row 0 to 3, and in song select
     * the song 0 to 10 that picks the chart, music and banners. Entering song select from title
     * entry 0 leaves it at 0, the first song.
     */
    private int stage;
    /**
     * Latest judgement (0 great, 1 good, 2 bad, 3 miss), or -1 before the first one; drawPlayfield
     * picks the banner reaction from it.
     */
    private int lastJudgement;
    /**
     * Per lane {judgement face, ticks left}. A -2 in the first column marks a great at full gauge,
     * and -1 in the second column hides the face.
     */
    private int[][] hudValues;
    private int stepCount;
    /**
     * Set to 5 by each judgement and lowered once per tick; the banner reaction is drawn while it
     * is exactly 5.
     */
    private int hitTimer;
    /**
     * Number of each judgement, indexed 0 great, 1 good, 2 bad, 3 miss.
     */
    private int[] hitCounts;
    /**
     * Current run of greats. A good leaves it unchanged, and a bad or miss resets it.
     */
    private int combo;
    private int maxCombo;
    private boolean needsRedraw;
    /**
     * Score of an all-great play and the divisor of the score formula. It starts at 1 and playSong
     * rebuilds it for each song.
     */
    private int maxBonus;
    /**
     * [0] is the sum of combo bonuses earned by greats, and [1] the same sum for goods, which
     * count at 80 percent in the score.
     */
    private int[] scoreTotals;
    /**
     * Asks for the score digits to be redrawn on the next playfield frame.
     */
    private boolean resetPending;
    /**
     * Bonus of the latest great, looked up in bonusTable by combo length. A good adds this same
     * value to scoreTotals[1], and a bad or miss resets it to 1.
     */
    private int comboBonus;
    /**
     * Bonus for the n-th consecutive great at index n, for n from 1 to 12; from the 13th great on,
     * the bonus is 10.
     */
    private final int[] bonusTable;
    private int worstJudgement;
    /**
     * Groove gauge. Index 1 is the level from 1 to 24, drawn as that many segments; a level of 17
     * or more when the chart ends counts as a clear.
     */
    private int[] gauge;
    private boolean scoreDirty;
    /**
     * Idle banner animation: drawStep counts tick frames, and every fourth one advances drawTimer,
     * which picks the banner frame.
     */
    private int drawTimer;
    private int drawStep;
    /**
     * True on the first playfield frame of a song, which forces a full redraw of the background,
     * gauge, combo and score.
     */
    private boolean animating;
    /**
     * Per-lane flash countdown in ticks. It is set to 2 on a key press, and the lane is shown
     * coloured while it is above zero.
     */
    private int[] buttonStates;
    private int loadPercent;
    /**
     * In-game sprite sheets loaded by switchResources: [0] playfield, [1] result screen, [2] key
     * labels.
     */
    private Image[] logoImages;
    /**
     * End-of-song result: 0 while playing, 2 when the gauge level is 17 or more after the last
     * note, 1 otherwise. It picks the banner pose and the result screen artwork.
     */
    private int lastKey;
    private boolean bannersToRelease;
    private boolean setupDone;
    /**
     * Sub-state of state 3: 0 playing, 1 loading the chart, 2 result screen, 4 song select. It
     * starts at 1.
     */
    private int menuCount;
    /**
     * 100 ms ticks since the current game sub-state began; the result screen times its reveal by
     * it.
     */
    private int tickCount;
    /**
     * Result screen choice: 0 plays the song again, -1 goes back to the menu.
     */
    private int resultChoice;
    private boolean animActive;
    private long startMs;
    private boolean musicOn;
    private int rowHeight;
    private int tickCounter;
    private int lastSelect;
    private int frames;
    private int lastInput;
    /**
     * Number of gauge segments currently on screen, so drawGauge can redraw only the difference.
     */
    private int visibleRows;
    private int nextStage;
    private int bpmScale;
    private int loadStep;
    private int optionCount;
    private boolean menuOpen;
    /**
     * Option flags by index: [6] is the lane layout, 0 for five lanes and 1 for the middle three;
     * [1] shows the key labels while it is 0; [24] shows the banner name strip while it is 0.
     */
    private int[] stepValues;
    private String titleText;
    private InputStream inputStream;
    private byte[] dataBytes;
    private int timeCounter;
    private boolean loaded;
    private int[] scoreMarks;
    private final int fixedVersion;
    private int scoreLevel;
    private int gradeIndex;
    private int songIndex;
    private boolean resultsShown;
    private int lastTick;
    private String[] songNames;
    private String[] fileNames;
    private int[] songIds;
    private int[] timingValues;
    private int[] orderValues;
    private int[] idCodes;
    private char[][] titleChars;
    private int[] sizeCodes;
    private char[][] shortNames;
    private int[] lengthsTable;
    private int[] flagsTable;
    private char[][] nameStrings;
    private int[] indexTable;
    private int[][] rankTable;
    private int[][] countTable;
    private char[][][] textLines;
    private int[][] sortKeys;
    private int[][] maskTable;
    private int[][] posTable;
    private int[][] startTable;
    private int[][] durTable;
    private int[][] endTable;
    private int[][] valueTable;
    private int[][] colorTable;
    private int[][] lengthTable;
    private char[][][] labelLines;
    private int[][] ratioTable;
    private int[][] offsetTable;
    private char[][][] shortLabels;
    private Image[][] imageTable;
    private long timeStamp;
    private int[] heightTable;
    private int[] speedTable;
    private int[] rowTable;
    private int[] mixTable;
    private int[] durationTable;
    private int[] scoreTable;
    private int[] slotTable;
    private int[] slotFlags;
    private int[] aux;
    private int[] tickPair;
    private boolean ready;
    private boolean buttonsDown;
    private boolean active;
    private boolean flagV;
    private boolean hudVisible;
    private int frameRate;
    /**
     * Character sheets for the current song in [0] and [1], loaded by loadBanner and dropped on
     * the way back to the menu.
     */
    private Image[] bannerImages;
    private boolean hasSound;
    /**
     * Entry flag set with each gameState change. A screen that checks it does its one-time setup
     * on the first frame and then clears it.
     */
    private boolean running;
    private Display display;
    private GameCanvas canvas;
    /**
     * Lets startApp start the canvas thread only on the first call.
     */
    private boolean firstStart;
    /**
     * Self reference set in the constructor; openUrl uses it to call platformRequest.
     */
    public popnmusic1 app;

    /**
     * Draws every screen and handles keys, sound and frame timing. Its thread calls repaint and
     * serviceRepaints in a loop, so each paint call is one frame, and all pacing comes from the
     * sleeps inside the screen handlers.
     */
    class GameCanvas extends Canvas implements Runnable {
        private long seed;
        public boolean initialized;
        /**
         * Left and top margins that centre the 120x120 play area on a larger screen; drawRegion
         * and drawRegionHalf add them to every position.
         */
        private int offsetX;
        private int offsetY;
        /**
         * Menu image slots: 0 is the help page, 1 the options sprites, 2 to 4 and 7 to 14 the song
         * select pictures, and 5 and 6 the icons in the song select row. They are filled by
         * loadImage and the loading and swap code.
         */
        private Image[] images;
        private Font font;
        private Random random;
        /**
         * Keys held down, one bit per key: bit 1 for key 1 up to bit 9 for key 9, 0x400 for *,
         * 0x800 for #, 0x1000 to 0x8000 for the directions and 0x100000 for fire. keyPressed sets
         * them only during play, and keyReleased clears them.
         */
        private int keyBits;
        /**
         * One-shot actions: 0x1000 up, 0x2000 down, 0x8000 left, 0x4000 right, 0x100000 select,
         * and 0x200000 and 0x400000 for the two soft keys. Each screen reads it and then sets it
         * to zero.
         */
        private int pressedKeys;
        private long musicStartTime;
        private boolean showing;
        private boolean closing;
        private boolean toggleRequested;
        private int lastState;
        private int introStart;
        private int counter;
        private String errorText;
        private String rankText;
        private long frameTime;
        private long lastFrameTime;
        private long timeTotal;
        private int comboRun;
        /**
         * Set when a play frame took over 100 ms. After calibration, updateGame then skips its
         * sleep once to catch up.
         */
        private boolean skipSleep;
        private int resultTimer;
        private int barWidth;
        private boolean loadFinished;
        private int fadeStep;
        private long[] timeHistory;
        /**
         * Frame gap calibration. The first 20 gaps between 10 and 130 ms are summed, and from the
         * 11th sample on avgDelay becomes their mean; avgDelay starts at 50.
         */
        private int timeSum;
        private int sampleCount;
        private int avgDelay;
        private int screenWidth;
        private int screenHeight;
        /**
         * Chosen at the splash sound prompt and toggled in the options; playSound does nothing
         * while it is false.
         */
        private boolean soundEnabled;
        /**
         * The single MIDI player; starting a new sound closes the previous one first.
         */
        private Player player;
        /**
         * Makes run call notifyDestroyed and return on its next turn.
         */
        private boolean exitRequested;
        private Image[] logoFrames;
        /**
         * Frame counter shared by updateLogo and updateSplash.
         */
        private int logoStep;
        private int progress;
        /**
         * Icon counts for the song select row: for rank r, menuRanks[0][r] icons of images[5] are
         * drawn, then menuRanks[1][r] icons of images[6].
         */
        private int[][] menuRanks;
        private Image[] creditImages;
        private int loadingFrame;
        private int spinStep;
        private int bannerOffset;
        private boolean musicStarted;
        private boolean tapped;
        private boolean switchDone;
        public Image bgImage;
        public Image bgImage2;
        public Image faceImage;
        public Image failImage;
        Image helpImage2;
        Image arrowImage;
        Image titleBg;
        public Image titleFont;
        public Image arrowSmall;
        public Image copyrightImage;
        public int frameIndex;
        public Image returnImage;
        public Image selectImage;
        public Image backImage;
        /**
         * Help page on screen, 0 or 1.
         */
        int spriteIndex;
        long lastFrame;
        long frameDelta;
        int spriteCount;
        /**
         * Colour of the lane flash: 1 great, 2 good, 3 bad, 0 grey. It goes back to 0 once no lane
         * is flashing.
         */
        public int judgeKind;
        public boolean keyPressedFlag;
        public final String[] statusLines;
        public Graphics canvasGraphics;
        Image resultImage;
        Image soundAskImage;
        Image lastImage;
        Image gameGradeImage;
        Image gradeImage;
        Image[] cpImages;
        Image tmpImage;
        Image tmpImage2;
        Image gradeBg;
        Image cpLogo;
        Image tmpImage3;
        /**
         * Set when drawSplash finishes its last phase; paint then leaves state -1.
         */
        boolean splashDone;
        /**
         * In the prompt states, the first frame only runs the prepare step and sets this flag;
         * drawing starts on the next frame.
         */
        boolean exitPainted;
        /**
         * While false, the next soft key in keyPressed chooses sound on or off. drawSplash clears
         * it on reaching the sound prompt and waits until it is set again.
         */
        boolean softKeyChosen;
        final int MODE_START;
        final int MODE_MENU;
        final int MODE_END;
        String url;
        int shotIndex;
        /**
         * Splash phase. drawSplash decrements it to stay in the same phase, because it always
         * increments it at the end.
         */
        int phaseIndex;
        int introFrame;
        /**
         * Fixed 128 by 128 layout for the prompt screens; the right-hand label is aligned at
         * layoutWidth minus the margin.
         */
        int layoutWidth;
        int layoutHeight;
        private long lastBeat;
        public int trackSpeed;
        int[] laneSpeeds;
        int hitFrame;
        int menuIndex2;
        int[] hitStops;
        int[] noteOffsets;
        int[] timingOffsets;
        int noteRate;
        int[][] patternTable;
        private long currentTime;
        private long frameStart;

        private final popnmusic1 owner;

        /**
         * Builds the canvas in full-screen mode and computes the margins of the 120x120 play area.
         * Drawing starts only on the first paint, which also stores the shared Graphics.
         */
        public GameCanvas() {
            owner = popnmusic1.this;
            this.initialized = true;
            this.images = new Image[15];
            this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.keyBits = 0;
            this.pressedKeys = 0;
            this.showing = true;
            this.closing = false;
            this.toggleRequested = false;
            this.lastState = -1;
            this.introStart = -1;
            this.counter = 0;
            this.errorText = "";
            this.rankText = "";
            this.comboRun = 0;
            this.skipSleep = false;
            this.resultTimer = 0;
            this.barWidth = 0;
            this.loadFinished = true;
            this.fadeStep = 0;
            this.timeHistory = new long[8];
            this.avgDelay = 50;
            this.soundEnabled = true;
            this.logoFrames = new Image[4];
            this.menuRanks = new int[][]{{2, 4, 3}, {5, 3, 4}};
            this.creditImages = new Image[3];
            this.musicStarted = false;
            this.tapped = false;
            this.switchDone = false;
            this.spriteIndex = 0;
            this.lastFrame = 0L;
            this.frameDelta = 0L;
            this.spriteCount = 0;
            // Text shown centred on the loading and swap screens.
            this.statusLines = new String[]{"Loading..."};
            this.gradeImage = null;
            this.tmpImage = null;
            this.tmpImage2 = null;
            this.gradeBg = null;
            this.cpLogo = null;
            this.tmpImage3 = null;
            this.splashDone = false;
            this.exitPainted = false;
            this.MODE_START = 0;
            this.MODE_MENU = 1;
            this.MODE_END = 2;
            this.url = "http://games.example";
            this.shotIndex = 0;
            this.phaseIndex = 0;
            this.introFrame = 0;
            this.lastBeat = 0L;
            this.trackSpeed = 40;
            this.laneSpeeds = new int[]{7, 60, 112};
            this.hitFrame = 0;
            this.menuIndex2 = 0;
            this.hitStops = new int[]{16, 14, 5, 1, -3, -2, 2};
            this.noteOffsets = new int[]{18, 15, -2, 0};
            this.timingOffsets = new int[]{16, 12, 2, -8, -12};
            this.noteRate = 72;
            this.patternTable = new int[][]{
                    {2, this.hitStops[6], 0, this.hitStops[6], 1, this.hitStops[6], this.trackSpeed},
                    {2, this.hitStops[2], 0, this.hitStops[2], 1, this.hitStops[2], 200},
                    {2, this.hitStops[1], 0, this.hitStops[1], 1, this.hitStops[1], this.trackSpeed},
                    {2, this.hitStops[0], 0, this.hitStops[0], 1, this.hitStops[0], this.trackSpeed, 2},
                    {-1, this.noteOffsets[0], -1, this.noteOffsets[0], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[0], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[1], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[2], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[3], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[0], -1, this.noteOffsets[0], this.trackSpeed},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[1], 5, this.noteOffsets[0], this.trackSpeed, 1},
                    {-1, this.noteOffsets[0], 5, this.noteOffsets[2], 5, this.noteOffsets[1], this.trackSpeed},
                    {5, this.noteOffsets[0], 5, this.noteOffsets[3], 5, this.noteOffsets[2], this.trackSpeed},
                    {5, this.noteOffsets[1], 5, this.noteOffsets[0], 5, this.noteOffsets[3], this.trackSpeed},
                    {5, this.noteOffsets[2], 5, this.noteOffsets[1], 5, this.noteOffsets[0], this.trackSpeed},
                    {5, this.noteOffsets[3], 5, this.noteOffsets[2], 5, this.noteOffsets[1], this.trackSpeed},
                    {5, this.noteOffsets[0], 5, this.noteOffsets[3], 5, this.noteOffsets[2], this.trackSpeed},
                    {5, this.noteOffsets[1], 5, this.noteOffsets[0], 5, this.noteOffsets[3], this.trackSpeed},
                    {5, this.noteOffsets[2], 2, this.hitStops[0], 5, this.noteOffsets[0], this.trackSpeed},
                    {5, this.noteOffsets[3], 2, this.hitStops[1], 5, this.noteOffsets[1], this.trackSpeed},
                    {5, this.noteOffsets[0], 2, this.hitStops[2], 5, this.noteOffsets[2], this.trackSpeed},
                    {5, this.noteOffsets[1], 2, this.hitStops[3], 5, this.noteOffsets[3], this.trackSpeed},
                    {5, this.noteOffsets[2], 2, this.hitStops[4], 5, this.noteOffsets[0], this.trackSpeed},
                    {5, this.noteOffsets[3], 2, this.hitStops[5], 5, this.noteOffsets[1], this.trackSpeed},
                    {3, this.hitStops[0], 2, this.hitStops[6], 5, this.noteOffsets[2], this.trackSpeed},
                    {3, this.hitStops[1], 2, this.hitStops[6], 5, this.noteOffsets[3], this.trackSpeed},
                    {3, this.hitStops[2], 2, this.hitStops[6], 5, this.noteOffsets[0], this.trackSpeed},
                    {3, this.hitStops[3], 2, this.hitStops[6], 5, this.noteOffsets[1], this.trackSpeed},
                    {3, this.hitStops[4], 2, this.hitStops[6], 5, this.noteOffsets[2], this.trackSpeed},
                    {3, this.hitStops[5], 2, this.hitStops[6], 5, this.noteOffsets[3], this.trackSpeed},
                    {4, this.hitStops[0], 2, this.hitStops[6], 3, this.hitStops[6], this.trackSpeed},
                    {4, this.hitStops[1], 2, this.hitStops[6], 3, this.hitStops[6], this.trackSpeed},
                    {4, this.hitStops[2], 2, this.hitStops[6], 3, this.hitStops[6], this.trackSpeed},
                    {4, this.hitStops[6], 2, this.hitStops[6], 3, this.hitStops[6], 1000}};
            setFullScreenMode(true);
            this.screenWidth = getWidth();
            this.screenHeight = getHeight();
            // The margins centre the area: a 176x208 screen gives offsetX 28 and offsetY 44. A
            // dimension smaller than 120 gets 0, and the area is drawn from that edge.
            if (this.screenWidth >= 120) {
                this.offsetX = (this.screenWidth - 120) / 2;
            } else {
                this.offsetX = 0;
            }
            if (this.screenHeight >= 120) {
                this.offsetY = (this.screenHeight - 120) / 2;
            } else {
                this.offsetY = 0;
            }
            this.initialized = true;
            this.random = new Random(this.seed);
        }

        public void resume() {
        }

        /**
         * Called once, on the first paint.
         */
        private void initSeed() {
            this.seed = System.currentTimeMillis();
        }

        /**
         * Frame loop of the canvas thread. serviceRepaints blocks until paint returns, so each
         * turn is one frame; an exit request ends the MIDlet before the next frame.
         */
        public void run() {
            while (true) {
                if (this.exitRequested) {
                    owner.notifyDestroyed();
                    return;
                }
                repaint();
                serviceRepaints();
            }
        }

        public void showNotify() {
        }

        /**
         * Stops sound whenever the canvas is hidden. During play it also leaves the song the same
         * way as the in-game back key: state 6 with swapToMenu set, so the menu images are
         * reloaded.
         */
        public void hideNotify() {
            stopSound();
            if (popnmusic1.getGameState(owner) == 3) {
                popnmusic1.getCanvas(owner).stopSound();
                popnmusic1.getCanvas(owner).releaseScreen(0);
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, 6);
                popnmusic1.setRunning(owner, true);
                popnmusic1.setSwapToMenu(owner, true);
                popnmusic1.setPauseTimer(owner, 0);
            }
        }

        /**
         * Turns a key code into bits for the current screen. The splash sound choice runs first
         * and does not return. After it, each branch returns after setting one bit, so the order
         * of checks decides the result: prompt screens, in-game back, soft keys, lane keys during
         * play, then navigation by screen.
         */
        protected void keyPressed(int keyCode) {
            // Before the sound prompt is answered, code -7 or -22 turns sound off and -6 or -21
            // turns it on. loadSplash sets softKeyChosen, so keys pressed earlier in the splash
            // are ignored here.
            if (!this.softKeyChosen) {
                switch (keyCode) {
                    case -22:
                    case -7:
                        this.softKeyChosen = true;
                        this.soundEnabled = false;
                        break;
                    case -21:
                    case -6:
                        this.softKeyChosen = true;
                        this.soundEnabled = true;
                        break;
                    default:
                        break;
                }
            }
            // Quit prompt: codes 6 or 21 go on to the final screen (state -3), and 7 or 22 return
            // to the menu. Math.abs lets one test match both the negative soft-key code and its
            // positive form.
            if (popnmusic1.getGameState(owner) == -2) {
                if (Math.abs(keyCode) == 6) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, -3);
                    popnmusic1.setRunning(owner, true);
                    this.exitPainted = false;
                    return;
                } else if (Math.abs(keyCode) == 7) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    this.pressedKeys = 0;
                    return;
                } else if (Math.abs(keyCode) == 22) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    this.pressedKeys = 0;
                    return;
                } else if (Math.abs(keyCode) == 21) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, -3);
                    popnmusic1.setRunning(owner, true);
                    this.exitPainted = false;
                    return;
                }
            } else if (popnmusic1.getGameState(owner) == -3) {
                // Final screen: 6 or 21 opens url through openUrl and exits, while 7 or 22 exits
                // without opening it.
                if (Math.abs(keyCode) == 6) {
                    openUrl(this.url);
                    this.exitRequested = true;
                    return;
                } else if (Math.abs(keyCode) == 7) {
                    this.exitRequested = true;
                    return;
                } else if (Math.abs(keyCode) == 22) {
                    this.exitRequested = true;
                    return;
                } else if (Math.abs(keyCode) == 21) {
                    openUrl(this.url);
                    this.exitRequested = true;
                    return;
                }
            } else if (popnmusic1.getGameState(owner) == -4) {
                // State -4: 6 or 21 opens url and exits, while 7 or 22 returns to the menu.
                if (Math.abs(keyCode) == 6) {
                    openUrl(this.url);
                    this.exitRequested = true;
                    return;
                } else if (Math.abs(keyCode) == 7) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    return;
                } else if (Math.abs(keyCode) == 22) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    return;
                } else if (Math.abs(keyCode) == 21) {
                    openUrl(this.url);
                    this.exitRequested = true;
                    return;
                }
            }
            // Soft key 7 during play ends the song and returns to the menu. Stopping sound and
            // entering state 6 with swapToMenu set is the same sequence as pauseApp and
            // hideNotify.
            if (popnmusic1.getGameState(owner) == 3 && popnmusic1.getMenuCount(owner) == 0 && Math.abs(keyCode) == 7) {
                popnmusic1.getCanvas(owner).stopSound();
                popnmusic1.getCanvas(owner).releaseScreen(0);
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, 6);
                popnmusic1.setRunning(owner, true);
                popnmusic1.setSwapToMenu(owner, true);
                popnmusic1.setPauseTimer(owner, 0);
                return;
            }
            // On the title and song select screens, the two soft keys become actions 0x200000 and
            // 0x400000, which those screens treat as select and back.
            if (popnmusic1.getGameState(owner) == 1 && (popnmusic1.getScrollOffset(owner) == 0 || popnmusic1.getScrollOffset(owner) == 3)) {
                if (Math.abs(keyCode) == 6) {
                    this.pressedKeys |= 0x200000;
                    return;
                } else if (Math.abs(keyCode) == 7) {
                    this.pressedKeys |= 0x400000;
                    return;
                }
            } else if (popnmusic1.getGameState(owner) == 2 || popnmusic1.getGameState(owner) == 1 && popnmusic1.getScrollOffset(owner) == 1) {
                // Help and options get the same two actions, with the checks in the other order;
                // the result is identical.
                if (Math.abs(keyCode) == 7) {
                    this.pressedKeys |= 0x400000;
                    return;
                } else if (Math.abs(keyCode) == 6) {
                    this.pressedKeys |= 0x200000;
                    return;
                }
            }
            // During play, keys set bits in keyBits rather than pressedKeys. Lanes react to a key
            // going down, which is found by comparing frames, and keyReleased clears the bit
            // again. Key 0 sets no bit.
            if (popnmusic1.getGameState(owner) == 3 && popnmusic1.getMenuCount(owner) == 0) {
                if (keyCode == '0') {
                    return;
                } else if (keyCode == '1') {
                    this.keyBits |= 2;
                    return;
                } else if (keyCode == '2') {
                    this.keyBits |= 4;
                    return;
                } else if (keyCode == '3') {
                    this.keyBits |= 8;
                    return;
                } else if (keyCode == '4') {
                    this.keyBits |= 0x10;
                    return;
                } else if (keyCode == '5') {
                    this.keyBits |= 0x20;
                    return;
                } else if (keyCode == '6') {
                    this.keyBits |= 0x40;
                    return;
                } else if (keyCode == '7') {
                    this.keyBits |= 0x80;
                    return;
                } else if (keyCode == '8') {
                    this.keyBits |= 0x100;
                    return;
                } else if (keyCode == '9') {
                    this.keyBits |= 0x200;
                    return;
                } else if (keyCode == '*') {
                    this.keyBits |= 0x400;
                    return;
                } else if (keyCode == '#') {
                    this.keyBits |= 0x800;
                    return;
                } else if (getGameAction(keyCode) == UP) {
                    this.keyBits |= 0x1000;
                    return;
                } else if (getGameAction(keyCode) == LEFT) {
                    this.keyBits |= 0x8000;
                    return;
                } else if (getGameAction(keyCode) == DOWN) {
                    this.keyBits |= 0x2000;
                    return;
                } else if (getGameAction(keyCode) == RIGHT) {
                    this.keyBits |= 0x4000;
                    return;
                } else if (getGameAction(keyCode) == FIRE) {
                    this.keyBits |= 0x100000;
                    return;
                }
            }

            // Menu navigation: keys 2, 8, 4, 6 and 5 mean up, down, left, right and select, and
            // the matching game actions give the same bits.
            if (popnmusic1.getGameState(owner) == 1) {
                if (popnmusic1.getScrollOffset(owner) == 0) {
                    if (keyCode == '2') {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (keyCode == '8') {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (keyCode == '4') {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (keyCode == '6') {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (keyCode == '5') {
                        this.pressedKeys |= 0x100000;
                        return;
                    } else if (getGameAction(keyCode) == UP) {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (getGameAction(keyCode) == DOWN) {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (getGameAction(keyCode) == LEFT) {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (getGameAction(keyCode) == RIGHT) {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (getGameAction(keyCode) == FIRE) {
                        this.pressedKeys |= 0x100000;
                        return;
                    }
                } else if (popnmusic1.getScrollOffset(owner) == 1) {
                    if (keyCode == '2') {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (keyCode == '8') {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (keyCode == '5') {
                        this.pressedKeys |= 0x100000;
                        return;
                    } else if (keyCode == '4' && popnmusic1.getStage(owner) < 4) {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (keyCode == '6' && popnmusic1.getStage(owner) < 4) {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (getGameAction(keyCode) == UP) {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (getGameAction(keyCode) == DOWN) {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (getGameAction(keyCode) == FIRE) {
                        this.pressedKeys |= 0x100000;
                        return;
                    } else if (getGameAction(keyCode) == LEFT && popnmusic1.getStage(owner) < 4) {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (getGameAction(keyCode) == RIGHT && popnmusic1.getStage(owner) < 4) {
                        this.pressedKeys |= 0x4000;
                        return;
                    }
                } else if (popnmusic1.getScrollOffset(owner) == 3) {
                    if (keyCode == '2') {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (keyCode == '8') {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (keyCode == '4') {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (keyCode == '6') {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (keyCode == '5') {
                        this.pressedKeys |= 0x100000;
                        return;
                    } else if (getGameAction(keyCode) == UP) {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (getGameAction(keyCode) == DOWN) {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (getGameAction(keyCode) == LEFT) {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (getGameAction(keyCode) == RIGHT) {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (getGameAction(keyCode) == FIRE) {
                        this.pressedKeys |= 0x100000;
                        return;
                    }
                }
            } else if (popnmusic1.getGameState(owner) == 3) {
                // In state 3, sub-states 1 and 4 take full navigation (else branch). The result
                // screen (2) takes input only after tick 60, when its choice prompt is drawn, and
                // sub-state 3 takes only select.
                if (popnmusic1.getMenuCount(owner) != 1 && popnmusic1.getMenuCount(owner) != 4) {
                    if (popnmusic1.getMenuCount(owner) == 2) {
                        if (popnmusic1.getTickCount(owner) > 60) {
                            if (Math.abs(keyCode) == 6) {
                                this.pressedKeys |= 0x200000;
                                return;
                            } else if (keyCode == '4') {
                                this.pressedKeys |= 0x8000;
                                return;
                            } else if (keyCode == '6') {
                                this.pressedKeys |= 0x4000;
                                return;
                            } else if (keyCode == '5') {
                                this.pressedKeys |= 0x100000;
                                return;
                            } else if (getGameAction(keyCode) == LEFT) {
                                this.pressedKeys |= 0x8000;
                                return;
                            } else if (getGameAction(keyCode) == RIGHT) {
                                this.pressedKeys |= 0x4000;
                                return;
                            } else if (getGameAction(keyCode) == FIRE) {
                                this.pressedKeys |= 0x100000;
                                return;
                            }
                        }
                    } else if (popnmusic1.getMenuCount(owner) == 3) {
                        if (keyCode == '5') {
                            this.pressedKeys |= 0x100000;
                            return;
                        } else if (getGameAction(keyCode) == FIRE) {
                            this.pressedKeys |= 0x100000;
                            return;
                        }
                    }
                } else {
                    if (keyCode == '2') {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (keyCode == '8') {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (keyCode == '4') {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (keyCode == '6') {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (keyCode == '5') {
                        this.pressedKeys |= 0x100000;
                        return;
                    } else if (getGameAction(keyCode) == UP) {
                        this.pressedKeys |= 0x1000;
                        return;
                    } else if (getGameAction(keyCode) == DOWN) {
                        this.pressedKeys |= 0x2000;
                        return;
                    } else if (getGameAction(keyCode) == LEFT) {
                        this.pressedKeys |= 0x8000;
                        return;
                    } else if (getGameAction(keyCode) == RIGHT) {
                        this.pressedKeys |= 0x4000;
                        return;
                    } else if (getGameAction(keyCode) == FIRE) {
                        this.pressedKeys |= 0x100000;
                        return;
                    }
                }
            } else if (popnmusic1.getGameState(owner) == 2) {
                // On the help screen, select returns to the menu right here and drops both help
                // pages first; left and right are left to drawHelp for turning pages.
                if (keyCode == '5') {
                    this.images[0] = null;
                    this.helpImage2 = null;
                    System.gc();
                    this.spriteIndex = 0;
                    prepareScreen(1);
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    return;
                } else if (keyCode == '4') {
                    this.pressedKeys |= 0x8000;
                    return;
                } else if (keyCode == '6') {
                    this.pressedKeys |= 0x4000;
                    return;
                } else if (getGameAction(keyCode) == FIRE) {
                    this.images[0] = null;
                    this.helpImage2 = null;
                    System.gc();
                    this.spriteIndex = 0;
                    prepareScreen(1);
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    return;
                } else if (getGameAction(keyCode) == LEFT) {
                    this.pressedKeys |= 0x8000;
                    return;
                } else if (getGameAction(keyCode) == RIGHT) {
                    this.pressedKeys |= 0x4000;
                    return;
                }
            }
        }

        /**
         * Clears the held bit of a released key. The masks are complements, for example -33 is
         * ~0x20 for key 5. Releasing 5 or fire also drops a pending select from pressedKeys.
         */
        protected void keyReleased(int keyCode) {
            if (keyCode == '0') {
                this.keyBits &= -2;
            } else if (keyCode == '1') {
                this.keyBits &= -3;
            } else if (keyCode == '2') {
                this.keyBits &= -5;
            } else if (keyCode == '3') {
                this.keyBits &= -9;
            } else if (keyCode == '4') {
                this.keyBits &= -17;
            } else if (keyCode == '5') {
                this.keyBits &= -33;
                this.pressedKeys &= -1048577;
            } else if (keyCode == '6') {
                this.keyBits &= -65;
            } else if (keyCode == '7') {
                this.keyBits &= -129;
            } else if (keyCode == '8') {
                this.keyBits &= -257;
            } else if (keyCode == '9') {
                this.keyBits &= -513;
            } else if (keyCode == '*') {
                this.keyBits &= -1025;
            } else if (keyCode == '#') {
                this.keyBits &= -2049;
            } else if (getGameAction(keyCode) == UP) {
                this.keyBits &= -4097;
            } else if (getGameAction(keyCode) == LEFT) {
                this.keyBits &= -32769;
            } else if (getGameAction(keyCode) == DOWN) {
                this.keyBits &= -8193;
            } else if (getGameAction(keyCode) == RIGHT) {
                this.keyBits &= -16385;
            } else if (getGameAction(keyCode) == FIRE) {
                this.keyBits &= -1048577;
                this.pressedKeys &= -1048577;
            }
        }

        /**
         * Plays a MIDI resource, replacing any current sound. Each step has its own try, so if the
         * stream or player cannot be made, the later calls fail quietly and nothing plays. A
         * loopCount of 1 plays the sound once.
         */
        public void playSound(String str, int loopCount) {
            if (this.soundEnabled) {
                if (this.player != null) {
                    try {
                        this.player.close();
                        this.player = null;
                    } catch (Exception e) {
                    }
                    System.gc();
                }
                try {
                    DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(str));
                    try {
                        this.player = Manager.createPlayer(stream, "audio/midi");
                    } catch (Exception e2) {
                    }
                    try {
                        this.player.realize();
                    } catch (Exception e3) {
                    }
                } catch (Exception e4) {
                }
                try {
                    this.player.prefetch();
                } catch (Exception e5) {
                }
                try {
                    this.player.setLoopCount(loopCount);
                } catch (Exception e6) {
                }
                try {
                    this.player.start();
                } catch (Exception e7) {
                }
            }
        }

        /**
         * Stops and closes the player if there is one, ignoring any failure.
         */
        public void stopSound() {
            try {
                if (this.player != null) {
                    this.player.stop();
                    this.player.close();
                }
            } catch (Exception e) {
            }
        }

        /**
         * One frame. It runs the handler for gameState, saves currentKeys as previousKeys, and
         * draws the soft-key hint for the screen. Being synchronized, two paint calls never run at
         * once.
         */
        public synchronized void paint(Graphics g) {
            this.canvasGraphics = g;
            // Only the first call stores its Graphics in the outer class and enters the splash
            // state. Most handlers draw through that stored object on every later frame.
            if (this.initialized) {
                popnmusic1.setGraphics(owner, g);
                this.initialized = false;
                initSeed();
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, -1);
                popnmusic1.setRunning(owner, true);
            }
            try {
                switch (popnmusic1.getGameState(owner)) {
                    // Each prompt state spends its first frame on the prepare step and starts
                    // drawing on the next.
                    case -4:
                        if (!this.exitPainted) {
                            prepareChannelPrompt();
                            this.exitPainted = true;
                            break;
                        }
                        drawChannelPrompt(g);
                        break;
                    case -3:
                        if (!this.exitPainted) {
                            loadLastScreen();
                            this.exitPainted = true;
                            break;
                        }
                        drawLastScreen(g);
                        break;
                    case -2:
                        if (!this.exitPainted) {
                            prepareQuit();
                            this.exitPainted = true;
                            break;
                        }
                        drawQuitPrompt(g);
                        break;
                    // Splash frames run until drawSplash sets splashDone; the frame after that
                    // moves to the loading state.
                    case -1: {
                        if (!this.splashDone) {
                            drawSplash(g);
                            return;
                        }
                        popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                        popnmusic1.setGameState(owner, 0);
                        popnmusic1.setRunning(owner, true);
                        updateSplash();
                        break;
                    }
                    case 0:
                        g.setColor(0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        updateLoading();
                        break;
                    case 1:
                        popnmusic1.getGraphics(owner).setColor(0, 0, 0);
                        popnmusic1.getGraphics(owner).fillRect(0, 0, 120 + (this.offsetX * 2), 120 + (this.offsetY * 2));
                        popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                        g.setColor(176110);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        updateMenu();
                        break;
                    case 2:
                        g.setColor(0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        drawHelp();
                        break;
                    case 3:
                        updateGame();
                        break;
                    case 5:
                        updateLogo();
                        break;
                    case 6: {
                        g.setColor(0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        Font font = Font.getDefaultFont();
                        popnmusic1.getGraphics(owner).setFont(font);
                        popnmusic1.getGraphics(owner).setColor(0xffffff);
                        // Centres the text. Because - binds tighter than >>, x is (width -
                        // textWidth) / 2: a 176-pixel screen and a 60-pixel text give 58. Anchor
                        // 20 is TOP|LEFT.
                        popnmusic1.getGraphics(owner).drawString(this.statusLines[0], getWidth() - font.stringWidth(this.statusLines[0]) >> 1, getHeight() - font.getHeight() >> 1, 20);
                        // The swap runs on the frame where pauseTimer first exceeds 20.
                        // switchResources changes gameState, so it runs once unless it fails
                        // before the state change.
                        popnmusic1.incPauseTimer(owner);
                        if (popnmusic1.getPauseTimer(owner) > 20) {
                            switchResources();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Saved after every handler so the next frame's edge test compares against this
                // frame's keys.
                popnmusic1.setPreviousKeys(owner, popnmusic1.getCurrentKeys(owner));
            } catch (Throwable err) {
                // A Throwable from any handler is kept in errorText instead of leaving paint, so
                // the hint overlay below still draws and the loop carries on with the next frame.
                this.errorText = err.toString();
            }
            // Widens the clip that drawRegion left at the 120x120 area, so hint images outside the
            // area can be drawn.
            popnmusic1.getGraphics(owner).setClip(0, 0, this.screenWidth, this.screenHeight + 20);
            // spinStep cycles from 0 to 10, one step per frame.
            if (this.spinStep < 10) {
                this.spinStep++;
            } else {
                this.spinStep = 0;
            }
            // The hint matches the keys each screen accepts. During play the return image appears
            // once the song setup is done. On the title and song select screens the select image
            // sits bottom-left (anchor 36, BOTTOM|LEFT). On help and options the return image sits
            // bottom-right.
            if (popnmusic1.getGameState(owner) == 3 && popnmusic1.getMenuCount(owner) == 0) {
                if (popnmusic1.isSetupDone(owner)) {
                    popnmusic1.getGraphics(owner).drawImage(this.returnImage, getWidth() - this.returnImage.getWidth(), getHeight() - this.returnImage.getHeight(), 20);
                }
            } else if (popnmusic1.getGameState(owner) == 1 && (popnmusic1.getScrollOffset(owner) == 0 || popnmusic1.getScrollOffset(owner) == 3)) {
                popnmusic1.getGraphics(owner).drawImage(this.selectImage, 0, getHeight(), 36);
            } else if (popnmusic1.getGameState(owner) == 2 || popnmusic1.getGameState(owner) == 1 && popnmusic1.getScrollOffset(owner) == 1) {
                popnmusic1.getGraphics(owner).drawImage(this.returnImage, getWidth() - this.returnImage.getWidth() - 2, getHeight() - this.returnImage.getHeight(), 20);
            }
        }

        /**
         * Loads slot i from a two-digit resource name, so 5 gives /05.png and 12 gives /12.png;
         * slot 0 loads both help pages instead. Other slots load only when empty, and a failed
         * load leaves the slot unchanged.
         */
        public void loadImage(int i) {
            try {
                if (i == 0) {
                    this.images[i] = Image.createImage("/help1.png");
                    this.helpImage2 = Image.createImage("/help2.png");
                } else {
                    String str;
                    if (i < 10) {
                        str = new StringBuffer().append("0").append(i).toString();
                    } else {
                        str = new StringBuffer().append("").append(i).toString();
                    }
                    String path = new StringBuffer().append("/").append(str).append(".png").toString();
                    if (this.images[i] == null) {
                        this.images[i] = Image.createImage(path);
                    }
                }
            } catch (Exception e) {
            }
        }

        private int getKeyBits() {
            return this.keyBits;
        }

        // Draws a region given in 240-pixel layout coordinates at half scale.
        private void drawRegionHalf(Image image, int x, int y, int srcX, int srcY, int width, int height) {
            // Halves the layout coordinates and adds the margins. The clip is the destination
            // rectangle, and drawing the image at (x - srcX, y - srcY) / 2 puts source point
            // (srcX, srcY) at its corner. For x 20, srcX 24 and width 12 with no margin, the clip
            // starts at 10 and is 6 wide, the image is drawn at -2, and image pixels 12 to 17
            // show. Odd values are truncated toward zero.
            popnmusic1.getGraphics(owner).setClip(x * 2 / 4 + this.offsetX, y * 2 / 4 + this.offsetY, width * 2 / 4, height * 2 / 4);
            popnmusic1.getGraphics(owner).drawImage(image, (x - srcX) * 2 / 4 + this.offsetX, (y - srcY) * 2 / 4 + this.offsetY, 20);
            // The clip is set back to the play area, not the whole screen, so later drawing stays
            // inside the 120x120 area until something widens it.
            popnmusic1.getGraphics(owner).setClip(this.offsetX, this.offsetY, 120, 120);
        }

        /**
         * Same as drawRegionHalf at full scale: x and y are in area pixels and srcX, srcY in image
         * pixels.
         */
        private void drawRegion(Image image, int x, int y, int srcX, int srcY, int width, int height) {
            popnmusic1.getGraphics(owner).setClip(x + this.offsetX, y + this.offsetY, width, height);
            popnmusic1.getGraphics(owner).drawImage(image, x - srcX + this.offsetX, y - srcY + this.offsetY, 20);
            popnmusic1.getGraphics(owner).setClip(this.offsetX, this.offsetY, 120, 120);
        }

        /**
         * Reads the chart for the current stage into the 4096-byte buffer, until its end.
         * Returns false if any step throws.
         */
        private boolean loadSongData() {
            try {
                // Stages 0 to 11 each select one chart resource. A missing resource gives a null
                // stream, the read throws, and false is returned.
                switch (popnmusic1.getStage(owner)) {
                    case 0:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p5.asi")));
                        break;
                    case 1:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p12.asi")));
                        break;
                    case 2:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p13.asi")));
                        break;
                    case 3:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p6.asi")));
                        break;
                    case 4:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p9.asi")));
                        break;
                    case 5:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p10.asi")));
                        break;
                    case 6:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p4.asi")));
                        break;
                    case 7:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p8.asi")));
                        break;
                    case 8:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/pbok.asi")));
                        break;
                    case 9:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/p14.asi")));
                        break;
                    case 10:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/pdan.asi")));
                        break;
                    case 11:
                        popnmusic1.setInputStream(owner, new DataInputStream(getClass().getResourceAsStream("/pcob.asi")));
                        break;
                    default:
                        break;
                }
                // read may return fewer bytes than asked, so the loop advances n by each result
                // and asks for the rest. It stops when the buffer is full or read returns 0 or -1
                // at the end of the stream.
                for (int n = 0, r; n < popnmusic1.getBuffer(owner).length && (r = popnmusic1.getInputStream(owner).read(popnmusic1.getBuffer(owner), n, popnmusic1.getBuffer(owner).length - n)) > 0; n += r) {
                }
                popnmusic1.getInputStream(owner).close();
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        public void drawHelp() {
            popnmusic1.getGraphics(owner).setColor(0, 0, 0);
            popnmusic1.getGraphics(owner).fillRect(0, 0, 120 + (this.offsetX * 2), 120 + (this.offsetY * 2));
            popnmusic1.getGraphics(owner).setColor(255, 255, 255);
            // Both pages are loaded together, and only while both are released.
            if (this.images[0] == null && this.helpImage2 == null) {
                loadImage(0);
            }
            // Right turns to page 1 and left to page 0, clamped rather than wrapping. The back
            // action frees the pages and returns to the menu.
            if ((this.pressedKeys & 0x4000) != 0) {
                this.spriteIndex++;
                if (this.spriteIndex > 1) {
                    this.spriteIndex = 1;
                }
            } else if ((this.pressedKeys & 0x8000) != 0) {
                this.spriteIndex--;
                if (this.spriteIndex < 0) {
                    this.spriteIndex = 0;
                }
            } else if ((this.pressedKeys & 0x400000) != 0) {
                this.images[0] = null;
                this.helpImage2 = null;
                System.gc();
                this.spriteIndex = 0;
                prepareScreen(1);
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, 1);
                popnmusic1.setRunning(owner, true);
                this.pressedKeys = 0;
            }
            if (this.spriteIndex == 0) {
                popnmusic1.getGraphics(owner).drawImage(this.images[0], this.offsetX, this.offsetY, 20);
            } else {
                popnmusic1.getGraphics(owner).drawImage(this.helpImage2, this.offsetX, this.offsetY, 20);
            }
            // Cleared every frame, so a key handled here is not acted on again next frame.
            this.pressedKeys = 0;
        }

        /**
         * Draws one sprite from the options sheet images[1] at half of (x, y). The case picks the
         * source rectangle, mostly 28x14 cells; option 3, for example, is the cell at (84, 0). Any
         * other number draws nothing.
         */
        public void drawOption(int option, int x, int y) {
            switch (option) {
                case 0:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 0, 0, 28, 14);
                    break;
                case 1:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 28, 0, 28, 14);
                    break;
                case 2:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 56, 0, 28, 14);
                    break;
                case 3:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 84, 0, 28, 14);
                    break;
                case 4:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 114, 3, 10, 11);
                    break;
                case 5:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 0, 14, 28, 14);
                    break;
                case 6:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 28, 14, 28, 14);
                    break;
                case 7:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 56, 14, 14, 14);
                    break;
                case 8:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 70, 14, 14, 14);
                    break;
                case 9:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 84, 14, 28, 14);
                    break;
                case 10:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 114, 16, 10, 11);
                    break;
                case 11:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 124, 0, 28, 14);
                    break;
                case 12:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 140, 0, 28, 14);
                    break;
                case 13:
                    drawRegion(this.images[1], x * 2 / 4, y * 2 / 4, 125, 14, 28, 14);
                    break;
                default:
                    break;
            }
        }

        /**
         * Loads the four logo images once. Frame 0 is plain white, frames 1 to 3 draw the first
         * three images, and any higher frame draws the fourth, centred with anchor 3
         * (HCENTER|VCENTER).
         */
        public void drawLogo(int frame) {
            try {
                if (this.logoFrames[0] == null) {
                    this.logoFrames[0] = Image.createImage("/logo_025.png");
                }
                if (this.logoFrames[1] == null) {
                    this.logoFrames[1] = Image.createImage("/logo_050.png");
                }
                if (this.logoFrames[2] == null) {
                    this.logoFrames[2] = Image.createImage("/logo_075.png");
                }
                if (this.logoFrames[3] == null) {
                    this.logoFrames[3] = Image.createImage("/logo_100.png");
                }
            } catch (Exception e) {
            }
            popnmusic1.getGraphics(owner).setClip(0, 0, getWidth(), getHeight());
            switch (frame) {
                case 0:
                    popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    break;
                case 1:
                    popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    popnmusic1.getGraphics(owner).drawImage(this.logoFrames[0], getWidth() >> 1, getHeight() >> 1, 3);
                    break;
                case 2:
                    popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    popnmusic1.getGraphics(owner).drawImage(this.logoFrames[1], getWidth() >> 1, getHeight() >> 1, 3);
                    break;
                case 3:
                    popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    popnmusic1.getGraphics(owner).drawImage(this.logoFrames[2], getWidth() >> 1, getHeight() >> 1, 3);
                    break;
                default:
                    popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    popnmusic1.getGraphics(owner).drawImage(this.logoFrames[3], getWidth() >> 1, getHeight() >> 1, 3);
                    break;
            }
        }

        /**
         * Plays the logo over 37 calls. logoStep 0 to 36 maps to frames 0 to 12 through logoStep /
         * 3, so frames 0 to 3 last three calls each and the fourth image fills the rest. After
         * that the images are dropped and loading starts.
         */
        public void updateLogo() {
            if (this.logoStep <= 36) {
                drawLogo(this.logoStep / 3);
                this.logoStep++;
            } else {
                for (int i = 0; i < 4; i++) {
                    this.logoFrames[i] = null;
                }
                System.gc();
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, 0);
                popnmusic1.setRunning(owner, true);
            }
        }

        /**
         * Waits until 50 ms have passed since the previous call, then advances logoStep. Once it
         * passes 20, the splash images are dropped and the loading state begins. The first call,
         * with lastFrame still 0, does not sleep.
         */
        public void updateSplash() {
            try {
                this.frameDelta = System.currentTimeMillis() - this.lastFrame;
                if (this.frameDelta <= 50L) {
                    Thread.sleep(50L - this.frameDelta);
                }
                this.logoStep++;
                if (this.logoStep > 20) {
                    this.bgImage = null;
                    this.bgImage2 = null;
                    for (int i = 0; i < 4; i++) {
                        this.logoFrames[i] = null;
                    }
                    System.gc();
                    this.logoStep = 0;
                    popnmusic1.getGraphics(owner).setColor(0);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 0);
                    popnmusic1.setRunning(owner, true);
                }
                this.lastFrame = System.currentTimeMillis();
            } catch (Exception e) {
            }
        }

        public void prepareScreen(int screen) {
        }

        public void releaseScreen(int screen) {
        }

        /**
         * One state 3 frame: it runs the 100 ms tick, copies keyBits into currentKeys, dispatches
         * on menuCount, then sleeps to pace the frame.
         */
        private int updateGame() {
            long now = 0L;
            // Entry setup for state 3 when running is set. Black bars fill the margins outside the
            // 120x120 area, and the sub-state becomes 4 with its tick clock restarted.
            if (popnmusic1.isRunning(owner)) {
                popnmusic1.getGraphics(owner).setColor(0, 0, 0);
                popnmusic1.getGraphics(owner).fillRect(0, 0, this.offsetX, this.screenHeight);
                popnmusic1.getGraphics(owner).fillRect(120 + this.offsetX, 0, this.offsetX + 1, this.screenHeight);
                popnmusic1.getGraphics(owner).fillRect(0, 0, this.screenWidth, this.offsetY);
                popnmusic1.getGraphics(owner).fillRect(0, 120 + this.offsetY, this.screenWidth, this.offsetY + 1);
                popnmusic1.setBannersToRelease(owner, false);
                popnmusic1.setSetupDone(owner, false);
                popnmusic1.setTickCount(owner, 0);
                popnmusic1.setMenuCount(owner, 4);
                playSound("/se1.mid", 1);
                popnmusic1.setStartTime(owner, System.currentTimeMillis());
                popnmusic1.setAnimActive(owner, false);
                popnmusic1.setTickFrame(owner, true);
                popnmusic1.setRunning(owner, false);
            }
            // While paused, now stays 0, so now - startTime is negative and no tick falls due.
            if (!popnmusic1.isPaused(owner)) {
                now = System.currentTimeMillis();
            }
            // This is a 100 ms tick. startTime advances by exactly 100 rather than jumping to now,
            // so ticks lost to a slow frame are made up on later frames, one per frame. tickFrame
            // marks tick frames, and animations and countdowns step only on these.
            if (now - popnmusic1.getStartTime(owner) >= 100L) {
                popnmusic1.addStartTime(owner, 100L);
                popnmusic1.incTickCount(owner);
                popnmusic1.setTickFrame(owner, true);
            } else {
                popnmusic1.setTickFrame(owner, false);
            }
            popnmusic1.setCurrentKeys(owner, getKeyBits());
            switch (popnmusic1.getMenuCount(owner)) {
                case 0:
                    playSong();
                    break;
                case 1:
                    startSong();
                    break;
                case 2:
                    popnmusic1.getGraphics(owner).setColor(208, 96, 165);
                    popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                    updateResult();
                    break;
                case 4:
                    drawSongSelect();
                    break;
                default:
                    break;
            }
            popnmusic1.setPreviousKeys(owner, popnmusic1.getCurrentKeys(owner));
            if (popnmusic1.isAnimActive(owner) && popnmusic1.getMenuSelection(owner) == 0) {
                popnmusic1.setAnimActive(owner, false);
            }
            // bannersToRelease is set when the result screen returns to the menu; the banners are
            // released then.
            if (popnmusic1.isBannersToRelease(owner)) {
                releaseBanners();
            }
            try {
                // Before calibration, or after a frame that was not slow, the frame sleeps 10 ms.
                // Once calibrated, it sleeps 55 - avgDelay more when frames average under 55 ms,
                // so avgDelay 40 gives 10 + 15 ms. After a slow frame on a calibrated run, the
                // sleep is skipped once.
                if (this.sampleCount < 20 || !this.skipSleep) {
                    Thread.sleep(10L);
                    if (this.avgDelay < 55 && this.sampleCount >= 20) {
                        Thread.sleep(55 - this.avgDelay);
                    }
                }
                this.skipSleep = false;
            } catch (Exception e) {
            }
            return 1;
        }

        /**
         * Drops both song banner sheets.
         */
        private void releaseBanners() {
            try {
                for (int i = 0; i < 2; i++) {
                    releaseBanner(i);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Nulls one banner slot and asks for a garbage collection, so the sheet can be freed
         * before another is loaded.
         */
        private void releaseBanner(int i) {
            try {
                if (popnmusic1.getBannerImages(owner)[i] != null) {
                    popnmusic1.getBannerImages(owner)[i] = null;
                }
            } catch (Exception e) {
            }
            System.gc();
        }

        private void playSong() {
            // setupDone marks that the current sub-state has done its one-time setup. It is
            // cleared whenever menuCount changes.
            if (!popnmusic1.isSetupDone(owner)) {
                popnmusic1.setSetupDone(owner, true);
                // resetGameState sets animating, so the drawPlayfield call below paints the whole
                // playfield once; animating is cleared before the song starts, so later frames
                // draw only what changes. parseChart must run before the bonus total below, which
                // reads the playableNotes it counts.
                resetGameState();
                popnmusic1.getGraphics(owner).setColor(0, 0, 0);
                popnmusic1.getGraphics(owner).fillRect(0, 0, 120 + (this.offsetX * 2), 120 + (this.offsetY * 2));
                popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                drawPlayfield();
                popnmusic1.setAnimating(owner, false);
                parseChart();
                if (!popnmusic1.isPaused(owner)) {
                    popnmusic1.setStartTime(owner, System.currentTimeMillis());
                }
                // Maximum score from the number of notes and the combo bonus table.
                popnmusic1.setMaxBonus(owner, 0);
                // The n-th consecutive great earns bonusTable[n], and each great past the 12th is
                // worth 10. The first 12 sum to 57, so a chart with 100 playable notes gives 57 +
                // 88*10 = 937. applyJudgement pays bonuses from the same table, so an all-great
                // play earns exactly this total.
                int notesLeft = popnmusic1.getPlayableNotes(owner);
                int i3 = 1;
                // bonusTable[0] is skipped: the combo count is raised before it is used as an
                // index, so the first great reads bonusTable[1].
                for (; notesLeft > 0 && i3 < popnmusic1.getBonusTable(owner).length && notesLeft > 0; notesLeft--, i3++) {
                    popnmusic1.addMaxBonus(owner, popnmusic1.getBonusTable(owner)[i3]);
                }
                if (notesLeft > 0) {
                    popnmusic1.addMaxBonus(owner, 10 * notesLeft);
                }
                // Restarts the frame-gap measurement, so the setup time is not counted as a slow
                // frame.
                this.lastFrameTime = System.currentTimeMillis();
                this.skipSleep = false;
                this.timeTotal = 0L;
            }
            this.frameTime = System.currentTimeMillis();
            if (this.comboRun > 0) {
                this.comboRun--;
                if (this.comboRun == 0) {
                    this.rankText = "AAAAA";
                }
            }
            // Calibration samples: gaps outside 10 to 130 ms are ignored, and avgDelay is updated
            // from the 11th sample to the 20th, after which it stays fixed. Twenty gaps summing
            // 900 ms give 45.
            if (this.sampleCount < 20 && this.frameTime - this.lastFrameTime < 130L && this.frameTime - this.lastFrameTime > 10L) {
                if (this.sampleCount < 10) {
                    this.timeSum += this.frameTime - this.lastFrameTime;
                    this.sampleCount++;
                } else {
                    this.timeSum += this.frameTime - this.lastFrameTime;
                    this.sampleCount++;
                    this.avgDelay = this.timeSum / this.sampleCount;
                }
            }
            // A frame gap over 100 ms lets updateGame skip its next sleep.
            if (this.frameTime - this.lastFrameTime > 100L) {
                this.skipSleep = true;
            }
            this.lastFrameTime = System.currentTimeMillis();
            // songTime is the time in ms since the music was started in parseChart; all
            // note timing is compared against it.
            popnmusic1.setSongTime(owner, (int) (this.frameTime - this.musicStartTime));
            if (popnmusic1.getSongTime(owner) != 0) {
                popnmusic1.setJudgeTime(owner, popnmusic1.getSongTime(owner));
            }
            // New notes enter and missed ones are judged before keys are matched, and the lane
            // flash is set before the playfield draws it.
            updateNotes();
            judgeKeys();
            updateKeyFlash();
            drawPlayfield();
            // Once the last chart event has had a full fall time to arrive, the gauge decides the
            // result: a level of 17 or more out of 24 clears (2), anything less fails (1). Three
            // seconds later the result screen (sub-state 2) starts with a fresh tick clock.
            if (!popnmusic1.isNoteActive(owner) && popnmusic1.getTimeMark(owner) + popnmusic1.getFallTime(owner) < System.currentTimeMillis()) {
                if (popnmusic1.getGauge(owner)[1] >= 17) {
                    popnmusic1.setLastKey(owner, 2);
                } else {
                    popnmusic1.setLastKey(owner, 1);
                }
            }
            if (!popnmusic1.isNoteActive(owner) && popnmusic1.getTimeMark(owner) + popnmusic1.getFallTime(owner) + 3000L < System.currentTimeMillis()) {
                popnmusic1.setSetupDone(owner, false);
                popnmusic1.setTickCount(owner, 0);
                popnmusic1.setMenuCount(owner, 2);
                popnmusic1.setPaused(owner, false);
                popnmusic1.setStartTime(owner, System.currentTimeMillis());
            }
            popnmusic1.setAnimating(owner, false);
        }

        /**
         * Song select: left and right step stage through 0 to 10 with wrap-around (10 then right
         * gives 0), back returns to the title, and select or the soft key starts the song. It then
         * draws the arrows, the icon row for the song and its picture.
         */
        private void drawSongSelect() {
            if ((this.pressedKeys & 0x4000) != 0) {
                this.pressedKeys = 0;
                popnmusic1.incStage(owner);
                if (popnmusic1.getStage(owner) >= 11) {
                    popnmusic1.setStage(owner, 0);
                }
            } else if ((this.pressedKeys & 0x8000) != 0) {
                this.pressedKeys = 0;
                popnmusic1.decStage(owner);
                if (popnmusic1.getStage(owner) < 0) {
                    popnmusic1.setStage(owner, 10);
                }
            } else if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0) {
                if ((this.pressedKeys & 0x400000) != 0) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                }
            } else {
                // Select or the left soft key starts the song: state 6 with swapToMenu false loads
                // the game images.
                this.pressedKeys = 0;
                releaseScreen(1);
                popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                popnmusic1.setGameState(owner, 6);
                popnmusic1.setRunning(owner, true);
                popnmusic1.setSwapToMenu(owner, false);
                popnmusic1.setPauseTimer(owner, 0);
            }
            popnmusic1.getGraphics(owner).setColor(2, 175, 238);
            popnmusic1.getGraphics(owner).fillRect(this.offsetX, this.offsetY + 75, 120, 50);
            // The arrows sit at layout x 20 and 208, y 204, and are 12x12 cells at 24 and 48 units
            // into arrowImage.
            drawRegionHalf(this.arrowImage, 20, 204, 24, 0, 12, 12);
            drawRegionHalf(this.arrowImage, 208, 204, 48, 0, 12, 12);
            // Loads the two icon images on first use; loadImage skips slots that are already
            // filled.
            loadImage(5);
            loadImage(6);
            // Songs 0 to 2 use their own rank, and later songs reuse stage % 3. Song 4 uses rank
            // 1, so it draws 4 icons of images[5] and then 3 of images[6], 10 pixels apart from x
            // 20.
            int rank = popnmusic1.getStage(owner);
            if (rank > 2) {
                rank %= 3;
            }
            for (int i = 0; i < this.menuRanks[0][rank]; i++) {
                popnmusic1.getGraphics(owner).drawImage(this.images[5], this.offsetX + (40 + i * 20) * 2 / 4, this.offsetY + 85, 20);
            }
            for (int i = 0; i < this.menuRanks[1][rank]; i++) {
                popnmusic1.getGraphics(owner).drawImage(this.images[6], this.offsetX + (40 + (this.menuRanks[0][rank] + i) * 20) * 2 / 4, this.offsetY + 85, 20);
            }
            // Picture slot: songs 0 to 2 use images 2 to 4, and later songs skip slots 5 and 6, so
            // song 3 uses slot 7 and song 10 uses slot 14.
            int imageIndex = popnmusic1.getStage(owner) + 2;
            if (imageIndex > 4) {
                imageIndex += 2;
            }
            drawRegionHalf(this.images[imageIndex], 40, 190, 0, 0, 160, 40);
            this.pressedKeys = 0;
        }

        /**
         * Loads the chart for stage once and advances the counters on tick frames. In the same
         * call it hands over to playing (menuCount 0) with a fresh tick count. switchResources
         * calls it directly when play begins.
         */
        private void startSong() {
            // The chart is loaded once per entry. setupDone is cleared again at the end so
            // playSong runs its own setup.
            if (!popnmusic1.isSetupDone(owner)) {
                popnmusic1.setSetupDone(owner, true);
                loadSong();
            }
            if (popnmusic1.isTickFrame(owner)) {
                popnmusic1.incTickCounter(owner);
                popnmusic1.incFrames(owner);
            }
            this.pressedKeys = 0;
            for (int i1 = 0; i1 < 2; i1++) {
                if (popnmusic1.getLastSelect(owner) != -1) {
                    if (popnmusic1.getFrames(owner) >= 2) {
                        popnmusic1.setLastSelect(owner, -1);
                    }
                }
            }
            popnmusic1.setSetupDone(owner, false);
            popnmusic1.setTickCount(owner, 0);
            popnmusic1.setMenuCount(owner, 0);
        }

        /**
         * Clears all per-song state before a play: counts, combo, score sums, gauge, timers, lane
         * flashes, faces and every note slot.
         */
        private void resetGameState() {
            popnmusic1.setLastJudgement(owner, -1);
            popnmusic1.setStepCount(owner, 0);
            popnmusic1.getHitCounts(owner)[0] = 0;
            popnmusic1.getHitCounts(owner)[1] = 0;
            popnmusic1.getHitCounts(owner)[2] = 0;
            popnmusic1.getHitCounts(owner)[3] = 0;
            popnmusic1.setCombo(owner, 0);
            popnmusic1.setMaxCombo(owner, 0);
            popnmusic1.setNeedsRedraw(owner, true);
            for (int i = 0; i < popnmusic1.getScoreTotals(owner).length; i++) {
                popnmusic1.getScoreTotals(owner)[i] = 0;
            }
            popnmusic1.setResetPending(owner, true);
            popnmusic1.setComboBonus(owner, 1);
            popnmusic1.setWorstJudgement(owner, 0);
            popnmusic1.getGauge(owner)[2] = 0;
            // The starting level is 13 of 24 in mode 0 and 11 in mode 1; the partial quarter steps
            // start at 0.
            popnmusic1.getGauge(owner)[1] = 13 - popnmusic1.getPlayMode(owner) * 2;
            popnmusic1.setScoreDirty(owner, true);
            popnmusic1.setDrawTimer(owner, 0);
            popnmusic1.setDrawStep(owner, -1);
            popnmusic1.setAnimating(owner, true);
            popnmusic1.setHitTimer(owner, 0);
            System.gc();
            popnmusic1.setLastKey(owner, 0);
            for (int i3 = 0; i3 < popnmusic1.getButtonStates(owner).length; i3++) {
                popnmusic1.getButtonStates(owner)[i3] = 0;
            }
            for (int i4 = 0; i4 < popnmusic1.getHudValues(owner).length; i4++) {
                popnmusic1.getHudValues(owner)[i4][1] = -1;
            }
            // Lane value 8 in a free slot never equals a lane index 0 to 4, so judgeKeys cannot
            // pick the slot.
            for (int i5 = 0; i5 < 50; i5++) {
                popnmusic1.getNoteTable(owner)[i5][0] = -1;
                popnmusic1.getNoteTable(owner)[i5][1] = -1;
                popnmusic1.getNoteTable(owner)[i5][2] = 8;
            }
        }

        /**
         * Draws one play frame over the previous one. The full background is drawn only when
         * animating; otherwise only the lane area is repainted. Then come the banner, lane
         * flashes, notes and faces, plus combo, gauge and score when they changed. The countdowns
         * stored in the tables step here on tick frames, so drawing also moves their timing
         * forward.
         */
        private void drawPlayfield() {
            if (popnmusic1.isAnimating(owner)) {
                popnmusic1.getGraphics(owner).setColor(208, 96, 165);
                popnmusic1.getGraphics(owner).fillRect(0, 0, getWidth(), getHeight());
                drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 0, 0, 0, 38, 240, 252);
                drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 0, 0, 0, 0, 240, 37);
                if (popnmusic1.getStepValues(owner)[24] == 0) {
                    drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 24, 12, 0, 181, 96, 12);
                }
                drawExtras();
                drawGauge(true);
                popnmusic1.setScoreDirty(owner, false);
            } else {
                // Repaints just the lane area over last frame's notes. With stepValues[6] set,
                // extra pieces are drawn over the outer lanes 0 and 4, which that layout disables,
                // marked by five small cells each.
                drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 15, 29, 15, 67, 114, 194);
                if (popnmusic1.getStepValues(owner)[6] != 0) {
                    drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 22, 126, 217, 28, 20, 97);
                    drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 103, 126, 217, 127, 20, 97);
                    for (int i2 = 0; i2 < 5; i2++) {
                        drawRegion(popnmusic1.getLogoImages(owner)[0], 13, ((i2 * 19) + 33) * 2 / 4, 52, 156, 7, 6);
                        drawRegion(popnmusic1.getLogoImages(owner)[0], 53, ((i2 * 19) + 33) * 2 / 4, 52, 156, 7, 6);
                    }
                }
            }
            // lastKey 0 means the song is still playing. After the end, the banner shows the clear
            // pose (2) or the fail pose (1) every frame.
            if (popnmusic1.getLastKey(owner) == 0) {
                if (popnmusic1.getHitTimer(owner) > 0) {
                    // A reaction is drawn while hitTimer is 5, which lasts until the next tick. A
                    // great at full gauge, or a bad or miss, draws a large pose; a plain great
                    // draws a framed pose; a good draws nothing.
                    if (popnmusic1.getHitTimer(owner) == 5) {
                        if (popnmusic1.getLastJudgement(owner) == 0 && popnmusic1.getGauge(owner)[1] == 24) {
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 18, 96, 0, 96, 180);
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 20, 0, 193, 80, 20);
                            enableMusic();
                        } else if (popnmusic1.getLastJudgement(owner) != 2 && popnmusic1.getLastJudgement(owner) != 3) {
                            if (popnmusic1.getLastJudgement(owner) == 0) {
                                drawBannerFrame();
                                drawRegionHalf(popnmusic1.getBannerImages(owner)[0 + this.bannerOffset], 152, 41, 0, 167, 80, 153);
                            }
                        } else {
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 18, 0, 0, 96, 180);
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 20, 0, 193, 80, 20);
                            enableMusic();
                        }
                    }
                    if (popnmusic1.isTickFrame(owner)) {
                        popnmusic1.decHitTimer(owner);
                    }
                } else if (popnmusic1.isTickFrame(owner) || popnmusic1.isAnimating(owner)) {
                    // With no reaction running, every fourth tick advances drawTimer and redraws
                    // the idle frame. For drawTimer % 4 of 0, 1 and 2 the source x is 0, 80 and
                    // 160, and for 3 it is 80 again, which makes a back-and-forth loop.
                    popnmusic1.incDrawStep(owner);
                    if (popnmusic1.getDrawStep(owner) % 4 == 0) {
                        popnmusic1.incDrawTimer(owner);
                        drawBannerFrame();
                        if (popnmusic1.getDrawTimer(owner) % 4 == 3) {
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[0 + this.bannerOffset], 152, 41, popnmusic1.getDrawTimer(owner) % 2 * 80, 0, 80, 153);
                        } else {
                            drawRegionHalf(popnmusic1.getBannerImages(owner)[0 + this.bannerOffset], 152, 41, popnmusic1.getDrawTimer(owner) % 4 * 80, 0, 80, 153);
                        }
                    }
                }
            } else {
                drawBannerFrame();
                if (popnmusic1.getLastKey(owner) == 2) {
                    drawRegionHalf(popnmusic1.getBannerImages(owner)[0 + this.bannerOffset], 152, 41, 80, 167, 80, 153);
                } else {
                    drawRegionHalf(popnmusic1.getBannerImages(owner)[0 + this.bannerOffset], 152, 41, 160, 167, 80, 153);
                }
            }
            // Counts lanes that are not flashing. Each flashing lane steps down on tick frames and
            // is filled in the colour of the latest judgement, so a flash lasts two ticks.
            int idleButtons = 0;
            for (int i4 = 0; i4 < popnmusic1.getButtonStates(owner).length; i4++) {
                if (popnmusic1.getButtonStates(owner)[i4] <= 0) {
                    idleButtons++;
                } else {
                    if (popnmusic1.isTickFrame(owner)) {
                        popnmusic1.getButtonStates(owner)[i4]--;
                    }
                    switch (this.judgeKind) {
                        case 0:
                            popnmusic1.getGraphics(owner).setColor(88, 88, 88);
                            break;
                        case 1:
                            popnmusic1.getGraphics(owner).setColor(225, 225, 0);
                            break;
                        case 2:
                            popnmusic1.getGraphics(owner).setColor(225, 0, 0);
                            break;
                        case 3:
                            popnmusic1.getGraphics(owner).setColor(0, 0, 225);
                            break;
                        default:
                            break;
                    }
                    popnmusic1.getGraphics(owner).fillRect(popnmusic1.getNoteLanes(owner)[i4][0] * 2 / 4 + this.offsetX, popnmusic1.getNoteLanes(owner)[i4][1] * 2 / 4 + this.offsetY, popnmusic1.getNoteLanes(owner)[i4][2] * 2 / 4, popnmusic1.getNoteLanes(owner)[i4][3] * 2 / 4);
                }
            }
            // Once no lane is flashing, the colour goes back to grey until the next judgement sets
            // one.
            if (idleButtons >= popnmusic1.getButtonStates(owner).length) {
                this.judgeKind = 0;
            }
            for (int i5 = 0; i5 < 50; i5++) {
                if (popnmusic1.getNoteTable(owner)[i5][0] != -1) {
                    // The note's y in the 240 layout is 9 at its start time and 190 at its hit
                    // time, following the fixed-point speed in fallSpeed. Markers are trimmed
                    // above y 29 and below y 223 to stay inside the lane area.
                    int noteY = 9 + (popnmusic1.getSongTime(owner) - popnmusic1.getNoteTable(owner)[i5][0]) * popnmusic1.getFallSpeed(owner) / 65536;
                    // The lane is the low 4 bits of column 2, ignoring the 0x10 judged flag.
                    int lane = popnmusic1.getNoteTable(owner)[i5][2] & 0xf;
                    int space = 223 - noteY;
                    if (popnmusic1.getNoteTable(owner)[i5][3] == -1) {
                        int drawY = noteY;
                        int srcY = popnmusic1.getLaneMarkers(owner)[lane][1];
                        int height = popnmusic1.getLaneMarkers(owner)[lane][3];
                        // Top trim: a 15-unit marker at noteY 20 is cut by 9 and drawn from y 29
                        // using its lower 6 rows. A marker at noteY 14 or less is skipped.
                        if (noteY < 29) {
                            int cut = 29 - noteY;
                            if (cut >= popnmusic1.getLaneMarkers(owner)[lane][3]) {
                                continue;
                            }
                            drawY = noteY + cut;
                            srcY = popnmusic1.getLaneMarkers(owner)[lane][1] + cut;
                            height = popnmusic1.getLaneMarkers(owner)[lane][3] - cut;
                        } else if (popnmusic1.getLaneMarkers(owner)[lane][3] > space) {
                            // Bottom trim: at noteY 215 only 8 units remain above 223, so the
                            // marker is cut to that height. At 223 or below it is not drawn.
                            if (space <= 0) {
                                continue;
                            }
                            height = space;
                        }
                        drawRegionHalf(popnmusic1.getLogoImages(owner)[0], popnmusic1.getLaneX(owner)[lane] + 2, drawY, popnmusic1.getLaneMarkers(owner)[lane][0], srcY, popnmusic1.getLaneMarkers(owner)[lane][2], height);
                    } else if (popnmusic1.getNoteTable(owner)[i5][3] > 0) {
                        // After a great or good, the combo icon replaces the marker. It is placed
                        // at the y the note had when judged (column 4), so it stays where the note
                        // was hit. Its countdown in column 3 steps down on ticks until 0 hides it.
                        int icon = 0;
                        if (popnmusic1.getNoteTable(owner)[i5][3] <= 3) {
                            icon = 1;
                        }
                        int iconY = 9 + (popnmusic1.getNoteTable(owner)[i5][4] - popnmusic1.getNoteTable(owner)[i5][0]) * popnmusic1.getFallSpeed(owner) / 65536 - (popnmusic1.getComboIcons(owner)[icon][3] - 15) / 2;
                        int iconSpace = 223 - iconY;
                        int iconX = popnmusic1.getLaneX(owner)[lane] / 2 - (popnmusic1.getComboIcons(owner)[icon][2] - popnmusic1.getLaneMarkers(owner)[lane][2]) / 2;
                        int srcX = popnmusic1.getComboIcons(owner)[icon][0];
                        int width = popnmusic1.getComboIcons(owner)[icon][2];
                        int height = popnmusic1.getComboIcons(owner)[icon][3];
                        if (popnmusic1.getComboIcons(owner)[icon][3] > iconSpace) {
                            if (iconSpace <= 0) {
                                continue;
                            }
                            height = iconSpace;
                        }
                        drawRegion(popnmusic1.getLogoImages(owner)[0], iconX - 5, (iconY - 8) * 2 / 4, srcX, popnmusic1.getComboIcons(owner)[icon][1], width, height);
                        if (popnmusic1.isTickFrame(owner)) {
                            popnmusic1.getNoteTable(owner)[i5][3]--;
                        }
                    }
                }
            }
            // A face is shown while its countdown is 0 or more, so a face set to 5 lasts six
            // ticks. Column 0 picks the 20x9 face at source x 0 for a great at full gauge, 20 for
            // a great, 40 for a good, and 60 for a bad or miss.
            for (int i19 = 0; i19 < 5; i19++) {
                if (popnmusic1.getHudValues(owner)[i19][1] >= 0) {
                    if (popnmusic1.isTickFrame(owner)) {
                        popnmusic1.getHudValues(owner)[i19][1]--;
                    }
                    int faceX = popnmusic1.getLaneOffsets(owner)[i19];
                    int faceY = 167;
                    switch (popnmusic1.getHudValues(owner)[i19][0]) {
                        case -2:
                            drawRegion(this.faceImage, faceX * 2 / 4, faceY * 2 / 4, 0, 0, 20, 9);
                            break;
                        case 0:
                            drawRegion(this.faceImage, faceX * 2 / 4, faceY * 2 / 4, 20, 0, 20, 9);
                            break;
                        case 1:
                            drawRegion(this.faceImage, faceX * 2 / 4, faceY * 2 / 4, 40, 0, 20, 9);
                            break;
                        case 2:
                        case 3:
                            drawRegion(this.faceImage, faceX * 2 / 4, faceY * 2 / 4, 60, 0, 20, 9);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Combo counter: three digits drawn right to left, so 57 shows 057 and 1234 shows only
            // its last three digits, 234.
            if (popnmusic1.isNeedsRedraw(owner) || popnmusic1.isAnimating(owner)) {
                drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 193, 225, 193, 263, 38, 12);
                int combo = popnmusic1.getCombo(owner);
                for (int i23 = 2; i23 >= 0; i23--) {
                    drawRegion(popnmusic1.getLogoImages(owner)[0], (193 + 14 * i23 + 2) * 2 / 4, 108, popnmusic1.getJudgeDigits(owner)[combo % 10][0], popnmusic1.getJudgeDigits(owner)[combo % 10][1], 4, 5);
                    combo /= 10;
                }
                popnmusic1.setNeedsRedraw(owner, false);
            }
            if (popnmusic1.isScoreDirty(owner)) {
                drawGauge(false);
                popnmusic1.setScoreDirty(owner, false);
            }
            // Score out of 100000: 100000 * greatPoints / maxBonus plus 80000 * goodPoints /
            // maxBonus, each rounded down. With maxBonus 937, 500 great points and 100 good points
            // this is 53361 + 8537 = 61898.
            if (popnmusic1.isResetPending(owner) || popnmusic1.isAnimating(owner)) {
                popnmusic1.setResetPending(owner, false);
                int score = 100000 * popnmusic1.getScoreTotals(owner)[0] / popnmusic1.getMaxBonus(owner) + 1000 * popnmusic1.getScoreTotals(owner)[1] * 80 / popnmusic1.getMaxBonus(owner);
                drawRegion(popnmusic1.getLogoImages(owner)[0], 75, 99, 75, 118, 41, 7);
                // Six digits drawn right to left from x 76, 7 pixels apart, with leading zeros.
                for (int i24 = 5; i24 >= 0; i24--) {
                    drawRegion(popnmusic1.getLogoImages(owner)[0], 76 + i24 * 7, 100, popnmusic1.getJudgeDigits(owner)[score % 10][0], popnmusic1.getJudgeDigits(owner)[score % 10][1], 4, 5);
                    score /= 10;
                }
            }
            // Key label row, shown while stepValues[1] is 0. For each enabled lane, the first
            // bitMasks entry found in its laneBases mask picks the label, so a lane with two keys
            // shows the label of its lower bit.
            if (popnmusic1.getStepValues(owner)[1] == 0) {
                for (int i26 = 0; i26 < popnmusic1.getLaneBases(owner).length; i26++) {
                    if (popnmusic1.getLaneEnabled(owner)[i26]) {
                        for (int i27 = 0; i27 < popnmusic1.getBitMasks(owner).length; i27++) {
                            if ((popnmusic1.getBitMasks(owner)[i27] & popnmusic1.getLaneBases(owner)[i26]) != 0) {
                                int cell = 39 + i27;
                                drawRegion(popnmusic1.getLogoImages(owner)[2], popnmusic1.getLaneWidths(owner)[i26] - 1, 104, popnmusic1.getHudCells(owner)[cell][0] * 2 / 4 - 1, popnmusic1.getHudCells(owner)[cell][1] * 2 / 4, popnmusic1.getHudCells(owner)[cell][2] * 2 / 4, popnmusic1.getHudCells(owner)[cell][3] * 2 / 4);
                                break;
                            }
                        }
                    }
                }
            }
            popnmusic1.getGraphics(owner).setColor(0, 0, 0);
            popnmusic1.getGraphics(owner).fillRect(this.offsetX + 76, this.offsetY + 98, 40, 1);
        }

        /**
         * Loads banner sheet i (0 or 1) for the song, releasing the old one first. Songs 0 to 2
         * use /c1.png to /c6.png, and each later group of three reuses numbers 1 to 6 with the
         * suffix _2, _3 or _4: song 4 with i 1 loads /c4_2.png. A failed load leaves the slot
         * null.
         */
        private void loadBanner(int i) {
            try {
                if (popnmusic1.getStage(owner) >= 3 && popnmusic1.getStage(owner) <= 5) {
                    releaseBanner(i);
                    popnmusic1.getBannerImages(owner)[i] = Image.createImage(new StringBuffer().append("/c").append(2 * (popnmusic1.getStage(owner) - 3) + 1 + i).append("_2.png").toString());
                } else if (popnmusic1.getStage(owner) >= 6 && popnmusic1.getStage(owner) <= 8) {
                    releaseBanner(i);
                    popnmusic1.getBannerImages(owner)[i] = Image.createImage(new StringBuffer().append("/c").append(2 * (popnmusic1.getStage(owner) - 6) + 1 + i).append("_3.png").toString());
                } else if (popnmusic1.getStage(owner) >= 9 && popnmusic1.getStage(owner) <= 11) {
                    releaseBanner(i);
                    popnmusic1.getBannerImages(owner)[i] = Image.createImage(new StringBuffer().append("/c").append(2 * (popnmusic1.getStage(owner) - 9) + 1 + i).append("_4.png").toString());
                } else {
                    releaseBanner(i);
                    popnmusic1.getBannerImages(owner)[i] = Image.createImage(new StringBuffer().append("/c").append(2 * popnmusic1.getStage(owner) + 1 + i).append(".png").toString());
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Redraws the pieces around the banner box from sheet 1 (top, bottom, right and left edges
         * and a strip near the top) before a pose is drawn inside.
         */
        private void drawBannerFrame() {
            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 152, 18, 160, 181, 80, 23);
            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 152, 192, 160, 205, 80, 6);
            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 232, 18, 232, 0, 8, 178);
            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 18, 193, 0, 8, 178);
            drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 144, 20, 0, 193, 80, 20);
        }

        private void enableMusic() {
            popnmusic1.setMusicOn(owner, true);
        }

        // Draws the groove gauge, either completely or only the changed segments.
        private void drawGauge(boolean full) {
            // level is the gauge level from 1 to 24, which equals the number of segments to show.
            int level = popnmusic1.getGauge(owner)[1];
            int cell = 0;
            if (full) {
                popnmusic1.setVisibleRows(owner, level);
                drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 25, 227, 25, 265, 96, 14);
                for (int i2 = 0; i2 < level; i2++) {
                    int kind = popnmusic1.getScoreCells(owner)[i2][2];
                    drawRegionHalf(popnmusic1.getLogoImages(owner)[0], popnmusic1.getScoreCells(owner)[i2][0], popnmusic1.getScoreCells(owner)[i2][1] - 6, popnmusic1.getCursorCells(owner)[kind][0], popnmusic1.getCursorCells(owner)[kind][1], popnmusic1.getCursorCells(owner)[kind][2], popnmusic1.getCursorCells(owner)[kind][3] + 6);
                }
            } else {
                // Partial redraw: when the level grows, only the new segments are drawn, so going
                // from 13 to 15 draws segments 13 and 14. When it drops, the lost segments are
                // covered with the empty strip behind them.
                if (popnmusic1.getVisibleRows(owner) == level) {
                    return;
                }
                if (level > popnmusic1.getVisibleRows(owner)) {
                    for (int i2 = popnmusic1.getVisibleRows(owner); i2 < level; i2++) {
                        int kind = popnmusic1.getScoreCells(owner)[i2][2];
                        drawRegionHalf(popnmusic1.getLogoImages(owner)[0], popnmusic1.getScoreCells(owner)[i2][0], popnmusic1.getScoreCells(owner)[i2][1] - 6, popnmusic1.getCursorCells(owner)[kind][0], popnmusic1.getCursorCells(owner)[kind][1], popnmusic1.getCursorCells(owner)[kind][2], popnmusic1.getCursorCells(owner)[kind][3] + 6);
                    }
                } else {
                    for (int i2 = level; i2 < popnmusic1.getVisibleRows(owner); i2++) {
                        drawRegionHalf(popnmusic1.getLogoImages(owner)[0], popnmusic1.getScoreCells(owner)[i2][0], 227, popnmusic1.getScoreCells(owner)[i2][0], 265, popnmusic1.getCursorCells(owner)[cell][2], 14);
                    }
                }
                popnmusic1.setVisibleRows(owner, level);
            }
        }

        private void drawExtras() {
        }

        /**
         * Starts a two-tick flash in each enabled lane whose key went down this frame, using the
         * same edge test as judgeKeys.
         */
        private void updateKeyFlash() {
            for (int i = 0; i < popnmusic1.getLaneBases(owner).length; i++) {
                if ((popnmusic1.getLaneBases(owner)[i] & popnmusic1.getCurrentKeys(owner)) != 0 && (popnmusic1.getLaneBases(owner)[i] & popnmusic1.getPreviousKeys(owner)) == 0 && popnmusic1.getLaneEnabled(owner)[i]) {
                    popnmusic1.getButtonStates(owner)[i] = 2;
                }
            }
            if (this.toggleRequested) {
                if (popnmusic1.getStepValues(owner)[1] == 0) {
                    popnmusic1.getStepValues(owner)[1] = -1;
                } else {
                    popnmusic1.getStepValues(owner)[1] = 0;
                }
                this.toggleRequested = false;
            }
        }

        // Finds the nearest note for every newly pressed lane key and rates the timing.
        private void judgeKeys() {
            int pressed = 0;
            for (int i2 = 0; i2 < popnmusic1.getLaneBases(owner).length; i2++) {
                // A lane fires on the frame its key goes down: the bit is set in currentKeys and
                // was clear in previousKeys, which holds the previous frame's keys.
                if ((popnmusic1.getLaneBases(owner)[i2] & popnmusic1.getCurrentKeys(owner)) != 0 && (popnmusic1.getLaneBases(owner)[i2] & popnmusic1.getPreviousKeys(owner)) == 0) {
                    pressed++;
                    this.keyPressedFlag = true;
                    // For each pressed lane it picks the unjudged note in that lane with the
                    // smallest |hit time - song time| inside the outer window. On a tie the later
                    // slot wins, because the test is >=.
                    int bestDiff = 65535;
                    int bestAbs = 65535;
                    int bestNote = -1;
                    for (int i6 = 0; i6 < 50; i6++) {
                        if (popnmusic1.getNoteTable(owner)[i6][2] == i2) {
                            int diff = popnmusic1.getNoteTable(owner)[i6][1] - popnmusic1.getSongTime(owner);
                            // diff is positive when the key is early. With levelIndex 0 the outer
                            // window is -300 < diff < 300 ms, and each levelIndex step narrows it
                            // by 60.
                            if (bestAbs >= Math.abs(diff) && diff > -300 - -60 * popnmusic1.getLevelIndex(owner) && diff < (-300 - -60 * popnmusic1.getLevelIndex(owner)) * -1) {
                                bestDiff = diff;
                                bestAbs = Math.abs(diff);
                                bestNote = i6;
                            }
                        }
                    }
                    if (bestNote != -1) {
                        // The note is flagged as judged at once, so neither another press nor the
                        // miss sweep in updateNotes can take it again.
                        popnmusic1.getNoteTable(owner)[bestNote][2] |= 0x10;
                        // With levelIndex 0, |diff| up to 75 is a great, under 200 a good, and
                        // anything else in the window a bad; a press 120 ms late (diff -120) is a
                        // good. A press with no note in the outer window does nothing.
                        if (bestDiff >= -75 - -15 * popnmusic1.getLevelIndex(owner) && bestDiff <= (-75 - -15 * popnmusic1.getLevelIndex(owner)) * -1) {
                            applyJudgement(bestNote, 0);
                            this.judgeKind = 1;
                        } else if (bestDiff > -200 - -40 * popnmusic1.getLevelIndex(owner) && bestDiff < (-200 - -40 * popnmusic1.getLevelIndex(owner)) * -1) {
                            applyJudgement(bestNote, 1);
                            this.judgeKind = 2;
                        } else if (bestDiff >= -300 - -60 * popnmusic1.getLevelIndex(owner) && bestDiff < (-300 - -60 * popnmusic1.getLevelIndex(owner)) * -1) {
                            applyJudgement(bestNote, 2);
                            this.judgeKind = 3;
                        } else {
                            applyJudgement(bestNote, 3);
                            this.judgeKind = 0;
                        }
                    }
                }
            }
        }

        /**
         * Records judgement 0 to 3 for a note. It counts it, stamps its time, sets the lane face
         * and the banner timer, then updates gauge, combo and score according to the kind.
         */
        private void applyJudgement(int note, int judgement) {
            popnmusic1.setLastJudgement(owner, judgement);
            popnmusic1.setStepCount(owner, 3);
            popnmusic1.setHitTimer(owner, 5);
            popnmusic1.getHitCounts(owner)[judgement]++;
            popnmusic1.getNoteTable(owner)[note][4] = popnmusic1.getSongTime(owner);
            int lane = popnmusic1.getNoteTable(owner)[note][2] & 0xf;
            popnmusic1.getHudValues(owner)[lane][0] = judgement;
            popnmusic1.getHudValues(owner)[lane][1] = 5;
            switch (judgement) {
                case 0: {
                    // Setting column 3 to 5 starts the combo icon countdown in place of the
                    // marker.
                    popnmusic1.getNoteTable(owner)[note][3] = 5;
                    raiseGauge(2);
                    popnmusic1.incCombo(owner);
                    if (popnmusic1.getCombo(owner) > popnmusic1.getMaxCombo(owner)) {
                        popnmusic1.setMaxCombo(owner, popnmusic1.getCombo(owner));
                    }
                    popnmusic1.setNeedsRedraw(owner, true);
                    // The bonus follows the combo length: the 5th great in a row earns
                    // bonusTable[5] = 3, and from the 13th on each earns 10.
                    if (popnmusic1.getCombo(owner) >= popnmusic1.getBonusTable(owner).length) {
                        popnmusic1.setComboBonus(owner, 10);
                    } else {
                        popnmusic1.setComboBonus(owner, popnmusic1.getBonusTable(owner)[popnmusic1.getCombo(owner)]);
                    }
                    popnmusic1.getScoreTotals(owner)[0] += popnmusic1.getComboBonus(owner);
                    popnmusic1.setResetPending(owner, true);
                    // At full gauge, a great shows the special face.
                    if (popnmusic1.getGauge(owner)[1] == 24) {
                        popnmusic1.getHudValues(owner)[lane][0] = -2;
                    }
                    popnmusic1.setAnimActive(owner, true);
                    break;
                }
                case 1: {
                    popnmusic1.getNoteTable(owner)[note][3] = 5;
                    raiseGauge(1);
                    // A good scores the bonus of the latest great without extending the combo.
                    popnmusic1.getScoreTotals(owner)[1] += popnmusic1.getComboBonus(owner);
                    popnmusic1.setResetPending(owner, true);
                    // worstJudgement keeps the worst judgement so far: 1 after a good, 2 after a
                    // bad, 3 after a miss. It never goes back down.
                    if (popnmusic1.getWorstJudgement(owner) == 0) {
                        popnmusic1.setWorstJudgement(owner, 1);
                    }
                    break;
                }
                case 2:
                case 3: {
                    // Bad and miss keep the marker (column 3 = -1), so the note goes on falling
                    // until its slot is freed.
                    popnmusic1.getNoteTable(owner)[note][3] = -1;
                    lowerGauge();
                    if (judgement == 2) {
                        if (popnmusic1.getWorstJudgement(owner) <= 1) {
                            popnmusic1.setWorstJudgement(owner, 2);
                        }
                    } else {
                        popnmusic1.setWorstJudgement(owner, 3);
                    }
                    // Breaks the combo, so the next great starts again from bonusTable[1].
                    popnmusic1.setComboBonus(owner, 1);
                    popnmusic1.setCombo(owner, 0);
                    popnmusic1.setNeedsRedraw(owner, true);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * gauge[2] collects quarter steps (great 2, good 1). Each full 4 raises the level in
         * gauge[1] by one, capped at 24, so two greats raise the level by one. gauge[0] is twice
         * the level.
         */
        private void raiseGauge(int amount) {
            popnmusic1.getGauge(owner)[2] += amount;
            if (popnmusic1.getGauge(owner)[2] >= 4) {
                popnmusic1.getGauge(owner)[2] -= 4;
                popnmusic1.getGauge(owner)[1]++;
                if (popnmusic1.getGauge(owner)[1] > 24) {
                    popnmusic1.getGauge(owner)[1] = 24;
                } else {
                    popnmusic1.getGauge(owner)[0] = 48 * popnmusic1.getGauge(owner)[1] / 24;
                }
            }
            popnmusic1.setScoreDirty(owner, true);
        }

        /**
         * For a bad or miss: drops one level, not below 1, and discards any partial quarter steps,
         * so level 13 becomes 12.
         */
        private void lowerGauge() {
            popnmusic1.getGauge(owner)[2] = 0;
            popnmusic1.getGauge(owner)[1]--;
            popnmusic1.getGauge(owner)[0] = 48 * popnmusic1.getGauge(owner)[1] / 24;
            if (popnmusic1.getGauge(owner)[1] < 1) {
                popnmusic1.getGauge(owner)[1] = 1;
            }
            popnmusic1.setScoreDirty(owner, true);
        }

        // Reads due chart events into free note slots and marks missed notes.
        private void updateNotes() {
            // Each call adds at most one note. Non-note commands are skipped inside the loop, but
            // the first note event due ends it, so several notes at the same time enter on
            // successive frames.
            while (popnmusic1.isNoteActive(owner)) {
                // Event layout: a 2-byte big-endian time in 10 ms units, then a command byte.
                // Bytes 0x01 0x2C give 300, which is 3000 ms. Events not yet due stay unread.
                int time = ((popnmusic1.getBuffer(owner)[popnmusic1.getBufferPos(owner)] & 0xff) * 256 + (popnmusic1.getBuffer(owner)[popnmusic1.getBufferPos(owner) + 1] & 0xff)) * 10;
                if (time > popnmusic1.getSongTime(owner)) {
                    break;
                }
                popnmusic1.addBufferPos(owner, 2);
                // incBufferPos returns the position before the increment, so this reads the
                // command byte and steps past it.
                int cmd = popnmusic1.getBuffer(owner)[popnmusic1.incBufferPos(owner)] & 0xff;
                if (cmd == 1) {
                    popnmusic1.setNoteActive(owner, false);
                    popnmusic1.setTimeMark(owner, System.currentTimeMillis());
                    break;
                }
                // Other commands have no further bytes and are skipped; command 0 is a note
                // followed by one type byte.
                if (cmd != 0) {
                    continue;
                }
                int type = popnmusic1.getBuffer(owner)[popnmusic1.incBufferPos(owner)] & 0xff;
                // Type byte: bits 4 and 5 give the mode the note needs, and the low 4 bits give
                // the lane 1 to 5. The note is read but dropped if it needs a higher mode, names a
                // lane outside 1 to 5, falls in a disabled lane, or finds all 50 slots in use.
                if ((type >> 4 & 3) <= popnmusic1.getPlayMode(owner)) {
                    int slot;
                    // Finds the first free slot.
                    for (slot = 0; slot < 50 && popnmusic1.getNoteTable(owner)[slot][0] != -1; slot++) {
                    }
                    if (slot != 50) {
                        int laneIndex = type & 0xf;
                        if (laneIndex > 0 && laneIndex <= 5 && popnmusic1.getLaneEnabled(owner)[laneIndex - 1]) {
                            // Column 0 is the time the note starts falling and column 1 its hit
                            // time. The fall lasts fallTime - fallTime/5*levelIndex, so column
                            // 0 plus the fall equals column 1. With fallTime 2000 and levelIndex
                            // 1 the note appears at time+400 and is due at time+2000.
                            popnmusic1.getNoteTable(owner)[slot][0] = time + popnmusic1.getFallTime(owner) / 5 * popnmusic1.getLevelIndex(owner);
                            popnmusic1.getNoteTable(owner)[slot][1] = time + popnmusic1.getFallTime(owner);
                            popnmusic1.getNoteTable(owner)[slot][2] = laneIndex - 1;
                            popnmusic1.getNoteTable(owner)[slot][3] = -1;
                        }
                    }
                }
                break;
            }
            // Miss sweep: an unjudged note whose hit time is 300 ms or more in the past
            // (levelIndex 0) is flagged and judged a miss.
            for (int i2 = 0; i2 < 50; i2++) {
                if (popnmusic1.getNoteTable(owner)[i2][0] != -1 && (popnmusic1.getNoteTable(owner)[i2][2] & 0xf0) == 0 && popnmusic1.getNoteTable(owner)[i2][1] <= popnmusic1.getSongTime(owner) + (-300 - -60 * popnmusic1.getLevelIndex(owner))) {
                    popnmusic1.getNoteTable(owner)[i2][2] |= 0x10;
                    applyJudgement(i2, 3);
                }
            }
            // Frees a slot delayMs after its hit time, when the marker has left the lane area. Any
            // note still unjudged at that point is judged a miss first.
            for (int i3 = 0; i3 < 50; i3++) {
                if (popnmusic1.getNoteTable(owner)[i3][0] != -1 && popnmusic1.getNoteTable(owner)[i3][1] + popnmusic1.getDelayMs(owner) <= popnmusic1.getSongTime(owner)) {
                    if ((popnmusic1.getNoteTable(owner)[i3][2] & 0xf0) == 0) {
                        popnmusic1.getNoteTable(owner)[i3][2] |= 0x10;
                        applyJudgement(i3, 3);
                    }
                    popnmusic1.getNoteTable(owner)[i3][0] = -1;
                }
            }
        }

        /**
         * Result screen. From tick 60, left picks retry (0) and right picks menu (-1), and select
         * or the soft key acts on the choice. The screen is drawn afterwards.
         */
        private void updateResult() {
            if (!popnmusic1.isSetupDone(owner)) {
                this.musicStarted = false;
                popnmusic1.setSetupDone(owner, true);
            }
            if (popnmusic1.getTickCount(owner) == 60 && popnmusic1.getLastKey(owner) == 3) {
                popnmusic1.setSetupDone(owner, false);
                popnmusic1.setTickCount(owner, 0);
                popnmusic1.setMenuCount(owner, 3);
                this.showing = false;
                return;
            }
            if (popnmusic1.getTickCount(owner) > 60) {
                if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0) {
                    if ((this.pressedKeys & 0x8000) != 0) {
                        popnmusic1.setResultChoice(owner, 0);
                    } else if ((this.pressedKeys & 0x4000) != 0) {
                        popnmusic1.setResultChoice(owner, -1);
                    }
                } else {
                    // Retry returns to playing (menuCount 0) with setupDone cleared, so playSong
                    // parses the chart that is still in buffer without loading it again.
                    if (popnmusic1.getResultChoice(owner) == 0) {
                        popnmusic1.setSetupDone(owner, false);
                        popnmusic1.setTickCount(owner, 0);
                        popnmusic1.setMenuCount(owner, 0);
                        popnmusic1.setStartTime(owner, System.currentTimeMillis());
                        this.showing = false;
                        return;
                    }
                    // Going to the menu uses the same exit as the in-game back key, and
                    // resultChoice is reset to retry for the next result screen.
                    popnmusic1.getCanvas(owner).stopSound();
                    popnmusic1.getCanvas(owner).releaseScreen(0);
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 6);
                    popnmusic1.setRunning(owner, true);
                    popnmusic1.setSwapToMenu(owner, true);
                    popnmusic1.setPauseTimer(owner, 0);
                    popnmusic1.setResultChoice(owner, 0);
                    // bannersToRelease makes updateGame release the banners at the end of this same
                    // frame.
                    popnmusic1.setBannersToRelease(owner, true);
                }
            }
            this.pressedKeys = 0;
            try {
                drawResult();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.getMessage());
            }
        }

        /**
         * Builds the result screen by tickCount: sound at tick 10, banner slide-in from tick 10 to
         * 20, score rows from tick 25, heading at 45, and the choice prompt from 60. The header,
         * footer and gauge are drawn every frame.
         */
        private void drawResult() {
            popnmusic1.getGraphics(owner).setColor(194, 148, 172);
            popnmusic1.getGraphics(owner).fillRect(this.offsetX, this.offsetY, 120, 120);
            drawRegion(popnmusic1.getLogoImages(owner)[1], 3, 26, 0, 0, 63, 55);
            if (popnmusic1.getTickCount(owner) > 25) {
                int value = 0;
                // One row appears every 3 ticks after tick 25: row r shows once (tickCount - 25)/3
                // >= r, so all five are shown from tick 37.
                for (int row = 0; row < 5 && (popnmusic1.getTickCount(owner) - 25) / 3 >= row; row++) {
                    switch (row) {
                        case 0:
                        case 1:
                            value = popnmusic1.getHitCounts(owner)[row];
                            break;
                        case 2:
                            value = popnmusic1.getHitCounts(owner)[2] + popnmusic1.getHitCounts(owner)[3];
                            break;
                        case 3:
                            value = popnmusic1.getMaxCombo(owner);
                            break;
                        case 4:
                            value = 100000 * popnmusic1.getScoreTotals(owner)[0] / popnmusic1.getMaxBonus(owner) + 1000 * popnmusic1.getScoreTotals(owner)[1] * 80 / popnmusic1.getMaxBonus(owner);
                            break;
                        default:
                            break;
                    }
                    // Digits are drawn right to left from position 5 (x 59 in the area), 5 pixels
                    // apart, until value reaches 0. A value of 0 still draws one digit, and 305
                    // fills positions 5, 4 and 3.
                    int digit = 5;
                    do {
                        drawRegion(popnmusic1.getLogoImages(owner)[1], (68 + digit * 10) * 2 / 4, popnmusic1.getRankOffsets(owner)[row] * 2 / 4, 63 + value % 10 * 5, 10, 5, 6);
                        value /= 10;
                        digit--;
                    } while (value > 0);
                }
            }
            if (popnmusic1.getTickCount(owner) == 10) {
                playSound("/se2.mid", 1);
            }
            if (popnmusic1.getTickCount(owner) >= 60) {
                drawRegion(popnmusic1.getLogoImages(owner)[1], 5, 87, 73, 47, 45, 9);
                drawRegion(popnmusic1.getLogoImages(owner)[1], 22, 95, 65, 0, 25, 10);
                // The marker is drawn over the retry option for choice 0 and over the menu option
                // otherwise.
                if (popnmusic1.getResultChoice(owner) == 0) {
                    drawRegion(popnmusic1.getLogoImages(owner)[1], 22, 95, 94, 0, 10, 9);
                } else {
                    drawRegion(popnmusic1.getLogoImages(owner)[1], 37, 95, 110, 0, 10, 9);
                }
            }
            // Slide-in: slide goes from 0 to 10 over ticks 10 to 20, and x = 240 - slide * 115 /
            // 10 moves the banners from the right edge to 125; at tick 15, x is 183. After a
            // failed song, a single picture slides to 150 instead.
            if (popnmusic1.getTickCount(owner) >= 10) {
                int slide = 10;
                if (popnmusic1.getTickCount(owner) < 20) {
                    slide = popnmusic1.getTickCount(owner) - 10;
                }
                if (popnmusic1.getLastKey(owner) != 1) {
                    int x = 240 - slide * 115 / 10;
                    drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], x, 39, 0, 220, 119, 100);
                    drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], x, 137, 120, 220, 119, 100);
                } else {
                    int x = 240 - slide * 90 / 10;
                    drawRegionHalf(popnmusic1.getLogoImages(owner)[0], x, 93, 149, 62, 67, 139);
                }
            }
            // From tick 45 the heading is drawn, with the fail image on top after a failed song.
            if (popnmusic1.getTickCount(owner) >= 45) {
                drawRegion(popnmusic1.getLogoImages(owner)[1], 63, 7, 64, 19, 55, 28);
                if (popnmusic1.getLastKey(owner) == 1) {
                    popnmusic1.getGraphics(owner).drawImage(this.failImage, 79 + this.offsetX, 16 + this.offsetY, 20);
                }
            }
            drawRegionHalf(popnmusic1.getLogoImages(owner)[0], 0, 0, 0, 0, 148, 37);
            if (popnmusic1.getStepValues(owner)[24] == 0) {
                drawRegionHalf(popnmusic1.getBannerImages(owner)[1 + this.bannerOffset], 24, 12, 0, 181, 96, 12);
            }
            drawRegionHalf(popnmusic1.getLogoImages(owner)[1], 0, 211, 0, 113, 240, 41);
            drawExtras();
            drawGauge(true);
        }

        // Swaps between the menu images and the in-game images.
        private void switchResources() {
            // An exception ends the swap quietly. If it comes before gameState changes, state 6
            // remains and the swap is tried again on the next frame.
            try {
                // swapToMenu chooses the direction: true swaps the in-game images for the menu
                // images, false does the reverse. Each set is released and collected before the
                // other is loaded, so both are never held at once.
                if (popnmusic1.isSwapToMenu(owner)) {
                    this.failImage = null;
                    this.faceImage = null;
                    popnmusic1.getLogoImages(owner)[0] = null;
                    System.gc();
                    popnmusic1.getLogoImages(owner)[1] = null;
                    popnmusic1.getLogoImages(owner)[2] = null;
                    for (int i = 0; i < popnmusic1.getBannerImages(owner).length; i++) {
                        popnmusic1.getBannerImages(owner)[i] = null;
                    }
                    System.gc();
                    // Loads the same menu images as the loading screen, then returns to the title
                    // screen with scrollOffset 0.
                    this.copyrightImage = Image.createImage("/copyright.png");
                    this.arrowSmall = Image.createImage("/jiantou.png");
                    this.titleFont = Image.createImage("/title_font.png");
                    this.backImage = Image.createImage("/back.png");
                    this.selectImage = Image.createImage("/select.png");
                    this.arrowImage = Image.createImage("/titlearrow.png");
                    this.titleBg = Image.createImage("/titlebg.png");
                    loadImage(1);
                    for (int i2 = 2; i2 < 5; i2++) {
                        loadImage(i2);
                        // Slots 7 to 14 take the _2, _3 and _4 variants of pictures 2 to 4. The <
                        // 15 checks skip the one combination that would need slot 15.
                        if (7 + (i2 - 2) < 15) {
                            this.images[7 + (i2 - 2)] = Image.createImage(new StringBuffer().append("/0").append(i2).append("_2.png").toString());
                        }
                        if (7 + (i2 - 2) + 3 < 15) {
                            this.images[7 + (i2 - 2) + 3] = Image.createImage(new StringBuffer().append("/0").append(i2).append("_3.png").toString());
                        }
                        if (7 + (i2 - 2) + 6 < 15) {
                            this.images[7 + (i2 - 2) + 6] = Image.createImage(new StringBuffer().append("/0").append(i2).append("_4.png").toString());
                        }
                    }
                    prepareScreen(1);
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                    popnmusic1.setScreenReady(owner, false);
                    popnmusic1.setScrollOffset(owner, 0);
                } else {
                    this.copyrightImage = null;
                    System.gc();
                    this.arrowSmall = null;
                    this.titleFont = null;
                    System.gc();
                    this.arrowImage = null;
                    this.titleBg = null;
                    this.selectImage = null;
                    for (int i3 = 2; i3 < 5; i3++) {
                        this.images[i3] = null;
                    }
                    this.images[1] = null;
                    System.gc();
                    // Loads the game sheets, enters state 3 and runs startSong at once, so the
                    // chart is in buffer before the first game frame.
                    this.faceImage = Image.createImage("/face.png");
                    popnmusic1.getLogoImages(owner)[0] = Image.createImage("/game01.png");
                    popnmusic1.getLogoImages(owner)[1] = Image.createImage("/title01.png");
                    this.failImage = Image.createImage("/shibai.png");
                    popnmusic1.getLogoImages(owner)[2] = Image.createImage("/default.png");
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 3);
                    popnmusic1.setRunning(owner, true);
                    popnmusic1.setSetupDone(owner, false);
                    startSong();
                    for (int i4 = 0; i4 < 2; i4++) {
                        loadBanner(i4);
                    }
                    // running is cleared last so updateGame's entry branch, which would switch to
                    // menuCount 4, does not run; play starts in menuCount 0, as startSong left it.
                    popnmusic1.setRunning(owner, false);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Loads the menu images over several frames while showing the loading text. The first set
         * loads at frame 0, arrows and key images at 5, song pictures at 10, option sprites and
         * title background at 15, and at 20 there is a 400 ms pause before the move to the menu.
         */
        private void updateLoading() {
            try {
                popnmusic1.getGraphics(owner).setColor(0, 0, 0);
                popnmusic1.getGraphics(owner).fillRect(0, 0, 120 + (this.offsetX * 2), 120 + (this.offsetY * 2));
                popnmusic1.getGraphics(owner).setColor(255, 255, 255);
                if (this.loadingFrame == 0) {
                    if (this.copyrightImage == null) {
                        this.copyrightImage = Image.createImage("/copyright.png");
                    }
                    this.arrowSmall = Image.createImage("/jiantou.png");
                    this.titleFont = Image.createImage("/title_font.png");
                    this.failImage = Image.createImage("/shibai.png");
                }
                Font font = Font.getDefaultFont();
                popnmusic1.getGraphics(owner).setFont(font);
                popnmusic1.getGraphics(owner).setColor(0xffffff);
                popnmusic1.getGraphics(owner).drawString(this.statusLines[0], getWidth() - font.stringWidth(this.statusLines[0]) >> 1, getHeight() - font.getHeight() >> 1, 20);
                if (this.loadingFrame == 5) {
                    this.arrowImage = Image.createImage("/titlearrow.png");
                    this.backImage = Image.createImage("/back.png");
                    this.selectImage = Image.createImage("/select.png");
                    this.returnImage = Image.createImage("/return.png");
                } else if (this.loadingFrame == 10) {
                    for (int i = 2; i < 5; i++) {
                        loadImage(i);
                        if (7 + (i - 2) < 15) {
                            this.images[7 + (i - 2)] = Image.createImage(new StringBuffer().append("/0").append(i).append("_2.png").toString());
                        }
                        if (7 + (i - 2) + 3 < 15) {
                            this.images[7 + (i - 2) + 3] = Image.createImage(new StringBuffer().append("/0").append(i).append("_3.png").toString());
                        }
                        if (7 + (i - 2) + 6 < 15) {
                            this.images[7 + (i - 2) + 6] = Image.createImage(new StringBuffer().append("/0").append(i).append("_4.png").toString());
                        }
                    }
                } else if (this.loadingFrame == 15) {
                    loadImage(1);
                    this.titleBg = Image.createImage("/titlebg.png");
                } else if (this.loadingFrame == 20) {
                    Thread.sleep(400L);
                    prepareScreen(1);
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 1);
                    popnmusic1.setRunning(owner, true);
                }
                this.loadingFrame++;
            } catch (Exception e) {
            }
        }

        /**
         * Menu frame: entry setup when running is set, then the 100 ms tick, the sub-screen for
         * scrollOffset, and a 20 ms sleep.
         */
        private void updateMenu() {
            // Entry setup stops any sound, drops the song banners and starts at the title.
            if (popnmusic1.isRunning(owner)) {
                popnmusic1.setActiveIndex(owner, 0);
                popnmusic1.setStartTime(owner, System.currentTimeMillis());
                this.progress = 0;
                stopSound();
                releaseBanner(0);
                releaseBanner(1);
                popnmusic1.setScreenReady(owner, false);
                popnmusic1.setScrollOffset(owner, 0);
                popnmusic1.setPreviousKeys(owner, getKeyBits());
                popnmusic1.setLastSelect(owner, -1);
                popnmusic1.setRunning(owner, false);
                this.musicStarted = false;
            }
            if (System.currentTimeMillis() - popnmusic1.getStartTime(owner) >= 100L) {
                popnmusic1.addStartTime(owner, 100L);
                popnmusic1.setTickFrame(owner, true);
                popnmusic1.incFrames(owner);
            } else {
                popnmusic1.setTickFrame(owner, false);
            }
            popnmusic1.setCurrentKeys(owner, getKeyBits());
            switch (popnmusic1.getScrollOffset(owner)) {
                case 0:
                    popnmusic1.getGraphics(owner).drawImage(this.titleBg, 0, 0, 20);
                    updateTitle();
                    break;
                case 1:
                    updateOptions();
                    break;
                case 3:
                    popnmusic1.getGraphics(owner).drawImage(this.titleBg, 0, 0, 20);
                    drawSongSelect();
                    break;
                default:
                    break;
            }
            popnmusic1.setPreviousKeys(owner, popnmusic1.getCurrentKeys(owner));
            System.gc();
            try {
                Thread.sleep(20L);
            } catch (Exception e2) {
            }
        }

        private void loadSong() {
            popnmusic1.setStatusText(owner, " ");
            loadSongData();
        }

        /**
         * Title menu: left and right cycle through four entries, and select or the soft key acts
         * on the current one: 0 song select, 1 options, 2 help, 3 quit prompt.
         */
        private void updateTitle() {
            // screenReady marks that this sub-screen has been set up. Clearing it before switching
            // makes the next screen reset stage.
            if (!popnmusic1.isScreenReady(owner)) {
                popnmusic1.setStage(owner, 0);
                popnmusic1.setScreenReady(owner, true);
            }
            if ((this.pressedKeys & 0x8000) != 0) {
                // Adding 4 before % 4 keeps the result non-negative, so 0 - 1 gives 3.
                popnmusic1.setStage(owner, (popnmusic1.getStage(owner) - 1 + 4) % 4);
            } else if ((this.pressedKeys & 0x4000) != 0) {
                popnmusic1.setStage(owner, (popnmusic1.getStage(owner) + 1) % 4);
            } else if ((this.pressedKeys & 0x100000) != 0 || (this.pressedKeys & 0x200000) != 0) {
                if (popnmusic1.getStage(owner) == 1) {
                    prepareScreen(0);
                    popnmusic1.setScreenReady(owner, false);
                    popnmusic1.setScrollOffset(owner, 1);
                } else if (popnmusic1.getStage(owner) == 0) {
                    // Song select stays inside state 1 as scrollOffset 3, and the sound cue plays
                    // on entry.
                    popnmusic1.setBannersToRelease(owner, false);
                    playSound("/se1.mid", 1);
                    popnmusic1.setStartTime(owner, System.currentTimeMillis());
                    popnmusic1.setAnimActive(owner, false);
                    popnmusic1.setTickFrame(owner, true);
                    popnmusic1.setRunning(owner, false);
                    popnmusic1.setScreenReady(owner, false);
                    popnmusic1.setScrollOffset(owner, 3);
                } else if (popnmusic1.getStage(owner) == 2) {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, 2);
                    popnmusic1.setRunning(owner, true);
                    prepareScreen(0);
                } else {
                    popnmusic1.setPreviousState(owner, popnmusic1.getGameState(owner));
                    popnmusic1.setGameState(owner, -2);
                    popnmusic1.setRunning(owner, true);
                }
            }
            this.pressedKeys = 0;
            drawTitle(true, true);
        }

        private void drawTitle(boolean drawMenu, boolean unused) {
            popnmusic1.getGraphics(owner).setColor(2, 175, 238);
            popnmusic1.getGraphics(owner).fillRect(this.offsetX, 83 + this.offsetY, 120, 37);
            if (drawMenu) {
                this.frameIndex++;
                if ((this.frameIndex / 4) % 2 == 0) {
                    drawRegion(this.arrowSmall, 40, 79, 5, 0, 5, 5);
                    drawRegion(this.arrowSmall, 76, 79, 0, 0, 5, 5);
                } else if ((this.frameIndex / 4) % 2 == 1) {
                    drawRegion(this.arrowSmall, 40, 79, 15, 0, 5, 5);
                    drawRegion(this.arrowSmall, 76, 79, 10, 0, 5, 5);
                }
                switch (popnmusic1.getStage(owner)) {
                    case 0:
                        drawRegion(this.titleFont, 49, 76, 0, 0, 24, 11);
                        break;
                    case 1:
                        drawRegion(this.titleFont, 49, 76, 24, 0, 24, 11);
                        break;
                    case 2:
                        drawRegion(this.titleFont, 49, 76, 48, 0, 24, 11);
                        break;
                    case 3:
                        drawRegion(this.titleFont, 49, 76, 72, 0, 24, 11);
                        break;
                    default:
                        break;
                }
                popnmusic1.getGraphics(owner).drawImage(this.copyrightImage, this.offsetX + (120 - this.copyrightImage.getWidth()) / 2, this.offsetY + 91, 20);
            }
        }

        /**
         * Options screen: up and down move between four rows with wrap-around. Select acts on the
         * current row: 0 lane layout, 1 sound, 2 mode, 3 back, and the back key also returns. Then
         * sprites for every current value are drawn.
         */
        private void updateOptions() {
            if (!popnmusic1.isScreenReady(owner)) {
                popnmusic1.setStage(owner, 0);
                popnmusic1.setTickCounter(owner, 4);
                popnmusic1.setRowHeight(owner, -1);
                popnmusic1.setScreenReady(owner, true);
            }
            if (popnmusic1.isTickFrame(owner)) {
                popnmusic1.incTickCounter(owner);
                popnmusic1.incFrames(owner);
            }
            if ((this.pressedKeys & 0x2000) != 0) {
                popnmusic1.setStage(owner, (popnmusic1.getStage(owner) + 1) % 4);
            } else if ((this.pressedKeys & 0x1000) != 0) {
                popnmusic1.setStage(owner, (4 + popnmusic1.getStage(owner) - 1) % 4);
            }
            drawRegionHalf(this.arrowImage, 34, 84 + 30 * popnmusic1.getStage(owner), 0, 0, 11, 12);
            drawOption(1, 100, 40);
            // Each nested test passes on to the next one unless select is pressed on that row, so
            // exactly one row action runs per select.
            if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0 || popnmusic1.getStage(owner) != 0) {
                if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0 || popnmusic1.getStage(owner) != 1) {
                    if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0 || popnmusic1.getStage(owner) != 3) {
                        if ((this.pressedKeys & 0x100000) == 0 && (this.pressedKeys & 0x200000) == 0 || popnmusic1.getStage(owner) != 2) {
                            if ((this.pressedKeys & 0x400000) != 0) {
                                prepareScreen(1);
                                popnmusic1.setScreenReady(owner, false);
                                popnmusic1.setScrollOffset(owner, 0);
                            }
                        } else {
                            popnmusic1.setPlayMode(owner, (popnmusic1.getPlayMode(owner) + 1) % 2);
                        }
                    } else {
                        prepareScreen(1);
                        popnmusic1.setScreenReady(owner, false);
                        popnmusic1.setScrollOffset(owner, 0);
                    }
                } else {
                    this.soundEnabled = !this.soundEnabled;
                }
            } else {
                // (2 + v - 1) % 2 flips 0 to 1 and 1 to 0.
                popnmusic1.getStepValues(owner)[6] = (2 + popnmusic1.getStepValues(owner)[6] - 1) % 2;
            }
            if (popnmusic1.getStepValues(owner)[6] == 0) {
                drawOption(10, 146, 84);
            } else {
                drawOption(4, 146, 84);
            }
            drawOption(8, 176, 80);
            drawOption(9, 54, 80);
            if (this.soundEnabled) {
                drawRegion(this.images[1], 88, 55, 0, 0, 14, 14);
            } else {
                drawOption(7, 176, 110);
            }
            drawOption(5, 54, 110);
            drawOption(12, 54, 140);
            if (popnmusic1.getPlayMode(owner) == 0) {
                drawOption(13, 146, 140);
            } else {
                drawOption(11, 146, 140);
            }
            drawOption(6, 54, 170);
            // The lane flags follow stepValues[6] on every frame: all five lanes, or only lanes 1
            // to 3.
            if (popnmusic1.getStepValues(owner)[6] == 0) {
                popnmusic1.getLaneEnabled(owner)[0] = true;
                popnmusic1.getLaneEnabled(owner)[1] = true;
                popnmusic1.getLaneEnabled(owner)[2] = true;
                popnmusic1.getLaneEnabled(owner)[3] = true;
                popnmusic1.getLaneEnabled(owner)[4] = true;
            } else {
                popnmusic1.getLaneEnabled(owner)[0] = false;
                popnmusic1.getLaneEnabled(owner)[1] = true;
                popnmusic1.getLaneEnabled(owner)[2] = true;
                popnmusic1.getLaneEnabled(owner)[3] = true;
                popnmusic1.getLaneEnabled(owner)[4] = false;
            }
            this.pressedKeys = 0;
        }

        // Reads the chart header, counts the playable notes and starts the song music.
        private void parseChart() {
            // Reads the header: the fall time from bytes 31 and 32, and the event start from byte
            // 98. Then it passes over all events to count playable notes before the music starts.
            try {
                popnmusic1.setNoteActive(owner, true);
                // Bytes 0x00 0xC8 give 200, and times 10 that is 2000 ms.
                popnmusic1.setFallTime(owner, popnmusic1.getBuffer(owner)[31] * 256 + (popnmusic1.getBuffer(owner)[32] & 0xff));
                popnmusic1.mulFallTime(owner, 10);
                // delayMs is the time a note takes to move 33 more layout units, from the hit line
                // at 190 to the lower edge at 223. With a 2000 ms fall it is 33 * 2000 / 181 = 364
                // ms.
                popnmusic1.setDelayMs(owner, 33 * (popnmusic1.getFallTime(owner) - popnmusic1.getFallTime(owner) / 5 * popnmusic1.getLevelIndex(owner)) / 181);
                // fallSpeed is a 16.16 fixed-point speed. 11862016 is 181*65536, so a note moves
                // 181 pixels over one full fall and reaches y 190 (9 + 181) at its hit time. With
                // a 2000 ms fall fallSpeed is 5931, and after 1000 ms the note is at 9 +
                // 1000*5931/65536 = 99.
                popnmusic1.setFallSpeed(owner, 11862016 / (popnmusic1.getFallTime(owner) - popnmusic1.getFallTime(owner) / 5 * popnmusic1.getLevelIndex(owner)));
                // Events start at 99 plus the value of byte 98, so a value of 20 puts the first
                // event at 119.
                popnmusic1.setBufferPos(owner, popnmusic1.getBuffer(owner)[98] & 0xff);
                popnmusic1.addBufferPos(owner, 99);
                int pos = popnmusic1.getBufferPos(owner);
                popnmusic1.setPlayableNotes(owner, 0);
                // playableNotes counts the notes the player can hit with the current playMode and
                // lane setting. The loop ends only on a command byte of 1. Without one the read
                // runs past the buffer, the exception is swallowed and the song music is not
                // started.
                while (true) {
                    // Same event format as updateNotes: skip the 2 time bytes, then read the
                    // command.
                    pos += 2;
                    if ((popnmusic1.getBuffer(owner)[pos++] & 0xff) == 1) {
                        // At the end command, the note table is cleared, updateNotes runs with
                        // song time 0 to take any event due at time 0, and the music for stage
                        // starts.
                        for (int i2 = 0; i2 < 50; i2++) {
                            popnmusic1.getNoteTable(owner)[i2][0] = -1;
                            popnmusic1.getNoteTable(owner)[i2][1] = -1;
                            popnmusic1.getNoteTable(owner)[i2][2] = 8;
                        }
                        popnmusic1.setSongTime(owner, 0);
                        updateNotes();
                        System.gc();
                        switch (popnmusic1.getStage(owner)) {
                            case 0:
                                playSound("/shi5.mid", 1);
                                break;
                            case 1:
                                playSound("/tou12.mid", 1);
                                break;
                            case 2:
                                playSound("/ring13.mid", 1);
                                break;
                            case 3:
                                playSound("/rose6.mid", 1);
                                break;
                            case 4:
                                playSound("/coba9.mid", 1);
                                break;
                            case 5:
                                playSound("/ring10.mid", 1);
                                break;
                            case 6:
                                playSound("/whit4.mid", 1);
                                break;
                            case 7:
                                playSound("/love8.mid", 1);
                                break;
                            case 8:
                                playSound("/boku15.mid", 1);
                                break;
                            case 9:
                                playSound("/thek14.mid", 1);
                                break;
                            case 10:
                                playSound("/dan3.mid", 1);
                                break;
                            case 11:
                                playSound("/coba9.mid", 1);
                                break;
                            default:
                                break;
                        }
                        this.musicStarted = true;
                        // Song time 0 is taken right after the player is started; songTime in
                        // playSong is measured from here.
                        this.musicStartTime = System.currentTimeMillis();
                        try {
                            Thread.sleep(100L);
                        } catch (Exception e1) {
                        }
                        popnmusic1.setPaused(owner, false);
                        return;
                    }
                    // Only a command 0 event has a type byte; other commands are skipped as in
                    // updateNotes.
                    if ((popnmusic1.getBuffer(owner)[pos - 1] & 0xff) != 0) {
                        continue;
                    }
                    int value = popnmusic1.getBuffer(owner)[pos++] & 0xff;
                    int lane = value & 0xf;
                    // Counts notes with the same lane, mode and enabled-lane tests that
                    // updateNotes uses to place them, so playableNotes matches what can appear.
                    if (lane > 0 && lane <= 5 && (value >> 4 & 3) <= popnmusic1.getPlayMode(owner) && popnmusic1.getLaneEnabled(owner)[lane - 1]) {
                        popnmusic1.incPlayableNotes(owner);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Loads the splash images and resets the splash counters. softKeyChosen is set, so
         * keyPressed ignores soft keys until drawSplash clears it at the sound prompt.
         */
        public void loadSplash() {
            try {
                this.titleBg = Image.createImage("/titlebg.png");
                this.gameGradeImage = Image.createImage("/gplus_gameGrade.png");
                this.soundAskImage = Image.createImage("/gplus_soundAsk.png");
                this.cpImages = new Image[6];
                this.cpImages[2] = Image.createImage("/gplus_logo2.png");
                this.cpImages[3] = Image.createImage("/gplus_cp.png");
                this.phaseIndex = 0;
                this.introFrame = 0;
                this.layoutWidth = 128;
                this.layoutHeight = 128;
                this.splashDone = false;
                this.softKeyChosen = true;
                this.shotIndex = 0;
                this.exitPainted = false;
            } catch (Exception e) {
            }
        }

        /**
         * Fills a fixed 320x320 area with black.
         */
        public void clearScreen(Graphics graphics) {
            graphics.setColor(0);
            graphics.setClip(0, 0, 320, 320);
            graphics.fillRect(0, 0, 320, 320);
        }

        /**
         * Shows one 64-pixel band of the grade sheet at mid-height. The clip is the band, and the
         * image is shifted up by 64 * (5 - grade), so grade 5 shows its top band. Anchor 17 is
         * TOP|HCENTER.
         */
        public void drawGrade(Graphics graphics, int grade) {
            graphics.drawImage(this.titleBg, 0, 0, 20);
            graphics.setClip(0, getHeight() / 2, getWidth(), 64);
            graphics.drawImage(this.gameGradeImage, getWidth() / 2, getHeight() / 2 - 64 * (5 - grade), 17);
        }

        /**
         * Anchor 33 is BOTTOM|HCENTER, so the prompt image sits on the bottom edge.
         */
        public void drawSoundAsk(Graphics graphics) {
            graphics.setClip(0, 0, 320, 320);
            graphics.drawImage(this.soundAskImage, getWidth() / 2, getHeight(), 33);
        }

        public void drawPublisherLogo(Graphics graphics) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 320);
            graphics.drawImage(this.cpImages[2], getWidth() / 2, getHeight() / 2, 3);
        }

        public void drawCopyrightLogo(Graphics graphics) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 320, 320);
            graphics.drawImage(this.cpImages[3], getWidth() / 2, getHeight() / 2, 3);
        }

        public void loadLastScreen() {
            collectGarbage();
            try {
                this.lastImage = Image.createImage("/gplus_last.png");
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("there is a error when gLoadLast.........").append(e.toString()).toString());
            }
        }

        private void collectGarbage() {
            System.gc();
        }

        /**
         * Yes sits bottom-left (anchor 36), and No is right-aligned at layoutWidth - 4 (anchor
         * 40), so on screens wider than 128 it sits left of the right edge.
         */
        public void drawLastScreen(Graphics graphics) {
            int margin = 4;
            graphics.setClip(0, 0, 320, 320);
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.drawImage(this.lastImage, getWidth() / 2, 0, 17);
            graphics.setColor(16777215);
            graphics.drawString("Download JAVA Games", getWidth() / 2, this.layoutHeight / 2 - 20, 17);
            graphics.drawString("On your phone from", getWidth() / 2, this.layoutHeight / 2, 17);
            graphics.drawString("games.example", getWidth() / 2, this.layoutHeight / 2 + 20, 17);
            graphics.drawString("Yes", margin, getHeight() - margin, 36);
            graphics.drawString("No", this.layoutWidth - margin, getHeight() - margin, 40);
        }

        public void prepareQuit() {
        }

        public void drawQuitPrompt(Graphics graphics) {
            int margin = 4;
            graphics.setClip(0, 0, 320, 320);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 320);
            graphics.setColor(16777215);
            graphics.drawString("Quit the game?", getWidth() / 2, this.layoutHeight / 2, 33);
            graphics.drawString("Yes", margin, getHeight() - margin, 36);
            graphics.drawString("No", this.layoutWidth - margin, getHeight() - margin, 40);
        }

        /**
         * Asks the platform to open s through MIDlet.platformRequest; a
         * ConnectionNotFoundException is printed and otherwise ignored.
         */
        public void openUrl(String s) {
            try {
                owner.app.platformRequest(s);
            } catch (ConnectionNotFoundException e) {
                System.out.println(e.toString());
            }
        }

        /**
         * Drops every splash image once the splash ends.
         */
        public void releaseSplash() {
            this.resultImage = null;
            this.soundAskImage = null;
            this.gradeImage = null;
            if (this.cpImages != null) {
                for (int i = 0; i < this.cpImages.length; i++) {
                    this.cpImages[i] = null;
                }
                this.cpImages = null;
            }
            this.tmpImage = null;
            this.tmpImage2 = null;
            this.lastImage = null;
            this.gameGradeImage = null;
        }

        /**
         * Splash sequence driven by phaseIndex, one step per frame. Phase 0 loads images, 1 shows
         * the grade band for 15 frames, 2 waits for the sound choice, 3 shows two logos for about
         * 10 frames each, and after that the screen is cleared and splashDone is set. A case that
         * decrements phaseIndex stays in its phase, because the increment at the end cancels it.
         */
        public void drawSplash(Graphics graphics) {
            switch (this.phaseIndex) {
                case 0:
                    loadSplash();
                    break;
                case 1:
                    // After 15 frames softKeyChosen is cleared, so from the sound prompt on a soft
                    // key counts as the choice.
                    if (this.shotIndex < 15) {
                        clearScreen(graphics);
                        drawGrade(graphics, 5);
                        this.shotIndex++;
                        this.phaseIndex--;
                        break;
                    }
                    this.shotIndex = 0;
                    this.softKeyChosen = false;
                    break;
                case 2:
                    clearScreen(graphics);
                    drawGrade(graphics, 5);
                    // Stays in this phase until keyPressed sets softKeyChosen.
                    drawSoundAsk(graphics);
                    if (!this.softKeyChosen) {
                        this.phaseIndex--;
                    }
                    break;
                case 3:
                    // introFrame 1 to 9 shows the first logo and 10 to 19 the second; at 20 the
                    // sequence moves on.
                    this.introFrame++;
                    if (this.introFrame < 10) {
                        drawPublisherLogo(graphics);
                        this.phaseIndex--;
                        break;
                    }
                    if (this.introFrame < 20) {
                        drawCopyrightLogo(graphics);
                        this.phaseIndex--;
                        break;
                    }
                    this.introFrame = 0;
                    break;
                default:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
                    this.splashDone = true;
                    releaseSplash();
                    break;
            }
            this.phaseIndex++;
            limitFrameRate();
        }

        /**
         * Keeps splash frames near 83 ms. If less than 80 ms have passed since frameStart, it
         * sleeps for the rest of 83, so 30 ms elapsed gives a 53 ms sleep.
         */
        private void limitFrameRate() {
            this.currentTime = System.currentTimeMillis();
            long elapsed = this.currentTime - this.frameStart;
            if (elapsed < 80L) {
                try {
                    Thread.sleep(83L - elapsed);
                } catch (Exception e) {
                }
            }
            this.frameStart = System.currentTimeMillis();
        }

        public void prepareChannelPrompt() {
        }

        /**
         * Draws two centred text lines and a label in each bottom corner for state -4, with the
         * same anchors as the other prompts.
         */
        public void drawChannelPrompt(Graphics graphics) {
            graphics.setClip(0, 0, 320, 320);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 320);
            graphics.setColor(16777215);
            graphics.drawString("\u60a8\u786e\u5b9a\u8bbf\u95ee\u6e38\u620f\u9891\u9053", getWidth() / 2, this.layoutHeight / 2 - 20, 17);
            graphics.drawString("\u5e76\u9000\u51fa\u6e38\u620f\u5417?", getWidth() / 2, this.layoutHeight / 2, 17);
            int margin = 4;
            graphics.drawString("Yes", margin, getHeight() - margin, 36);
            graphics.drawString("\u8fd4\u56de", getWidth() - margin, getHeight() - margin, 40);
        }
    }

    /**
     * Builds the fixed layout tables and the initial state, then gets the Display and creates the
     * canvas. The canvas is shown and its thread started only in startApp.
     */
    public popnmusic1() {
        this.labels = new String[4];
        this.noteLanes = new int[][]{{23, 29, 24, 166}, {44, 29, 20, 166}, {62, 29, 24, 166}, {83, 29, 20, 166}, {101, 29, 24, 166}};
        this.laneMarkers = new int[][]{{0, 291, 20, 15}, {20, 291, 17, 15}, {35, 291, 20, 15}, {20, 291, 17, 15}, {0, 291, 20, 15}};
        this.laneX = new int[]{23, 45, 62, 84, 102};
        this.comboIcons = new int[][]{{76, 12, 15, 15}, {92, 12, 15, 15}};
        this.judgeDigits = new int[][]{{30, 145}, {34, 145}, {38, 145}, {42, 145}, {46, 145}, {50, 145}, {54, 145}, {58, 145}, {62, 145}, {66, 145}};
        this.laneOffsets = new int[]{28, 28, 58, 87, 87};
        this.cursorCells = new int[][]{{5, 308, 4, 12}, {0, 307, 4, 13}};
        this.scoreCells = new int[][]{{25, 229, 0}, {29, 229, 0}, {33, 229, 0}, {37, 229, 0}, {41, 229, 0}, {45, 229, 0}, {49, 229, 0}, {53, 229, 0}, {57, 229, 0}, {61, 229, 0}, {65, 229, 0}, {69, 229, 0}, {73, 229, 0}, {77, 229, 0}, {81, 229, 0}, {85, 229, 0}, {89, 229, 0}, {93, 227, 1}, {97, 227, 1}, {101, 227, 1}, {105, 227, 1}, {109, 227, 1}, {113, 227, 1}, {117, 227, 1}};
        this.laneWidths = new int[]{15, 24, 35, 45, 55};
        this.spriteTable = new int[][][]{{{171, 305, 33, 20, 0}, {157, 257, 33, 20, 0}}, {{75, 100, 16, 10, 0}, {92, 100, 16, 10, 0}}};
        this.rankOffsets = new int[]{56, 78, 100, 122, 144};
        this.labelIndices = new int[][]{{18, 19, 0, 17, 19}, {12, 20, 18, 8, 2, 11, 8, 18, 19}, {14, 15, 19, 8, 14, 13}};
        this.nameCodes = new int[]{13, 14, 22, 51, 11, 14, 0, 3, 8, 13, 6};
        this.bitMasks = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
        this.hudCells = new int[][]{{1, 1, 8, 10}, {11, 1, 8, 10}, {21, 1, 8, 10}, {31, 1, 8, 10}, {41, 1, 8, 10}, {51, 1, 8, 10}, {61, 1, 8, 10}, {71, 1, 8, 10}, {82, 1, 6, 10}, {92, 1, 7, 10}, {101, 1, 8, 10}, {111, 1, 8, 10}, {121, 1, 8, 10}, {1, 13, 8, 10}, {11, 13, 8, 10}, {21, 13, 8, 10}, {31, 13, 8, 10}, {41, 13, 8, 10}, {51, 13, 8, 10}, {61, 13, 8, 10}, {71, 13, 8, 10}, {81, 13, 8, 10}, {91, 13, 8, 10}, {101, 13, 8, 10}, {111, 13, 8, 10}, {121, 13, 8, 10}, {1, 25, 4, 10}, {6, 25, 3, 10}, {12, 25, 6, 10}, {23, 25, 5, 10}, {33, 25, 5, 10}, {43, 25, 5, 10}, {53, 25, 5, 10}, {62, 25, 5, 10}, {73, 25, 5, 10}, {83, 25, 5, 10}, {92, 25, 6, 10}, {111, 25, 8, 10}, {121, 25, 8, 10}, {2, 0, 9, 12}, {12, 0, 8, 12}, {22, 0, 9, 12}, {30, 0, 9, 12}, {40, 0, 10, 12}, {52, 0, 9, 12}, {62, 0, 9, 12}, {72, 0, 8, 12}, {82, 0, 8, 12}, {92, 0, 9, 12}, {100, 37, 10, 11}, {110, 36, 10, 12}};
        this.laneHits = new int[5];
        this.started = false;
        this.phase = 0;
        this.laneBases = new int[]{128, 16, 288, 64, 512};
        this.laneEnabled = new boolean[]{true, true, true, true, true};
        this.menuSelection = 0;
        this.buffer = new byte[4096];
        this.noteTable = new int[50][5];
        this.levelIndex = 0;
        // playableNotes and maxBonus start at 1; parseChart and playSong replace them before a
        // song starts.
        this.playableNotes = 1;
        this.playMode = 0;
        this.comboCount = 0;
        this.swapToMenu = false;
        this.pauseTimer = 0;
        this.gameState = 0;
        this.previousState = 0;
        this.scrollOffset = 0;
        this.helpShown = false;
        this.screenReady = false;
        this.statusText = "";
        this.activeIndex = 0;
        this.stage = 0;
        this.hudValues = new int[5][2];
        this.hitCounts = new int[4];
        this.combo = 0;
        this.maxCombo = 0;
        this.maxBonus = 1;
        this.scoreTotals = new int[2];
        this.bonusTable = new int[]{1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        this.gauge = new int[3];
        this.animating = true;
        this.buttonStates = new int[5];
        this.loadPercent = 0;
        this.logoImages = new Image[3];
        this.bannersToRelease = false;
        this.setupDone = false;
        this.menuCount = 1;
        this.animActive = false;
        this.startMs = 0L;
        this.musicOn = true;
        this.visibleRows = 0;
        this.nextStage = 0;
        this.bpmScale = 1;
        this.loadStep = 0;
        this.optionCount = 1;
        this.menuOpen = false;
        this.stepValues = new int[25];
        this.titleText = "";
        this.dataBytes = null;
        this.timeCounter = 0;
        this.loaded = false;
        this.scoreMarks = new int[4];
        this.fixedVersion = 1;
        this.scoreLevel = 0;
        this.gradeIndex = 0;
        this.songIndex = 0;
        this.resultsShown = false;
        this.lastTick = 0;
        this.songNames = new String[15];
        this.fileNames = new String[1];
        this.songIds = new int[1];
        this.timingValues = new int[1];
        this.orderValues = new int[1];
        this.idCodes = new int[1];
        this.titleChars = new char[1][80];
        this.sizeCodes = new int[1];
        this.shortNames = new char[1][4];
        this.lengthsTable = new int[1];
        this.flagsTable = new int[1];
        this.nameStrings = new char[1][4];
        this.indexTable = new int[1];
        this.rankTable = new int[1][40];
        this.countTable = new int[1][40];
        this.textLines = new char[1][40][80];
        this.sortKeys = new int[1][40];
        this.maskTable = new int[1][40];
        this.posTable = new int[1][40];
        this.startTable = new int[1][40];
        this.durTable = new int[1][40];
        this.endTable = new int[1][40];
        this.valueTable = new int[1][40];
        this.colorTable = new int[1][40];
        this.lengthTable = new int[1][40];
        this.labelLines = new char[1][40][80];
        this.ratioTable = new int[1][40];
        this.offsetTable = new int[1][40];
        this.shortLabels = new char[1][40][8];
        this.imageTable = new Image[1][40];
        this.timeStamp = 0L;
        this.heightTable = new int[1];
        this.speedTable = new int[1];
        this.rowTable = new int[1];
        this.mixTable = new int[1];
        this.durationTable = new int[15];
        this.scoreTable = new int[15];
        this.slotTable = new int[15];
        this.slotFlags = new int[15];
        this.aux = new int[1];
        this.tickPair = new int[2];
        this.ready = false;
        this.buttonsDown = false;
        this.active = true;
        this.flagV = false;
        this.hudVisible = true;
        this.frameRate = 1;
        this.bannerImages = new Image[6];
        this.hasSound = true;
        this.running = true;
        this.firstStart = true;
        app = this;
        this.display = Display.getDisplay(this);
        this.canvas = new GameCanvas();
    }

    /**
     * The first call shows the canvas and starts its thread; later calls, after a pause, only show
     * it again.
     */
    public void startApp() {
        if (this.firstStart) {
            this.firstStart = false;
            this.display.setCurrent(this.canvas);
            new Thread(this.canvas).start();
        } else {
            this.display.setCurrent(this.canvas);
            this.canvas.resume();
        }
    }

    /**
     * Uses the same steps as hideNotify and the in-game back key, so leaving play by any of the
     * three lands on the menu through the image swap.
     */
    public void pauseApp() {
        // only pause when in game playing
        if (this.gameState == 3) {
            // State 6 with swapToMenu true reloads the menu images and returns to the menu.
            this.canvas.stopSound();
            this.canvas.releaseScreen(0);
            this.previousState = this.gameState;
            this.gameState = 6;
            this.running = true;
            this.swapToMenu = true;
            this.pauseTimer = 0;
        }
    }

    /**
     * Stops the sound.
     */
    public void destroyApp(boolean unconditional) {
        this.canvas.stopSound();
    }

    /**
     * Static accessors through which GameCanvas reads and writes these fields. Setters return the
     * value they store, the add and mul helpers return the new value, and the inc and dec helpers
     * return the value before the change.
     */
    static Graphics getGraphics(popnmusic1 self) {
        return self.graphics;
    }

    static int getStage(popnmusic1 self) {
        return self.stage;
    }

    static InputStream setInputStream(popnmusic1 self, InputStream stream) {
        self.inputStream = stream;
        return stream;
    }

    static byte[] getBuffer(popnmusic1 self) {
        return self.buffer;
    }

    static InputStream getInputStream(popnmusic1 self) {
        return self.inputStream;
    }

    static int setPreviousState(popnmusic1 self, int state) {
        self.previousState = state;
        return state;
    }

    static int getGameState(popnmusic1 self) {
        return self.gameState;
    }

    static int setGameState(popnmusic1 self, int state) {
        self.gameState = state;
        return state;
    }

    static boolean setRunning(popnmusic1 self, boolean running) {
        self.running = running;
        return running;
    }

    static boolean isRunning(popnmusic1 self) {
        return self.running;
    }

    static boolean setBannersToRelease(popnmusic1 self, boolean value) {
        self.bannersToRelease = value;
        return value;
    }

    static boolean setSetupDone(popnmusic1 self, boolean value) {
        self.setupDone = value;
        return value;
    }

    static int setTickCount(popnmusic1 self, int tickCount) {
        self.tickCount = tickCount;
        return tickCount;
    }

    static int setMenuCount(popnmusic1 self, int menuCount) {
        self.menuCount = menuCount;
        return menuCount;
    }

    static long setStartTime(popnmusic1 self, long timeMs) {
        self.startTime = timeMs;
        return timeMs;
    }

    static boolean setAnimActive(popnmusic1 self, boolean value) {
        self.animActive = value;
        return value;
    }

    static boolean setTickFrame(popnmusic1 self, boolean value) {
        self.tickFrame = value;
        return value;
    }

    static boolean isPaused(popnmusic1 self) {
        return self.paused;
    }

    static long getStartTime(popnmusic1 self) {
        return self.startTime;
    }

    static long addStartTime(popnmusic1 self, long delta) {
        self.startTime += delta;
        return self.startTime;
    }

    static int incTickCount(popnmusic1 self) {
        return self.tickCount++;
    }

    static int setCurrentKeys(popnmusic1 self, int currentKeys) {
        self.currentKeys = currentKeys;
        return currentKeys;
    }

    static int getMenuCount(popnmusic1 self) {
        return self.menuCount;
    }

    static int setPreviousKeys(popnmusic1 self, int previousKeys) {
        self.previousKeys = previousKeys;
        return previousKeys;
    }

    static int getCurrentKeys(popnmusic1 self) {
        return self.currentKeys;
    }

    static boolean isAnimActive(popnmusic1 self) {
        return self.animActive;
    }

    static int getMenuSelection(popnmusic1 self) {
        return self.menuSelection;
    }

    static boolean isBannersToRelease(popnmusic1 self) {
        return self.bannersToRelease;
    }

    static Image[] getBannerImages(popnmusic1 self) {
        return self.bannerImages;
    }

    static boolean isSetupDone(popnmusic1 self) {
        return self.setupDone;
    }

    static boolean setAnimating(popnmusic1 self, boolean animating) {
        self.animating = animating;
        return animating;
    }

    static int setMaxBonus(popnmusic1 self, int idx) {
        self.maxBonus = idx;
        return idx;
    }

    static int getPlayableNotes(popnmusic1 self) {
        return self.playableNotes;
    }

    static int[] getBonusTable(popnmusic1 self) {
        return self.bonusTable;
    }

    static int addMaxBonus(popnmusic1 self, int delta) {
        self.maxBonus += delta;
        return self.maxBonus;
    }

    static int setSongTime(popnmusic1 self, int value) {
        self.songTime = value;
        return value;
    }

    static int getSongTime(popnmusic1 self) {
        return self.songTime;
    }

    static int setJudgeTime(popnmusic1 self, int value) {
        self.judgeTime = value;
        return value;
    }

    static boolean isNoteActive(popnmusic1 self) {
        return self.noteActive;
    }

    static long getTimeMark(popnmusic1 self) {
        return self.timeMark;
    }

    static int getFallTime(popnmusic1 self) {
        return self.fallTime;
    }

    static int[] getGauge(popnmusic1 self) {
        return self.gauge;
    }

    static int setLastKey(popnmusic1 self, int lastKey) {
        self.lastKey = lastKey;
        return lastKey;
    }

    static boolean setPaused(popnmusic1 self, boolean value) {
        self.paused = value;
        return value;
    }

    static int incStage(popnmusic1 self) {
        return self.stage++;
    }

    static int setStage(popnmusic1 self, int stage) {
        self.stage = stage;
        return stage;
    }

    static int decStage(popnmusic1 self) {
        return self.stage--;
    }

    static boolean setSwapToMenu(popnmusic1 self, boolean value) {
        self.swapToMenu = value;
        return value;
    }

    static int setPauseTimer(popnmusic1 self, int value) {
        self.pauseTimer = value;
        return value;
    }

    static boolean isTickFrame(popnmusic1 self) {
        return self.tickFrame;
    }

    static int incTickCounter(popnmusic1 self) {
        return self.tickCounter++;
    }

    static int incFrames(popnmusic1 self) {
        return self.frames++;
    }

    static int getPlayMode(popnmusic1 self) {
        return self.playMode;
    }

    static int getLastSelect(popnmusic1 self) {
        return self.lastSelect;
    }

    static int getFrames(popnmusic1 self) {
        return self.frames;
    }

    static int setLastSelect(popnmusic1 self, int value) {
        self.lastSelect = value;
        return value;
    }

    static int setLastJudgement(popnmusic1 self, int value) {
        self.lastJudgement = value;
        return value;
    }

    static int setStepCount(popnmusic1 self, int value) {
        self.stepCount = value;
        return value;
    }

    static int[] getHitCounts(popnmusic1 self) {
        return self.hitCounts;
    }

    static int setCombo(popnmusic1 self, int value) {
        self.combo = value;
        return value;
    }

    static int setMaxCombo(popnmusic1 self, int value) {
        self.maxCombo = value;
        return value;
    }

    static boolean setNeedsRedraw(popnmusic1 self, boolean value) {
        self.needsRedraw = value;
        return value;
    }

    static int[] getScoreTotals(popnmusic1 self) {
        return self.scoreTotals;
    }

    static boolean setResetPending(popnmusic1 self, boolean value) {
        self.resetPending = value;
        return value;
    }

    static int setComboBonus(popnmusic1 self, int value) {
        self.comboBonus = value;
        return value;
    }

    static int setWorstJudgement(popnmusic1 self, int value) {
        self.worstJudgement = value;
        return value;
    }

    static boolean setScoreDirty(popnmusic1 self, boolean value) {
        self.scoreDirty = value;
        return value;
    }

    static int setDrawTimer(popnmusic1 self, int value) {
        self.drawTimer = value;
        return value;
    }

    static int setDrawStep(popnmusic1 self, int value) {
        self.drawStep = value;
        return value;
    }

    static int setHitTimer(popnmusic1 self, int value) {
        self.hitTimer = value;
        return value;
    }

    static int[] getButtonStates(popnmusic1 self) {
        return self.buttonStates;
    }

    static int[][] getHudValues(popnmusic1 self) {
        return self.hudValues;
    }

    static int[][] getNoteTable(popnmusic1 self) {
        return self.noteTable;
    }

    static boolean isAnimating(popnmusic1 self) {
        return self.animating;
    }

    static Image[] getLogoImages(popnmusic1 self) {
        return self.logoImages;
    }

    static int[] getStepValues(popnmusic1 self) {
        return self.stepValues;
    }

    static int getLastKey(popnmusic1 self) {
        return self.lastKey;
    }

    static int getHitTimer(popnmusic1 self) {
        return self.hitTimer;
    }

    static int getLastJudgement(popnmusic1 self) {
        return self.lastJudgement;
    }

    static int decHitTimer(popnmusic1 self) {
        return self.hitTimer--;
    }

    static int incDrawStep(popnmusic1 self) {
        return self.drawStep++;
    }

    static int getDrawStep(popnmusic1 self) {
        return self.drawStep;
    }

    static int incDrawTimer(popnmusic1 self) {
        return self.drawTimer++;
    }

    static int getDrawTimer(popnmusic1 self) {
        return self.drawTimer;
    }

    static int[][] getNoteLanes(popnmusic1 self) {
        return self.noteLanes;
    }

    static int getFallSpeed(popnmusic1 self) {
        return self.fallSpeed;
    }

    static int[][] getLaneMarkers(popnmusic1 self) {
        return self.laneMarkers;
    }

    static int[] getLaneX(popnmusic1 self) {
        return self.laneX;
    }

    static int[][] getComboIcons(popnmusic1 self) {
        return self.comboIcons;
    }

    static int[] getLaneOffsets(popnmusic1 self) {
        return self.laneOffsets;
    }

    static boolean isNeedsRedraw(popnmusic1 self) {
        return self.needsRedraw;
    }

    static int getCombo(popnmusic1 self) {
        return self.combo;
    }

    static int[][] getJudgeDigits(popnmusic1 self) {
        return self.judgeDigits;
    }

    static boolean isScoreDirty(popnmusic1 self) {
        return self.scoreDirty;
    }

    static boolean isResetPending(popnmusic1 self) {
        return self.resetPending;
    }

    static int getMaxBonus(popnmusic1 self) {
        return self.maxBonus;
    }

    static int[] getLaneBases(popnmusic1 self) {
        return self.laneBases;
    }

    static boolean[] getLaneEnabled(popnmusic1 self) {
        return self.laneEnabled;
    }

    static int[] getBitMasks(popnmusic1 self) {
        return self.bitMasks;
    }

    static int[] getLaneWidths(popnmusic1 self) {
        return self.laneWidths;
    }

    static int[][] getHudCells(popnmusic1 self) {
        return self.hudCells;
    }

    static boolean setMusicOn(popnmusic1 self, boolean value) {
        self.musicOn = value;
        return value;
    }

    static int setVisibleRows(popnmusic1 self, int value) {
        self.visibleRows = value;
        return value;
    }

    static int[][] getScoreCells(popnmusic1 self) {
        return self.scoreCells;
    }

    static int[][] getCursorCells(popnmusic1 self) {
        return self.cursorCells;
    }

    static int getVisibleRows(popnmusic1 self) {
        return self.visibleRows;
    }

    static int getPreviousKeys(popnmusic1 self) {
        return self.previousKeys;
    }

    static int getLevelIndex(popnmusic1 self) {
        return self.levelIndex;
    }

    static int incCombo(popnmusic1 self) {
        return self.combo++;
    }

    static int getMaxCombo(popnmusic1 self) {
        return self.maxCombo;
    }

    static int getComboBonus(popnmusic1 self) {
        return self.comboBonus;
    }

    static int getWorstJudgement(popnmusic1 self) {
        return self.worstJudgement;
    }

    static int getBufferPos(popnmusic1 self) {
        return self.bufferPos;
    }

    static int addBufferPos(popnmusic1 self, int value) {
        self.bufferPos += value;
        return self.bufferPos;
    }

    static int incBufferPos(popnmusic1 self) {
        return self.bufferPos++;
    }

    static boolean setNoteActive(popnmusic1 self, boolean value) {
        self.noteActive = value;
        return value;
    }

    static long setTimeMark(popnmusic1 self, long value) {
        self.timeMark = value;
        return value;
    }

    static int getDelayMs(popnmusic1 self) {
        return self.delayMs;
    }

    static int getTickCount(popnmusic1 self) {
        return self.tickCount;
    }

    static int getResultChoice(popnmusic1 self) {
        return self.resultChoice;
    }

    static GameCanvas getCanvas(popnmusic1 self) {
        return self.canvas;
    }

    static int setResultChoice(popnmusic1 self, int value) {
        self.resultChoice = value;
        return value;
    }

    static int[] getRankOffsets(popnmusic1 self) {
        return self.rankOffsets;
    }

    static boolean isSwapToMenu(popnmusic1 self) {
        return self.swapToMenu;
    }

    static boolean setScreenReady(popnmusic1 self, boolean value) {
        self.screenReady = value;
        return value;
    }

    static int setScrollOffset(popnmusic1 self, int value) {
        self.scrollOffset = value;
        return value;
    }

    static int setActiveIndex(popnmusic1 self, int value) {
        self.activeIndex = value;
        return value;
    }

    static int getScrollOffset(popnmusic1 self) {
        return self.scrollOffset;
    }

    static String setStatusText(popnmusic1 self, String s) {
        self.statusText = s;
        return s;
    }

    static boolean isScreenReady(popnmusic1 self) {
        return self.screenReady;
    }

    static int setTickCounter(popnmusic1 self, int value) {
        self.tickCounter = value;
        return value;
    }

    static int setRowHeight(popnmusic1 self, int value) {
        self.rowHeight = value;
        return value;
    }

    static int setPlayMode(popnmusic1 self, int value) {
        self.playMode = value;
        return value;
    }

    static int setFallTime(popnmusic1 self, int value) {
        self.fallTime = value;
        return value;
    }

    /**
     * Multiplies fallTime in place; parseChart uses it to turn 10 ms units into ms.
     */
    static int mulFallTime(popnmusic1 self, int value) {
        self.fallTime *= value;
        return self.fallTime;
    }

    static int setDelayMs(popnmusic1 self, int value) {
        self.delayMs = value;
        return value;
    }

    static int setFallSpeed(popnmusic1 self, int value) {
        self.fallSpeed = value;
        return value;
    }

    static int setBufferPos(popnmusic1 self, int value) {
        self.bufferPos = value;
        return value;
    }

    static int setPlayableNotes(popnmusic1 self, int value) {
        self.playableNotes = value;
        return value;
    }

    static int incPlayableNotes(popnmusic1 self) {
        return self.playableNotes++;
    }

    static Graphics setGraphics(popnmusic1 self, Graphics graphics) {
        self.graphics = graphics;
        return graphics;
    }

    static int getPauseTimer(popnmusic1 self) {
        return self.pauseTimer;
    }

    static int incPauseTimer(popnmusic1 self) {
        return self.pauseTimer++;
    }
}
