/*
 * Shows a flat list of SubScoreVM rows and picks a layout for each row from its Level. The list is
 * created here and exposed through getScores, so callers such as ScoreDetailsVH edit it in place
 * and then call notifyDataSetChanged. Binding sets the score text (or the max text when capped),
 * resizes highlighted scores by text length, and labels each row with its name plus an italic
 * bracketed unit when one exists.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscoreAdapter extends RecyclerView.Adapter<SubscoreAdapter.ViewHolder> {
    /**
     * Created once and never replaced, so a list obtained from getScores stays valid across binds.
     */
    @NonNull private final List<SubScoreVM> scores = new ArrayList<>();
    /**
     * The no-argument constructor leaves this null, and then rows get no click listener.
     */
    @Nullable private final ItemClickListener<SubScoreVM> listener;

    public SubscoreAdapter() {
        this.listener = null;
    }

    public SubscoreAdapter(@Nullable ItemClickListener<SubScoreVM> listener) {
        this.listener = listener;
    }

    @NonNull
    public List<SubScoreVM> getScores() {
        return scores;
    }

    @NonNull
    @Override
    public SubscoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 marks no match, so a view type outside the four Level ordinals throws.
        int layoutId = 0;
        if (viewType == SubScoreVM.Level.HIGHLIGHTED.ordinal()) {
            layoutId = R.layout.flm_item_score_details_subscore_highlighted;
        } else if (viewType == SubScoreVM.Level.MAIN.ordinal()) {
            layoutId = R.layout.flm_item_score_details_subscore_main;
        } else if (viewType == SubScoreVM.Level.SUB_MAIN.ordinal()) {
            layoutId = R.layout.flm_item_score_details_subscore_sub_main;
        } else if (viewType == SubScoreVM.Level.DEPENDENCY.ordinal()) {
            layoutId = R.layout.flm_item_score_details_subscore_dependency;
        }
        if (layoutId > 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new ViewHolder(view);
        } else {
            throw new IllegalArgumentException("View type is not valid");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubscoreAdapter.ViewHolder holder, int position) {
        Context ctx = holder.itemView.getContext();

        SubScoreVM score = scores.get(position);

        // Results using the simple-percentage formatter carry their unit inside the score text, so
        // their label gets no bracketed unit.
        boolean isFittingTest = "SIMPLE_PERCENTAGE".equals(score.getResultType().getFormatterKey());
        // A capped row shows a fixed max string in place of its number.
        if (score.isCapped()) {
            holder.tvScore.setText(R.string.flm_max);
        } else if (isFittingTest) {
            holder.tvScore.setText(score.getScoreFormatted(true, false));
        } else {
            holder.tvScore.setText(score.getScoreFormatted(false, false));
        }

        // Only highlighted rows are resized, by character count: up to 6 gives 34, 8 gives 28, 12
        // gives 24, and 15 or more gives 20.
        if (getItemViewType(position) == SubScoreVM.Level.HIGHLIGHTED.ordinal()) {
            int charCount = holder.tvScore.getText().length();
            if (charCount > 14) {
                holder.tvScore.setTextSize(20);
            } else if (charCount > 10) {
                holder.tvScore.setTextSize(24);
            } else if (charCount > 6) {
                holder.tvScore.setTextSize(28);
            } else {
                holder.tvScore.setTextSize(34);
            }
        }

        CharSequence unit = score.getUnitOfMeasure();
        // The unit is italicised inside the name-and-unit template only when it is non-empty and
        // the row is not percentage style.
        if (!StringUtils.isEmptyOrNull(unit) && !isFittingTest) {
            String formattedUnit = ctx.getString(R.string.flm_formatter_unit_in_brackets, unit);
            SpannableStringBuilder msg = SpanUtils.applyTo(ctx.getString(R.string.flm_formatter_name_and_unit_in_brackets_placeholders, score.getName(), formattedUnit))
                    .italicStyle(formattedUnit)
                    .build();
            holder.tvLabel.setText(msg);
        } else {
            holder.tvLabel.setText(score.getName());
        }

        if (listener != null) {
            // The listener gets the position at click time but the score captured at bind time.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), score));
        }
    }

    /**
     * Shows the row's name as the title and its additionalInfo as the message.
     */
    private void showInfoDialog(ViewHolder holder, SubScoreVM score) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setTitle(score.getName())
                .setMessage(score.additionalInfo)
                .show();
    }

    @Override
    public int getItemViewType(int position) {
        return scores.get(position).getLevel().ordinal();
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    /**
     * Holds the score value and name text views, looked up by id once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvScore;
        private final TextView tvLabel;

        ViewHolder(View itemView) {
            super(itemView);
            tvScore = itemView.findViewById(R.id.flm_item_score_value);
            tvLabel = itemView.findViewById(R.id.flm_item_score_name);
        }
    }
}
