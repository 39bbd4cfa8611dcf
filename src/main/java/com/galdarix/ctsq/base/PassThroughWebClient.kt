package com.galdarix.ctsq.base

import com.just.agentweb.MiddlewareWebClientBase

/** Middleware web client that adds no behaviour of its own. */
class PassThroughWebClient : MiddlewareWebClientBase()
