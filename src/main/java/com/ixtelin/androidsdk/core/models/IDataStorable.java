package com.ixtelin.androidsdk.core.models;

/**
 * Marker of the older storable-data API, kept for SDKController's deprecated saveEvent(String,
 * IDataStorable).
 */
public interface IDataStorable {
}
