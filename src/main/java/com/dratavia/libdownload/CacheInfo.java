package com.dratavia.libdownload;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "cache_json")
public final class CacheInfo {
    @PrimaryKey(autoGenerate = true)
    private int cid;
    private String key;
    private String type;
    private String value;

    @Override
    public int hashCode() {
        // Folds in each field with a factor of 31, counting nulls as 0. For example, cid 2 with
        // all strings null gives ((2*31)*31)*31 = 59582.
        int result = this.cid * 31;
        String key = this.key;
        result = (result + (key != null ? key.hashCode() : 0)) * 31;
        String type = this.type;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String value = this.value;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CacheInfo(cid=" + this.cid + ", key=" + this.key + ", type=" + this.type + ", value=" + this.value + ")";
    }

    public CacheInfo(int cid, String key, String type, String value) {
        this.cid = cid;
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public final int getCid() {
        return this.cid;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getType() {
        return this.type;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Returns the same field as getValue.
     */
    public final String getContent() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CacheInfo) {
                // Intrinsics.areEqual treats two nulls as equal, so rows holding null strings can
                // still match.
                if ((this.cid == ((CacheInfo) obj).cid) && Intrinsics.areEqual(this.key, ((CacheInfo) obj).key) && Intrinsics.areEqual(this.type, ((CacheInfo) obj).type) && Intrinsics.areEqual(this.value, ((CacheInfo) obj).value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
