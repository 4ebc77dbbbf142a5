/*
 * A view gets its presenter only through setPresenter, typed as P.
 */
package co.galrilor.ui.tocleanmvp.base

interface BaseView<P> {
    fun setPresenter(presenter: P)
}
