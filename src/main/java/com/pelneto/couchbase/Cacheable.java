/*
 * The contract between models and CouchbaseManager: a document key and its field map.
 */
package com.pelneto.couchbase;

import java.util.Map;

/**
 * A model the local store keeps: saved as the map toMap() gives, under the document key getKey().
 */
public interface Cacheable {
    Map toMap();

    String getKey();
}
