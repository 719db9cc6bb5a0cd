package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One jigsaw piece on the board. xCoord and yCoord are the margins of its slot in the board
 * layout; canMove stays true until the piece snaps into that slot.
 */
public class PuzzlePiece extends ImageView {
    public int xCoord;
    public int yCoord;
    public int pieceWidth;
    public int pieceHeight;
    public boolean canMove = true;
    public boolean enable = true;
    private Bitmap originalResource;
    private int position;

    public PuzzlePiece(Context context) {
        super(context);
    }

    /**
     * The piece bitmap that the side tray shows.
     */
    public Bitmap getOriginalResource() {
        return originalResource;
    }

    public void setOriginalResource(Bitmap originalResource) {
        this.originalResource = originalResource;
    }

    /**
     * Index of the piece in split order, row * cols + col.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
