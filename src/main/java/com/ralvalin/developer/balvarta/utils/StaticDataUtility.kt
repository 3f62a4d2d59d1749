package com.ralvalin.developer.balvarta.utils

/**
 * Values shared by every screen. The splash screen replaces the ad ids with the server's when it
 * answers status "1".
 */
object StaticDataUtility {

    var adFaceBookBannerId: String = ""
    var adFaceBookInterstitialId1: String = ""
    var adFaceBookInterstitialId2: String = ""

    /**
     * One name per Gujarati varta level: row 0 is level "1" in the bundled database.
     */
    val categoryName: ArrayList<String> = arrayListOf("બાળવાર્તા ભાગ ૧", "બાળવાર્તા ભાગ ૨", "બાળવાર્તા ભાગ ૩")
}
