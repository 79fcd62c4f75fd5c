package com.gallerel.xiyijiang.bean;

/**
 * The newest app version the server offers: version code, what changed, the apk address and
 * whether the update is compulsory. Also posted on EventBus to ask MainActivity to check.
 */
public class AppUpdateBean {

    private int version;
    private String updateContent;
    private String apkFile;
    private boolean forceUpdate;

    public int getVersion() {
        return version;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getApkFile() {
        return apkFile;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
