package app.sudoku;

import billing.SerializationHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A Sudoku board that keeps the candidates of each cell, solves with logical
 * strategies and keeps a history so that changes can be undone.
 */
public final class Sudoku {
    /**
     * getHistorySize gives a position that undoTo can later roll back to. Entries are only ever
     * removed from the end.
     */
    private final ArrayList<Snapshot> history = new ArrayList<>();          // Snapshots taken before each change, used for undoing.
    
    /**
     * The first givenCount entries are the givens. parse records them before any other move to
     * keep that true.
     */
    private final ArrayList<Placement> moves = new ArrayList<>();           // The moves in the order in which they were made.
    
    /**
     * Indexed as grid[row][column], matching the order of Placement.of(value, row, column).
     */
    private Candidates[][] grid;                                            // The grid. Each cell is a set of candidates (bits).
    
    private int size;                                                       // The side length of the board.
    
    /**
     * The int cast truncates, so a size that is not a perfect square, such as 10, also gives 3.
     */
    private int boxSize;                                                    // The side length of a box: the square root of the board's side length.
    /**
     * Bit 0 is set by box-line links, bit 1 by locked candidates and bit 2 by naked groups. Hidden
     * singles set no bit. Snapshots carry this value so undoTo can restore it.
     */
    private int flags = 0;                                                  // The combination of bits telling which kinds of strategy
                                                                            // changed the board.
    
    private int givenCount = 0;                                             // The number of leading moves that are givens.
    
    /**
     * Sets one cell to the given candidates. This operation causes the Sudoku's internal
     * backup system to preserve the previous state of the cell in case the editing
     * step should ever get undone later. There is a function <code>undoTo(int)</code>
     * which lets the caller discard the modifications based on some snapshot position.
     */
    public final void setCell(Candidates cands, int i, int j) {
        // The snapshot is taken before the write. It stores the old cell with the current move
        // count and flags, so undoTo can put back all three.
        history.add(
            new Snapshot(
                getCell(i, j), 
                i, 
                j, 
                moves.size(), 
                flags
            )
        );
        grid[i][j] = cands;
    }
    
    /**
     * Adds the placement to the new moves and removes its value from the
     * candidates of the other cells in its row, column and box.
     * 
     * @param placement The placement to spread.
     * @param newMoves The list collecting the moves that were made.
     */
    private void applyMove(Placement placement, ArrayList<Placement> newMoves) {
        // The move is queued before spreading, so moves found by the spread come after it.
        newMoves.add(placement);
        
        // Spread out the assignment: remove this value from the row, the column and the box of this move.
        final Candidates candidate = Candidates.of(0).with(placement.value);
        // The placed cell must already hold only the placed value. It then has one candidate, and
        // the eliminations below skip it instead of stripping its own value.
        eliminateInLine(candidate, placement.row, -1, null, newMoves);
        eliminateInLine(candidate, -1, placement.column, null, newMoves);
        eliminateInBox(candidate, placement.row, placement.column, null, newMoves);
    }

    /**
     * Removes the given candidates from the cells of the box that holds the given cell.
     * Solved cells and cells in the excluded set are left alone.
     * 
     * @param candidate 
     * The candidates to remove.
     * 
     * @param ix 
     * The row of a cell inside the box.
     * 
     * @param iy 
     * The column of a cell inside the box.
     * 
     * @param triplets 
     * The cells to leave alone, or <code>null</code>.
     * 
     * @return 
     * Whether a cell was changed without yielding a new move.
     */
    private boolean eliminateInBox(Candidates candidate, int ix, int iy, HashSet<Candidates> triplets, ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        // Compute the top-left cell of the box.
        ix -= ix % boxSize;
        // Rounds down to the box origin: with boxSize 3, row 7 becomes 6 and column 4 becomes 3.
        iy -= iy % boxSize;
        
        // Loop over and get rid of the numbers in question.
        for (int i = ix; i < ix + boxSize; i++)
            for (int j = iy; j < iy + boxSize; j++) {
                final Candidates item = getCell(i,j);
                
                // Solved cells are skipped, so placed values are never removed. Cells whose
                // candidates are in triplets are matched by set membership, not by position.
                if (item.size() != 1 && (triplets == null || !triplets.contains(item)) && item.overlaps(candidate)) {
                    final Candidates reduced = item.without(candidate);
                    setCell(reduced, i, j);
                    
                    if (reduced.size() == 1) {
                        // digit() minus one gives the zero-based value used by Placement and
                        // with(). The spread happens at once and can recurse through applyMove.
                        applyMove(Placement.of(reduced.digit() - 1, i, j), newMoves);
                    }
                    else {
                        // Only changes that produced no move count toward the result, so false can
                        // still mean new moves were added.
                        changed = true;
                    }
                }
            }
        
        // Return the update flag.
        return (changed);
    }
    
