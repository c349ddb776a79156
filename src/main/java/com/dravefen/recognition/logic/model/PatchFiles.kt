/*
 * Bmob-stored record tying a target version to a file and its MD5; only filePath is mutable.
 */
package com.dravefen.recognition.logic.model

import cn.bmob.v3.BmobObject
import cn.bmob.v3.datatype.BmobFile

data class PatchFiles(
    val targetVersion: Int,
    val file: BmobFile,
    val fileMd5: String,
    var filePath : String = ""
) : BmobObject() {

}
