package app.sudoku;

import java.util.Random;

public final class SudokuGenerator {

    private PuzzleValidator validator = null;
    private SudokuSolver solver = null;

    /**
     * Returns "9:" followed by the solved board; each given digit is followed by '*'.
     */
    public final synchronized String formatSolution(String s) {
        StringBuilder sb = new StringBuilder();
        // The output always starts with "9:", even when no cell is written.
        sb.append("9").append(":");
        // Created lazily and reused between calls.
        if (solver == null) {
            solver = new SudokuSolver(this);
        }
        // Newlines are removed before solving, so positions count only board characters.
        s = s.replace("\n", "");
        int i = 0;
        String solved = solver.solve(s);
        for (int j = 0; j < s.length(); j++) {
            char c = s.charAt(j);
            // A '.' is an empty cell and takes the next solved digit. Characters other than '.'
            // and '1' to '9' are dropped from the output.
            if (c == '.') {
                sb.append(solved.charAt(i++));
            } else if (c >= '1' && c <= '9') {
                sb.append(c).append('*');
                // Given digits also move past their solved position, so i stays aligned with the
                // board.
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns a generated puzzle whose rating lies strictly between minRating and maxRating, or
     * null if none is found.
     */
    public final synchronized String generatePuzzleInRange(int minRating, int maxRating) {
        int batchSize = 5;
        Random rand = new Random();

        int nTries = 1;
        // nTries runs from 1 to 499, so at most 499 batches of five puzzles are tried.
        while (nTries++ < 500) {
            if (validator == null) {
                validator = new PuzzleValidator(this);
            }
            String[] batch = validator.generateBatch(Math.abs(rand.nextLong()));
            for (int i = 0; i < batchSize; i++) {
                String s = batch[i];
                if (validator == null) {
                    validator = new PuzzleValidator(this);
                }
                long rating = validator.rate(s.replace("\n", "").trim());
                // Both bounds are exclusive. A rating equal to minRating or maxRating is rejected.
                if (rating > minRating && rating < maxRating) {
                    return s;
                }
            }
        }
        return null;
    }
}
