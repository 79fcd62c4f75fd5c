package com.gallerel.xiyijiang.widget.payPassword;

/**
 * 输入完毕的回掉
 */
public interface OnPasswordInputFinish {
    //输入完成时回传的内容
    public void inputFinish(String pwdOrType);
}
