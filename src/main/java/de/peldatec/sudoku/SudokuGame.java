package de.peldatec.sudoku;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import de.peldatec.common.game.android.GameActivity;
import de.peldatec.mobilesudoku.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.game.DrawTarget;
import app.game.GameLoop;
import app.game.GameView;
import app.game.SoundEffect;

import app.sudoku.Candidates;
import app.sudoku.GridPoint;
import app.sudoku.Placement;
import app.sudoku.StateMap;
import app.sudoku.Sudoku;
import app.sudoku.SudokuGenerator;

import sprite.Sprite;

import geometry.Bounds;
import board.Cell;

import util.IntRange;

import activitysupport.DeviceTypes;

import modes.InputModeNames;

/**
 * Gameplay for a Sudoku puzzle
 *
 */
public final class SudokuGame extends GameLoop {

	/**
	 * The size of the Sudoku boxes
	 */
	private final static int BOX_SIZE = (int) Math.sqrt(9.0);
	/**
	 * used to set attributes for Bitmap drawing
	 */
	private final static Paint BITMAP_PAINT = new Paint();

	static {
		// Filtering smooths the board bitmap when boardMatrix scales it.
		BITMAP_PAINT.setFilterBitmap(true);
		BITMAP_PAINT.setAntiAlias(true);
	}

	private final Paint textPaint;

	/**
	 * used to draw the "Solved" message
	 */
	private final Paint solvedPaint;
	/**
	 * the "Best time" message
	 */
	private final Paint bestTimePaint;
	/**
	 * used to draw the indicator field
	 */
	private final Paint indicatorPaint;
	/**
	 * the area of the game board
	 */
	private final Rect boardRect;
	private final Matrix matrix;
	/**
	 * transformation matrix for board
	 */
	private final Matrix boardMatrix;
	/**
	 * the bitmap that represents the current state of the board
	 */
	private Bitmap boardBitmap;

	{
		textPaint = new Paint();
		solvedPaint = new Paint();
		bestTimePaint = new Paint();
		indicatorPaint = new Paint();
		boardRect = new Rect(0, 0, 480, 480);
		matrix = new Matrix();
		boardMatrix = new Matrix();
	}
	/**
	 * the puzzle to play
	 */
	private Sudoku puzzle = null;
	/**
	 * the difficulty of the puzzle
	 */
	private int difficulty;
	/**
	 * the filled out board
	 */
	private BoardCanvas boardCanvas;
	/**
	 * the number tiles
	 */
	private final Sprite[] numberTiles;
	/**
	 * tiles for candidates
	 */
	private final Sprite[] noteTiles;
	/**
	 * the time
	 */
	private int elapsedSeconds;
	/**
	 * the time of the last start
	 */
	private long startTime;
	/**
	 * the puzzle has been solved
	 */
	private boolean solved;
	/**
	 * the solution has been shown
	 */
	private boolean revealed;
	/**
	 * new best time for the puzzle just reached?
	 */
	private boolean bestTimeReached;
	/**
	 * are we in landscape mode?
	 */
	private boolean landscape;
	/**
	 * used to generate puzzles
	 */
	private SudokuGenerator generator;
	/**
	 * selection tile
	 */
	private final Sprite selectionTile;
	/**
	 * tiles to indicate the next column or row
	 */
	private final Sprite indicatorDownTile, indicatorRightTile;
	/**
	 * the displayed indicator tile
	 */
	private Sprite indicatorTile;
	/**
	 * The current value to display in the center of the board
	 */
	private int indicatorValue;
	/**
	 * the tile to display for an initially visible number
	 */
	private final Sprite initVisibleTile;
	/**
	 * the tile to display for an empty field
	 */
	private final Sprite emptyTile;
	/**
	 * marks invalid fields
	 */
	private final Sprite invalidTile;
	/**
	 * marks fields that hold the same number as the selected field
	 */
	private final Sprite otherTile;
	/**
	 * marks the fields of a number that has been placed in all of its places
	 */
	private final Sprite allSolvedTile;
	/**
	 * the user values
	 * This map holds the values from the user that are no valid moves for the puzzle.
	 */
	private final HashMap<Cell, Integer> userValues;
	/**
	 * the fields holding the same number as the selected field
	 */
	private final HashSet<Cell> conflictFields;
	/**
	 * the notes the user created
	 */
	private StateMap noteMap;
	/**
	 * the input mode
	 */
	private int inputMode;
	/**
	 * The task to execute when the screen is ready
	 */
	private Runnable onReady;
	/**
	 * our name messages for levels of difficulty
	 */
	private final String[] difficultyNames;
	/**
	 * sound played when the board has been filled
	 */
	private SoundEffect solvedSound;
	/**
	 * the area where the sudoku pad is
	 */
	private Bounds padRect;

