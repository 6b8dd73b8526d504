/*
 * Shows a dialog for choosing OS versions, and optionally API presets, across a list of OS types,
 * and reports the choice to the target fragment through onActivityResult. onCreate reads the list
 * from the arguments, and initModel turns it into adapter rows before onCreateDialog hands that
 * adapter to an AlertDialog. With one OS type and at most one preset, the list is a header plus
 * single-choice version rows. Otherwise each OS type gets a row with a switch and two spinners.
 * Row listeners write selections straight into the shared OSTypeWithAPIAndVersions objects, and
 * Done sends those same objects back under the arguments key.
 */
package com.nornetec.flamenco.ui.main.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.nornetec.arielle.model.types.Preset;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.product.OSTypeWithAPIAndVersions;
import com.nornetec.flamenco.ui.components.ViewInterface;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Must be built through newInstance so the arguments hold the list that onCreate reads; a target
 * fragment must be set, because every exit path calls getTargetFragment().onActivityResult.
 */
public class OsTypeAndVersionDialogFragment extends AppCompatDialogFragment {

    /**
     * Returned by getItemViewType; ListView uses these as recycling indices, so each must stay
     * below the viewTypeCount of 3 reported by the adapter.
     */
    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_ENTRY = 1;

    private static final int VIEW_TYPE_OS_TYPE_WITH_API_SPINNERS = 2;

    private String title;

    /**
     * The same key is used for the arguments bundle and for the result intent extra, so the
     * receiver reads back the list it passed in.
     */
    private static final String EXTRA_OS_TYPE_VERSION_LIST = "com.nornetec.android.API_AND_OS_TYPE_AND_VERSION_LIST";

    private AlertDialog alertDialog;

    /**
     * Built by initModel in onCreate and reused by onCreateDialog, so onCreate must run first.
     */
    private ArrayAdapter adapter;

    /**
     * Backing list of the adapter; its row objects carry the per-position view type, enabled flag
     * and data.
     */
    private List<ViewInterface> adapterItems = new ArrayList<>();

    /**
     * Stays at its default 0 (CHOICE_MODE_NONE) when the list is empty, since initModel returns
     * before assigning it.
     */
    private int choiceMode;

    /**
     * Entries are mutated in place by row listeners, so the list returned on Done carries the
     * user's edits.
     */
    private ArrayList<OSTypeWithAPIAndVersions> osTypeWithAPIAndVersionsList;

    /**
     * Non-null only in single-choice mode; OSVersionView and the item click listener both require
     * it.
     */
    @Nullable
    private OSTypeWithAPIAndVersions singleOsTypeWithVersions;

    /**
     * The list is copied into an ArrayList because Bundle.putParcelableArrayList only accepts that
     * type, so later changes to the caller's list do not reach the fragment.
     */
    public static OsTypeAndVersionDialogFragment newInstance(List<OSTypeWithAPIAndVersions> osTypeWithAPIAndVersionsList) {
        final OsTypeAndVersionDialogFragment fragment = new OsTypeAndVersionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_OS_TYPE_VERSION_LIST, new ArrayList<>(osTypeWithAPIAndVersionsList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.flm_compare_dialog_os_filter_title);
        osTypeWithAPIAndVersionsList = getArguments().getParcelableArrayList(EXTRA_OS_TYPE_VERSION_LIST);

        // Fails fast when the arguments lack the list rather than failing later inside initModel.
        JavaUtil.checkNotNull(osTypeWithAPIAndVersionsList, "osTypeAndVersionPairList cannot be null");
        initModel();
    }

