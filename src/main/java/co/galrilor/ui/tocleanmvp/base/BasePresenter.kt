/*
 * A presenter's lifecycle: start, then onDestory when its screen goes away.
 */
package co.galrilor.ui.tocleanmvp.base

interface BasePresenter {
    fun start()
    fun onDestory()
}
