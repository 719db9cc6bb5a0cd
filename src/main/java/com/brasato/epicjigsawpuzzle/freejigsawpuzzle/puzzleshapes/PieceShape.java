/*
 * Tab value per side of one piece: 0 for a flat border edge, 1 for a bump outward, -1 for a notch
 * inward, as Shape_Seven_Random draws them.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.puzzleshapes;

public class PieceShape {

    int topTab;
    int rightTab;
    int bottomTab;
    int leftTab;

    public PieceShape(int top, int right, int bottom, int left) {
        this.topTab = top;
        this.rightTab = right;
        this.bottomTab = bottom;
        this.leftTab = left;
    }

}
