/*
 * Holds the remote patch-file and config results as LiveData taken from BmobRepository, and offers
 * a call that asks BmobConfigDao for the reward setting through the base launch helper.
 */
package com.dravefen.recognition.ui.welcome

import androidx.lifecycle.LiveData
import com.dravefen.commlib.Basis.BaseViewModel
import com.dravefen.recognition.logic.dao.BmobConfigDao
import com.dravefen.recognition.logic.dao.BmobRepository
import com.dravefen.recognition.logic.model.PatchFiles
import com.dravefen.recognition.logic.model.config

class WelcomeViewModel:BaseViewModel() {

    /**
     * Both are set up at construction, and ViewModelProviders keeps this instance across rotation,
     * so they are not requested again.
     */
    val patchFiles: LiveData<Result<PatchFiles>> = BmobRepository.getPatchFile()
    val configInfo: LiveData<Result<config>> = BmobRepository.getConfigInfo()

    fun get(){
        launch({
            BmobConfigDao.getIsShowReward()
        }, {
        }, {
        })
    }
}
