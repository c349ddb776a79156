/*
 * Bmob-stored record holding an isAudit string list and two Boolean display flags.
 */
package com.dravefen.recognition.logic.model

import cn.bmob.v3.BmobObject

data class config (

    val isAudit: ArrayList<String>,

    val isShowAdView: Boolean,

    val isShowReward: Boolean
): BmobObject()
