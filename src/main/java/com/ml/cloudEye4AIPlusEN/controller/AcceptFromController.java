/*
 * Declares a single callback that takes an Android Message and returns a boolean.
 */
package com.ml.cloudEye4AIPlusEN.controller;

import android.os.Message;

public interface AcceptFromController {

    boolean handleMessage(Message msg);
}
