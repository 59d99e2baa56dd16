/*
 * Gives empty bodies to the four lifecycle hooks of BaseFragmentPersenter, so every callback here
 * does nothing.
 */
package com.ml.cloudEye4AIPlusEN.presenter;

public class MainVideoOperationFragmentPersenter extends BaseFragmentPersenter {

    @Override
    public void onCreat() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestory() {
    }
}
