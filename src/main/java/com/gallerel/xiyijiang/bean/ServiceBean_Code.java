package com.gallerel.xiyijiang.bean;

/**
 * Answer of getMerchantZdyService: the shop's own (custom) service.
 */
public class ServiceBean_Code {

    private ServiceBean service;

    public ServiceBean getService() {
        return service;
    }
}
