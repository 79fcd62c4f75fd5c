package com.gallerel.xiyijiang.bean;

import java.util.List;

/**
 * Answer of getDistrictByCity: the districts of a city.
 */
public class DistrictBean {

    private List<District> district;

    public List<District> getDistrict() {
        return district;
    }

    /**
     * One district, by name.
     */
    public static class District {
        private String district;

        public String getDistrict() {
            return district;
        }
    }
}
