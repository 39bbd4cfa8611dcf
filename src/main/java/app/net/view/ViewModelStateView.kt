package app.net.view

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.init.SdkInitializer
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal

interface ViewModelStateView: LoadingStateView {

    fun getViewModels(): List<BaseViewModelLocal>?{
        return null
    }

    fun getPrimaryViewModel(): BaseViewModelLocal?{
        return null
    }

    /**
     * Falls back to the primary view model alone when the list is null or empty. If both are
     * absent, nothing is observed.
     */
    fun observeViewModels(){
        (getViewModels().let {
            if(it == null || it.isEmpty())  {
                getPrimaryViewModel()?.let { listOf(it) }
            } else {
                it
            }
        })?.also {
            observeViewStates(it)
        }
    }

    fun getLifecycleOwner():LifecycleOwner;

    /**
     * Each observer is tied to the lifecycle owner, and LiveData detaches it once that owner is
     * destroyed.
     */
    fun observeViewStates(viewModelLocalList: List<BaseViewModelLocal>) {
        viewModelLocalList.forEach {
            it.getViewState().observe(getLifecycleOwner(), Observer {viewState->
                viewState?.let{
                    // 1: error, 2: loading finished, 3: message, 4: empty
                    when(viewState.state) {
                        // Any state value other than 1 to 4 is ignored.
                        1 -> {
                            showError(viewState.text)
                        }
                        2 -> {
                            hideLoading()
                        }
                        3 -> {
                            showMessage(viewState.text)
                        }
                        4 -> {
                            showEmpty()
                        }
                    }
                }
            })
        }
    }

    fun showMessage(msg: String){
        SdkInitializer.showToast(msg)
    }

    fun getViewContext(): Context

    /**
     * Starts clazz with a plain explicit Intent from getViewContext(). No flags or extras are added.
     */
    fun<T> startActivity(clazz: Class<T>){
        getViewContext().startActivity(Intent(getViewContext(), clazz))
    }
}
