/*
 * Describes the kind of task the surfing screen works on and carries it between screens as a
 * Parcelable. The mail variant carries a MailTaskRequest, while the social and surfing variants
 * are stateless singletons. Each variant has its own CREATOR, and nothing its writeToParcel writes
 * names the variant. So a parcel must be read with the creator of the same variant that wrote it.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.lanvadex.surfingapp.domain.model.request.MailTaskRequest

@Keep
sealed class TaskType : Parcelable {
  public class MailTaskType(
    public val mailTaskRequest: MailTaskRequest,
  ) : TaskType() {
    public override fun describeContents(): Int = 0

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the request's own fields with no wrapper, so createFromParcel below hands the
        // same parcel straight to MailTaskRequest.CREATOR.
        mailTaskRequest.writeToParcel(dest, flags)
    }

    internal companion object {
      @JvmField
      public val CREATOR: Parcelable.Creator<MailTaskType> = object : Parcelable.Creator<MailTaskType> {
        public override fun createFromParcel(parcel: Parcel): MailTaskType =
            MailTaskType(MailTaskRequest.CREATOR.createFromParcel(parcel))

        public override fun newArray(size: Int): Array<MailTaskType?> = arrayOfNulls(size)
      }
    }
  }

  public object SocialTaskType : TaskType(), Parcelable {
    public override fun describeContents(): Int = 0

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        // The object has no state; the single int written here is consumed by createFromParcel so
        // the parcel's read position stays aligned.
        dest.writeInt(1)
    }

    /**
     * Equality is by type, so any SocialTaskType reference matches.
     */
    public override fun equals(other: Any?): Boolean = this === other || other is SocialTaskType

    public override fun hashCode(): Int = 1658918953

    public override fun toString(): String = "Social"

    @JvmField
    public val CREATOR: Parcelable.Creator<SocialTaskType> =
        object : Parcelable.Creator<SocialTaskType> {
      public override fun createFromParcel(parcel: Parcel): SocialTaskType {
        // Reads and discards the int so later reads start after it, then returns the existing
        // singleton rather than a new instance, so identity checks still hold.
        parcel.readInt()
        return SocialTaskType
      }

      public override fun newArray(size: Int): Array<SocialTaskType?> = arrayOfNulls(size)
    }
  }

  public object SurfingTaskType : TaskType(), Parcelable {
    public override fun describeContents(): Int = 0

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    public override fun equals(other: Any?): Boolean = this === other || other is SurfingTaskType

    public override fun hashCode(): Int = 72426192

    public override fun toString(): String = "Surfing"

    @JvmField
    public val CREATOR: Parcelable.Creator<SurfingTaskType> =
        object : Parcelable.Creator<SurfingTaskType> {
      public override fun createFromParcel(parcel: Parcel): SurfingTaskType {
        // Works the same as the social variant: it consumes one int and returns the singleton.
        parcel.readInt()
        return SurfingTaskType
      }

      public override fun newArray(size: Int): Array<SurfingTaskType?> = arrayOfNulls(size)
    }
  }
}
