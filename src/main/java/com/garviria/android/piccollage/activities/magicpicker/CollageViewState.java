/*
 * Parcelable record for one preview in the picker: an id, a load status, the collage, whether it
 * is selected and, once rendered, the preview file. The presenter treats states as values and
 * replaces a list entry with a copy() whenever status or selection changes. The view holder reads
 * status and file to decide whether to show a spinner and request a render or to show the image.
 * The Parcel holds id, status, collage and checked in that order; the file is not written, so a
 * restored state comes back with a null file.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.Collage;

import java.io.File;

public class CollageViewState implements Parcelable {
    public static final Creator<CollageViewState> CREATOR = new Creator<CollageViewState>() {
        @Override
        public CollageViewState createFromParcel(Parcel source) {
            return new CollageViewState(source);
        }

        @Override
        public CollageViewState[] newArray(int size) {
            return new CollageViewState[size];
        }
    };

    private final long stateId;
    // 1: loading, 2: preview file ready, 3: preview failed
    private int status;
    private final Collage collage;
    private boolean checked = false;
    private File file;

    public CollageViewState(long stateId, int status, Collage collage, boolean checked) {
        this.stateId = stateId;
        this.status = status;
        this.collage = collage;
        this.checked = checked;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other corrupts restored states.
     */
    protected CollageViewState(Parcel in) {
        this.stateId = in.readLong();
        this.status = in.readInt();
        this.collage = in.readParcelable(Collage.class.getClassLoader());
        this.checked = in.readByte() != 0;
    }

    /**
     * Backs copy(): it takes id, status, collage and checked but not file, so a copy starts with a
     * null file.
     */
    private CollageViewState(CollageViewState collageState) {
        this.stateId = collageState.stateId;
        this.status = collageState.status;
        this.collage = collageState.collage;
        this.checked = collageState.checked;
    }

    /**
     * Compares all five fields, including file, while isSameState leaves out checked and file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollageViewState that = (CollageViewState) o;

        if (stateId != that.stateId) return false;
        if (status != that.status) return false;
        if (checked != that.checked) return false;
        if (collage != null ? !collage.equals(that.collage) : that.collage != null) return false;
        return file != null ? file.equals(that.file) : that.file == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, so id 1 gives 1, then mixes
        // in the other fields in the same order equals checks them.
        int result = (int) (stateId ^ (stateId >>> 32));
        result = 31 * result + status;
        result = 31 * result + (collage != null ? collage.hashCode() : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (file != null ? file.hashCode() : 0);
        return result;
    }

    public int getStatus() {
        return status;
    }

    public Collage getCollage() {
        return collage;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Sets status 3 and leaves file as it is.
     */
    public void markError(String msg) {
        status = 3;
    }

    /**
     * Sets status 2 and the file together, so a ready status comes with the file that produced it.
     */
    public void setFile(File file) {
        status = 2;
        this.file = file;
    }

    public long getStateId() {
        return stateId;
    }

    /**
     * The view holder sets 1 here to request again a preview whose file is gone.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public CollageViewState copy() {
        return new CollageViewState(this);
    }

    // true for the same instance, or when id, status and collage match
    public boolean isSameState(CollageViewState other) {
        if (this == other) return true;
        if (stateId != other.stateId) return false;
        if (status != other.status) return false;
        return collage != null ? collage.equals(other.collage) : other.collage == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.stateId);
        dest.writeInt(this.status);
        dest.writeParcelable(this.collage, flags);
        // The boolean is one byte, 1 or 0; the Parcel constructor reads any non-zero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }
}
