/*
 * Binds a list of launcher tasks to RecyclerView rows, one row per task, all inflated from the
 * same layout. Each row shows a radio button that the user cannot click, which reflects
 * completion. A circular progress view appears only on the first task that is not yet completed.
 * The row text depends on the task type: test tasks show two names and a score, while init and
 * collect-results tasks show a fixed label with the second name and score hidden. The constructor
 * stores the list reference rather than a copy, and every bind and count reads it, so changes to
 * it appear once the adapter is notified.
 */
package com.nornetec.flamenco.ui.launcher;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.arielle.util.FormatUtil;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.components.circularprogress.CircularProgressView;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

public class LauncherTaskAdapter extends RecyclerView.Adapter<LauncherTaskAdapter.ViewHolder> {

    /**
     * Positions map directly to indexes in this list.
     */
    private List<LauncherTask> launcherTasks;

    public LauncherTaskAdapter(List<LauncherTask> launcherTasks) {
        this.launcherTasks = launcherTasks;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every task type shares one layout and onBindViewHolder toggles
        // views to tell the rows apart.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flm_item_benchmark_run, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {

        LauncherTask task = launcherTasks.get(position);

        JavaUtil.checkNotNull(task, "launcherTask cannot be null");

        LauncherTask.TaskType taskType = task.getTaskType();

        // The radio button only mirrors state: it is checked once the task has completed and
        // disabled, which gives it the disabled tint, when its run was skipped.
        holder.radioButton.setChecked(task.completed());

        holder.radioButton.setEnabled(!task.isRunSkipped());

        // Only the first incomplete task gets a progress indicator. Every other row uses GONE so
        // the view takes no space.
        if(isNextTask(position)) {
            holder.progressBar.setVisibility(View.VISIBLE);

            // A positive progress value is drawn as an animated determinate arc. Zero or less
            // leaves the indicator indeterminate.
            if(task.getProgress() > 0) {
                holder.progressBar.setProgressAnimated(task.getProgress());
                holder.progressBar.setIndeterminate(false);

            } else {
                holder.progressBar.setIndeterminate(true);
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        if (taskType.equals(LauncherTask.TaskType.TYPE_TEST)) {
            holder.tvFirstName.setText(task.getTaskFirstName());
            holder.tvSecondName.setText(task.getTaskSecondName());

            // tvScore can be null when the inflated layout has no score view. A null score clears
            // any text left over from a recycled row.
            if (holder.tvScore != null) {
                if (task.getScore() != null) {
                    holder.tvScore.setText(FormatUtil.toIntegerString(task.getScore()));
                } else {
                    holder.tvScore.setText("");
                }
            }
            // Each branch sets the visibility of the score and second name explicitly because a
            // recycled row may still carry another type's settings.
            FViews.visib(true, holder.tvScore, holder.tvSecondName);
        } else if (taskType.equals(LauncherTask.TaskType.TYPE_INIT)) {
            holder.tvFirstName.setText(R.string.flm_bmrun_common_task_initialize_name);
            FViews.visib(false, holder.tvScore, holder.tvSecondName);
        } else if (taskType.equals(LauncherTask.TaskType.TYPE_COLLECT_RESULTS)) {
            holder.tvFirstName.setText(R.string.flm_bmrun_common_task_collect_results_name);
            FViews.visib(false, holder.tvScore, holder.tvSecondName);
        }
    }

    /**
     * Finds the first task not completed and reports whether it sits at position. For tasks [done,
     * done, pending, pending], position 2 returns true and position 3 returns false, because the
     * loop breaks at index 2. When every task is complete, no position returns true. The scan is
     * linear, so each bind costs O(n).
     */
    private boolean isNextTask(int position) {
        boolean result = false;
        for (int index = 0; index < launcherTasks.size(); index++) {
            LauncherTask launcherTask = launcherTasks.get(index);
            if (!launcherTask.completed()) {
                if (position == index) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    @Override public int getItemViewType(int position) {
        // Returns the enum ordinal, so reordering the TaskType constants changes these values.
        return launcherTasks.get(position).getTaskType().ordinal();
    }

    @Override public int getItemCount() {
        return launcherTasks.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatRadioButton radioButton;

        private final CircularProgressView progressBar;

        private final TextView tvFirstName;

        private final TextView tvSecondName;

        @Nullable private final TextView tvScore;

        public ViewHolder(View itemView) {
            super(itemView);

            radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.flm_radio_benchmark_running);
            // Not clickable, so only onBindViewHolder changes its checked state.
            radioButton.setClickable(false);

            // Tint depends on enabled versus disabled state. API 23 and later use the theme-aware
            // getColor overload, and older APIs use the one-argument form.
            ColorStateList colorStateList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                            new int[]{-android.R.attr.state_enabled}, // disabled
                    },
                    new int[]{
                            itemView.getResources().getColor(R.color.flm_colorAccent,  itemView.getContext().getTheme()),
                            itemView.getResources().getColor(R.color.flm_gray,  itemView.getContext().getTheme())
                    })
                    : new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{android.R.attr.state_enabled}, // enabled

                    },
                    new int[]{
                            itemView.getResources().getColor(R.color.flm_colorAccent),
                            itemView.getResources().getColor(R.color.flm_gray)
                    });

            radioButton.setSupportButtonTintList(colorStateList);

            progressBar = (CircularProgressView) itemView.findViewById(R.id.flm_benchmark_progress);

            tvFirstName = (TextView) itemView.findViewById(R.id.flm_tv_benchmark_first_name);
            tvSecondName = (TextView) itemView.findViewById(R.id.flm_tv_benchmark_second_name);
            // findViewById returns null when the layout lacks this id, which is why the field is
            // @Nullable and checked before use.
            tvScore = (TextView) itemView.findViewById(R.id.flm_tv_benchmark_score);
        }
    }
}
