/*
 * Shows a numbered list of dua topics and opens a detail screen for the tapped one. The adapter
 * and each view holder keep the same list reference. onBindViewHolder fills a row from the list at
 * its position. onClick reads the full entry from that same list at the holder's current adapter
 * position and passes its five text fields to DetailDua as intent extras.
 */
package com.evvivan.ramadan.calendar.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.models.DuaDataProvider;
import com.evvivan.ramadan.calendar.views.activities.DetailDua;

import java.util.ArrayList;

public class RamadanDuaRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DuaDataProvider> arrayList;
    private Context mContext;

    public RamadanDuaRecyclerViewAdapter(ArrayList<DuaDataProvider> arrayList, Context mContext) {
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dua_viewholder, parent, false);
        // The holder gets the adapter's context rather than the parent's, because onClick starts
        // an activity with it; DuaFragment passes its activity here.
        return new DuaViewHolder(view, mContext, arrayList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DuaDataProvider duaDataProvider = arrayList.get(position);
        DuaViewHolder duaViewHolder = (DuaViewHolder) holder;

        // The shown number is the row position plus one, not a value from the data, so row 0 shows
        // "1". String.valueOf is needed because setText with an int would be read as a string
        // resource id.
        duaViewHolder.duaID.setText(String.valueOf(position + 1));
        duaViewHolder.topicName.setText(duaDataProvider.getDuaTopic());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class DuaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        TextView duaID, topicName;
        ArrayList<DuaDataProvider> arrayList;

        private DuaViewHolder(@NonNull View itemView, Context context, ArrayList<DuaDataProvider> arrayList) {
            super(itemView);
            this.context = context;
            this.arrayList = arrayList;
            duaID = itemView.findViewById(R.id.dua_no);
            topicName = itemView.findViewById(R.id.topic_name);

            // The whole row is the click target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current place in the adapter, so a holder reused
            // for another row looks up the entry it now shows.
            int position = getAdapterPosition();
            DuaDataProvider duaDataProvider = arrayList.get(position);

            Intent intent = new Intent(context, DetailDua.class);
            // DetailDua must read these exact key strings, including "translationkey" with its
            // lower-case k.
            intent.putExtra("topicKey", duaDataProvider.getDuaTopic());
            intent.putExtra("duaKey", duaDataProvider.getDua());
            intent.putExtra("transliterationKey", duaDataProvider.getTransliteration());
            intent.putExtra("translationkey", duaDataProvider.getTranslation());
            intent.putExtra("referenceKey", duaDataProvider.getReference());
            context.startActivity(intent);
        }
    }
}
