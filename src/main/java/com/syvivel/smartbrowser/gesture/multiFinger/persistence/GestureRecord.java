package com.syvivel.smartbrowser.gesture.multiFinger.persistence;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvivel.smartbrowser.action.GestureAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-touch gesture record.
 */
public class GestureRecord implements Parcelable {

	/**
	 * Parcelable object creator.
	 */
	public static final Creator<GestureRecord> CREATOR = new Creator<GestureRecord>() {
		@Override
		public GestureRecord createFromParcel(Parcel in) {
			return new GestureRecord(in);
		}

		@Override
		public GestureRecord[] newArray(int size) {
			return new GestureRecord[size];
		}
	};
	/**
	 * 2=Dwon,3=Left,4=Right,1=UP
	 */
	private List<Integer> sequence = new ArrayList<>();
	/**
	 * Action performed when this gesture is matched.
	 */
	private GestureAction action;
	/**
	 * Number of fingers used by the gesture.
	 */
	private int fingerCount = 1;

	/**
	 * Initialize a new empty gesture record.
	 */
	public GestureRecord() {
		// A fresh action is created so getAction never returns null for records built this way.
		this.action = new GestureAction();
	}

	/**
	 * Initialize a new gesture record by restoring from a parcel.
	 *
	 * @param in Parcel to restore from.
	 */
	protected GestureRecord(Parcel in) {
		// Read order must match writeToParcel exactly: sequence list, then finger count, then
		// action; reordering either side corrupts restored records.
		in.readList(sequence, null);
		fingerCount = in.readInt();
		// The GestureAction class loader is passed so the nested parcelable can be resolved when
		// restoring.
		action = in.readParcelable(GestureAction.class.getClassLoader());
	}

	/**
	 * Get the amount finger in the starting position.
	 *
	 * @return starting finger count.
	 */
	public int getFingerCount() {
		return fingerCount;
	}

	/**
	 * Set the amount finger in the starting position.
	 *
	 * @param fingerCount finger count to use when starting a gesture.
	 */
	public void setFingerCount(int fingerCount) {
		this.fingerCount = fingerCount;
	}

	/**
	 * הוסף שלב 2=Dwon,3=Left,4=Right,1=UP
	 * Add step which descriped by The code direction and according to them
	 *
	 * @param direction The code direction
	 */
	public void addStep(int direction) {
		sequence.add(direction);
	}

	/**
	 * מחק את השלב האחרון של האיגרוף
	 * Remove Last step which in gesture.
	 */
	public void removeLastStep() {
		if (sequence.size() > 0) {
			// Does nothing on an empty sequence instead of throwing.
			sequence.remove(sequence.size() - 1);
		}
	}

	/**
	 *  בדוק האם הכיוון הנוכחי שונה מהכיוון הקודם
	 * Is current direction change from the previous one.
	 *
	 * @param direction The code direction
	 * @return true if it's change
	 */
	public boolean differsFromLast(int direction) {
		// An empty sequence counts as a change, so the first direction is always accepted.
		return sequence.size() <= 0 || sequence.get(sequence.size() - 1) != direction;
	}

	/**
	 * @return the Sequence which describe the gesture
	 */
	public List<Integer> getSequence() {
		// Returns the live list, so callers that modify it change this record directly.
		return sequence;
	}

	/**
	 * @return the Action which do when performed GestureRecord
	 */
	public GestureAction getAction() {
		return action;
	}

	/**
	 * The Action which do when performed GestureRecord
	 *
	 * @param action GestureAction
	 */
	public void setAction(GestureAction action) {
		this.action = action;
	}

	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write this record to a parcel.
	 *
	 * @param dest  The dest Parcel in which object should be written
	 * @param flags Additional flags about how the object should be written
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the contract read back by the parcel constructor.
		dest.writeList(sequence);
		dest.writeInt(fingerCount);
		dest.writeParcelable(action, flags);
	}

}
