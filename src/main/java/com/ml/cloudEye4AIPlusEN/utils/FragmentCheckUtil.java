package com.ml.cloudEye4AIPlusEN.utils;

import android.support.v4.app.Fragment;

public class FragmentCheckUtil {
    /**
     *
     * @param fragment
     * @return  If isAdd = true, it is considered that there is already a value, and it is true, otherwise it is false 如果isAdd = true 则认为已经有值了,为true,否则为false
     */
    public static boolean checkFragmentIsAdd(Fragment fragment) {
        // A fragment that exists but is not attached yet returns false, and so does a null
        // fragment.
        return fragment != null && fragment.isAdded();
    }

    public static boolean checkFragmentIsNoNull(Fragment fragment) {
        return fragment != null;
    }

}
