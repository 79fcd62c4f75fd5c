package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * The WeChat account bound to a member: its nickname and avatar address.
 */
public class WxInfoBean implements Serializable {

    private String nickName;
    private String avatarUrl;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
