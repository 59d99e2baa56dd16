/*
 * Orders FileListViewInfo items by getDate() in descending order by negating compareTo, so items
 * whose date compares greater come first.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.Comparator;

public class DateSort implements Comparator<FileListViewInfo> {

    @Override
    public int compare(FileListViewInfo o1, FileListViewInfo o2) {
        return -o1.getDate().compareTo(o2.getDate());
    }

}
