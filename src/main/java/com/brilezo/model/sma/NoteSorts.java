/*
 * Serializable tree node holding an id and a title, whose children are further NoteSorts nodes.
 */
package com.brilezo.model.sma;

import java.io.Serializable;
import java.util.List;

public class NoteSorts implements Serializable {
    private String inorout_id;
    private String inorout_title;
    /**
     * Recursive child list that stays null until setChildtitle is called, so traversals must treat
     * null as a leaf.
     */
    private List<NoteSorts> childtitle;
    public NoteSorts(){}
    /**
     * Sets only id and title; the no-argument constructor leaves all three fields null.
     */
    public NoteSorts(String id,String title){
        inorout_id = id;
        inorout_title = title;
    }
    public List<NoteSorts> getChildtitle() {
        return childtitle;
    }

    public void setChildtitle(List<NoteSorts> childtitle) {
        this.childtitle = childtitle;
    }

    public String getInorout_id() {
        return inorout_id;
    }

    public void setInorout_id(String inorout_id) {
        this.inorout_id = inorout_id;
    }

    public String getInorout_title() {
        return inorout_title;
    }

    public void setInorout_title(String inorout_title) {
        this.inorout_title = inorout_title;
    }
}
