/*
 * Mutable holder that ties a DLC name to its current InstallState and Progress. None of the fields
 * is validated, and each stays null until its setter is called.
 */
package com.nornetec.flamenco.controller.product;

import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.progress.Progress;

/**
 * Reference object for DLC install state
 */
public class DlcInstallState {
    private String dlcName;
    private InstallState installState;
    /**
     * The setter stores the given reference as it is, without copying it.
     */
    private Progress progress;

    public String getDlcName() {
        return dlcName;
    }

    public void setDlcName(String dlcName) {
        this.dlcName = dlcName;
    }

    public InstallState getInstallState() {
        return installState;
    }

    public void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
