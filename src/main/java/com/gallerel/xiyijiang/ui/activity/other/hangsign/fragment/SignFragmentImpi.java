/*
 * Declares what a sign fragment exposes: refill it with reuse, track its location, and report a
 * submit back through SubmitOnClick.back.
 */
package com.gallerel.xiyijiang.ui.activity.other.hangsign.fragment;

public interface SignFragmentImpi {
    void reuse(String url, int complate, String count);
    void setSubmitOnClick(SubmitOnClick submitOnClick);
    void setLocation(int location);

    int getLocation();

    interface  SubmitOnClick{
        void back(String time,int location,String url);
    }
}
