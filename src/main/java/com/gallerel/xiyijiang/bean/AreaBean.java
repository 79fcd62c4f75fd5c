package com.gallerel.xiyijiang.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.gallerel.xiyijiang.bean.impi.IRadioData;

import java.util.List;

/**
 * Answer of getMerchantRegionList: the shop's regions (分区).
 */
public class AreaBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One region: its name and note, whether it holds hang points and how many. Pickers and radio
     * dialogs show its name.
     */
    public static class ListBean implements IPickerViewData, IRadioData {
        private IdBean _id;
        private String name;
        private String note;
        private boolean forHangPoint;
        private int pointCount;
        private int position;

        public IdBean get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNote() {
            return note;
        }

        public boolean isForHangPoint() {
            return forHangPoint;
        }

        public int getPointCount() {
            return pointCount;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        @Override
        public String getId() {
            return _id == null ? null : _id.get$oid();
        }
    }
}
