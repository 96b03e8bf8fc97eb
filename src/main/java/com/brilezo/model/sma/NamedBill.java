/*
 * Groups a list of BillDetail rows with two text values. The list reference is stored and returned
 * as given, so callers share it and can change it.
 */
package com.brilezo.model.sma;

import java.util.List;

public class NamedBill {
    private String inornum;
    private String outnum;
    private List<BillDetail> ablist;

    public List<BillDetail> getAblist() {
        return ablist;
    }

    public void setAblist(List<BillDetail> ablist) {
        this.ablist = ablist;
    }

    public String getInornum() {
        return inornum;
    }

    public void setInornum(String inornum) {
        this.inornum = inornum;
    }

    public String getOutnum() {
        return outnum;
    }

    public void setOutnum(String outnum) {
        this.outnum = outnum;
    }
}
