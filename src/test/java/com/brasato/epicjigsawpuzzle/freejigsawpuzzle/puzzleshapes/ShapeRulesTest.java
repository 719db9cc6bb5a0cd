/*
 * Plain JUnit, with no Android runtime. Shapes for a 4x5 grid must come back in row-major order.
 * Each outer edge must be flat (0), and each inner edge must be ±1, the opposite of the edge it
 * meets.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.puzzleshapes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class ShapeRulesTest {

    @Test
    public void neighbouringTabsInterlockAndTheBorderIsFlat() {
        int rows = 4;
        int cols = 5;
        // Nulls for the first and last constructor arguments show that getRandomShapes does not
        // need them.
        List<PieceShape> shapes = new Shape_Seven_Random(null, rows, cols, null).getRandomShapes(rows, cols);

        assertEquals(rows * cols, shapes.size());
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Row-major index: row 1, col 2 in a 5-column grid gives 1*5+2 = 7.
                PieceShape piece = shapes.get(row * cols + col);
                if (col == cols - 1) {
                    assertEquals(0, piece.rightTab);
                } else {
                    assertEquals(1, Math.abs(piece.rightTab));
                    // The right neighbour's leftTab must be the negation, so a rightTab of 1 meets
                    // a leftTab of -1.
                    assertEquals(-piece.rightTab, shapes.get(row * cols + col + 1).leftTab);
                }
                if (row == rows - 1) {
                    assertEquals(0, piece.bottomTab);
                } else {
                    assertEquals(1, Math.abs(piece.bottomTab));
                    // Vertically the same holds: the piece below, at index (row+1)*cols+col, has a
                    // topTab opposite to this bottomTab.
                    assertEquals(-piece.bottomTab, shapes.get((row + 1) * cols + col).topTab);
                }
                if (col == 0) {
                    assertEquals(0, piece.leftTab);
                }
                if (row == 0) {
                    assertEquals(0, piece.topTab);
                }
            }
        }
    }
}
