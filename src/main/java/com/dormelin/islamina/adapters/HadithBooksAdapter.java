/*
 * The ViewHolder finds the title and Urdu views and sets the typeface on both once. Binding then
 * only copies the two strings from the book at that position. A tap reports the holder's live
 * adapter position to the caller's callback.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.HadithBook;

import java.util.List;

/**
 * Grid cells of the hadith books, in the list's order: title and Urdu title in the given typeface
 * over a placeholder book image. A tap reports the cell's position.
 */
public class HadithBooksAdapter extends RecyclerView.Adapter<HadithBooksAdapter.ViewHolder> {
    Context context;
    List<HadithBook> books;
    /**
     * Called without a null check, so it must not be null.
     */
    IItemClickedPosition itemClickedPosition;
    Typeface typeface;

    public HadithBooksAdapter(Context context, List<HadithBook> books, IItemClickedPosition itemClickedPosition, Typeface typeface) {
        this.context = context;
        this.books = books;
        this.itemClickedPosition = itemClickedPosition;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_hadith_book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both strings come from the same book at this position. The book image is the layout's
        // own and is not set here.
        holder.tvTitle.setText(books.get(position).getTitle());
        holder.tvUrdu.setText(books.get(position).getUrdu());
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return books == null ? 0 : books.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvUrdu;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.s5_tvBookTitle);
            tvUrdu = itemView.findViewById(R.id.s5_tvBookUrdu);
            // Both lines share the one typeface, set once per holder.
            tvTitle.setTypeface(typeface);
            tvUrdu.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are read at tap time. A tap with no position (-1), such as during
                    // a pending layout, is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
