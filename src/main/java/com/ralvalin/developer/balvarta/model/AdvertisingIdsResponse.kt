/*
 * Gson response model holding a status string and a nested set of ad placement ids. It is
 * Serializable, so instances can go into a Bundle or Intent extra.
 */
package com.ralvalin.developer.balvarta.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdvertisingIdsResponse : Serializable {
    @SerializedName("status")
    var status: String? = ""

    @SerializedName("advertisingIds")
    var advertisingIds: AdvertisingIds? = null

    /**
     * Holds one banner id and two interstitial ids. A key missing from the JSON leaves its field
     * as the empty-string default.
     */
    class AdvertisingIds : Serializable {
        @SerializedName("adFaceBookBannerId")
        var adFaceBookBannerId: String? = ""

        @SerializedName("adFaceBookInterstitialId1")
        var adFaceBookInterstitialId1: String? = ""

        @SerializedName("adFaceBookInterstitialId2")
        var adFaceBookInterstitialId2: String? = ""
    }
}