    /**
     * Removes the given candidates from row <code>ix</code> when <code>iy</code> is
     * negative, or from column <code>iy</code> when <code>ix</code> is negative.
     * Solved cells and cells in the excluded set are left alone.
     * 
     * @param candidate 
     * The candidates to remove.
     * 
     * @param ix 
     * The row, or a negative value to walk along a column.
     * 
     * @param iy 
     * The column, or a negative value to walk along a row.
     * 
     * @param triplets 
     * The cells to leave alone, or <code>null</code>.
     * 
     * @return 
     * Whether a cell was changed without yielding a new move.
     */
    private boolean eliminateInLine(Candidates candidate, int ix, int iy, HashSet<Candidates> triplets, ArrayList<Placement> newMoves) {
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            // With ix = 4 and iy = -1, the cells (4,0) to (4,size-1) are visited.
            final int x = ix < 0 ? i : ix;
            final int y = iy < 0 ? i : iy;
            final Candidates item = getCell(x, y);
            
            if (item.size() != 1 && (triplets == null || !triplets.contains(item)) && item.overlaps(candidate)) {
                final Candidates reduced = item.without(candidate);
                setCell(reduced, x, y);
                
                if (reduced.size() == 1) {
                    // Same spread as in eliminateInBox.
                    applyMove(Placement.of(reduced.digit() - 1, x, y), newMoves);
                }
                else {
                    changed = true;
                }
            }
        }
        
