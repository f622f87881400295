/*
 * Runs an 8x8 associative memory demo on bipolar cells, where +1 is drawn black and -1 white.
 * retrain builds pairwise cell weights from the four stored patterns as a Hebbian sum. Each Single
 * Step then sets every test cell at once to the sign of its weighted input, so a sketched pattern
 * moves toward a stored one. Mouse presses and drags set cells to +1, or to -1 with meta or
 * control held, in the test grid and, while shown, the training grids. Any change to a training
 * cell recomputes the weights before repainting.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

public class hop2d extends Applet {

    /**
     * Four patterns are laid out two per row on screen using p%2 and p/2, and
     * setupTrainingPatterns fills indices 0 to 3.
     */
    static final int MAXPATTERNS = 4;
    static final int ROWS = 8;
    static final int COLS = 8;


    Button viewTrainPattern;
    Button singleStep;
    Button clearBtn;
    Button clearTrainPattern;

    // [pattern number][col][row]
    int[][][] trainPatterns = new int[MAXPATTERNS][ROWS][COLS];
    // [col][row]
    int[][] testPattern = new int[ROWS][COLS];
    // connection weight between cell [col][row] and cell [col][row]
    int weights[][][][] = new int[ROWS][COLS][ROWS][COLS];

    static final int MAINSCREEN = 0;
    static final int TRAINPATTS = 1;
    /**
     * Selects both what paint draws and which grids mouse presses edit.
     */
    int screenMode = MAINSCREEN;

    /**
     * Mouse edits set this false so update paints over the old picture without clearing it, which
     * avoids flicker while dragging; paint resets it so the next repaint clears again.
     */
    boolean clearRect = true;

    public void init() {
        setBackground(Color.white);

        clearBtn = new Button("Clear Test Pattern");
        add(clearBtn);

        singleStep = new Button("Single Step");
        add(singleStep);

        viewTrainPattern = new Button("Show Training Patterns");
        add(viewTrainPattern);

        clearTrainPattern = new Button("clear Training Patterns");
        add(clearTrainPattern);

        setupTrainingPatterns();

        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // Every cell starts at -1, so the test grid opens all white.
                testPattern[r][c] = -1;
            }
        }
    }

    /* clears the screen only when clearRect is set, then paints */
    public void update(Graphics g) {
        if (clearRect) {
            g.clearRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
        }
        paint(g);
    }

    /* Paint method, displays the test pattern and optionally the training patterns */
    public void paint(Graphics g) {
        switch (screenMode) {
            case MAINSCREEN:
                drawMainScreen(g);
                break;
            case TRAINPATTS:
                drawMainScreen(g);
                drawTrainingPatterns(g);
                break;
        }
        clearRect = true;
    }


    static int OFFSET_MAIN_LEFT = 50;
    static int OFFSET_MAIN_TOP = 50;
    static int MAIN_CELL_WIDTH = 50;
    static int MAIN_CELL_HEIGHT = 50;

    static int TRAIN_CELL_WIDTH = 20;
    static int TRAIN_CELL_HEIGHT = 20;
    static int OFFSET_TRAIN_LEFT = 500;
    static int OFFSET_TRAIN_TOP = 50;

    /**
     * Each block is eight 20-pixel cells (160) plus a 50-pixel gap. For example, pattern 3 gets
     * p%2=1 and p/2=1, so its block starts at left 710 and top 260.
     */
    static int PATTERN_WIDTH = 210;
    static int PATTERN_HEIGHT = 210;

    public void drawMainScreen(Graphics g) {
        g.drawString("Test pattern", 50, 40);
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // Cell c=2, r=1 lands at (150,100); the whole grid spans 50 to 450 on both axes,
                // clear of the training area that starts at x=500.
                drawCell(g, testPattern[c][r], OFFSET_MAIN_LEFT + MAIN_CELL_WIDTH * c, OFFSET_MAIN_TOP + MAIN_CELL_HEIGHT * r, MAIN_CELL_WIDTH, MAIN_CELL_HEIGHT);
            }
        }

    }

    public void drawTrainingPatterns(Graphics g) {
        for (int p = 0; p < MAXPATTERNS; p++) {
            for (int r = 0; r < ROWS; r++) {
                for (int c = 0; c < COLS; c++) {
                    drawCell(g, trainPatterns[p][c][r], OFFSET_TRAIN_LEFT + PATTERN_WIDTH * (p %  2) + TRAIN_CELL_WIDTH * c, OFFSET_TRAIN_TOP + PATTERN_HEIGHT * (p/2) + TRAIN_CELL_HEIGHT * r, TRAIN_CELL_WIDTH, TRAIN_CELL_HEIGHT);
                }
            }
        }
    }


    /**
     * Any value other than 1, including -1, paints white. The fill is one pixel smaller than the
     * red outline, so the outline stays visible around it.
     */
    public void drawCell(Graphics g, int content, int left, int top, int width, int height) {
        if (content==1) {
            g.setColor(Color.black);
        } else {
            g.setColor(Color.white);
        }
        g.fillRect(left, top, width-1, height-1);

        g.setColor(Color.red);
        g.drawRect(left, top, width, height);
    }


    /* action( Event, Object ) handles action events, like button presses */
    public boolean action(Event e, Object arg) {

        if (e.target == viewTrainPattern) {
            // The label doubles as the mode flag: Show switches to TRAINPATTS and relabels the
            // button Hide, and pressing it again reverses both.
            if (viewTrainPattern.getLabel() == "Show Training Patterns") {
                viewTrainPattern.setLabel("Hide Training Patterns");
                screenMode = TRAINPATTS;
                repaint();
            } else {
                viewTrainPattern.setLabel("Show Training Patterns");
                screenMode = MAINSCREEN;
                repaint();
            }
        }
        if (e.target == singleStep) {
            runSingleStep();
            repaint();
        }
        if (e.target == clearBtn) {
            for (int r = 0; r < ROWS; r++) {
                for (int c = 0; c < COLS; c++) {
                    testPattern[r][c] = -1;
                }
            }
            retrain();
            repaint();
        }
        if (e.target == clearTrainPattern) {
            for (int p = 0; p < MAXPATTERNS; p++) {
                for (int r = 0; r < ROWS; r++) {
                    for (int c = 0; c < COLS; c++) {
                        // With every pattern all -1, each off-diagonal weight becomes 4, so a step
                        // sets every cell to the sign of the sum over all other cells.
                        trainPatterns[p][c][r] = -1;
                    }
                }
            }
            retrain();
            repaint();
        }

        return true;
    }

    public boolean mouseDown(Event evt, int x, int y) {
        switch (screenMode) {
            case MAINSCREEN:
                // AWT sets metaDown for a right-button press as well, so right-clicking erases.
                mouseMainScreen(x, y, evt.metaDown() || evt.controlDown());
                break;
            case TRAINPATTS:
                mouseMainScreen(x, y, evt.metaDown() || evt.controlDown());
                // The two grids do not overlap, so at most one of these calls changes a cell.
                mouseTrain(x, y, evt.metaDown() || evt.controlDown());
                break;
        }
        return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {
        // Reusing the press logic lets a drag paint or erase every cell it passes over.
        mouseDown(evt, x, y);
        return true;
    }

    public void mouseMainScreen(int x, int y, boolean invers) {
        boolean redrawNeeded = false;
        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                // The comparisons are strict, so a press exactly on a grid line hits no cell. For
                // example, x=175 and y=120 select c=2 (150<175<200) and r=1 (100<120<150).
                if ((x > OFFSET_MAIN_LEFT + c * MAIN_CELL_WIDTH) && (x < OFFSET_MAIN_LEFT + MAIN_CELL_WIDTH + c * MAIN_CELL_WIDTH) && (y > OFFSET_MAIN_TOP + r * MAIN_CELL_HEIGHT) && (y < OFFSET_MAIN_TOP + MAIN_CELL_HEIGHT + r * MAIN_CELL_HEIGHT)) {
                    int oldPatternSpot = testPattern[c][r];
                    if (invers) {
                        testPattern [c][r] = -1;
                    } else {
                        testPattern [c][r] = 1;
                    }
                    // Repaints only on a real change, so dragging over cells that are already set
                    // causes no redraw.
                    if (testPattern[c][r] != oldPatternSpot) {
                        redrawNeeded = true;
                    }
                }
            }
        }
        if (redrawNeeded) {
            clearRect = false;
            repaint();
        }
    }

    public void mouseTrain(int x, int y, boolean invers) {
        boolean redrawNeeded = false;
        for (int p = 0; p < MAXPATTERNS; p++) {
            for (int c = 0; c < COLS; c++) {
                for (int r = 0; r < ROWS; r++) {
                    if ((x > OFFSET_TRAIN_LEFT + PATTERN_WIDTH * (p % 2) + TRAIN_CELL_WIDTH * c) && (x < OFFSET_TRAIN_LEFT + TRAIN_CELL_WIDTH + PATTERN_WIDTH * (p % 2) + TRAIN_CELL_WIDTH * c) && (y > OFFSET_TRAIN_TOP + PATTERN_HEIGHT * (p / 2) + TRAIN_CELL_HEIGHT * r) && (y < OFFSET_TRAIN_TOP + TRAIN_CELL_HEIGHT + PATTERN_HEIGHT * (p / 2) + TRAIN_CELL_HEIGHT * r)) {
                        int oldPatternSpot = trainPatterns[p][c][r];
                        if (invers) {
                            trainPatterns [p][c][r] = -1;
                        } else {
                            trainPatterns [p][c][r] = 1;
                        }
                        if (trainPatterns[p][c][r] != oldPatternSpot) {
                            redrawNeeded = true;
                        }
                    }
                }
            }
        }
        if (redrawNeeded) {
            // Weights depend on the training patterns, so they are rebuilt before the redraw; the
            // test pattern itself is not re-run.
            retrain();
            clearRect = false;
            repaint();
        }
    }


    public void runSingleStep() {
        // All new values are computed from the unchanged testPattern before any cell is
        // overwritten, so the update is synchronous; writing in place would let later cells see
        // values already updated in this step.
        int[][] new_mu = new int[ROWS][COLS];
        for (int   k = 0; k < ROWS; k++) {
            for (int l = 0; l < COLS; l++) {
                int sum = 0;
                for (int i = 0; i < ROWS; i++) {
                    for (int j = 0; j < COLS; j++) {
                        // weights[i][j][k][l] is the influence of cell (i,j) on cell (k,l); its
                        // diagonal is zero, so a cell never feeds itself.
                        sum = sum + (weights[i][j][k][l] * testPattern[i][j]);
                    }
                }
                // A sum of exactly zero resolves to -1, which is white.
                if (sum > 0) {
                    new_mu[k][l] = 1;
                } else {
                    new_mu[k][l] = -1;
                }
            }
        }
        // copy the temp array back
        for (int k = 0; k < ROWS; k++) {
            for (int l = 0; l < COLS; l++) {
                testPattern[k][l] = new_mu[k][l];
            }
        }
        repaint();
    }

    public void setupTrainingPatterns() {
        // Each string is one row from top to bottom, and character i is column i; '1' becomes +1
        // and any other character becomes -1.
        initialisePattern
                (0,
                "00000000",
                "01111110",
                "01000010",
                "01000010",
                "01000010",
                "01000010",
                "01111110",
                "00000000");
        initialisePattern
                (1,
                "00000000",
                "00010000",
                "00010000",
                "00010000",
                "11111110",
                "00010000",
                "00010000",
                "00010000");
        initialisePattern
                (2,
                "10011110",
                "10010010",
                "10010010",
                "10010010",
                "10010010",
                "10010010",
                "10010010",
                "11110011"
        );
        initialisePattern
                (3,
                "00000000",
                "00010000",
                "00011000",
                "00100100",
                "00100100",
                "01000010",
                "01000010",
                "11111111"
        );

        retrain();
    }

    public void initialisePattern(int patNum,String line0,String line1,String line2,String line3,String line4,String line5,String line6, String line7) {
        initialiseline(patNum,0,line0);
        initialiseline(patNum,1,line1);
        initialiseline(patNum,2,line2);
        initialiseline(patNum,3,line3);
        initialiseline(patNum,4,line4);
        initialiseline(patNum,5,line5);
        initialiseline(patNum,6,line6);
        initialiseline(patNum,7,line7);
    }

    public void initialiseline(int patNum,int lineNum,String line) {
        // A string longer than 8 overruns the array, while a shorter one leaves the remaining
        // columns unchanged.
        for (int i=0;i<line.length();i++) {
            if (line.charAt(i) == '1') {
                // Stored as [pattern][column][row], which is the order drawTrainingPatterns reads.
                trainPatterns[patNum][i][lineNum] = 1;
            } else {
                trainPatterns[patNum][i][lineNum] = -1;
            }
        }
    }

    /**
     * Each weight is the sum over the four patterns of the product of two cells, so it is one of
     * -4, -2, 0, 2 or 4. It is symmetric in its two cells and reaches 4 when both cells agree in
     * every pattern. The loops run 64 by 64 by 4, which is 16384 multiplications.
     */
    public void retrain() {

        // Get patterns and compute weights
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLS; j++) {
                for (int k = 0; k < ROWS; k++) {
                    for (int l = 0; l < COLS; l++) {
                        // A zero self-weight keeps a cell from reinforcing its own current state.
                        if ((i == k) && (j == l)) {
                            weights[i][j][k][l] = 0;
                        } else {
                            int sum = 0;
                            for (int pat=0;pat<MAXPATTERNS;pat++) {
                                sum = sum + (trainPatterns[pat][i][j] * trainPatterns[pat][k][l]);
                            }
                            weights[i][j][k][l] = sum;
                        }
                    }
                }
            }
        }

    }
}
