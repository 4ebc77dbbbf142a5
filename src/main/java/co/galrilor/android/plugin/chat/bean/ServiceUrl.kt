/*
 * Adds no members and only fixes BaseResult's type argument to ServiceUrlData.
 */
package co.galrilor.android.plugin.chat.bean

import a.b.c.d.e.http.bean.BaseResult

class ServiceUrl : BaseResult<ServiceUrlData>()
