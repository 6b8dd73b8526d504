/*
 * Renders result cards off-screen into PNG images and hands them to the system share chooser. Each
 * public prompt method builds a fresh view from a layout and fills it from a view holder's bound
 * data or a card list. It then lays the view out at a fixed width with free height, and
 * promptShareDirect draws it into a bitmap on the calling thread. A background task writes the
 * bitmap through getLocalBitmapUri, and the chooser opens in onPostExecute. For the three
 * list-based holders, the holder's adapter is reused with its progress animations switched off,
 * and a completion callback switches them back on once the chooser has been started.
 */
package com.nornetec.flamenco.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.MarketPerformancesByTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.WithApiTestsComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiMarketPerformanceComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiOSComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiScoreDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultSharingCardInfoAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds no state of its own; every member is static, and the view-holder variants change only
 * state on the holder's adapter.
 */
public class ShareUtils {

    /**
     * Overload picked by holder type; the OS-comparison builder turned the adapter's progress
     * animations off, so the callback restores them after the chooser is started.
     */
    public static void promptShareScoreDistribution(@NonNull final WithApiOSComparisonVH vh) {
        Context context = vh.itemView.getContext();
        View view = createAndPopulateView(vh);
        measureViewForSharing(context, view);

        // The callback runs in onPostExecute, after the PNG has been written, not right after
        // drawing.
        promptShareDirect(view, () -> vh.adapter.setProgressAnimations(true));
    }

    public static void promptShareMpComparison(@NonNull final WithApiMarketPerformanceComparisonVH vh) {
        Context context = vh.itemView.getContext();
        // temporarily replace the 'my best score' string with a generic one without "your"
        vh.adapter.userBestScoreLabel = context.getString(R.string.flm_device_my_best_score);
        View view = createAndPopulateView(vh);
        measureViewForSharing(context, view);

        // Restores the "your best score" wording swapped in above. It is skipped when the item
        // view has no context, but the animations are re-enabled either way.
        promptShareDirect(view, () -> {
            Context c = vh.itemView.getContext();
            if (c != null) {
                vh.adapter.userBestScoreLabel = c.getString(R.string.flm_device_your_best_score);
            }
            vh.adapter.setProgressAnimations(true);
        });
    }

    /**
     * Same sequence as the other list cards: build, lay out, draw, then re-enable the animations
     * the builder disabled.
     */
    public static void promptShareDevicesComparison(WithApiTestsComparisonVH vh) {
        Context context = vh.itemView.getContext();
        View view = createAndPopulateView(vh);
        measureViewForSharing(context, view);

        promptShareDirect(view, () -> vh.adapter.setProgressAnimations(true));
    }

    /**
     * Passes no completion callback, because the chart builder never touches an adapter and so has
     * nothing to restore.
     */
    public static void promptShareScoreDistribution(WithApiScoreDistributionVH vh) {
        Context context = vh.itemView.getContext();
        View view = createAndPopulateView(vh);
        measureViewForSharing(context, view);

        promptShareDirect(view, null);
    }

    /**
     * Builds its own list from the given cards with a new adapter, so no shared holder state is
     * changed and nothing needs restoring afterwards.
     */
    public static void promptShareUserResult(Context context, ArrayList<BaseCardInfo> cards) {
        FrameLayout rootView = new FrameLayout(context);
        // The throwaway FrameLayout is passed only as a parent so the layout's root gets its
        // layout params; with attachToRoot false the inflated view is returned unattached.
        View view = LayoutInflater.from(context).inflate(R.layout.flm_layout_prompt_share_user_result_list, rootView, false);

        RecyclerView resultList = (RecyclerView) view.findViewById(R.id.flm_rv_result_details);
        resultList.setBackgroundColor(Color.WHITE);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setAdapter(new ResultSharingCardInfoAdapter(cards));
        resultList.addItemDecoration(new BiDirectionalDivider(context, BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));
        resultList.setLayoutFrozen(true);

        measureViewForSharing(context, view);

        promptShareDirect(view, null);
    }

