/*
 * onBindViewHolder splits each chapter record on "@@@" when the row is bound and shows only its
 * first three fields. The other fields travel in the same string, but this adapter does not read
 * them. The ViewHolder finds the three views once, and a tap reports the holder's live adapter
 * position.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;

import java.util.List;

/**
 * Rows of a book's chapters. Each record is a DataChapters string
 * "number@@@title@@@urduTitle@@@arabicTitle@@@chapterId@@@hadithCount@@@start"; the row shows the
 * number, the title and the Urdu title. A tap reports the row's position.
 */
public class HadithChaptersAdapter extends RecyclerView.Adapter<HadithChaptersAdapter.ViewHolder> {
    Context context;
    List<String> chapters;
    /**
     * Called without a null check, so it must not be null.
     */
    IItemClickedPosition itemClickedPosition;

    public HadithChaptersAdapter(Context context, List<String> chapters, IItemClickedPosition itemClickedPosition) {
        this.context = context;
        this.chapters = chapters;
        this.itemClickedPosition = itemClickedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_hadith_chapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each record needs at least three fields. For example,
        // "3@@@Faith@@@Iman@@@x@@@12@@@50@@@1" gives "3", "Faith" and "Iman". Because String.split
        // drops trailing empty strings, "3@@@Faith@@@" yields only two parts, and parts[2] then
        // throws.
        String[] parts = chapters.get(position).split("@@@");
        holder.tvNo.setText(parts[0]);
        holder.tvTitle.setText(parts[1]);
        holder.tvUrdu.setText(parts[2]);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return chapters == null ? 0 : chapters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNo, tvTitle, tvUrdu;

        ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.s5_tvChapterNo);
            tvTitle = itemView.findViewById(R.id.s5_tvChapterTitle);
            tvUrdu = itemView.findViewById(R.id.s5_tvChapterUrdu);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps with no position (-1) are dropped. Otherwise the position indexes the
                    // same chapter list the caller keeps.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
