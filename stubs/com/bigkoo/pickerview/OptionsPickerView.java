// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView (not served by any
// registry here): written from the app's callers, called members only. One to three wheels of
// texts; with linkage the second wheel lists the children of the first wheel's row and the third
// those of the second's. 确定 calls back the chosen indexes (0 for a wheel that isn't used).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private boolean cyclic1, cyclic2, cyclic3;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        // The wheels here are Android NumberPicker widgets in a plain Dialog, unlike
        // Android-PickerView, which draws its own WheelView wheels, so their look and scrolling
        // follow NumberPicker.
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel2();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel3();
            }
        });
    }

    public void setPicker(ArrayList<String> optionsItems) {
        setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setTexts(wheel1, options1Items, cyclic1);
        refreshWheel2();
    }

    private void refreshWheel2() {
        if (options2Items != null) {
            setTexts(wheel2, childAt(options2Items, linkage ? wheel1.getValue() : 0), cyclic2);
        }
        refreshWheel3();
    }

    private void refreshWheel3() {
        if (options3Items != null) {
            List<ArrayList<String>> areas = childAt(options3Items, linkage ? wheel1.getValue() : 0);
            setTexts(wheel3, areas == null ? null : childAt(areas, linkage ? wheel2.getValue() : 0), cyclic3);
        }
    }

    private static <E> E childAt(List<E> list, int index) {
        return index < list.size() ? list.get(index) : null;
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
        wheel3.setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(option1);
        refreshWheel2();
        wheel2.setValue(option2);
        refreshWheel3();
        wheel3.setValue(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onConfirm() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    options2Items == null ? 0 : wheel2.getValue(),
                    options3Items == null ? 0 : wheel3.getValue());
        }
    }
}
