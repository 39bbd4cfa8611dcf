package app.net.view

/**
 * Open so that ViewState can extend it. ViewState keeps the value itself.
 */
public open class BaseViewState(type: Int) {
}
