/*
 * Lists sub-scores as rows of name and score, one row per SubScoreVM in the given list, which the
 * adapter keeps without copying.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.SubScoreVM;

import java.util.List;

public class UserSingleResultAdapter extends RecyclerView.Adapter<UserSingleResultAdapter.ViewHolder> {

    private final List<SubScoreVM> results;

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvScore;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.flm_tv_result_name);
            tvScore = itemView.findViewById(R.id.flm_tv_bar_score);
        }
    }

    public UserSingleResultAdapter(List<SubScoreVM> results) {
        this.results = results;
    }

    @Override
    public UserSingleResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserSingleResultAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flm_item_user_single_result, parent, false));
    }

    @Override
    public void onBindViewHolder(UserSingleResultAdapter.ViewHolder holder, int position) {
        SubScoreVM result = results.get(position);
        // A null entry leaves the recycled row's earlier text in place.
        if (result != null) {
            holder.tvName.setText(result.getName());
            // Capped results show a fixed max label instead of a number.
            if (result.isCapped()) {
               holder.tvScore.setText(R.string.flm_max);
            } else {
               holder.tvScore.setText(result.getScoreFormatted(false,false));
            }
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

}
