/*
 * Glide cache key built from a single int. Images loaded with different values get separate cache
 * entries, while equal values share one. The disk key writes the int into a 32-byte buffer whose
 * remaining bytes stay zero. Equality and hash use only the value, and the dialog argument is not
 * kept.
 */
package com.pelneto.feed;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class SignatureKey implements Key {
    private int value;

    public SignatureKey(ShareDialogFragment shareDialogFragment, int value) {
        this.value = value;
    }

    @Override // com.bumptech.glide.load.Key
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(32).putInt(this.value).array());
    }

    @Override // com.bumptech.glide.load.Key
    public boolean equals(Object obj) {
        return (obj instanceof SignatureKey) && this.value == ((SignatureKey) obj).value;
    }

    @Override // com.bumptech.glide.load.Key
    public int hashCode() {
        return this.value;
    }
}
