/*
 * Carries one programme slot (id, start, end and day) and can be passed through a Parcel as a
 * Parcelable. writeToParcel and the Parcel constructor use the same field order: id, startTime,
 * endTime, day. That order must stay matched on both sides, or values land in the wrong fields.
 */
package noice.app.modules.radio.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Air time of a radio programme, as "HH:mm:ss" start and end strings. */
public class RadioSchedule implements Parcelable {
    private String id;
    private String startTime;
    private String endTime;
    private String day;

    public RadioSchedule() {
    }

    public RadioSchedule(String id, String startTime, String endTime, String day) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.day = day;
    }

    protected RadioSchedule(Parcel in) {
        // Reads in the order that writeToParcel writes. Java evaluates the arguments left to
        // right, so the first string read becomes id and the last becomes day.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getId() { return id; }

    public String getStartTime() { return startTime; }

    public String getEndTime() { return endTime; }

    public String getDay() { return day; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(day);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RadioSchedule> CREATOR = new Creator<RadioSchedule>() {
        @Override
        public RadioSchedule createFromParcel(Parcel in) { return new RadioSchedule(in); }

        @Override
        public RadioSchedule[] newArray(int size) { return new RadioSchedule[size]; }
    };
}
