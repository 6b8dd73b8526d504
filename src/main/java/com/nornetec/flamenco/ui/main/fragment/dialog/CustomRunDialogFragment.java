/*
 * Shows a non-cancelable dialog that lists tests and hands the chosen ones to the hosting
 * activity, which must implement OnRequestStartBenchmark. newInstance packs the options into the
 * fragment arguments, and onCreate unpacks them and resolves each test constant to a display name.
 * onCreateDialog then builds either a single-choice list, where a tap starts one test at once, or
 * a multiple-choice list with a Run button. In multiple-choice mode the statuses array is toggled
 * in place by row taps and is compared against the origStatuses snapshot when Run is pressed.
 */
package com.nornetec.flamenco.ui.main.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.main.OnRequestStartBenchmark;
import com.nornetec.flamenco.ui.main.fragment.BenchmarkFragment;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.Arrays;

public class CustomRunDialogFragment extends DialogFragment {

  public static final int MODE_MULTIPLE_CHOICE = 0;
  /**
   * Evaluates to 1, one above MODE_MULTIPLE_CHOICE.
   */
  public static final int MODE_SINGLE_CHOICE = MODE_MULTIPLE_CHOICE + 1;

  private OnRequestStartBenchmark listener;
  private int selectionMode;
  private String title;
  private String[] tests;
  @Nullable
  private boolean[] statuses;
  /**
   * Snapshot of the initial selection, kept apart from statuses because statuses is changed in
   * place by row taps.
   */
  @Nullable
  private boolean[] origStatuses;
  /**
   * Display names, index-aligned with tests.
   */
  private String[] testsNameUI;
  private String screenId;
  private boolean recommended;

  /**
   * Kept so row click handlers can reach the Run button after the dialog is built.
   */
  private AlertDialog alertDialog;

  /**
   * statuses may be null, and the dialog reads it only in multiple-choice mode.
   */
  public static CustomRunDialogFragment newInstance(
      int selectionMode, String title, String[] tests,
      @Nullable boolean[] statuses, String screenId, boolean recommended) {
    CustomRunDialogFragment fragment = new CustomRunDialogFragment();
    Bundle args = new Bundle();
    args.putInt("com.nornetec.android.CUSTOM_RUN_DIALOG_SELECTION_MODE", selectionMode);
    args.putString("com.nornetec.android.CUSTOM_RUN_DIALOG_TITLE", title);
    args.putStringArray("com.nornetec.android.CUSTOM_RUN_DIALOG_TESTS", tests);
    // The array is copied, so toggles made in the dialog never write into the caller's array.
    args.putBooleanArray("com.nornetec.android.CUSTOM_RUN_DIALOG_TESTS_STATUSES",
        statuses != null ? Arrays.copyOf(statuses, statuses.length) : null);
    args.putString("com.nornetec.android.CUSTOM_RUN_SCREEN_ID", screenId);
    args.putBoolean("com.nornetec.android.CUSTOM_RUN_FROM_RECOMMENDED_SCREEN", recommended);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Falls back to multiple choice when no mode was stored.
    selectionMode =
        getArguments().getInt("com.nornetec.android.CUSTOM_RUN_DIALOG_SELECTION_MODE", MODE_MULTIPLE_CHOICE);

    title = getArguments().getString("com.nornetec.android.CUSTOM_RUN_DIALOG_TITLE");
    tests = getArguments().getStringArray("com.nornetec.android.CUSTOM_RUN_DIALOG_TESTS");
    screenId = getArguments().getString("com.nornetec.android.CUSTOM_RUN_SCREEN_ID");
    recommended = getArguments().getBoolean("com.nornetec.android.CUSTOM_RUN_FROM_RECOMMENDED_SCREEN");

    JavaUtil.checkNotNull(title, "Title cannot be null");
    JavaUtil.checkNotNull(tests, "Tests cannot be null");
    // Each entry of tests is a Java constant name that TestDb maps to a test type, and resProvider
    // turns that type into the label shown in the row.
    testsNameUI = new String[tests.length];
    for (int i = 0; i < tests.length; ++i) {
      TestAndPresetType constantTestType = TestDb.findTestByJavaConstantName(tests[i]);
      testsNameUI[i] = Flamenco.resProvider().getTestName(constantTestType);
    }

    // Single-choice mode ignores any stored statuses, so statuses and origStatuses are both null
    // there.
    if (selectionMode == MODE_MULTIPLE_CHOICE) {
      statuses = getArguments().getBooleanArray("com.nornetec.android.CUSTOM_RUN_DIALOG_TESTS_STATUSES");
    } else {
      statuses = null;
    }
    if (statuses != null) {
      origStatuses = Arrays.copyOf(statuses, statuses.length);
    } else {
      origStatuses = null;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Both onAttach overloads can run for a single attach, and the null check keeps the listener
    // from being bound twice.
    if (listener == null) {
      bindContext(activity);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (listener == null) {
      bindContext(context);
    }
  }

  private void bindContext(Context context) {
    // Fails fast when the host does not implement OnRequestStartBenchmark, so the click handlers
    // can call the listener later.
    if (!(context instanceof OnRequestStartBenchmark)) {
      throw new IllegalArgumentException(
          "Context does not implement OnTestSelectionUpdateListener");
    }
    listener = (OnRequestStartBenchmark) context;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (selectionMode == MODE_MULTIPLE_CHOICE) {
      return onCreateDialogMultipleChoice();
    } else if (selectionMode == MODE_SINGLE_CHOICE) {
      return onCreateDialogSingleChoice();
    } else {
      // Any mode other than 0 or 1 ends here.
      throw new IllegalStateException("Invalid selection mode");
    }
  }

  private Dialog onCreateDialogSingleChoice() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    RecyclerView rv = new RecyclerView(getContext());
    rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    rv.setLayoutManager(new LinearLayoutManager(getContext()));
    rv.setAdapter(new RecyclerView.Adapter() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_dialog_singlechoice, parent, false)) {
        };
        return holder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (statuses != null) {
          ((CheckedTextView) holder.itemView).setChecked(statuses[position]);
        }

        // Incompatible tests are shown but cannot be tapped. Views are recycled, so each bind sets
        // the row's enabled state again.
        boolean compatible = Flamenco.productCtrl().isTestCompatible(tests[position]);
        holder.itemView.setClickable(compatible);
        holder.itemView.setEnabled(compatible);

        ((CheckedTextView) holder.itemView).setText(testsNameUI[position]);

        // A tap starts only this row's test, then closes the dialog.
        holder.itemView.setOnClickListener(v -> {
          if (listener != null) {
            listener.requestStartBenchmark(new String[] { tests[position] });
          }
          dismiss();
        });
      }

