package com.gallerel.xiyijiang.bean.receiver;

/**
 * 精灵合作  受理完成
 */
public class ReceiverUserBean {
}
