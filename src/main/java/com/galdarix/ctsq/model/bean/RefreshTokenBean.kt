/*
 * Body of a token refresh reply; accessToken stays empty if the key is absent.
 */
package com.galdarix.ctsq.model.bean

class RefreshTokenBean(val accessToken: String = "")
