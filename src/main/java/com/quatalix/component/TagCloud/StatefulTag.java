/*
 * Plain holder pairing a tag name with its checked flag; TagCloud reads both only when the tags
 * are set, so later changes here do not reach tags already shown.
 */
package com.quatalix.component.TagCloud;

/**
 * 带选中状态的标签，交给 TagCloud.setStatefulTags；点击时的选中状态由调用者自己改。
 */
public class StatefulTag {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
