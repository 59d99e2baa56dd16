package com.ml.cloudEye4AIPlusEN.controller;

/**
 * Base of the controllers (DevLoginController).
 */
public abstract class BaseController {

    public BaseController() {
    }
}
