/*
 * Orders FileGridViewInfo items by negating compareTo on their creation times, which reverses the
 * natural order; a null time on the first item throws.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.Comparator;

public class FileGridViewSort implements Comparator<FileGridViewInfo>{

        // Newest creation time first
        @Override
        public int compare(FileGridViewInfo o1, FileGridViewInfo o2) {
                return -o1.getCreatTime().compareTo(o2.getCreatTime());
        }
}