	/**
	 * Creates a new instance of SudokuGame 
	 *
	 * @param context            the Android context we run in
	 */
	@SuppressLint("WrongConstant")
	public SudokuGame(final GameActivity context) {
		super(context);

		this.boardCanvas = null;
		this.numberTiles = new Sprite[9];
		this.noteTiles = new Sprite[9];
		// This stays -1 until selectIndicator sets a field value.
		this.indicatorValue = -1;
		this.userValues = new HashMap<>();
		this.conflictFields = new HashSet<>();
		this.noteMap = new StateMap();
		this.inputMode = 1;
		this.landscape = true;
		this.generator = null;
		this.padRect = null;
		this.difficultyNames = new String[6];
		this.onReady = null;
		this.solvedSound = null;
		this.solved = this.revealed = false;
		this.elapsedSeconds = 0;
		this.startTime = 0;
		this.bestTimeReached = false;

		// status text font
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setColor(Color.YELLOW);
		this.textPaint.setTextSize(25f);
		this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		// font for the success message
		this.solvedPaint.set(this.textPaint);
		this.solvedPaint.setColor(Color.RED);
		this.solvedPaint.setTextSize(50);
		this.solvedPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		// font for the best time message
		this.bestTimePaint.set(this.textPaint);
		this.bestTimePaint.setColor(Color.rgb(255, 106, 0));
		this.bestTimePaint.setTextSize(35);
		this.bestTimePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		// font for the selection indicator
		this.indicatorPaint.setStyle(Paint.Style.FILL);
		this.indicatorPaint.setColor(Color.GRAY);
		this.indicatorPaint.setTextSize(150);
		this.indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		this.indicatorPaint.setAlpha(128);
		// get difficulty names
		System.arraycopy(new String[]{getString(R.string.msg_easy), getString(R.string.msg_medium), getString(R.string.msg_hard), getString(R.string.msg_veryHard), getString(R.string.msg_megaHard), getString(R.string.msg_kamikaze)}, 0, difficultyNames, 0, difficultyNames.length);
		// A missing sound effect is only reported, and solvedSound then stays null.
		try {
			// audio
			this.solvedSound = getSoundManager().loadSolvedSound();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		try {
			// tiles
			this.selectionTile = Sprite.fromBitmap(loadBitmap("selection.png"));
			this.indicatorDownTile = Sprite.fromBitmap(loadBitmap("indicator_down.png"));
			this.indicatorRightTile = Sprite.fromBitmap(loadBitmap("indicator_right.png"));
			this.indicatorTile = this.indicatorDownTile;
			this.initVisibleTile = Sprite.fromBitmap(loadBitmap("initvisible.png"));
			this.initVisibleTile.setTransparency(0f);
			this.emptyTile = Sprite.fromBitmap(loadBitmap("empty.png"));
			this.emptyTile.setTransparency(0f);
			this.invalidTile = Sprite.fromBitmap(loadBitmap("invalid.png"));
			this.invalidTile.setTransparency(0f);
			this.otherTile = Sprite.fromBitmap(loadBitmap("other.png"));
			this.otherTile.setTransparency(0f);
			this.allSolvedTile = Sprite.fromBitmap(loadBitmap("allsolved.png"));
			this.allSolvedTile.setTransparency(0f);
			for (int n = 0; n < 9; n++) {
				this.numberTiles[n] = Sprite.fromBitmap(loadBitmap("n" + (n + 1) + ".png"));
				this.numberTiles[n].setTransparency(0f);
			}
			for (int n = 0; n < 9; n++) {
				this.noteTiles[n] = Sprite.fromBitmap(loadBitmap("n" + (n + 1) + ".png"));
				// Notes use the number images shrunk to a third, so nine fit into one field.
				this.noteTiles[n].shrinkToThird();
				this.noteTiles[n].setTransparency(0f);
			}
		} catch (final IOException e) {
			// The game cannot draw without its tiles, so loading failures abort construction.
			throw new RuntimeException("Could not initialize tiles!");
		}

		this.resetFps();

		this.enableFastMode();
	}

	static boolean hasTouchscreen(SudokuGame game) {
		return game.getActivity().getPackageManager().hasSystemFeature("android.hardware.touchscreen");
	}

	/**
	 * Move the currently selected field
	 *
	 * @param game game
	 * @param field the field to select
	 */
	static void moveSelection(SudokuGame game, final Cell field) {
		Cell localPoint = game.fieldToPixel(field);

		game.selectionTile.setPosition(localPoint.getX(), localPoint.getY());
		game.selectionTile.clearGridLocation();
		game.selectionTile.setGridLocation(field);
		game.updateConflicts(field);
	}

	/**
	 * Enter a value into the given field, as number or as note depending on the input mode
	 *
	 * @param game game
	 * @param field the field to modify
	 * @param value the value to enter
	 */
	static void enterValue(final SudokuGame game, final Cell field, final int value) {
		if (game.puzzle != null) {
			final int mode = IntRange.indexOf(game.inputMode);

			// Mode index 0 enters numbers and 1 enters notes. Any other mode is rejected.
			if (mode != 0) {
				if (mode != 1) {
					throw new IllegalStateException("Input mode " + InputModeNames.nameOf(game.inputMode) + " not supported");
				}
				// update the notes of the field with the value
				final Candidates notes = game.noteMap.get(field);
				// Notes are a bit set with bit value per entered value. The bit is merged into
				// existing notes, or starts a new set if the field has none.
				final Candidates newNotes = notes == null ? Candidates.of(1 << value) : notes.merge(1 << value);

				game.noteMap.put(field, newNotes);
				game.redrawBoard();
			} else {
				final int moveIndex = game.puzzle.indexOfMove(GridPoint.of(field.getX(), field.getY()));

				// Moves below getGivenCount() are the givens, so a match there means the field was
				// initially visible.
				if (moveIndex >= 0 && moveIndex < game.puzzle.getGivenCount()) {
					throw new IllegalStateException("Initially visible fields cannot be modified!");
				}
				// replace a value already entered into the field
				if (moveIndex >= 0) {
					// The old entry and any old invalid value for this field are dropped before
					// validating, so the new value is not checked against the one it replaces.
					game.getEntries().remove(moveIndex);
				}
				game.userValues.remove(field);

				final Placement move = Placement.of(value, field.getX(), field.getY());
				// The copy lets the tentative move be added without touching the puzzle's own move
				// list.
				final List<Placement> moves = new ArrayList<>(game.getEntries());

				moves.add(move);

				// check the new move together with all other entries
				final Sudoku check = new Sudoku(0);

				for (int n = 0; n < moves.size(); n++) {
					final Placement entry = moves.get(n);

					check.setCell(Candidates.of(0).with(entry.value), entry.row, entry.column);
				}
				if (check.isValid()) {
					game.puzzle.recordMove(move);
					game.noteMap.remove(field);
					game.redrawBoard();
					// A full board means all 81 fields hold recorded moves. It stops the loop and
					// then plays the sound, as stopping pauses the sounds already playing.
					if (game.isBoardFull()) {
						game.stop();
						GameLoop.getSoundManager().play(game.solvedSound);
					}
				} else {
					// keep the invalid value to display it
					game.userValues.put(field, value);
					game.redrawBoard();
				}
				game.updateConflicts(field);
			}
		}
	}

	private void moveSelectionHome() {
		final Cell homePoint = Cell.of(0, 0);

		final Cell pixelPoint = fieldToPixel(homePoint);

		this.selectionTile.clearGridLocation();
		this.selectionTile.setGridLocation(homePoint);
		this.selectionTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
		this.selectionTile.setTransparency(0f);
	}

	static void selectIndicator(SudokuGame game, final int value) {
		// The indicator sits in the row or column just outside the 9 x 9 board, matching the
		// orientation of the pad.
		Cell localPoint = game.fieldToPixel(game.landscape ? Cell.of(value, 9) : Cell.of(9, value));

		game.indicatorTile.setPosition(localPoint.getX(), localPoint.getY());
		game.indicatorTile.setTransparency(0f);
		game.indicatorValue = value;
	}

	static Cell pixelToField(SudokuGame game, final Cell pixelPoint) {
		// This must match the board size computed in fieldToPixel, or taps map to the wrong field.
		final int boardPixelWidth = (game.selectionTile.getWidth() + 1) * 9 + (BOX_SIZE - 1) * 2;
		final int boardPixelHeight = (game.selectionTile.getHeight() + 1) * 9 + (BOX_SIZE - 1) * 2;

		Cell fieldPoint = Cell.of(pixelPoint.getX(), pixelPoint.getY());

		fieldPoint = Cell.of(fieldPoint.getX() - game.boardRect.left - (game.boardRect.width() - boardPixelWidth) / 2, fieldPoint.getY() - game.boardRect.top - (game.boardRect.height() - boardPixelHeight) / 2);
		// This is the inverse of fieldToPixel, with the box gaps spread evenly over the fields as
		// 2 / BOX_SIZE per field. It is only approximate near the gaps, so the result is clamped
		// to 0..8 below.
		fieldPoint = Cell.of((int) (fieldPoint.getX() / (game.selectionTile.getWidth() + 1 + 2.0 / BOX_SIZE)), (int) (fieldPoint.getY() / (game.selectionTile.getHeight() + 1 + 2.0 / BOX_SIZE)));
		if (fieldPoint.getX() < 0) {
			fieldPoint = Cell.of(0, fieldPoint.getY());
		}
		if (fieldPoint.getX() >= 9) {
			fieldPoint = Cell.of(8, fieldPoint.getY());
		}
		if (fieldPoint.getY() < 0) {
			fieldPoint = Cell.of(fieldPoint.getX(), 0);
		}
		if (fieldPoint.getY() >= 9) {
			fieldPoint = Cell.of(fieldPoint.getX(), 8);
		}
		return fieldPoint;
	}

	/**
	 * Access the current list of entries.
	 *
	 * @return entries for the puzzle
	 */
	private List<Placement> getEntries() {
		// With no puzzle an empty list is returned. Callers that remove entries check for a puzzle
		// first.
		return null != this.puzzle ? this.puzzle.getMoves() : Collections.emptyList();
	}

	/**
	 * Update tile area
	 */
	private void drawNumberPad(final DrawTarget gameGraphics) {
		final Sprite noTile = this.emptyTile;

		for (int n = 0; n < 9; n++) {
			final Sprite numberTile = this.numberTiles[n];
			// The pad sits in row 10 in landscape and in column 10 otherwise. Row or column 9
			// holds the indicator.
			final Cell pixelPoint = fieldToPixel(this.landscape ? Cell.of(n, 10) : Cell.of(10, n));

			noTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
			noTile.draw(gameGraphics);
			numberTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
			numberTile.draw(gameGraphics);
		}

		// determine the rect that is the pad
		final Cell startPoint = this.landscape ? fieldToPixel(Cell.of(0, 10)) : fieldToPixel(Cell.of(10, 0));
		final Cell endPoint = this.landscape ? fieldToPixel(Cell.of(9, 11)) : fieldToPixel(Cell.of(11, 9));

		// padRect spans from field (0, 10) to (9, 11), or transposed in portrait, covering the
		// nine pad keys.
		this.padRect = Bounds.of(startPoint.getX(), startPoint.getY(), endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
	}

	/**
	 * Clear the field where the given move took place
	 *
	 * @param move move
	 */
	private void clearField(final GridPoint move) {
		if (this.puzzle == null) {
			return;
		}

		final int moveIndex = this.puzzle.indexOfMove(move);
		// The key is built as Cell.of(row, column) to match the userValues keys.
		final Cell field = Cell.of(move.row, move.column);

		// An invalid value has precedence: it is removed and the recorded move is kept.
		if (this.userValues.containsKey(field)) {
			this.userValues.remove(field);

			redrawBoard();
		} else if (moveIndex < 0) {
			throw new IllegalStateException("Field is already empty!");
		} else if (moveIndex < this.puzzle.getGivenCount()) {
			throw new IllegalStateException("Initially visible fields cannot be cleared!");
		} else {
			getEntries().remove(moveIndex);

			redrawBoard();
		}
	}

	/**
	 * Convert x|y coordinates to pixels
	 * 
	 * @param fieldCoordinate  coordinate to convert
	 */
	private Cell fieldToPixel(final Cell fieldCoordinate) {
		final int boardPixelWidth = (this.selectionTile.getWidth() + 1) * 9 + (BOX_SIZE - 1) * 2;
		final int boardPixelHeight = (this.selectionTile.getHeight() + 1) * 9 + (BOX_SIZE - 1) * 2;

		Cell fieldPoint = Cell.of(fieldCoordinate.getX(), fieldCoordinate.getY());

		// Each field is getWidth() + 1 pixels wide, plus 2 extra pixels after every box of
		// BOX_SIZE fields. With width 50, field 4 starts at 4 * 51 + (4 / 3) * 2 = 206.
		fieldPoint = Cell.of(fieldPoint.getX() * (this.selectionTile.getWidth() + 1) + fieldPoint.getX() / BOX_SIZE * 2, fieldPoint.getY() * (this.selectionTile.getHeight() + 1) + fieldPoint.getY() / BOX_SIZE * 2);
		// The board is centred in boardRect. With width 50 the grid is 51 * 9 + 2 * 2 = 463 pixels
		// wide, so in a 480 wide rect it is offset by (480 - 463) / 2 = 8.
		return Cell.of(fieldPoint.getX() + this.boardRect.left + (this.boardRect.width() - boardPixelWidth) / 2, fieldPoint.getY() + this.boardRect.top + (this.boardRect.height() - boardPixelHeight) / 2);
	}

	/**
	 * Updates the fields holding the same number as the given selected field
	 *
	 * @param sel the field that is selected
	 */
	private void updateConflicts(final Cell sel) {
		if (this.puzzle == null) {
			return;
		}

		final List<Placement> entries = this.puzzle.getMoves();
		int oldSize = this.conflictFields.size();

		// find all fields that hold the number of the selection
		this.conflictFields.clear();
		for (int n = 0, to = entries.size(); n < to; n++) {
			final Placement entry1 = entries.get(n);

			// Cells use x as row and y as column, matching Cell.of(entry.row, entry.column)
			// elsewhere. Only the first entry at the selected field is used.
			if (entry1.row == sel.getX() && entry1.column == sel.getY()) {
				for (int m = 0; m < to; m++) {
					final Placement entry2 = entries.get(m);

					if (entry2.value == entry1.value) {
						this.conflictFields.add(Cell.of(entry2.row, entry2.column));
					}
				}
				break;
			}
		}

		// redraw grid if the number of marked fields changed or some are marked
		if (this.conflictFields.size() != oldSize || this.conflictFields.size() > 0) {
			redrawBoard();
		}
	}

	/**
	 * Call when the puzzle has been solved
	 */
	public final void markSolved() {
		this.solved = true;
		stop();
	}

	/**
	 * Creates a new puzzle
	 *
	 * @param level the level of difficulty to use
	 * @return the created puzzle
	 */
	public final Sudoku createPuzzle(final int level) {
		Sudoku sudoku = null;

		// create a puzzle
		if (level <= 2) {
			sudoku = new Sudoku(0);

			final Random rnd = new Random();
			final List<Integer> indexStack = new ArrayList<>();

			for (;;) {
				// fill puzzle
				final List<GridPoint> freeFields = sudoku.getUnsolved();

				if (freeFields.isEmpty()) {
					// easy puzzles get at least 34 given numbers
					while (level == 0 && sudoku.getMoves().size() < 34) {
						// Moves are picked at random from the placed moves. Those already recorded
						// are skipped, so the loop only adds new givens.
						final Placement entry = sudoku.getPlacedMoves().get(rnd.nextInt(sudoku.getPlacedMoves().size()));

						if (!sudoku.getMoves().contains(entry)) {
							sudoku.recordMove(entry);
						}
					}

					// puzzle filled
					break;
				} else {
					// pick two free fields and use a new number for the one with more candidates
					final GridPoint field1 = freeFields.get(rnd.nextInt(freeFields.size()));
					final GridPoint field2 = freeFields.get(rnd.nextInt(freeFields.size()));
					// The field with more candidates is used, and on a tie field2 wins. Row and
					// column come from the same comparison, so they always name one field.
					final int row = sudoku.getCell(field1.row, field1.column).size() > sudoku.getCell(field2.row, field2.column).size() ? field1.row : field2.row;
					final int column = sudoku.getCell(field1.row, field1.column).size() > sudoku.getCell(field2.row, field2.column).size() ? field1.column : field2.column;
					final Candidates candidates = sudoku.getCell(row, column);

					// remember the history size before this move
					indexStack.add(sudoku.getHistorySize());

					// solve puzzle using this move
					try {
						// A field left without candidates is a dead end: nextInt(0) throws and we
						// backtrack.
						final int value = candidates.get(rnd.nextInt(candidates.size()));
						final Placement entry = Placement.of(value, row, column);

						if (sudoku.solve(entry, level)) {
							sudoku.recordMove(entry);
						}

						// The puzzle is solved, but we requested a too hard level, so we discard it
						if (level >= 2 && sudoku.getUnsolved().isEmpty() && sudoku.getFlags() < 4) {
							throw new IllegalArgumentException("'Hard' Sudoku can be solved using too simple solution methods!");
						}
					} catch (final IllegalArgumentException e) {
						// This backtracks on failure. The history sizes above a random earlier
						// choice are dropped and the puzzle is undone to the size stored there.
						// E.g. with 5 stored sizes, index = 4 and lastIndex falls in 0..3.
						int index = indexStack.size() - 1;

						// undo up to an randomly chosen point in the list of field choices
						final int lastIndex = index <= 0 ? 0 : rnd.nextInt(index);
						while (index > lastIndex) {
							indexStack.remove(index);
							index--;
						}

						// revert the puzzle to the state of the chosen point
						sudoku.undoTo(indexStack.get(lastIndex));
					}
				}
			}
		} else {
			final int[] timeRanges = {5000, 8000, 10000, 13000, 15000, 30000};

			// repeat until we received a valid puzzle
			while (null == sudoku) {
				try {
					if (null == this.generator) {
						this.generator = new SudokuGenerator();
					}

					// Each level from 3 uses one pair of timeRanges: level 3 uses 5000/8000, level
					// 4 uses 10000/13000 and level 5 uses 15000/30000.
					final String solvedConfig = this.generator.generatePuzzleInRange(timeRanges[(level - 3) * 2], timeRanges[(level - 3) * 2 + 1]);

					if (null == this.generator) {
						this.generator = new SudokuGenerator();
					}

					final String unsolvedConfig = this.generator.formatSolution(solvedConfig);

					sudoku = new Sudoku();
					sudoku.parse(unsolvedConfig);
				} catch (final Exception e) {
					Log.d(SudokuGame.class.getSimpleName(), "Failure while creating Sudoku board", e);
				}
			}
		}

		// remember number of initially visible numbers
		sudoku.setGivenCount(sudoku.getMoves().size());

		// return created puzzle
		return sudoku;
	}

	public final void drawBoard(final DrawTarget canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.setMatrix(this.boardMatrix);

		// show the board
		synchronized (this) {
			canvas.drawBitmap(this.boardBitmap, 0, 0, BITMAP_PAINT);
		}

		// show the selection field cursor
		this.selectionTile.draw(canvas);

		// show the indicator tile
		if (this.indicatorTile.isVisible()) {
			this.indicatorTile.draw(canvas);

			// show the field value in the center of the board
			if (DeviceTypes.getDeviceType(getActivity()) == 3) {
				// Canvas sizes are divided by the renderer scale to get logical coordinates, since
				// boardMatrix scales the drawing.
				final float scale = 1f / this.getRenderer().getScaleX();
				final int w = (int) (canvas.getWidth() * scale);
				final int h = (int) (canvas.getHeight() * scale);
				// indicatorValue is zero based, so 1 is added for display.
				final String valueStr = Integer.toString(this.indicatorValue + 1);

				canvas.drawText(valueStr, w / 2f - this.indicatorPaint.measureText(valueStr) / 2f, h / 2f, this.indicatorPaint);
			}
		}

		// show the selected difficulty and the elapsed time
		{
			final float realScale = 1f / this.getRenderer().getScaleX();
			final int w = (int) (canvas.getWidth() * realScale);
			final float spaceLen = this.textPaint.measureText(" ");
			final String diffMsg = getString(R.string.msg_difficulty_sh);
			final float diffMsgLen = this.textPaint.measureText(diffMsg);
			final String timeMsg = getString(R.string.msg_time);
			final float timeMsgLen = this.textPaint.measureText(timeMsg);
			final float singleDigitLen = this.textPaint.measureText("0");
			final float twoDigitLen = 2 * singleDigitLen;
			final float timeValueLen = 7 * singleDigitLen;
			final float diffLen = twoDigitLen;
			float diffX = 10;
			float diffY = 30;
			final float timeY = diffY;
			// the time message is placed at the right end of the screen
			final int freeSpaceLen = (int) (diffMsgLen + spaceLen + diffLen + (w - (int) (diffMsgLen + 10 + spaceLen + diffLen + timeMsgLen + spaceLen + timeValueLen + 10)) + diffX);
			float timeX = freeSpaceLen;

			canvas.drawText(diffMsg, diffX, diffY, this.textPaint);
			diffX += diffMsgLen;
			canvas.drawText(" ", diffX, diffY, this.textPaint);
			diffX += spaceLen;
			final String diffStr = this.difficultyNames[this.difficulty];

			canvas.drawText(diffStr, diffX, diffY, this.textPaint);
			canvas.drawText(timeMsg, timeX, timeY, this.textPaint);
			timeX += timeMsgLen;
			canvas.drawText(" ", timeX, timeY, this.textPaint);
			timeX += spaceLen;

			final int time = getElapsedSeconds();
			final int min = time / 60;
			final int h = min / 60;
			final int m = min % 60;
			final int s = time % 60;
			// For example, 3725 seconds shows as 1:02:05 and 125 seconds as 2:05.
			final String timeStr = h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);

			canvas.drawText(timeStr, timeX, timeY, this.textPaint);
		}

		// was the puzzle solved?
		if (isBoardFull() && !this.solved) {
			float msgY;
			float msgX;
			final String msg;

			// get logical screen size
			float scale = 1f / getRenderer().getScaleX();
			int w = (int) (canvas.getWidth() * scale);
			int h = (int) (canvas.getHeight() * scale);

			// show Solved! message
			msg = getString(R.string.msg_solved);
			msgX = w / 2f - this.solvedPaint.measureText(msg) / 2f;
			msgY = h / 2f - this.solvedPaint.getTextSize() * 2 / 2;
			canvas.drawText(msg, msgX, msgY - 25, this.solvedPaint);
			// show if we start a new best time for this level
			if (this.bestTimeReached) {
				String bestTimeMsg = getString(R.string.msg_bestTime);

				msgX = w / 2f - this.bestTimePaint.measureText(bestTimeMsg) / 2f;
				msgY = h / 2f - this.bestTimePaint.getTextSize() * 2 / 2;
				canvas.drawText(bestTimeMsg, msgX, msgY + 20, this.bestTimePaint);
			}
		}
		canvas.restore();
	}

	/**
	 * Redraw the whole board. Calling this method is rather costly, so this should be called as few times as possible.
	 *
	 */
	public final void redrawBoard() {
		if (this.puzzle == null) {
			return;
		}

		// Remember the number of initially visible fields
		final int givenCount = this.puzzle.getGivenCount();

		// The lock on this keeps drawBoard from blitting the bitmap while it is repainted. The
		// lock order is always this first, then the bitmap cache.
		synchronized (this) {
			synchronized (getBitmapCache()) {
				// draw to bitmap
				if (this.boardCanvas != null) {
					this.boardCanvas.drawColor(Color.BLACK);
				}

				// convert entries to board values
				final List<Placement> entries = getEntries();
				final int[][] board = new int[9][9];
				final int to = entries.size();

				for (int n = 0; n < to; n++) {
					final Placement entry = entries.get(n);

					// Each cell gets value + 1, so 0 means empty. Givens (index below givenCount)
					// are stored negative and user entries positive, e.g. a given 4 becomes -5 and
					// a user 4 becomes 5. The sign later selects the initVisible overlay.
					board[entry.row][entry.column] = (n < givenCount ? -1 : 1) * (entry.value + 1);
				}

				// draw numbers
				for (int row = 0; row < 9; row++) {
					for (int col = 0; col < 9; col++) {
						final Cell coord = Cell.of(row, col);
						final Sprite backgroundTile;
						final Integer presetValue = this.userValues.get(coord);

						// find tile to use if a user value is set
						if (presetValue != null) {
							backgroundTile = this.invalidTile;
						} // do we have a field that holds the number of the selection?
						else if (this.conflictFields.contains(coord)) {
							// Nine marked fields means the number occupies all its places, so the
							// allSolved tile is used instead.
							if (this.conflictFields.size() == 9) {
								backgroundTile = this.allSolvedTile;
							} else {
								backgroundTile = this.otherTile;
							}
						} // use normal empty field tile
						else {
							backgroundTile = this.emptyTile;
						}

						// paint the field tile
						final Cell pixelPoint = fieldToPixel(coord);

						backgroundTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
						backgroundTile.draw(this.boardCanvas);

						// paint the number if present
						final int value = presetValue != null ? presetValue.intValue() + 1 : board[row][col];

						if (value != 0) {
							Sprite numberTile;
							numberTile = this.numberTiles[Math.abs(value) - 1];
							numberTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
							numberTile.draw(this.boardCanvas);
							if (value < 0) {
								this.initVisibleTile.setPosition(pixelPoint.getX(), pixelPoint.getY());
								this.initVisibleTile.draw(this.boardCanvas);
							}
						} // if no value has been found, check if we have some notes to display
						else if (this.noteMap.containsKey(coord)) {
							final Candidates candidates = this.noteMap.get(coord);

							if (candidates != null) {
								final float noteWidth = this.emptyTile.getWidth() / (float) BOX_SIZE;
								final float noteHeight = this.emptyTile.getHeight() / (float) BOX_SIZE;

								for (int n = 0; n < 9; n++) {
									if (candidates.contains(n)) {
										// Notes form a 3 x 3 grid inside the field: note n sits in
										// column n % 3 and row n / 3, e.g. n = 5 gives column 2,
										// row 1.
										final int noteX = pixelPoint.getX() + (int) ((n % BOX_SIZE) * noteWidth);
										final int noteY = pixelPoint.getY() + (int) ((n / BOX_SIZE) * noteHeight);

										final Sprite noteTile = this.noteTiles[n];

										noteTile.setPosition(noteX, noteY);
										noteTile.draw(this.boardCanvas);
									}
								}
							}
						}
					}
				}

				// draw the number pad on devices with a touchscreen
				if (getActivity().getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
					drawNumberPad(this.boardCanvas);
				}
			}
		}
	}

	/**
	 * Trim list of entries down to initials
	 */
	public final void trimEntries() {
		if (this.puzzle == null) {
			return;
		}

		// This stops at getGivenCount(), so undo never reaches a given, which clearField would
		// reject.
		while (getEntries().size() > this.puzzle.getGivenCount()) {
			undo();
		}
	}

	/**
	 * Run as a thread
	 */
	@Override
	public final void run() {
		synchronized (this) {
		}
		// wait until a puzzle has been set and view has been created
		while (null == this.puzzle || this.boardCanvas == null) {
			try {
				TimeUnit.MILLISECONDS.sleep(100);
			} catch (final InterruptedException e) {
			}
		}

		this.boardCanvas.drawColor(Color.BLACK);

		// select the upper left field
		moveSelectionHome();
		this.indicatorTile.clearGridLocation();
		this.indicatorTile.setTransparency(1f);

		// reset data for timer
		this.elapsedSeconds = 0;
		this.startTime = System.currentTimeMillis();
		this.solved = this.revealed = this.bestTimeReached = false;
		// we discard any notes made on the puzzle
		this.noteMap.clear();
		// we discard any movements done already
		this.userValues.clear();
		this.conflictFields.clear();

		// draw board to the bitmap
		redrawBoard();
		// clear used resources
		System.gc();

		// run onReady task if necessary
		if (null != this.onReady) {
			// onReady runs once after the first draw and is then cleared.
			this.onReady.run();
			this.onReady = null;
		}

		super.run();
	}

	/**
	 * Reset the current puzzle
	 */
	public final void resetPuzzle() {
		if (this.puzzle == null) {
			return;
		}

		// undo all player moves
		if (!this.puzzle.getUnsolved().isEmpty()) {
			// Entries are removed from the end backwards so that lower indices stay valid while
			// removing.
			for (int n = this.getEntries().size() - 1; n >= this.puzzle.getGivenCount(); n--) {
				this.getEntries().remove(n);
			}
			// we solve as much as possible
			this.puzzle.solve(null, 3);
		}
		// we solve the rest of the puzzle
		this.puzzle.showAll();
		// update view
		this.redrawBoard();
	}

	/**
	 * Undo last move
	 */
	public final void undo() {
		// if some user values are set, we discard these and don't undo otherwise
		if (!this.userValues.isEmpty()) {
			this.userValues.clear();

			redrawBoard();
		} else if (null != getEntries()) {
			// The last entry is cleared through clearField, so a given raises an exception instead
			// of being removed.
			clearField(getEntries().get(getEntries().size() - 1));
		}
	}

	// accessors for other classes of this package

	static Matrix boardMatrixOf(final SudokuGame game) {
		return game.boardMatrix;
	}

	static Paint textPaintOf(final SudokuGame game) {
		return game.textPaint;
	}

	static Sprite selectionTileOf(final SudokuGame game) {
		return game.selectionTile;
	}

	static Sprite indicatorTileOf(final SudokuGame game) {
		return game.indicatorTile;
	}

	static Sprite indicatorDownTileOf(final SudokuGame game) {
		return game.indicatorDownTile;
	}

	static Sprite indicatorRightTileOf(final SudokuGame game) {
		return game.indicatorRightTile;
	}

	static Bounds padRectOf(final SudokuGame game) {
		return game.padRect;
	}

	static void setBoardBitmap(final SudokuGame game, final Bitmap boardBitmap) {
		game.boardBitmap = boardBitmap;
	}

	static void setBoardCanvas(final SudokuGame game, final BoardCanvas boardCanvas) {
		game.boardCanvas = boardCanvas;
	}

	static void setLandscape(final SudokuGame game, final boolean landscape) {
		game.landscape = landscape;
	}

	static void setIndicatorTile(final SudokuGame game, final Sprite indicatorTile) {
		game.indicatorTile = indicatorTile;
	}

	static void resetSelection(final SudokuGame game) {
		game.moveSelectionHome();
	}

	static Bitmap boardBitmapOf(final SudokuGame game) {
		return game.boardBitmap;
	}

	static BoardCanvas boardCanvasOf(final SudokuGame game) {
		return game.boardCanvas;
	}

	static int indicatorValueOf(final SudokuGame game) {
		return game.indicatorValue;
	}

	static boolean isLandscape(final SudokuGame game) {
		return game.landscape;
	}

	static Rect boardRectOf(final SudokuGame game) {
		return game.boardRect;
	}

	static Matrix matrixOf(final SudokuGame game) {
		return game.matrix;
	}

	// accessors and mutators

	public final int getDifficulty() {
		return this.difficulty;
	}

	public final void setDifficulty(final int difficulty) {
		this.difficulty = difficulty;
	}

	public final String getDifficultyName(final int index) {
		// The index must be 0..5, the number of difficulty names.
		return this.difficultyNames[index];
	}

	public final String[] getDifficultyNames() {
		return this.difficultyNames;
	}

	public final StateMap getNoteMap() {
		return noteMap;
	}

	public final int getElapsedSeconds() {
		// While running, the time is derived from startTime. Otherwise, and while paused, the last
		// snapshot taken by updateElapsed is returned.
		return this.isRunning() && !this.isPaused() ? (int) ((System.currentTimeMillis() - this.startTime) / 1000) : this.elapsedSeconds;
	}

	public final Sprite getSelectionTile() {
		return selectionTile;
	}

	public final int getInputMode() {
		return inputMode;
	}

	public final Sudoku getPuzzle() {
		return this.puzzle;
	}

	@Override
	public final void update() {
	}

	@Override
	protected final GameView createRenderer(final GameActivity gameActivity) {
		return new SudokuSurfaceView(this, gameActivity, this);
	}

	public final boolean isBoardFull() {
		// 81 is the number of fields on a 9 x 9 board.
		return getEntries().size() >= 81;
	}

	public final void clearFieldAt(final Cell fieldCoordinate) {
		clearField(GridPoint.of(fieldCoordinate.getX(), fieldCoordinate.getY()));
	}

	public final void showSolution() {
		this.revealed = true;
	}

	public final void setNoteMap(final StateMap noteMap) {
		this.noteMap = noteMap;
	}

	public final void setInputMode(final int inputMode) {
		this.inputMode = inputMode;
	}

	/**
	 * Set the task to run when the board has been drawn
	 * @param task task
	 */
	final void setOnReady(final RestoreBoardTask task) {
		this.onReady = task;
	}

	public final void setPuzzle(final Sudoku puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * Set whether a new best time has been reached for the current puzzle.
	 * @param bestTimeReached
	 */
	public final void setBestTimeReached(final boolean bestTimeReached) {
		this.bestTimeReached = bestTimeReached;
	}

	/**
	 * Set the time that has elapsed for the puzzle so far
	 * @param time
	 */
	public final void setElapsedSeconds(final int time) {
		// Moving startTime back makes the running clock continue from time. E.g. 90 gives now -
		// 90000 ms. The 1000L keeps the product in long arithmetic.
		this.startTime = System.currentTimeMillis() - time * 1000L;
	}

	public final void updateElapsed() {
		this.elapsedSeconds = this.getElapsedSeconds();
	}

	public final boolean isSolved() {
		return this.solved;
	}

	/**
	 * Does the board take input? Only while the game runs and is not paused.
	 * @return true if the board takes input
	 */
	public final boolean isInteractive() {
		return isRunning() && !isPaused();
	}

	/**
	 * Has the solution of the puzzle been shown?
	 * @return  true if the solution has been shown
	 */
	public final boolean isRevealed() {
		return this.revealed;
	}
}
