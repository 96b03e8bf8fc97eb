/*
 * Two-column wheel picker over a list of NoteSorts: the left wheel lists the top-level titles and
 * the right wheel lists the children of the selected top-level entry. Selections are kept as two
 * indices, -1 meaning nothing chosen; on confirm they go to an OnSortsPickedListener and are
 * reset. The popup's add and edit actions are forwarded to the same listener. setHideTagSec and
 * the list must be set before initContentView, which reads them when it builds the wheels.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

import com.brilezo.model.sma.NoteSorts;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器封装
 */
public class SortsPicker extends WheelPicker {

    /**
     * Holds the caller's list itself rather than a copy; its order defines the indices reported to
     * the listener.
     */
    private List<NoteSorts> list=new ArrayList<>();

    private List<String> tagFirstList = new ArrayList<>();
    private List<String> tagSecList = new ArrayList<>();
    private OnSortsPickedListener onSortsPickedListener;
    private int selectFirIndex = -1;
    /**
     * Index into the chosen entry's children, or -1 when no child has been chosen since the last
     * top-level change.
     */
    private int selectSecIndex = -1;
    private boolean hideTagSec = false;

    public SortsPicker(Activity activity, List<NoteSorts> nlist) {
        super(activity);
        setType(2);
        setNoteSortsList(nlist);
    }

    public void setNoteSortsList(List<NoteSorts> nlist) {
        // A null list is ignored and the previous entries stay; otherwise the top-level titles are
        // rebuilt in list order.
        if (nlist != null) {
            list = nlist;
            tagFirstList.clear();
            for (int i = 0; i < list.size(); i++) {
                tagFirstList.add(list.get(i).getInorout_title());
            }
        }
    }


    public void setHideTagSec(boolean hideTagSec) {
        this.hideTagSec = hideTagSec;
    }

    @Override
    protected View initContentView() {
        setTextColor(0xff835b52);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Each wheel gets half the screen width, so the two columns fill it side by side.
        int screenWidth = screen.widthPixels;

        final WheelView tapFirstView = new WheelView(activity);
        tapFirstView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tapFirstView.setTextSize(14);
        tapFirstView.setTextColor(textColorNormal, textColorFocus);
        tapFirstView.setLineVisible(false);
        tapFirstView.setLineColor(lineColor);
        tapFirstView.setOffset(offset);
        layout.addView(tapFirstView);

        final WheelView tapSecView = new WheelView(activity);
        tapSecView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tapSecView.setTextSize(14);
        tapSecView.setTextColor(textColorNormal, textColorFocus);
        tapSecView.setLineVisible(false);
        tapSecView.setLineColor(lineColor);
        tapSecView.setOffset(offset);
        layout.addView(tapSecView);

        // With GONE the right wheel takes no space, but it is still filled.
        if (hideTagSec) {
            tapSecView.setVisibility(View.GONE);
        }

        tapFirstView.setItems(tagFirstList);
        tapFirstView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // Example: entry A has children x and y, and entry B has none. Selecting B sets an
                // empty right wheel, selectFirIndex 1 and selectSecIndex -1, so a confirm then
                // reports (1, -1). With an empty list, selectFirIndex stays -1.
                tagSecList.clear();
                selectFirIndex = -1;
                if (!list.isEmpty()) {


                    if (list.get(selectedIndex).getChildtitle() != null && !list.get(selectedIndex).getChildtitle().isEmpty()) {
                        for (int i = 0; i < list.get(selectedIndex).getChildtitle().size(); i++) {
                            tagSecList.add(list.get(selectedIndex).getChildtitle().get(i).getInorout_title());
                        }
                    }
                    tapSecView.setItems(tagSecList);
                    selectFirIndex = selectedIndex;
                    selectSecIndex = -1;
                }
            }
        });
        tapSecView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // Null or empty items are not recorded, so selectSecIndex keeps its previous
                // value.
                if (item != null && item.length() > 0) {
                    selectSecIndex = selectedIndex;
                }
            }
        });
        return layout;
    }

    @Override
    protected void setContentViewAfter(View contentView) {
        super.setContentViewAfter(contentView);

        setOnConfirmListener(new ConfirmPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (onSortsPickedListener != null) {

                    // The indices are cleared only after they are reported, so without a listener
                    // they carry over to the next confirm.
                    onSortsPickedListener.onSortsPicked(selectFirIndex, selectSecIndex);
                    selectFirIndex = -1;
                    selectSecIndex = -1;
                }
            }

            @Override
            public void onAdd() {
                super.onAdd();
                if (onSortsPickedListener!=null){
                    onSortsPickedListener.OnSortsAdd();
                }
            }

            @Override
            public void onEdit() {
                super.onEdit();
                if (onSortsPickedListener!=null){

                    onSortsPickedListener.OnSortsEdit();
                }
            }
        });
    }

    public void setOnSortsPickedListener(OnSortsPickedListener onSortsPickedListener) {
        this.onSortsPickedListener = onSortsPickedListener;
    }

    public interface OnSortsPickedListener {
        void onSortsPicked(int firstIndex, int secondIndex);

        void OnSortsAdd();

        void OnSortsEdit();

    }
}
