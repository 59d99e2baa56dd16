package com.ml.cloudEye4AIPlusEN;

/**
 * Task of an activity T that is run on ThreadPoolManager's pool; subclasses put the work in run().
 */
public abstract class BaseActivityRunnableThead<T> implements Runnable {
}