        return (changed);
    }
    
    /**
     * Places every value that fits into exactly one unsolved cell of a box.
     * 
     * @param newMoves 
     * The list collecting the moves that were made.
     * 
     * @return 
     * Whether a value was placed.
     */
    private boolean hiddenSingleInBox(ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        // Values are zero-based here, 0 to size-1, like Placement values.
        for (int candidate = 0; candidate < size; candidate++)
            for (int box = 0; box < size; box++) {
                // Box number to origin: box 5 with boxSize 3 starts at row 3, column 6.
                final int ix = (box / boxSize) * boxSize;
                final int iy = (box % boxSize) * boxSize;
                int ip = -1, jp = -1;

                int foundCells = 0;
                scan:
                for (int i = ix; foundCells <= 1 && i < ix + boxSize; i++)
                    for (int j = iy; foundCells <= 1 && j < iy + boxSize; j++) {
                        final Candidates item = getCell(i,j);
                        // A cell holding the value is either a second hit or an already solved
                        // value. Both end the scan with foundCells at 2, which blocks a placement
                        // for this value and box.
                        if (item.contains(candidate))
                        if (++foundCells > 1 || item.size() == 1) {
                            foundCells = 2;
                            break scan;
                        }
                        else {
                            ip = i;
                            jp = j;
                        }
                    }
                
                // Exactly one unsolved cell can take the value. The cell is narrowed first so the
                // eliminations in applyMove skip it.
                if (foundCells == 1) {
                    setCell(
                        Candidates.of(0).with(candidate), 
                        ip, 
                        jp
                    );
                    applyMove(Placement.of(candidate, ip, jp), newMoves);
                    changed = true;
                }
            }
        
        return (changed);
    }

    /**
     * Places every value that fits into exactly one unsolved cell of a column.
     * 
     * @param newMoves 
     * The list collecting the moves that were made.
     * 
     * @return 
     * Whether a value was placed.
     */
    private boolean hiddenSingleInColumn(ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        for (int candidate = 0; candidate < size; candidate++) 
            for (int column = 0; column < size; column++) {
                int foundCells = 0;
                int jp = -1;
                
                scan:
                for (int j = 0; j < size; j++) {
                    // j is the row index here.
                    final Candidates item = getCell(j, column);
                    // Same rule as in the box scan: a second hit or a solved cell ends the scan.
                    if (item.contains(candidate))
                    if (++foundCells > 1 || item.size() == 1) {
                        foundCells = 2;
                        break scan;
                    }
                    else {
                        jp = j;
                    }
                }
                
                if (foundCells == 1) {
                    setCell(
                        Candidates.of(0).with(candidate), 
                        jp, 
                        column
                    );
                    applyMove(Placement.of(candidate, jp, column), newMoves);
                    changed = true;
                }
            }
        
        return (changed);
    }
    
    /**
     * Places every value that fits into exactly one unsolved cell of a row.
     * 
     * @param newMoves 
     * The list collecting the moves that were made.
     * 
     * @return 
     * Whether a value was placed.
     */
    private boolean hiddenSingleInRow(ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        for (int candidate = 0; candidate < size; candidate++)
            for (int row = 0; row < size; row++) {
                int foundCells = 0;
                int ip = -1;
                
                scan:
                for (int i = 0; i < size; i++) {
                    // i is the column index here.
                    final Candidates item = getCell(row, i);
                    if (item.contains(candidate))
                    if (++foundCells > 1 || item.size() == 1) {
                        foundCells = 2;
                        break scan;
                    }
                    else {
                        ip = i;
                    }
                }
                
                if (foundCells == 1) {
                    setCell(
                        Candidates.of(0).with(candidate), 
                        row, 
                        ip
                    );
                    applyMove(Placement.of(candidate, row, ip), newMoves);
                    changed = true;
                }
            }
        
        return (changed);
    }
    
    /**
     * For each cell with two to four candidates, collects the other cells of its
     * column, row and box whose candidates it covers. If there are as many such
     * cells as candidates, those candidates are removed from the rest of the
     * column, row or box.
     * 
     * @return 
     * Whether any candidate was eliminated by this strategy.
     */
    private boolean eliminateNakedGroups(ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        for (int ix = 0; ix < size; ix++)
            for (int iy = 0; iy < size; iy++) {
                final Candidates candidate = getCell(ix, iy);
                // Only cells with two to four candidates can anchor a group. Single values are
                // handled by spreading, and larger sets are not tried.
                if (candidate.size() < 2 || candidate.size() > 4) {
                    continue;
                }
                
                // The anchor counts itself, so a pair needs one more covered cell in the unit.
                final HashSet<Candidates> groups = new HashSet<>();
                groups.add(candidate);

                // Check the column.
                for (int i = 0; i < size; i++) {
                    final Candidates other = getCell(i, iy);
                    
                    // Collects other cells with at least two candidates that the anchor covers.
                    // Solved cells never join.
                    if (i != ix && other.size() >= 2 && candidate.covers(other)) {
                        groups.add(other);
                    }
                }
                
                // There are as many cells as values, so these values are confined to these cells.
                // They are removed from the rest of the column, and cells whose candidates are in
                // groups are left alone.
                if (groups.size() == candidate.size()) {
                    changed |= eliminateInLine(candidate, -1, iy, groups, newMoves);
                }
                
                // Check the row.
                groups.clear();
                groups.add(candidate);
                
                for (int j = 0; j < size; j++) {
                    final Candidates other = getCell(ix, j);

                    if (j != iy && other.size() >= 2 && candidate.covers(other)) {
                        groups.add(other);
                    }
                }
                
                if (groups.size() == candidate.size()) {
                    changed |= eliminateInLine(candidate, ix, -1, groups, newMoves);
                }
                
                // Check for box.
                groups.clear();
                groups.add(candidate);
                
                final int bx = ix - ix % boxSize;
                final int by = iy - iy % boxSize;
                for (int i = bx; i < bx + boxSize; i++)
                    for (int j = by; j < by + boxSize; j++) {
                        final Candidates other = getCell(i, j);
                        // Unlike the column and row checks, this check skips every cell sharing
                        // the anchor's row or column, not only the anchor.
                        if (j != iy && i != ix && other.size() >= 2 && candidate.covers(other)) {
                            groups.add(other);
                        }
                    }
                
                if (groups.size() == candidate.size()) {
                    changed |= eliminateInBox(candidate, ix, iy, groups, newMoves);
                }
            }

        // Register whether this strategy changed anything.
        if (changed) {
            // Only eliminations that yielded no move set this bit.
            flags |= 1<<2;
        } 
        return (changed);
    }
    
    /**
     * Locked candidates: if within a box a value can only go into unsolved cells
     * that all lie in one row or in one column, that value is removed from the
     * other cells of that row or column.
     * 
     * @return 
     * <code>true</code> if any candidate was eliminated by this strategy, <code>false</code>
     * otherwise.
     */
    private boolean applyLockedCandidates(ArrayList<Placement> newMoves) {
        boolean hasEliminatedMove = false;
        
        // ix and iy step through box origins. i is the zero-based value.
        for (int ix = 0; ix < size; ix += boxSize)
            for (int iy = 0; iy < size; iy += boxSize)
                for (int i = 0; i < size; i++) {
                    // Collect the unsolved cells of this box that can hold the value.
                    final ArrayList<GridPoint> initialCellList = new ArrayList<>();
                    // unsolvedInBox turns false once the value is found solved in the box, which ends
                    // both scans. horizontal and vertical start true and are narrowed by comparing
                    // each cell with the first.
                    boolean unsolvedInBox = true, horizontal = true, vertical = true;
                    
                    int hits = 0;
                    for (int j = 0; unsolvedInBox && j < boxSize; j++) {
                        for (int k = 0; unsolvedInBox && k < boxSize; k++) {
                            final int x = ix+j, y = iy+k;
                            final Candidates candidate = getCell(x,y);

                            if (candidate.contains(i)) {
                                if (candidate.size() == 1) {
                                    unsolvedInBox = false;
                                }
                                else {
                                    initialCellList.add(GridPoint.of(x, y));
                                    hits++;
                                }
                            }
                        }
                    }
                    
                    // Skip if the value is already solved in this box or fits into fewer than two cells.
                    if (!unsolvedInBox || hits < 2) {
                        continue;
                    }
                    
                    // Check if the cells are in vertical or horizontal formation.
                    final GridPoint initialPoint = initialCellList.get(0);
                    for (int j = 1; (horizontal || vertical) && j < initialCellList.size(); j++) {
                        final GridPoint point = initialCellList.get(j);
                        horizontal &= initialPoint.row == point.row;
                        vertical &= initialPoint.column == point.column;
                    }

                    // Two or more distinct cells cannot share both row and column, so both flags
                    // true does not occur here. Both false means the cells are scattered and
                    // nothing is locked.
                    if (!(horizontal ^ vertical)) {
                        continue;
                    }
                    
                    // Eliminate the value from the rest of the row or column.
                    for (int j = 0; j < size; j++) {
                        // For a row, x stays fixed and y walks the columns. For a column it is the
                        // reverse.
                        final int x = horizontal ? initialPoint.row : j;
                        final int y = vertical ? initialPoint.column : j;
                        // Only the listed cells need skipping. Any other cell of this box on the
                        // line either lacks the value or is solved, and solved cells are skipped
                        // below.
                        if (initialCellList.contains(GridPoint.of(x, y))) {
                            continue;
                        }
                        
                        final Candidates candidate = getCell(x,y);
                        if (candidate.size() != 1 && candidate.contains(i)) {
                            setCell(candidate.remove(i), x, y);
                            if (getCell(x, y).size() == 1) {
                                applyMove(Placement.of(getCell(x, y).digit() - 1, x, y), newMoves);
                            }
                            hasEliminatedMove = true;
                        }
                    }
                }
        
        if (hasEliminatedMove) {
            // Bit 1 marks locked candidates.
            flags |= 1<<1;
        }
        
        return (hasEliminatedMove);
    }
    
    /**
     * For each value and each band (or stack) of boxes: if the value is solved in
     * all rows (or columns) of the band but one, and in that free row (or column)
     * only one cell outside the boxes already holding the value can take it, the
     * value is placed there.
     * 
     * @return 
     * Whether a value was placed.
     */
    private boolean eliminateBoxLineLinks(ArrayList<Placement> newMoves) {
        boolean changed = false;
        
        // i0 is a zero-based value. ipp picks a band of rows and, below, the stack of columns with
        // the same index.
        for (int i0 = 0; i0 < size; i0++) 
            for (int ipp = 0; ipp < boxSize; ipp++) {
                // Rows of this band.
                Candidates openLines = Candidates.of((1<<size)-1);
                // openLines is used as a set of column indices, not of values, and starts
                // with all columns: 511 for size 9. i starts at the band's first row, so band 1 of
                // a 9x9 board starts at row 3.
                int i = boxSize*ipp, found = 0, freeRow = -1;
                // ip - found counts rows lacking the value. The scan stops at two such rows, since
                // then there is no single free row.
                for (int ip = 0; ip < boxSize && ip - found < 2; ip++, i++) {
                    boolean foundInRow = false;
                    for (int j = 0; !foundInRow && j < size; j++) {
                        final Candidates item = getCell(i,j);
                        if (item.size() == 1) {
                            if (item.digit() - 1 == i0) {
                                found++;
                                // Walks the columns of the box where the value sits: for j = 7 and
                                // boxSize 3, columns 6 to 8. Each is passed to remove.
                                for (int jp = j - (j % boxSize), jpp = jp + boxSize; jp < jpp; jp++) {
                                    openLines = openLines.remove(jp);
                                }
                                foundInRow = true;
                            }
                        }
                    }
                    
                    if (!foundInRow) {
                        // Keeps the last row of the band that lacks the value.
                        freeRow = i;
                    }
                }
                
                // All rows but one hold the value. Only then can the free row be resolved.
                if (found == boxSize - 1 && freeRow >= 0) {
                    // Look for the only cell of the free row that can still take the value.
                    int result = 0;
                    int column = -1;
                    
                    // Only columns still in openLines are checked. Each free-row cell there
                    // that cannot take the value adds to result, and the last one that can is kept
                    // in column.
                    for (int ip = 0; ip < size; ip++) 
                    if (openLines.contains(ip)) {
                        if (!getCell(freeRow,ip).contains(i0)) {
                            result++;
                        }
                        else {
                            column = ip;
                        }
                    }
                    
                    // All but one of those cells are blocked, so the value goes into the remaining
                    // cell. That cell is narrowed before spreading.
                    if (result == boxSize - 1 && column >= 0) {
                        setCell(
                            Candidates.of(0).with(i0), 
                            freeRow, 
                            column
                        );
                        applyMove(Placement.of(i0, freeRow, column), newMoves);
                        changed = true;
                    }
                }

                // Columns of this stack.
                openLines = Candidates.of((1<<size)-1);
                // Mirror of the row pass with rows and columns swapped. openLines now holds
                // row indices.
                int j = boxSize*ipp;
                found = 0;
                int freeColumn = -1;
                for (int jp = 0; jp < boxSize && jp - found < 2; jp++, j++) {
                    boolean foundInColumn = false;
                    for (int ip = 0; !foundInColumn && ip < size; ip++) {
                        final Candidates item = getCell(ip,j);
                        if (item.size() == 1) {
                            if (item.digit() - 1 == i0) {
                                found++;
                                for (int ip2 = ip - (ip % boxSize), ip2pp = ip2 + boxSize; ip2 < ip2pp; ip2++) {
                                    openLines = openLines.remove(ip2);
                                }
                                foundInColumn = true;
                            }
                        }
                    }
                    
                    if (!foundInColumn) {
                        freeColumn = j;
                    }
                }
                
                if (found == boxSize - 1 && freeColumn >= 0) {
                    // Look for the only cell of the free column that can still take the value.
                    int result = 0;
                    int row = -1;
                    
                    for (int ip = 0; ip < size; ip++) 
                    if (openLines.contains(ip)) {
                        if (!getCell(ip, freeColumn).contains(i0)) {
                            result++;
                        }
                        else {
                            row = ip;
                        }
                    }
                    
                    if (result == boxSize - 1 && row >= 0) {
                        setCell(
                            Candidates.of(0).with(i0), 
                            row, 
                            freeColumn
                        );
                        applyMove(Placement.of(i0, row, freeColumn), newMoves);
                        changed = true;
                    }
                }
            }
        
        if (changed) {
            // Bit 0 marks box-line links.
            flags |= 1;
        }
        return (changed);
    }
    
    /**
     * Adds a move and records a snapshot so that it can be undone.
     * 
     * @param placement 
     * The move to add.
     */
    public final void recordMove(Placement placement) {
        // A snapshot with no state and -1 coordinates restores no cell. Undoing it only trims the
        // move list to its earlier length and restores the flags.
        history.add(
            new Snapshot(
                null, 
                -1, 
                -1, 
                moves.size(), 
                flags
            )
        );
        moves.add(placement);
    }
    
    /**
     * Only call this method when the Sudoku instance is solved. It throws
     * an exception at the caller if otherwise. It records every solved cell
     * that is not yet in the move list as a move.
     */
    public final void showAll() {
        final ArrayList<GridPoint> unsolved = getUnsolved();
        if (!unsolved.isEmpty()) {
            throw new RuntimeException(
                Sudoku.class.getName() + ".showAll can only be called if the Sudoku is solved!"
            );
        }
        else {
            for (int i = 0; i < size; i++)
                for (int j = 0; j < size; j++) {
                    final Placement placement = Placement.of(
                        getCell(i,j).digit() - 1,
                        i,
                        j
                    );
                    // contains matches value, row and column, so a cell already recorded with the
                    // same value is not added twice.
                    if (!moves.contains(placement)) {
                        recordMove(placement);
                    }
                }
        }
    }
    
    /**
     * Applies the given move, or the first strategy that makes progress when no
     * move is given, and then keeps applying the strategies allowed by the
     * difficulty as long as they yield new moves. If the board ends up invalid,
     * the changes are undone and the given move's value is removed from its cell.
     * 
     * @param p 
     * The move to try, or <code>null</code> to let the strategies find one.
     * 
     * @param difficulty 
     * The highest strategy level to use.
     * 
     * @return 
     * <code>true</code> if the board stays valid, <code>false</code> if the move
     * was rejected.
     */
    public final boolean solve(Placement p, int difficulty) {
        // History position before any change. A rejected attempt rolls back to it.
        final int current = getHistorySize();
        final ArrayList<Placement> newMoves = new ArrayList<>();
        
        if (p != null) {
            // The cell is narrowed before spreading so the eliminations skip it.
            setCell(
                Candidates.of(0).with(p.value), 
                p.row, 
                p.column
            );
            applyMove(p, newMoves);
        }
        else if (hiddenSingleInRow(newMoves)) {
            // Do nothing.
        }
        else if (hiddenSingleInColumn(newMoves)) {
            // Do nothing.
        }
        else if (hiddenSingleInBox(newMoves)) {
            // Do nothing.
        }
        else if (difficulty >= 1 && eliminateBoxLineLinks(newMoves)) {
            // Do nothing.
        }
        else if (difficulty >= 2 && applyLockedCandidates(newMoves)) {
            // Do nothing.
        }
        else if (difficulty >= 2) {
            // Its result is not checked. If it removes candidates without finding a move, newMoves
            // stays empty and the loop below does not run.
            eliminateNakedGroups(newMoves);
        }
        
        // Keep applying strategies while there are new moves.
        while (!newMoves.isEmpty()) {
            // The taken move only drives the loop. Each round reruns the strategies on the whole
            // board and may queue further moves.
            final Placement newMove = newMoves.get(0);
            // remove(Object) drops the first equal entry, which is the one just read.
            newMoves.remove(newMove);
            
            // Apply hidden singles until nothing changes.
            boolean repeat = true;
            boolean changed = false;
            while (repeat) {
                repeat = false;
                repeat |= hiddenSingleInRow(newMoves);
                repeat |= hiddenSingleInColumn(newMoves);
                repeat |= hiddenSingleInBox(newMoves);
                changed |= repeat;
            }
            
            // Next: box-line links.
            if (!changed && newMoves.isEmpty() && difficulty >= 1) {
                repeat = true;
                while (repeat) {
                    repeat = eliminateBoxLineLinks(newMoves);
                    changed |= repeat;
                }
            }
            
            // Next: locked candidates.
            if (!changed && newMoves.isEmpty() && difficulty >= 2) {
                repeat = true;
                while (repeat) {
                    repeat = applyLockedCandidates(newMoves);
                    changed |= repeat;
                }
            }
            
            // Last: naked groups.
            if (!changed &&  newMoves.isEmpty() && difficulty >= 2) {
                repeat = true;
                while (repeat) {
                    // changed is not updated here, since nothing later in the round reads it.
                    repeat = eliminateNakedGroups(newMoves);
                }
            }
        }
        
        // Only duplicates among solved cells make the board invalid.
        if (isValid()) {
            return (true);
        }
        else {
            // Rolls back every cell, move and flag change made by this call.
            undoTo(current);
        }
        
        if (p != null) {
            final Candidates item = getCell(p.row, p.column);
            // With the changes undone, the rejected value is struck from its cell. This write is
            // recorded in history too, so undoing to an earlier point also reverts it.
            setCell(
                item.remove(p.value),
                p.row, 
                p.column
            );
        }
        else {
            // Without a given move there is no value to strike, so the failure goes to the caller.
            throw new IllegalArgumentException("Invalid board!");
        }
        
        if (!isValid()) {
            // Still invalid after striking the value, so the contradiction does not come from that
            // move alone.
            throw new IllegalArgumentException("Invalid board!");
        }
         return (false);
    }
    
    /**
     * Loads this Sudoku from a serialized state previously saved.
     * 
     * @param dis 
     * The <code>DataInputStream</code> holding serialization information.
     * 
     * @throws IOException 
     * If something went wrong (like invalid data).
     */
    public final void load(DataInputStream dis) throws IOException {
        // Each section ends with a marker that save writes as Integer.MAX_VALUE. The reads here
        // must follow the order in save exactly.
        SerializationHelper.checkSerializationMarker(dis);
        
        size = dis.readInt();
        // boxSize is not stored but recomputed from size.
        boxSize = (int) Math.sqrt(size);
        grid = new Candidates[size][size];
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                grid[i][j] = Candidates.of(dis.readInt());
            }
        
        SerializationHelper.checkSerializationMarker(dis);
        
        // Read the history table.
        int historySize = dis.readInt();
        // Cleared first so a load replaces the history instead of appending to it.
        history.clear();
        
        for (int i = 0; i < historySize; i++) {
            // save writes each entry as a presence flag, the optional cell bits, then row,
            // column, move count and flags. The Snapshot stream constructor must read them in that order.
            final Snapshot snapshot = new Snapshot(dis);
            history.add(snapshot);
        }
        SerializationHelper.checkSerializationMarker(dis);
        
        // Read the moves.
        int moveMadeCount = dis.readInt();
        moves.clear();
        
        // Each move is stored as value, column and row.
        for (int i = 0; i < moveMadeCount; i++) {
            final int value = dis.readInt();
            final int column = dis.readInt();
            final int row = dis.readInt();
            moves.add(Placement.of(value, row, column));
        }
        SerializationHelper.checkSerializationMarker(dis);
        
        flags = dis.readInt();
        
        // The number of moves that are givens.
        givenCount = dis.readInt();
        SerializationHelper.checkSerializationMarker(dis);
    }
    
    /**
     * Parses a string holding all of the puzzle's information and places all
     * the necessary moves in it. It is the opposite of <code>encode(StringBuffer)</code>.
     * 
     * @param input 
     * The input as a string. No null values allowed.
     */
    public final void parse(String input) {
        // Format: the size, a colon, then size*size digit characters, each optionally followed by
        // '*' for a given or '+' for another move. index starts on the colon and is advanced
        // before each read.
        int index = input.indexOf(":");
        
        size = Integer.parseInt(input.substring(0, index));
        boxSize = (int)Math.sqrt(size);
        grid = new Candidates[size][size];
        
        givenCount = 0;
        final ArrayList<Placement> altMoves = new ArrayList<>();
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                final char c = input.charAt(++index);
                
                // The character becomes a zero-based value: '5' becomes 4. Every cell is solved
                // after parsing.
                final Candidates candidates = Candidates.of(0).with(c - 1 - '0');
                grid[i][j] = candidates;
                
                // Guards the look-ahead so the last cell may end the string without a marker.
                if (index < input.length() - 1) {
                    if (input.charAt(index + 1) == '*' || input.charAt(index + 1) == '+') {
                        if (input.charAt(index + 1) == '*') {
                            // Givens are recorded and counted at once. '+' moves wait until all
                            // givens are in, so the givens take the first givenCount places in the
                            // move list.
                            recordMove(Placement.of(c - 1 - '0', i, j));
                            givenCount++;
                        }
                        else if (input.charAt(index + 1) == '+') {
                            altMoves.add(Placement.of(c - 1 - '0', i, j));
                        }
                        // Steps over the marker so the next read lands on the next cell's digit.
                        index++;
                    }
                }
            }
        for (Placement placement: altMoves) {
            recordMove(placement);
        }
    }
    
    /**
     * Finds the index of the move made on the given cell.
     * 
     * @param cell 
     * The cell (not the move).
     * 
     * @return 
     * The index or <code>-1</code> if the Sudoku instance
     * didn't hold anything for it.
     */
    public final int indexOfMove(GridPoint cell) {
        for (int i = 0, s = moves.size(); i < s; i++) {
            final Placement item = moves.get(i);
            // A point is built from the move's row and column, so the move's value plays no part
            // in the match.
            if (GridPoint.of(item.row, item.column).equals(cell)) {
                return (i);
            }
        }
        return (-1);
    }

    /**
     * Counts filled squares.
     * 
     * @return 
     * How many squares are filled with a determined value.
     */
    public final int countFilled() {
        int result = 0;
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                if (getCell(i,j).size() == 1) {
                    result++;
                }
            }
        
        return (result);
    }
    
    /**
     * Built from the grid, not from the move list: every solved cell is listed in row-major order,
     * whether or not it was recorded as a move. The local list shadows the field.
     */
    public final ArrayList<Placement> getPlacedMoves() {
        final ArrayList<Placement> moves = new ArrayList<>();
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                if (getCell(i,j).size() == 1) {
                    moves.add(
                        Placement.of(
                            getCell(i,j).digit() - 1, 
                            i, 
                            j
                        )
                    );
                }
            }
        
        return (moves);
    }
    
    /**
     * Gets all of the indices for which the solving operation couldn't provide
     * a value for. This means that the cell stil holds more than just one candidate.
     * 
     * @return 
     * The list of unsolved indices. If empty, then the Sudoku is fully solved.
     */
    public final ArrayList<GridPoint> getUnsolved() {
        final ArrayList<GridPoint> ids = new ArrayList<>();
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) 
            if (getCell(i,j).size() != 1) {
                ids.add(GridPoint.of(i, j));
            }
        
        return (ids);
    }
    
    /**
     * Returns whether no value appears twice among the solved cells of any row,
     * column or box.
     * 
     * @return 
     * Validation result.
     */
    public final boolean isValid() {
        // One bit mask per row, column and box. A set bit means that value was already seen there.
        int[] rows = new int[size];
        int[] columns = new int[size];
        int[] boxes = new int[size];
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) 
            if (getCell(i,j).size() == 1) {
                // Compute the bit value for this situation.
                final int value = 1<<getCell(i, j).digit();
                
                // Find the index of the box.
                final int row = i / boxSize * boxSize;
                // Box number is boxSize times the box row plus the box column: cell (4,7) with
                // boxSize 3 lies in box 3 + 2 = 5.
                final int column = j / boxSize;
                final int x = row + column;
                
                // Do the bit operation.
                if 
                (
                    ((rows[i] & value) != 0) || 
                    ((columns[j] & value) != 0) ||                        
                    ((boxes[x] & value) != 0)
                )
                {
                    return(false);
                }
                
                // Or otherwise perform the bitwise OR operation to prep for the next 
                // value.
                rows[i] |= value;
                columns[j] |= value;
                boxes[x] |= value;
            }
        
        return (true);
    }
    
    /**
     * Undoes the changes recorded in the history, from the most recent one back
     * to the given history length, restoring cells, moves and flags.
     * 
     * @param length 
     * The history's end index.
     */
    public final void undoTo(int length) {
        // The local size shadows the field and holds the history length.
        final int size = history.size();
        // Walks from the newest entry down to length, so when a cell was changed several times,
        // the oldest saved state is the one left in place. A length at or above the history size
        // changes nothing.
        for (int i = size; --i >= length; ) {
            final Snapshot snapshot = history.get(i);
            if (snapshot.state != null) {
                grid[snapshot.row][snapshot.column] = snapshot.state;
            }
            
            // Trims moves back to the saved count. Cells are restored only when state is
            // present.
            while (moves.size() > snapshot.moveCount) {
                moves.remove(moves.size() - 1);
            }
            
            flags = snapshot.flags;
            history.remove(i);
        }
    }

    @Override
    public final String toString() {
        final StringBuilder buffer = new StringBuilder();
        
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                final Candidates item = getCell(i, j);
                // Unsolved cells print as a space in the first block.
                if (item.size() != 1) {
                    buffer.append(' ');
                }
                else {
                    buffer.append(
                        item.digit()
                    );
                }
            }
            buffer.append("\n");
        }

        buffer.append("\n");
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                final Candidates item = getCell(i,j);
                // In the second block each cell shows size characters, one per zero-based value,
                // with '-' where the value is not a candidate.
                for (int k = 0; k < size; k++) {
                    buffer.append(item.contains(k) ? "" + k : "-");
                }
                if (j < this.size - 1) {
                    buffer.append(' ');
                }
            }
            // No newline after the last row, so the text ends without one.
            if (i < this.size - 1) {
                buffer.append("\n");
            }
        }
        
        return (buffer.toString());
    }
    
    /**
     * Saves this Sudoku to the given stream.
     * 
     * @param dos 
     * The <code>DataOutputStream</code> holding serialization information.
     * 
     * @throws IOException 
     * If something went wrong (like invalid data).
     */
    public final void save(DataOutputStream dos) throws IOException {
        // Marker that load checks between sections. The field order here must match load.
        dos.writeInt(Integer.MAX_VALUE);
        dos.writeInt(size);
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                dos.writeInt(grid[i][j].bits());
            }
        
        dos.writeInt(Integer.MAX_VALUE);
        
        dos.writeInt(history.size());
        
        // Write the history entries.
        for (Snapshot snapshot: history) {
            // A presence flag comes before the state because snapshots from recordMove carry none.
            dos.writeBoolean(snapshot.state != null);
            if (snapshot.state != null) {
                dos.writeInt(snapshot.state.bits());
            }
            dos.writeInt(snapshot.row);
            dos.writeInt(snapshot.column);
            dos.writeInt(snapshot.moveCount);
            dos.writeInt(snapshot.flags);
        }
        dos.writeInt(Integer.MAX_VALUE);
        
        dos.writeInt(moves.size());
        
        // Each move is stored as value, column and row.
        for (Placement move: moves) {
            dos.writeInt(move.value);
            dos.writeInt(move.column);
            dos.writeInt(move.row);
        }
        dos.writeInt(Integer.MAX_VALUE);
        
        // Now those two.
        dos.writeInt(flags);
        dos.writeInt(givenCount);
        dos.writeInt(Integer.MAX_VALUE);
    }
    
    /**
     * Appends a text form of the board: the size, a colon, then each cell's digit,
     * followed by <code>'*'</code> for given moves and <code>'+'</code> for other moves.
     * 
     * @param buffer 
     * The buffer to append to.
     */
    public final void encode(StringBuffer buffer) {
        buffer.append(size);
        buffer.append(":");
        
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                // Every cell is encoded as solved. The value is digit() minus one and is written
                // plus one, so digit 5 gives value 4 and is written as '5'.
                final Placement placement = Placement.of(getCell(i,j).digit() - 1, i, j);
                buffer.append(
                    (char) (placement.value+'0'+1)
                );
                // Matches value, row and column, so a marker is written only for cells whose exact
                // placement was recorded. The marker is '*' when that move sits among the first
                // givenCount moves.
                if (moves.contains(placement)) {
                    buffer.append(
                        indexOfMove(placement) < givenCount ? '*' :
                        '+'
                    );
                }
            }
    }
    
    public final void            setGivenCount (int givenCount) {this.givenCount = givenCount;}
    public final Candidates      getCell       (int i, int j) {return(grid   [i][j]     );}
    public final int             getGivenCount ()              {return(givenCount        );}
    public final int             getHistorySize()              {return(history.size()    );}
    public final int             getFlags      ()              {return(flags             );}
    /**
     * The live list is returned, not a copy.
     */
    public final List<Placement> getMoves      ()              {return(moves             );}
    
    // The board is always 9x9; the argument is not used.
    public Sudoku(int size) {
        this.size = 9;
        boxSize = (int) Math.sqrt(9);
        
        grid = new Candidates[9][9];
        for (int i = 0; i < 9; i++)
        for (int j = 0; j < 9; j++) {
            // (1<<9)-1 = 511 sets all nine bits, so every cell starts with all candidates open.
            grid[i][j] = Candidates.of((1<<this.size)-1);
        }
    }
    
    /**
     * The grid stays null until parse or load sets it up.
     */
    public Sudoku() {
    }
}
