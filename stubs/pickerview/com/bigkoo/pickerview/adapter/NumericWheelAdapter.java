/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the whole
   numbers minValue..maxValue as wheel items (item 0 is minValue). */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        // An out-of-range index gives minValue + index here, where the library's adapter gives 0.
        return minValue + index;
    }
}
