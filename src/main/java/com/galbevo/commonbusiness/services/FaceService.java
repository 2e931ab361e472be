/*
 * Extends ARouter's IProvider and adds no methods of its own.
 */
package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FaceService extends IProvider {

}
