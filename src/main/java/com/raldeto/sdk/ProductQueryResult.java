package com.raldeto.sdk;

/**
 * A product of U8InitListener.onProductQueryResult; the channel answers product queries through
 * onCallFuncResult(1000, json) instead.
 */
public class ProductQueryResult {
}
