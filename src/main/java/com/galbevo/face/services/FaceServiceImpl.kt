/*
 * Implements FaceService; init does nothing but cast its context.
 */
package com.galbevo.face.services

import android.content.Context

import app.ui.base.BaseActivity
import com.galbevo.commonbusiness.services.FaceService

class FaceServiceImpl : FaceService {

    override fun init(context: Context) {
        // Throws ClassCastException unless the context is a BaseActivity; the cast result is not
        // kept.
        context as BaseActivity
    }

}