    /**
     * Chooses the row layout from the list shape: for one OS type with one preset and versions
     * ["ALL", "9"] it builds a header and two version rows in single-choice mode; for two OS types
     * it builds two spinner rows with no list choice mode.
     */
    private void initModel() {
        // With an empty list there are no rows to build, so an empty adapter is handed to the
        // builder.
        if (osTypeWithAPIAndVersionsList.isEmpty()) {
            adapter = new ArrayAdapter<ViewInterface>(getContext(), 0, adapterItems);
            return;
        }

        // Cleared so that a repeated call rebuilds the rows instead of appending duplicates.
        adapterItems.clear();
        if (isSingleOsTypeAndPreset()) {
            singleOsTypeWithVersions = osTypeWithAPIAndVersionsList.get(0);
            final List<String> osVersionsForSelectedTest = singleOsTypeWithVersions.getOSVersionsForSelectedTest();
            choiceMode = ListView.CHOICE_MODE_SINGLE;
            // The header sits at position 0, so version rows start at position 1.
            adapterItems.add(new HeaderView(singleOsTypeWithVersions.osType));

            for (String osVersion : osVersionsForSelectedTest) {
                adapterItems.add(new OSVersionView(osVersion));
            }
        } else {
            singleOsTypeWithVersions = null;
            choiceMode = ListView.CHOICE_MODE_NONE;

            for (OSTypeWithAPIAndVersions osTypeWithAPIAndVersions : osTypeWithAPIAndVersionsList) {
                adapterItems.add(new OSTypeWithAPIAndVersionsView(osTypeWithAPIAndVersions));
            }
        }

        // Fixed at three even though a given list shows only some of the types, which keeps the
        // count valid for every getItemViewType value.
        final int viewTypeCount = 3;// [HeaderView, OSVersionView, OSTypeWithAPIAndVersionsView]
        adapter = new ArrayAdapter<ViewInterface>(getContext(), 0, adapterItems) {
            @NonNull
            @Override
            public View getView(final int position,
                                final View convertView,
                                @NonNull final ViewGroup parent) {

                final ViewInterface item = getItem(position);
                // A null row is rejected here because ListView cannot use a null view.
                if (item == null) throw new IllegalArgumentException("Item is null");

                return item.getView(position, convertView, parent);
            }

            @Override
            public int getItemViewType(final int position) {
                final ViewInterface item = getItem(position);

                // Delegates so that header, version and spinner rows are never recycled into one
                // another.
                return item != null ? item.getItemViewType() : super.getItemViewType(position);
            }

            @Override
            public boolean isEnabled(final int position) {
                final ViewInterface item = getItem(position);

                // Header and spinner rows report false, so only OSVersionView rows take list
                // clicks; the spinner rows take input through their own widgets.
                return item != null && item.isEnabled();
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Returning false makes ListView ask isEnabled for each position instead of
                // treating every row as clickable.
                return false;
            }

            @Override
            public int getViewTypeCount() {
                return viewTypeCount;
            }
        };
    }

    /**
     * True only when exactly one OS type has zero or one preset; one OS type with two presets
     * still gets the spinner row so the preset can be chosen.
     */
    private boolean isSingleOsTypeAndPreset() {
        return osTypeWithAPIAndVersionsList.size() == 1 && osTypeWithAPIAndVersionsList.get(0).presets.size() <= 1;
    }

    /**
     * Needs alertDialog to exist, which holds because only switch listeners call it, and those
     * fire after the dialog is built; the Done button's enabled state comes from JavaUtil.any over
     * each entry's enabled flag.
     */
    private void checkIfAllDisabled() {
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                JavaUtil.any(osTypeWithAPIAndVersionsList, it -> it.enabled));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Reads the theme's list divider so the dialog list matches the platform look; the
        // TypedArray is recycled once the drawable is taken.
        final int[] attrs = new int[]{android.R.attr.listDivider};
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        final Drawable dividerDrawable = typedArray.getDrawable(0);
        typedArray.recycle();

        builder
                .setTitle(title)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.flm_action_done, (dialog, which) -> {
                    // The activity's own intent is reused as the result carrier, and the target
                    // fragment is called directly rather than through an activity result.
                    final Intent returnIntent = getActivity().getIntent();
                    returnIntent.putExtra(EXTRA_OS_TYPE_VERSION_LIST, osTypeWithAPIAndVersionsList);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);

