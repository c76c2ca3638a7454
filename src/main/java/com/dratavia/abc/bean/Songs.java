/*
 * Holds one audio track's metadata and playback flags and carries it between Android components as
 * a Parcelable. writeToParcel writes six strings and then five ints. The Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in the same order, so both lists must
 * change together. String setters reject null through Kotlin's Intrinsics check, and the parcel
 * reader turns a null string into an empty one, so string fields stay non-null on both paths.
 */
package com.dratavia.abc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Songs implements Parcelable {

    /**
     * Android finds the unmarshaller through a static field that must be named CREATOR; the null
     * marker only selects the public forwarding constructor.
     */
    public static final CREATOR CREATOR = new CREATOR((DefaultConstructorMarker) null);

    private String songId = "";

    private int level;

    private int unit;

    /**
     * This default applies only to a fresh instance; a parcel-built copy gets the parcelled title,
     * or an empty string if that read returned null.
     */
    private String title = "示例电台";

    private String author = "";

    private int duration;

    private String audioUrl = "";

    private String coverImgUrl = "";

    private String lrcUrl = "";

    private boolean collect;

    private boolean isCollected;

    /**
     * isPlaying is not parcelled, so a copy rebuilt from a parcel always starts with it false.
     */
    private boolean isPlaying;

    public final String getSongId() {
        return this.songId;
    }

    /**
     * Throws when given null, which keeps every string field non-null.
     */
    public final void setSongId(String songId) {
        Intrinsics.checkParameterIsNotNull(songId, "<set-?>");
        this.songId = songId;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getUnit() {
        return this.unit;
    }

    public final void setUnit(int unit) {
        this.unit = unit;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkParameterIsNotNull(author, "<set-?>");
        this.author = author;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getAudioUrl() {
        return this.audioUrl;
    }

    public final void setAudioUrl(String audioUrl) {
        Intrinsics.checkParameterIsNotNull(audioUrl, "<set-?>");
        this.audioUrl = audioUrl;
    }

    public final String getCoverImgUrl() {
        return this.coverImgUrl;
    }

    public final void setCoverImgUrl(String coverImgUrl) {
        Intrinsics.checkParameterIsNotNull(coverImgUrl, "<set-?>");
        this.coverImgUrl = coverImgUrl;
    }

    public final String getLrcUrl() {
        return this.lrcUrl;
    }

    public final void setLrcUrl(String lrcUrl) {
        Intrinsics.checkParameterIsNotNull(lrcUrl, "<set-?>");
        this.lrcUrl = lrcUrl;
    }

    public final boolean getCollect() {
        return this.collect;
    }

    public final void setCollect(boolean collect) {
        this.collect = collect;
    }

    public final boolean isCollected() {
        return this.isCollected;
    }

    public final void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public final boolean isPlaying() {
        return this.isPlaying;
    }

    public final void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is skipped when dest is null, so a null parcel gets nothing written and
        // raises no exception.
        if (dest != null) {
            dest.writeString(this.songId);
        }

        if (dest != null) {
            dest.writeString(this.title);
        }

        if (dest != null) {
            dest.writeString(this.author);
        }

        if (dest != null) {
            dest.writeString(this.audioUrl);
        }

        if (dest != null) {
            dest.writeString(this.coverImgUrl);
        }

        if (dest != null) {
            dest.writeString(this.lrcUrl);
        }

        // The ints follow the six strings in this order: level, unit, duration, then the two flags
        // as 1 or 0. The reader relies on this exact order.
        if (dest != null) {
            dest.writeInt(this.level);
        }

        if (dest != null) {
            dest.writeInt(this.unit);
        }

        if (dest != null) {
            dest.writeInt(this.duration);
        }

        if (dest != null) {
            dest.writeInt(this.collect ? 1 : 0);
        }

        if (dest != null) {
            dest.writeInt(this.isCollected ? 1 : 0);
        }

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final class CREATOR implements Parcelable.Creator<Songs> {
        private CREATOR() {
        }

        /**
         * Forwards to the private constructor and ignores the marker argument.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public Songs createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Songs(parcel);
        }

        /**
         * Returns an array of the given length filled with nulls, as the Creator contract needs
         * for typed parcel arrays.
         */
        public Songs[] newArray(int size) {
            return new Songs[size];
        }
    }

    public Songs(Parcel parcel) {
        // this() runs the field initializers first, so isPlaying keeps its default false.
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Reads must mirror writeToParcel's order; a single swap shifts every later value into the
        // wrong field.
        String songId = parcel.readString();
        this.songId = songId != null ? songId : "";
        String title = parcel.readString();
        this.title = title != null ? title : "";
        String author = parcel.readString();
        this.author = author != null ? author : "";
        String audioUrl = parcel.readString();
        this.audioUrl = audioUrl != null ? audioUrl : "";
        String coverImgUrl = parcel.readString();
        this.coverImgUrl = coverImgUrl != null ? coverImgUrl : "";
        String lrcUrl = parcel.readString();
        this.lrcUrl = lrcUrl != null ? lrcUrl : "";
        this.level = parcel.readInt();
        this.unit = parcel.readInt();
        this.duration = parcel.readInt();
        // Any stored int other than 1, including 0, decodes as false.
        this.collect = parcel.readInt() == 1;
        this.isCollected = parcel.readInt() == 1;
    }

    public Songs() {
    }
}
