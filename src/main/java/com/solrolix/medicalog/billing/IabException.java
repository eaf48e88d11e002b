/*
 * Wraps a BillingResult in a checked exception so billing failures can be thrown and caught. Every
 * constructor ends in the (BillingResult, Exception) one, which uses the result's message as the
 * exception message and keeps the result for getResult.
 */
package com.solrolix.medicalog.billing;

import unnamed.BillingResult;

/**
 * Exception thrown when something goes wrong with in-app billing stuff. The main goal of this class
 * is to wrap an {@link BillingResult} so it can be thrown as an exception.
 ***/
public class IabException extends Exception {

    /**
     * Assigned by the (BillingResult, Exception) constructor, which every other constructor
     * reaches. It is package-private, so code in this package can also read it directly.
     */
    BillingResult mResult;

    /**
     * Builds a BillingResult from the code and message, so the exception message equals the given
     * message.
     */
    public IabException(int code, String message) {
        this(new BillingResult(code, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /**
     * Creates a new IabException instance wrapping the given result, without an underlying cause.
     * 
     * @param response The response that caused the error.
     ***/
    public IabException(BillingResult response) {
        this(response, null);
    }

    /**
     * Creates a new IabException instance. The message of the given result is used as the
     * exception message.
     * 
     * @param response The response that caused the error that caused this exception.
     * @param cause The exception underlying this one, if applicable.
     ***/
    public IabException(BillingResult response, Exception cause) {
        super(response.getMessage(), cause);
        mResult = response;
    }

    /**
     * Returns the {@link BillingResult} instance associated with this exception.
     * 
     * @return The associated {@link BillingResult} instance.
     ***/
    public BillingResult getResult() {
        return mResult;
    }

}