    /**
     * Width is fixed to the flm_400_dp dimension in pixels with EXACTLY, while height is
     * UNSPECIFIED so the content decides it. At density 2.0 a 400dp dimension would give 800 px.
     * The layout call positions the children; without it, drawing would not place them at their
     * measured bounds.
     */
    private static void measureViewForSharing(Context context, View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDimensionPixelSize(R.dimen.flm_400_dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Requires a view already measured and laid out, since a zero width or height makes
     * Bitmap.createBitmap throw. The bitmap is drawn synchronously on the caller's thread, and the
     * AsyncTask must be created and executed on the main thread. At ARGB_8888 each pixel takes 4
     * bytes, so an 800 by 2000 image uses about 6.4 MB.
     */
    private static void promptShareDirect(@NonNull final View view, @Nullable final Runnable onComplete) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // the image file is written off the main thread
        new AsyncTask<Bitmap, Void, Intent>() {
            @Override
            protected Intent doInBackground(Bitmap... params) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/png");
                // The stream extra is null when getLocalBitmapUri hit an IOException, because that
                // method then returns null.
                sendIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(params[0]));
                // temporarily allows access to the content item
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return sendIntent;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);

                // Runs on the main thread. If the view has lost its context, no chooser is shown,
                // but onComplete still runs.
                Context context = view.getContext();
                if (context != null) {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.flm_share_image_using)));
                }

                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }.execute(bitmap);
    }

    /**
     * Fills the single-device list layout with the device name, a fixed subtitle, the selected
     * test, an optional API label, the device image, a description and the holder's adapter. If no
     * test filter or no selected test exists, it returns early with only the header filled and the
     * list left without an adapter.
     */
    private static View createAndPopulateView(WithApiMarketPerformanceComparisonVH vh) {
        Context context = vh.itemView.getContext();
        FrameLayout rootView = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.flm_layout_prompt_share_single_device_card_with_list, rootView, false);

        TextView title = view.findViewById(R.id.flm_tv_title);
        final TextView subtitle = view.findViewById(R.id.flm_tv_subtitle);

        final TextView testName = view.findViewById(R.id.flm_tv_test_name);
        final TextView apiName = view.findViewById(R.id.flm_tv_api_name);
        final TextView cardDescription = view.findViewById(R.id.flm_tv_card_description);
        final View apiContainer = view.findViewById(R.id.flm_ll_api_container);

        final ImageView deviceImg = view.findViewById(R.id.flm_device_iv);

        final RecyclerView scores = view.findViewById(R.id.flm_rv_scores);

        String deviceName = vh.boundData.device.getName();
        title.setText(deviceName);
        // Names over 30 characters are shrunk to 22sp; a 31-character name shrinks, while one of
        // exactly 30 keeps the layout's size.
        if (deviceName.length() > 30) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        subtitle.setText(R.string.flm_device_comparison_against_market_performance_title);

        // The spinner's selected item is cast to the filter type; no selection gives null and the
        // early return below.
        TestFilterWithApi testFilter = ((TestFilterWithApi) vh.spinnerTests.getSelectedItem());
        if (testFilter == null) {
            return view;
        }
        TestAndPresetType testAndAppType = vh.getSelectedTest();
        if (testAndAppType == null) {
            return view;
        }
        testName.setText(testFilter.toStringLocalized(context));
        if (testFilter.showApiSelection) {
            // The API label is resolved from the selected test's benchmark family and preset, and
            // only when the filter offers API selection.
            apiName.setText(Flamenco.resProvider().getTestWithAPIName(testAndAppType.getBenchmarkTestFamily(), testAndAppType.getPreset()));
        }
        FViews.visib(testFilter.showApiSelection, apiContainer);

        String deviceImageUrl = vh.boundData.device.getImageUrl();
        // A null image URL falls back to the bundled phone icon. Otherwise the relative URL is
        // appended to the base image URL string resource.
        if (deviceImageUrl != null) {
            String baseUrl = context.getString(R.string.flm_base_url_images);
            Picasso.get()
                    .load(baseUrl + deviceImageUrl)
                    .into(deviceImg);
        } else {
            deviceImg.setImageResource(com.nornetec.flamenco.R.drawable.ic_phone_android_black_24dp);
        }

        // Picks the user's result and the market performance entry whose test-and-preset type
        // equals the selected one. Together with the result count and score cap below, they feed
        // the description text.
        ResultJson userResult = JavaUtil.first(vh.boundData.deviceResults,
                resultJson -> resultJson.getTestAndPresetType().equals(testAndAppType));
        MarketPerformancesByTest marketPerformance = JavaUtil.first(vh.boundData.marketPerformances,
                marketPerformanceByTest -> marketPerformanceByTest.getTestAndPresetType().equals(testAndAppType));
        // The result count is keyed by both the selected test and the device's type; the score cap
        // only by the test.
        int resultsCount = vh.boundData.getDeviceListMetadata().getResultCount(testAndAppType, vh.boundData.device.getType());
        long scoreCap = vh.boundData.getDeviceListMetadata().getScoreCap(testAndAppType);

        CharSequence message = vh.getDescriptionForTestAndMP(testFilter, userResult, marketPerformance, resultsCount, scoreCap);
        cardDescription.setText(message);

        scores.setLayoutManager(new LinearLayoutManager(context));
        // Animations are turned off before the shared adapter is attached to the off-screen list;
        // the caller's completion callback turns them back on.
        vh.adapter.setProgressAnimations(false);
        scores.setAdapter(vh.adapter);
        scores.setLayoutFrozen(true);

        return view;
    }

    /**
     * Same layout and header as the market-performance card, but the description is hidden and the
     * subtitle names OS-version comparison. Only a missing test filter ends early; a missing
     * selected test merely leaves the API label unset.
     */
    private static View createAndPopulateView(WithApiOSComparisonVH vh) {
        Context context = vh.itemView.getContext();
        FrameLayout rootView = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.flm_layout_prompt_share_single_device_card_with_list, rootView, false);

        final TextView title = view.findViewById(R.id.flm_tv_title);
        final TextView subtitle = view.findViewById(R.id.flm_tv_subtitle);

        final TextView testName = view.findViewById(R.id.flm_tv_test_name);
        final TextView apiName = view.findViewById(R.id.flm_tv_api_name);
        FViews.hide(view.findViewById(R.id.flm_tv_card_description));
        final View apiContainer = view.findViewById(R.id.flm_ll_api_container);

        final ImageView deviceImg = view.findViewById(R.id.flm_device_iv);

        final RecyclerView scores = view.findViewById(R.id.flm_rv_scores);

        String deviceName = vh.boundData.getDevice().getName();
        title.setText(deviceName);
        if (deviceName.length() > 30) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        subtitle.setText(R.string.flm_compare_performance_by_os_versions);

        final TestFilterWithApi testFilter = ((TestFilterWithApi) vh.spinnerTests.getSelectedItem());
        if (testFilter == null) {
            return view;
        }
        testName.setText(testFilter.toStringLocalized(context));
        // The selected test is checked here rather than up front, so a filter without one still
        // fills the test name and the list.
        if (testFilter.showApiSelection) {
            TestAndPresetType testAndAppType = vh.getSelectedTest();
            if (testAndAppType != null) {
                apiName.setText(Flamenco.resProvider().getTestWithAPIName(testAndAppType.getBenchmarkTestFamily(), testAndAppType.getPreset()));
            }
        }
        FViews.visib(testFilter.showApiSelection, apiContainer);

        String deviceImageUrl = vh.boundData.getDevice().getImageUrl();
        if (deviceImageUrl != null) {
            String baseUrl = context.getString(R.string.flm_base_url_images);
            Picasso.get()
                    .load(baseUrl + deviceImageUrl)
                    .into(deviceImg);
        } else {
            deviceImg.setImageResource(com.nornetec.flamenco.R.drawable.ic_phone_android_black_24dp);
        }

        scores.setLayoutManager(new LinearLayoutManager(context));
        vh.adapter.setProgressAnimations(false);
        scores.setAdapter(vh.adapter);
        scores.setLayoutFrozen(true);

        return view;
    }

    /**
     * Multi-device variant: the API row, device image and description are hidden, and the title
     * and subtitle describe the comparison instead of one device.
     */
    private static View createAndPopulateView(WithApiTestsComparisonVH vh) {

        Context ctx = vh.itemView.getContext();
        FrameLayout rootView = new FrameLayout(ctx);
        View stubView = LayoutInflater.from(ctx).inflate(R.layout.flm_layout_prompt_share_single_device_card_with_list, rootView, false);

        TextView title = stubView.findViewById(R.id.flm_tv_title);
        TextView subtitle = stubView.findViewById(R.id.flm_tv_subtitle);

        TextView testName = stubView.findViewById(R.id.flm_tv_test_name);
        FViews.hide(stubView.findViewById(R.id.flm_ll_api_container));
        FViews.hide(stubView.findViewById(R.id.flm_device_iv));
        FViews.hide(stubView.findViewById(R.id.flm_tv_card_description));

        int numberOfDevices = vh.boundData.getDevices().size();

        RecyclerView scores = stubView.findViewById(R.id.flm_rv_scores);

        title.setText(R.string.flm_compare_performance_comparison);
        // The device count is passed twice, once to pick the plural form and once as the format
        // argument; for 3 devices the form for 3 is chosen and given 3.
        subtitle.setText(ctx.getResources().getQuantityString(
                R.plurals.flm_compare_comparing_x_devices, numberOfDevices, numberOfDevices));

        // With no filter selected, the title and count are still shown, but the list gets no
        // adapter.
        TestFilterWithApi testFilter = (TestFilterWithApi) vh.spinnerTests.getSelectedItem();
        if (testFilter == null) {
            return stubView;
        }
        testName.setText(testFilter.toStringLocalized(ctx));

        scores.setLayoutManager(new LinearLayoutManager(ctx));

        vh.adapter.setProgressAnimations(false);
        scores.setAdapter(vh.adapter);
        scores.setLayoutFrozen(true);

        return stubView;
    }

    /**
     * Chart variant: the chart is set up first, then fed distribution data for the selected test.
     * The user's best score is marked on it with a generic label.
     */
    private static View createAndPopulateView(WithApiScoreDistributionVH vh) {

        Context context = vh.itemView.getContext();
        FrameLayout rootView = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.flm_layout_prompt_share_single_device_card_with_chart, rootView, false);

        TextView title = view.findViewById(R.id.flm_tv_title);
        final TextView subtitle = view.findViewById(R.id.flm_tv_subtitle);

        final TextView testName = view.findViewById(R.id.flm_tv_test_name);
        final TextView apiName = view.findViewById(R.id.flm_tv_api_name);
        FViews.hide(view.findViewById(R.id.flm_tv_card_description));
        final View apiContainer = view.findViewById(R.id.flm_ll_api_container);

        final ImageView deviceImg = view.findViewById(R.id.flm_device_iv);

        LineChart chart = view.findViewById(R.id.flm_line_chart);
        WithApiScoreDistributionVH.initChart(chart);

        String deviceName = vh.boundData.getDevice().getName();
        title.setText(deviceName);
        if (deviceName.length() > 30) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        subtitle.setText(R.string.flm_score_distribution);

        TestFilterWithApi testFilter = ((TestFilterWithApi) vh.spinnerTests.getSelectedItem());
        TestAndPresetType testAndAppType = vh.getSelectedTest();
        // Only a missing selected test ends early here, leaving the chart initialised but without
        // data.
        if (testAndAppType == null) return view;
        testName.setText(testFilter.toStringLocalized(context));
        if (testFilter.showApiSelection) {
            apiName.setText(Flamenco.resProvider().getTestWithAPIName(testAndAppType.getBenchmarkTestFamily(), testAndAppType.getPreset()));
        }
        FViews.visib(testFilter.showApiSelection, apiContainer);

        String deviceImageUrl = vh.boundData.getDevice().getImageUrl();
        if (deviceImageUrl != null) {
            String baseUrl = context.getString(R.string.flm_base_url_images);
            Picasso.get()
                    .load(baseUrl + deviceImageUrl)
                    .into(deviceImg);
        } else {
            deviceImg.setImageResource(com.nornetec.flamenco.R.drawable.ic_phone_android_black_24dp);
        }

        // populate chart
        DistributionByDeviceAndTest distributionForTest = vh.boundData.getDistributionForTest(testAndAppType);
        // The user's score entry for the selected test is paired with the distribution to build
        // the chart's line data.
        ResultJson userResult = JavaUtil.first(vh.boundData.getUserScores(),
                resultJson -> resultJson.getTestAndPresetType().equals(testAndAppType));

        // Uses the generic "my best score" string, as the market-performance share does, since the
        // label appears in a shared image.
        String userBestScoreLabel = context.getString(R.string.flm_device_my_best_score);
        WithApiScoreDistributionVH.DistributionChartData distributionChartData = WithApiScoreDistributionVH.getLineDataFromDistributionAndUser(
                context, vh.boundData.getDeviceListMetadata(), distributionForTest, userResult, userBestScoreLabel);

        LineData chartData = distributionChartData.lineData;

        // Extra formatting is applied before the data is set on the chart.
        WithApiScoreDistributionVH.setupExtraFormattingForDistribution(distributionForTest, distributionChartData.userSet, chart);

        chart.setData(chartData);
        if (distributionChartData.userEntry != null) {
            // Highlights the user entry's x value in the data set at index count − 1; with three
            // data sets that is index 2. No highlight is drawn when there is no user entry.
            chart.highlightValue(distributionChartData.userEntry.getX(), chartData.getDataSetCount() - 1);
        }
        return view;
    }

    /**
     * Shares an existing, already laid-out view with the app logo composited above it. Posting to
     * the view's queue defers the work until the view's pending layout has run.
     */
    @Deprecated
    public static void promptShare(@NonNull final View view, @Nullable final Runnable onComplete) {
        view.post(() -> {
            Context context = view.getContext();
            if (context != null) {
                int twoU = ResUtils.getDimen(context, R.dimen.flm_two_u);
                Drawable logo = ContextCompat.getDrawable(context, R.drawable.flm_splash_logo);
                logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                int tenU = ResUtils.getDimen(context, R.dimen.flm_ten_u);

                // logo on top with padding, the view below it
                final Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), twoU * 2 + tenU + view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                // A new bitmap is transparent, so it is filled white to give the logo band and any
                // uncovered area a solid background.
                bitmap.eraseColor(Color.WHITE);
                final Canvas bitmapCanvas = new Canvas(bitmap);
                // The save and restore around the logo keep its scale and centring offset from
                // affecting the view drawn afterwards.
                bitmapCanvas.save();
                // Scales the logo so its height equals tenU. A 200 px tall, 500 px wide logo with
                // tenU 80 gets a factor of 0.4 and is drawn 200 px wide, centred at (width − 200)
                // / 2.
                float scaleFactor = (float) tenU / logo.getIntrinsicHeight();
                bitmapCanvas.translate((bitmap.getWidth() - logo.getIntrinsicWidth() * scaleFactor) / 2F, twoU);
                bitmapCanvas.scale(scaleFactor, scaleFactor);
                logo.draw(bitmapCanvas);
                bitmapCanvas.restore();
                // After the restore, the origin moves down past the top padding and logo, so the
                // view is drawn starting at y = twoU + tenU.
                bitmapCanvas.translate(0F, tenU + twoU);
                view.draw(bitmapCanvas);

                // the image file is written off the main thread
                new AsyncTask<Bitmap, Void, Intent>() {
                    @Override
                    protected Intent doInBackground(Bitmap... params) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/png");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(params[0]));
                        // temporarily allows access to the content item
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        return sendIntent;
                    }

                    @Override
                    protected void onPostExecute(Intent intent) {
                        super.onPostExecute(intent);

                        Context viewContext = view.getContext();
                        if (viewContext != null) {
                            viewContext.startActivity(Intent.createChooser(intent, viewContext.getString(R.string.flm_share_image_using)));
                        }

                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }.execute(bitmap);
            }
        });
    }

    /**
     * Runs on the background thread and uses the application context, so it does not depend on the
     * sharing view's lifetime. It writes a new PNG under a "share" folder in the app's external
     * files directory. It returns a content URI for it, or null if writing throws an IOException.
     */
    private static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bitmapUri = null;
        try {
            Context context = BaseApplication.get().getApplicationContext();

            File sharedImagesFolder = new File(context.getExternalFilesDir(null), "share");
            // Each share gets its own file, named share_image_<millis>.png from the current time,
            // so earlier images are not overwritten.
            File file = new File(sharedImagesFolder, "share_image_" + System.currentTimeMillis() + ".png");
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored by the compressor.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // conversion from File to 'content://' URI
            bitmapUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".com.nornetec.flamenco.provider", file);

            // add image to media store
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getPath()},
                    null,
                    null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapUri;
    }

}
