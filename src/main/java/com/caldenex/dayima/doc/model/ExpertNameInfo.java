/*
 * Wraps a list of expert name strings; the list is stored and returned by reference and is null
 * until set.
 */
package com.caldenex.dayima.doc.model;

import java.util.List;

public class ExpertNameInfo {
    private List<String> expertname;

    public List<String> getExpertName() {
        return expertname;
    }

    public void setExpertName(List<String> expertname) {
        this.expertname = expertname;
    }
}
