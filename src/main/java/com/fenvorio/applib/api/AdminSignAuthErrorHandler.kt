/*
 * Private callback that takes any Throwable and silently discards it, neither logging nor
 * rethrowing.
 */
package com.fenvorio.applib.api

private object AdminSignAuthErrorHandler : (Throwable) ->Unit{

    override fun invoke(throwable: Throwable) {
      //忽略异常，不做处理
    }

}
