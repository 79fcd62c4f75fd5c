package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getMemberList: one page of members.
 */
public class MemberListBean {

    private List<MemberBean> memberList;

    public List<MemberBean> getMemberList() {
        return memberList;
    }
}
