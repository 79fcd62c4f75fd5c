package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getMerchantServiceById: the shop's services.
 */
public class ServiceTypes {

    private List<ServiceBean> service;

    public List<ServiceBean> getService() {
        return service;
    }
}
