/*
 * Pairs one banner page View with an optional tip string. BannerView adds the view as a page and
 * shows the tip over it. The one-argument constructor leaves tip null, and BannerView treats that
 * as no tip.
 */
package com.quatalix.component.banner;

import android.view.View;

public class AdEntity {
    private View view;
    private String tip;

    public AdEntity(View view) {
        this.view = view;
    }


    public AdEntity(View view, String tip) {
        this.view = view;
        this.tip = tip;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