                    alertDialog.dismiss();
                })
                .setNegativeButton(R.string.flm_action_cancel, (dialog, which) -> {
                    cancelAndDismiss();
                })
                .setOnCancelListener(dialog -> {
                    cancelAndDismiss();
                })
                .setCancelable(true);

        alertDialog = builder.create();
        // Keeps focus on the list rows instead of the switches and spinners inside them.
        alertDialog.getListView().setItemsCanFocus(false);
        alertDialog.getListView().setChoiceMode(choiceMode);
        alertDialog.getListView().setDivider(dividerDrawable);

        // Only single-choice mode gets an item click listener; in the other mode all rows are
        // disabled, so no clicks would reach one.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            alertDialog.getListView().setOnItemClickListener(((parent, clickedView, position, id) -> {
                final OSTypeWithAPIAndVersions we = Objects.requireNonNull(singleOsTypeWithVersions,
                        "This listener should be used with singleOsTypeWithVersions not null");
                // The cast holds because in this mode every row is a HeaderView or OSVersionView,
                // both carrying strings, and the disabled header at position 0 is never clicked.
                we.selectedOSVersion = (String) adapterItems.get(position).getData();

                // Redraws all rows so the check mark moves from the old version to the newly
                // chosen one.
                adapter.notifyDataSetChanged();
            }));
        }

        return alertDialog;
    }

    /**
     * Reports RESULT_CANCELED with the activity intent as it stands; edits already written into
     * the entries by row listeners are not undone here.
     */
    private void cancelAndDismiss() {
        final Intent returnIntent = getActivity().getIntent();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, returnIntent);

        alertDialog.dismiss();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Runs the same path as the Cancel button, so a back press or outside touch also notifies
        // the target fragment.
        super.onCancel(dialog);
        cancelAndDismiss();
    }

    /**
     * Row for one OS type in multi-type mode; each instance owns its spinner adapters, so a
     * spinner's choices stay tied to this entry even when ListView recycles the layout.
     */
    private class OSTypeWithAPIAndVersionsView implements ViewInterface<OSTypeWithAPIAndVersions> {

        private final OSTypeWithAPIAndVersions data;

        private final ArrayAdapter<Preset> apiAdapter;
        private final ArrayAdapter<String> osVersionsAdapter;
        /**
         * Backing list of osVersionsAdapter, refilled whenever the selected preset changes.
         */
        private final List<String> osVersionsForApi = new ArrayList<>();

        private OSTypeWithAPIAndVersionsView(final OSTypeWithAPIAndVersions data) {
            this.data = data;

            // Wraps data.presets directly and replaces each label with the resource provider's
            // name for the test family and preset.
            apiAdapter = new ArrayAdapter<Preset>(getContext(), android.R.layout.simple_spinner_item, data.presets) {
                @NonNull
                @Override
                public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                    final View view = super.getView(position, convertView, parent);
                    populate(view, position);
                    return view;
                }

                @Override
                public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                    final View view = super.getDropDownView(position, convertView, parent);
                    populate(view, position);
                    return view;
                }

                private void populate(final View v, final int position) {
                    final String testWithAPIName = Flamenco.resProvider().getTestWithAPIName(
                            data.benchmarkTestFamily, getItem(position));

                    ((TextView) v.findViewById(android.R.id.text1)).setText(testWithAPIName);
                }
            };
            // Both the collapsed and the dropdown views go through populate, so the two always
            // show the same label.
            apiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Shows the "ALL" entry as the localized any-version text, while the stored value
            // stays "ALL".
            osVersionsAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, osVersionsForApi) {
                @NonNull
                @Override
                public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                    final View view = super.getView(position, convertView, parent);
                    populate(view, position);
                    return view;
                }

                @Override
                public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                    final View view = super.getDropDownView(position, convertView, parent);
                    populate(view, position);
                    return view;
                }

                private void populate(final View v, final int position) {
                    final String osVersion = getItem(position);

                    if ("ALL".equals(osVersion)) {
                        ((TextView) v.findViewById(android.R.id.text1)).setText(R.string.flm_compare_os_version_any);
                    } else {
                        ((TextView) v.findViewById(android.R.id.text1)).setText(osVersion);
                    }
                }
            };
            osVersionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public OSTypeWithAPIAndVersions getData() {
            return data;
        }

        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            final Context context = parent.getContext();

            // Reuses the recycled layout; every widget state is reset below so nothing from the
            // previous entry remains.
            final View view = convertView == null
                    ? LayoutInflater.from(context).inflate(R.layout.flm_os_type_with_api_and_version_spinners, parent, false)
                    : convertView;

            final Switch osTypeSwitch = view.findViewById(R.id.flm_switch_os_type);
            final Spinner apiSpinner = view.findViewById(R.id.flm_spinner_api);
            final Spinner osVersionSpinner = view.findViewById(R.id.flm_spinner_os_version);

            ((TextView) view.findViewById(R.id.flm_tv_os_type_label)).setText(data.osType);

            // Clearing the listener first keeps setChecked on a recycled view from firing the old
            // listener, which would write another entry's enabled flag.
            osTypeSwitch.setOnCheckedChangeListener(null);
            osTypeSwitch.setChecked(data.enabled);
            osTypeSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
                data.enabled = isChecked;
                // Re-renders the rows so the spinners' enabled state follows the switch.
                adapter.notifyDataSetChanged();
                checkIfAllDisabled();
            });

            apiSpinner.setAdapter(apiAdapter);
            // The API spinner is disabled when the OS type is switched off or there is only one
            // preset to pick.
            apiSpinner.setEnabled(data.enabled && apiAdapter.getCount() > 1);
            apiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View v, final int i, final long l) {
                    // A preset change refills the version list for that preset; selectedOSVersion
                    // is left as it was.
                    data.selectedPreset = apiAdapter.getItem(i);
                    osVersionsForApi.clear();
                    osVersionsForApi.addAll(data.getOSVersionsForSelectedTest());
                    osVersionsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
            // Shows or hides the API spinner according to the entry's showApiFilter flag.
            FViews.visib(data.showApiFilter, apiSpinner);

            osVersionSpinner.setAdapter(osVersionsAdapter);
            osVersionSpinner.setEnabled(data.enabled);
            osVersionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View v, final int i, final long l) {
                    data.selectedOSVersion = osVersionsAdapter.getItem(i);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });

            // Fall back to the first entry when nothing is selected or the selection is not in the adapter
            final int apiPosition = data.selectedPreset != null
                    ? apiAdapter.getPosition(data.selectedPreset)
                    : 0;
            // ArrayAdapter.getPosition returns -1 for a missing item, which is mapped to the first
            // entry.
            apiSpinner.setSelection(apiPosition >= 0 ? apiPosition : 0);

            // The version list is filled for the current preset before looking up the saved
            // version, since the API spinner's listener only runs later.
            osVersionsForApi.clear();
            osVersionsForApi.addAll(data.getOSVersionsForSelectedTest());
            osVersionsAdapter.notifyDataSetChanged();
            final int osVersionPosition = data.selectedOSVersion != null
                    ? osVersionsAdapter.getPosition(data.selectedOSVersion)
                    : 0;
            // For example, a saved "8" with versions ["ALL", "9"] gives -1, so the spinner shows
            // "ALL".
            osVersionSpinner.setSelection(osVersionPosition >= 0 ? osVersionPosition : 0);

            return view;
        }

        @Override
        public int getItemViewType() {
            // Keeps these rows out of the recycling pool used by headers and version rows, since
            // their layouts differ.
            return VIEW_TYPE_OS_TYPE_WITH_API_SPINNERS;
        }

        @Override
        public boolean isEnabled() {
            // The row as a whole takes no clicks; its switch and spinners take the input.
            return false;
        }

    }

    /**
     * Non-clickable title row shown above the version list in single-choice mode.
     */
    private class HeaderView implements ViewInterface<String> {

        private final String title;

        private HeaderView(final String title) {
            this.title = title;
        }

        @Override
        public String getData() {
            return title;
        }

        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            final View view = convertView == null
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.flm_os_type_and_version_section_header, parent, false)
                    : convertView;

            ((TextView) view.findViewById(R.id.flm_tv_os_type_and_version_header_label)).setText(getData());

            return view;
        }

        @Override
        public int getItemViewType() {
            return VIEW_TYPE_HEADER;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

    }

    /**
     * Selectable version row used only in single-choice mode.
     */
    private class OSVersionView implements ViewInterface<String> {

        private final String osVersion;

        private OSVersionView(final String osVersion) {
            this.osVersion = osVersion;
        }

        @Override
        public String getData() {
            return osVersion;
        }

        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            // Fails fast if this row is ever used outside single-choice mode, where no selection
            // holder exists.
            final OSTypeWithAPIAndVersions we = Objects.requireNonNull(singleOsTypeWithVersions,
                    "This view should be used with singleOsTypeWithVersions not null");

            final View view = convertView == null
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.select_dialog_singlechoice, parent, false)
                    : convertView;

            final CheckedTextView textView = view.findViewById(android.R.id.text1);

            // The check mark is drawn from the entry's selectedOSVersion rather than ListView's
            // checked state, so after a click notifyDataSetChanged is enough to update it.
            if (osVersion.equals(we.selectedOSVersion)) {
                textView.setCheckMarkDrawable(R.drawable.ic_check_black_24dp);
            } else {
                textView.setCheckMarkDrawable(null);
            }

            // The stored "ALL" value is shown as the localized any-version text, matching the
            // spinner rows.
            if ("ALL".equals(osVersion)) {
                textView.setText(R.string.flm_compare_os_version_any);
            } else {
                textView.setText(osVersion);
            }

            return view;
        }

        @Override
        public int getItemViewType() {
            return VIEW_TYPE_ENTRY;
        }

        @Override
        public boolean isEnabled() {
            // The only row type that reports enabled, so it alone reaches the item click listener.
            return true;
        }

    }

}
