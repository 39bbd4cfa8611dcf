package app.net.view

public class ViewState(state:Int):BaseViewState(state){
    public val state: Int = state
    /**
     * Holds the text shown for states 1 and 3. It is empty by default.
     */
    public var text:String = ""
}
