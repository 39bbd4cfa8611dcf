package app.net.view

interface LoadingStateView {
    fun showLoading()

    /**
     * The empty state defaults to showError with an empty message. Override it for a separate
     * empty view.
     */
    fun showEmpty(){
        showError("")
    }

    fun hideLoading()

    fun showError(msg:String)
}
