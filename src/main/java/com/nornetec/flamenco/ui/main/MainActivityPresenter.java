/*
 * Presenter for the main screen that holds no state of its own: every call reads from or forwards
 * to the product and results controllers. DLC lookups and installs go through the product
 * controller. The result calls wrap the results controller in deferred Singles that do their work
 * only when subscribed, on the subscriber's scheduler.
 */
package com.nornetec.flamenco.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.progress.Progress;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.BasePresenter;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

/**
 * Presenter of the main screen, shared by its fragments: DLC state and install requests for the
 * benchmark pages, and the user's stored results.
 */
public class MainActivityPresenter extends BasePresenter {

    public MainActivityPresenter(Context context) {
        super(context);
    }

    /**
     * Returns the name of the first DLC, in definition order, that provides any of the given tests,
     * or null when none does.
     */
    @Nullable
    public static String findDlcForTests(String[] testAndPresetTypes) {
        // Request list for the contains checks below.
        final List<String> tests = Arrays.asList(testAndPresetTypes);
        for (DlcDefinition dlcDefinition : Flamenco.productCtrl().getDlcDefinitions()) {
            for (DlcProvidedBenchmarkTest providedTest : dlcDefinition.getProvidedBenchmarkTests()) {
                // Matching is by Java constant name; if DLC X provides test B and the request is
                // [A, B], X is returned at once.
                if (tests.contains(providedTest.getBenchmarkTest().getJavaConstantName())) {
                    return dlcDefinition.getDlcName();
                }
            }
        }
        return null;
    }

    public void requestStartDlcInstall(String dlcName) {
        Flamenco.productCtrl().requestStartDlcInstall(dlcName);
    }

    public InstallState getDlcInstallState(String dlcName) {
        return Flamenco.productCtrl().getInstallStateForDlc(dlcName);
    }

    @Nullable
    public Progress getDlcProgress(String dlcName) {
        return Flamenco.productCtrl().getDlcProgress(dlcName);
    }

    /**
     * The stored results, with linked runs grouped into one list each.
     */
    public Single<List<List<BenchmarkResultDbEntry>>> getUserResultsObservable() {
        // fromCallable defers the database read and the grouping until subscription, so the caller
        // chooses the thread.
        return Single.fromCallable(() -> Flamenco.resultsCtrl().aggregateLinkedUserResults(
                Flamenco.resultsCtrl().getResultService().getResults()));
    }

    /**
     * Emits whether the entry was deleted.
     */
    public Single<Boolean> deleteResult(BenchmarkResultDbEntry entry) {
        // The deletion also waits for subscription; nothing happens if the Single is never
        // subscribed.
        return Single.fromCallable(() -> Flamenco.resultsCtrl().getResultService().deleteResult(entry));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Nothing to save; all state is read from the controllers.
    }
}
