/*
 * Binds one prepared day of the Ramadan timetable to each row: Gregorian date, Islamic date,
 * sahoor and aftar times and a row number, all as ready-made strings. The adapter only copies them
 * into five text views and does no formatting or calculation. CalcenderFragment builds the list
 * and hands it over once all 30 entries are in place, so rows follow the list's order.
 * onViewRecycled blanks a row when it leaves the screen, and onBindViewHolder fills all five
 * fields again before the row is reused.
 */
package com.evvivan.ramadan.calendar.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.models.RamandanListDataProvider;

import java.util.ArrayList;

public class RamadanRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RamandanListDataProvider> arrayList;
    private Context context;

    public RamadanRecyclerViewAdapter(Context context, ArrayList<RamandanListDataProvider> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ramadan, parent, false);
        return new RamadanListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RamandanListDataProvider ramadanList = arrayList.get(position);
        RamadanListViewHolder ramadanListViewHolder = (RamadanListViewHolder) holder;
        ramadanListViewHolder.gregorianDate.setText(ramadanList.getGregorianDate());
        ramadanListViewHolder.islamicDate.setText(ramadanList.getIslamicDate());
        ramadanListViewHolder.sahoorTime.setText(ramadanList.getSahoorTime());
        ramadanListViewHolder.aftarTime.setText(ramadanList.getAftarTime());
        // The row number arrives as text, because CalcenderFragment builds it with
        // String.valueOf(i + 1); index 0 therefore shows "1".
        ramadanListViewHolder.positionView.setText(ramadanList.getPosition());

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // onCreateViewHolder creates only RamadanListViewHolder, so this cast holds for every
        // holder the adapter receives.
        RamadanListViewHolder ramadanListViewHolder = (RamadanListViewHolder) holder;
        // Setting null empties the text views, so a holder waiting in the recycled pool keeps no
        // earlier day's dates or times; the next bind writes all five again.
        ramadanListViewHolder.gregorianDate.setText(null);
        ramadanListViewHolder.islamicDate.setText(null);
        ramadanListViewHolder.sahoorTime.setText(null);
        ramadanListViewHolder.aftarTime.setText(null);
        ramadanListViewHolder.positionView.setText(null);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class RamadanListViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        TextView gregorianDate, aftarTime, islamicDate, sahoorTime,positionView;

        /**
         * The five text views are looked up once per inflated row, so binding only has to set
         * text.
         */
        private RamadanListViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            gregorianDate = itemView.findViewById(R.id.gregorian_calendar);
            islamicDate = itemView.findViewById(R.id.islamic_calendar);
            sahoorTime = itemView.findViewById(R.id.sahoor);
            aftarTime = itemView.findViewById(R.id.aftar);
            positionView = itemView.findViewById(R.id.list_postion);
        }
    }
}
