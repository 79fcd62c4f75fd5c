package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getCardRuleList: the recharge rules of a card type.
 */
public class RulesListBean {

    private List<RuleBean> rule;

    public List<RuleBean> getRule() {
        return rule;
    }
}
