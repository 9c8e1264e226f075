/*
 * Builds a DatabaseHolder whose store holds an OkHttpClient, replaced by one from
 * OkHttpClient.Builder when the application's clientOptions is non-null; factory is one shared
 * instance, exposed to Java as a static field.
 */
package app.billing

import okhttp3.OkHttpClient
import android.content.Context
import com.zenvavio.yorname.YnApplication

/**
 * Creates a [DatabaseHolder] for the given context.
 */
class AppStateFactory
    : (Context) -> DatabaseHolder {
    override fun invoke(context: Context) =
            DatabaseHolder().apply {
                store = OkHttpClient()
                val app = context.applicationContext as YnApplication
                if (app.clientOptions != null)
                    store = OkHttpClient.Builder().build()
            }
    companion object {
        @JvmField
        val factory = AppStateFactory()
    }
}
