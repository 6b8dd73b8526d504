/*
 * Shows one ChartPerformanceView per entry of the scores list. The adapter owns three lists that
 * callers fill and read: mainScores and subScores hold built charts by level, and scores is the
 * list actually shown. Callers that change scores must then call the matching notify method
 * themselves.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.flamenco.ui.components.ChartPerformanceView;

import java.util.ArrayList;
import java.util.List;

public class ScoreChartAdapter extends RecyclerView.Adapter<ScoreChartAdapter.ViewHolder> {
  private final List<ScoreChartVM> scores = new ArrayList<>();
  private final List<ScoreChartVM> mainScores = new ArrayList<>();
  private final List<ScoreChartVM> subScores = new ArrayList<>();

  public List<ScoreChartVM> getScores() {
    return scores;
  }

  public List<ScoreChartVM> getMainScores() {
    return mainScores;
  }

  public List<ScoreChartVM> getSubScores() {
    return subScores;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Rows are ChartPerformanceView instances created in code, with no layout inflation, and
    // onBindViewHolder casts itemView back to that type.
    return new ViewHolder(new ChartPerformanceView(parent.getContext()));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    ScoreChartVM item = scores.get(position);
    // A null entry is skipped, so its recycled view keeps the chart it showed before.
    if (item != null) {
      final ChartPerformanceView view = (ChartPerformanceView) holder.itemView;
      view.updateViews(item.getChartData());
    }
  }

  @Override public int getItemCount() {
    return scores.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
