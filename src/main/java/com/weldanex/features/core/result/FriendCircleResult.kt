/*
 * Carries one friend-circle post, with its author, text, pictures and like state, and passes it
 * between Android components through a Parcel. writeToParcel writes all seventeen fields in
 * constructor order, and the Parcel constructor reads them back in that same order. Adding,
 * removing or reordering a field therefore means changing both in step. CREATOR gives the platform
 * the Parcel constructor when it rebuilds the object.
 */
package com.weldanex.features.core.result

import android.os.Parcel
import android.os.Parcelable

class FriendCircleResult(
    var id: Int = 0, //朋友圈id
    var fid: Int = 0, //好友id
    var detail_id: Int = 0, //详情id
    var default: String? = "", //异常内容
    var content: String? = "", //朋友圈内容
    var location: String? = "", //地址
    var create_time: Long = 0, //发布时间
    var is_own: Int = 0, //判断是否自己的朋友圈
    var is_privacy: Int = 0, //隐藏不看他
    var like: Int = 0, //点赞数量
    var nickname: String?, //昵称
    var remark_name: String? = "",
    var head_img: String? = "", //头像
    var picture: MutableList<String> = ArrayList<String>(), //图片地址
    var is_like: Int = 0, //0否 1是
    var first_picture: String? = "", //第一张图
    var expandState: Int = 0 //展开状态
) : Parcelable {

    /**
     * Reads each value by position only, so this list must match the write order exactly. A string
     * written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(String::class.java.classLoader) as MutableList<String>,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(fid)
        parcel.writeInt(detail_id)
        parcel.writeString(default)
        parcel.writeString(content)
        parcel.writeString(location)
        parcel.writeLong(create_time)
        parcel.writeInt(is_own)
        parcel.writeInt(is_privacy)
        parcel.writeInt(like)
        parcel.writeString(nickname)
        parcel.writeString(remark_name)
        parcel.writeString(head_img)
        // Writes picture as a generic list. The Parcel constructor reads it back with
        // readArrayList and casts it to MutableList<String>.
        parcel.writeList(picture as List<Any?>)
        parcel.writeInt(is_like)
        parcel.writeString(first_picture)
        parcel.writeInt(expandState)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<FriendCircleResult> {
        override fun createFromParcel(parcel: Parcel): FriendCircleResult {
            return FriendCircleResult(parcel)
        }

        /**
         * Every slot in the returned array starts as null until the platform fills it.
         */
        override fun newArray(size: Int): Array<FriendCircleResult?> {
            return arrayOfNulls(size)
        }
    }
}
