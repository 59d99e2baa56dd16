/*
 * The view-side callback that receives each Message a presenter sends through MessageToView.
 */
package com.ml.cloudEye4AIPlusEN.presenter;

import android.os.Message;

public interface PersenterToView {
    boolean handleMessage(Message msg);
}
