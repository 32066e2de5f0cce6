/*
 * Single hook through which the game returns the order it created to the SDK's pay flow.
 */
package com.evredex.bluestack.open;

/**
 * The game calls this with the order it created after a -30 callback (BSDataPayCallback.getListener()),
 * so the pay screen can go on with the payment.
 */
public interface IBSOrderCreatedListener {
    void onOrderCreated(OrderResult orderResult);
}
