/*
 * Binds a list of PuzzlePiece objects to RecyclerView cells, each showing the piece's original
 * bitmap with the piece's own position stored as a string tag on the image. A cell fades in over
 * one second the first time it is bound at a position beyond every earlier animated one.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;

import java.util.ArrayList;

public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PieceViewHolder> {
    private ArrayList<PuzzlePiece> piecesModelList;
    Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public PuzzleAdapter(Context context, ArrayList<PuzzlePiece> piecesModelList) {
        this.context = context;
        this.piecesModelList = piecesModelList;
    }

    @Override
    public PieceViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        //Inflating the layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_item, parent, false);

        //Creating Holder
        return new PieceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PieceViewHolder holder, int position) {
        holder.imageView.setImageBitmap(piecesModelList.get(position).getOriginalResource());
        // The tag records the piece's getPosition value, not the adapter position.
        holder.imageView.setTag(piecesModelList.get(position).getPosition() + "");
        setAnimation(holder.imageView, position);
    }

    @Override
    public int getItemCount() {
        return piecesModelList.size();
    }

    public class PieceViewHolder extends RecyclerView.ViewHolder
    {
        int posisi;
        ImageView imageView;

        public PieceViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animation.setDuration(1000);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