      @Override
      public int getItemCount() {
        return testsNameUI.length;
      }
    });

    // No buttons are added and the dialog is not cancelable, so in this mode it closes through a
    // row tap or a dismiss call from code.
    builder.setTitle(R.string.flm_dialog_select_single_test_to_run)
        .setView(rv)
        .setCancelable(false);

    alertDialog = builder.create();
    return alertDialog;
  }

  private Dialog onCreateDialogMultipleChoice() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    RecyclerView rv = new RecyclerView(getContext());
    rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    rv.setLayoutManager(new LinearLayoutManager(getContext()));
    rv.setAdapter(new RecyclerView.Adapter() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_dialog_multichoice, parent, false)) {
        };
        return holder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (statuses != null) {
          ((CheckedTextView) holder.itemView).setChecked(statuses[position]);
        }

        // The enabled state follows the same compatibility rule as the single-choice rows, and it
        // is reapplied on every bind.
        boolean compatible = Flamenco.productCtrl().isTestCompatible(tests[position]);
        holder.itemView.setClickable(compatible);
        holder.itemView.setEnabled(compatible);

        ((CheckedTextView) holder.itemView).setText(testsNameUI[position]);

        holder.itemView.setOnClickListener(v -> {
          // The tap flips this row's entry and redraws its check mark, so the array always holds
          // the current selection. When statuses is null, taps change nothing.
          if (statuses != null) {
            statuses[position] = !statuses[position];
            ((CheckedTextView) holder.itemView).setChecked(statuses[position]);

            Button runButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Run is disabled while JavaUtil.all(statuses, false) holds and enabled otherwise. For
            // example, with [true, false], tapping the first row gives [false, false] and Run
            // turns off, and tapping it again turns Run back on.
            if (JavaUtil.all(statuses, false)) {
              runButton.setEnabled(false);
            } else {
              runButton.setEnabled(true);
            }
          }
        });
      }

      @Override
      public int getItemCount() {
        return testsNameUI.length;
      }
    });

    builder.setTitle(R.string.flm_dialog_select_tests_to_run)
        .setView(rv)
        .setCancelable(false)
        .setPositiveButton(R.string.flm_run, (dialog, which) -> {
          if (listener != null) {
            // The names of the selected tests come from BenchmarkFragment.extractEnabledTests,
            // applied to tests and their current statuses.
            String[] enabledTests = BenchmarkFragment.extractEnabledTests(tests, statuses);
            // Nothing is tracked or started when the selection is empty.
            if (enabledTests.length > 0) {
              // The last argument reports whether the selection equals the one the dialog opened
              // with. For example, starting from [true, false] and toggling the second row twice
              // leaves it equal, so true is sent.
              Flamenco.systemCtrl().getEventTracker()
                  .onStartTests(screenId, enabledTests, recommended,
                      Arrays.equals(statuses, origStatuses));
              listener.requestStartBenchmark(enabledTests);
            }
            dismiss();
          }
        });

    alertDialog = builder.create();
    return alertDialog;
  }
}
