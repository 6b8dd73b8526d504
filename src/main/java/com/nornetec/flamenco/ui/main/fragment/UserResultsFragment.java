/*
 * Shows the user's stored benchmark results as a list of cards, where each card stands for one
 * group of result entries. Once the view exists, it hides the list, shows a loading indicator and
 * subscribes to the presenter's user-results stream, then shows either the cards or an empty-state
 * view. Tapping a card opens a single-result or multi-result screen depending on the group size.
 * Long-pressing asks for confirmation, deletes every entry in the group and then reloads. The
 * nested adapter builds each card's title, image, subtitle and a frozen inner list of scores, and
 * the host context supplies the navigation callback by implementing the nested interface.
 */
package com.nornetec.flamenco.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.ViewFragment;
import com.nornetec.flamenco.ui.components.LoadingView;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.ItemLongClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.UserSingleResultAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.SubScoreVM;
import com.nornetec.flamenco.ui.components.recyclerview.layout.DisableScrollLayoutManager;
import com.nornetec.flamenco.ui.main.MainActivityPresenter;
import com.nornetec.flamenco.ui.results.BenchmarkResultWithStoriesActivity;
import com.nornetec.flamenco.ui.results.MultipleBenchmarkResultActivity;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.ScoreUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserResultsFragment extends BaseFragment<MainActivityPresenter>
	implements ViewFragment, ItemClickListener<List<BenchmarkResultDbEntry>>,
	           ItemLongClickListener<List<BenchmarkResultDbEntry>> {

	private static final Logger log = LoggerFactory.getLogger(UserResultsFragment.class);

	private RecyclerView        rvResults;
	private ResultsAdapter      adapter;
	private LoadingView         loadingView;
	private View                vNoResults;
	private View                btGoToBenchmarks;
	/**
	 * Set only when the attached context implements the interface; otherwise it stays null.
	 */
	private OnRequestGoToBenchmarks listener;

	public static UserResultsFragment newInstance() {
		return new UserResultsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.flm_fragment_results, container, false);

		rvResults = v.findViewById(R.id.flm_rv_user_results);
		loadingView = v.findViewById(R.id.flm_loading_user_results);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
			false);
		rvResults.setLayoutManager(layoutManager);

		// Takes the first element of the pair returned for a null argument and hands that list to
		// the adapter.
		final List<TestFilterWithApi> testFilters = Flamenco.productCtrl()
			.createTestFilters(null).first;
		adapter = new ResultsAdapter(this, this, testFilters);
		rvResults.setAdapter(adapter);

		vNoResults = v.findViewById(R.id.flm_v_no_results);
		vNoResults.setVisibility(View.GONE);

		btGoToBenchmarks = v.findViewById(R.id.flm_bt_goto_benchmarks);
		// The bound method reference reads listener right here, so onAttachProvider must already
		// have set it; a later assignment would not be picked up by this click handler.
		if (btGoToBenchmarks != null)
			btGoToBenchmarks.setOnClickListener(listener::onGoToBenchmarks);

		return v;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so rvResults, loadingView and the adapter are already bound
		// when the load touches them.
		loadResults();
	}

	@Override protected void onAttachProvider(Context context) {
		super.onAttachProvider(context);
		if (context instanceof OnRequestGoToBenchmarks) {
			listener = (OnRequestGoToBenchmarks) context;
		}
	}

	/**
	 * Hides the list and shows loading first, so stale cards are not visible while the query runs.
	 */
	private void loadResults() {
		rvResults.setVisibility(View.GONE);
		loadingView.show(true, false);

		// The upstream work runs on the io scheduler, and results arrive on the main thread so
		// views can be changed; an error is only logged, which leaves the loading indicator
		// showing.
		Disposable subscribe = getPresenter().getUserResultsObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(results -> {
				// An empty result shows the no-results view and does not touch the adapter, so any
				// old rows stay in the hidden list.
				if (results.isEmpty()) {
					FViews.visib(rvResults, false, true);
					FViews.visib(vNoResults, true, false);
				} else {
					adapter.setResults(results);
					FViews.visib(rvResults, true, true);
					FViews.visib(vNoResults, false, false);
				}
				loadingView.show(false, false);
			}, throwable -> log.error("Error during get user results", throwable));

		// Handed to the presenter, which keeps it with its other subscriptions.
		getPresenter().addSubscription(subscribe);
	}

	@Override public void onItemClick(View v, int position, List<BenchmarkResultDbEntry> item,
	                                  View... extras) {
		// A group of one opens the single-result screen for that entry, and a larger group opens
		// the multi-result screen; an empty group does nothing.
		if (item.size() == 1)
			BenchmarkResultWithStoriesActivity.prepareIntentAndStartActivity(getContext(), item.get(0));
		else if (item.size() > 1)
			MultipleBenchmarkResultActivity.prepareIntentAndStartActivity(getContext(), item);
	}

	@Override public boolean onItemLongClick(View v, int position, List<BenchmarkResultDbEntry> item,
	                                         View... extras) {
		if (item.size() > 0) {
			// Collects each entry's test constant name synchronously, since fromIterable over a
			// list completes at once; the title reads like "<group title> - <first entry's local
			// date time>".
			final List<String>
				testGroup =
				Observable.fromIterable(item).map(resultTestPair -> resultTestPair.getResult()
					.getTestAndPresetType().getJavaConstantName())
					.toList()
					.blockingGet();
			final String title = String
				.format("%s - %s", Flamenco.resProvider().getTitleForTestGroup(testGroup),
					item.get(0).getLocalDateTime());
			new AlertDialog.Builder(getContext()).setTitle(R.string.flm_delete_result_dialog_title)
				.setMessage(getString(R.string.flm_delete_result_dialog_message, title))
				.setPositiveButton(R.string.flm_action_delete,
					(dialog, which) -> deleteResults(item))
				.setNegativeButton(R.string.flm_action_cancel, null)
				.show();
			// Returning true consumes the long press; an empty group returns false and leaves it
			// unhandled.
			return true;
		}
		return false;
	}

	private void deleteResults(final List<BenchmarkResultDbEntry> item) {
		rvResults.setVisibility(View.GONE);
		loadingView.show(true, false);

		// flatMapSingle starts one delete per entry and ignores each emitted value. Completion,
		// after every delete succeeds, shows a success toast and reloads. The first error ends the
		// stream, shows an error toast, reloads so the list matches what is left, and reports the
		// throwable; deletes that finished before the error are not undone.
		Disposable subscribe = Flowable.fromIterable(item)
			.flatMapSingle(item1 -> getPresenter().deleteResult(item1))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(deleted -> {}, throwable -> {
				log.error("Error during deleting of results", throwable);
				Toast.makeText(getContext(), R.string.flm_error_deleting_results, Toast.LENGTH_SHORT)
					.show();
				loadResults();
				BaseApplication.get().logError(throwable);
			}, () -> {
				Toast.makeText(getContext(), R.string.flm_success_deleting_results, Toast.LENGTH_SHORT)
					.show();
				loadResults();
			});

		getPresenter().addSubscription(subscribe);

	}

	private static class ResultsAdapter
		extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

		private final ItemClickListener<List<BenchmarkResultDbEntry>> listener;
		private final ItemLongClickListener<List<BenchmarkResultDbEntry>> longClickListener;

		/**
		 * setResults replaces the contents of this list instead of keeping the caller's list,
		 * though the inner group lists are still the caller's objects.
		 */
		private List<List<BenchmarkResultDbEntry>> results = new ArrayList<>();
		private final List<TestFilterWithApi> testFilters;

		private ResultsAdapter(ItemClickListener<List<BenchmarkResultDbEntry>> listener,
		                       ItemLongClickListener<List<BenchmarkResultDbEntry>> longClickListener,
		                       List<TestFilterWithApi> testFilters) {
			this.listener = listener;
			this.longClickListener = longClickListener;
			this.testFilters = testFilters;
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// View type 1 selects flm_item_user_result; any other type, including the adapter's
			// default type 0, selects flm_item_user_result_2.
			final int layoutId = viewType == 1 ? R.layout.flm_item_user_result
				: R.layout.flm_item_user_result_2;

			final View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
			return new ViewHolder(v);
		}

		@Override public void onBindViewHolder(ViewHolder holder, int position) {
			final List<BenchmarkResultDbEntry> resultTestPair = results.get(position);

			// Listeners are cleared when there is no group, so a recycled holder does not keep a
			// handler from an earlier row; the position is captured at bind time.
			if (listener != null && resultTestPair != null)
				holder.vCard.setOnClickListener(v -> listener.onItemClick(v, position, resultTestPair));
			else
				holder.vCard.setOnClickListener(null);

			if (longClickListener != null && resultTestPair != null)
				holder.vCard.setOnLongClickListener(
					v -> longClickListener.onItemLongClick(v, position, resultTestPair));
			else
				holder.vCard.setOnLongClickListener(null);

			// A null or empty group returns before title, image, subtitle and inner list are set,
			// so a recycled holder shows whatever it last displayed.
			if (resultTestPair == null || resultTestPair.isEmpty()) {
				return;
			}

			final List<String>
				testGroup =
				Observable.fromIterable(resultTestPair).map(resultTestPair1 -> resultTestPair1.getResult()
					.getTestAndPresetType().getJavaConstantName())
					.toList()
					.blockingGet();
			final String title = Flamenco.resProvider().getTitleForTestGroup(testGroup);
			holder.tvTitle.setText(title);

			BenchmarkResultDbEntry currentResult = resultTestPair.get(0);
			int resId = Flamenco.resProvider().getImageForTestGroup(testGroup);
			// Only a positive id is treated as a real drawable; zero or negative falls back to the
			// default art.
			if (resId > 0) {
				holder.ivArt.setImageResource(resId);
			} else {
				holder.ivArt.setImageResource(R.drawable.bg_tutorial);
			}

			Context con = holder.itemView.getContext();
			// The subtitle comes from the first entry only, e.g. "<local date time> | <formatted
			// Android version string>".
			String subTitle = currentResult.getLocalDateTime() + " | " + con.getString(
				R.string.flm_android_with_version, currentResult.getAndroidVersion());
			holder.tvSubtitle.setText(subTitle);

			List<SubScoreVM> subScoreVMS = new ArrayList<>();
			// The single-entry branch takes the TEST_PART sub-scores of the lone result and shows
			// them at SUB_MAIN level. The other branch adds one MAIN row per entry with that
			// entry's overall score.
			if (resultTestPair.size() == 1 && //Only one item in list
				//It has no overall result itself
				Flamenco.productCtrl().getTestsWithoutOverallScore().contains(resultTestPair.get(0).getResult().getTestAndPresetType())) {
				//Fill sub-scores from test result itself
				List<SubScoreJson>
					subScores =
					ScoreUtils.extract(currentResult.getResult().getSubScores(), ResultLevelType.TEST_PART);
				for (SubScoreJson sub : subScores) {
					subScoreVMS.add(SubScoreVM.from(sub, SubScoreVM.Level.SUB_MAIN));
				}
			} else {
				for (BenchmarkResultDbEntry resultPair : resultTestPair) {
					ResultJson result = resultPair.getResult();
					TestAndPresetType testAndPresetType = result.getTestAndPresetType();
					String testName = Flamenco.resProvider().getTestName(testAndPresetType);

					ResultType rt = TestDb.getResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL);
					String additionalInfo = Flamenco.resProvider().getAdditionalInfoForResultType(rt);
					SubScoreVM sub = new SubScoreVM(rt, testName, result.getOverallScore(), SubScoreVM.Level.MAIN,
						additionalInfo);
					int capForTest = Flamenco.resProvider()
						.getScoreCapForTest(testAndPresetType.getJavaConstantName());
					// Marked capped only when a positive cap exists and the score is above it:
					// with a cap of 5000, a score of 5200 is capped, 5000 is not, and a cap of 0
					// never marks anything.
					sub.setCapped(capForTest > 0 && result.getOverallScore() > capForTest);

					subScoreVMS.add(sub);
				}
			}

			// Builds a fresh inner adapter on every bind and then freezes the inner list's layout,
			// so it is not laid out or scrolled again.
			holder.rvLinkedResults.setAdapter(new UserSingleResultAdapter(subScoreVMS));
			holder.rvLinkedResults.setLayoutFrozen(true);
		}

		@Override
		public int getItemCount() {
			return results.size();
		}

		/**
		 * Clears the list and then adds the new groups, and redraws every row because no finer
		 * change notification is given.
		 */
		public void setResults(List<List<BenchmarkResultDbEntry>> results) {
			this.results.clear();
			this.results.addAll(results);
			notifyDataSetChanged();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			private final RecyclerView rvLinkedResults;
			private final View         vCard;
			private final TextView     tvTitle;
			private final TextView     tvSubtitle;
			private final ImageView    ivArt;

			ViewHolder(View v) {
				super(v);
				rvLinkedResults = v.findViewById(R.id.flm_rv_linked_results);
				// Scrolling is switched off on both axes so the inner score list does not scroll
				// inside the card, and the divider decoration draws lines between its cells.
				DisableScrollLayoutManager layoutManager = new DisableScrollLayoutManager(v.getContext(), 2,
					LinearLayoutManager.VERTICAL, false);
				layoutManager.setScrollVerticalEnabled(false);
				layoutManager.setScrollHorizontalEnabled(false);
				rvLinkedResults.setLayoutManager(layoutManager);
				rvLinkedResults.addItemDecoration(new BiDirectionalDivider(v.getContext(),
					BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));

				vCard = v.findViewById(R.id.flm_card_view);
				tvTitle = v.findViewById(R.id.flm_tv_user_result_title);
				tvSubtitle = v.findViewById(R.id.flm_tv_user_result_date);
				ivArt = v.findViewById(R.id.flm_iv_user_result);
			}
		}


	}

	/**
	 * The host context implements this to move the user to the benchmarks screen; it receives the
	 * clicked view.
	 */
	public interface OnRequestGoToBenchmarks {


		public void onGoToBenchmarks(View view);
	}
}
