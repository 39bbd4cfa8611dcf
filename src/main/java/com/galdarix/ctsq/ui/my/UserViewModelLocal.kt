/*
 * Exposes read-only LiveData for the user and the config and fills them from four requests made
 * through the base class's request helper. Each callback sets a value only when the result is
 * non-null, so an empty response leaves the last value in place and notifies no observer.
 */
package com.galdarix.ctsq.ui.my

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.json.JsonHelper
import com.galdarix.ctsq.model.bean.ConfigBasic
import com.galdarix.ctsq.model.bean.UserBean
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal

/** Login, the signed-in user and the app config; the observer saves what arrives. */
class UserViewModelLocal : BaseViewModelLocal() {
    /**
     * Both logins and refreshUser write here, so an observer cannot tell from the value which call
     * produced it.
     */
    private val user = MutableLiveData<UserBean>()
    private val config = MutableLiveData<ConfigBasic>()

    fun userLiveData(): LiveData<UserBean> = user

    fun configLiveData(): LiveData<ConfigBasic> = config

    /** [json]: {"token": one-click login token}. */
    fun tokenLogin(json: String) =
        request(requestHandler.apiService().tokenLogin(JsonHelper.toJsonRequestBody(json))) { it?.let(user::setValue) }

    /** [json]: {"code": WeChat auth code}. */
    fun wxLogin(json: String) =
        request(requestHandler.apiService().wxLogin(JsonHelper.toJsonRequestBody(json))) { it?.let(user::setValue) }

    /** Reloads the signed-in user (its access token rides in the headers). */
    fun refreshUser() = request(requestHandler.apiService().userInfo()) { it?.let(user::setValue) }

    /** Loads the app config, with the version info the update dialog reads. */
    fun loadConfig() = request(requestHandler.apiService().config()) { it?.let(config::setValue) }
}
