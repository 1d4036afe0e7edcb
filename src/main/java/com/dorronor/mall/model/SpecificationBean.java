/*
 * Models one selectable goods attribute for the specification picker interfaces: the attribute
 * hands out its values as SpecificationsDetail items and tracks which one is chosen. Selection is
 * kept in two places, the attribute's selectedSpecifications and each value's selected flag, and
 * setSelectedSpecifications keeps them in step. Each value also carries an enable flag, true by
 * default, that outside code can switch off.
 */
package com.dorronor.mall.model;

import com.dorronor.mall.adapter.SpecificationsDetail;
import com.dorronor.mall.adapter.SpecificationsProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of a goods (e.g. colour) with the values to choose from; a value's attr_value_id is
 * one part of StockInfoBean.stock_name.
 */
public class SpecificationBean implements SpecificationsProperty {
    public String title;
    public List<ValueBean> values;
    private SpecificationsDetail selectedSpecifications;

    @Override
    public String getSpecificationsTitle() {
        return title;
    }

    @Override
    public List<SpecificationsDetail> getSpecifications() {
        // Returns a fresh list on each call, so adding to or removing from it never changes
        // values; the elements themselves are shared, and a null values list throws here.
        return new ArrayList<SpecificationsDetail>(values);
    }

    @Override
    public SpecificationsDetail getSelectedSpecifications() {
        return selectedSpecifications;
    }

    @Override
    public void setSelectedSpecifications(SpecificationsDetail selectedSpecifications) {
        this.selectedSpecifications = selectedSpecifications;
        // Matches by identity, not equals: only the very object passed in becomes selected and
        // every other value is cleared; passing null clears every flag.
        for (ValueBean value : values) {
            value.selected = value == selectedSpecifications;
        }
    }

    public static class ValueBean implements SpecificationsDetail {
        public String attr_value_id;
        public String title;
        private boolean selected;
        private boolean specificationsEnable = true;

        @Override
        public String getUniqueId() {
            return attr_value_id;
        }

        @Override
        public String getSpecificationsName() {
            return title;
        }

        @Override
        public boolean isSpecificationsEnable() {
            return specificationsEnable;
        }

        @Override
        public void setSpecificationsEnable(boolean specificationsEnable) {
            this.specificationsEnable = specificationsEnable;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }
    }
}
