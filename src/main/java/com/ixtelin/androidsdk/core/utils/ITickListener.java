package com.ixtelin.androidsdk.core.utils;

/**
 * Listener of the retired tick API; SDKController still accepts and ignores it.
 */
public interface ITickListener {
}
