/*
 * Maps DLC error kinds to message strings, which repeat the constant names
 * UninstallError.COULD_NOT_DELETE and DownloadProblem.DOWNLOAD_FAILED.
 */
package com.nornetec.chops.constants;

public enum DlcError {
    UNINSTALL_FAILED("COULD_NOT_DELETE"),
    UPDATE_FAILED("DOWNLOAD_FAILED");
    
    private String msg;
    
    private DlcError(String msg) {
        this.msg = msg;
    }
    
    public String getMsg() {
        return msg;
    }
}
