/*
 * Stand-in for the AMap search SDK's exception: an Exception that carries the error text.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
