/*
 * Holds one page of DirectBean records, together with the total item count, the total page count,
 * the page index and the page size.
 */
package com.galbevo.merchantlogin.entity

data class AgentListDataBean(var dataTotal: Int,
                             var pageTotal: Int,
                             var pageIndex: Int,
                             var pageSize: Int,
                             var data: List<DirectBean>)
