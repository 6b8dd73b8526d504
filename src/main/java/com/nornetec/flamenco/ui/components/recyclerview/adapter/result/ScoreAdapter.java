/*
 * Feeds a list of benchmark result cards to a RecyclerView, with one ScoreDetailsVH per entry and
 * the same click listener given to every holder. The list is kept by reference, so changes the
 * caller makes show only after it notifies this adapter.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nornetec.flamenco.model.result.cardinfo.BenchmarkResultCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;

import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreDetailsVH> {

    @NonNull private final List<BenchmarkResultCardInfo> scores;
    @NonNull private final ItemClickListener<BenchmarkResultCardInfo> listener;

    public ScoreAdapter(@NonNull List<BenchmarkResultCardInfo> scores, @NonNull ItemClickListener<BenchmarkResultCardInfo> listener) {
        this.scores = scores;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScoreDetailsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false selects the interactive card layout, so the info, card and share clicks
        // are wired in bindData.
        return new ScoreDetailsVH(parent, listener, false);
    }

    @Override
    public void onBindViewHolder(ScoreDetailsVH holder, int position) {
        holder.bindData(scores.get(position), position);
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }
}
