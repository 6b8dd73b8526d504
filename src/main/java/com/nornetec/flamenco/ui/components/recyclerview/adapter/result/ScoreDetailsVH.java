/*
 * Binds one benchmark result to a card that shows a title, an optional date, a capped-result
 * warning and a nested list of scores held by a SubscoreAdapter. The constructor picks the layout
 * from viewForSharing and looks up views once. On every bind, bindData clears and rebuilds the
 * inner list from the card's score map: each parent score comes first, and when the card is
 * expanded its subscores follow it. For the interactive layout, bindData also wires the info, card
 * and share clicks. These handlers read boundData when clicked. addSubscores and removeSubscores
 * edit the inner list in place around each parent.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.result.cardinfo.BenchmarkResultCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.layout.DisableScrollLayoutManager;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ShareUtils;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ScoreDetailsVH extends BaseVH<BenchmarkResultCardInfo> {

    /**
     * Null makes the card itself unclickable and turns the info button into a link to the
     * technical document.
     */
    @Nullable private final ItemClickListener<BenchmarkResultCardInfo> cardClickListener;
    /**
     * True selects the sharing layout and skips all click wiring in bindData.
     */
    private final boolean viewForSharing;

    /**
     * One inner adapter per holder. Its list is cleared and refilled on each bind, so a recycled
     * holder never keeps the rows of the previous card.
     */
    private final SubscoreAdapter subscoreAdapter;


    private final RecyclerView rvSubscores;
    private final TextView tvTitle;
    private final TextView tvDate;
    private final View btShare;
    private final ImageButton btExpandCollapse;
    private final Button btInfo;
    private final View llScoreDetailsContainer;
    private final TextView tvResultCapped;


    public ScoreDetailsVH(final ViewGroup parent, @Nullable ItemClickListener<BenchmarkResultCardInfo> cardClickListener, boolean viewForSharing) {
        super(parent, viewForSharing ? R.layout.flm_item_score_details_card_for_sharing : R.layout.flm_item_score_details_card);
        this.cardClickListener = cardClickListener;
        this.viewForSharing = viewForSharing;

        subscoreAdapter = new SubscoreAdapter();

        rvSubscores = itemView.findViewById(R.id.flm_rv_score_details_subscores);
        rvSubscores.setLayoutManager(new DisableScrollLayoutManager(itemView.getContext(), LinearLayout.VERTICAL));
        rvSubscores.setAdapter(subscoreAdapter);

        tvTitle = itemView.findViewById(R.id.flm_tv_score_details_title);
        tvDate = itemView.findViewById(R.id.flm_tv_score_details_subtitle);

        btShare = itemView.findViewById(R.id.flm_bt_share);
        btExpandCollapse = itemView.findViewById(R.id.flm_bt_expand_collapse);
        btInfo = itemView.findViewById(R.id.flm_bt_result_info);

        llScoreDetailsContainer = itemView.findViewById(R.id.flm_ll_score_details_container);

        tvResultCapped = itemView.findViewById(R.id.flm_tv_benchmark_result_capped);

        // Hide expand collapse and capped by default
        FViews.hide(btExpandCollapse, tvResultCapped);
    }


    @Override
    public void bindData(BenchmarkResultCardInfo data, int position) {
        // The click handlers below read boundData, not the data parameter.
        super.bindData(data, position);

        if (data.isCapped()) {
            // Without a device, the warning uses the localised word for device, lowercased.
            String deviceName = data.getDevice() != null ? data.getDevice().getName() : itemView.getResources().getString(R.string.flm_device_device).toLowerCase();
            // The warning names the test that the product controller recommends in place of the
            // capped one.
            TestAndPresetType recommendedTest = Flamenco.productCtrl().getRecommendedTestIfCapped(data.getTestAndPresetType());
            String testName = Flamenco.resProvider().getTestName(recommendedTest);
            // An empty name is left as is. A name with no dash stays whole. For example, "Alpha -
            // Beta" becomes "Alpha".
            if (testName.length() > 0) {
                // Keep only the part of the test name before the first dash
                testName = testName.split("-")[0].trim();
            }
            // The string resource takes the device name first and the test name second.
            @SuppressWarnings("ConstantConditions")
            String message = itemView.getResources()
                    .getString(R.string.flm_warning_device_too_powerful_for_test, deviceName, testName);

            tvResultCapped.setText(message);

            FViews.show(tvResultCapped);
        } else {
            FViews.hide(tvResultCapped);
        }


        // The inner adapter's own list is edited directly, then a single notifyDataSetChanged
        // refreshes it.
        List<SubScoreVM> scoreVMList = subscoreAdapter.getScores();
        scoreVMList.clear();

        // Map iteration order sets the row order. For example, parents A(a1,a2) and B(b1) give
        // A,a1,a2,B,b1 when expanded and A,B when collapsed.
        for (Map.Entry<SubScoreVM, List<SubScoreVM>> entry : data.getScoreMap().entrySet()) {
            SubScoreVM parentScore = entry.getKey();
            scoreVMList.add(parentScore);

            // Only parent rows carry the card's capped flag, which makes SubscoreAdapter show the
            // max text instead of their value.
            parentScore.setCapped(data.isCapped());

            if (data.isExpanded()) {
                scoreVMList.addAll(entry.getValue());
            }
        }
        subscoreAdapter.notifyDataSetChanged();

        // date is only shown together with details
        FViews.visib(data.isShowDetails(), tvDate);

        // In details mode, the title is the device name, or the phone's own model when the result
        // has no device.
        if (data.isShowDetails()) {
            if (data.getDevice() != null) {
                tvTitle.setText(data.getDevice().getName());
            } else {
                tvTitle.setText(Build.MODEL);
            }

            // The sharing card puts the result name where the date would go.
            if (viewForSharing) {
                tvDate.setText(data.getName());
            } else {
                tvDate.setText(data.getDate());
            }
            // When details are shown on a collapsed card, subscores are inserted after each
            // parent; an expanded card already holds them.
            if (!data.isExpanded()) {
                // In details mode, addSubscores puts each parent's subscores after it, so a
                // collapsed card lists them just as an expanded one does.
                addSubscores(data.getScoreMap(), subscoreAdapter);
            }
        } else {
            // Without details, the card is titled with the result name and the date stays hidden.
            tvTitle.setText(data.getName());
        }

        FViews.visib(true, btInfo);

        if (!viewForSharing) {
            if (cardClickListener != null) {
                // One listener serves both the info button and the whole card. getAdapterPosition
                // is read at click time, so it reflects moves made after binding.
                View.OnClickListener clickListener = v -> {
                    int adapterPosition = getAdapterPosition();
                    cardClickListener.onItemClick(itemView, adapterPosition, boundData);
                };
                btInfo.setOnClickListener(clickListener);
                btInfo.setText(R.string.flm_bmrun_info);

                itemView.setClickable(true);
                itemView.setOnClickListener(clickListener);
            } else {
                // Card clicks are cleared explicitly, and the info button opens the technical
                // document instead.
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
                btInfo.setText(R.string.flm_bmresults_bt_tech_document);
                btInfo.setOnClickListener(v -> {
                    String tecSpecHtmlUrl = boundData.getTecSpecUrl();
                    // Uses the standard view action, so whichever app handles the URL opens it.
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(tecSpecHtmlUrl));
                    itemView.getContext().startActivity(viewIntent);
                });
            }

            btShare.setOnClickListener(v -> {
                String productName = null;
                if (boundData.getDevice() != null) {
                    productName = boundData.getDevice().getName();
                }
                // Logs the share with the test's constant name and the device name (null when
                // there is no device), then opens the share prompt for this single card.
                Flamenco.systemCtrl().getEventTracker().onShareContent("result_score_details_with_stories", boundData.getTestAndPresetType().getJavaConstantName(), productName, null, null);
                ShareUtils.promptShareUserResult(itemView.getContext(), JavaUtil.arrayListOf(new BaseCardInfo[]{boundData}));
            });
        }
    }

    /**
     * For each parent with subscores, finds its first subscore in the flat list and removes that
     * many rows from there, then refreshes. For example, A,a1,a2,B,b1 with A→(a1,a2) and B→(b1)
     * becomes A,B,b1 and then A,B. If the first subscore is absent, indexOf gives -1 and removal
     * starts at index 0.
     */
    private static void removeSubscores(Map<SubScoreVM, List<SubScoreVM>> scoreMap, SubscoreAdapter subscoreAdapter) {
        List<SubScoreVM> scores = subscoreAdapter.getScores();
        for (Map.Entry<SubScoreVM, List<SubScoreVM>> entry : scoreMap.entrySet()) {
            List<SubScoreVM> subscore = entry.getValue();

            if (subscore.size() > 0) {
                int startSubscoreIdx = scores.indexOf(subscore.get(0));
                int count = subscore.size();

                for (ListIterator<SubScoreVM> iter = scores.listIterator(); iter.hasNext(); ) {
                    // Advances until the cursor sits just before the first subscore.
                    if (iter.nextIndex() < startSubscoreIdx) {
                        // skip all items before

                        iter.next();
                        continue;
                    }

                    // Each remove needs a preceding next. hasNext stops the loop early if fewer
                    // rows remain than the map lists.
                    for (int i = 0; i < count && iter.hasNext(); i++) {
                        iter.next();
                        iter.remove(); // removes the previous element
                    }

                    break; // we've done with all subscores
                }
            }
        }

        subscoreAdapter.notifyDataSetChanged();
    }

    /**
     * For each parent with subscores, finds the parent in the flat list and inserts its subscores
     * right after it, in map order. For example, A,B with A→(a1,a2) and B→(b1) becomes A,a1,a2,B
     * and then A,a1,a2,B,b1. If the parent is absent, indexOf gives -1 and the insertion lands
     * after the first row.
     */
    private static void addSubscores(Map<SubScoreVM, List<SubScoreVM>> scoreMap, SubscoreAdapter subscoreAdapter) {
        List<SubScoreVM> scores = subscoreAdapter.getScores();

        for (Map.Entry<SubScoreVM, List<SubScoreVM>> entry : scoreMap.entrySet()) {
            SubScoreVM parentScore = entry.getKey();
            List<SubScoreVM> subscore = entry.getValue();

            if (subscore.size() > 0) {
                int startSubscoreIdx = scores.indexOf(parentScore);
                int count = subscore.size();

                for (ListIterator<SubScoreVM> iter = scores.listIterator(); iter.hasNext(); ) {
                    int idx = iter.nextIndex();
                    // next is called before the check, so the cursor is past the parent and add
                    // places the subscores after it.
                    iter.next();
                    if (idx >= startSubscoreIdx) {
                        // ListIterator.add inserts at the cursor and moves past the new item, so
                        // the subscores keep their order.
                        for (int i = 0; i < count; i++) {
                            iter.add(subscore.get(i));
                        }

                        break;
                    }
                }
            }
        }

        subscoreAdapter.notifyDataSetChanged();
    }
}
