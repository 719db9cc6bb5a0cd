/*
 * Cuts the picture shown in an ImageView into a rows-by-cols grid of jigsaw pieces with random tab
 * directions. splitImage measures where the bitmap is drawn inside the view, rescales it to that
 * size, crops it to the visible area and asks getRandomShapes for matching edges. For each cell it
 * then cuts a rectangle widened by margins to hold the tabs, traces the piece outline as a path
 * and masks the image to it. Finally it swaps the view's picture for a grayscale copy of the
 * original. The view must already be laid out and hold a BitmapDrawable when splitImage runs.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.puzzleshapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;

import java.util.ArrayList;
import java.util.List;

public class Shape_Seven_Random {
    public Context context;
    public int piecesNumber;
    /**
     * Static, so the grid size is shared by every instance: constructing another
     * Shape_Seven_Random changes rows and cols for all of them, and splitImage reads whichever
     * values were set last.
     */
    static int rows;
    static int cols;
    ImageView imageView;


    //Takes the image view to split and the grid size in rows and cols
    public Shape_Seven_Random(Context context, int NumRows, int NumCols,
                     ImageView image) {
        this.context = context;
        cols = NumCols;
        rows = NumRows;
        this.imageView = image;
    }


    public ArrayList<PuzzlePiece> splitImage() {
        piecesNumber = rows * cols;

        ArrayList<PuzzlePiece> puzzlePieces = new ArrayList<>(piecesNumber);
        // The cast throws ClassCastException unless the view holds a BitmapDrawable; this is the
        // full-size source bitmap, not the scaled one.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        int[] dimensions = getBitmapPositionInsideImageView(imageView);
        int scaledBitmapLeft = dimensions[0];
        int scaledBitmapTop = dimensions[1];
        int scaledBitmapWidth = dimensions[2];
        int scaledBitmapHeight = dimensions[3];

        // The displayed image is centered, so the same offset lies on both sides. Example: an
        // 800x600 drawable at scale 1.5 shows as 1200x900 in a 1000x900 view, giving left -100, so
        // the crop keeps a 1000x900 region starting 100 px in.
        int croppedImageWidth = scaledBitmapWidth - 2 * Math.abs(scaledBitmapLeft);
        int croppedImageHeight = scaledBitmapHeight - 2 * Math.abs(scaledBitmapTop);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledBitmapWidth, scaledBitmapHeight, true);
        Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, Math.abs(scaledBitmapLeft), Math.abs(scaledBitmapTop), croppedImageWidth, croppedImageHeight);


        // Calculate the width of each piece according to the bitmap size
        // divided by the cols
        int pieceWidth = croppedImageWidth / cols;
        // Calculate the height of each piece according to the bitmap size
        // divided by the rows
        int pieceHeight = croppedImageHeight / rows;

        // Shapes are stored row by row, so cell (row, col) sits at row * cols + col, and touching
        // edges of neighbours already carry opposite signs.
        List<PieceShape> shape = getRandomShapes(rows, cols);

        // Piece sizes were rounded down, so a 1000 px crop split into 3 columns gives 333 px
        // pieces and its last pixel column is never covered.
        int yCoord = 0;
        for (int row = 0; row < rows; row++) {
            int xCoord = 0;
            for (int col = 0; col < cols; col++) {
                int t = shape.get((row * cols) + col).topTab;
                int r = shape.get((row * cols) + col).rightTab;
                int b = shape.get((row * cols) + col).bottomTab;
                int l = shape.get((row * cols) + col).leftTab;

                // Margins widen the cut rectangle beyond the cell so outward tabs have room. They
                // stay 0 on the grid's outer sides, which keeps the rectangle inside
                // croppedBitmap; Bitmap.createBitmap throws IllegalArgumentException if it reaches
                // past the source.
                int marginLeft = 0;
                int marginTop = 0;
                int marginRight = 0;
                int marginBottom = 0;

                // The left margin is half a piece width when either horizontal tab is 1, otherwise
                // 0.
                if (col > 0) {
                    if (l == 1 && r == 1) {
                        marginLeft = pieceWidth/2;
                    } else if (l == -1 && r == -1) {
                        marginLeft = 0;
                    } else if (r == 1 || l == 1) {
                        marginLeft = pieceWidth/2;
                    }
                }

                // The height is divided before doubling, so a 201 px piece gets 100 rather than
                // 100.5; with only one of top and bottom at 1 the margin is a third of the height.
                if (row > 0) {
                    if (t == 1 && b == 1) {
                        marginTop = (pieceHeight/4)*2;
                    } else if (t == -1 && b == -1) {
                        marginTop = 0;
                    } else if (b == 1 || t == 1) {
                        marginTop = pieceHeight/3;
                    }
                }

                // marginRight keeps half a width only when r is 1 and l is not; every path below
                // replaces the bottom default.
                marginRight = pieceWidth/2;
                marginBottom = pieceHeight/4;

                if (col == cols - 1) {
                    marginRight = 0;
                } else {
                    if (l == 1 && r == 1) {
                        marginRight = (pieceWidth*2)/5;
                    }else if (r == -1) {
                        marginRight = 0;
                    }
                }
                // Away from the last row b is always 1 or -1, so every branch except b == -1 gives
                // a third of the height.
                if (row == rows - 1) {
                    marginBottom = 0;
                }
                else {
                    if (t == 1 && b == 1) {
                        marginBottom = pieceHeight/3;
                    }else if (b == -1) {
                        marginBottom = 0;
                    } else if(t==1){
                        marginBottom = pieceHeight/3;
                    }
                    else {
                        marginBottom = pieceHeight/3;
                    }
                }

                // Example with pieceWidth 300 and pieceHeight 200, interior cell with t=1, r=-1,
                // b=1, l=1: margins are left 150, top 100, right 0, bottom 66, so a 450x366
                // rectangle is cut starting 150 px left of and 100 px above the cell's corner.
                int pieceX = xCoord - marginLeft;
                int pieceY = yCoord - marginTop;
                int pieceWidth2 = pieceWidth + marginLeft + marginRight;
                int pieceHeight2 = pieceHeight + marginTop + marginBottom;
                Bitmap pieceBitmap = Bitmap.createBitmap(croppedBitmap, pieceX,
                        pieceY, pieceWidth2, pieceHeight2);
                PuzzlePiece piece = new PuzzlePiece(context);
                piece.setImageBitmap(pieceBitmap);
                piece.xCoord = pieceX + imageView.getLeft();
                piece.yCoord = pieceY + imageView.getTop();
                piece.pieceWidth = pieceWidth2;
                piece.pieceHeight = pieceHeight2;

                Bitmap output = Bitmap.createBitmap(pieceWidth2, pieceHeight2, Bitmap.Config.ARGB_8888);

                // One edge's tab as six cubic segments on a 0-100 scale along the edge. The y
                // values reach -30, so the bump extends 30% of the piece height, for example 60 px
                // on a 200 px tall piece, which the top and bottom margins leave room for.
                int[][] coordinate = {{0, 0, 35, 0, 37, 0},
                        {37, 0, 40, 0, 38, -10},
                        {38, -10, 20, -30, 50, -30},
                        {50, -30, 80, -30, 62, -10},
                        {62, -10, 60, 0, 63, 0},
                        {63, 0, 65, 0, 100, 0}
                };

                Canvas canvas = new Canvas(output);

                Path path = new Path();

                float scaleX = (float) (pieceWidth / 100.0);
                float scaleY = (float) (pieceHeight / 100.0);
                // The path goes clockwise around the cell inside the margins: top edge rightward
                // from here, right edge downward from innerPoint2, bottom edge leftward from
                // outerPoint, left edge upward back to the start; each edge's table ends at 100,
                // which lands on the next corner.
                Point innerPoint1 = new Point(marginLeft, marginTop);
                path.moveTo(innerPoint1.x, innerPoint1.y);

                Point innerPoint2 = new Point(pieceBitmap.getWidth() - marginRight, innerPoint1.y+0);
                Point outerPoint = new Point(pieceBitmap.getWidth() - marginRight, pieceBitmap.getHeight() - marginBottom);
                Point innerPoint4 = new Point(innerPoint1.x , pieceBitmap.getHeight() - marginBottom);

                // t scales the table's depth: with t = 1 the -30 peak rises above the top edge,
                // with -1 it dips into the piece, and 0 leaves a straight line.
                for (int i = 0; i < 6; i++) {
                    path.cubicTo(
                            innerPoint1.x + (coordinate[i][0] * scaleX),
                            innerPoint1.y + (coordinate[i][1] * t * scaleY),
                            innerPoint1.x + (coordinate[i][2] * scaleX),
                            innerPoint1.y + (coordinate[i][3] * t * scaleY),
                            innerPoint1.x + (coordinate[i][4] * scaleX),
                            innerPoint1.y +(coordinate[i][5] * t * scaleY)
                    );
                }
                // The table's columns are swapped so the edge runs down the piece; both offsets
                // use scaleY, and -r turns the negative depth into a bump to the right when r is
                // 1.
                for (int i = 0; i < 6; i++) {
                    path.cubicTo(
                            innerPoint2.x + -r * coordinate[i][1] * scaleY,
                            innerPoint2.y + coordinate[i][0] * scaleY,
                            innerPoint2.x + -r * coordinate[i][3] * scaleY,
                            innerPoint2.y + coordinate[i][2] * scaleY,
                            innerPoint2.x + -r * coordinate[i][5]* scaleY,
                            innerPoint2.y + coordinate[i][4] * scaleY
                    );

                }
                // Subtracting from outerPoint mirrors the top edge, so b = 1 pushes the bump below
                // the cell.
                for (int i = 0; i < 6; i++) {
                    path.cubicTo(
                            outerPoint.x - (coordinate[i][0] * scaleX),
                            outerPoint.y - (coordinate[i][1] * b * scaleY),
                            outerPoint.x - (coordinate[i][2] * scaleX),
                            outerPoint.y - (coordinate[i][3] * b * scaleY),
                            outerPoint.x - (coordinate[i][4] * scaleX),
                            outerPoint.y - (coordinate[i][5] * b * scaleY)
                    );
                }

                // The depth term works out to innerPoint4.x + l * depth, so with the table's
                // negative depth l = 1 bulges left of the cell.
                for (int i = 0; i < 6; i++) {
                    path.cubicTo(
                            innerPoint4.x - -l * coordinate[i][1] * scaleY,
                            innerPoint4.y - coordinate[i][0] * scaleY,
                            innerPoint4.x - -l * coordinate[i][3] * scaleY,
                            innerPoint4.y - coordinate[i][2] * scaleY,
                            innerPoint4.x - -l * coordinate[i][5]* scaleY,
                            innerPoint4.y - coordinate[i][4] * scaleY
                    );
                }

                Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintFill.setColor(Color.WHITE);
                paintFill.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paintFill);

                Paint paintClip = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawPath(path, paintClip);
                // SRC_IN keeps source pixels only where the canvas already has alpha, so
                // pieceBitmap shows through the filled outline and everything outside stays
                // transparent.
                paintClip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(pieceBitmap, 0, 0, paintClip);

                // A 1 px light-gray stroke along the same path, with an 8 px white blur around it,
                // draws the piece border.
                Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintStroke.setColor(Color.LTGRAY);
                paintStroke.setStyle(Paint.Style.STROKE);
                paintStroke.setStrokeWidth(1.0f);
                paintStroke.setShadowLayer(8.0f, 0.0f, 0.0f, Color.WHITE);
                canvas.drawPath(path, paintStroke);

                piece.setImageBitmap(output);
                piece.setOriginalResource(output);
                // Position is the row-major index, e.g. row 1, column 2 of a 3-column grid gives
                // 5.
                piece.setPosition((row * cols + col));
                puzzlePieces.add(piece);
                xCoord += pieceWidth;
            }
            yCoord += pieceHeight;
        }
        Bitmap gray = toBlackAndWhite(bitmap);
        imageView.setImageBitmap(gray);
        return puzzlePieces;
    }


    /**
     * Two passes: the first gives each piece 1 on every side except 0 on sides lying on the grid
     * border; the second picks a random right and bottom tab for each inner edge and sets the
     * neighbour's matching side to its negation, e.g. right 1 becomes left -1 on the next cell.
     */
    public List getRandomShapes(int rows, int cols){

        List<PieceShape> shapes = new ArrayList<>();

        for(int i = 0; i<rows; i++){
            for(int j=0; j<cols; j++) {
                int top = 1, bottom = 1, left = 1, right = 1;
                if(i==0){
                    top = 0;
                }
                if(j == 0){
                    left = 0;
                }
                if(i == rows -1){
                    bottom = 0;
                }
                if(j == cols-1){
                    right = 0;
                }
                shapes.add((i*cols)+j, new PieceShape(top,right,bottom,left));
            }
        }

        for(int i = 0; i<rows; i++){
            for(int j=0; j<cols; j++) {
                boolean connectRight = true, connectBottom = true;
                if(j==cols-1){
                    connectRight = false;
                }
                if(i==rows-1){
                    connectBottom = false;
                }
                // Cells are visited in row-major order, so rebuilding this cell keeps the left and
                // top that earlier cells already set; only its own right and bottom change.
                if (j < cols - 1) {
                    shapes.set((i * cols) + j, new PieceShape(shapes.get((i * cols) + j).topTab, getRandomTabValue(), shapes.get((i * cols) + j).bottomTab, shapes.get((i * cols) + j).leftTab));
                }
                if(connectRight){
                    shapes.set((i*cols)+(j+1), new PieceShape(
                            shapes.get((i*cols)+(j+1)).topTab,
                            shapes.get((i*cols)+(j+1)).rightTab,
                            shapes.get((i*cols)+(j+1)).bottomTab,
                            shapes.get((i * cols) + j).rightTab * -1
                    ));
                }
                if (i < rows - 1) {
                    shapes.set((i * cols) + j, new PieceShape(shapes.get((i * cols) + j).topTab, shapes.get((i * cols) + j).rightTab, getRandomTabValue(), shapes.get((i * cols) + j).leftTab));
                }
                if(connectBottom){
                    shapes.set(((i+1)*cols)+j, new PieceShape(
                            shapes.get((i*cols)+j).bottomTab * -1,
                            shapes.get(((i+1)*cols)+j).rightTab,
                            shapes.get(((i+1)*cols)+j).bottomTab,
                            shapes.get(((i+1)*cols)+j).leftTab
                    ));
                }
            }
        }
        return shapes;
    }

    /**
     * Math.random() * 2 floors to 0 or 1, so (-1) raised to it returns 1 or -1 with equal odds.
     */
    int getRandomTabValue() {
        return (int) Math.pow(-1, Math.floor(Math.random() * 2));
    }


    /**
     * Returns {left, top, width, height} of the drawable as displayed: width and height are the
     * intrinsic size times the image matrix's scale, rounded, and left and top assume a centered
     * image, going negative when it overflows the view; a missing view or drawable gives all
     * zeros.
     */
    private int[] getBitmapPositionInsideImageView(ImageView imageView){
        int[] ret = new int[4];

        if (imageView == null || imageView.getDrawable() == null)
            return ret;

        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);

        final float scaleX = f[Matrix.MSCALE_X];
        final float scaleY = f[Matrix.MSCALE_Y];

        final Drawable d = imageView.getDrawable();
        final int origW = d.getIntrinsicWidth();
        final int origH = d.getIntrinsicHeight();

        final int actW = Math.round(origW * scaleX);
        final int actH = Math.round(origH * scaleY);

        ret[2] = actW;
        ret[3] = actH;

        int imgViewW = imageView.getWidth();
        int imgViewH = imageView.getHeight();

        int top = (imgViewH - actH)/2;
        int left = (imgViewW - actW)/2;

        ret[0] = left;
        ret[1] = top;

        return ret;
    }


    /**
     * Saturation 0 turns each pixel to gray; the result is a new ARGB_8888 bitmap of src's size,
     * and src itself is not changed.
     */
    public static Bitmap toBlackAndWhite(Bitmap src) {
        int width, height;
        height = src.getHeight();
        width = src.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(src, 0, 0, paint);
        return bmpGrayscale;
    }

}
