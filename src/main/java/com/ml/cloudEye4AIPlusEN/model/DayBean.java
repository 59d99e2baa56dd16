/*
 * Pairs a month number with a list of day numbers. getDay returns the stored list reference, which
 * is null until setDay is called.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class DayBean {

    int mMonth;

    public int getMonth() {
        return this.mMonth;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    List<Integer> mDay;

    public List<Integer> getDay() {
        return this.mDay;
    }

    public void setDay(List<Integer> day) {
        this.mDay = day;
    }
}
