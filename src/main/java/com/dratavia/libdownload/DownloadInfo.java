/*
 * Room entity for one row of download_info, holding a downloaded item's course id, url, version,
 * local file path, type, timing, size, speed and finished flag. Value equality and hashing cover
 * all eleven fields, including the generated key, so two objects for the same row stop being equal
 * once any field changes. cid, url and type have only getters and are fixed at construction.
 */
package com.dratavia.libdownload;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "download_info")
public final class DownloadInfo {
    @PrimaryKey(autoGenerate = true)
    private int did;

    private String cid;
    private String url;
    private String version;
    /**
     * The cleanup code compares this by exact string with File.getAbsolutePath and checks it with
     * File.exists.
     */
    @ColumnInfo(name = "local_path")
    private String localPath;
    @ColumnInfo(name = "create_time")
    private long createTime;
    /**
     * Values used by the queries and the cleanup are zip and mp4.
     */
    private String type;
    @ColumnInfo(name = "start_time")
    private long startTime;
    private long length;
    private float speed;
    /**
     * 1 marks a completed download; the DAO queries filter on finish=1, and the cleaner resets it
     * to 0 when the file is gone.
     */
    private int finish;

    public DownloadInfo(int did, String cid, String url, String version, String localPath, long createTime, String type, long startTime, long length, float speed, int finish) {
        this.did = did;
        this.cid = cid;
        this.url = url;
        this.version = version;
        this.localPath = localPath;
        this.createTime = createTime;
        this.type = type;
        this.startTime = startTime;
        this.length = length;
        this.speed = speed;
        this.finish = finish;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getFinish() {
        return finish;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true; otherwise the other object must be a DownloadInfo
        // matching every field, with speed compared through Float.compare, so NaN equals NaN and
        // 0.0 differs from -0.0.
        if (this != other) {
            if (other instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) other;
                if (downloadInfo.did == did && Intrinsics.areEqual(downloadInfo.cid, cid) && Intrinsics.areEqual(downloadInfo.url, url) && Intrinsics.areEqual(downloadInfo.version, version) && Intrinsics.areEqual(downloadInfo.localPath, localPath) && downloadInfo.createTime == createTime && Intrinsics.areEqual(downloadInfo.type, type) && downloadInfo.startTime == startTime && downloadInfo.length == length && Float.compare(downloadInfo.speed, speed) == 0 && downloadInfo.finish == finish) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields equals uses, so equal objects hash equally;
        // null strings count as 0.
        int result = did * 31;
        result += cid != null ? cid.hashCode() : 0;
        result = result * 31;
        result += url != null ? url.hashCode() : 0;
        result = result * 31;
        result += version != null ? version.hashCode() : 0;
        result = result * 31;
        result += localPath != null ? localPath.hashCode() : 0;
        // Long fields are folded to int by xoring their high and low 32 bits, e.g. createTime 2^32
        // + 5 contributes 1 ^ 5 = 4.
        result = ((result * 31) + (int) (createTime ^ (createTime >>> 32)));
        result = result * 31;
        result += type != null ? type.hashCode() : 0;
        result = result * 31;
        result += ((int) (startTime ^ (startTime >>> 32)));
        result = result * 31;
        result += ((int) (length ^ (length >>> 32)));
        result = result * 31;
        // floatToIntBits agrees with the Float.compare used in equals, so equal speeds give equal
        // hashes.
        result += Float.floatToIntBits(speed);
        result = result * 31;
        return result + finish;
    }

    @Override
    public String toString() {
        return "DownloadInfo(did=" + did + ", cid=" + cid + ", url=" + url + ", version=" + version + ", localPath=" + localPath + ", createTime=" + createTime + ", type=" + type + ", startTime=" + startTime + ", length=" + length + ", speed=" + speed + ", finish=" + finish + ")";
    }
}
