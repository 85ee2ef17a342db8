/*
 * onBindViewHolder splits each record on "@@@" when the row is bound and puts the three parts into
 * the label, number and Arabic label views. The ViewHolder finds those views once, and a tap
 * reports the holder's live adapter position to the callback.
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
 * Rows of hadith numbers. Each record is "label@@@number@@@arabicLabel", shown in that order. A
 * tap reports the row's position.
 */
public class HadithNumbersAdapter extends RecyclerView.Adapter<HadithNumbersAdapter.ViewHolder> {
    Context context;
    List<String> numbers;
    /**
     * Called without a null check, so it must not be null.
     */
    IItemClickedPosition itemClickedPosition;

    public HadithNumbersAdapter(Context context, List<String> numbers, IItemClickedPosition itemClickedPosition) {
        this.context = context;
        this.numbers = numbers;
        this.itemClickedPosition = itemClickedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s5_row_hadith_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each record needs three fields. For example, "Hadith@@@12@@@x" gives "Hadith", "12" and
        // "x". Because String.split drops trailing empty strings, "Hadith@@@12@@@" yields two
        // parts, and parts[2] then throws.
        String[] parts = numbers.get(position).split("@@@");
        holder.tvLabel.setText(parts[0]);
        holder.tvNumber.setText(parts[1]);
        holder.tvLabelArabic.setText(parts[2]);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return numbers == null ? 0 : numbers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel, tvNumber, tvLabelArabic;

        ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.s5_tvNumberLabel);
            tvNumber = itemView.findViewById(R.id.s5_tvNumber);
            tvLabelArabic = itemView.findViewById(R.id.s5_tvNumberLabelArabic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no position (-1), such as during a pending layout, is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemClickedPosition.performAction(getAdapterPosition());
                }
            });
        }
    }
}
