/*
 * Application class that defers entirely to MultiDexApplication and adds no startup work of its
 * own.
 */
package de.peldatec.sudoku;

import androidx.multidex.MultiDexApplication;

/**
 * The Sudoku application class
 * 
 */
public class SudokuApplication extends MultiDexApplication {

    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
