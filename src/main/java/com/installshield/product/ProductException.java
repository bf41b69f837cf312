/*
 * Wraps the exception behind a failed product action as its cause.
 */
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(Exception cause) {
        super(cause);
    }
}
