/*
 * Score comparison card that shows a stack of score charts in a non-scrolling inner list, with an
 * expand button that appends or removes the sub score charts. The holder's ScoreChartAdapter keeps
 * main and sub charts apart, plus the scores list that is shown: collapsed shows only main charts,
 * and expanded shows the main charts followed by the sub charts. ComparisonAllTests adds a test
 * spinner; each selection rebuilds both groups through buildScoreViewModels, fills scores to match
 * the current expanded state and resets the button.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.MultipleTestCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.CardWithSpinnerAndListVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.ExpandableBaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.TestSpinnerAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.layout.DisableScrollLayoutManager;
import com.nornetec.flamenco.util.FViews;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.List;

public abstract class ScoreComparisonVH<T extends BaseCardInfo> extends CardWithSpinnerAndListVH<T> {
  final ScoreChartAdapter adapter = new ScoreChartAdapter();

  protected ScoreComparisonVH(ViewGroup parent, SparseBooleanArray expandMap,
      ExpandableBaseVH.Listener expandCollapseListener) {
    super(parent, expandMap, expandCollapseListener);
    // Scrolling is disabled on the inner list, so the charts lay out in full inside the outer
    // list.
    recyclerView.setLayoutManager(new DisableScrollLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL));
    recyclerView.addItemDecoration(new BiDirectionalDivider(itemView.getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));
    recyclerView.setAdapter(new AlphaAnimatorAdapter<>(adapter, recyclerView));
    // spinner is for All Tests, not for single test
    FViews.visib(false, vSpinnerTestsContainer, itemView.findViewById(R.id.flm_bt_result_info));
  }

  /**
   * Shows the expand/collapse button only when there are sub scores; the button adds or removes
   * the sub score charts.
   */
  public void setupExpandCollapse(int defaultExpandedPos) {
    // With no sub scores there is nothing to expand, so the button is hidden and its listener
    // cleared, which also drops a listener set by an earlier bind.
    if (adapter.getSubScores().isEmpty()) {
      btExpandCollapse.setVisibility(View.GONE);
      btExpandCollapse.setOnClickListener(null);
    } else {
      btExpandCollapse.setVisibility(View.VISIBLE);
      btExpandCollapse.setOnClickListener(v -> {
        int adapterPosition = getAdapterPosition();
        boolean isExpanded = isExpanded();
        if (isExpanded) {
          // Sub charts always sit at the end of scores, so their removal is reported as one range
          // starting at the new size. For example, 2 main and 3 sub charts go from size 5 to 2,
          // which removes 3 items at position 2.
          int originalSize = adapter.getScores().size();
          // ScoreChartVM does not override equals, so removeAll matches the very same chart
          // objects that were appended.
          adapter.getScores().removeAll(adapter.getSubScores());
          int newSize = adapter.getScores().size();
          adapter.notifyItemRangeRemoved(newSize, originalSize - newSize);
          btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
          notifyCollapse(adapterPosition);
        } else {
          int originalSize = adapter.getScores().size();
          adapter.getScores().addAll(adapter.getSubScores());
          int newSize = adapter.getScores().size();
          // For example, 2 main charts plus 3 sub charts report an insert of 3 items at position
          // 2.
          adapter.notifyItemRangeInserted(originalSize, newSize - originalSize);
          btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
          notifyExpand(defaultExpandedPos);
        }
        // isExpanded was read before the lists changed, so this flips the stored state, and the
        // tracking call below reads the new value.
        setExpanded(adapterPosition, !isExpanded);
        // The event is tracked only when the spinner has a selected test.
        TestAndPresetType selectedTest = (TestAndPresetType) spinnerApis.getSelectedItem();
        if (selectedTest != null) {
          Flamenco.systemCtrl().getEventTracker().onCardExpandCollapse(
              "devices_comparison_tests_card",
              selectedTest.getJavaConstantName(),
              null, isExpanded());
        }
      });
    }

    if (isExpanded()) {
      btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
    } else {
      btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
    }
  }

  /**
   * Card variant for several tests: the spinner chooses the test, and subclasses supply the title
   * and the charts for that test.
   */
  public static abstract class ComparisonAllTests<T extends MultipleTestCardInfo> extends ScoreComparisonVH<T> {

    protected ComparisonAllTests(ViewGroup parent, SparseBooleanArray expandMap,
        ExpandableBaseVH.Listener expandCollapseListener) {
      super(parent, expandMap, expandCollapseListener);
      FViews.show(vSpinnerTestsContainer);
    }

    /**
     * Charts tagged MAIN are always shown for the chosen test, and those tagged SUB_MAIN only when
     * the card is expanded.
     */
    protected abstract List<ScoreChartVM> buildScoreViewModels(TestAndPresetType test, T data);

    protected abstract String getTitle(T data);

    @SuppressWarnings("unchecked")
    @Override public final <U extends T> void bindData(U data, int bindPosition) {
      super.bindData(data, bindPosition);
      tvTitle.setText(getTitle(data));
      // This replaces the text from getTitle straight away, so the card title resource is what
      // shows.
      tvTitle.setText(data.getCardTitleRes());
      List<TestAndPresetType> testList = data.getTestList();
      TestSpinnerAdapter adapter = new TestSpinnerAdapter(itemView.getContext(), testList);
      spinnerTests.setAdapter(adapter);
      spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // ComparisonAllTests.this.adapter is the chart adapter field; the local adapter in
          // bindData belongs to the spinner.
          List<ScoreChartVM> scores = ComparisonAllTests.this.adapter.getScores();
          scores.clear();
          ComparisonAllTests.this.adapter.getMainScores().clear();
          ComparisonAllTests.this.adapter.getSubScores().clear();
          List<ScoreChartVM> selectedScores = buildScoreViewModels(testList.get(position), data);
          for(ScoreChartVM item : selectedScores) {
            // Charts are sorted into the two level lists, and scores is rebuilt from them with
            // main charts first so the expand button can append or remove the sub charts at the
            // end.
            if(item.getLevel().equals(ScoreDisplayLevel.MAIN)) {
              ComparisonAllTests.this.adapter.getMainScores().add(item);
            } else if  (item.getLevel().equals(ScoreDisplayLevel.SUB_MAIN)) {
              ComparisonAllTests.this.adapter.getSubScores().add(item);
            }
          }
          scores.addAll(ComparisonAllTests.this.adapter.getMainScores());
          // The position is read before the expand setup so that the same value goes to the button
          // wiring and to the scroll request.
          int adapterPosition = getAdapterPosition();
          if (isExpanded()) {
            scores.addAll(ComparisonAllTests.this.adapter.getSubScores());
          }
          ComparisonAllTests.this.adapter.notifyDataSetChanged();
          setupExpandCollapse(adapterPosition);
          // No scroll is requested while the counter is below 1; it grows on each selection, so
          // later selections ask to scroll to this card.
          if(nTestSelectCount >= 1) {
            requestScrollToPosition(adapterPosition);
          }
          nTestSelectCount++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });
      // Selects the first test; the listener above builds its charts when the spinner reports the
      // selection.
      spinnerTests.setSelection(0);
      // Sets the button from the sub scores present at bind time; onItemSelected calls this again
      // after rebuilding them.
      setupExpandCollapse(bindPosition);
    }
  }
}
