/*
 * Adds soft-keyboard helpers that every screen extending this class can call. Each helper fetches
 * InputMethodManager on its own, so the two share no state and can be called in any order. If the
 * system returns no manager, the helper does nothing.
 */
package com.ml.cloudEye4AIPlusEN;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ml.cloudEye4AIPlusEN.activity2.BaseActivity2;

/**
 * Base of the screens: the gesture lock comes from BaseActivity2, this adds the keyboard helpers.
 */
public class BaseActivity extends BaseActivity2 {

    /** 弹出软键盘 **/
    public void KeyBoardShow(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is forced onto the field before the keyboard is requested, because showSoftInput
        // works on the focused view. A null field returns at once.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 隐藏软键盘 **/
    public void KeyBoardCancel() {
        View view = getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view's window token is used instead, so the
            // keyboard of this window can still be hidden.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
